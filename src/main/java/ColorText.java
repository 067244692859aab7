/**
 * Adds one static java.io.File field to what SceneLoader provides.
 */
public class ColorText extends SceneLoader {
   static java.io.File homeDirectory;

}
