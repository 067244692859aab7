/**
 * The right-click menu. Each frame the entries for what is under the mouse in the 3-D view are
 * added (the tags the scene draw picked, Model2 calling pick), after "cancel" and "walk here";
 * interfaces add theirs (Interfaces.drawRoot). On a tick a left click carries out the top entry
 * (MenuActionHandler.processMenuAction) unless a component took the press or it starts an item's
 * drag, a right click opens the menu, and with the menu open a click picks the entry under it and
 * closes it.
 */
public class MenuHandler {

   /**
    * The open menu's box, set by openMenu and read by entryAt, processInput and draw.
    */
   static int menuX;
   static int menuY;
   static int menuWidth;
   static int menuHeight;
   /**
    * Tags that pick noted this frame, in draw order, at most 100; addSceneEntries turns them into
    * entries.
    */
   static int[] picked = new int[100];
   static int pickedCount;

   static void openMenu(short guard) {
      ClippedRaster font = Projectile.graphicsBuffer;
      // The box fits the widest of the title and every entry's full text.
      int width = font.textWidth(Texts.chooseOption);
      for(int i = 0; i < client.menuOptionCount * 940788281; ++i) {
         width = Math.max(width, font.textWidth(entryText(i)));
      }

      // 8 pixels of margin, 15 pixels per row and 22 for the title and borders. With 3 entries and
      // a widest text of 100, the box is 108 by 67.
      menuWidth = width + 8;
      menuHeight = client.menuOptionCount * 940788281 * 15 + 22;
      // The box is centred on the click, then pushed inside the 765 by 503 area, with its top edge
      // at the click's height.
      menuX = Math.max(0, Math.min(765 - menuWidth, MouseHandler.cycleClickX * 978929497 - menuWidth / 2));
      menuY = Math.max(0, Math.min(503 - menuHeight, MouseHandler.cycleClickY * -906401401));
      client.menuOpen = true;
   }

   static String entryText(int index) {
      String target = client.itemNames[index];
      // An entry's text is its option, followed by a space and the target name when that name is
      // non-null and has characters.
      return target == null || target.length() == 0 ? client.menuTexts[index] : client.menuTexts[index] + " " + target;
   }

   // The entry whose row holds the point, -1 if none; rows run from the top entry down.
   static int entryAt(int x, int y) {
      int count = client.menuOptionCount * 940788281;
      if(x < menuX || x >= menuX + menuWidth) {
         return -1;
      }

      // Rows start 20 pixels below the box top, under the title.
      int row = y - menuY - 20;
      if(row < 0 || row >= count * 15) {
         return -1;
      }

      // Row 0 holds the entry added last. With 3 entries, menuY 100 and y 125, row is 5, 5 / 15 is
      // 0, and the result is entry 2.
      return count - 1 - row / 15;
   }

   static void processInput() {
      // 0 means no click this tick; the branches below treat 1 as a left click and 2 as a right
      // click.
      int button = MouseHandler.cycleClickButton * -296184787;
      int count = client.menuOptionCount * 940788281;
      if(client.menuOpen) {
         int mouseX = MouseHandler.cycleMouseX * 678901617;
         int mouseY = MouseHandler.cycleMouseY * 1103113847;
         if(button != 0) {
            // Any click closes the open menu but acts only when it lands on an entry; entryAt uses
            // the click's position, not the current mouse.
            int entry = entryAt(MouseHandler.cycleClickX * 978929497, MouseHandler.cycleClickY * -906401401);
            client.menuOpen = false;
            if(entry != -1) {
               MenuActionHandler.processMenuAction(entry, 1668509554);
            }
         } else if(mouseX < menuX - 10 || mouseY < menuY - 10 || mouseX >= menuX + menuWidth + 10 || mouseY >= menuY + menuHeight + 10) {
            client.menuOpen = false;
         }
      } else if(button == 1 && count > 0 && client.draggedObject == null && MiscUtil.graphicsCache == null) {
         // On an item of an inventory whose items may be moved (flag bit 28), with its options (or
         // none but cancel) on top, the press starts a drag; GameTicker runs the top entry on a
         // release that never moved.
         ObjectDefinition5 inventory = client.selectedWidget;
         int top = client.menuOpcodes[count - 1];
         // A slotIds value above 0 means the pressed slot holds something. Opcodes 33 to 37 are
         // that item's options, and 1006 is the cancel entry added first.
         if(inventory != null && inventory.slotIds[client.dragTargetSlot * 468335725] > 0 && (top >= 33 && top <= 37 || top == 1006)
               && (RegionLoader2.getOverrideValue(inventory, -2138813573) >> 28 & 1) != 0) {
            MiscUtil.graphicsCache = inventory;
            // The pressed slot becomes the drag source. The press point, zero cycles and a cleared
            // moved flag start the drag that GameTicker follows.
            client.dragSourceSlot = client.dragTargetSlot * 468335725 * -22319733;
            client.dragStartX = MouseHandler.cycleClickX * 978929497 * 1233721949;
            client.dragStartY = MouseHandler.cycleClickY * -906401401 * -403644735;
            client.dragCycles = 0;
            client.dragMoved = false;
         } else {
            // The top entry is the one added last, at index count - 1.
            MenuActionHandler.processMenuAction(count - 1, 1668509554);
         }
      } else if(button == 2 && count > 0) {
         // A right click opens the menu only when there is at least one entry.
         openMenu((short)0);
      }
   }

   // Over the frame, after the interfaces: the open menu, its entry under the mouse in yellow.
   static void draw() {
      if(!client.menuOpen) {
         // sortMenuEntries runs only while the menu is closed, so it does not reorder entries
         // under an open menu.
         ConfigDefinition2.sortMenuEntries(0);
         return;
      }

      ClippedRaster font = Projectile.graphicsBuffer;
      // A 0x5d5447 frame, a black 16-pixel title bar and a black outline round the entry rows; the
      // title text uses the frame's colour.
      DrawUtil.fillRect(menuX, menuY, menuWidth, menuHeight, 0x5d5447);
      DrawUtil.fillRect(menuX + 1, menuY + 1, menuWidth - 2, 16, 0);
      DrawUtil.drawRect(menuX + 1, menuY + 18, menuWidth - 2, menuHeight - 19, 0);
      font.drawLeft(Texts.chooseOption, menuX + 3, menuY + 14, 0x5d5447, -1);
      int hovered = entryAt(MouseHandler.cycleMouseX * 678901617, MouseHandler.cycleMouseY * 1103113847);
      int count = client.menuOptionCount * 940788281;
      for(int i = 0; i < count; ++i) {
         // Same row layout as entryAt: the last entry sits on the first row at menuY + 20, and its
         // text is drawn 12 pixels down the 15-pixel row.
         int top = menuY + 20 + (count - 1 - i) * 15;
         font.drawLeft(entryText(i), menuX + 3, top + 12, i == hovered ? 0xffff00 : 0xffffff, 0);
      }
   }

   // The scene draw's model with this tag was just drawn (Model2.viewX/Y/Z): noted when a face of
   // it covers the mouse in the 3-D view.
   static void pick(Model2 model, int tag) {
      int mouseX = MouseHandler.cycleMouseX * 678901617;
      int mouseY = MouseHandler.cycleMouseY * 1103113847;
      // Only the 3-D view counts, 4 to 515 across and 4 to 337 down. Tag -1 is never noted, and
      // nothing more is noted once 100 tags are held.
      if(tag == -1 || mouseX < 4 || mouseY < 4 || mouseX >= 516 || mouseY >= 338 || pickedCount == picked.length) {
         return;
      }

      // A tag drawn twice in a row is noted once.
      if(pickedCount > 0 && picked[pickedCount - 1] == tag) {
         return;
      }

      for(int i = 0; i < model.faceCount; ++i) {
         int a = model.indicesA[i];
         int b = model.indicesB[i];
         int c = model.indicesC[i];
         // Faces with a vertex nearer than 50 are skipped, the same limit drawFaces uses; which
         // way a face points is not checked here.
         if(Model2.viewZ[a] >= 50 && Model2.viewZ[b] >= 50 && Model2.viewZ[c] >= 50) {
            int xa = SineTable.projectX(Model2.viewX[a], Model2.viewZ[a]);
            int ya = SineTable.projectY(Model2.viewY[a], Model2.viewZ[a]);
            int xb = SineTable.projectX(Model2.viewX[b], Model2.viewZ[b]);
            int yb = SineTable.projectY(Model2.viewY[b], Model2.viewZ[b]);
            int xc = SineTable.projectX(Model2.viewX[c], Model2.viewZ[c]);
            int yc = SineTable.projectY(Model2.viewY[c], Model2.viewZ[c]);
            // The first face under the mouse notes the tag and ends the search.
            if(inside(mouseX, mouseY, xa, ya, xb, yb, xc, yc)) {
               picked[pickedCount++] = tag;
               return;
            }
         }
      }
   }

   static boolean inside(int x, int y, int xa, int ya, int xb, int yb, int xc, int yc) {
      // Each value is the cross product of an edge with the point, taken in long so the products
      // cannot overflow int. The point is inside when all three share a sign, whichever way the
      // triangle winds, and zero counts too, so edges and corners are inside. For triangle (0,0),
      // (10,0), (0,10) and point (2,2), the values are 20, 60 and 20.
      long ab = (long)(xb - xa) * (y - ya) - (long)(yb - ya) * (x - xa);
      long bc = (long)(xc - xb) * (y - yb) - (long)(yc - yb) * (x - xb);
      long ca = (long)(xa - xc) * (y - yc) - (long)(ya - yc) * (x - xc);
      return ab >= 0 && bc >= 0 && ca >= 0 || ab <= 0 && bc <= 0 && ca <= 0;
   }

   /**
    * After the menu was emptied for this frame: "cancel", then with the mouse in the 3-D view "walk
    * here" (opcode 23, the mouse position) and the options of what the scene draw picked there,
    * farthest first so the nearest end up on top. Tags: bits 29-30 the kind (0 player, 1 NPC, 2
    * loc, 3 ground items), bits 14-28 the index or id, bits 0-6 and 7-13 the tile.
    */
   static void addSceneEntries() {
      // Entries added later sit higher, so cancel stays at the bottom with walk here just above
      // it.
      ResourceStream.addMenuEntry(Texts.cancelLabel, "", 1006, 0, 0, 0, (byte)0);
      int mouseX = MouseHandler.cycleMouseX * 678901617;
      int mouseY = MouseHandler.cycleMouseY * 1103113847;
      if(mouseX < 4 || mouseY < 4 || mouseX >= 516 || mouseY >= 338) {
         return;
      }

      ResourceStream.addMenuEntry(Texts.walkHereOption, "", 23, 0, mouseX, mouseY, (byte)0);
      // chatMode 1 is passed on as an item being used and needsRedraw as a spell being aimed.
      // pendingCount's bits 1, 2 and 4 decide whether ground items, NPCs and locs may take the
      // spell.
      boolean useItem = client.chatMode * 881743139 == 1;
      boolean spell = client.needsRedraw;
      int targets = ClientSettings.pendingCount * -1572704635;
      for(int i = 0; i < pickedCount; ++i) {
         int tag = picked[i];
         // Tags with the top bit set are negative and skipped.
         if(tag < 0) {
            continue;
         }

         int kind = tag >> 29 & 3;
         int id = tag >> 14 & 32767;
         int x = tag & 127;
         int y = tag >> 7 & 127;
         if(kind == 0) {
            // Index 2047 means the local player.
            Entity player = id == 2047 ? GameState.localPlayer : client.players[id];
            if(player != null && player.isLoaded(0)) {
               Projectile.drawPlayerOption(player, id, 0, 0, 0);
            }
         } else if(kind == 1) {
            Npc npc = client.npcs[id];
            ObjectDefinition2 def = npc == null ? null : npc.definition;
            // An NPC with child ids shows the definition resolveChild picks, and nothing when that
            // is null.
            if(def != null && def.childIds != null) {
               def = def.resolveChild((byte)1);
            }

            if(def != null) {
               String name = MarkupUtil.colorTag(0xffff00) + def.name;
               // A positive readyAnim value is appended after the name as a level.
               if(def.readyAnim * 1907352191 > 0) {
                  name = name + " " + Strings.levelPrefix + Texts.combatLevelLabel + def.readyAnim * 1907352191 + Strings.levelSuffix;
               }

               // NPC opcodes: 7 for use, 8 for the spell, 9 to 13 for the five options, 1003 for
               // examine; the identifier is the NPC's index.
               addOptions(def.actions, name, useItem, spell, (targets & 2) == 2, 7, new int[] {9, 10, 11, 12, 13}, 1003, id, 0, 0);
            }
         } else if(kind == 2) {
            ObjectDefinition def = TileDefinition.getDefinition(id, -749946159);
            // A loc with impostor ids takes the definition getImpostorChecked returns; the null
            // check after it skips the loc when none comes back.
            if(def.impostorIds != null) {
               def = def.getImpostorChecked(1574065215);
            }

            if(def != null) {
               // Loc opcodes: 1 for use, 2 for the spell, 3 to 6 and 1001 for the options, 1002
               // for examine; the whole tag is the identifier.
               addOptions(def.actions, MarkupUtil.colorTag(0x00ffff) + def.name, useItem, spell, (targets & 4) == 4, 1, new int[] {3, 4, 5, 6, 1001}, 1002, tag, x, y);
            }
         } else {
            // Every item in the pile on that tile of the current plane gets its own entries.
            NodeQueue pile = client.tileObjects[MarkupUtil.plane * -991355777][x][y];
            for(FriendActions item = pile == null ? null : (FriendActions)pile.first(); item != null; item = (FriendActions)pile.next()) {
               FontHolder def = ItemDefs.get(item.baseIndex * 1361609809, (byte)0);
               String[] actions = def.groundActions;
               // A missing third ground action becomes take on a copy, leaving the definition's
               // own array unchanged.
               if(actions[2] == null) {
                  actions = actions.clone();
                  actions[2] = Texts.takeOption;
               }

               // Ground item opcodes: 16 for use, 17 for the spell, 18 to 22 for the options, 1004
               // for examine; the identifier is the item id.
               addOptions(actions, MarkupUtil.colorTag(0xff9040) + def.name, useItem, spell, (targets & 1) == 1, 16, new int[] {18, 19, 20, 21, 22}, 1004, item.baseIndex * 1361609809, x, y);
            }
         }
      }
   }

   // The "use ... on" entry while an item is selected (use), the spell's entry while one is being
   // aimed (first + 1), else the five options (last option first) and "examine".
   static void addOptions(String[] actions, String name, boolean useItem, boolean spell, boolean target, int first, int[] opcodes, int examine, int identifier, int x, int y) {
      // Using an item adds only the use entry. Aiming a spell adds the spell entry only when this
      // kind may be targeted, and nothing otherwise.
      if(useItem) {
         ResourceStream.addMenuEntry(Texts.itemUseOption, client.actionName + " " + Strings.targetSeparator + " " + name, first, identifier, x, y, (byte)0);
      } else if(spell) {
         if(target) {
            ResourceStream.addMenuEntry(client.examineName, client.chatPrefix + " " + Strings.targetSeparator + " " + name, first + 1, identifier, x, y, (byte)0);
         }
      } else {
         // Options are added from 4 down to 0, so option 0 lies above the other options. A null
         // array or null slot adds no option, but examine still follows in this branch.
         for(int option = 4; option >= 0; --option) {
            if(actions != null && actions[option] != null) {
               ResourceStream.addMenuEntry(actions[option], name, opcodes[option], identifier, x, y, (byte)0);
            }
         }

         ResourceStream.addMenuEntry(Texts.examineOption, name, examine, identifier, x, y, (byte)0);
      }
   }
}
