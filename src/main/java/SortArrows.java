/**
 * Holds one shared IndexedSprite array in a static field, null until assigned.
 */
public class SortArrows {
   static IndexedSprite[] cacheDefs;
}
