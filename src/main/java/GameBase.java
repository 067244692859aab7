import java.applet.Applet;

public abstract class GameBase extends Applet {
}
