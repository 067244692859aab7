public class ItemConfig {

   static FontHolder lookup(int arg0, byte arg1) {
      throw new Error("gap");
   }
}
