public class CacheEntry extends CacheNode2 {

   BlockCacheFile archive;
   byte[] data;
   int state;
   FileStore store;
   int type;
}
