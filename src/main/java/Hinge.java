public class Hinge {
   static ObjectDefinition5 hoveredWidget;
   static ObjectDefinition5 tooltipWidget;
}
