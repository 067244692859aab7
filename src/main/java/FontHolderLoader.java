public class FontHolderLoader {

   static FontHolder load(int arg0, byte arg1) {
      throw new Error("gap");
   }
}
