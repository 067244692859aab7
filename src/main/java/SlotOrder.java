public class SlotOrder {
   static Object[] entries;
   static int[] slotIds;
   static int[] slotValues;
}
