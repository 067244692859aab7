public class ItemDefinitions {

   static FontHolder getItem(int arg0, byte arg1) {
      throw new Error("gap");
   }
}
