public class ActorRegistry extends BaseCanvas {
   static FileArchive actorStore;
   static int buildId;
   static int sheetWidth;

   ActorRegistry(FileArchive arg0, FileArchive arg1, int arg2, boolean arg3) {
      throw new Error("gap");
   }

   static ObjectDefinition5 getComponent(int arg0, int arg1) {
      throw new Error("gap");
   }

   boolean isHidden(int arg0, int arg1) {
      throw new Error("gap");
   }
}
