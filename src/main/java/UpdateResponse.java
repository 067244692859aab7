/**
 * Holds one static ByteBuffer field, null by default, and declares no methods.
 */
public class UpdateResponse {
   static ByteBuffer buffer;
}
