public class TextCompression {
   static Decrypter huffman;
}
