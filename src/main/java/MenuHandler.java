public class MenuHandler {

   static void openMenu(short arg0) {
      throw new Error("gap");
   }
}
