/**
 * Two static fade values shared program-wide, with no code of their own.
 */
public class FlameState {
   static int primaryFade;
   static int secondaryFade;
}
