/**
 * The interfaces of the game frame: the root interface and the sub-interfaces open in its
 * containers, drawn over the scene into the frame buffer, with the menu entries of the
 * components under the mouse. Each component of the root level keeps the index of its rectangle
 * (client.slotX ...), which ArgValidator.invalidate marks for redrawing.
 */
public class Interfaces {

   // Called by the game frame after the scene, before the frame is shown.
   static void drawRoot() {
      // The root interface id is read once per frame; when ArgValidator.isValid rejects it,
      // nothing is drawn and no rectangle slot is handed out, though the scene entries still go
      // in.
      int root = client.rootInterface * 783789859;
      // While a menu is open, the entry list and the selected widget stay as they are; otherwise
      // the list starts empty each frame, the scene entries go in first, and draw then appends the
      // entries of whatever component is under the mouse.
      if(!client.menuOpen) {
         client.menuOptionCount = 0;
         client.selectedWidget = null;
         MenuHandler.addSceneEntries();
      }

      // Rectangle slots are refilled from 0 each frame in the order draw reaches the root level's
      // components, so a component's slot can differ from one frame to the next.
      client.entryCount = 0;
      if(ArgValidator.isValid(root, (byte)0)) {
         ScriptInterpreter.openWidget(root, -2080569402);
         // The clip is saved and put back around draw, because draw narrows it for each component
         // and ends by setting it to its own arguments; the root level is clipped to the full
         // frame from (0, 0) to (765, 503).
         int[] clip = new int[4];
         DrawUtil.copyClip(clip);
         draw(ObjectDefinition5.instances[root], -1, 0, 0, 765, 503, 0, 0, -1);
         DrawUtil.applyClip(clip);
      }
   }

   /**
    * Draws, in array order, the components of group whose parent id is parent, offset by (x, y)
    * and clipped to the given box. A root of -1 means this is the root level, where each component
    * takes a new rectangle slot; deeper levels receive the slot of their root ancestor, since rect
    * is passed down unchanged. Containers recurse into their children.
    */
   static void draw(ObjectDefinition5[] group, int parent, int clipLeft, int clipTop, int clipRight, int clipBottom, int x, int y, int root) {
      for(int index = 0; index < group.length; ++index) {
         ObjectDefinition5 component = group[index];
         // Skipped: empty entries, components of another parent, and interactable components,
         // unless such a component is old-format and is the hovered one.
         if(component == null || component.parentId * -550959583 != parent || MenuActionHandler.isInteractable(component, 0) && (component.isNewFormat || component != SequencePlayer.hoveredComponent)) {
            continue;
         }

         int rect = root;
         int absX = x + component.offsetX * -87954445;
         int absY = y + component.offsetY * -1050316303;
         int width = component.width * -521897307;
         int height = component.height * 224849121;
         if(rect == -1) {
            // No more than 100 slots are used per frame; any further root-level component is not
            // drawn at all, nor are its children.
            if(client.entryCount * -649625967 >= 100) {
               continue;
            }

            rect = client.entryCount * -649625967;
            client.entryCount += 590611057;
            // The slot records the whole unclipped rectangle of the component, not only the part
            // that shows.
            client.slotX[rect] = absX;
            client.slotY[rect] = absY;
            client.widths[rect] = width;
            client.blockH[rect] = height;
            client.widgetHidden[rect] = false;
         }

         component.versionPart = rect * -184494549;
         // The visible box is the component's rectangle cut down to the parent's clip; e.g. a
         // component 100 wide at x 50 inside a clip of 0-120 shows from 50 to 120.
         int left = Math.max(absX, clipLeft);
         int top = Math.max(absY, clipTop);
         int right = Math.min(absX + width, clipRight);
         int bottom = Math.min(absY + height, clipBottom);
         // Lines (9) and inventories (2) keep the parent's clip instead of their own box, so slot
         // offsets or a line's thickness can draw past their width and height.
         if(component.type * 372838131 == 9 || component.type * 372838131 == 2) {
            left = clipLeft;
            top = clipTop;
            right = clipRight;
            bottom = clipBottom;
         }

         // When nothing of the component shows, it adds no menu entries, and its children are
         // neither drawn nor given entries.
         if(left >= right || top >= bottom) {
            continue;
         }

         int mouseX = MouseHandler.cycleMouseX * 678901617;
         int mouseY = MouseHandler.cycleMouseY * 1103113847;
         // The mouse is tested against the visible box, not the full rectangle, so hidden parts
         // take no entries; addMenuEntries gets coordinates relative to the component's top-left
         // corner.
         if(!client.menuOpen && mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom) {
            addMenuEntries(component, mouseX - absX, mouseY - absY);
         }

         DrawUtil.applyClip(new int[] {left, top, right, bottom});
         SceneEffect.updateWidgetState(component, -2000000000);
         int type = component.type * 372838131;
         if(type == 0) {
            int content = component.clipX * 1392432213;
            if(!component.isNewFormat) {
               // Old containers have their scroll clamped to 0..content - height; e.g. content 300
               // and height 200 keep scrollY within 0-100, and content shorter than the box clamps
               // the scroll to 0.
               component.scrollY = Math.max(0, Math.min(component.scrollY * 538679559, content - height)) * 573736119;
            }

            int scrollX = component.scrollX * 1057480497;
            int scrollY = component.scrollY * 538679559;
            int id = component.componentId * 976778509;
            // Children are shifted up and left by the scroll and clipped to this container's
            // visible box. They are drawn from the same group, then from childDefs, then from an
            // open sub-interface, so the later ones paint over the earlier ones.
            draw(group, id, left, top, right, bottom, absX - scrollX, absY - scrollY, rect);
            if(component.childDefs != null) {
               draw(component.childDefs, id, left, top, right, bottom, absX - scrollX, absY - scrollY, rect);
            }

            // A sub-interface open on this container is found in client.objectCache by the
            // component id, and its counter names the interface. Its root level (parent -1) is
            // drawn inside the container and shares the container's slot.
            ClientUtils open = (ClientUtils)client.objectCache.get(id);
            if(open != null && ArgValidator.isValid(open.counter * 564803477, (byte)0)) {
               draw(ObjectDefinition5.instances[open.counter * 564803477], -1, left, top, right, bottom, absX - scrollX, absY - scrollY, rect);
            }

            // The clip goes back to the parent's box before the scrollbar is drawn, because the
            // bar sits just right of the container, outside its own box.
            DrawUtil.applyClip(new int[] {clipLeft, clipTop, clipRight, clipBottom});
            // The bar is drawn only for old containers whose content is taller than the box, which
            // also keeps content - height above zero for the division in drawScrollbar.
            if(!component.isNewFormat && content > height) {
               drawScrollbar(absX + width, absY, height, content, scrollY);
            }
         } else if(type == 2) {
            drawInventory(component, absX, absY);
         } else if(type == 3) {
            // When the component is active the colour is colorR, otherwise minimapIcon; for the
            // hovered component, a non-zero hoverColour overrides both.
            int color = active(component) ? component.colorR * 1090807373 : component.minimapIcon * 113134181;
            if(component == SequencePlayer.hoveredComponent && component.hoverColour * -1087916197 != 0) {
               color = component.hoverColour * -1087916197;
            }

            // Rectangles pass animId as the alpha and hasAnim as the filled flag, so with hasAnim
            // false only the outline is drawn.
            fill(absX, absY, width, height, color, component.animId * -1610543871, component.hasAnim);
         } else if(type == 4) {
            drawText(component, absX, absY, width, height);
         } else if(type == 5) {
            drawSprite(component, absX, absY, width, height);
         } else if(type == 6) {
            drawModel(component, absX, absY, width, height);
         } else if(type == 9) {
            // The line runs from the top-left to the bottom-right corner and is at least 1 pixel
            // thick, even when animDuration is 0.
            drawLine(absX, absY, absX + width, absY + height, component.minimapIcon * 113134181, Math.max(1, component.animDuration * -226795055));
         }

         // The parent's clip is restored after every component, so siblings never inherit a
         // narrowed clip.
         DrawUtil.applyClip(new int[] {clipLeft, clipTop, clipRight, clipBottom});
      }
   }

   // An old component's conditions hold (ComponentState.isActive).
   static boolean active(ObjectDefinition5 component) {
      return !component.isNewFormat && ComponentState.isActive(component, 1575180701);
   }

   /**
    * Fills the rectangle, or only outlines it when filled is false. An alpha of 0 is a plain fill;
    * any other alpha blends each pixel with Overlay.blendColor.
    */
   static void fill(int x, int y, int width, int height, int color, int alpha, boolean filled) {
      if(!filled) {
         // The outline is four filled strips 1 pixel wide: top, bottom, left and right.
         fill(x, y, width, 1, color, alpha, true);
         fill(x, y + height - 1, width, 1, color, alpha, true);
         fill(x, y, 1, height, color, alpha, true);
         fill(x + width - 1, y, 1, height, color, alpha, true);
      } else if(alpha == 0) {
         DrawUtil.fillRect(x, y, width, height, color);
      } else {
         // The loop bounds are the rectangle cut down to DrawUtil's clip, so only pixels inside
         // the clip are blended; a pixel's index is column + row × targetWidth.
         for(int row = Math.max(y, DrawUtil.clipTop); row < Math.min(y + height, DrawUtil.clipBottom); ++row) {
            for(int column = Math.max(x, DrawUtil.clipLeft); column < Math.min(x + width, DrawUtil.clipRight); ++column) {
               int pixel = column + row * DrawUtil.targetWidth;
               DrawUtil.targetPixels[pixel] = Overlay.blendColor(color, DrawUtil.targetPixels[pixel], alpha, (byte)0);
            }
         }
      }
   }

   /**
    * Steps along the longer axis and puts one lineWidth square per step, with its top-left corner
    * on the line; e.g. (0,0) to (4,2) takes 5 steps, with x 0-4 and y 0, 0, 1, 1, 2 after integer
    * division. Equal end points draw a single square.
    */
   static void drawLine(int x1, int y1, int x2, int y2, int color, int lineWidth) {
      int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
      for(int step = 0; step <= steps; ++step) {
         int x = steps == 0 ? x1 : x1 + (x2 - x1) * step / steps;
         int y = steps == 0 ? y1 : y1 + (y2 - y1) * step / steps;
         DrawUtil.fillRect(x, y, lineWidth, lineWidth, color);
      }
   }

   // The bar EntityKind.handleScrollbarDrag answers to: arrows of 16 at both ends, the thumb between.
   static void drawScrollbar(int x, int y, int height, int content, int scroll) {
      DrawUtil.fillRect(x, y + 16, 16, height - 32, 0x23201b);
      DrawUtil.fillRect(x, y, 16, 16, 0x4d4233);
      DrawUtil.fillRect(x, y + height - 16, 16, 16, 0x4d4233);
      // The thumb is the track length scaled by the share of the content that shows, and at least
      // 8; e.g. height 200 and content 400 give a track of 168 and a thumb of 84.
      int thumb = Math.max(8, (height - 32) * height / content);
      // The thumb travels over the rest of the track in proportion to scroll; with the numbers
      // above, scroll 100 of a 200 range puts it at (168 - 84) × 100 / 200 = 42.
      int position = (height - 32 - thumb) * scroll / (content - height);
      DrawUtil.fillRect(x, y + 16 + position, 16, thumb, 0x766654);
   }

   static void drawText(ObjectDefinition5 component, int x, int y, int width, int height) {
      ClippedRaster font = component.getIconStrict((byte)4);
      // Without a font the text is not drawn at all.
      if(font == null) {
         return;
      }

      String text = component.nameText;
      int color = component.minimapIcon * 113134181;
      if(active(component)) {
         color = component.colorR * 1090807373;
         // An active component shows actionName instead of nameText, but only when actionName is
         // not empty.
         if(component.actionName.length() > 0) {
            text = component.actionName;
         }
      }

      if(component == SequencePlayer.hoveredComponent && component.hoverColour * -1087916197 != 0) {
         color = component.hoverColour * -1087916197;
      }

      if(!component.isNewFormat) {
         // Placeholders are expanded only for old components, after the text has been chosen.
         text = ParamTable.expandPlaceholders(text, component, 0);
      }

      font.drawInBox(text, x, y, width, height, color, component.hasCollision ? 0 : -1, component.depth * 1649669257, component.mapValue * 424383117, component.heightA * 711060539);
   }

   static void drawSprite(ObjectDefinition5 component, int x, int y, int width, int height) {
      Model sprite;
      int item = component.diValue * -236166795;
      // A new component with an item id (not -1) shows that item's icon; any other component shows
      // its own sprite, which depends on whether it is active.
      if(component.isNewFormat && item != -1) {
         sprite = ResourceStream.buildIcon(item, component.offsetZ * 538476055, component.animFrame * -1452031665, component.brightness * 2069361285, false, 1082606571);
      } else {
         sprite = component.getModel(active(component), 0);
      }

      if(sprite == null) {
         return;
      }

      int alpha = component.animId * -1610543871;
      if(component.hasAlpha) {
         // With hasAlpha set, the sprite is tiled over the box from the top-left corner, stepping
         // by the sprite's own width and height.
         for(int row = y; row < y + height; row += sprite.height) {
            for(int column = x; column < x + width; column += sprite.width) {
               sprite.blit(column, row, 1, 0, 0);
            }
         }
      } else if(alpha == 0) {
         sprite.drawAt(x, y);
      } else {
         // For a translucent sprite, the whole target is copied and the sprite drawn over it;
         // every pixel that changed is then blended back with its saved value by alpha, and
         // unchanged pixels stay as they were.
         int[] pixels = DrawUtil.targetPixels;
         int[] saved = new int[pixels.length];
         System.arraycopy(pixels, 0, saved, 0, pixels.length);
         sprite.drawAt(x, y);
         for(int index = 0; index < pixels.length; ++index) {
            if(pixels[index] != saved[index]) {
               pixels[index] = Overlay.blendColor(pixels[index], saved[index], alpha, (byte)0);
            }
         }
      }
   }

   // The model in the middle of the box, seen as an item's icon is (ResourceStream.buildIcon).
   static void drawModel(ObjectDefinition5 component, int x, int y, int width, int height) {
      boolean active = active(component);
      // Active components animate with textureIdAlt and others with textureRange; -1 means no
      // sequence, and then the model is built without one.
      int animation = active ? component.textureIdAlt * 1282504735 : component.textureRange * 2113691229;
      ObjectDefinition3 sequence = animation == -1 ? null : Widget.getDefinition(animation, -2138014661);
      Model2 model;
      // actionType 5 takes the model from the character design; any other kind comes from the
      // component itself.
      if(component.actionType * 2106296445 == 5) {
         model = designModel(component.textureId * 449838305, sequence, component.offsetW * -44628451);
      } else {
         model = component.getSprite(sequence, component.offsetW * -44628451, active, client.cameraState, -2000000000);
      }

      if(model == null) {
         return;
      }

      // The pitch is masked into 0-2047 to index SineTable.sine and cosine.
      int pitch = component.shadowOffset * 1307342173 & 2047;
      int zoom = component.zoom * -1526207689;
      // The projection origin is the centre of the box, measured from the clip's top-left corner,
      // and it is reset once the model has been rendered.
      SineTable.setOrigin(x - DrawUtil.clipLeft + width / 2, y - DrawUtil.clipTop + height / 2);
      model.computeBounds();
      // The camera sits zoom away along the pitch: lift is zoom × sine and depth is zoom × cosine,
      // and the >> 16 drops the tables' fixed-point scale.
      int lift = zoom * SineTable.sine[pitch] >> 16;
      int depth = zoom * SineTable.cosine[pitch] >> 16;
      model.render(0, component.shadowStrength * -940567991, component.brightnessAlt * 943107991, pitch, component.wallTexture * 255346375, lift + model.bindingId * 997826471 / 2 + component.sizeMult * -592413961, depth + component.sizeMult * -592413961);
      SineTable.reset();
   }

   // Model kind 5 (content types 327 and 328): the character design's look, its body (0) or its head (1).
   static Model2 designModel(int part, ObjectDefinition3 sequence, int frame) {
      if(part == 0) {
         // Part 0 builds the body animated by the sequence and frame. Any other part gives the
         // head, lit without animation, because sequence and frame are not used there; it is null
         // when no builder is available.
         return client.cameraState.buildModel(sequence, frame, null, -1);
      }

      ModelBuilder head = client.cameraState.getModelBuilder();
      return head == null ? null : head.light(64, 768, -50, -10, -50);
   }

   // Old inventories: a grid of 32 by 32 slots with the padding between them.
   static void drawInventory(ObjectDefinition5 component, int x, int y) {
      int columns = component.width * -521897307;
      int padX = component.heightOffset * 492901745;
      int padY = component.lengthValue * 985891319;
      for(int slot = 0; slot < component.slotIds.length; ++slot) {
         // Slots run row by row, width columns to a row; e.g. with 4 columns and padX 10, slot 5
         // is column 1 and row 1, at x + 42 and y + 32 + padY.
         int slotX = x + slot % columns * (32 + padX);
         int slotY = y + slot / columns * (32 + padY);
         // Only the first 20 slots have their own offsets and background sprites; slotOffsetX,
         // slotOffsetY and slotSpriteIds are read only below 20.
         if(slot < 20) {
            slotX += component.slotOffsetX[slot];
            slotY += component.slotOffsetY[slot];
         }

         // slotIds holds the item id plus one, so 0 or less is an empty slot, which shows its
         // background sprite if it has one.
         if(component.slotIds[slot] > 0) {
            Model icon = ResourceStream.buildIcon(component.slotIds[slot] - 1, component.slotAmounts[slot], 1, 3153952, false, 1082606571);
            if(icon != null) {
               icon.drawAt(slotX, slotY);
            }
         } else if(slot < 20 && component.slotSpriteIds[slot] != -1) {
            Model sprite = component.getSlotModel(slot, 0);
            if(sprite != null) {
               sprite.drawAt(slotX, slotY);
            }
         }
      }
   }

   /**
    * The entries of a component under the mouse at (x, y) inside it: the options its flags enable
    * (new components), the action of an old button, the options of an item in an old inventory.
    */
   static void addMenuEntries(ObjectDefinition5 component, int x, int y) {
      int id = component.componentId * 976778509;
      int child = component.keyHash * 534465469;
      if(component.isNewFormat) {
         // Options are tried from 9 down to 0. Each needs text and must pass RangeCheck.checkRange
         // against the component's override value, and its entry carries opcode 57 with option + 1
         // as its argument.
         for(int option = 9; option >= 0; --option) {
            String text = MouseRecorder.getOptionText(component, option, -738106607);
            if(text != null && RangeCheck.checkRange(RegionLoader2.getOverrideValue(component, -127515807), option, (byte)0)) {
               ResourceStream.addMenuEntry(text, component.description, 57, option + 1, child, id, (byte)0);
            }
         }

         return;
      }

      int button = component.buttonType * 2050742341;
      if(button == 1 || button == 4 || button == 5 || button == 6) {
         // Button types map to opcodes: 1 to 24, 4 to 28, 5 to 29 and 6 to 30. Other button types
         // add no entry.
         int opcode = button == 1 ? 24 : button == 4 ? 28 : button == 5 ? 29 : 30;
         ResourceStream.addMenuEntry(component.defaultAction, "", opcode, 0, child, id, (byte)0);
      }

      if(component.type * 372838131 == 2) {
         int columns = component.width * -521897307;
         // The slot under the mouse comes from the relative position, ignoring slot offsets; e.g.
         // with padding 10, x 50 falls in column 1. A point in the padding counts for the slot to
         // its left or above it.
         int column = x / (32 + component.heightOffset * 492901745);
         int row = y / (32 + component.lengthValue * 985891319);
         int slot = row * columns + column;
         // The point is on a slot only when it is not left of or above the grid, its column lies
         // inside width, and the slot index is below the slot count.
         boolean onSlot = x >= 0 && y >= 0 && column < columns && slot < component.slotIds.length;
         if(onSlot) {
            // Any slot under the mouse, empty or not, becomes the drag target, with this component
            // as client.selectedWidget.
            client.selectedWidget = component;
            client.dragTargetSlot = slot * 2004036965;
         }

         if(onSlot && component.slotIds[slot] > 0) {
            // ItemDefs.get always returns a definition (the defaults for an unknown id), so item
            // is never null here.
            FontHolder item = ItemDefs.get(component.slotIds[slot] - 1, (byte)0);
            for(int option = 4; option >= 0; --option) {
               if(item.inventoryActions[option] != null) {
                  // The five inventory actions are tried from 4 down to 0, with opcodes 33-37;
                  // each entry carries the item id, the slot and the component id.
                  ResourceStream.addMenuEntry(item.inventoryActions[option], item.name, 33 + option, component.slotIds[slot] - 1, slot, id, (byte)0);
               }
            }
         }
      }
   }
}
