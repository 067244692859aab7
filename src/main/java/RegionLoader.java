public class RegionLoader extends BaseCanvas {
   public static FileArchive archive;
   public static LruCache cache = new LruCache(64);
   public static final int maxTiles = 84;
   static final int maxLevels = 68;
   public static char separatorChar;
   static final int tileCount = 87;
   public int count = 0;
   static SocketStream spare;
   static final int mapSize = 256;
   static final int maxIndex = 1006;
   public static final int startIndex = 97;
   public static final int rangeLimit = 160;
   public static final int valueLimit = 195;

   /**
    * Returns null when the plane bits of the override value are 0, when there is no description,
    * or when the description is blank after trimming. A non-blank description is returned
    * untrimmed, so " Oak " keeps its spaces.
    */
   static String getNonBlankName(ObjectDefinition5 definition, int guard) {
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

   /**
    * Only opcode 2, an unsigned short count, carries data.
    */
   void decodeOpcode(ByteBuffer buffer, int opcode, int guard) {
      if (opcode == 2) {
         if (guard == -504096620) {
            throw new IllegalStateException();
         }

         this.count = buffer.readUnsignedShort((byte) 0) * -131710757;
      }

   }

   public void decodeList(ByteBuffer buffer) {
      while (true) {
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

   /**
    * Only tiles with x and y from 0 to 103 are stored, and their settings are reset to 0 first.
    * Within the tile stream, 0 ends it with a generated height and 1 reads an explicit height and
    * ends it. Codes 2 to 49 set an overlay, 50 to 81 set tile settings, and 82 upward set an
    * underlay.
    */
   static final void decodeTile(ByteBuffer buffer, int plane, int x, int y, int baseX, int baseY, int rotation, int guard) {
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

                  Collision.tileSettings[plane][x][y] = 0;

                  while (true) {
                     int opcode = buffer.readUnsignedByte5(-490165334);
                     if (opcode == 0) {
                        // No explicit height: ground level is generated from noise, upper planes sit 240 above
                        if (plane == 0) {
                           if (guard >= 273151174) {
                              throw new IllegalStateException();
                           }

                           int[] heights = Collision.tileHeights[0][x];
                           int tileY = y;
                           int noiseX = baseX + (932731 + x);
                           int noiseY = baseY + (556238 + y);
                           // Three noise samples, each centred on 0 by subtracting 128, are
                           // weighted 1, 1/2 and 1/4, scaled by 0.3 and offset by 35.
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

                           // Height is clamped to 10 to 60 before storing, so ground-plane values
                           // lie between -80 and -480.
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
                        // An explicit height of 1 is treated as 0, so both give a flat -0 offset,
                        // while 2 gives -16.
                        if (explicitHeight == 1) {
                           if (guard >= 273151174) {
                              throw new IllegalStateException();
                           }

                           explicitHeight = 0;
                        }

                        if (plane == 0) {
                           if (guard < 273151174) {
                              Collision.tileHeights[0][x][y] = -explicitHeight * 8;
                           }

                           return;
                        }

                        // Upper planes are relative to the plane below, so plane 0 must be decoded
                        // before plane 1 and so on.
                        Collision.tileHeights[plane][x][y] = Collision.tileHeights[plane - 1][x][y] - explicitHeight * 8;
                        return;
                     }

                     if (opcode <= 49) {
                        if (guard >= 273151174) {
                           throw new IllegalStateException();
                        }

                        Collision.overlayIds[plane][x][y] = buffer.readByte((byte) 51);
                        // The shape is (opcode - 2) / 4 and the rotation is (opcode - 2 +
                        // rotation) & 3. Opcode 7 with rotation 1 gives shape 1 and rotation 2.
                        Collision.overlayShapes[plane][x][y] = (byte)((opcode - 2) / 4);
                        Collision.overlayRotations[plane][x][y] = (byte)(opcode - 2 + rotation & 3);
                     } else if (opcode <= 81) {
                        if (guard >= 273151174) {
                           break;
                        }

                        // Opcode 50 gives setting 1 and opcode 82 gives underlay 1.
                        Collision.tileSettings[plane][x][y] = (byte)(opcode - 49);
                     } else {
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
         // Only opcode 1 and codes 2 to 49 carry a byte, so this loop must match the layout above
         // or later tiles would be misread.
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

   /**
    * Runs under the listener lock. A negative write index releases all 112 keys and empties the
    * queue. Otherwise the 128-slot ring is drained, and the & 127 step wraps index 127 back to 0.
    */
   public static void processInput(int guard) {
      KeyboardBuffer lock;
      synchronized(lock = KeyboardBuffer.instance) {
         KeyboardBuffer.pollCount += 2135644449;
         KeyboardBuffer.readPos = 941640561 * KeyboardBuffer.writePos;
         KeyboardBuffer.newKeyCount = 0;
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
               KeyboardBuffer.eventReadIndex = (1 + KeyboardBuffer.eventReadIndex * -1189420953 & 127) * -118867113;
               // Negative codes mark key releases
               if (keyCode < 0) {
                  // A release is stored as ~code, so -1 clears key 0 and -66 clears key 65.
                  KeyboardBuffer.pressedKeys[~keyCode] = false;
               } else {
                  // A key already held is not added to newKeys again, so only the first press
                  // counts.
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

         KeyboardBuffer.writePos = KeyboardBuffer.charBufferEnd * -786306931;
      }
   }

   /**
    * The same 0-terminated opcode loop used by decodeList, decodeSection and decodeRecords.
    */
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

   void decode(PacketBuffer arg0, short arg1) {
      throw new Error("gap");
   }
   // The region packet's centre chunk: the 104-tile area around it starts 6 chunks lower. The
   // first region after the login takes the client into the game.
   static void loadRegion(int chunkX, int chunkY, int arg2, int arg3, int arg4, int guard) {
      Overlay.offsetX = (chunkX - 6) * 8 * -1416642131;
      MiscUtil.cachedPhase = (chunkY - 6) * 8 * 276023459;
      if(client.gameState * 1553832203 != 30) {
         client.setGameState(30, 307313777);
      }
   }
}
