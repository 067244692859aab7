public class DisplayRefresher {

   static void refresh(int arg0) {
      throw new Error("gap");
   }
}
