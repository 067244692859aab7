/**
 * Provides a fixed set of named static instances. Each keeps its id only after multiplying it by a
 * constant, and toString returns the name. GROUPED is built with a list of other instances.
 */
public class GroupType {

	static GroupType ONE = new GroupType(1, 1, "", "");

	public int id;

	static GroupType THREE = new GroupType(5, 3, "", "");
	static GroupType TWO = new GroupType(4, 2, "", "");

	static GroupType SIX = new GroupType(2, 6, "", "");
	String name;

	GroupType(int id, int index, String key, String name) {
		// Code that reads id sees the product, not the argument as passed.
		this.id = id * 1297531873;
		this.name = name;
	}

	public String toString() {
		return this.name;
	}

	static GroupType ZERO = new GroupType(0, 5, "", "");
	public static GroupType  NONE = new GroupType(3, 0, "", "");

	static GroupType FOUR = new GroupType(7, 4, "", "");
	/**
	 * GROUPED is declared after the five instances it lists, since static fields are set up in
	 * text order and an earlier place would pass nulls.
	 */
	public static GroupType GROUPED = new GroupType(6, -1, "", "", true,
			new GroupType[] {NONE, ONE, TWO, FOUR, THREE});
	static BlockCacheFile registry;
	GroupType(int id, int index, String key, String name, boolean grouped, GroupType[] members) {
		this.id = id * 1297531873;
		this.name = name;
	}
}
