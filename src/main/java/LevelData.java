/**
 * Advances the pending loc changes by one tick per call: it counts down their timers and places
 * locs through ObjectDefinition.placeObject once the definition's models for the needed shape are
 * ready.
 */
public class LevelData {

   /**
    * The loc changes of the zone updates (client.objectList): a change waits delay ticks and goes in
    * once its models are ready (delay then -1); a change with an end (linkIndex ticks, -1 none) puts
    * back the loc it replaced when that runs out, and is dropped.
    */
   static void processPending(int guard) {
      for(Actor change = (Actor)client.objectList.first(); change != null; change = (Actor)client.objectList.next()) {
         int plane = change.plane * -153528125;
         int x = change.tileX * -1951556525;
         int y = change.tileY * -235977771;
         // The end timer counts down first, so the original loc can be put back in the same call
         // in which the timer reaches 0. A timer of -1 is never decremented and never reaches 0.
         if(change.linkIndex * 1207647979 > 0) {
            change.linkIndex -= 1009154499;
         }

         if(change.linkIndex * 1207647979 == 0) {
            int id = change.objectId * -1599241933;
            // A negative id skips the model check; otherwise the change waits, tick after tick,
            // until the models are ready.
            if(id < 0 || ObjectDefinition.getObjectDef(id).areModelsReady(change.shape * 1171702153, 0)) {
               ObjectDefinition.placeObject(plane, change.type * -574431847, x, y, id, change.rotation * 224496431, change.shape * 1171702153, -76589603);
               // The change is dropped only once the original loc is back in place.
               change.unlink();
            }
         } else {
            if(change.delay * 466155917 > 0) {
               change.delay -= 4452677;
            }

            int id = change.id * -1739387351;
            // The new loc needs both the delay at 0 and its models ready; while the models are
            // missing, the delay stays at 0 and the check is repeated each call.
            if(change.delay * 466155917 == 0 && (id < 0 || ObjectDefinition.getObjectDef(id).areModelsReady(change.newShape * -1021794343, 0))) {
               ObjectDefinition.placeObject(plane, change.type * -574431847, x, y, id, change.orientation * -1433786425, change.newShape * -1021794343, -76589603);
               // Marking it placed (-1) stops both the countdown and the placement, so the new loc
               // goes in only once while the end timer keeps running.
               change.delay = -4452677;
            }
         }
      }
   }
}
