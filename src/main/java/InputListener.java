/**
 * Holds one static FileArchive reference named listener, and no logic.
 */
public class InputListener {
   static FileArchive listener;

}
