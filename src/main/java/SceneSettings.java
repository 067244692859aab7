/**
 * Per-scene view and placement settings. All instance fields start at zero and the constructor
 * sets nothing.
 */
public final class SceneSettings {

	static final int maxLevel = 86;
	static final int sceneSize = 19;
	static final int seedValue = 69;
	static final int lodLimit = 44;
	static final int chunkSize = 2048;
	static FileStore textureSource;
	static BlockCacheFile modelSource;
	static int frameCount;
	public final static int renderMode = 49;
	public final static int shadowMode = 85;
	
	int colorIndex;
	int originX;
	int zoneX;
	int zoneY;
	int viewDistance;
	public ForwardingWidget groundObject;
	public ForwardingWidget wallObject;
	int minLevel;
	int baseHeight;
	int flags = 0;
	public int detailLevel = 0;

	SceneSettings() {}

}
