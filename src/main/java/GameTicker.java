/*
 * Advances the client by one game tick. processTick handles up to 100 server packets, encodes
 * buffered mouse samples, clicks, keystrokes and camera changes into client.outBuffer, and updates
 * sounds, entity timers, item drags, the widget script queues, the scripted camera and the jitter
 * values. It then hands the whole buffer to Session.sharedHolder in one flush. The tick stops
 * early on a forced disconnect, a timeout counter, or a gameState other than 30. Many numeric
 * fields are read and written through fixed multipliers. clearCaches empties KitDefinition.cache
 * among many others, and loadDefinition fills that cache again from the archive.
 */
import java.io.IOException;
import java.math.BigInteger;

public class GameTicker {
   static Model cachedStream;
   static BigInteger rsaModulus;
   static final int mapSizeX = 46;
   /**
    * rsaExponent parses hexadecimal 10001, the value 65537. rsaModulus is assigned from a hex
    * string in the static block below, so both are set once the class has been initialized.
    */
   static BigInteger rsaExponent = new BigInteger("10001", 16);
   static final int mapSizeY = 49;
   static final int mapSizeZ = 37;
   static int[] terrainGroupIds;

   static {
      rsaModulus = new BigInteger("a59d3ebdf06953fd733308d34d3efae29da39270e3d74483ed3e8b57758b53515e3acb4a233a5a4fd1210ee615caa57e1c773a60994afd9b98be589819dcd99d", 16);
   }

   /**
    * Always throws, so no instance can be constructed and the class is used only through its
    * static members.
    */
   GameTicker() throws Throwable {
      throw new Error();
   }

   /**
    * Callers must pass guard -1206293483. For any other value the checks throw
    * IllegalStateException or IllegalMonitorStateException, or in some branches return without a
    * word, which can leave the tick partly applied. Numeric state is read as a field times a fixed
    * constant and stored as a value times another constant, so the limits below apply to that
    * product and not to the raw int.
    */
   static final void processTick(int guard) {
      // qValue and logoutTimer each get a fixed step on every tick while their read value is above
      // the threshold in the test, 1 and 0 respectively.
      if(client.qValue * -896243293 > 1) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.qValue += 98168309;
      }

      if(client.logoutTimer * -1112357593 > 0) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.logoutTimer += 560833897;
      }

      // A pending forced disconnect is consumed here, so resetLogin runs once for it. Nothing else
      // in the tick happens, including the flush of outBuffer at the end.
      if(client.forceDisconnect) {
         client.forceDisconnect = false;
         GameUtil.resetLogin((byte)-1);
         return;
      }

      // At most 100 packets are handled per tick, which bounds the work a burst of incoming data
      // adds to one tick. The loop also stops at the first processServerPacket call that returns
      // false, leaving any further data for the next tick.
      int packetCount = 0;
      while(packetCount < 100) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         if(SceneEffect.processServerPacket((byte)61)) {
            ++packetCount;
            continue;
         }

         if(guard != -1206293483) {
            throw new IllegalStateException();
         }
         break;
      }

      // Everything below requires gameState 30. In any other state the tick ends after packet
      // handling, and whatever is already in outBuffer stays there until a later flush.
      if(client.gameState * 1553832203 != 30) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }
         return;
      }

      // Anything runReflectionQueue writes to outBuffer comes before the input packets built below
      // and leaves in the same flush.
      MarkupUtil.runReflectionQueue(client.outBuffer, 57, -177197981);
      // The lock is held for the whole read-and-compact step, so sampleCount, xSamples and
      // ySamples change together with respect to any code that synchronizes on the same object.
      Object lock = client.loginPanel.lock;

      synchronized(lock) {
         recording: {
            // With enabledFlag off, the buffered samples are discarded rather than sent (the else
            // branch sets sampleCount to 0).
            if(client.enabledFlag) {
               if(guard != -1206293483) {
                  throw new IllegalMonitorStateException();
               }

               // With no click this cycle, samples are held back until at least 40 have built up.
               // A click sends whatever is buffered, even a single sample.
               if(MouseHandler.cycleClickButton * -296184787 == 0) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  if(client.loginPanel.sampleCount * -1263217911 < 40) {
                     break recording;
                  }

                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }
               }

               // Opcode 65 is followed by a one-byte length placeholder. startPosition marks where
               // the payload begins, and writeLengthByte fills in the payload size after the
               // samples are written.
               client.outBuffer.writeOpcode(65, -1710317388);
               client.outBuffer.writeByte(0, 1579973966);
               int startPosition = client.outBuffer.position * -893670275;
               int processed = 0;
               int index = 0;

               while(index < client.loginPanel.sampleCount * -1263217911) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  // A sample is encoded only while the payload is under 240 bytes. The largest
                  // form is 4 bytes, so the payload never exceeds 243 and always fits its one-byte
                  // length. Samples that don't fit stay buffered for the next send.
                  if(client.outBuffer.position * -893670275 - startPosition < 240) {
                     ++processed;
                     // Both coordinates are clamped, y to 0..502 and x to 0..764, before packing.
                     // This matches the 765 by 503 area that dispatchWidgetAction is given later
                     // in the tick.
                     int y = client.loginPanel.ySamples[index];
                     if(y < 0) {
                        y = 0;
                     } else if(y > 502) {
                        if(guard != -1206293483) {
                           throw new IllegalStateException();
                        }

                        y = 502;
                     }

                     int x = client.loginPanel.xSamples[index];
                     if(x < 0) {
                        if(guard != -1206293483) {
                           throw new IllegalStateException();
                        }

                        x = 0;
                     } else if(x > 764) {
                        if(guard != -1206293483) {
                           throw new IllegalStateException();
                        }

                        x = 764;
                     }

                     // Row-major packing gives each clamped point its own value. The largest is
                     // 764 + 502 * 765 = 384794, which is under 524287, so every point fits in 19
                     // bits. For example, x 100 and y 10 give 7750.
                     int packed = x + y * 765;
                     // Only a sample whose raw x and y are both -1 gets 524287. That is the
                     // largest 19-bit value, and no clamped point can produce it. x and y are set
                     // to -1 as well, so the following sample is compared against -1, -1.
                     if(client.loginPanel.ySamples[index] == -1) {
                        if(guard != -1206293483) {
                           throw new IllegalStateException();
                        }

                        if(client.loginPanel.xSamples[index] == -1) {
                           if(guard != -1206293483) {
                              throw new IllegalMonitorStateException();
                           }

                           x = -1;
                           y = -1;
                           packed = 524287;
                        }
                     }

                     encode: {
                        // A sample equal to the last one sent writes nothing. It only advances the
                        // repeat count kept in authSalt, and only while that count reads below
                        // 2047. The count goes out with the next differing sample and is reset to
                        // 0 after every write.
                        if(x == client.lastMouseX * -1607280005 && y == client.authSeed * 580423327) {
                           if(guard != -1206293483) {
                              throw new IllegalStateException();
                           }

                           if(client.authSalt * 1755273319 < 2047) {
                              if(guard != -1206293483) {
                                 throw new IllegalStateException();
                              }

                              client.authSalt += 450511703;
                           }
                        } else {
                           int dx = x - client.lastMouseX * -1607280005;
                           client.lastMouseX = x * 6091955;
                           int dy = y - client.authSeed * 580423327;
                           client.authSeed = y * 1153109343;
                           // Small moves use a 2-byte form. This needs a repeat count below 8 and
                           // dx, dy each in -32..31. Both deltas are offset by 32 into 6 bits
                           // each, and the count sits from bit 12, so bit 15 is always clear.
                           // Example: count 3, dx -2 and dy 5 give 3 * 4096 + 30 * 64 + 37 =
                           // 14245.
                           if(client.authSalt * 1755273319 < 8) {
                              if(guard != -1206293483) {
                                 throw new IllegalStateException();
                              }

                              if(dx >= -32) {
                                 if(guard != -1206293483) {
                                    throw new IllegalMonitorStateException();
                                 }

                                 if(dx <= 31 && dy >= -32) {
                                    if(guard != -1206293483) {
                                       throw new IllegalStateException();
                                    }

                                    if(dy <= 31) {
                                       if(guard != -1206293483) {
                                          throw new IllegalStateException();
                                       }

                                       dx += 32;
                                       dy += 32;
                                       client.outBuffer.writeShort((client.authSalt * 1755273319 << 12) + (dx << 6) + dy, (byte)43);
                                       client.authSalt = 0;
                                       break encode;
                                    }
                                 }
                              }
                           }

                           // Larger moves send the absolute packed point. With a count below 8, a
                           // 3-byte value sets bit 23 and places the count from bit 19, so its top
                           // two bits read 10. For example, count 2 and packed 7750 give 8388608 +
                           // 1048576 + 7750 = 9444934. Otherwise a 4-byte value adds count << 19
                           // to -1073741824, so its top two bits read 11 and bits 19 to 29 hold
                           // counts up to 2047. The leading bits tell the three forms apart.
                           if(client.authSalt * 1755273319 < 8) {
                              client.outBuffer.writeMedium(packed + (8388608 + (client.authSalt * 1755273319 << 19)), 1988454520);
                              client.authSalt = 0;
                           } else {
                              client.outBuffer.writeInt(packed + ((client.authSalt * 1755273319 << 19) - 1073741824), 1990250504);
                              client.authSalt = 0;
                           }
                        }
                     }

                     ++index;
                     continue;
                  }

                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }
                  break;
               }

               // The payload length is the number of bytes written since startPosition, and it
               // goes into the placeholder byte written after opcode 65.
               client.outBuffer.writeLengthByte(client.outBuffer.position * -893670275 - startPosition, (byte)39);
               // When every buffered sample was sent, the count is cleared. Otherwise sampleCount
               // is first adjusted for the processed samples, and then the unsent tail is copied
               // down to index 0. The copy loop's bound relies on that adjusted count, and the
               // next send resumes with the oldest unsent sample.
               if(processed >= client.loginPanel.sampleCount * -1263217911) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  client.loginPanel.sampleCount = 0;
               } else {
                  client.loginPanel.sampleCount -= processed * 404138809;

                  for(int slot = 0; slot < client.loginPanel.sampleCount * -1263217911; ++slot) {
                     if(guard != -1206293483) {
                        throw new IllegalStateException();
                     }

                     client.loginPanel.xSamples[slot] = client.loginPanel.xSamples[slot + processed];
                     client.loginPanel.ySamples[slot] = client.loginPanel.ySamples[processed + slot];
                  }
               }
            } else {
               client.loginPanel.sampleCount = 0;
            }
         }
      }

      // A click recorded this cycle is sent as opcode 231 with one 4-byte value. It holds the time
      // since the last click packet divided by 50 in bits 20 and up, the button flag in bit 19,
      // and the clamped position in the low 19 bits.
      if(MouseHandler.cycleClickButton * -296184787 != 0) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         // Example: a time difference of 1000 gives 20. A button-2 click at x 100, y 10 then packs
         // as (20 << 20) + (1 << 19) + 7750 = 21503558. Gaps are capped at 4095 so they fit bits
         // 20 to 31.
         long elapsed = (MouseHandler.cycleClickTime * -8244465681528471667L - client.lastPacketTime * 2360219664120534505L) / 50L;
         if(elapsed > 4095L) {
            if(guard != -1206293483) {
               return;
            }

            elapsed = 4095L;
         }

         // lastPacketTime is updated only when a click packet is built, so the next gap is
         // measured from this click.
         client.lastPacketTime = -5584479363458678267L * MouseHandler.cycleClickTime;
         int clickY = MouseHandler.cycleClickY * -906401401;
         if(clickY < 0) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            clickY = 0;
         } else if(clickY > 502) {
            clickY = 502;
         }

         int clickX = MouseHandler.cycleClickX * 978929497;
         if(clickX < 0) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            clickX = 0;
         } else if(clickX > 764) {
            clickX = 764;
         }

         // Uses the same row-major layout as the mouse samples, so the value stays within 19 bits
         // and leaves bit 19 free for the button flag.
         int packedPos = clickY * 765 + clickX;
         int rightClick = 0;
         // Only a cycleClickButton of 2 sets the flag; any other nonzero button sends 0.
         if(MouseHandler.cycleClickButton * -296184787 == 2) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            rightClick = 1;
         }

         int delta = (int)elapsed;
         client.outBuffer.writeOpcode(231, -1710317388);
         client.outBuffer.writeInt(packedPos + ((delta << 20) + (rightClick << 19)), 1979853431);
      }

      // Keystrokes go out as opcode 27 with a 2-byte length placeholder. Each key then adds one
      // byte from newKeys and a 3-byte gap since the previous key. The gap is capped at 16777215,
      // the largest 3-byte value. writeLengthShort fills in the length at the end.
      if(KeyboardBuffer.newKeyCount * 59562849 > 0) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.outBuffer.writeOpcode(27, -1710317388);
         client.outBuffer.writeShort(0, (byte)45);
         int startPosition = client.outBuffer.position * -893670275;
         // currentTime is read once before the loop, and lastKeyTime is rewritten from it on each
         // pass. As a result, every key in the batch is timed against the same instant.
         long currentTime = EntityKind.nextMonotonicTime(-1066363926);

         for(int index = 0; index < KeyboardBuffer.newKeyCount * 59562849; ++index) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            long elapsed = currentTime - client.lastKeyTime * 6557327555746464503L;
            if(elapsed > 16777215L) {
               elapsed = 16777215L;
            }

            client.lastKeyTime = -1274988377316565305L * currentTime;
            client.outBuffer.writeByteAdd128B(KeyboardBuffer.newKeys[index], -1808354563);
            client.outBuffer.writeMedium3((int)elapsed, 648527261);
         }

         client.outBuffer.writeLengthShort(client.outBuffer.position * -893670275 - startPosition, -2063943655);
      }

      // fhTimer is stepped each tick while it reads above 0, and it gates how often the camera
      // packet below may be sent.
      if(client.fhTimer * -1126483517 > 0) {
         client.fhTimer -= 958168811;
      }

      // arrow keys move the camera
      if(!KeyboardBuffer.pressedKeys[96]) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         if(!KeyboardBuffer.pressedKeys[97]) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            if(!KeyboardBuffer.pressedKeys[98]) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               if(KeyboardBuffer.pressedKeys[99]) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  client.cameraMoved = true;
               }
            } else {
               client.cameraMoved = true;
            }
         } else {
            client.cameraMoved = true;
         }
      } else {
         client.cameraMoved = true;
      }

      // Any of pressedKeys 96 to 99 sets cameraMoved, and it stays set until a packet goes out. A
      // move made while fhTimer is still running is therefore sent late rather than lost. Opcode
      // 118 carries cameraHeight and then cameraRotation, and fhTimer is reloaded to start the
      // next wait.
      if(client.cameraMoved) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         if(client.fhTimer * -1126483517 <= 0) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            client.fhTimer = 1983507036;
            client.cameraMoved = false;
            client.outBuffer.writeOpcode(118, -1710317388);
            client.outBuffer.writeShortAdd128(client.cameraHeight * -574962643, 65408);
            client.outBuffer.writeShortMixed(client.cameraRotation * 2073315689, (short)6601);
         }
      }

      // Opcode 136 goes out only when debugEnabled differs from the state recorded in
      // cursorOverWorld: 1 on a change to enabled, 0 on a change to disabled. While the state
      // stays the same, nothing is sent.
      if(InputFlags.debugEnabled) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         if(!client.cursorOverWorld) {
            client.cursorOverWorld = true;
            client.outBuffer.writeOpcode(136, -1710317388);
            client.outBuffer.writeByte(1, -1284967836);
         }
      }

      if(!InputFlags.debugEnabled) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         if(client.cursorOverWorld) {
            client.cursorOverWorld = false;
            client.outBuffer.writeOpcode(136, -1710317388);
            client.outBuffer.writeByte(0, -767763126);
         }
      }

      // gameState is checked again after updateClientState, so the world, sound and entity steps
      // below never run unless it still reads 30.
      EntryLoader.updateClientState((short)12030);
      if(client.gameState * 1553832203 != 30) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }
         return;
      }

      WorldUpdater.update((short)-21345);

      // Each queued sound's delay drops by one per tick. An entry whose delay falls below -10 is
      // removed: soundEffectCount is adjusted first, then the five parallel arrays shift down one
      // slot. index is stepped back so the entry moved into this slot is checked in the same pass.
      for(int index = 0; index < client.soundEffectCount * 2125687497; ++index) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         --client.soundDelays[index];
         if(client.soundDelays[index] < -10) {
            client.soundEffectCount += 301281415;

            for(int slot = index; slot < client.soundEffectCount * 2125687497; ++slot) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               client.soundIds[slot] = client.soundIds[1 + slot];
               client.soundEffects[slot] = client.soundEffects[1 + slot];
               client.soundLoops[slot] = client.soundLoops[slot + 1];
               client.soundDelays[slot] = client.soundDelays[1 + slot];
               client.soundPositions[slot] = client.soundPositions[slot + 1];
            }

            --index;
         } else {
            // Tracks are loaded on first use. While loadTrack returns null the entry is retried on
            // later ticks, and it is dropped once its delay passes -10. A loaded track adds
            // takeLoopSlice to the delay before the due check.
            SoundEffect effect = client.soundEffects[index];
            if(effect == null) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               SoundEffect unusedEffect = (SoundEffect)null;
               effect = SoundEffect.loadTrack(SceneSettings.modelSource, client.soundIds[index], 0);
               if(effect == null) {
                  continue;
               }

               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               client.soundDelays[index] += effect.takeLoopSlice();
               client.soundEffects[index] = effect;
            }

            // A delay below 0 means the sound is due. A soundPositions value of 0 plays at
            // soundEffectVolume. Otherwise its bytes give an x from bits 16 to 23, a y from bits 8
            // to 15 and a range in the low byte; each is scaled by 128, and x and y are offset by
            // 64 before being compared with the local player's screenX and screenY.
            if(client.soundDelays[index] < 0) {
               int volume;
               if(client.soundPositions[index] != 0) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  int range = (client.soundPositions[index] & 255) * 128;
                  int distX = (client.soundPositions[index] >> 16 & 255) * 128 + 64 - GameState.localPlayer.screenX * 807193677;
                  if(distX < 0) {
                     if(guard != -1206293483) {
                        throw new IllegalStateException();
                     }

                     distX = -distX;
                  }

                  int distY = 64 + (client.soundPositions[index] >> 8 & 255) * 128 - GameState.localPlayer.screenY * -250654589;
                  if(distY < 0) {
                     if(guard != -1206293483) {
                        throw new IllegalStateException();
                     }

                     distY = -distY;
                  }

                  // Distance is the sum of the absolute offsets minus 128, floored at 0. Volume
                  // falls linearly from full at distance 0 to nothing at the range. Example: a
                  // range byte of 5 gives 640; offsets 200 and 100 give 172; an areaSoundVolume of
                  // 127 then gives 468 * 127 / 640 = 92. Sounds beyond the range skip playback.
                  int distance = distY + distX - 128;
                  if(distance > range) {
                     client.soundDelays[index] = -100;
                     continue;
                  }

                  if(distance < 0) {
                     distance = 0;
                  }

                  volume = (range - distance) * (client.areaSoundVolume * 1914097515) / range;
               } else {
                  volume = client.soundEffectVolume * 1700069643;
               }

               if(volume > 0) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  SampleVoice voice = SampleVoice.createScaled(effect.createSampleCopy().resample(client.resampler), 100, volume);
                  // The voice repeats soundLoops minus 1 times. Every due sound then gets delay
                  // -100, audible or not, so the check below -10 on the next tick removes it.
                  voice.setRepeatCount(client.soundLoops[index] - 1);
                  LocDefinition.sharedStore.addListener(voice);
               }

               client.soundDelays[index] = -100;
            }
         }
      }

      if(client.jinglePlaying) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         // jinglePlaying clears only on a tick where Widget.isReady returns false. The track starts
         // then if music volume is nonzero and a track is set.
         if(!Widget.isReady(-1230743065)) {
            if(client.musicVolume * -1356979725 != 0) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               if(client.currentSong * 729636641 != -1) {
                  GameState.playTrack(ItemDefs.musicArchive, client.currentSong * 729636641, 0, client.musicVolume * -1356979725, false, (short)-27686);
               }
            }

            client.jinglePlaying = false;
         }
      }

      // clientSeed advances on every tick that gets this far. Once it reads above 750 the login is
      // reset and the tick ends without flushing outBuffer.
      client.clientSeed += 2135866797;
      if(client.clientSeed * -1478513115 > 750) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         GameUtil.resetLogin((byte)-1);
         return;
      }

      LevelData.processPending(-2061383414);

      // Walkers step in a fixed order: NPCs first with their definition width, then players with
      // size 1. The player loops start at -1, which maps to slot 2047 in players, so that slot is
      // handled before the indexed ones.
      for(int index = 0; index < client.npcCount * 1131205641; ++index) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         int npcIndex = client.npcIndices[index];
         Npc npc = client.npcs[npcIndex];
         if(npc != null) {
            SequencedObject.stepWalker(npc, npc.definition.width * 66084227, -807157777);
         }
      }

      for(int index = -1; index < client.playerCount * 1360206375; ++index) {
         Entity player = client.players[index == -1 ? 2047 : client.playerIndices[index]];
         if(player != null) {
            SequencedObject.stepWalker(player, 1, -807157777);
         }
      }

      // stepDelay on each player, then on each NPC, is stepped while it reads above 0. The label
      // is cleared on the tick the delay reaches 0.
      for(int index = -1; index < client.playerCount * 1360206375; ++index) {
         int playerIndex;
         if(index == -1) {
            if(guard != -1206293483) {
               return;
            }

            playerIndex = 2047;
         } else {
            playerIndex = client.playerIndices[index];
         }

         Entity player = client.players[playerIndex];
         if(player != null && player.stepDelay * -1946212029 > 0) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            player.stepDelay += 613504149;
            if(player.stepDelay * -1946212029 == 0) {
               if(guard != -1206293483) {
                  return;
               }

               player.label = null;
            }
         }
      }

      for(int index = 0; index < client.npcCount * 1131205641; ++index) {
         if(guard != -1206293483) {
            return;
         }

         int npcIndex = client.npcIndices[index];
         Npc npc = client.npcs[npcIndex];
         if(npc != null && npc.stepDelay * -1946212029 > 0) {
            if(guard != -1206293483) {
               return;
            }

            npc.stepDelay += 613504149;
            if(npc.stepDelay * -1946212029 == 0) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               npc.label = null;
            }
         }
      }

      client.cameraZoom2 += 839190169;
      // While clickMarkerState is nonzero, clickMarkerCycle advances, and the state returns to 0
      // once the cycle reads 400 or more.
      if(client.clickMarkerState * -692699573 != 0) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.clickMarkerCycle -= 727950284;
         if(client.clickMarkerCycle * -1370108199 >= 400) {
            client.clickMarkerState = 0;
         }
      }

      // focusEntity is invalidated and released once actionCycle reads 15 or more. Every drag
      // release below resets actionCycle.
      if(ClientSettings.focusEntity != null) {
         if(guard != -1206293483) {
            return;
         }

         client.actionCycle -= 1579521233;
         if(client.actionCycle * 1198046159 >= 15) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            ArgValidator.invalidate(ClientSettings.focusEntity, (short)-32722);
            ClientSettings.focusEntity = null;
         }
      }

      // While graphicsCache holds the widget being dragged from, that widget is invalidated and
      // dragCycles advances every tick. dragMoved latches once the mouse leaves the box within 5
      // of dragStartX and dragStartY on either axis, and it is not cleared here.
      if(MiscUtil.graphicsCache != null) {
         if(guard != -1206293483) {
            return;
         }

         ArgValidator.invalidate(MiscUtil.graphicsCache, (short)-19358);
         client.dragCycles += 1702091367;
         if(MouseHandler.cycleMouseX * 678901617 <= client.dragStartX * 75926005 + 5) {
            if(guard != -1206293483) {
               return;
            }

            if(MouseHandler.cycleMouseX * 678901617 >= client.dragStartX * 75926005 - 5) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               if(MouseHandler.cycleMouseY * 1103113847 <= client.dragStartY * -1697337023 + 5) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  if(MouseHandler.cycleMouseY * 1103113847 < client.dragStartY * -1697337023 - 5) {
                     client.dragMoved = true;
                  }
               } else {
                  client.dragMoved = true;
               }
            } else {
               client.dragMoved = true;
            }
         } else {
            client.dragMoved = true;
         }

         // A cycleClickState of 0 ends the drag. A drag that moved and ran at least 5 cycles swaps
         // slots; otherwise the release falls through to the menu logic.
         if(MouseHandler.cycleClickState * 766959125 == 0) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            dragRelease: {
               if(client.dragMoved) {
                  if(guard != -1206293483) {
                     return;
                  }

                  if(client.dragCycles * -1932877481 >= 5) {
                     if(guard != -1206293483) {
                        throw new IllegalStateException();
                     }

                     // The item move applies only when the release lands on the same widget and on
                     // a different slot. A long, moved drag that ends anywhere else still leaves
                     // through break dragRelease without running a menu action.
                     if(client.selectedWidget == MiscUtil.graphicsCache) {
                        if(guard != -1206293483) {
                           throw new IllegalStateException();
                        }

                        if(client.dragSourceSlot * 714920483 != client.dragTargetSlot * 468335725) {
                           ObjectDefinition5 widget = MiscUtil.graphicsCache;
                           int insert = 0;
                           // Insert mode needs splitChatMode 1, contentType 206 and an occupied
                           // target slot. An empty target, with slotIds 0 or less, falls back to a
                           // plain swap.
                           if(client.splitChatMode * -717606115 == 1) {
                              if(guard != -1206293483) {
                                 throw new IllegalStateException();
                              }

                              if(widget.contentType * -1684269363 == 206) {
                                 if(guard != -1206293483) {
                                    throw new IllegalStateException();
                                 }

                                 insert = 1;
                              }
                           }

                           if(widget.slotIds[client.dragTargetSlot * 468335725] <= 0) {
                              if(guard != -1206293483) {
                                 throw new IllegalStateException();
                              }

                              insert = 0;
                           }

                           // There are three moves. With bit 29 of the override value set, the
                           // source item is copied into the target and the source is emptied. In
                           // insert mode the item travels by adjacent swaps; for example, from 2
                           // to 5 it swaps 3 with 2, 4 with 3 and 5 with 4, shifting items 3 to 5
                           // down one. Otherwise the two slots simply swap.
                           if(ByteStream.isFlagBit29Set(RegionLoader2.getOverrideValue(widget, -2138813573), -1558445005)) {
                              if(guard != -1206293483) {
                                 throw new IllegalStateException();
                              }

                              int from = client.dragSourceSlot * 714920483;
                              int to = client.dragTargetSlot * 468335725;
                              widget.slotIds[to] = widget.slotIds[from];
                              widget.slotAmounts[to] = widget.slotAmounts[from];
                              widget.slotIds[from] = -1;
                              widget.slotAmounts[from] = 0;
                           } else if(insert == 1) {
                              if(guard != -1206293483) {
                                 throw new IllegalStateException();
                              }

                              int from = client.dragSourceSlot * 714920483;
                              int to = client.dragTargetSlot * 468335725;

                              while(from != to) {
                                 if(guard != -1206293483) {
                                    throw new IllegalStateException();
                                 }

                                 if(from > to) {
                                    if(guard != -1206293483) {
                                       throw new IllegalStateException();
                                    }

                                    widget.swapItems(from - 1, from, 1438633459);
                                    --from;
                                    continue;
                                 }

                                 if(from < to) {
                                    if(guard != -1206293483) {
                                       throw new IllegalStateException();
                                    }

                                    widget.swapItems(from + 1, from, 1440085088);
                                    ++from;
                                 }
                              }
                           } else {
                              widget.swapItems(client.dragTargetSlot * 468335725, client.dragSourceSlot * 714920483, 1763751952);
                           }

                           // Opcode 166 reports the move to the server: the source slot, the
                           // widget's componentId, the insert flag, then the target slot.
                           client.outBuffer.writeOpcode(166, -1710317388);
                           client.outBuffer.writeShortAdd128(client.dragSourceSlot * 714920483, 65408);
                           client.outBuffer.writeIntMixed2(MiscUtil.graphicsCache.componentId * 976778509, (byte)17);
                           client.outBuffer.writeByteAdd128B(insert, -2055102803);
                           client.outBuffer.writeShortAdd128(client.dragTargetSlot * 468335725, 65408);
                        }
                     }
                     break dragRelease;
                  }
               }

               // For a release that was not a drag, the last menu option runs directly. The
               // exception is when mouseButtonMode is 1, or that option's opcode is 1007 after
               // 2000 is taken off opcodes of 2000 or more; then more than two options open the
               // menu instead. Example: opcode 3007 counts as 1007.
               menuCheck: {
                  if(client.mouseButtonMode * 923582675 != 1) {
                     if(guard != -1206293483) {
                        throw new IllegalStateException();
                     }

                     int lastOption = client.menuOptionCount * 940788281 - 1;
                     int specialOption;
                     if(lastOption < 0) {
                        if(guard != -1206293483) {
                           return;
                        }

                        specialOption = 0;
                     } else {
                        int opcode = client.menuOpcodes[lastOption];
                        if(opcode >= 2000) {
                           if(guard != -1206293483) {
                              throw new IllegalStateException();
                           }

                           opcode -= 2000;
                        }

                        if(opcode == 1007) {
                           if(guard != -1206293483) {
                              throw new IllegalStateException();
                           }

                           specialOption = 1;
                        } else {
                           specialOption = 0;
                        }
                     }

                     if(specialOption == 0) {
                        break menuCheck;
                     }
                  }

                  if(client.menuOptionCount * 940788281 > 2) {
                     if(guard != -1206293483) {
                        throw new IllegalStateException();
                     }

                     MenuHandler.openMenu((short)-22194);
                     break dragRelease;
                  }
               }

               if(client.menuOptionCount * 940788281 > 0) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  MenuActionHandler.processMenuAction(client.menuOptionCount * 940788281 - 1, 1668509554);
               }
            }

            // Every release resets actionCycle, clears the click button and ends the drag by
            // setting graphicsCache to null.
            client.actionCycle = 1384656854;
            MouseHandler.cycleClickButton = 0;
            MiscUtil.graphicsCache = null;
         }
      }

      // hoveredComponent and spareCache are saved and cleared so the widget pass below can set
      // them afresh. The saved values are compared afterwards, so that only widgets whose state
      // changed get invalidated.
      ObjectDefinition5 previousShared = SequencePlayer.hoveredComponent;
      ObjectDefinition5 previousSpare = SequencePlayer.spareCache;
      SequencePlayer.hoveredComponent = null;
      SequencePlayer.spareCache = null;
      client.activeWidget = null;
      client.draggedWidgetFound = false;
      client.focusEntityFound = false;
      client.keyEventCount = 0;

      // Up to 128 key events are copied into keyCodes and keyChars for the widget pass. The loop
      // stops at the first event fetched after the arrays are full, and that event is not stored.
      while(MouseRecorder.nextKeyEvent(1006295389)) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         if(client.keyEventCount * 1714555747 >= 128) {
            break;
         }

         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.keyCodes[client.keyEventCount * 1714555747] = LocDefinition.keyCode * 1794910899;
         client.keyChars[client.keyEventCount * 1714555747] = RegionLoader.typedChar;
         client.keyEventCount += 1898958411;
      }

      // Widget actions are dispatched from rootInterface over the full 765 by 503 area at offset
      // 0, 0, the same bounds the mouse coordinates were clamped to.
      MouseHandler.dispatchWidgetAction(client.rootInterface * 783789859, 0, 0, 765, 503, 0, 0, (byte)3);
      // the widget cycle moves on before the menu's actions run, so lists they change reach the next pass
      client.clientTick -= 813279483;
      MenuHandler.processInput();

      // Three queues are drained in turn: scriptEvents, then chatFilter, then eventQueue. An event
      // whose source has keyHash 0 or more refers to a child and runs only if the parent exists,
      // has childDefs, the index is in range and childDefs still holds that same object; otherwise
      // it is dropped. An event with a negative keyHash always runs.
      while(true) {
         NameUtils event = (NameUtils)client.scriptEvents.removeFirst();
         if(event == null) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }
            break;
         }

         ObjectDefinition5 source = event.endNode;
         if(source.keyHash * 534465469 >= 0) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            ObjectDefinition5 parent = ObjectDefinition5.getInstance(source.parentId * -550959583);
            if(parent == null) {
               continue;
            }

            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            if(parent.childDefs == null) {
               continue;
            }

            if(guard != -1206293483) {
               return;
            }

            if(source.keyHash * 534465469 >= parent.childDefs.length || parent.childDefs[source.keyHash * 534465469] != source) {
               continue;
            }
         }

         Overlay.run(event, -1878933538);
      }

      while(true) {
         NameUtils event = (NameUtils)client.chatFilter.removeFirst();
         if(event == null) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }
            break;
         }

         ObjectDefinition5 source = event.endNode;
         if(source.keyHash * 534465469 >= 0) {
            if(guard != -1206293483) {
               return;
            }

            ObjectDefinition5 parent = ObjectDefinition5.getInstance(source.parentId * -550959583);
            if(parent == null) {
               continue;
            }

            if(guard != -1206293483) {
               return;
            }

            if(parent.childDefs == null) {
               continue;
            }

            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            if(source.keyHash * 534465469 >= parent.childDefs.length) {
               continue;
            }

            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            if(source != parent.childDefs[source.keyHash * 534465469]) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }
               continue;
            }
         }

         Overlay.run(event, -1983804947);
      }

      while(true) {
         NameUtils event = (NameUtils)client.eventQueue.removeFirst();
         if(event == null) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }
            break;
         }

         ObjectDefinition5 source = event.endNode;
         if(source.keyHash * 534465469 >= 0) {
            ObjectDefinition5 parent = ObjectDefinition5.getInstance(source.parentId * -550959583);
            if(parent == null || parent.childDefs == null) {
               continue;
            }

            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            if(source.keyHash * 534465469 >= parent.childDefs.length) {
               continue;
            }

            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            if(parent.childDefs[source.keyHash * 534465469] != source) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }
               continue;
            }
         }

         Overlay.run(event, -1928892520);
      }

      if(client.draggedObject != null) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         ClientSettings.updateClientMovement(-2066285579);
      }

      // A pending destination is tried once: destinationX is reset to -1 whether or not tryRoute
      // finds a path. Only a found path records the click position and restarts the click marker
      // at cycle 0.
      if(SceneBuilder.destinationX != -1) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         int destX = SceneBuilder.destinationX;
         int destY = SceneBuilder.destinationY;
         boolean pathFound = PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], destX, destY, true, 0, 0, 0, 0, 0, 0, -1910517249);
         SceneBuilder.destinationX = -1;
         if(pathFound) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            client.clickX = MouseHandler.cycleClickX * -1206704709;
            client.clickY = MouseHandler.cycleClickY * -1982194409;
            client.clickMarkerState = -1805903005;
            client.clickMarkerCycle = 0;
         }
      }

      CameraYaw.update(-1726742173);
      // When the hovered component changed during the widget pass, both the old and the new one
      // are invalidated, skipping whichever is null.
      if(previousShared != SequencePlayer.hoveredComponent) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         if(previousShared != null) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            ArgValidator.invalidate(previousShared, (short)-1785);
         }

         if(SequencePlayer.hoveredComponent != null) {
            ArgValidator.invalidate(SequencePlayer.hoveredComponent, (short)-19705);
         }
      }

      // A change of spareCache is acted on only while the transition is settled, with progress
      // equal to target. The next block steps transitionProgress toward transitionTarget while
      // spareCache is set, and invalidates spareCache on arrival. Without spareCache, it steps the
      // progress back while it reads above 0.
      if(SequencePlayer.spareCache != previousSpare && client.transitionTarget * -1896408831 == client.transitionProgress * -543884161) {
         if(guard != -1206293483) {
            return;
         }

         if(previousSpare != null) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            ArgValidator.invalidate(previousSpare, (short)-8734);
         }

         if(SequencePlayer.spareCache != null) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            ArgValidator.invalidate(SequencePlayer.spareCache, (short)-4653);
         }
      }

      if(SequencePlayer.spareCache != null) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         if(client.transitionProgress * -543884161 < client.transitionTarget * -1896408831) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            client.transitionProgress -= 1908489345;
            if(client.transitionProgress * -543884161 == client.transitionTarget * -1896408831) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               ArgValidator.invalidate(SequencePlayer.spareCache, (short)-21635);
            }
         }
      } else if(client.transitionProgress * -543884161 > 0) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.transitionProgress += 1908489345;
      }

      EntityKind.updateCameraPosition(1344459522);

      cameraUpdate: {
         // A scripted camera moves each axis toward its target by moveBase plus pendingCount
         // thousandths of the remaining gap, clamped so it never passes the target. Example:
         // moveBase 2, pendingCount 100 and a gap of 1000 give a step of 102; a gap of 10 gives a
         // step of 3.
         if(client.cameraScripted) {
            if(guard != -1206293483) {
               return;
            }

            int targetX = 64 + CameraDestX.tileX * 1478885760;
            int targetY = 64 + CameraDestY.tileY * -527358336;
            // The target height is the terrain height interpolated at the target point minus
            // cameraTargetZ. The look point further down is computed the same way.
            int targetHeight = TileDefinition.interpolateHeight(targetX, targetY, MarkupUtil.plane * -991355777, -389366366) - ByteArrays.cameraTargetZ * -1526744447;
            if(Npc.cameraX * 366731217 < targetX) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               Npc.cameraX += (CameraSpeed.moveBase * -1291316391 + MarkupUtil.pendingCount * 797401889 * (targetX - Npc.cameraX * 366731217) / 1000) * -611133135;
               if(Npc.cameraX * 366731217 > targetX) {
                  Npc.cameraX = targetX * -611133135;
               }
            }

            if(Npc.cameraX * 366731217 > targetX) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               Npc.cameraX -= (MarkupUtil.pendingCount * 797401889 * (Npc.cameraX * 366731217 - targetX) / 1000 + CameraSpeed.moveBase * -1291316391) * -611133135;
               if(Npc.cameraX * 366731217 < targetX) {
                  if(guard != -1206293483) {
                     return;
                  }

                  Npc.cameraX = targetX * -611133135;
               }
            }

            if(SequencePlayer.cameraZ * -1249196841 < targetHeight) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               SequencePlayer.cameraZ += (CameraSpeed.moveBase * -1291316391 + MarkupUtil.pendingCount * 797401889 * (targetHeight - SequencePlayer.cameraZ * -1249196841) / 1000) * -1880330521;
               if(SequencePlayer.cameraZ * -1249196841 > targetHeight) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  SequencePlayer.cameraZ = targetHeight * -1880330521;
               }
            }

            if(SequencePlayer.cameraZ * -1249196841 > targetHeight) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               SequencePlayer.cameraZ -= (MarkupUtil.pendingCount * 797401889 * (SequencePlayer.cameraZ * -1249196841 - targetHeight) / 1000 + CameraSpeed.moveBase * -1291316391) * -1880330521;
               if(SequencePlayer.cameraZ * -1249196841 < targetHeight) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  SequencePlayer.cameraZ = targetHeight * -1880330521;
               }
            }

            if(StringUtils.cameraY * 457464215 < targetY) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               StringUtils.cameraY += (CameraSpeed.moveBase * -1291316391 + (targetY - StringUtils.cameraY * 457464215) * (MarkupUtil.pendingCount * 797401889) / 1000) * -1327253977;
               if(StringUtils.cameraY * 457464215 > targetY) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  StringUtils.cameraY = targetY * -1327253977;
               }
            }

            if(StringUtils.cameraY * 457464215 > targetY) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               StringUtils.cameraY -= (CameraSpeed.moveBase * -1291316391 + (StringUtils.cameraY * 457464215 - targetY) * (MarkupUtil.pendingCount * 797401889) / 1000) * -1327253977;
               if(StringUtils.cameraY * 457464215 < targetY) {
                  if(guard != -1206293483) {
                     throw new IllegalStateException();
                  }

                  StringUtils.cameraY = targetY * -1327253977;
               }
            }

            int lookX = Decoder.lookTileX * -1688130688 + 64;
            int lookY = BufferedRandomAccessFile.sharedCountB * 1327164032 + 64;
            int lookHeight = TileDefinition.interpolateHeight(lookX, lookY, MarkupUtil.plane * -991355777, -824992932) - TileDefinition.spriteCount * 1824646761;
            int deltaX = lookX - Npc.cameraX * 366731217;
            int deltaHeight = lookHeight - SequencePlayer.cameraZ * -1249196841;
            int deltaY = lookY - StringUtils.cameraY * 457464215;
            // Pitch and yaw come from atan2 scaled by 325.949, about 2048 over 2 pi. This turns
            // radians into a 2048-step circle, and & 2047 wraps the result into 0..2047; yaw uses
            // the negated factor. Pitch is then clamped to 128..383.
            int pitch = (int)(Math.atan2((double)deltaHeight, (double)((int)Math.sqrt((double)(deltaX * deltaX + deltaY * deltaY)))) * 325.949D) & 2047;
            int yaw = (int)(Math.atan2((double)deltaX, (double)deltaY) * -325.949D) & 2047;
            if(pitch < 128) {
               if(guard != -1206293483) {
                  return;
               }

               pitch = 128;
            }

            if(pitch > 383) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               pitch = 383;
            }

            if(CameraYaw.cameraPitch * -1397185493 < pitch) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               CameraYaw.cameraPitch += (CameraSpeed.lookRate * 372053419 * (pitch - CameraYaw.cameraPitch * -1397185493) / 1000 + TileDefinition.lookBase * 2063077695) * 1419180675;
               if(CameraYaw.cameraPitch * -1397185493 > pitch) {
                  CameraYaw.cameraPitch = pitch * 1419180675;
               }
            }

            if(CameraYaw.cameraPitch * -1397185493 > pitch) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               CameraYaw.cameraPitch -= (TileDefinition.lookBase * 2063077695 + (CameraYaw.cameraPitch * -1397185493 - pitch) * (CameraSpeed.lookRate * 372053419) / 1000) * 1419180675;
               if(CameraYaw.cameraPitch * -1397185493 < pitch) {
                  CameraYaw.cameraPitch = pitch * 1419180675;
               }
            }

            // yawDelta is wrapped into -1024..1024 so the camera turns the short way. Example: a
            // target of 2000 from 100 gives 1900, which wraps to -148, a turn downward through 0.
            int yawDelta = yaw - BlockCacheFile.cameraYaw * 2136828965;
            if(yawDelta > 1024) {
               yawDelta -= 2048;
            }

            if(yawDelta < -1024) {
               if(guard != -1206293483) {
                  return;
               }

               yawDelta += 2048;
            }

            // Each turn step is lookBase plus lookRate thousandths of the gap, and the result is
            // masked back into 0..2047.
            if(yawDelta > 0) {
               BlockCacheFile.cameraYaw += (TileDefinition.lookBase * 2063077695 + yawDelta * (CameraSpeed.lookRate * 372053419) / 1000) * -2080583763;
               BlockCacheFile.cameraYaw = (BlockCacheFile.cameraYaw * 2136828965 & 2047) * -2080583763;
            }

            if(yawDelta < 0) {
               if(guard != -1206293483) {
                  return;
               }

               BlockCacheFile.cameraYaw -= (TileDefinition.lookBase * 2063077695 + CameraSpeed.lookRate * 372053419 * -yawDelta / 1000) * -2080583763;
               BlockCacheFile.cameraYaw = (BlockCacheFile.cameraYaw * 2136828965 & 2047) * -2080583763;
            }

            // snap to the target yaw once the turn overshoots it
            int remainingYaw = yaw - BlockCacheFile.cameraYaw * 2136828965;
            if(remainingYaw > 1024) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               remainingYaw -= 2048;
            }

            if(remainingYaw < -1024) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               remainingYaw += 2048;
            }

            // An overshoot shows up as remainingYaw having the opposite sign to yawDelta. When
            // yawDelta was 0, nothing snaps.
            if(remainingYaw < 0) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               if(yawDelta > 0) {
                  BlockCacheFile.cameraYaw = yaw * -2080583763;
                  break cameraUpdate;
               }

               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }
            }

            if(remainingYaw > 0 && yawDelta < 0) {
               if(guard != -1206293483) {
                  throw new IllegalStateException();
               }

               BlockCacheFile.cameraYaw = yaw * -2080583763;
            }
         }
      }

      for(int index = 0; index < 5; ++index) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         ++client.tickCounters[index];
      }

      // logoutTimer is loaded, idleTicks set and opcode 75 queued only when both the mouse and
      // keyboard idle counts exceed 15000.
      int mouseIdle = RegionLoader2.mouseIdleTicks(905174829);
      int keyIdle = KeyboardBuffer.idleTicks(1445340348);
      if(mouseIdle > 15000) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         if(keyIdle > 15000) {
            client.logoutTimer = 1525446518;
            MouseHandler.idleTicks = -538679612;
            client.outBuffer.writeOpcode(75, -1710317388);
         }
      }

      // jitterTimer fires above 500 and restarts at 0. A random roll of 0..7 picks axes by bit: 1
      // for x, 2 for y, 4 for z, so a roll of 5 steps x and z. When a value passes its bound of
      // 50, 55 or 40 either way, its step is set to one of two opposite constants.
      client.jitterTimer += 1282039139;
      if(client.jitterTimer * -1970140085 > 500) {
         client.jitterTimer = 0;
         int roll = (int)(Math.random() * 8.0D);
         if((roll & 1) == 1) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            client.jitterX += client.jitterXStep * -580756459;
         }

         if((roll & 2) == 2) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            client.jitterY += client.jitterYStep * -544862515;
         }

         if((roll & 4) == 4) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            client.jitterZ += client.jitterZStep * 1598094155;
         }
      }

      if(client.jitterX * 568987137 < -50) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.jitterXStep = -609584518;
      }

      if(client.jitterX * 568987137 > 50) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.jitterXStep = 609584518;
      }

      if(client.jitterY * -399425293 < -55) {
         if(guard != -1206293483) {
            return;
         }

         client.jitterYStep = 1198515790;
      }

      if(client.jitterY * -399425293 > 55) {
         if(guard != -1206293483) {
            return;
         }

         client.jitterYStep = -1198515790;
      }

      if(client.jitterZ * 1429353353 < -40) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.jitterZStep = 1761452939;
      }

      if(client.jitterZ * 1429353353 > 40) {
         if(guard != -1206293483) {
            return;
         }

         client.jitterZStep = -1761452939;
      }

      // The camera jitter works the same way. cameraOffset is bounded at 60 either way and
      // cameraZoom between -20 and 10, and roll bits 1 and 2 choose which of the two gets a step.
      client.cameraJitterTimer -= 258888441;
      if(client.cameraJitterTimer * 1580478647 > 500) {
         client.cameraJitterTimer = 0;
         int roll = (int)(Math.random() * 8.0D);
         if((roll & 1) == 1) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            client.cameraOffset += client.cameraJitterYawStep * -2041424777;
         }

         if((roll & 2) == 2) {
            client.cameraZoom += client.cameraJitterPitchStep * -1134793881;
         }
      }

      if(client.cameraOffset * -824266691 < -60) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.cameraJitterYawStep = 1905491878;
      }

      if(client.cameraOffset * -824266691 > 60) {
         if(guard != -1206293483) {
            return;
         }

         client.cameraJitterYawStep = -1905491878;
      }

      if(client.cameraZoom * 687975193 < -20) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.cameraJitterPitchStep = 64513263;
      }

      if(client.cameraZoom * 687975193 > 10) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.cameraJitterPitchStep = -64513263;
      }

      for(PreferencesStore notice = (PreferencesStore)client.friendNotices.first(); notice != null; notice = (PreferencesStore)client.friendNotices.next()) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         // A notice is shown once it is more than 5 of EntityKind.nextMonotonicTime's thousands old; type above 0
         // is shown as joined and type 0 as left. It is unlinked whether or not any message was
         // sent.
         if(notice.startTime * -210299739 < EntityKind.nextMonotonicTime(314029244) / 1000L - 5L) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            if(notice.type > 0) {
               SequencePlayer.sendChatMessage(5, "", notice.name + MapRegion.joinedSuffix, -1567095121);
            }

            if(notice.type == 0) {
               if(guard != -1206293483) {
                  return;
               }

               SequencePlayer.sendChatMessage(5, "", notice.name + MapRegion.leftSuffix, -719731203);
            }

            notice.unlink();
         }
      }

      // keepAliveTimer advances every tick, and above 50 opcode 151 is queued. The timer resets
      // only after a flush, so with no sharedHolder the opcode is queued again on every later
      // tick.
      client.keepAliveTimer += 1367648067;
      if(client.keepAliveTimer * -1065443989 > 50) {
         if(guard != -1206293483) {
            throw new IllegalStateException();
         }

         client.outBuffer.writeOpcode(151, -1710317388);
      }

      try {
         // All of outBuffer from offset 0 is handed over at once and position is reset, so each
         // tick's packets leave together. An IOException resets the login instead and leaves
         // position unchanged.
         if(Session.sharedHolder != null && client.outBuffer.position * -893670275 > 0) {
            if(guard != -1206293483) {
               throw new IllegalStateException();
            }

            Session.sharedHolder.enqueueWithCode(client.outBuffer.data, 0, client.outBuffer.position * -893670275, 1460163745);
            client.outBuffer.position = 0;
            client.keepAliveTimer = 0;
         }
      } catch (IOException exception) {
         GameUtil.resetLogin((byte)-1);
      }
   }

   /**
    * A sleep whose length is a multiple of 10 is split into millis - 1 and then 1; for example, 20
    * becomes 19 and 1. Other positive lengths sleep once, and 0 or less returns at once.
    * Interrupts are swallowed, so an interrupted part ends early but the next part still runs.
    */
   public static final void sleepMillis(long millis) {
      if(millis > 0L) {
         if(0L == millis % 10L) {
            long firstPart = millis - 1L;

            try {
               Thread.sleep(firstPart);
            } catch (InterruptedException ignored) {
               ;
            }

            try {
               Thread.sleep(1L);
            } catch (InterruptedException ignored) {
               ;
            }
         } else {
            try {
               Thread.sleep(millis);
            } catch (InterruptedException ignored) {
               ;
            }
         }
      }
   }

   /**
    * When the looked-up widget has a dataCb, it is run as a script event. Then id, child and extra
    * are recorded in the pending fields, a redraw is requested and the widget is invalidated;
    * these updates happen even when lookupEntry returns null. Callers must pass guard -871784709.
    */
   static void openTileMenu(int id, int child, int extra, int guard) {
      ObjectDefinition5 widget = BufferedRandomAccessFile.lookupEntry(id, child, (byte)-28);
      if(widget != null) {
         if(guard != -871784709) {
            throw new IllegalStateException();
         }

         if(widget.dataCb != null) {
            if(guard != -871784709) {
               return;
            }

            NameUtils event = new NameUtils();
            event.endNode = widget;
            event.slots = widget.dataCb;
            Overlay.run(event, -2097824216);
         }
      }

      client.needsRedraw = true;
      GameUtil.pendingCount = id * -164382909;
      client.activeSlotIndex = child * -1711208375;
      ClientSettings.pendingCount = extra * 2074237517;
      ArgValidator.invalidate(widget, (short)-31186);
   }

   /**
    * Returns the cached definition when present. Otherwise it reads file id under 3 from
    * KitDefinition.archive, decodes it into a new KitDefinition when data exists, and caches the
    * result. A missing file therefore yields a default definition that stays cached until
    * clearCaches. guard must be above 111 on a cache hit or when data was found, or
    * IllegalStateException is thrown.
    */
   public static KitDefinition loadDefinition(int id, byte guard) {
      KitDefinition definition = (KitDefinition)KitDefinition.cache.get(id);
      if(definition != null) {
         if(guard > 111) {
            return definition;
         } else {
            throw new IllegalStateException();
         }
      } else {
         byte[] data = KitDefinition.archive.getFile(3, id, 2027721898);
         definition = new KitDefinition();
         if(data != null) {
            if(guard <= 111) {
               throw new IllegalStateException();
            }

            definition.decodeLoop(new ByteBuffer(data), 843950991);
         }

         KitDefinition.cache.put(definition, id);
         return definition;
      }
   }

   /**
    * Empties the definition, model and sprite caches first, then the loaded files of each archive.
    * Later lookups such as loadDefinition then rebuild their entries from the archives.
    */
   static final void clearCaches(int guard) {
      MixerThread.clearOverlayCache(-472727193);
      MouseRecorder.refreshCaches(-711016159);
      KitDefinition.cache.clear();
      SceneLoader.resetAll((byte)-32);
      ObjectDefinition2.definitionCache.clear();
      ObjectDefinition2.renderCache.clear();
      Actor.resetCaches(-373180703);
      BufferedRandomAccessFile.flushRegistries((byte)-81);
      LocDefinition.definitionCache.clear();
      LocDefinition.modelCache.clear();
      LocDefinition.clearVarbitCache(982146986);
      ConfigDefinition.cache.clear();
      ForwardingWidget.resetCache((byte)-114);
      ObjectDefinition5.modelCache.clear();
      ObjectDefinition5.spriteCache.clear();
      ObjectDefinition5.iconCache.clear();
      SineTable.table.resetEntries((short)150);
      ConfigDefinition2.cache.clear();
      Overlay.spriteCache.clearFiles((short)14823);
      client.adCache.clearFiles((short)18816);
      ItemDefs.dataArchive.clearFiles((short)9161);
      SceneSettings.modelSource.clearFiles((short)17567);
      BufferedRandomAccessFile.sharedHandle.clearFiles((short)32450);
      ItemDefs.musicArchive.clearFiles((short)24024);
      Widget.sceneData.clearFiles((short)4952);
      ClientVarSetter.archive.clearFiles((short)25498);
      EntryLoader.patchIndex.clearFiles((short)13269);
      client.bgLoader.clearFiles((short)22548);
      Actor.resourceArchive.clearFiles((short)4736);
      GroupType.registry.clearFiles((short)29473);
   }
}
