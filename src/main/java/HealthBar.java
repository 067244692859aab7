public class HealthBar {
   static Decrypter codec;
}
