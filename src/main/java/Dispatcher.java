/**
 * Projects a world point through SceneBuilder and SineTable, leaving the result in the two static
 * fields for callers to read after dispatch returns.
 */
public class Dispatcher {

   static int screenX = -1;
   static int screenY = -1;

   /**
    * Where the point height above the ground at fine (x, y) shows in the last scene drawn
    * (screenX, screenY), -1 for both off the map or behind the camera.
    */
   static void dispatch(int x, int y, int height, int guard) {
      // Both fields are reset first so a point that fails a check never keeps the previous call's
      // position.
      screenX = -1;
      screenY = -1;
      if(x >= 128 && y >= 128 && x <= 13056 && y <= 13056) {
         // The ground height at (x, y) minus height gives the point's level.
         SceneBuilder.toView(x, TileDefinition.interpolateHeight(x, y, MarkupUtil.plane * -991355777, -1470911883) - height, y);
         if(SceneBuilder.view[2] >= 50) {
            screenX = SineTable.projectX(SceneBuilder.view[0], SceneBuilder.view[2]);
            screenY = SineTable.projectY(SceneBuilder.view[1], SceneBuilder.view[2]);
         }
      }
   }
}
