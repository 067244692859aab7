/**
 * Two shared static values, a last time reading and an offset.
 */
public class TimeState {
   static long lastTime;
   static long offset;
}
