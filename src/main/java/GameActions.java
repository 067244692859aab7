/**
 * Two static helpers that change shared state: one pushes a chat line into the client's fixed
 * history arrays, and the other decides whether an animation restarts, resets its loop count or
 * replaces what an entity plays.
 */
public class GameActions {

   /**
    * The chat history, newest first, 100 lines: type, sender, text and prefix (a clan message's
    * channel name). The chat box's scripts run on the chat transmit cycle set here.
    */
   static void addMessage(int type, String sender, String text, String prefix, byte guard) {
      // Shifting from the end down reads each slot before it is overwritten, and the line in slot
      // 99 is dropped; all four arrays need at least 100 entries.
      for(int i = 99; i > 0; --i) {
         client.messageTypes[i] = client.messageTypes[i - 1];
         client.messageSenders[i] = client.messageSenders[i - 1];
         client.messageTexts[i] = client.messageTexts[i - 1];
         client.messagePrefixes[i] = client.messagePrefixes[i - 1];
      }

      client.messageTypes[0] = type;
      client.messageSenders[0] = sender;
      client.messageTexts[0] = text;
      client.messagePrefixes[0] = prefix;
      client.chatTransmitCycle = client.clientTick * 961064815;
   }

   /**
    * A player's animation (mask 0x4 of the player update), as the NPC update does it: the same one
    * again restarts (replay mode 1) or keeps playing with its loop count reset (2); another one
    * replaces what plays unless that has a higher priority.
    */
   static void applyOverlay(Entity player, int animation, int delay, byte guard) {
      int playing = player.pendingActionId * 230112839;
      // An animation of -1 never counts as the same one, so it falls through to the replace branch
      // and stops what plays.
      if(animation == playing && animation != -1) {
         int replayMode = Widget.getDefinition(animation, 0).mapIconId * -898704593;
         if(replayMode == 1) {
            player.targetSlot = 0;
            player.attackTimer = 0;
            player.turnCount = delay * -1572896603;
            player.animationLoopCount = 0;
         } else if(replayMode == 2) {
            player.animationLoopCount = 0;
         }
      } else if(animation == -1 || playing == -1 || Widget.getDefinition(animation, 0).width * 865140491 >= Widget.getDefinition(playing, 0).width * 865140491) {
         player.pendingActionId = animation * -399307913;
         player.targetSlot = 0;
         player.attackTimer = 0;
         player.turnCount = delay * -1572896603;
         player.animationLoopCount = 0;
         player.stepCursor = player.pathLength * -915606185;
      }
   }
}
