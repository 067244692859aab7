/**
 * Holds one global int index in a static field, zero until assigned.
 */
public class SelectedItem {
   static int index;
}
