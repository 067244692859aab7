/**
 * Definitions cached by id and read from group 8 of an archive. Each holds a model id, a separator
 * char, a label and flags, plus a key table paired either with strings (opcode 5) or with ints
 * (opcode 6). load and getDefinition both check the cache first, then decode the archive file with
 * check 8 and cache the result. The class also turns SpriteDecoder's shared static output into a
 * Model. applyState applies one client setting, chosen by the type stored in its ConfigDefinition,
 * which getConfig fetches from the same cache as ConfigDefinition.load.
 */
public class ObjectDefinition4 extends BaseCanvas {
   public static final int initialSize = 37;
   public int modelId = 0;
   public String label = "null";
   public char separator;
   static final int slotCount = 52;
   public static final int limit = 101;
   public int count = 0;
   public int[] keys;
   public int[] values;
   public String[] strings;
   static final int maxCapacity = 1536;
   public int flags = 0;
   public static FileArchive archive;
   static String tag;
   public static final int cacheSize = 200;
   static LruCache cache = new LruCache(64);

   /**
    * Reads opcode bytes until a 0. At the end, check must be 8 or an IllegalStateException is
    * thrown; both loaders in this class pass 8.
    */
   void decode(ByteBuffer buffer, byte check) {
      while (true) {
         int opcode = buffer.readUnsignedByte5(974513364);
         if (opcode == 0) {
            if (check != 8) {
               throw new IllegalStateException();
            }

            return;
         }

         this.decodeOpcode(buffer, opcode, -290084261);
      }
   }

   /**
    * Byte layout per opcode: 1 is an unsigned byte, 2 is a byte taken as a char, 3 is a C string,
    * 4 is an int. 5 is a u16 count followed by that many (int, C string) pairs, and 6 is a u16
    * count followed by that many (int, int) pairs. decode passes -290084261, which is above
    * -547479375, so none of the guard branches throw or return on that path.
    */
   void decodeOpcode(ByteBuffer buffer, int opcode, int guard) {
      if (opcode == 1) {
         if (guard <= -547479375) {
            throw new IllegalStateException();
         }

         this.modelId = buffer.readUnsignedByte5(-360558576) * -314847969;
      } else if (opcode == 2) {
         if (guard <= -547479375) {
            throw new IllegalStateException();
         }

         this.separator = (char)buffer.readUnsignedByte5(-183645376);
      } else if (opcode == 3) {
         if (guard <= -547479375) {
            throw new IllegalStateException();
         }

         this.label = buffer.readCString5(-161725864);
      } else if (opcode == 4) {
         // Opcode 4 has no guard check at all.
         this.flags = buffer.readInt6((byte) -103) * 694753355;
      } else if (opcode == 5) {
         if (guard <= -547479375) {
            return;
         }

         this.count = buffer.readUnsignedShort((byte) 0) * 927411341;
         // Opcode 5 replaces keys and strings but leaves values as it was: null, or the array from
         // an earlier opcode 6.
         this.keys = new int[this.count * 2053666373];
         this.strings = new String[this.count * 2053666373];

         for(int index = 0; index < this.count * 2053666373; ++index) {
            this.keys[index] = buffer.readInt6((byte) -38);
            this.strings[index] = buffer.readCString5(-111335284);
         }
      } else if (opcode == 6) {
         if (guard <= -547479375) {
            throw new IllegalStateException();
         }

         this.count = buffer.readUnsignedShort((byte) 0) * 927411341;
         // Opcode 6 replaces keys and values and leaves strings untouched, so which companion
         // array matches keys depends on which table opcode came last.
         this.keys = new int[this.count * 2053666373];
         this.values = new int[this.count * 2053666373];

         for(int index = 0; index < this.count * 2053666373; ++index) {
            if (guard <= -547479375) {
               throw new IllegalStateException();
            }

            this.keys[index] = buffer.readInt6((byte) -56);
            this.values[index] = buffer.readInt6((byte) -114);
         }
      }

   }

   public static ObjectDefinition4 load(int id) {
      // When the file is absent, the cached default has label "null", zero counts and null tables.
      ObjectDefinition4 definition = (ObjectDefinition4)cache.get(id);
      if (definition != null) {
         return definition;
      } else {
         byte[] data = archive.getFile(8, id, 2117767030);
         definition = new ObjectDefinition4();
         if (data != null) {
            definition.decode(new ByteBuffer(data), (byte) 8);
         }

         cache.put(definition, id);
         return definition;
      }
   }

   /**
    * Returns null when decodeIfPresent reports failure. Otherwise only frame 0 of the decoded data
    * is turned into the result.
    */
   public static Model loadSprite(FileArchive spriteArchive, int group, int file, byte guard) {
      if (!SpriteDecoder.decodeIfPresent(spriteArchive, group, file)) {
         // With guard 2 a failed decode throws instead of returning null.
         if (guard == 2) {
            throw new IllegalStateException();
         } else {
            return null;
         }
      } else {
         Model sprite = new Model();
         // The full canvas size comes from ActorRegistry.sheetWidth and SpriteDecoder.fileFlags,
         // and the frame height from SceneLoader.heightCache[0].
         sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
         sprite.fullHeight = SpriteDecoder.fileFlags * -1009149759;
         sprite.xOffset = SpriteDecoder.xOffsets[0];
         sprite.yOffset = SpriteDecoder.yOffsets[0];
         sprite.width = SpriteDecoder.widths[0];
         sprite.height = SceneLoader.heightCache[0];
         int pixelCount = sprite.width * sprite.height;
         byte[] indices = SpriteDecoder.pixelData[0];
         sprite.pixels = new int[pixelCount];

         // Resolve palette indices into colour values
         for(int index = 0; index < pixelCount; ++index) {
            // Masking with 255 makes a palette index out of the unsigned byte, so byte -1 reads
            // entry 255 rather than a negative index. A 16 by 8 frame fills 128 entries.
            sprite.pixels[index] = SpriteDecoder.palette[indices[index] & 255];
         }

         // The decoder's shared arrays are released after use, so each call needs a fresh
         // successful decodeIfPresent. The Model keeps its own new pixels array.
         SpriteDecoder.xOffsets = null;
         SpriteDecoder.yOffsets = null;
         SpriteDecoder.widths = null;
         SceneLoader.heightCache = null;
         SpriteDecoder.palette = null;
         SpriteDecoder.pixelData = (byte[][])null;
         return sprite;
      }
   }

   public static ObjectDefinition4 getDefinition(int id) {
      // Same path as load, with the same cached default for a missing file.
      ObjectDefinition4 definition = (ObjectDefinition4)cache.get(id);
      if (definition != null) {
         return definition;
      } else {
         byte[] data = archive.getFile(8, id, 1929694924);
         definition = new ObjectDefinition4();
         if (data != null) {
            definition.decode(new ByteBuffer(data), (byte) 8);
         }

         cache.put(definition, id);
         return definition;
      }
   }

   ObjectDefinition4() {
   }

   /**
    * Reads the same byte layout per opcode as decodeOpcode, so the buffer advances identically,
    * but without any guard checks.
    */
   void decodeFields(ByteBuffer buffer, int opcode) {
      if (opcode == 1) {
         this.modelId = buffer.readUnsignedByte5(345762772) * 1706236952;
      } else if (opcode == 2) {
         this.separator = (char)buffer.readUnsignedByte5(-245997389);
      } else if (opcode == 3) {
         this.label = buffer.readCString5(1531071958);
      } else if (opcode == 4) {
         this.flags = buffer.readInt6((byte) -35) * 450542512;
      } else if (opcode == 5) {
         this.count = buffer.readUnsignedShort((byte) 0) * 927411341;
         this.keys = new int[345958608 * this.count];
         this.strings = new String[this.count * 2053666373];

         for(int index = 0; index < -1029542504 * this.count; ++index) {
            this.keys[index] = buffer.readInt6((byte) -71);
            this.strings[index] = buffer.readCString5(1715028357);
         }
      } else if (opcode == 6) {
         this.count = buffer.readUnsignedShort((byte) 0) * 1618725098;
         this.keys = new int[this.count * -1678199942];
         this.values = new int[this.count * -300975589];

         for(int index = 0; index < this.count * -1265298952; ++index) {
            this.keys[index] = buffer.readInt6((byte) -112);
            this.values[index] = buffer.readInt6((byte) -110);
         }
      }

   }

   /**
    * Refreshes every scene effect that has a locDef. It then applies the setting settingId to
    * client state, chosen by its config type and using VarBits.varps[settingId] as the value.
    */
   static final void applyState(int settingId, int guard) {
      // The invalidation happens before the effect definitions are refreshed. Only effects with a
      // locDef are refreshed.
      ErrorReporter.invalidate(-884018659);

      for(SceneEffect effect = (SceneEffect)SceneEffect.spriteList.first(); effect != null; effect = (SceneEffect)SceneEffect.spriteList.next()) {
         if (guard == -2028588068) {
            throw new IllegalStateException();
         }

         if (effect.locDef != null) {
            effect.refreshDefinition((byte) -11);
         }
      }

      // A setting with no config file decodes to value 0, which gives type 0, and type 0 changes
      // nothing beyond the refresh above.
      int type = getConfig(settingId, -2143080955).value * 159154665;
      if (type == 0) {
         if (guard == -2028588068) {
            return;
         }
      } else {
         // The varp value is read only for non-zero types. Types 2, 7, 8 and any type above 10
         // match no branch below.
         int value = VarBits.varps[settingId];
         if (type == 1) {
            if (guard == -2028588068) {
               return;
            }

            // Values 1 to 4 set brightness and opacity to 0.9, 0.8, 0.7 and 0.6. Any other value
            // leaves them as they are, but the display is refreshed for every type-1 value.
            if (value == 1) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               SineTable.setBrightness(0.9D);
               SineTable.table.setOpacity(0.9D);
            }

            if (value == 2) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               SineTable.setBrightness(0.8D);
               SineTable.table.setOpacity(0.8D);
            }

            if (value == 3) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               SineTable.setBrightness(0.7D);
               SineTable.table.setOpacity(0.7D);
            }

            if (value == 4) {
               SineTable.setBrightness(0.6D);
               SineTable.table.setOpacity(0.6D);
            }

            DisplayRefresher.refresh(-1361575225);
         }

         int volume;
         if (type == 3) {
            if (guard == -2028588068) {
               throw new IllegalStateException();
            }

            // Music volume for values 0 to 4 is 255, 192, 128, 64 and 0. Because volume starts at
            // 0, any other value also gives 0.
            volume = 0;
            if (value == 0) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               volume = 255;
            }

            if (value == 1) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               volume = 192;
            }

            if (value == 2) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               volume = 128;
            }

            if (value == 3) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               volume = 64;
            }

            if (value == 4) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               volume = 0;
            }

            // The player is only touched when the level actually differs from the stored music
            // volume.
            if (volume != client.musicVolume * -1356979725) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               trackStart: {
                  // Coming back from silence restarts the current track instead of adjusting the player
                  if (client.musicVolume * -1356979725 == 0) {
                     if (guard == -2028588068) {
                        throw new IllegalStateException();
                     }

                     // With a current song (not -1), the track restarts at the new volume with the
                     // jingle flag cleared, and the stop and volume paths below are skipped.
                     if (client.currentSong * 729636641 != -1) {
                        if (guard == -2028588068) {
                           throw new IllegalStateException();
                        }

                        GameState.playTrack(ArchiveRegistry.trackArchive, client.currentSong * 729636641, 0, volume, false, (short) -27004);
                        client.jinglePlaying = false;
                        break trackStart;
                     }
                  }

                  // Volume 0 stops playback: the channels are reset, the playback state is set and
                  // the archive reference is dropped.
                  if (volume == 0) {
                     if (guard == -2028588068) {
                        throw new IllegalStateException();
                     }

                     GameState.musicPlayer.resetChannels(-127508781);
                     GameState.playbackState = -1149619039;
                     GameState.archive = null;
                     client.jinglePlaying = false;
                  } else if (GameState.playbackState * -105336991 != 0) {
                     if (guard == -2028588068) {
                        throw new IllegalStateException();
                     }

                     WidgetRenderer.trackVolume = volume * 787308573;
                  } else {
                     GameState.musicPlayer.setMasterVolume(volume, 746671883);
                  }
               }

               // Stored on every path, so the next call compares against this level.
               client.musicVolume = volume * 2096586555;
            }
         }

         if (type == 4) {
            if (guard == -2028588068) {
               throw new IllegalStateException();
            }

            // Values 0 to 4 each set a fixed sound-effect volume, and value 4 sets 0. Other values
            // keep the previous volume.
            if (value == 0) {
               client.soundEffectVolume = 392072925;
            }

            if (value == 1) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               client.soundEffectVolume = -1056375520;
            }

            if (value == 2) {
               client.soundEffectVolume = -2135906112;
            }

            if (value == 3) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               client.soundEffectVolume = 1079530592;
            }

            if (value == 4) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               client.soundEffectVolume = 0;
            }
         }

         if (type == 5) {
            if (guard == -2028588068) {
               throw new IllegalStateException();
            }

            // Types 5, 6 and 9 copy the varp value straight into mouse-button mode, chat-effects
            // mode and split-chat mode.
            client.mouseButtonMode = value * 125409115;
         }

         if (type == 6) {
            if (guard == -2028588068) {
               throw new IllegalStateException();
            }

            client.chatEffectsMode = value * 1930573035;
         }

         if (type == 9) {
            if (guard == -2028588068) {
               return;
            }

            client.splitChatMode = value * -810408139;
         }

         if (type == 10) {
            // Type 10 maps values 0 to 4 onto fixed area-sound volumes in the same way as type 4,
            // ending at 0 for value 4.
            if (value == 0) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               client.areaSoundVolume = -1237664707;
            }

            if (value == 1) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               client.areaSoundVolume = 620099872;
            }

            if (value == 2) {
               client.areaSoundVolume = 1845055680;
            }

            if (value == 3) {
               client.areaSoundVolume = -1224955808;
            }

            if (value == 4) {
               if (guard == -2028588068) {
                  throw new IllegalStateException();
               }

               client.areaSoundVolume = 0;
            }
         }

      }
   }

   public static int paddedLength(String text, byte guard) {
      // The guard is unused. For "abc" this returns 5, and a null text throws
      // NullPointerException.
      return text.length() + 2;
   }

   void decodeAll(ByteBuffer buffer) {
      while (true) {
         int opcode = buffer.readUnsignedByte5(301095982);
         if (opcode == 0) {
            return;
         }

         // 1342167781 is above the -547479375 threshold, so decodeOpcode never throws on this
         // path.
         this.decodeOpcode(buffer, opcode, 1342167781);
      }
   }

   public static ConfigDefinition getConfig(int id, int guard) {
      // Same cache and archive as ConfigDefinition.load. When file data exists, guard must be
      // below -1161796742 or the call throws before decoding; applyState passes -2143080955, which
      // is below it. A missing file returns the cached default whatever the guard.
      ConfigDefinition config = (ConfigDefinition)ConfigDefinition.cache.get(id);
      if (config != null) {
         return config;
      } else {
         byte[] data = ConfigDefinition.archive.getFile(16, id, 1840323667);
         config = new ConfigDefinition();
         if (data != null) {
            if (guard >= -1161796742) {
               throw new IllegalStateException();
            }

            config.decode(new ByteBuffer(data), -1707792233);
         }

         ConfigDefinition.cache.put(config, id);
         return config;
      }
   }

}
