public class NoiseField {

   static int sample(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
