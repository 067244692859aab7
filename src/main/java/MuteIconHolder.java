/**
 * Holds a shared static array of indexed sprites, the mute icons.
 */
public class MuteIconHolder {
   static IndexedSprite[] muteIcons;
}
