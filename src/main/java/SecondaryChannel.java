/**
 * Holds one shared AudioChannel in a static field, null until assigned.
 */
public class SecondaryChannel {
   static AudioChannel instance;
}
