public class TimeUtil {

   static void update(int arg0) {
      throw new Error("gap");
   }
}
