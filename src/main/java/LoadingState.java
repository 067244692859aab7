public class LoadingState {

   static void clearLoadingState(int arg0) {
      throw new Error("gap");
   }
}
