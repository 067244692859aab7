/**
 * Advances the animation state an actor carries by one game cycle, through one static method that
 * handles three independent sequences in turn.
 */
public class BaseGameHelperPlaceholder {

   /**
    * One cycle of an actor's sequences (SequencedObject.stepWalker calls it last): the movement
    * sequence (sizeX) loops its frames, the graphic's sequence plays once from its start cycle,
    * and the action (pendingActionId) waits out its delay (turnCount), then plays; past its last
    * frame it steps back by the sequence's frame step and counts a loop, and ends when the step
    * leaves the frames or the loops reach the sequence's maximum. A frame shows for its length in
    * cycles (the sequence's modelIds).
    */
   static void updateAnimation(PathWalker walker, int guard) {
      int movement = walker.sizeX * 261409137;
      if(movement != -1) {
         ObjectDefinition3 sequence = Widget.getDefinition(movement, 0);
         // A sequence without frames stops here: sizeX is overwritten and no frame advances.
         if(sequence.packedModelRefs == null) {
            walker.sizeX = -172808081;
         } else {
            // A frame index left from a longer sequence is reset to 0, so a shorter sequence is
            // never indexed past its end.
            if(walker.movementFrame >= sequence.packedModelRefs.length) {
               walker.movementFrame = 0;
               walker.movementFrameCycle = 0;
            }

            // The pre-increment counts this cycle; a frame of length 3 shows for cycles 1 to 3 and
            // moves on at the 4th call, wrapping from the last frame to 0.
            if(++walker.movementFrameCycle > sequence.modelIds[walker.movementFrame]) {
               walker.movementFrameCycle = 1;
               walker.movementFrame = (walker.movementFrame + 1) % sequence.packedModelRefs.length;
            }
         }
      }

      int graphic = walker.respawnDelay * 339617921;
      if(graphic != -1 && client.currentCycle * 1835440783 >= walker.graphicStartCycle * 979268897) {
         // A frame below 0 means not started; it becomes frame 0 on the first cycle at or after
         // the start cycle.
         if(walker.graphicFrame * 1388383071 < 0) {
            walker.graphicFrame = 0;
         }

         int id = NameUtils.getDefinition(graphic, 0).transformId * -287009323;
         ObjectDefinition3 sequence = id == -1 ? null : Widget.getDefinition(id, 0);
         // No sequence id, or a sequence without frames, ends the graphic at once.
         if(sequence == null || sequence.packedModelRefs == null) {
            walker.respawnDelay = 1576396927;
         } else {
            int frame = walker.graphicFrame * 1388383071;
            // Unlike movement the graphic doesn't wrap; stepping past its last frame ends it in
            // the check below.
            if(++walker.graphicFrameCycle > sequence.modelIds[frame]) {
               walker.graphicFrameCycle = 1;
               walker.graphicFrame = (frame + 1) * -1793322849;
            }

            if(walker.graphicFrame * 1388383071 >= sequence.packedModelRefs.length) {
               walker.respawnDelay = 1576396927;
            }
         }
      }

      int action = walker.pendingActionId * 230112839;
      // While turnCount is above zero the action waits; the decrement at the end counts it down,
      // so with turnCount 1 the action plays on the next call.
      if(action != -1 && walker.turnCount * -444307667 == 0) {
         ObjectDefinition3 sequence = Widget.getDefinition(action, 0);
         if(sequence.packedModelRefs == null) {
            walker.pendingActionId = 399307913;
         } else {
            // Frame and cycle are worked on in locals and written back together at the end.
            int frame = walker.targetSlot * 403229925;
            int cycle = walker.attackTimer * 1886866305 + 1;
            if(cycle > sequence.modelIds[frame]) {
               cycle = 1;
               ++frame;
            }

            // With 10 frames and a step of 4 the action returns to frame 6 and counts one loop; a
            // step of 0 leaves frame 10, out of range, which ends the action.
            if(frame >= sequence.packedModelRefs.length) {
               frame -= sequence.interactType * 1694218805;
               ++walker.animationLoopCount;
               if(frame < 0 || frame >= sequence.packedModelRefs.length || walker.animationLoopCount >= sequence.rotation * -1935531833) {
                  walker.pendingActionId = 399307913;
                  // Ending resets the frame to 0 as well as clearing the action.
                  frame = 0;
               }
            }

            walker.targetSlot = frame * 35393773;
            walker.attackTimer = cycle * -2048068479;
         }
      }

      if(walker.turnCount * -444307667 > 0) {
         walker.turnCount -= -1572896603;
      }
   }
}
