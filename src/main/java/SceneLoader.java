/*
 * Turns region data from client.bitStream into client map state and redraws the minimap for it.
 * loadMapRegions reads either a static block of map squares or a dynamic chunk table and fills the
 * shared lookup and group-id tables. It then passes the centre and local position to
 * RegionLoader.loadRegion. buildRegionScene draws each tile of a plane into Raster2.scratch's
 * pixels and collects map icon markers into the client marker arrays. updateActorMovement
 * separately places a PathWalker between two points by cycle and sets its flag bits, and resetAll
 * empties the object definition caches.
 */
import java.awt.Image;

public class SceneLoader {
   String name;
   int regionIndex;
   boolean flagged;
   String label;
   int rowIndex;
   boolean dirty;
   static final int VIEW_WIDTH = 51;
   static SocketStream cameraState;
   static int hoverDepth;
   static int[] heightCache;
   protected static Image background;
   public static final int MENU_HEIGHT = 195;
   public static final int PANEL_COUNT = 88;
   public static final int PANEL_PADDING = 84;

   /**
    * Empties the four ObjectDefinition caches; guard is not read.
    */
   public static void resetAll(byte guard) {
      ObjectDefinition.objectCache.clear();
      ObjectDefinition.modelDataCache.clear();
      ObjectDefinition.drawableCache.clear();
      ObjectDefinition.modelCache.clear();
   }

   /**
    * Moves walker along a straight line from its start point to its end point unless it is waiting
    * on an action, then sets flagBits and weightValue from drainTicks. The labelled block lets the
    * wait case skip only the interpolation; the flag update after it runs either way. With guard 4
    * the method throws or returns early, depending on drainTicks.
    */
   static final void updateActorMovement(PathWalker walker, byte guard) {
      movement: {
         // Waiting applies only while the current cycle differs from the end cycle and an action
         // id is pending. With no turns left, the walker holds still until attackTimer + 1 exceeds
         // the definition's modelIds entry at targetSlot.
         if(1835440783 * client.currentCycle != walker.queueLength * 593131331 && 230112839 * walker.pendingActionId != -1) {
            if(guard == 4) {
               throw new IllegalStateException();
            }

            if(walker.turnCount * -444307667 == 0) {
               if(guard == 4) {
                  throw new IllegalStateException();
               }

               if(1886866305 * walker.attackTimer + 1 <= Widget.getDefinition(230112839 * walker.pendingActionId, 2081544281).modelIds[403229925 * walker.targetSlot]) {
                  break movement;
               }

               if(guard == 4) {
                  throw new IllegalStateException();
               }
            }
         }

         // Interpolates the position between the start and end points over the move duration
         int duration = walker.queueLength * 593131331 - walker.bonusC * 1459660865;
         // duration is the end cycle minus the start cycle, and elapsed is the current cycle minus
         // the start cycle; duration must be nonzero or the integer division throws
         // ArithmeticException.
         int elapsed = client.currentCycle * 1835440783 - walker.bonusC * 1459660865;
         int startX = walker.regenTicks * -2141843328 + walker.size * -910677440;
         int startY = walker.size * -910677440 + -1399427456 * walker.bonusA;
         int endX = walker.poisonTicks * 2120756352 + walker.size * -910677440;
         int endY = walker.size * -910677440 + 1491273856 * walker.bonusB;
         // Weighted average of the two points: with start 0, end 1280, duration 10 and elapsed 4
         // the value is (4*1280 + 0*6)/10 = 512 before the final multiply; elapsed equal to
         // duration gives the end point exactly.
         walker.screenX = (elapsed * endX + startX * (duration - elapsed)) / duration * -613462907;
         walker.screenY = (elapsed * endY + startY * (duration - elapsed)) / duration * -1334870485;
      }

      // Reset on every call, including when the wait case skipped the movement.
      walker.pathCursorA = 0;
      // drainTicks values 0 to 3 each select a fixed flagBits value; any other value leaves
      // flagBits as it was, and weightValue is still recomputed from it.
      if(walker.drainTicks * 1772675985 == 0) {
         if(guard == 4) {
            return;
         }

         walker.flagBits = -1017183232;
      }

      if(walker.drainTicks * 1772675985 == 1) {
         if(guard == 4) {
            throw new IllegalStateException();
         }

         walker.flagBits = 621708800;
      }

      if(walker.drainTicks * 1772675985 == 2) {
         if(guard == 4) {
            throw new IllegalStateException();
         }

         walker.flagBits = 0;
      }

      if(3 == walker.drainTicks * 1772675985) {
         if(guard == 4) {
            return;
         }

         walker.flagBits = 1638892032;
      }

      // weightValue is derived from flagBits, so it must come after all the drainTicks checks.
      walker.weightValue = -2146333067 * walker.flagBits;
   }

   // Static regions read the block of map squares around the centre; dynamic regions
   // read a 4x13x13 chunk table and collect the distinct map squares it refers to.
   static final void loadMapRegions(boolean dynamic, int guard) {
      // The mode is recorded on client before either branch reads from the stream.
      client.dynamicRegion = dynamic;
      if(!client.dynamicRegion) {
         if(guard >= 761076487) {
            throw new IllegalStateException();
         }

         // The five header values are read in this fixed order; the dynamic branch reads its
         // values in a different order, partly after the chunk table, so the two read sequences
         // are not interchangeable.
         int playerPlane = client.bitStream.readUnsignedByteSubtract7(-165414506);
         int centreChunkX = client.bitStream.readShortLEOffset(-1491969454);
         int localY = client.bitStream.readUnsignedShort((byte)0);
         int centreChunkY = client.bitStream.readShortLE(-93685778);
         int localX = client.bitStream.readShortLEAdd128(2072160061);
         // Region count is the distance between client.bitPos and the current stream position,
         // divided by 16; each region then takes four readInt6 values into squareKeys.
         int regionCount = (client.bitPos * -1597710331 - -893670275 * client.bitStream.position) / 16;
         RegionLoader2.squareKeys = new int[regionCount][4];

         for(int region = 0; region < regionCount; ++region) {
            if(guard >= 761076487) {
               throw new IllegalStateException();
            }

            for(int part = 0; part < 4; ++part) {
               if(guard >= 761076487) {
                  return;
               }

               RegionLoader2.squareKeys[region][part] = client.bitStream.readInt6((byte) 291839458);
            }
         }

         // All five per-region tables are sized to regionCount and filled from index 0 using
         // count; the landscape and map byte arrays start with empty slots.
         ClientSettings.lookupTable = new int[regionCount];
         GameTicker.terrainGroupIds = new int[regionCount];
         FileArchive.locGroupIds = new int[regionCount];
         SequencedObject.landscapeData = new byte[regionCount][];
         MapObjectBytes.mapData = new byte[regionCount][];
         int skipSquares = 0;
         // skipSquares is set when the centre's map square is (48,48), (49,48) or (48,148); in
         // that case some nearby squares are left out below.
         if(centreChunkX / 8 == 48 || centreChunkX / 8 == 49) {
            if(centreChunkX / 8 != 48 && guard >= 761076487) {
               throw new IllegalStateException();
            }

            if(centreChunkY / 8 == 48) {
               if(guard >= 761076487) {
                  return;
               }

               skipSquares = 1;
            }
         }

         if(centreChunkX / 8 == 48 && centreChunkY / 8 == 148) {
            skipSquares = 1;
         }

         int count = 0;

         // Covers every square touched by the centre chunk plus or minus 6, at 8 chunks per
         // square; e.g. centreChunkX 400 gives 394/8 = 49 to 406/8 = 50, two columns.
         for(int squareX = (centreChunkX - 6) / 8; squareX <= (6 + centreChunkX) / 8; ++squareX) {
            for(int squareY = (centreChunkY - 6) / 8; squareY <= (centreChunkY + 6) / 8; ++squareY) {
               // Square id packs X into the high byte and Y into the low byte: (50, 52) gives
               // 12800 + 52 = 12852.
               int squareId = squareY + (squareX << 8);
               // When skipping, squares with Y 49, 149 or 147, with X 50, or exactly (49, 47) are
               // left out of the tables.
               if(skipSquares != 0) {
                  if(guard >= 761076487) {
                     throw new IllegalStateException();
                  }

                  if(squareY == 49) {
                     continue;
                  }

                  if(guard >= 761076487) {
                     throw new IllegalStateException();
                  }

                  if(squareY == 149) {
                     continue;
                  }

                  if(guard >= 761076487) {
                     return;
                  }

                  if(squareY == 147) {
                     continue;
                  }

                  if(guard >= 761076487) {
                     throw new IllegalStateException();
                  }

                  if(squareX == 50) {
                     continue;
                  }

                  if(squareX == 49) {
                     if(guard >= 761076487) {
                        return;
                     }

                     if(squareY == 47) {
                        if(guard >= 761076487) {
                           throw new IllegalStateException();
                        }
                        continue;
                     }
                  }
               }

               ClientSettings.lookupTable[count] = squareId;
               // Terrain and location groups are looked up by names of the form m<x>_<y> and
               // l<x>_<y>.
               GameTicker.terrainGroupIds[count] = CacheArchives.sharedHandle.getGroupId("m" + squareX + "_" + squareY, -1801902035);
               FileArchive.locGroupIds[count] = CacheArchives.sharedHandle.getGroupId("l" + squareX + "_" + squareY, -1937016132);
               ++count;
            }
         }

         RegionLoader.loadRegion(centreChunkX, centreChunkY, playerPlane, localX, localY, 2005880018);
      } else {
         int localY = client.bitStream.readShortLEOffset(-1149758293);
         int centreChunkX = client.bitStream.readShortLEAdd128(2072160061);
         // The chunk table is packed in bits, so bit access is opened here and closed before the
         // region keys are read.
         client.bitStream.initBitAccess(-511234237);

         for(int plane = 0; plane < 4; ++plane) {
            if(guard >= 761076487) {
               throw new IllegalStateException();
            }

            for(int chunkX = 0; chunkX < 13; ++chunkX) {
               if(guard >= 761076487) {
                  throw new IllegalStateException();
               }

               for(int chunkY = 0; chunkY < 13; ++chunkY) {
                  if(guard >= 761076487) {
                     throw new IllegalStateException();
                  }

                  // One presence bit per chunk; when it is set, a 26-bit value follows, otherwise
                  // the slot is marked -1 and skipped later.
                  if(client.bitStream.readBits(1, -366250102) == 1) {
                     if(guard >= 761076487) {
                        throw new IllegalStateException();
                     }

                     client.instanceChunks[plane][chunkX][chunkY] = client.bitStream.readBits(26, -1180428891);
                  } else {
                     client.instanceChunks[plane][chunkX][chunkY] = -1;
                  }
               }
            }
         }

         client.bitStream.finishBitAccess(1458485282);
         int regionCount = (client.bitPos * -1597710331 - -893670275 * client.bitStream.position) / 16;
         RegionLoader2.squareKeys = new int[regionCount][4];

         for(int region = 0; region < regionCount; ++region) {
            if(guard >= 761076487) {
               return;
            }

            for(int part = 0; part < 4; ++part) {
               if(guard >= 761076487) {
                  throw new IllegalStateException();
               }

               RegionLoader2.squareKeys[region][part] = client.bitStream.readInt6((byte) 639502715);
            }
         }

         // In this layout centre Y, local X and plane come after the region keys.
         int centreChunkY = client.bitStream.readUnsignedShort((byte)0);
         int localX = client.bitStream.readUnsignedShort((byte)0);
         int playerPlane = client.bitStream.readUnsignedByteSubtract(2099524036);
         ClientSettings.lookupTable = new int[regionCount];
         GameTicker.terrainGroupIds = new int[regionCount];
         FileArchive.locGroupIds = new int[regionCount];
         SequencedObject.landscapeData = new byte[regionCount][];
         MapObjectBytes.mapData = new byte[regionCount][];
         int count = 0;

         for(int plane = 0; plane < 4; ++plane) {
            if(guard >= 761076487) {
               return;
            }

            for(int chunkX = 0; chunkX < 13; ++chunkX) {
               if(guard >= 761076487) {
                  throw new IllegalStateException();
               }

               for(int chunkY = 0; chunkY < 13; ++chunkY) {
                  if(guard >= 761076487) {
                     throw new IllegalStateException();
                  }

                  int chunk = client.instanceChunks[plane][chunkX][chunkY];
                  if(chunk != -1) {
                     if(guard >= 761076487) {
                        throw new IllegalStateException();
                     }

                     // Source chunk X sits in bits 14 to 23 and Y in bits 3 to 13; e.g. sourceX
                     // 400 and sourceY 416 give square (50, 52), id 12852.
                     int sourceX = chunk >> 14 & 1023;
                     int sourceY = chunk >> 3 & 2047;
                     int squareId = (sourceX / 8 << 8) + sourceY / 8;

                     // Linear search over the squares already collected; a match sets squareId to
                     // -1, so each map square is added once even when many chunks point into it.
                     for(int existing = 0; existing < count; ++existing) {
                        if(squareId != ClientSettings.lookupTable[existing]) {
                           continue;
                        }

                        if(guard >= 761076487) {
                           throw new IllegalStateException();
                        }

                        squareId = -1;
                        break;
                     }

                     if(squareId != -1) {
                        if(guard >= 761076487) {
                           return;
                        }

                        ClientSettings.lookupTable[count] = squareId;
                        // X and Y are unpacked again from the id to build the group names.
                        int squareX = squareId >> 8 & 255;
                        int squareY = squareId & 255;
                        GameTicker.terrainGroupIds[count] = CacheArchives.sharedHandle.getGroupId("m" + squareX + "_" + squareY, -2107749508);
                        FileArchive.locGroupIds[count] = CacheArchives.sharedHandle.getGroupId("l" + squareX + "_" + squareY, -1779871905);
                        ++count;
                     }
                  }
               }
            }
         }

         RegionLoader.loadRegion(centreChunkX, centreChunkY, playerPlane, localX, localY, 2075026337);
      }

   }

   /**
    * Redraws the minimap image for plane into Raster2.scratch, then rebuilds the marker list from
    * floor decorations. Tiles 1 to 102 on each axis are visited by two passes: markRegion into the
    * pixel array, then addTileFlag with colours picked for this call. Markers use MarkupUtil.plane
    * for both the decoration lookup and the blocking grid, not the plane argument. A guard of
    * -1739012215 throws or returns at the first check reached.
    */
   static final void buildRegionScene(int plane, int guard) {
      // The pixel array is zeroed first, so tiles skipped by the flag tests stay 0.
      int[] pixels = Raster2.scratch.pixels;
      int length = pixels.length;

      for(int index = 0; index < length; ++index) {
         if(guard == -1739012215) {
            throw new IllegalStateException();
         }

         pixels[index] = 0;
      }

      for(int y = 1; y < 103; ++y) {
         if(guard == -1739012215) {
            throw new IllegalStateException();
         }

         // Tile rows are 2048 apart and tiles 4 apart; y counts down from 103, so tile (1,1)
         // starts at 24628 + 102*2048 = 233524 and tile (1,102) at 24628 + 2048 = 26676.
         int offset = 24628 + (103 - y) * 2048;

         for(int x = 1; x < 103; ++x) {
            if(guard == -1739012215) {
               return;
            }

            // A tile with either bit of mask 24 set on this plane is not drawn from this plane; a
            // tile on the plane above with bit 8 set is drawn as well.
            if((Collision.flags[plane][x][y] & 24) == 0) {
               if(guard == -1739012215) {
                  throw new IllegalStateException();
               }

               ClientSettings.configHolder.markRegion(pixels, offset, 512, plane, x, y);
            }

            if(plane < 3) {
               if(guard == -1739012215) {
                  throw new IllegalStateException();
               }

               if((Collision.flags[plane + 1][x][y] & 8) != 0) {
                  ClientSettings.configHolder.markRegion(pixels, offset, 512, plane + 1, x, y);
               }
            }

            offset += 4;
         }
      }

      // Each channel is 238 plus a random value from -10 to 9, so it falls in 228..247; altColor
      // uses only a random red channel.
      int lineColor = ((int)(Math.random() * 20.0D) - 10 + 238 << 16) + ((int)(Math.random() * 20.0D) - 10 + 238 << 8) + ((int)(Math.random() * 20.0D) - 10 + 238);
      int altColor = (int)(Math.random() * 20.0D) - 10 + 238 << 16;
      Raster2.scratch.clear();

      for(int y = 1; y < 103; ++y) {
         if(guard == -1739012215) {
            throw new IllegalStateException();
         }

         for(int x = 1; x < 103; ++x) {
            if(guard == -1739012215) {
               throw new IllegalStateException();
            }

            if((Collision.flags[plane][x][y] & 24) == 0) {
               if(guard == -1739012215) {
                  return;
               }

               Collision.addTileFlag(plane, x, y, lineColor, altColor, -631136289);
            }

            if(plane < 3) {
               if(guard == -1739012215) {
                  throw new IllegalStateException();
               }

               if((Collision.flags[plane + 1][x][y] & 8) != 0) {
                  if(guard == -1739012215) {
                     throw new IllegalStateException();
                  }

                  Collision.addTileFlag(plane + 1, x, y, lineColor, altColor, 1071180687);
               }
            }
         }
      }

      // The marker count starts over on every rebuild.
      client.markerCount = 0;

      for(int x = 0; x < 104; ++x) {
         for(int y = 0; y < 104; ++y) {
            if(guard == -1739012215) {
               return;
            }

            int packed = ClientSettings.configHolder.getFloorDecorationTag(-991355777 * MarkupUtil.plane, x, y);
            if(packed != 0) {
               if(guard == -1739012215) {
                  throw new IllegalStateException();
               }

               // The decoration id sits in bits 14 to 28 of the tag; a tag of 0 means the tile has
               // no decoration.
               packed = packed >> 14 & '\u7fff';
               // The definition's scaled colorOverride gives the map icon type; a negative type
               // means no marker.
               int type = TileDefinition.getDefinition(packed, -749946159).colorOverride * 107962833;
               if(type >= 0) {
                  int markerX = x;
                  int markerY = y;
                  // Types 22, 29, 34, 36, 46, 47 and 48 stay on their own tile; all other types
                  // are jittered.
                  if(type != 22) {
                     if(guard == -1739012215) {
                        throw new IllegalStateException();
                     }

                     if(type != 29) {
                        if(guard == -1739012215) {
                           throw new IllegalStateException();
                        }

                        if(type != 34) {
                           if(guard == -1739012215) {
                              throw new IllegalStateException();
                           }

                           if(type != 36 && type != 46) {
                              if(guard == -1739012215) {
                                 throw new IllegalStateException();
                              }

                              if(type != 47 && type != 48) {
                                 if(guard == -1739012215) {
                                    throw new IllegalStateException();
                                 }

                                 int[][] grid = client.planeScenes[MarkupUtil.plane * -991355777].flags;

                                 // Nudges the marker randomly by up to a few unblocked tiles
                                 for(int attempt = 0; attempt < 10; ++attempt) {
                                    if(guard == -1739012215) {
                                       return;
                                    }

                                    // Ten tries, each picking one of four directions. A step is
                                    // taken only inside 0..103, within 3 tiles of the start, and
                                    // when the grid cell ahead has none of that direction's mask
                                    // bits, so a marker ends at most 3 tiles from its tile on each
                                    // axis.
                                    int direction = (int)(Math.random() * 4.0D);
                                    if(direction == 0) {
                                       if(guard == -1739012215) {
                                          return;
                                       }

                                       if(markerX > 0) {
                                          if(guard == -1739012215) {
                                             throw new IllegalStateException();
                                          }

                                          if(markerX > x - 3) {
                                             if(guard == -1739012215) {
                                                return;
                                             }

                                             if((grid[markerX - 1][markerY] & 0x12c0108) == 0) {
                                                if(guard == -1739012215) {
                                                   throw new IllegalStateException();
                                                }

                                                --markerX;
                                             }
                                          }
                                       }
                                    }

                                    if(direction == 1) {
                                       if(guard == -1739012215) {
                                          throw new IllegalStateException();
                                       }

                                       if(markerX < 103) {
                                          if(guard == -1739012215) {
                                             return;
                                          }

                                          if(markerX < 3 + x) {
                                             if(guard == -1739012215) {
                                                return;
                                             }

                                             if((grid[markerX + 1][markerY] & 0x12c0180) == 0) {
                                                if(guard == -1739012215) {
                                                   throw new IllegalStateException();
                                                }

                                                ++markerX;
                                             }
                                          }
                                       }
                                    }

                                    if(direction == 2 && markerY > 0 && markerY > y - 3 && (grid[markerX][markerY - 1] & 0x12c0102) == 0) {
                                       if(guard == -1739012215) {
                                          throw new IllegalStateException();
                                       }

                                       --markerY;
                                    }

                                    if(direction == 3) {
                                       if(guard == -1739012215) {
                                          throw new IllegalStateException();
                                       }

                                       if(markerY < 103) {
                                          if(guard == -1739012215) {
                                             throw new IllegalStateException();
                                          }

                                          if(markerY < 3 + y && (grid[markerX][markerY + 1] & 0x12c0120) == 0) {
                                             if(guard == -1739012215) {
                                                throw new IllegalStateException();
                                             }

                                             ++markerY;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }

                  // The marker's icon and final tile go into three parallel arrays at the same
                  // index before the count advances.
                  client.spellIcons[client.markerCount * 1260429413] = SpriteCache.mapIcons[type];
                  client.objectTileXs[client.markerCount * 1260429413] = markerX;
                  client.tileYs[client.markerCount * 1260429413] = markerY;
                  client.markerCount -= 288288403;
               }
            }
         }
      }

      // Pixels are flushed once, after every marker has been collected.
      SequencedObject.frameBuffer.flushPixels((byte)3);
   }

   SceneLoader() {}

   static int[] heights;
   String previousName;
   boolean priorityFlag;
   int rank;
   boolean secondaryFlag;
   int world;
}
