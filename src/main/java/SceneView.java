public class SceneView {
   static AudioChannel sceneMenu;
}
