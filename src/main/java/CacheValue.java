public class CacheValue extends CacheNode2 {

   int value;
   CacheValue(int arg0) {
      throw new Error("gap");
   }
}
