/**
 * Holds one shared Model array in a static field, null until assigned.
 */
public class SpriteSheets {
   static Model[] crossSprites;
}
