public class FontHolder extends BaseCanvas {

   int[] countAmounts;
   int[] countIds;
   String[] groundActions;
   boolean hasOption;
   String[] inventoryActions;
   boolean members;
   int modelOffsetX;
   int modelOffsetY;
   String name;
   String[] names;
   int noteId;
   int noteTemplate;
   int offsetX;
   int offsetY;
   String[] options;
   int pitch;
   int roll;
   int rotationX;
   int rotationY;
   int rotationZ;
   static LruCache spriteCache;
   int stackable;
   String text;
   int value;
   int yaw;
   int zoom;
   ModelBuilder getHeadModel(boolean arg0, int arg1) {
      throw new Error("gap");
   }
   Model2 getModel(int arg0, int arg1) {
      throw new Error("gap");
   }
   ModelBuilder getWornModel(boolean arg0, byte arg1) {
      throw new Error("gap");
   }
   boolean isHeadModelLoaded(boolean arg0, int arg1) {
      throw new Error("gap");
   }
   boolean isWornModelLoaded(boolean arg0, int arg1) {
      throw new Error("gap");
   }
   ModelBuilder toModelBuilder(int arg0, int arg1) {
      throw new Error("gap");
   }

   boolean restricted;
}
