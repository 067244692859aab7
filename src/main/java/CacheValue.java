/**
 * Wraps one int in a linkable node so it can sit in the lists and hash tables.
 */
public class CacheValue extends CacheNode2 {

   int value;
   CacheValue(int value) {
      this.value = value;
   }
}
