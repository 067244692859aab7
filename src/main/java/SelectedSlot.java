/**
 * Holds one global int slot in a static field, zero until assigned.
 */
public class SelectedSlot {
   static int slot;
}
