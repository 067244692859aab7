public class MenuActions {

   static void processMenuAction(int arg0, int arg1) {
      throw new Error("gap");
   }
}
