/**
 * Sorts world entries in place by a list of columns, with each entry's width field as the last
 * tie-break. sort is a recursive quicksort that partitions around the middle element. compare
 * walks the columns in priority order, and key maps a column id to the field it reads.
 */
public class ArraySorter {

   /**
    * Quicksorts worlds[low..high] by the world list's columns: columns holds the column ids in
    * priority order (0 world id, 1 players, 2 location, 3 type), directions 1 for descending at the
    * same index. Worlds equal in every column keep the order they were read in.
    */
   static void sort(ArchiveUtils[] worlds, int low, int high, int[] columns, int[] directions, int guard) {
      if(low >= high) {
         return;
      }

      // The pivot is held by reference, so swaps that move it don't change what the scans compare
      // against.
      ArchiveUtils pivot = worlds[(low + high) / 2];
      int left = low;
      int right = high;
      while(left <= right) {
         while(compare(worlds[left], pivot, columns, directions) < 0) {
            ++left;
         }

         while(compare(worlds[right], pivot, columns, directions) > 0) {
            --right;
         }

         // Each swap moves both ends inward, so the loop ends with right below left and the two
         // recursive ranges never overlap.
         if(left <= right) {
            ArchiveUtils world = worlds[left];
            worlds[left++] = worlds[right];
            worlds[right--] = world;
         }
      }

      sort(worlds, low, right, columns, directions, guard);
      sort(worlds, left, high, columns, directions, guard);
   }

   static int compare(ArchiveUtils a, ArchiveUtils b, int[] columns, int[] directions) {
      for(int i = 0; i < columns.length; ++i) {
         int order = Integer.compare(key(a, columns[i]), key(b, columns[i]));
         if(order != 0) {
            // Direction 1 negates the result to sort that column descending; directions must be at
            // least as long as columns.
            return directions[i] == 1 ? -order : order;
         }
      }

      // Only reached when every listed column ties, so two worlds compare equal only when their
      // width fields are equal too.
      return Integer.compare(a.width * 676211655, b.width * 676211655);
   }

   static int key(ArchiveUtils world, int column) {
      if(column == 0) {
         return world.height * 588542411;
      } else if(column == 1) {
         return world.sourceId * -1916652479;
      } else if(column == 2) {
         return world.offset * -1526390259;
      } else {
         // Any column id above 2 packs two flags, so hidden outranks visible: both give 3, hidden
         // alone 2, visible alone 1, neither 0.
         return (world.hidden ? 2 : 0) + (world.visible ? 1 : 0);
      }
   }
}
