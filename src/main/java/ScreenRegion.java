/**
 * Plain data holder: three ForwardingWidget references, origin, height, tag, left padding; no
 * behaviour.
 */
public final class ScreenRegion {
	
	ForwardingWidget topItem;
	static int nextId;
	int height;
	ForwardingWidget secondItem;
	ForwardingWidget thirdItem;
	static final int FLAG_NONE = 1;
	int originX;
	int originY;
	int tag;
	int paddingLeft;
	
	ScreenRegion() {
	}
}
