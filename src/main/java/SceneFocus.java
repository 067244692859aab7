public class SceneFocus {
   static Entity focusedEntity;
}
