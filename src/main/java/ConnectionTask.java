/**
 * Holds one static CacheNode reference, null until something sets it.
 */
public class ConnectionTask {
   static CacheNode codeTable;
}
