public class WidgetSlots {
   static ObjectDefinition5 fallback;
}
