public class ListEntry {
   String label;
   String name;
   int rank;
   int worldId;
}
