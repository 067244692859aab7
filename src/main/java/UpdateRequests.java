/**
 * Holds one static EntityRecord field, null by default, and declares no methods.
 */
public class UpdateRequests {
   static EntityRecord current;
}
