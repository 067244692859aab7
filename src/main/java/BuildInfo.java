/**
 * Holds one static EntityKind, current, and has no behaviour.
 */
public class BuildInfo {
   static EntityKind current;
}
