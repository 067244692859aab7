// An update-server request: in a request table through the CacheNode2 links and, while a prefetch
// waits, in RequestQueues.queue through the recency links.
public class EntityRecord extends BaseCanvas {
   byte flag;
   int slot;
   /**
    * The FileArchive the request is tied to; slot and flag are values carried with it.
    */
   FileArchive source;
}
