/**
 * Keeps one static Object reference, null until something assigns it.
 */
public class RefHolder {
   static Object cachedRef;
}
