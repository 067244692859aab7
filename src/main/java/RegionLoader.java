/**
 * Builds the 104 by 104 tile area around the player's region. loadRegion stores the area's base
 * tile and enters state 25. buildRegion then fetches every map square's terrain and loc files and
 * returns early until all have arrived. Once they have, it resets the shared Collision arrays and
 * decodes terrain tile by tile through decodeTerrain and decodeTile, then places locs through
 * decodeLocs and placeLoc. After that it flags blocked floors, colours tiles in paintTiles, drops
 * bridge planes and enters state 30. The class also holds a small definition whose only field,
 * count, comes from opcode 2, plus a keyboard poll and a name filter.
 */
public class RegionLoader extends BaseCanvas {
   public static FileArchive archive;
   public static LruCache cache = new LruCache(64);
   public static final int maxTiles = 84;
   static final int maxLevels = 68;
   public static char typedChar;
   static final int tileCount = 87;
   public int count = 0;
   static SocketStream spare;
   static final int mapSize = 256;
   static final int maxIndex = 1006;
   public static final int startIndex = 97;
   public static final int rangeLimit = 160;
   public static final int valueLimit = 195;

   static String getNonBlankName(ObjectDefinition5 definition, int guard) {
      // Null when the plane bits of the override value are 0, when there is no description, or
      // when the description is all whitespace; otherwise the description comes back untrimmed.
      if (GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(definition, -1894033617), -1672585246) == 0) {
         return null;
      } else if (definition.description != null) {
         if (guard <= -838453386) {
            throw new IllegalStateException();
         } else if (definition.description.trim().length() == 0) {
            if (guard <= -838453386) {
               throw new IllegalStateException();
            } else {
               return null;
            }
         } else {
            return definition.description;
         }
      } else {
         return null;
      }
   }

   void decodeOpcode(ByteBuffer buffer, int opcode, int guard) {
      // Only opcode 2 carries data (a u16). Other opcodes consume nothing.
      if (opcode == 2) {
         if (guard == -504096620) {
            throw new IllegalStateException();
         }

         this.count = buffer.readUnsignedShort((byte) 0) * -131710757;
      }

   }

   public void decodeList(ByteBuffer buffer) {
      while (true) {
         // decodeList, decodeSection and decodeRecords are the same loop. None of the guards they
         // pass equals -504096620, so decodeOpcode never throws from them.
         int opcode = buffer.readUnsignedByte5(682488915);
         if (opcode == 0) {
            return;
         }

         this.decodeOpcode(buffer, opcode, -1807621861);
      }
   }

   public void decodeSection(ByteBuffer buffer) {
      while (true) {
         int opcode = buffer.readUnsignedByte5(1978462956);
         if (opcode == 0) {
            return;
         }

         this.decodeOpcode(buffer, opcode, -515557118);
      }
   }

   public void decodeRecords(ByteBuffer buffer) {
      while (true) {
         int opcode = buffer.readUnsignedByte5(-522156181);
         if (opcode == 0) {
            return;
         }

         this.decodeOpcode(buffer, opcode, -461577361);
      }
   }

   void decodeAlt(ByteBuffer buffer, int opcode) {
      if (opcode == 2) {
         this.count = buffer.readUnsignedShort((byte) 0) * -131710757;
      }

   }

   void decodeOptional(ByteBuffer buffer, int opcode) {
      if (opcode == 2) {
         this.count = buffer.readUnsignedShort((byte) 0) * -131710757;
      }

   }

   static final void decodeTile(ByteBuffer buffer, int plane, int x, int y, int baseX, int baseY, int rotation, int guard) {
      // Coordinates outside 0 to 103 on either axis fall through to the skip loop at the end,
      // which reads the tile's bytes without storing them.
      if (x >= 0) {
         if (guard >= 273151174) {
            throw new IllegalStateException();
         }

         if (x < 104) {
            if (guard >= 273151174) {
               throw new IllegalStateException();
            }

            if (y >= 0) {
               if (guard >= 273151174) {
                  throw new IllegalStateException();
               }

               if (y < 104) {
                  if (guard >= 273151174) {
                     throw new IllegalStateException();
                  }

                  // Flags are cleared first so that a tile without an opcode in 50 to 81 ends with
                  // 0.
                  Collision.flags[plane][x][y] = 0;

                  while (true) {
                     // Opcode 0 ends the tile with a generated height, and 1 ends it with an
                     // explicit height byte. 2 to 49 read an overlay id byte, 50 to 81 set flags,
                     // and 82 and above set the underlay id. Heights are stored negated, so higher
                     // ground is more negative.
                     int opcode = buffer.readUnsignedByte5(-490165334);
                     if (opcode == 0) {
                        // No explicit height: ground level is generated from noise, upper planes sit 240 above
                        if (plane == 0) {
                           if (guard >= 273151174) {
                              throw new IllegalStateException();
                           }

                           int[] heights = Collision.tileHeights[0][x];
                           int tileY = y;
                           // Three noise octaves are centred on 128, weighted 1, 1/2 and 1/4,
                           // scaled by 0.3 and offset by 35, then clamped to 10 to 60. If all
                           // three return 128, the height is 35 and -280 is stored.
                           int noiseX = baseX + (932731 + x);
                           int noiseY = baseY + (556238 + y);
                           int height = 35 + (int)(0.3D * (TimingWindow.interpolate(45365 + noiseX, noiseY + 91923, 4, (byte) -105) - 128 + (TimingWindow.interpolate(noiseX + 10294, noiseY + 37821, 2, (byte) 66) - 128 >> 1) + (TimingWindow.interpolate(noiseX, noiseY, 1, (byte) -8) - 128 >> 2)));
                           if (height < 10) {
                              if (guard >= 273151174) {
                                 throw new IllegalStateException();
                              }

                              height = 10;
                           } else if (height > 60) {
                              if (guard >= 273151174) {
                                 throw new IllegalStateException();
                              }

                              height = 60;
                           }

                           heights[tileY] = -height * 8;
                           return;
                        }

                        Collision.tileHeights[plane][x][y] = Collision.tileHeights[plane - 1][x][y] - 240;
                        return;
                     }

                     if (opcode == 1) {
                        if (guard >= 273151174) {
                           throw new IllegalStateException();
                        }

                        int explicitHeight = buffer.readUnsignedByte5(-621934489);
                        // A height byte of 1 counts as 0. A byte of 5 stores -40 on plane 0, or
                        // sits 40 above the plane below on upper planes.
                        if (explicitHeight == 1) {
                           if (guard >= 273151174) {
                              throw new IllegalStateException();
                           }

                           explicitHeight = 0;
                        }

                        if (plane == 0) {
                           // Callers in this class pass guard 0, so the plane-0 height is stored.
                           if (guard < 273151174) {
                              Collision.tileHeights[0][x][y] = -explicitHeight * 8;
                           }

                           return;
                        }

                        Collision.tileHeights[plane][x][y] = Collision.tileHeights[plane - 1][x][y] - explicitHeight * 8;
                        return;
                     }

                     if (opcode <= 49) {
                        if (guard >= 273151174) {
                           throw new IllegalStateException();
                        }

                        Collision.overlayIds[plane][x][y] = buffer.readByte((byte) 51);
                        // Opcode 11 gives shape (11 - 2) / 4 = 2 and rotation 9 & 3 = 1. Under
                        // chunk rotation 2 the rotation becomes 11 & 3 = 3.
                        Collision.overlayShapes[plane][x][y] = (byte)((opcode - 2) / 4);
                        Collision.overlayRotations[plane][x][y] = (byte)(opcode - 2 + rotation & 3);
                     } else if (opcode <= 81) {
                        if (guard >= 273151174) {
                           break;
                        }

                        // Opcode 50 stores flags 1 and opcode 81 stores 32.
                        Collision.flags[plane][x][y] = (byte)(opcode - 49);
                     } else {
                        // Opcode 82 stores underlay 1. Readers mask with 255, so values above 127
                        // survive the byte cast.
                        Collision.underlayIds[plane][x][y] = (byte)(opcode - 81);
                     }
                  }

                  return;
               }
            }
         }
      }

      // Tile lies outside the region: consume its data without storing it
      while (true) {
         // The skip loop mirrors the store loop's layout so the buffer stays aligned for the next
         // tile. Opcode 1 reads its height byte and ends the tile, 2 to 49 read the overlay byte,
         // and 50 and above carry no payload.
         int opcode = buffer.readUnsignedByte5(-507614468);
         if (opcode == 0) {
            if (guard >= 273151174) {
               throw new IllegalStateException();
            }
            break;
         }

         if (opcode == 1) {
            if (guard >= 273151174) {
               throw new IllegalStateException();
            }

            buffer.readUnsignedByte5(1341546605);
            break;
         }

         if (opcode <= 49) {
            if (guard >= 273151174) {
               throw new IllegalStateException();
            }

            buffer.readUnsignedByte5(1589733387);
         }
      }
   }

   public static void processInput(int guard) {
      KeyboardBuffer lock;
      // All reads and writes of the shared KeyboardBuffer state happen under its instance lock.
      // Each poll restarts the new-key list from empty.
      synchronized(lock = KeyboardBuffer.instance) {
         KeyboardBuffer.pollCount += 2135644449;
         KeyboardBuffer.readPos = 941640561 * KeyboardBuffer.writePos;
         KeyboardBuffer.newKeyCount = 0;
         // A negative write index means the pressed state must be dropped: all 112 key flags are
         // cleared and the event queue is emptied by moving the write index to the read index.
         if (KeyboardBuffer.eventWriteIndex * -245823195 < 0) {
            if (guard == -1561811410) {
               throw new IllegalStateException();
            }

            for(int key = 0; key < 112; ++key) {
               if (guard == -1561811410) {
                  throw new IllegalMonitorStateException();
               }

               KeyboardBuffer.pressedKeys[key] = false;
            }

            KeyboardBuffer.eventWriteIndex = KeyboardBuffer.eventReadIndex * -796210277;
         } else {
            while (KeyboardBuffer.eventReadIndex * -1189420953 != KeyboardBuffer.eventWriteIndex * -245823195) {
               int keyCode = KeyboardBuffer.eventBuffer[KeyboardBuffer.eventReadIndex * -1189420953];
               // The event queue is a ring of 128 entries, so read index 127 wraps to 0.
               KeyboardBuffer.eventReadIndex = (1 + KeyboardBuffer.eventReadIndex * -1189420953 & 127) * -118867113;
               // Negative codes mark key releases
               if (keyCode < 0) {
                  // A release is stored as the complement of the key code, so -1 releases key 0
                  // and -6 releases key 5.
                  KeyboardBuffer.pressedKeys[~keyCode] = false;
               } else {
                  // A key that is already held is not recorded as new again. At most
                  // newKeys.length - 1 new keys are kept per poll, and further presses only update
                  // the pressed flags.
                  if (!KeyboardBuffer.pressedKeys[keyCode]) {
                     if (guard == -1561811410) {
                        throw new IllegalStateException();
                     }

                     if (KeyboardBuffer.newKeyCount * 59562849 < -1 + KeyboardBuffer.newKeys.length) {
                        if (guard == -1561811410) {
                           throw new IllegalStateException();
                        }

                        KeyboardBuffer.newKeys[(KeyboardBuffer.newKeyCount += 1324288161) * 59562849 - 1] = keyCode;
                     }
                  }

                  KeyboardBuffer.pressedKeys[keyCode] = true;
               }
            }
         }

         // Taking writePos from the end of the char buffer makes the next poll's readPos start at
         // the characters typed since this one.
         KeyboardBuffer.writePos = KeyboardBuffer.charBufferEnd * -786306931;
      }
   }

   public void decodeWith(ByteBuffer buffer, short check) {
      while (true) {
         int opcode = buffer.readUnsignedByte5(622954110);
         if (opcode == 0) {
            if (check == 255) {
               throw new IllegalStateException();
            }

            return;
         }

         this.decodeOpcode(buffer, opcode, 518271418);
      }
   }

   void decodeSetting(ByteBuffer buffer, int opcode) {
      if (opcode == 2) {
         this.count = buffer.readUnsignedShort((byte) 0) * -131710757;
      }

   }

   // The region packet's centre chunk: the 104-tile area around it starts 6 chunks lower. The
   // other three fields (the player's plane and tile in the area) are the player update's to set.
   // The scene is built in state 25 once the map squares' files are in (buildRegion).
   static void loadRegion(int chunkX, int chunkY, int plane, int localX, int localY, int guard) {
      // The base lies 48 tiles below the centre chunk, so chunkX 400 gives base x (400 - 6) * 8 =
      // 3152.
      Overlay.offsetX = (chunkX - 6) * 8 * -1416642131;
      MiscUtil.cachedPhase = (chunkY - 6) * 8 * 276023459;
      client.setGameState(25, 307313777);
   }

   /**
    * Map squares, "m" and "l" groups of the maps archive: the terrain is 4 planes x 64 x 64 tiles in
    * that order, each as decodeTile reads it; the locs file is records to its end of u16 id, u8 plane,
    * u8 x, u8 y (in the square), u8 type, u8 rotation. Until every square's files are in, this returns
    * and is called again the next cycle.
    */
   static void buildRegion() {
      // Each lookupTable entry packs a square's x in its high byte and its y in its low byte.
      int squares = ClientSettings.lookupTable.length;
      for(int i = 0; i < squares; ++i) {
         // A group id of -1 means the square has no such file. Fetched bytes stay in the shared
         // arrays, so each call resumes with the squares still missing.
         if(GameTicker.terrainGroupIds[i] != -1 && SequencedObject.landscapeData[i] == null) {
            SequencedObject.landscapeData[i] = CacheArchives.sharedHandle.getFile(GameTicker.terrainGroupIds[i], 0, 0);
            if(SequencedObject.landscapeData[i] == null) {
               return;
            }
         }

         if(FileArchive.locGroupIds[i] != -1 && MapObjectBytes.mapData[i] == null) {
            MapObjectBytes.mapData[i] = locFile(FileArchive.locGroupIds[i], RegionLoader2.squareKeys[i]);
            if(MapObjectBytes.mapData[i] == null) {
               return;
            }
         }
      }

      int baseX = Overlay.offsetX * -1462679003;
      int baseY = MiscUtil.cachedPhase * 1016146699;
      // Heights are 105 wide because tile x reads corners x and x + 1.
      Collision.tileHeights = new int[4][105][105];
      Collision.flags = new int[4][104][104];
      Collision.overlayIds = new byte[4][104][104];
      Collision.overlayShapes = new byte[4][104][104];
      Collision.overlayRotations = new byte[4][104][104];
      Collision.underlayIds = new byte[4][104][104];
      Collision.minLevel = 99 * 1873948115;
      MouseRecorder.tileSettings = new byte[4][105][105];
      OcclusionMap.clearDirtyFlags = new int[4][105][105];
      client.planeScenes = new CollisionMap[4];
      for(int plane = 0; plane < 4; ++plane) {
         client.planeScenes[plane] = new CollisionMap(104, 104);
      }

      SceneBuilder scene = ClientSettings.configHolder = new SceneBuilder();
      // Each effect's models have their listeners stopped before the list is cleared.
      for(SceneEffect effect = (SceneEffect)SceneEffect.spriteList.first(); effect != null; effect = (SceneEffect)SceneEffect.spriteList.next()) {
         if(effect.model != null) {
            LocDefinition.sharedStore.stopListener(effect.model);
         }

         if(effect.attachedModel != null) {
            LocDefinition.sharedStore.stopListener(effect.attachedModel);
         }
      }

      SceneEffect.spriteList.clear();
      if(!client.dynamicRegion) {
         for(int i = 0; i < squares; ++i) {
            byte[] terrain = SequencedObject.landscapeData[i];
            if(terrain != null) {
               // Entry 0x3232 is square (50, 50); with baseX 3152 its tiles start at 50 * 64 -
               // 3152 = 48 in the area.
               int offX = (ClientSettings.lookupTable[i] >> 8) * 64 - baseX;
               int offY = (ClientSettings.lookupTable[i] & 255) * 64 - baseY;
               decodeTerrain(terrain, -1, 0, 0, offX, offY, baseX, baseY);
            }
         }

         for(int i = 0; i < squares; ++i) {
            // Squares without a terrain file get smoothed heights over their 64 by 64 tiles
            // instead of decoded ones.
            if(SequencedObject.landscapeData[i] == null) {
               TerrainUtil.smoothTileHeights((ClientSettings.lookupTable[i] >> 8) * 64 - baseX, (ClientSettings.lookupTable[i] & 255) * 64 - baseY, 64, 64, 0);
            }
         }

         for(int i = 0; i < squares; ++i) {
            if(MapObjectBytes.mapData[i] != null) {
               decodeLocs(MapObjectBytes.mapData[i], -1, 0, 0, (ClientSettings.lookupTable[i] >> 8) * 64 - baseX, (ClientSettings.lookupTable[i] & 255) * 64 - baseY, scene);
            }
         }
      } else {
         // Pass 0 lays terrain for every plane before pass 1 places any loc, so locs see final
         // heights and flags. 13 chunks of 8 tiles cover the 104-tile area.
         for(int pass = 0; pass < 2; ++pass) {
            for(int plane = 0; plane < 4; ++plane) {
               for(int chunkX = 0; chunkX < 13; ++chunkX) {
                  for(int chunkY = 0; chunkY < 13; ++chunkY) {
                     int chunk = client.instanceChunks[plane][chunkX][chunkY];
                     // Chunk x 400 and chunk y 400 give square (50 << 8) | 50. A chunk of -1 stops
                     // the inner loop at once.
                     int square = (chunk >> 14 & 1023) / 8 << 8 | (chunk >> 3 & 2047) / 8;
                     for(int i = 0; chunk != -1 && i < squares; ++i) {
                        if(ClientSettings.lookupTable[i] == square) {
                           // The source chunk: plane in bits 24-25, chunk x and y in bits 14-23 and 3-13, rotation in bits 1-2.
                           int source = (chunk >> 24 & 3) << 6 | (chunk >> 14 & 7) << 3 | chunk >> 3 & 7;
                           if(pass == 0 && SequencedObject.landscapeData[i] != null) {
                              decodeTerrain(SequencedObject.landscapeData[i], source, plane, chunk >> 1 & 3, chunkX * 8, chunkY * 8, baseX, baseY);
                           } else if(pass == 1 && MapObjectBytes.mapData[i] != null) {
                              decodeLocs(MapObjectBytes.mapData[i], source, plane, chunk >> 1 & 3, chunkX * 8, chunkY * 8, scene);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      for(int plane = 0; plane < 4; ++plane) {
         for(int x = 0; x < 104; ++x) {
            for(int y = 0; y < 104; ++y) {
               // blocked floor
               int below = (Collision.flags[1][x][y] & 2) == 2 ? plane - 1 : plane;
               if((Collision.flags[plane][x][y] & 1) == 1 && below >= 0) {
                  client.planeScenes[below].addObjectFlag(x, y);
               }
            }
         }
      }

      // Painting runs after all squares are decoded, because the blend and the lighting read
      // neighbouring tiles across square borders.
      paintTiles(scene);
      for(int x = 0; x < 104; ++x) {
         for(int y = 0; y < 104; ++y) {
            // A bridge: the tiles of plane 1 and up move down a plane, over the ground tile.
            if((Collision.flags[1][x][y] & 2) == 2) {
               // The old ground tile becomes groundBelow of the new plane 0, and plane 3 is left
               // empty. Both the moved tiles and their objects take their new plane.
               ByteStream ground = scene.tiles[0][x][y];
               for(int plane = 0; plane < 3; ++plane) {
                  ByteStream tile = scene.tiles[plane][x][y] = scene.tiles[plane + 1][x][y];
                  for(int i = 0; tile != null && i < tile.objectCount; ++i) {
                     tile.objects[i].plane = plane;
                  }

                  if(tile != null) {
                     tile.plane = plane * 1932502633;
                  }
               }

               scene.tile(0, x, y).groundBelow = ground;
               scene.tiles[3][x][y] = null;
            }
         }
      }

      Widget.processEntities(0);
      client.currentPlane = -370602611;
      client.setGameState(30, 307313777);
   }

   /**
    * Tile colours: the underlays blended over the tiles up to 5 away each way, lit by the slope of the
    * ground at each corner and darkened by the shadows of locs; an overlay paints its own colour, over
    * the whole tile (shape 0, a flat paint) or over part of it (a shaped paint). 12345678: no colour.
    */
   static void paintTiles(SceneBuilder scene) {
      for(int plane = 0; plane < 4; ++plane) {
         int[][] heights = Collision.tileHeights[plane];
         int[][] light = new int[105][105];
         for(int x = 0; x < 105; ++x) {
            for(int y = 0; y < 105; ++y) {
               // Neighbours are read with the index clamped at the edges. On flat ground dx = dy =
               // 0, giving 96 minus half the tile setting. With dx = -256 and dy = 0 the term is
               // -16384 / 362 = -45, giving 141.
               int dx = heights[Math.min(x + 1, 104)][y] - heights[Math.max(x - 1, 0)][y];
               int dy = heights[x][Math.min(y + 1, 104)] - heights[x][Math.max(y - 1, 0)];
               // heights grow downwards: ground rising to the east or north faces the light
               light[x][y] = 96 - (dx + dy) * 64 / (int)Math.sqrt(dx * dx + dy * dy + 65536) - (MouseRecorder.tileSettings[plane][x][y] >> 1);
            }
         }

         int[][] blend = new int[104][104];
         for(int x = 0; x < 104; ++x) {
            for(int y = 0; y < 104; ++y) {
               int hue = 0, saturation = 0, lightness = 0, chroma = 0, count = 0;
               // The window is clamped to the area, so up to 11 by 11 = 121 tiles are summed.
               for(int bx = Math.max(0, x - 5); bx <= Math.min(103, x + 5); ++bx) {
                  for(int by = Math.max(0, y - 5); by <= Math.min(103, y + 5); ++by) {
                     int id = Collision.underlayIds[plane][bx][by] & 255;
                     if(id > 0) {
                        Widget underlay = Widget.getUnderlay(id - 1);
                        hue += underlay.hue * -380873611;
                        saturation += underlay.saturation * -1476034863;
                        lightness += underlay.lightness * -1832857801;
                        chroma += underlay.chroma * -1193239499;
                        ++count;
                     }
                  }
               }

               // Hue is weighted by chroma (hue sum times 256 over chroma sum), while saturation
               // and lightness are plain averages over the counted tiles.
               blend[x][y] = count == 0 ? -1 : Projectile.packHsl(hue * 256 / chroma, saturation / count, lightness / count, 0);
            }
         }

         for(int x = 0; x < 104; ++x) {
            for(int y = 0; y < 104; ++y) {
               int underlayId = Collision.underlayIds[plane][x][y] & 255;
               int overlayId = Collision.overlayIds[plane][x][y] & 255;
               // A tile with neither an underlay nor an overlay gets no paint.
               if(underlayId == 0 && overlayId == 0) {
                  continue;
               }

               int[] cornerX = {x, x + 1, x + 1, x};
               int[] cornerY = {y, y, y + 1, y + 1};
               int[] underlay = new int[4];
               int[] overlay = new int[4];
               int own = underlayId == 0 ? -1 : blend[x][y];
               int minimap = own == -1 ? 0 : SineTable.palette[own];
               for(int i = 0; i < 4; ++i) {
                  // Corner colours come from neighbouring blends, clamped at 103. A corner whose
                  // blend is -1 takes the tile's own colour.
                  int colour = underlayId == 0 ? -1 : blend[Math.min(cornerX[i], 103)][Math.min(cornerY[i], 103)];
                  underlay[i] = Projectile.adjustLightness(colour == -1 ? own : colour, light[cornerX[i]][cornerY[i]], (byte)-1);
               }

               // A tile counts as flat only when all four corner heights match.
               boolean flat = heights[x][y] == heights[x + 1][y] && heights[x][y] == heights[x + 1][y + 1] && heights[x][y] == heights[x][y + 1];
               if(overlayId == 0) {
                  scene.tile(plane, x, y).paint = new StringUtils(underlay[0], underlay[1], underlay[2], underlay[3], -1, minimap, flat);
                  continue;
               }

               Overlay paint = RegionLoader2.loadDefinition(overlayId - 1, 0);
               int texture = paint.texture * 1311622763;
               int colour = Projectile.packHsl(paint.hue * -1457296743, paint.pageDepth * 481381699, paint.brightness * 1074849333, 0);
               // The minimap colour is the overlay colour when rgb is -1; otherwise it is built
               // from the final hue, saturation and lightness.
               int overlayMinimap = SineTable.palette[paint.rgb * -1156167033 == -1 ? colour : Projectile.packHsl(paint.finalHue * -1844235269, paint.finalSaturation * -1350275595, paint.finalLightness * -1154650695, 0)];
               for(int i = 0; i < 4; ++i) {
                  overlay[i] = Projectile.adjustLightness(colour, light[cornerX[i]][cornerY[i]], (byte)-1);
               }

               int shape = Collision.overlayShapes[plane][x][y];
               if(shape == 0) {
                  scene.tile(plane, x, y).paint = new StringUtils(overlay[0], overlay[1], overlay[2], overlay[3], texture, overlayMinimap, flat);
               } else {
                  MenuHolder shaped = new MenuHolder();
                  shaped.shape = shape;
                  shaped.rotation = Collision.overlayRotations[plane][x][y];
                  shaped.texture = texture;
                  shaped.underlay = underlay;
                  shaped.overlay = overlay;
                  shaped.underlayColour = minimap;
                  shaped.overlayColour = overlayMinimap;
                  scene.tile(plane, x, y).shapedPaint = shaped;
               }
            }
         }
      }
   }

   // A map square's loc file: the group's container with its payload XTEA-decrypted by the square's
   // keys (all zero: stored plain), then unpacked.
   static byte[] locFile(int group, int[] keys) {
      FileArchive maps = CacheArchives.sharedHandle;
      // Returning null here makes buildRegion stop and retry on a later cycle.
      if(!maps.isGroupLoaded(group, 0) || maps.groupCache[group] == null) {
         return null;
      }

      Object packed = maps.groupCache[group];
      // The bytes are cloned so that decrypting never changes the copy held in the group cache.
      byte[] container = (packed instanceof byte[] ? (byte[])packed : ((ByteArrayHolder)packed).getBytes()).clone();
      if((keys[0] | keys[1] | keys[2] | keys[3]) != 0) {
         ByteBuffer buffer = new ByteBuffer(container);
         // A container whose first byte is 0 has its payload at 5, otherwise at 9. The decrypted
         // range runs from there for the length stored in the header.
         int start = container[0] == 0 ? 5 : 9;
         buffer.position = 1799630037;
         buffer.xteaDecrypt(keys, start, start + buffer.readInt6((byte)-101));
      }

      return Decoder.unpack(container, (byte)0);
   }

   // Every tile of a square's terrain file, read in order; source -1 keeps them all at (offX, offY),
   // else only the 8 x 8 chunk source (plane << 6 | chunk x << 3 | chunk y) is kept, turned by
   // rotation quarters onto plane at (offX, offY).
   static void decodeTerrain(byte[] data, int source, int plane, int rotation, int offX, int offY, int baseX, int baseY) {
      ByteBuffer buffer = new ByteBuffer(data);
      for(int p = 0; p < 4; ++p) {
         for(int x = 0; x < 64; ++x) {
            for(int y = 0; y < 64; ++y) {
               if(source == -1) {
                  decodeTile(buffer, p, offX + x, offY + y, baseX, baseY, 0, 0);
                  markLoaded(p, offX + x, offY + y);
               } else if((p << 6 | x >> 3 << 3 | y >> 3) == source) {
                  int tx = offX + rotateX(x & 7, y & 7, rotation, 1, 1, 0);
                  int ty = offY + TileDefinition.rotateCoordinate(x & 7, y & 7, rotation, (short)255);
                  decodeTile(buffer, plane, tx, ty, baseX, baseY, rotation, 0);
                  markLoaded(plane, tx, ty);
               } else {
                  // Tiles outside the chosen chunk are still read, at coordinates -1, so the
                  // buffer stays in step with the file.
                  decodeTile(buffer, 0, -1, -1, 0, 0, 0, 0);
               }
            }
         }
      }
   }

   // A tile with map data is walkable ground: the no-data bit the collision reset sets goes.
   static void markLoaded(int plane, int x, int y) {
      // Only tiles 1 to 102 on each axis are cleared; the outer ring is never marked.
      if(x > 0 && y > 0 && x < 103 && y < 103) {
         client.planeScenes[plane].flags[x][y] &= ~16777216;
      }
   }

   // The x of a tile turned inside its 8 x 8 chunk, for an object of sizeX by sizeY at rotation
   // objectRotation (odd: the sizes swap); ObjectDefinition2.rotateCoord gives the y.
   static int rotateX(int x, int y, int rotation, int sizeX, int sizeY, int objectRotation) {
      if((objectRotation & 1) == 1) {
         int swap = sizeX;
         sizeX = sizeY;
         sizeY = swap;
      }

      rotation &= 3;
      // At rotation 2, x 3 gives 7 - 3 = 4 for a size-1 object, but 3 for size 2. Rotation 1
      // returns y unchanged.
      return rotation == 0 ? x : (rotation == 1 ? y : (rotation == 2 ? 7 - x - (sizeX - 1) : 7 - y - (sizeY - 1)));
   }

   // The locs of a square's file, placed as decodeTerrain places its tiles.
   static void decodeLocs(byte[] data, int source, int plane, int rotation, int offX, int offY, SceneBuilder scene) {
      ByteBuffer buffer = new ByteBuffer(data);
      // Each record is 7 bytes, and records are read until the buffer reaches the end of the data.
      while(buffer.position * -893670275 < data.length) {
         int id = buffer.readUnsignedShort((byte)0);
         int p = buffer.readUnsignedByte5(0);
         int x = buffer.readUnsignedByte5(0);
         int y = buffer.readUnsignedByte5(0);
         int type = buffer.readUnsignedByte5(0);
         int locRotation = buffer.readUnsignedByte5(0);
         if(source == -1) {
            placeLoc(p, offX + x, offY + y, id, locRotation, type, scene);
         } else if((p << 6 | x >> 3 << 3 | y >> 3) == source) {
            ObjectDefinition def = TileDefinition.getDefinition(id, -749946159);
            int sizeX = def.sizeX * 858271983;
            int sizeY = def.sizeY * -583844493;
            int tx = offX + rotateX(x & 7, y & 7, rotation, sizeX, sizeY, locRotation);
            int ty = offY + ObjectDefinition2.rotateCoord(x & 7, y & 7, rotation, sizeX, sizeY, locRotation, 0);
            // The loc's rotation and the chunk's are added modulo 4, so 3 + 2 gives 1.
            placeLoc(plane, tx, ty, id, locRotation + rotation & 3, type, scene);
         }
      }
   }

   // Inside the area's one-tile margin only; on a bridge the collision is the plane below's.
   static void placeLoc(int plane, int x, int y, int id, int rotation, int type, SceneBuilder scene) {
      if(x > 0 && y > 0 && x < 103 && y < 103) {
         // Under a bridge, plane 0 gives below -1, and the object is placed with a null collision
         // map.
         int below = (Collision.flags[1][x][y] & 2) == 2 ? plane - 1 : plane;
         Bzip2Decoder.placeObject(plane, x, y, id, rotation, type, scene, below >= 0 ? client.planeScenes[below] : null, (short)0);
      }
   }
}
