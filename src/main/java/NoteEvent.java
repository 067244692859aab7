public class NoteEvent extends CacheNode2 {
   int noteId;
   Object noteKey;
}
