/**
 * Keeps one static Object reference, null until something assigns it.
 */
public class ObjectHolder {
   static Object cachedObject;
}
