public class ClientVarSetter {
   static FileArchive archive;
   static boolean[] loaded;
   static boolean[] loadedGroups;
   static FileArchive varSetters;

   static void notifyChanged(ObjectDefinition5 arg0, short arg1) {
      throw new Error("gap");
   }

   static void resetInterfaceAnimations(int arg0, int arg1) {
      throw new Error("gap");
   }
}
