/**
 * Keeps one static AudioChannel reference, null until something assigns it.
 */
public class PrimaryChannel {
   static AudioChannel instance;
}
