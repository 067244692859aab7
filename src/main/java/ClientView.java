public class ClientView {
   static java.awt.Canvas canvas;
}
