public abstract class ByteArrayHolder {
}
