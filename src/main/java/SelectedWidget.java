/**
 * Holds one global int counter in a static field, zero until assigned.
 */
public class SelectedWidget {
   static int instanceCount;
}
