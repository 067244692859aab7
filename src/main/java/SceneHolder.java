public class SceneHolder {
   static SceneBuilder configHolder;
   static SceneBuilder scene;
}
