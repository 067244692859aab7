public class ArgValidator {
   static String baseUrl;
   static int[] experienceTable;

   static void dispose(ObjectDefinition5 arg0, short arg1) {
      throw new Error("gap");
   }

   static void drawViewport(ObjectDefinition5 arg0, short arg1) {
      throw new Error("gap");
   }

   static void invalidate(ObjectDefinition5 arg0, short arg1) {
      throw new Error("gap");
   }

   static boolean isValid(int arg0, byte arg1) {
      throw new Error("gap");
   }

   static boolean loadInterface(int arg0, byte arg1) {
      throw new Error("gap");
   }

   static void markDirty(ObjectDefinition5 arg0, short arg1) {
      throw new Error("gap");
   }
}
