/**
 * Samples the mouse on a background loop and also holds static client helpers that share no state
 * with the sampler. The run method and the four sampleMouse methods have the same body. Each wakes
 * every 50 ms while running is true. Holding lock, it copies MouseHandler's current cursor
 * position into xSamples and ySamples until 500 pairs are stored. The static helpers read client
 * globals for camera line of sight, minimap drawing, interface options, sprite lookup and keyboard
 * input.
 */
public class MouseRecorder implements Runnable {
   /**
    * Loop condition for every sampling method; once it is false, each loop exits at its next
    * check, after the current 50 ms sleep.
    */
   boolean running = true;
   static byte[][][] tileSettings;
   /**
    * Y coordinates, paired by index with xSamples; both arrays are written only while lock is
    * held.
    */
   int[] ySamples;
   /**
    * Number of stored samples, kept in a scaled form: every read multiplies by -1263217911 and
    * each new sample adds 404138809, so all access must use those two constants; the constructor
    * starts it at 0.
    */
   int sampleCount;
   static final int SAMPLE_LIMIT = 1170;
   protected static int sampleBase;
   static final int MAX_REGION_SIZE = 12;
   /**
    * Monitor held around each check, write and increment of sampleCount, so the bound test, both
    * array writes and the count update happen as one step.
    */
   Object lock;
   static int sampleStep;
   static final int DEFAULT_DEPTH = 3;
   int[] xSamples;
   static final int TILE_SHIFT = 22;
   public static final int FRAME_RATE = 201;

   /**
    * Sleeps 50 ms between passes and stops storing once 500 samples are held, since no shown
    * method lowers sampleCount again.
    */
   public void sampleMouseA() {
      for(; this.running; GameTicker.sleepMillis(50L)) {
         Object monitor = this.lock;
         synchronized(monitor) {
            // The bound 500 equals the array length set in the constructor, so the write index
            // never passes the end of either array.
            if(this.sampleCount * -1263217911 < 500) {
               this.xSamples[this.sampleCount * -1263217911] = MouseHandler.cycleMouseX * 678901617;
               this.ySamples[this.sampleCount * -1263217911] = MouseHandler.cycleMouseY * 1103113847;
               // Advances the count by one sample in its scaled form; it must follow both writes
               // so the X and Y values land at the same index.
               this.sampleCount += 404138809;
            }
         }
      }

   }

   // Walks the tiles between the camera and the local player; returns the current plane
   // if any of them has flag 4 set, otherwise 3.
   static final int findBlockingFlag(byte guard) {
      // When FileCache.preferences.enabledFlag is set, the walk is skipped and the current plane is
      // returned directly. A guard of 8 or less throws on every path of this method.
      if(FileCache.preferences.enabledFlag) {
         if(guard <= 8) {
            throw new IllegalStateException();
         }

         return -991355777 * MarkupUtil.plane;
      } else {
         // Default result when no tile on the walk has flag 4; any hit replaces it with the
         // current plane.
         int plane = 3;
         // The line walk only runs when the scaled camera pitch is under 310; otherwise only the
         // player's own tile is tested below.
         if(-1397185493 * CameraYaw.cameraPitch < 310) {
            if(guard <= 8) {
               throw new IllegalStateException();
            }

            // Shifting right by 7 turns fine coordinates into tile indices at 128 units per tile,
            // e.g. 1000 >> 7 = 7.
            int cameraTileX = Npc.cameraX * 366731217 >> 7;
            int cameraTileY = StringUtils.cameraY * 457464215 >> 7;
            int playerTileX = 807193677 * GameState.localPlayer.screenX >> 7;
            int playerTileY = -250654589 * GameState.localPlayer.screenY >> 7;
            // The camera's own tile is tested as well as every tile the walk steps into.
            if((Collision.flags[MarkupUtil.plane * -991355777][cameraTileX][cameraTileY] & 4) != 0) {
               if(guard <= 8) {
                  throw new IllegalStateException();
               }

               plane = -991355777 * MarkupUtil.plane;
            }

            // deltaX and deltaY are absolute tile distances; the larger one picks the axis that
            // moves once per loop pass.
            int deltaX;
            if(playerTileX > cameraTileX) {
               if(guard <= 8) {
                  throw new IllegalStateException();
               }

               deltaX = playerTileX - cameraTileX;
            } else {
               deltaX = cameraTileX - playerTileX;
            }

            int deltaY;
            if(playerTileY > cameraTileY) {
               if(guard <= 8) {
                  throw new IllegalStateException();
               }

               deltaY = playerTileY - cameraTileY;
            } else {
               deltaY = cameraTileY - playerTileY;
            }

            int step;
            int accumulator;
            // X-major walk: each pass moves one tile in X and a 16.16 fixed-point accumulator
            // decides when Y moves too. With deltaX 4 and deltaY 2, step is 32768 and after each
            // addition the accumulator reads 65536 (Y moves, back to 0), 32768, 65536 (Y moves),
            // 32768, so Y advances twice over four X steps.
            if(deltaX > deltaY) {
               if(guard <= 8) {
                  throw new IllegalStateException();
               }

               step = 65536 * deltaY / deltaX;
               // Starting at half a step centres the Y moves along the line instead of bunching
               // them at one end.
               accumulator = 32768;

               while(playerTileX != cameraTileX) {
                  if(guard <= 8) {
                     throw new IllegalStateException();
                  }

                  if(cameraTileX < playerTileX) {
                     if(guard <= 8) {
                        throw new IllegalStateException();
                     }

                     ++cameraTileX;
                  } else if(cameraTileX > playerTileX) {
                     if(guard <= 8) {
                        throw new IllegalStateException();
                     }

                     --cameraTileX;
                  }

                  if((Collision.flags[MarkupUtil.plane * -991355777][cameraTileX][cameraTileY] & 4) != 0) {
                     if(guard <= 8) {
                        throw new IllegalStateException();
                     }

                     plane = -991355777 * MarkupUtil.plane;
                  }

                  // Adds the fractional Y travel of one X step.
                  accumulator += step;
                  // An overflow of 65536 is one whole tile of Y travel; the tile reached after
                  // moving Y is tested too, so diagonal steps check both cells.
                  if(accumulator >= 65536) {
                     if(guard <= 8) {
                        throw new IllegalStateException();
                     }

                     accumulator -= 65536;
                     if(cameraTileY < playerTileY) {
                        if(guard <= 8) {
                           throw new IllegalStateException();
                        }

                        ++cameraTileY;
                     } else if(cameraTileY > playerTileY) {
                        if(guard <= 8) {
                           throw new IllegalStateException();
                        }

                        --cameraTileY;
                     }

                     if((Collision.flags[MarkupUtil.plane * -991355777][cameraTileX][cameraTileY] & 4) != 0) {
                        if(guard <= 8) {
                           throw new IllegalStateException();
                        }

                        plane = -991355777 * MarkupUtil.plane;
                     }
                  }
               }
            } else if(deltaY > 0) {
               // When deltaX equals deltaY this branch is taken with step 65536, so every Y step
               // also moves X.
               step = 65536 * deltaX / deltaY;
               accumulator = 32768;

               while(playerTileY != cameraTileY) {
                  if(cameraTileY < playerTileY) {
                     ++cameraTileY;
                  } else if(cameraTileY > playerTileY) {
                     if(guard <= 8) {
                        throw new IllegalStateException();
                     }

                     --cameraTileY;
                  }

                  if((Collision.flags[MarkupUtil.plane * -991355777][cameraTileX][cameraTileY] & 4) != 0) {
                     if(guard <= 8) {
                        throw new IllegalStateException();
                     }

                     plane = -991355777 * MarkupUtil.plane;
                  }

                  accumulator += step;
                  if(accumulator >= 65536) {
                     if(guard <= 8) {
                        throw new IllegalStateException();
                     }

                     accumulator -= 65536;
                     if(cameraTileX < playerTileX) {
                        if(guard <= 8) {
                           throw new IllegalStateException();
                        }

                        ++cameraTileX;
                     } else if(cameraTileX > playerTileX) {
                        if(guard <= 8) {
                           throw new IllegalStateException();
                        }

                        --cameraTileX;
                     }

                     if((Collision.flags[MarkupUtil.plane * -991355777][cameraTileX][cameraTileY] & 4) != 0) {
                        if(guard <= 8) {
                           throw new IllegalStateException();
                        }

                        plane = -991355777 * MarkupUtil.plane;
                     }
                  }
               }
            }
         }

         // In this branch the player's own tile is tested whatever the camera pitch.
         if((Collision.flags[MarkupUtil.plane * -991355777][807193677 * GameState.localPlayer.screenX >> 7][GameState.localPlayer.screenY * -250654589 >> 7] & 4) != 0) {
            if(guard <= 8) {
               throw new IllegalStateException();
            }

            plane = MarkupUtil.plane * -991355777;
         }

         return plane;
      }
   }

   public void sampleMouseB() {
      for(; this.running; GameTicker.sleepMillis(50L)) {
         Object monitor = this.lock;
         synchronized(monitor) {
            if(this.sampleCount * -1263217911 < 500) {
               this.xSamples[-1263217911 * this.sampleCount] = 678901617 * MouseHandler.cycleMouseX;
               this.ySamples[this.sampleCount * -1263217911] = 1103113847 * MouseHandler.cycleMouseY;
               this.sampleCount += 404138809;
            }
         }
      }

   }

   /**
    * Returns code points 181 and 402 unchanged and maps every other char through
    * Character.toTitleCase; any guard other than 1 throws unless the char is 181.
    */
   static char toTitleCase(char character, byte guard) {
      if(character != 181) {
         if(guard != 1) {
            throw new IllegalStateException();
         }

         if(character != 402) {
            return Character.toTitleCase(character);
         }

         if(guard != 1) {
            throw new IllegalStateException();
         }
      }

      return character;
   }

   public void sampleMouseC() {
      for(; this.running; GameTicker.sleepMillis(50L)) {
         Object monitor = this.lock;
         synchronized(monitor) {
            if(this.sampleCount * -1263217911 < 500) {
               this.xSamples[-1263217911 * this.sampleCount] = 678901617 * MouseHandler.cycleMouseX;
               this.ySamples[this.sampleCount * -1263217911] = 1103113847 * MouseHandler.cycleMouseY;
               this.sampleCount += 404138809;
            }
         }
      }

   }

   /**
    * Draws sprite at offset (offsetX, offsetY) from the minimap centre, rotated by the camera
    * angle and shrunk by zoom. Nothing is drawn for a null sprite or when the squared distance is
    * over 6400, a radius of 80. The centre point is (baseX + 98, baseY + 79), and the sprite is
    * centred on it by subtracting half its width and height.
    */
   static final void drawMinimapMarker(int baseX, int baseY, int offsetX, int offsetY, Model sprite, int guard) {
      if(sprite == null) {
         if(guard <= -1951467419) {
            throw new IllegalStateException();
         }

      } else {
         // The sum is masked into 0..2047 so it can index SineTable's sine and cosine arrays.
         int angle = 2073315689 * client.cameraRotation + -824266691 * client.cameraOffset & 2047;
         int distanceSquared = offsetY * offsetY + offsetX * offsetX;
         if(distanceSquared > 6400) {
            if(guard <= -1951467419) {
               throw new IllegalStateException();
            }

         } else {
            int sin = SineTable.sine[angle];
            int cos = SineTable.cosine[angle];
            // Both factors are divided by 256 plus the scaled zoom, so a larger zoom pulls markers
            // toward the centre; a scaled zoom of 0 gives a factor of 256/256.
            sin = 256 * sin / (256 + 687975193 * client.cameraZoom);
            cos = cos * 256 / (256 + 687975193 * client.cameraZoom);
            // Fixed-point rotation: the products carry 16 fractional bits, removed by >> 16;
            // rotatedY is subtracted when drawing, so positive values go up the screen.
            int rotatedX = offsetX * cos + sin * offsetY >> 16;
            int rotatedY = offsetY * cos - sin * offsetX >> 16;
            // Markers further out are drawn through the minimap mask
            if(distanceSquared > 2500) {
               if(guard <= -1951467419) {
                  throw new IllegalStateException();
               }

               // Offset (30, 40) has squared distance 2500, which is not over 2500, so it takes
               // drawAt; (30, 41) gives 2581 and takes drawKeyed. Both calls place the sprite at
               // the same screen point.
               sprite.drawKeyed(ByteBuffer.cachedKey, 4 + (rotatedX + (baseX + 94) - sprite.width / 2), baseY + 83 - rotatedY - sprite.height / 2 - 4);
            } else {
               sprite.drawAt(baseX + 94 + rotatedX - sprite.width / 2 + 4, 83 + baseY - rotatedY - sprite.height / 2 - 4);
            }

         }
      }
   }

   public void sampleMouseD() {
      for(; this.running; GameTicker.sleepMillis(50L)) {
         Object monitor = this.lock;
         synchronized(monitor) {
            if(this.sampleCount * -1263217911 < 500) {
               this.xSamples[-1263217911 * this.sampleCount] = 678901617 * MouseHandler.cycleMouseX;
               this.ySamples[this.sampleCount * -1263217911] = 1103113847 * MouseHandler.cycleMouseY;
               this.sampleCount += 404138809;
            }
         }
      }

   }

   /**
    * Returns the option string at index for component, or null. It returns null early only when
    * RangeCheck rejects index against the override value and no actionListener is set; otherwise
    * the options array decides. An entry that is null, blank after trim or past the array end
    * gives null. Any guard other than -738106607 throws on every path except the one where options
    * is null.
    */
   static String getOptionText(ObjectDefinition5 component, int index, int guard) {
      if(!RangeCheck.checkRange(RegionLoader2.getOverrideValue(component, -803621957), index, (byte)-64) && component.actionListener == null) {
         if(guard != -738106607) {
            throw new IllegalStateException();
         }

         return null;
      }

      if(component.options != null) {
         if(guard != -738106607) {
            throw new IllegalStateException();
         }

         if(component.options.length > index) {
            if(guard != -738106607) {
               throw new IllegalStateException();
            }

            if(component.options[index] != null) {
               if(guard != -738106607) {
                  throw new IllegalStateException();
               }

               // trim is used only for the emptiness test, so leading and trailing spaces stay in
               // the returned text.
               if(component.options[index].trim().length() != 0) {
                  return component.options[index];
               }

               if(guard != -738106607) {
                  throw new IllegalStateException();
               }
            }
         }
      }

      return null;
   }

   /**
    * Clears Widget.cache; the guard argument is not read.
    */
   public static void refreshCaches(int guard) {
      Widget.cache.clear();
   }

   /**
    * Runnable entry point; it runs on whichever thread starts this object and returns once running
    * is false.
    */
   public void run() {
      for(; this.running; GameTicker.sleepMillis(50L)) {
         Object monitor = this.lock;
         synchronized(monitor) {
            if(this.sampleCount * -1263217911 < 500) {
               this.xSamples[-1263217911 * this.sampleCount] = 678901617 * MouseHandler.cycleMouseX;
               this.ySamples[this.sampleCount * -1263217911] = 1103113847 * MouseHandler.cycleMouseY;
               this.sampleCount += 404138809;
            }
         }
      }

   }

   /**
    * Resolves the group by name, then the file by name within that group, then loads the sprite
    * from both ids; the group lookup must come first because the file lookup takes its id.
    */
   public static IndexedSprite loadArchiveEntry(FileArchive archive, String groupName, String fileName, int guard) {
      int groupId = archive.getGroupId(groupName, -2017791356);
      int fileId = archive.getFileId(groupId, fileName, 219522692);
      IndexedSprite sprite = SequencedObject.loadIndexedSprite(archive, groupId, fileId, -678725598);
      return sprite;
   }

   /**
    * Starts with no samples and arrays of 500, the same bound the sampling loops check, so
    * capacity and that bound must change together.
    */
   MouseRecorder() {
      this.lock = new Object();
      this.sampleCount = 0;
      this.xSamples = new int[500];
      this.ySamples = new int[500];
   }

   /**
    * Takes one key event from a 128-slot circular buffer into LocDefinition.keyCode and RegionLoader.typedChar. Returns
    * false when the read and write positions match, meaning the buffer is empty. If the buffer is
    * empty and guard is 521683603 or less, it throws instead.
    */
   public static final boolean nextKeyEvent(int guard) {
      KeyboardBuffer monitor = KeyboardBuffer.instance;
      // Holding the buffer's monitor keeps the position compare, both slot reads and the advance
      // as one step.
      synchronized(monitor) {
         if(174576303 * KeyboardBuffer.writePos != 976334879 * KeyboardBuffer.readPos) {
            // keyCode and typedChar are read from the same slot, so together they describe one
            // event.
            LocDefinition.keyCode = 590910587 * KeyboardBuffer.keyCodes[976334879 * KeyboardBuffer.readPos];
            RegionLoader.typedChar = KeyboardBuffer.keyChars[KeyboardBuffer.readPos * 976334879];
            // Advances the read position by one and wraps it with & 127, so slot 127 is followed
            // by 0; the result is stored back in scaled form.
            KeyboardBuffer.readPos = (KeyboardBuffer.readPos * 976334879 + 1 & 127) * 168938463;
            return true;
         } else {
            if(guard <= 521683603) {
               throw new IllegalStateException();
            }

            return false;
         }
      }
   }

   static int baseY;
}
