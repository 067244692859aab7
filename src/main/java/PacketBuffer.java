public class PacketBuffer extends ByteBuffer {
}
