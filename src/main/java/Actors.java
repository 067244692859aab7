/**
 * The actors of the game frame. Before the scene is drawn they go into it (SceneBuilder.addEntity):
 * the local player, the NPCs drawn first, the other players and NPCs, the graphics playing on
 * them, the projectiles in flight and the graphics on tiles (client.graphics). After it, over the
 * 3-D view: each actor's overhead text, health bar while it shows (300 cycles after a hit) and hit
 * marks (70 cycles each), and the hint arrow over its NPC, player or tile.
 */
public class Actors {

   static void addToScene() {
      // The picked count is cleared before anything is added for this frame.
      MenuHandler.pickedCount = 0;
      client.animTick2 += 1841094771;
      FriendActions.renderSceneLocations(true, 1703341899);
      ConfigDefinition2.drawNpcs(true, 901674866);
      FriendActions.renderSceneLocations(false, 1703341899);
      ConfigDefinition2.drawNpcs(false, 901674866);
      // Index -1 stands for the local player, who isn't in playerIndices; indices 0 to playerCount
      // - 1 map through playerIndices into players, and players always pass size 1.
      for(int i = -1; i < client.playerCount * 1360206375; ++i) {
         addGraphic(i == -1 ? GameState.localPlayer : client.players[client.playerIndices[i]], 1);
      }

      // NPCs pass their tile size, which sets the radius their graphic is added with; slots
      // without a definition are skipped.
      for(int i = 0; i < client.npcCount * 1131205641; ++i) {
         Npc npc = client.npcs[client.npcIndices[i]];
         if(npc != null && npc.definition != null) {
            addGraphic(npc, npc.size * -819535703);
         }
      }

      SequencedObject.updateProjectiles(-568206791);
      int plane = MarkupUtil.plane * -991355777;
      int now = client.currentCycle * 1835440783;
      // Graphics on another plane, or already finished, are unlinked while the list is walked.
      for(SequencePlayer graphic = (SequencePlayer)client.graphics.first(); graphic != null; graphic = (SequencePlayer)client.graphics.next()) {
         if(graphic.tickRate * 815236145 != plane || graphic.finished) {
            graphic.unlink();
         } else if(now >= graphic.duration * -1446772693) {
            // Stepping may finish it, and then it is dropped instead of added.
            graphic.stepForward(client.cameraZoom2 * 1124855209);
            if(graphic.finished) {
               graphic.unlink();
            } else {
               // Its channel, volume and length are passed as x, y and height, with a fixed radius
               // of 60.
               ClientSettings.configHolder.addEntity(plane, graphic.channel * 1004297899, graphic.volume * -907829621, graphic.length * -325571393, 60, graphic, 0, -1, false);
            }
         }
      }
   }

   // The graphic playing on the actor, its frame's model raised by the graphic's height.
   static void addGraphic(PathWalker actor, int size) {
      // Skips an actor with no graphic (-1), one whose graphic frame hasn't started (below 0), and
      // one whose graphic start cycle is still ahead.
      if(actor == null || actor.respawnDelay * 339617921 == -1 || actor.graphicFrame * 1388383071 < 0 || client.currentCycle * 1835440783 < actor.graphicStartCycle * 979268897) {
         return;
      }

      int x = actor.screenX * 807193677;
      int y = actor.screenY * -250654589;
      // At 128 units a tile, this keeps x and y from tile 1 up to tile 102, since 13184 = 103 ×
      // 128; actors nearer the edge draw no graphic.
      if(x < 128 || y < 128 || x >= 13184 || y >= 13184) {
         return;
      }

      Model2 model = NameUtils.getDefinition(actor.respawnDelay * 339617921, 0).buildModel(actor.graphicFrame * 1388383071, 1449347467);
      if(model != null) {
         int plane = MarkupUtil.plane * -991355777;
         // graphicHeight is subtracted, so a larger value gives a smaller height, which is higher
         // above the ground.
         int height = TileDefinition.interpolateHeight(x, y, plane, -1470911883) - actor.graphicHeight * -1285411489;
         // The radius is size × 64 - 4: 60 for a one-tile actor, 124 for a two-tile one.
         ClientSettings.configHolder.addEntity(plane, x, y, height, size * 64 - 4, model, 0, -1, false);
      }
   }

   static void drawOverheads() {
      for(int i = -1; i < client.playerCount * 1360206375; ++i) {
         drawOverhead(i == -1 ? GameState.localPlayer : client.players[client.playerIndices[i]]);
      }

      for(int i = 0; i < client.npcCount * 1131205641; ++i) {
         Npc npc = client.npcs[client.npcIndices[i]];
         if(npc != null && npc.definition != null) {
            drawOverhead(npc);
         }
      }

      // targetMode 1 points the arrow at an NPC, 10 at a player and 2 at a tile; any other value
      // draws no arrow.
      int type = client.targetMode * -94792967;
      if(type == 1) {
         Npc npc = client.npcs[client.acValue * -1720618101];
         if(npc != null) {
            // Projects a point 30 units above the actor's bindingId height into Dispatcher.screenX
            // and screenY, which drawArrow then reads; a screenX of -1 there means off screen.
            MenuActionHandler.dispatchMove(npc, npc.bindingId * 997826471 + 30, 0);
            drawArrow(Dispatcher.screenX, Dispatcher.screenY);
         }
      } else if(type == 10) {
         int index = client.axValue * -187623845;
         // An index equal to currentWidgetId picks the local player instead of players[index].
         Entity player = index == client.currentWidgetId * -1599034961 ? GameState.localPlayer : client.players[index];
         if(player != null) {
            MenuActionHandler.dispatchMove(player, player.bindingId * 997826471 + 30, 0);
            drawArrow(Dispatcher.screenX, Dispatcher.screenY);
         }
      } else if(type == 2) {
         // Turns the tile into local units: tile minus the area base, times 128, plus the offset
         // in the tile; tile 3205 with base 3200 and offset 64 gives 5 × 128 + 64 = 704.
         int x = (client.animOffset * -292008213 - Overlay.offsetX * -1462679003) * 128 + client.anValue * 2142380595;
         int y = (client.animFrame * -2042051617 - MiscUtil.cachedPhase * 1016146699) * 128 + client.arSlot * -411152147;
         // The height passed is twice aaValue.
         Dispatcher.dispatch(x, y, client.aaValue * 549958585 * 2, 0);
         drawArrow(Dispatcher.screenX, Dispatcher.screenY);
      }
   }

   /**
    * Each part projects its own point, because text, bar and hit marks sit at different heights; a
    * part draws only if its projection landed on screen (screenX not -1).
    */
   static void drawOverhead(PathWalker actor) {
      if(actor == null || !actor.isLoaded(0)) {
         return;
      }

      int now = client.currentCycle * 1835440783;
      int height = actor.bindingId * 997826471;
      ClippedRaster font = SceneEffect.gameState;
      // The text shows in yellow while stepDelay is above zero, at 15 units over the bindingId
      // height.
      if(actor.label != null && actor.stepDelay * -1946212029 > 0) {
         MenuActionHandler.dispatchMove(actor, height + 15, 0);
         if(Dispatcher.screenX != -1) {
            font.drawCentered(actor.label, Dispatcher.screenX, Dispatcher.screenY, 0xffff00, 0);
         }
      }

      // moveTimer is the cycle at which the bar hides; the bar is 30 pixels wide, 5 high, 3 pixels
      // under the projected point.
      if(actor.moveTimer * -1361579897 > now) {
         MenuActionHandler.dispatchMove(actor, height + 15, 0);
         int max = actor.maxHealth * 674323769;
         if(Dispatcher.screenX != -1 && max > 0) {
            // The green width is health scaled to 30 and clamped to 0..30: health 7 of max 10
            // gives 21 green and 9 red pixels. A max of 0 skips the bar, so the division never
            // sees zero.
            int filled = Math.max(0, Math.min(30, actor.health * -1516359997 * 30 / max));
            DrawUtil.fillRect(Dispatcher.screenX - 15, Dispatcher.screenY + 3, filled, 5, 0x00ff00);
            DrawUtil.fillRect(Dispatcher.screenX - 15 + filled, Dispatcher.screenY + 3, 30 - filled, 5, 0xff0000);
         }
      }

      // Up to four hit marks, each drawn while its expiry cycle is ahead, all projected at half
      // the bindingId height.
      for(int slot = 0; slot < 4; ++slot) {
         if(actor.hintExpiry[slot] > now) {
            MenuActionHandler.dispatchMove(actor, height / 2, 0);
            if(Dispatcher.screenX != -1) {
               // Slot 0 sits on the point, 1 is 20 pixels up, 2 is 15 left and 10 up, 3 is 15
               // right and 10 up.
               int x = Dispatcher.screenX + (slot == 2 ? -15 : (slot == 3 ? 15 : 0));
               int y = Dispatcher.screenY + (slot == 1 ? -20 : (slot >= 2 ? -10 : 0));
               int type = actor.hintValues[slot];
               // The 20 × 16 box is blue for type 0, red for 1, green for 2 and yellow for any
               // other type; hintIds gives the number written in white.
               DrawUtil.fillRect(x - 10, y - 8, 20, 16, type == 0 ? 0x3050c0 : (type == 1 ? 0xc02020 : (type == 2 ? 0x20a020 : 0xc0c020)));
               font.drawCentered(String.valueOf(actor.hintIds[slot]), x, y + 4, 0xffffff, 0);
            }
         }
      }
   }

   // A yellow arrow pointing down at the screen point.
   static void drawArrow(int x, int y) {
      // The triangle is 16 pixels wide with its tip on the point, and a 6 × 12 shaft sits above
      // it; an x of -1 from a failed projection draws nothing.
      if(x != -1) {
         SineTable.fillTriangle(x - 8, y - 16, x + 8, y - 16, x, y, 0xffff00, 0);
         DrawUtil.fillRect(x - 3, y - 28, 6, 12, 0xffff00);
      }
   }
}
