public class ReaderNode {
}
