/**
 * Holds archive handles, a loaded-flags array and one helper that rewinds the animations of an
 * interface group's components.
 */
public class ClientVarSetter {
   static FileArchive archive;
   static boolean[] loaded;
   static FileArchive varSetters;

   // The group's model components start their animations again from the first frame.
   static void resetInterfaceAnimations(int group, int guard) {
      // Group -1, or a group that fails to load, changes nothing; null component slots are
      // skipped.
      if(ArgValidator.isValid(group, (byte)0)) {
         ObjectDefinition5[] components = ObjectDefinition5.instances[group];
         for(int index = 0; index < components.length; ++index) {
            if(components[index] != null) {
               components[index].offsetW = 0;
               components[index].offsetV = 0;
            }
         }
      }
   }
}
