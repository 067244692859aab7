/**
 * Holds shared map icons and two Model references in static fields, all null until assigned.
 */
public class SpriteCache {
   static Object[] mapIcons;
   static Model compass;
   static Model minimap;
}
