/**
 * Holds a static URL string and experience table, and two helpers for interface groups: one flags
 * a component's root for redrawing, one checks a group id and loads it.
 */
public class ArgValidator {
   static String baseUrl;
   static int[] experienceTable;

   // The root rectangle the component was last drawn in is marked for redrawing.
   static void invalidate(ObjectDefinition5 component, short guard) {
      int root = component.versionPart * -1448396669;
      if(root != -1) {
         client.widgetHidden[root] = true;
      }
   }

   // -1 is no interface; any other group is loaded on first use.
   static boolean isValid(int group, byte guard) {
      // The short-circuit keeps -1 from ever reaching loadDefinitions.
      return group != -1 && ObjectDefinition5.loadDefinitions(group);
   }
}
