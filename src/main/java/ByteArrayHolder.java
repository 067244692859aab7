// Keeps a packed group outside the array it came in (ResourceStream.decodeContainer).
public abstract class ByteArrayHolder {

   /**
    * A shared static flag that nothing shown here reads or writes.
    */
   static boolean directUnavailable;

   abstract void setBytes(byte[] bytes, int guard);

   abstract byte[] getBytes();
}
