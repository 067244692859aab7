public class MessageBox {

   static void show(Object arg0, Object arg1, Object arg2, int arg3) {
      throw new Error("gap");
   }
}
