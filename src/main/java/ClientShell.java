public class ClientShell {
   static AsyncRequestQueue sprite;
}
