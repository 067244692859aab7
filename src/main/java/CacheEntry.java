// A request for the disk thread (StoreWorker): type 0 writes data under key to store, type 1 reads
// key from store and hands it to archive.
public class CacheEntry extends CacheNode2 {

   BlockCacheFile archive;
   byte[] data;
   FileStore store;
   /**
    * Selects write (0) or read (1), which decides whether data or archive matters.
    */
   int type;
}
