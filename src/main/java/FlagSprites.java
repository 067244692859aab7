/**
 * Holds a static array of indexed sprites, shared program-wide with no logic.
 */
public class FlagSprites {
   static IndexedSprite[] sources;
}
