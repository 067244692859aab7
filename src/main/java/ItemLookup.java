/**
 * Reads item ids out of the inventory containers in Minimap.containers, checking the slot against
 * the container's length.
 */
public class ItemLookup {

   // The item in a slot of an inventory; -1 when the inventory is not held or the slot is outside it.
   static int itemAt(int inventory, int slot, int guard) {
      Minimap container = (Minimap)Minimap.containers.get(inventory);
      if(container == null || slot < 0 || slot >= container.ids.length) {
         return -1;
      }

      return container.ids[slot];
   }
}
