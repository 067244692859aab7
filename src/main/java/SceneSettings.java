/**
 * Holds one location's scene data (origin, offsets, rotation, height, edge, two ForwardingWidget
 * references, flags and tag), plus static constants and shared texture, model and port references.
 */
public final class SceneSettings {

	static final int maxLevel = 86;
	static final int sceneSize = 19;
	static final int seedValue = 69;
	static final int lodLimit = 44;
	static final int chunkSize = 2048;
	static FileStore textureSource;
	static BlockCacheFile modelSource;
	static int primaryPort;
	public final static int renderMode = 49;
	public final static int shadowMode = 85;
	
	int edge;
	int originX;
	int offsetX;
	int offsetY;
	int rotation;
	public ForwardingWidget groundObject;
	public ForwardingWidget wallObject;
	int originY;
	int height;
	int flags = 0;
	public int tag = 0;

	SceneSettings() {}

}
