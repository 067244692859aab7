/**
 * A non-player character: its definition (ObjectDefinition2) on the actor base PathWalker. The
 * static half holds the camera's x and the character design's buttons.
 */
public class Npc extends PathWalker {

   static int cameraX;
   ObjectDefinition2 definition;

   boolean isLoaded(int check) {
      // True once a definition is set; until then findChild returns null as well.
      return this.definition != null;
   }

   /**
    * The buttons of the character design (content types): 300-313 the next (odd) or previous
    * (even) kit of body part (type - 300) / 2, 314-323 the next or previous colour (type - 314) / 2,
    * 324 male, 325 female, 326 accept, which sends the look as PlayerAppearance.write puts it
    * (packet 163, 13 bytes). True when the button's own packet is to be sent as well.
    */
   static boolean canShow(ObjectDefinition5 component, int guard) {
      // contentType is held scaled; multiplying by -1684269363 reads the content type.
      int type = component.contentType * -1684269363;
      PlayerAppearance look = client.cameraState;
      if(type >= 300 && type <= 313) {
         // Example: type 305 gives body part (305 - 300) / 2 = 2 and, being odd, its next kit; 304
         // gives the previous kit of the same part.
         look.cycleSlot((type - 300) / 2, (type & 1) == 1, 0);
         return false;
      } else if(type >= 314 && type <= 323) {
         // Example: type 317 gives colour (317 - 314) / 2 = 1 and, being odd, the next colour.
         look.cycleColour((type - 314) / 2, (type & 1) == 1, (byte)0);
         return false;
      } else if(type == 324 || type == 325) {
         look.setGender(type == 325, 0);
         return false;
      } else {
         if(type == 326) {
            // The opcode is written first so that write appends the look's bytes after it.
            client.outBuffer.writeOpcode(163, -1710317388);
            look.write(client.outBuffer);
         }

         return true;
      }
   }

   /**
    * The definition's model (its transform's, after varbits or varps) with the action and movement
    * sequences' frames, its height in bindingId.
    */
   protected final Model2 findChild(int guard) {
      if(this.definition == null) {
         return null;
      }

      ObjectDefinition3 action = null;
      // The action sequence counts only while turnCount reads 0; both fields are read through
      // their multipliers.
      if(this.pendingActionId * 230112839 != -1 && this.turnCount * -444307667 == 0) {
         action = Widget.getDefinition(this.pendingActionId * 230112839, 0);
      }

      ObjectDefinition3 movement = null;
      // While an action plays, the movement sequence is added only when that action's modelOffsets
      // are set.
      if(this.sizeX * 261409137 != -1 && (action == null || action.modelOffsets != null)) {
         movement = Widget.getDefinition(this.sizeX * 261409137, 0);
      }

      Model2 model = this.definition.buildModelTinted(action, this.targetSlot * 403229925, movement, this.movementFrame, 1922384427);
      if(model == null) {
         return null;
      }

      // Bounds are computed on every build, before the model is returned.
      model.computeBounds();
      return model;
   }
}
