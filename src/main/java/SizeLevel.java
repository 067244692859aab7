/**
 * Holds a fixed set of nine labelled instances, with values() returning them in a set order.
 * readLabel decodes length-prefixed text the same way as PacketStrings.readText, through
 * PacketStrings.decrypter. The difference is that a length over the limit may either be cut down
 * or be rejected, depending on the crc argument.
 */
public class SizeLevel {

	public String label;




	SizeLevel(String id, String label) {
		this.label = label;
	}

	static final int SIZE_FOUR = 4;

	protected static final int DEFAULT_SIZE = 32;


	/**
	 * When the length is over maxLength, a crc at or below the threshold throws. The catch turns
	 * that into the fallback string; above the threshold, the text is cut to maxLength. For
	 * example, readStringDefault passes 1373366124, which is above the threshold, so its text is
	 * cut to 32767.
	 */
	static String readLabel(ByteBuffer buffer, int maxLength, int crc) {
		try {
			int length = buffer.readUnsignedShortSmart((byte) -128);
			if (length > maxLength) {
				if (crc <= 1321179435) {
					throw new IllegalStateException();
				}

				length = maxLength;
			}

			byte[] bytes = new byte[length];
			buffer.position += PacketStrings.decrypter.decompress(buffer.data, buffer.position * -893670275, bytes, 0, length, -1819933614) * 1799630037;
			return ByteStream.decodeCp1252(bytes, 0, length, -521897307);
		} catch (Exception e) {
			return "Cabbage";
		}
	}

	/**
	 * Builds a new array on each call, so callers can change it without affecting later calls.
	 */
	public static SizeLevel[] values() {
		return new SizeLevel[] {LEVEL_8, LEVEL_6, LEVEL_5, LEVEL_3, LEVEL_9, LEVEL_1, LEVEL_2, LEVEL_4,
				LEVEL_7};
	}

	static SizeLevel LEVEL_8 = new SizeLevel("8", "8");

	static SizeLevel LEVEL_4 = new SizeLevel("4", "4");

	static SizeLevel LEVEL_9 = new SizeLevel("9", "9");

	static SizeLevel LEVEL_7 = new SizeLevel("7", "7");

	static SizeLevel LEVEL_2 = new SizeLevel("2", "2");

	static SizeLevel LEVEL_3 = new SizeLevel("3", "3");

	static SizeLevel LEVEL_1 = new SizeLevel("1", "1");

	static SizeLevel LEVEL_6 = new SizeLevel("6", "6");

	static SizeLevel LEVEL_5 = new SizeLevel("5", "5");
}
