public class GameShell {
   static AsyncRequestQueue sprite;
}
