/**
 * Holds one shared ObjectDefinition5 reference in a static field, null until set.
 */
public class ScriptState {
   static ObjectDefinition5 currentWidget;
}
