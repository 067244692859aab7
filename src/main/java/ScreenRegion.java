/**
 * Layout fields for one screen region; none are set on creation.
 */
public final class ScreenRegion {
	
	ForwardingWidget headerRef;
	static int nextId;
	int lastX;
	ForwardingWidget leftEdge;
	ForwardingWidget rightEdge;
	static final int FLAG_NONE = 1;
	int originX;
	int originY;
	int paddingTop;
	int paddingLeft;
	
	ScreenRegion() {
	}
}
