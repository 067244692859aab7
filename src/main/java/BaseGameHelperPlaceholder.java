public class BaseGameHelperPlaceholder {

   static void updateAnimation(PathWalker arg0, int arg1) {
      throw new Error("gap");
   }
}
