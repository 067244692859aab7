public class FontHolder extends BaseCanvas {

   int brightnessAlt;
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
   int noteLinkedId;
   int noteTemplate;
   int noteTemplateId;
   int offsetX;
   int offsetX2d;
   int offsetY;
   int offsetY2d;
   String[] options;
   int parentId;
   int parentValue;
   int pitch;
   int price;
   int roll;
   int rotationX;
   int rotationY;
   int rotationZ;
   int shadowOffset;
   int shadowStrength;
   int sizeMult;
   static LruCache spriteCache;
   int stackMode;
   int stackable;
   String text;
   int value;
   int wallOffset;
   int wallTexture;
   int width;
   int yaw;
   int zoom;
   int zoom2d;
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
