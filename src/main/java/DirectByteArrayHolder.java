// Holds the bytes in a direct (off-heap) buffer.
public class DirectByteArrayHolder extends ByteArrayHolder {

   java.nio.ByteBuffer buffer;

   void setBytes(byte[] bytes, int guard) {
      this.buffer = java.nio.ByteBuffer.allocateDirect(bytes.length);
      // put leaves the buffer's position at its end; getBytes reads through a duplicate, so that
      // position never moves.
      this.buffer.put(bytes);
   }

   byte[] getBytes() {
      // Each call returns a new array of the full capacity.
      byte[] bytes = new byte[this.buffer.capacity()];
      java.nio.ByteBuffer view = this.buffer.duplicate();
      view.position(0);
      view.get(bytes);
      return bytes;
   }
}
