public class DirectByteArrayHolder extends ByteArrayHolder {
}
