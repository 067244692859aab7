/**
 * Holds one shared IndexedSprite in the static field logo.
 */
public class LogoHolder {
   static IndexedSprite logo;
}
