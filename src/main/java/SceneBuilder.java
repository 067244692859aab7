/**
 * The scene: for each plane and tile a ByteStream holding what stands there. Fields that the draw reads
 * (fine units: 128 a tile, tile centre at +64; scaled fields with their write and read multipliers):
 * tiles[plane][x][y]       the tile, null where nothing was placed; corner heights: Collision.tileHeights
 * ByteStream.plane         plane (x1932502633, read x1609058777); originalPlane: plane before a bridge moved it (read x586434871)
 * ByteStream.x             tile x (x-516078115, read x1655126645); y: tile y (x1232887195, read x1028046995)
 * ByteStream.groundBelow   under a bridge: the ground tile drawn below this one
 * ByteStream.paint         flat paint, StringUtils(SW, SE, NE, NW corner colour, texture, minimap colour, flat)
 *                          read seed x1012999067, capacity x-370269939, length x-2093669259, offset x1546161767,
 *                          limit x-214621221 (texture, -1 none), flags x1925689939 (RGB, 0 none); corners HSL
 *                          (Projectile.packHsl, 12345678 none)
 * ByteStream.shapedPaint   shaped paint of an overlay with a shape (MenuHolder)
 * ByteStream.wall          wall (ValueUtils); wallDecoration: wall decoration (SceneSettings)
 * ByteStream.floorDecoration (ReaderNode); itemPile: ground-item pile (ScreenRegion)
 * ByteStream.objects       game objects (CollisionChecker) [0, objectCount); objectEdges[i]: object i's edges on this
 *                          tile (1 west, 2 north, 4 east, 8 south side of the object lies past it); allObjectEdges: their OR
 * ValueUtils               bitOffsetB, bitOffsetI x, y; bitOffsetV height; primaryCache/secondaryCache renderables
 *                          on the edges bitOffsetM/bitCountC (Collision.offsetsX/Y bits); cursorPos tag; lastPos flags
 * SceneSettings            originX, originY x, y; height; groundObject/wallObject renderables; edge
 *                          (or 256: diagonal, turned by rotation); offsetX, offsetY offset; tag; flags
 * ReaderNode               x, y, height, renderable, tag, flags
 * ScreenRegion             originX, originY x, y; height; topItem, secondItem, thirdItem items; tag
 * CollisionChecker         plane; fineX, fineY x, y; height; orientation (2048 a turn);
 *                          originX..maxX, originY..maxY its tiles; linkedCache renderable; tag; flags
 * MenuHolder               shape, rotation, texture; underlay[4], overlay[4] corner colours SW, SE, NE, NW; minimap RGBs
 * entities[0, entityCount) the game objects addEntity placed, taken out again by clearEntities
 * Tags: bits 14-28 the loc or item id, bits 29-30 the kind (2 loc, 3 ground items), bit 31 not interactive.
 */
public class SceneBuilder {
   /**
    * The tile the last click test hit; -1 until one is hit, and never reset by draw.
    */
   static int destinationX = -1;
   static int destinationY;
   /**
    * -1 means no click is waiting; draw sets it back to -1, so a click is tested in exactly one
    * draw.
    */
   static int clickPlane = -1;
   static int clickX;
   static int clickY;
   /**
    * Tiles are made lazily by tile(); the remove and get methods read the array directly and treat
    * null as empty.
    */
   ByteStream[][][] tiles = new ByteStream[4][104][104];
   /**
    * Starts at 100 and doubles in addObject when full.
    */
   CollisionChecker[] entities = new CollisionChecker[100];
   int entityCount;

   ByteStream tile(int plane, int x, int y) {
      // Coordinates are not checked here; an index outside 4 by 104 by 104 throws.
      ByteStream tile = this.tiles[plane][x][y];
      if(tile == null) {
         tile = this.tiles[plane][x][y] = new ByteStream(plane, x, y);
      }

      return tile;
   }


   boolean addLocationSized(int plane, int x, int y, int height, int sizeX, int sizeY, ForwardingWidget renderable, int orientation, int tag, int flags) {
      // The fine position is the centre of the footprint: 2 by 3 tiles at (10, 20) sit at (1280 +
      // 128, 2560 + 192) = (1408, 2752). A null renderable counts as placed.
      return renderable == null || this.addObject(plane, x, y, sizeX, sizeY, x * 128 + sizeX * 64, y * 128 + sizeY * 64, height, renderable, orientation, tag, flags, false);
   }

   // A game object over sizeX by sizeY tiles from (x, y); refused past the grid or where a tile already holds five.
   boolean addObject(int plane, int x, int y, int sizeX, int sizeY, int fineX, int fineY, int height, ForwardingWidget renderable, int orientation, int tag, int flags, boolean entity) {
      // Every tile is checked before any is touched, so a refusal leaves the scene unchanged.
      for(int tx = x; tx < x + sizeX; ++tx) {
         for(int ty = y; ty < y + sizeY; ++ty) {
            if(tx < 0 || ty < 0 || tx >= 104 || ty >= 104 || this.tiles[plane][tx][ty] != null && this.tiles[plane][tx][ty].objectCount >= 5) {
               return false;
            }
         }
      }

      CollisionChecker object = new CollisionChecker();
      object.plane = plane;
      object.fineX = fineX;
      object.fineY = fineY;
      object.height = height;
      object.orientation = orientation;
      object.originX = x;
      object.originY = y;
      object.maxX = x + sizeX - 1;
      object.maxY = y + sizeY - 1;
      object.linkedCache = renderable;
      object.tag = tag;
      object.flags = flags;
      for(int tx = x; tx < x + sizeX; ++tx) {
         for(int ty = y; ty < y + sizeY; ++ty) {
            // Example: a 2 by 2 object at (10, 20) gives tile (10, 20) 2 | 4 = 6 and tile (11, 21)
            // 1 | 8 = 9; a 1 by 1 object gives 0.
            int edges = (tx > x ? 1 : 0) | (ty < object.maxY ? 2 : 0) | (tx < object.maxX ? 4 : 0) | (ty > y ? 8 : 0);
            ByteStream tile = this.tile(plane, tx, ty);
            tile.objects[tile.objectCount] = object;
            tile.objectEdges[tile.objectCount++] = edges;
            tile.allObjectEdges |= edges;
         }
      }

      // Recorded so that clearEntities can take them out again.
      if(entity) {
         if(this.entityCount == this.entities.length) {
            // Doubling keeps appends cheap; the list never shrinks.
            this.entities = java.util.Arrays.copyOf(this.entities, this.entityCount * 2);
         }

         this.entities[this.entityCount++] = object;
      }

      return true;
   }

   void removeObject(CollisionChecker object) {
      // The covered tiles were all made through tile() when addObject placed the object.
      for(int tx = object.originX; tx <= object.maxX; ++tx) {
         for(int ty = object.originY; ty <= object.maxY; ++ty) {
            ByteStream tile = this.tiles[object.plane][tx][ty];
            int kept = 0;
            tile.allObjectEdges = 0;
            // Compaction keeps the other objects in order and rebuilds allObjectEdges from them
            // alone.
            for(int i = 0; i < tile.objectCount; ++i) {
               if(tile.objects[i] != object) {
                  tile.objects[kept] = tile.objects[i];
                  tile.objectEdges[kept] = tile.objectEdges[i];
                  tile.allObjectEdges |= tile.objectEdges[kept++];
               }
            }

            // Clears the freed slots so they keep no stale references.
            for(int i = kept; i < tile.objectCount; ++i) {
               tile.objects[i] = null;
            }

            tile.objectCount = kept;
         }
      }
   }

   // After a frame is drawn: the actors and projectiles addEntity placed leave the scene.
   void clearEntities() {
      for(int i = 0; i < this.entityCount; ++i) {
         this.removeObject(this.entities[i]);
         this.entities[i] = null;
      }

      this.entityCount = 0;
   }

   /**
    * The 51 by 51 tile offsets around the camera, farthest first, built on the first draw.
    */
   static int[] drawOrder;
   static int cameraX;
   static int cameraHeight;
   static int cameraY;
   static int pitchSin;
   static int pitchCos;
   static int yawSin;
   static int yawCos;
   static int[] view = new int[3];

   /**
    * Draws planes 0 to maxPlane seen from the camera at fine (x, height, y) turned by pitch and yaw
    * (2048 a turn) into DrawUtil's target through the stand-in rasteriser: the tiles within 25 of
    * the camera's tile farthest first, each with its paint, floor decoration, item pile, wall, wall
    * decoration and game objects (one over several tiles on its tile nearest the camera).
    */
   void draw(int x, int height, int y, int pitch, int yaw, int maxPlane) {
      if(drawOrder == null) {
         java.util.List<Integer> offsets = new java.util.ArrayList<Integer>();
         for(int dx = -25; dx <= 25; ++dx) {
            for(int dy = -25; dy <= 25; ++dy) {
               // The squared distance sits above dx + 64 and dy + 64, one byte each, so sorting
               // the keys sorts by distance. Example: dx -3, dy 4 gives 25 << 16 | 61 << 8 | 68.
               offsets.add((dx * dx + dy * dy) << 16 | dx + 64 << 8 | dy + 64);
            }
         }

         // Farthest first, so nearer tiles are drawn over them; equal distances fall in descending
         // dx, then dy.
         java.util.Collections.sort(offsets, java.util.Collections.reverseOrder());
         drawOrder = new int[offsets.size()];
         for(int i = 0; i < drawOrder.length; ++i) {
            // The low 16 bits keep only the offset.
            drawOrder[i] = offsets.get(i) & 0xffff;
         }
      }

      cameraX = x;
      cameraHeight = height;
      cameraY = y;
      // Masking to 0 to 2047 makes any angle a table index.
      pitchSin = SineTable.sine[pitch & 2047];
      pitchCos = SineTable.cosine[pitch & 2047];
      yawSin = SineTable.sine[yaw & 2047];
      yawCos = SineTable.cosine[yaw & 2047];
      for(int plane = 0; plane <= maxPlane; ++plane) {
         for(int i = 0; i < drawOrder.length; ++i) {
            // >> 7 turns fine units into tiles. Example: camera fine x 1344 is tile 10, and a dx
            // byte of 61 gives tile 10 + 61 - 64 = 7.
            int tileX = (x >> 7) + (drawOrder[i] >> 8) - 64;
            int tileY = (y >> 7) + (drawOrder[i] & 255) - 64;
            // Offsets that leave the grid, and tiles never made, are skipped.
            if(tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104 && this.tiles[plane][tileX][tileY] != null) {
               this.drawTile(this.tiles[plane][tileX][tileY]);
            }
         }
      }

      clickPlane = -1;
   }

   void drawTile(ByteStream tile) {
      // The ground under a bridge is drawn first, so the bridge is drawn over it.
      if(tile.groundBelow != null) {
         this.drawTile(tile.groundBelow);
      }

      // originalPlane picks the heights the paint stands on.
      int plane = tile.originalPlane * 586434871;
      int x = tile.x * 1655126645;
      int y = tile.y * 1028046995;
      StringUtils paint = tile.paint;
      if(paint != null) {
         int[] colors = {paint.seed * 1012999067, paint.capacity * -370269939, paint.length * -2093669259, paint.offset * 1546161767};
         int texture = paint.limit * -214621221;
         // The triangles SW, SE, NE and SW, NE, NW cover the square.
         fillCorners(plane, x, y, 0, 1, 2, colors, texture);
         fillCorners(plane, x, y, 0, 2, 3, colors, texture);
      }

      // The stand-in's shapes: an overlay with a shape covers half the tile, the half by the
      // north-west corner turned clockwise by its rotation; shape 0 covers all of it.
      MenuHolder shaped = tile.shapedPaint;
      if(shaped != null) {
         int r = shaped.rotation;
         if(shaped.shape == 0) {
            fillCorners(plane, x, y, 0, 1, 2, shaped.overlay, shaped.texture);
            fillCorners(plane, x, y, 0, 2, 3, shaped.overlay, shaped.texture);
         } else {
            // Example: rotation 0 gives underlay corners 1, 2, 0 and overlay corners 3, 0, 2;
            // rotation 1 lowers each corner number by one, mod 4. The underlay has no texture.
            fillCorners(plane, x, y, 1 - r & 3, 2 - r & 3, -r & 3, shaped.underlay, -1);
            fillCorners(plane, x, y, 3 - r & 3, -r & 3, 2 - r & 3, shaped.overlay, shaped.texture);
         }
      }

      if(tile.floorDecoration != null) {
         render(tile.floorDecoration.renderable, 0, tile.floorDecoration.x, tile.floorDecoration.height, tile.floorDecoration.y, tile.floorDecoration.tag);
      }

      ScreenRegion pile = tile.itemPile;
      if(pile != null) {
         int raised = 0;
         // Drawn from the bottom: third, second, then top, each at pile.height minus the heights
         // of those drawn before it.
         ForwardingWidget[] items = {pile.thirdItem, pile.secondItem, pile.topItem};
         for(int i = 0; i < 3; ++i) {
            // A Model2 is used as it is, other renderables give a model through findChild, and
            // null items are skipped.
            Model2 model = items[i] instanceof Model2 ? (Model2)items[i] : items[i] == null ? null : items[i].findChild(0);
            if(model != null) {
               render(model, 0, pile.originX, pile.height - raised, pile.originY, pile.tag);
               raised += model.getHeight();
            }
         }
      }

      ValueUtils wall = tile.wall;
      if(wall != null) {
         render(wall.primaryCache, 0, wall.bitOffsetB, wall.bitOffsetV, wall.bitOffsetI, wall.cursorPos);
         render(wall.secondaryCache, 0, wall.bitOffsetB, wall.bitOffsetV, wall.bitOffsetI, wall.cursorPos);
      }

      SceneSettings decoration = tile.wallDecoration;
      if(decoration != null) {
         render(decoration.groundObject, 0, decoration.originX + decoration.offsetX, decoration.height, decoration.originY + decoration.offsetY, decoration.tag);
         render(decoration.wallObject, 0, decoration.originX - decoration.offsetX, decoration.height, decoration.originY - decoration.offsetY, decoration.tag);
      }

      for(int i = 0; i < tile.objectCount; ++i) {
         CollisionChecker object = tile.objects[i];
         // Clamping the camera tile into the object's rectangle picks its tile nearest the camera,
         // so an object in several tile lists is drawn once. Example: an object over 10 to 12 by
         // 20 to 21 with the camera at tile (15, 18) is drawn from (12, 20).
         int nearestX = Math.max(object.originX, Math.min(object.maxX, cameraX >> 7));
         int nearestY = Math.max(object.originY, Math.min(object.maxY, cameraY >> 7));
         if(nearestX == x && nearestY == y) {
            render(object.linkedCache, object.orientation, object.fineX, object.height, object.fineY, object.tag);
         }
      }
   }

   static void render(ForwardingWidget renderable, int orientation, int x, int height, int y, int tag) {
      // A null renderable draws nothing.
      if(renderable != null) {
         renderable.forwardSize(orientation, pitchSin, pitchCos, yawSin, yawCos, x - cameraX, height - cameraHeight, y - cameraY, tag);
      }
   }

   // One triangle of a tile's paint between its corners a, b, c (0 SW, 1 SE, 2 NE, 3 NW) in the
   // average of their colours, or the texture's average colour.
   static void fillCorners(int plane, int x, int y, int a, int b, int c, int[] colors, int texture) {
      int[] corners = {a, b, c};
      int[] screen = new int[6];
      int red = 0;
      int green = 0;
      int blue = 0;
      for(int i = 0; i < 3; ++i) {
         // Corners map to grid points: 1 and 2 add 1 to x, 2 and 3 add 1 to y, so corner 2 of tile
         // (10, 20) is point (11, 21); Collision.tileHeights needs entries at x + 1 and y + 1.
         int cornerX = x + (corners[i] == 1 || corners[i] == 2 ? 1 : 0);
         int cornerY = y + (corners[i] >= 2 ? 1 : 0);
         toView(cornerX * 128, Collision.tileHeights[plane][cornerX][cornerY], cornerY * 128);
         // One corner nearer than depth 50, or coloured 12345678, drops the whole triangle before
         // anything is drawn.
         if(view[2] < 50 || colors[corners[i]] == 12345678) {
            return;
         }

         screen[i * 2] = SineTable.projectX(view[0], view[2]);
         screen[i * 2 + 1] = SineTable.projectY(view[1], view[2]);
         // Only the low 16 bits of a colour index the palette.
         int rgb = SineTable.palette[colors[corners[i]] & 0xffff];
         red += rgb >> 16 & 255;
         green += rgb >> 8 & 255;
         blue += rgb & 255;
      }

      // Each channel is averaged: reds of 30, 60 and 90 give 60.
      int rgb = red / 3 << 16 | green / 3 << 8 | blue / 3;
      // A texture replaces the averaged colour while SineTable.table is set.
      if(texture != -1 && SineTable.table != null) {
         rgb = SineTable.palette[SineTable.table.getLevel(texture) & 0xffff];
      }

      SineTable.fillTriangle(screen[0], screen[1], screen[2], screen[3], screen[4], screen[5], rgb, 0);
      // Tiles come farthest first, so a later hit overwrites an earlier one.
      if(plane == clickPlane && MenuHandler.inside(clickX, clickY, screen[0], screen[1], screen[2], screen[3], screen[4], screen[5])) {
         destinationX = x;
         destinationY = y;
      }
   }

   static void toView(int x, int height, int y) {
      // Moves to camera-relative coordinates, turns by yaw, then by pitch; view[2] is the depth
      // that fillCorners tests against 50.
      x -= cameraX;
      height -= cameraHeight;
      y -= cameraY;
      // t holds the turned x so that the old x is still at hand when y is turned; each >> 16
      // brings a product back to fine units.
      int t = y * yawSin + x * yawCos >> 16;
      y = y * yawCos - x * yawSin >> 16;
      view[0] = t;
      view[1] = height * pitchCos - y * pitchSin >> 16;
      view[2] = height * pitchSin + y * pitchCos >> 16;
   }

   void addSingle(int plane, int x, int y, int height, ForwardingWidget renderable, int tag, int flags) {
      if(renderable != null) {
         ReaderNode decoration = new ReaderNode();
         // Tile centre: 64 fine units in from the corner.
         decoration.x = x * 128 + 64;
         decoration.y = y * 128 + 64;
         decoration.height = height;
         decoration.renderable = renderable;
         decoration.tag = tag;
         decoration.flags = flags;
         // Replaces any floor decoration already on the tile.
         this.tile(plane, x, y).floorDecoration = decoration;
      }
   }


   int getFloorDecorationTag(int plane, int x, int y) {
      ByteStream tile = this.tiles[plane][x][y];
      // 0 when there is no tile or no floor decoration.
      return tile == null || tile.floorDecoration == null ? 0 : tile.floorDecoration.tag;
   }

   // The loc whose south-west tile this is; actors and item piles are passed over.
   int getGameObjectTag(int plane, int x, int y) {
      CollisionChecker object = this.gameObject(plane, x, y);
      return object == null ? 0 : object.tag;
   }

   CollisionChecker gameObject(int plane, int x, int y) {
      ByteStream tile = this.tiles[plane][x][y];
      for(int i = 0; tile != null && i < tile.objectCount; ++i) {
         CollisionChecker object = tile.objects[i];
         // The kind comes from bits 29 and 30: a tag with bit 30 set and bit 29 clear gives 2.
         // Matching the origin finds an object over several tiles only from its south-west tile.
         if((object.tag >> 29 & 3) == 2 && object.originX == x && object.originY == y) {
            return object;
         }
      }

      return null;
   }

   // The flags of what on the tile carries the tag, -1 if nothing does.
   int getObjectFlags(int plane, int x, int y, int tag) {
      // Tests the wall, the wall decoration, the floor decoration, then the objects in list order;
      // the first match wins.
      ByteStream tile = this.tiles[plane][x][y];
      if(tile == null) {
         return -1;
      } else if(tile.wall != null && tile.wall.cursorPos == tag) {
         return tile.wall.lastPos;
      } else if(tile.wallDecoration != null && tile.wallDecoration.tag == tag) {
         return tile.wallDecoration.flags;
      } else if(tile.floorDecoration != null && tile.floorDecoration.tag == tag) {
         return tile.floorDecoration.flags;
      }

      for(int i = 0; i < tile.objectCount; ++i) {
         if(tile.objects[i].tag == tag) {
            return tile.objects[i].flags;
         }
      }

      return -1;
   }

   int getWallDecorationTag(int plane, int x, int y) {
      ByteStream tile = this.tiles[plane][x][y];
      return tile == null || tile.wallDecoration == null ? 0 : tile.wallDecoration.tag;
   }

   int getWallTag(int plane, int x, int y) {
      ByteStream tile = this.tiles[plane][x][y];
      // The wall's tag is kept in cursorPos.
      return tile == null || tile.wall == null ? 0 : tile.wall.cursorPos;
   }

   // The tile's 4 by 4 pixels of the minimap image from offset on (rows width apart, north up).
   void markRegion(int[] pixels, int offset, int width, int plane, int x, int y) {
      ByteStream tile = this.tiles[plane][x][y];
      if(tile == null) {
         return;
      }

      // Example, rotation 0: pixels with column + row <= 3 take the overlay colour, 10 of the 16;
      // rotation 1 uses column >= row instead.
      for(int row = 0; row < 4; ++row) {
         for(int column = 0; column < 4; ++column) {
            int rgb = 0;
            if(tile.paint != null) {
               // Flat paint wins over shaped paint when both are set.
               rgb = tile.paint.flags * 1925689939;
            } else if(tile.shapedPaint != null) {
               int r = tile.shapedPaint.rotation;
               boolean over = tile.shapedPaint.shape == 0 || (r == 0 ? column + row <= 3 : r == 1 ? column >= row : r == 2 ? column + row >= 3 : column <= row);
               rgb = over ? tile.shapedPaint.overlayColour : tile.shapedPaint.underlayColour;
            }

            // Colour 0 leaves the pixel as it was.
            if(rgb != 0) {
               // offset is the tile's top-left pixel; pixels needs 3 more rows of width after it.
               pixels[offset + column + row * width] = rgb;
            }
         }
      }
   }

   void removeFloorDecoration(int plane, int x, int y) {
      // A missing tile is left alone, not created.
      if(this.tiles[plane][x][y] != null) {
         this.tiles[plane][x][y].floorDecoration = null;
      }
   }

   void removeGameObject(int plane, int x, int y) {
      // Only a loc whose south-west tile this is; removeObject takes it off every tile it covers.
      CollisionChecker object = this.gameObject(plane, x, y);
      if(object != null) {
         this.removeObject(object);
      }
   }

   void removeWall(int plane, int x, int y) {
      if(this.tiles[plane][x][y] != null) {
         this.tiles[plane][x][y].wall = null;
      }
   }

   void removeWallDecoration(int plane, int x, int y) {
      if(this.tiles[plane][x][y] != null) {
         this.tiles[plane][x][y].wallDecoration = null;
      }
   }

   // A wall placed after its decoration moves the decoration to the wall's face: offset 16 becomes the wall's.
   void setLocationFlags(int plane, int x, int y, int offset) {
      ByteStream tile = this.tiles[plane][x][y];
      if(tile != null && tile.wallDecoration != null) {
         // Integer scaling: offsetX 24 with offset 8 gives 24 * 8 / 16 = 12.
         tile.wallDecoration.offsetX = tile.wallDecoration.offsetX * offset / 16;
         tile.wallDecoration.offsetY = tile.wallDecoration.offsetY * offset / 16;
      }
   }

   // A click on the ground at screen (x, y): the next draw finds the tile of the plane under it
   // (the nearest painted one) for destinationX/Y, which the tick walks to.
   void applyConfig(int plane, int x, int y) {
      // Read by fillCorners during the next draw.
      clickPlane = plane;
      clickX = x;
      clickY = y;
   }
   void removePile(int plane, int x, int y) {
      if(this.tiles[plane][x][y] != null) {
         this.tiles[plane][x][y].itemPile = null;
      }
   }
   void addPile(int plane, int x, int y, int height, FriendActions top, int tag, FriendActions second, FriendActions third) {
      ScreenRegion pile = new ScreenRegion();
      pile.originX = x * 128 + 64;
      pile.originY = y * 128 + 64;
      pile.height = height;
      pile.topItem = top;
      pile.secondItem = second;
      pile.thirdItem = third;
      pile.tag = tag;
      // Replaces any pile already there; items may be null, and drawTile skips them.
      this.tile(plane, x, y).itemPile = pile;
   }

   // An actor or projectile at fine (x, y) over the tiles its size reaches, a tile further each way while it moves.
   boolean addEntity(int plane, int x, int y, int height, int size, ForwardingWidget renderable, int orientation, int tag, boolean moving) {
      // Moving adds one tile, 128 fine units, of reach. Example: x 1344 and size 64 standing still
      // give tiles 1280 >> 7 = 10 to 1408 >> 7 = 11; moving gives 9 to 12.
      int reach = moving ? size + 128 : size;
      // The subtraction binds before >> 7, and clamping to 0 to 103 keeps the rectangle inside the
      // grid.
      int minX = Math.max(0, x - reach >> 7);
      int minY = Math.max(0, y - reach >> 7);
      int maxX = Math.min(103, x + reach >> 7);
      int maxY = Math.min(103, y + reach >> 7);
      return renderable == null || this.addObject(plane, minX, minY, maxX - minX + 1, maxY - minY + 1, x, y, height, renderable, orientation, tag, 0, true);
   }

   boolean addEntityWithBounds(int plane, int x, int y, int height, int size, ForwardingWidget renderable, int orientation, int tag, int minX, int minY, int maxX, int maxY) {
      // Not clamped here; addObject refuses a rectangle that leaves the grid.
      return renderable == null || this.addObject(plane, minX, minY, maxX - minX + 1, maxY - minY + 1, x, y, height, renderable, orientation, tag, 0, true);
   }

   void addWallLocation(int plane, int x, int y, int height, ForwardingWidget renderable, ForwardingWidget corner, int edge, int cornerEdge, int tag, int flags) {
      // Placed if either piece exists; replaces any wall already on the tile.
      if(renderable != null || corner != null) {
         ValueUtils wall = new ValueUtils();
         wall.bitOffsetB = x * 128 + 64;
         wall.bitOffsetI = y * 128 + 64;
         wall.bitOffsetV = height;
         wall.primaryCache = renderable;
         wall.secondaryCache = corner;
         wall.bitOffsetM = edge;
         wall.bitCountC = cornerEdge;
         wall.cursorPos = tag;
         wall.lastPos = flags;
         this.tile(plane, x, y).wall = wall;
      }
   }

   void addLocationComplex(int plane, int x, int y, int height, ForwardingWidget renderable, ForwardingWidget second, int edge, int rotation, int offsetX, int offsetY, int tag, int flags) {
      // Only the first renderable decides whether anything is placed; second may be null, since
      // render skips nulls.
      if(renderable != null) {
         SceneSettings decoration = new SceneSettings();
         decoration.originX = x * 128 + 64;
         decoration.originY = y * 128 + 64;
         decoration.height = height;
         decoration.groundObject = renderable;
         decoration.wallObject = second;
         decoration.edge = edge;
         decoration.rotation = rotation;
         decoration.offsetX = offsetX;
         decoration.offsetY = offsetY;
         decoration.tag = tag;
         decoration.flags = flags;
         this.tile(plane, x, y).wallDecoration = decoration;
      }
   }
}
