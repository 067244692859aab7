/**
 * Holds one shared FileArchive in a static field, null until assigned.
 */
public class SceneData {
   static FileArchive sceneData;
}
