/**
 * Moves game actors and builds animated scenery models each client cycle. A SequencedObject keeps
 * an object id, shape type, rotation, plane, tile position and an optional animation sequence.
 * Each model getter first plays the sequence forward by the cycles since frameTime, then fetches
 * the object definition (resolving impostors), averages the ground height under the footprint and
 * asks the definition for the posed model. The static updateProjectiles walks client.projectiles,
 * dropping finished or off-plane ones and re-aiming, advancing and adding the rest to the scene.
 * stepWalker moves one PathWalker along its path, turning and choosing a movement sequence, and
 * resets it if it leaves the allowed area, while loadIndexedSprite copies SpriteDecoder's shared
 * decode results into a new IndexedSprite.
 */
public class SequencedObject extends ForwardingWidget {
   static byte[][] byteTables;
   public static SharedResource sharedResource;
   /**
    * Orientation of the placed object. Values 1 and 3 swap the definition's sizeX and sizeY when
    * the footprint is measured, and the value is also passed on to getAnimatedModelChecked.
    */
   int rotation;
   /**
    * Selects which height map in Collision.tileHeights is sampled for the object's footprint.
    */
   int plane;
   /**
    * Tile corner of the footprint. The model centre is tileX times 128 plus width times 64, and
    * the height samples start at tileX plus half the width.
    */
   int tileX;
   int tileY;
   /**
    * Animation played by the object. It is null when the constructor got -1, or once playback runs
    * past the last frame and the index shifted by interactType falls outside the frame range.
    */
   ObjectDefinition3 sequence;
   static int[] intTable;
   /**
    * Cycle at which the current frame started. Model getters measure elapsed cycles from it and
    * rewrite it after advancing, so leftover cycles carry into the next call.
    */
   int frameTime;
   /**
    * Shape type, passed unchanged to getAnimatedModelChecked.
    */
   int type;
   /**
    * Current frame, kept below sequence.packedModelRefs.length; its duration is read from
    * sequence.modelIds at the same index.
    */
   int frameIndex;
   /**
    * Key passed to TileDefinition.getDefinition each time a model is built, so the definition is
    * looked up again on every call.
    */
   int objectId;
   static final int STEP = 2;
   static int lastTick;

   /**
    * Runs over every projectile in client.projectiles once per call. guard must be -568206791; any
    * other value throws on the first projectile, and an empty list does nothing. Started
    * projectiles are re-aimed at their target when it is in range, moved by advance and passed to
    * addEntity so they are drawn at their new position, while not-yet-started ones are kept
    * unchanged.
    */
   static final void updateProjectiles(int guard) {
      for (Projectile projectile = (Projectile)client.projectiles.first(); projectile != null; projectile = (Projectile)client.projectiles.next()) {
         if (guard != -568206791) {
            throw new IllegalStateException();
         }

         // A projectile survives only while plane equals MarkupUtil.plane and client.cycle has not passed
         // endCycle. Every other one falls through to unlink at the bottom of the loop.
         if (projectile.plane * 1163093003 == MarkupUtil.plane * -991355777) {
            if (guard != -568206791) {
               return;
            }

            // Equality with endCycle still counts as alive, so a projectile is removed on the
            // first call after currentCycle has passed endCycle.
            if (client.currentCycle * 1835440783 <= projectile.endCycle * -1892126867) {
               // Projectiles that have not started yet stay in the list untouched
               if (client.currentCycle * 1835440783 >= projectile.startCycle * -1183952205) {
                  if (guard != -568206791) {
                     throw new IllegalStateException();
                  }

                  // targetIndex encodes the target. A positive value picks an npc at targetIndex - 1, a
                  // negative value picks a player at -targetIndex - 1, and 0 means no target. For
                  // example, 5 gives npcs[4] and -3 gives player index 2.
                  if (projectile.targetIndex * -1578313811 > 0) {
                     if (guard != -568206791) {
                        throw new IllegalStateException();
                     }

                     // The array index is one below targetIndex, so npcs[0] is reached with
                     // targetIndex 1. An empty slot leaves the previous aim in place.
                     Npc npc = client.npcs[projectile.targetIndex * -1578313811 - 1];
                     if (npc != null) {
                        if (guard != -568206791) {
                           throw new IllegalStateException();
                        }

                        // The target is followed only while both of its coordinates lie in
                        // 0..13311. Outside that range the projectile keeps its previous aim but
                        // still advances below.
                        if (npc.screenX * 807193677 >= 0) {
                           if (guard != -568206791) {
                              throw new IllegalStateException();
                           }

                           if (npc.screenX * 807193677 < 13312) {
                              if (guard != -568206791) {
                                 throw new IllegalStateException();
                              }

                              if (npc.screenY * -250654589 >= 0) {
                                 if (guard != -568206791) {
                                    return;
                                 }

                                 if (npc.screenY * -250654589 < 13312) {
                                    if (guard != -568206791) {
                                       throw new IllegalStateException();
                                    }

                                    // Aim height is the ground height under the target minus
                                    // endHeight.
                                    projectile.aimAtChecked(npc.screenX * 807193677, npc.screenY * -250654589, TileDefinition.interpolateHeight(npc.screenX * 807193677, npc.screenY * -250654589, projectile.plane * 1163093003, -1262935973) - projectile.endHeight * 51313723, client.currentCycle * 1835440783, (byte) -31);
                                 }
                              }
                           }
                        }
                     }
                  }

                  if (projectile.targetIndex * -1578313811 < 0) {
                     if (guard != -568206791) {
                        return;
                     }

                     int playerIndex = -(projectile.targetIndex * -1578313811) - 1;
                     Entity target;
                     // When the index equals client.currentWidgetId, GameState.localPlayer is used
                     // instead of the players array entry.
                     if (client.currentWidgetId * -1599034961 == playerIndex) {
                        if (guard != -568206791) {
                           throw new IllegalStateException();
                        }

                        target = GameState.localPlayer;
                     } else {
                        target = client.players[playerIndex];
                     }

                     if (target != null) {
                        if (guard != -568206791) {
                           throw new IllegalStateException();
                        }

                        if (target.screenX * 807193677 >= 0 && target.screenX * 807193677 < 13312) {
                           if (guard != -568206791) {
                              return;
                           }

                           if (target.screenY * -250654589 >= 0) {
                              if (guard != -568206791) {
                                 throw new IllegalStateException();
                              }

                              if (target.screenY * -250654589 < 13312) {
                                 if (guard != -568206791) {
                                    return;
                                 }

                                 projectile.aimAtChecked(target.screenX * 807193677, target.screenY * -250654589, TileDefinition.interpolateHeight(target.screenX * 807193677, target.screenY * -250654589, projectile.plane * 1163093003, -1413234528) - projectile.endHeight * 51313723, client.currentCycle * 1835440783, (byte) 44);
                              }
                           }
                        }
                     }
                  }

                  // advance runs for every started projectile whether or not a target was found,
                  // so projectiles with targetIndex 0 or a lost target keep flying on their last
                  // aim.
                  projectile.advance(client.cameraZoom2 * 1124855209, 613196328);
                  // Registered on the current plane with its truncated position and heading, after
                  // advance, so the scene receives the position for this cycle.
                  ClientSettings.configHolder.addEntity(MarkupUtil.plane * -991355777, (int)projectile.positionX, (int)projectile.positionY, (int)projectile.positionZ, 60, projectile, projectile.heading * -2062476869, -1, false);
               }

               continue;
            }

            if (guard != -568206791) {
               throw new IllegalStateException();
            }
         }

         projectile.unlink();
      }

   }

   /**
    * Moves one walker by a single step, then checks its position against the map bounds. Every
    * route through the method that does not stop on the guard ends by updating facing and
    * animation exactly once. guard must be below 16711935; otherwise the first guard check reached
    * throws or returns.
    */
   static final void stepWalker(PathWalker walker, int value, int guard) {
      stepping: {
         // A bonusC later than the current cycle hands this step to interpolateActor. Otherwise a
         // queueLength not earlier than the current cycle hands it to updateActorMovement. Only
         // when neither holds does path walking run.
         if (walker.bonusC * 1459660865 > client.currentCycle * 1835440783) {
            if (guard >= 16711935) {
               throw new IllegalStateException();
            }

            ResourceStream.interpolateActor(walker, (short)3616);
         } else if (walker.queueLength * 593131331 >= client.currentCycle * 1835440783) {
            if (guard >= 16711935) {
               throw new IllegalStateException();
            }

            SceneLoader.updateActorMovement(walker, (byte)-32);
         } else {
            // sizeX is reset from coordKeyB first. It is replaced by a direction-based sequence
            // only when the walker takes a short step toward its target.
            walker.sizeX = walker.coordKeyB * -1176053709;
            if (walker.pathLength * 1804635097 == 0) {
               if (guard >= 16711935) {
                  throw new IllegalStateException();
               }

               // With an empty path, pathCursorA is cleared and the walker does not move.
               walker.pathCursorA = 0;
            } else {
               if (walker.pendingActionId * 230112839 != -1) {
                  if (guard >= 16711935) {
                     throw new IllegalStateException();
                  }

                  // With a pending sequence and turnCount 0, a zero elevation (while
                  // stepCursor > 0) or a zero animationId (otherwise) freezes movement for this
                  // call. Only pathCursorA changes before leaving the block.
                  if (walker.turnCount * -444307667 == 0) {
                     if (guard >= 16711935) {
                        return;
                     }

                     // The definition of the pending sequence decides whether movement is blocked
                     // for this call.
                     ObjectDefinition3 pending = Widget.getDefinition(walker.pendingActionId * 230112839, 207933577);
                     if (walker.stepCursor * -999679409 > 0) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        if (pending.elevation * 962222989 == 0) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           walker.pathCursorA -= 921527485;
                           break stepping;
                        }
                     }

                     if (walker.stepCursor * -999679409 <= 0 && pending.animationId * 1808270083 == 0) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        walker.pathCursorA -= 921527485;
                        break stepping;
                     }
                  }
               }

               int currentX = walker.screenX * 807193677;
               int currentY = walker.screenY * -250654589;
               // The target is always the last path entry, at pathLength - 1, scaled from tiles by
               // 128 and offset by half a tile per unit of size. So a path tile of 10 becomes 1280 plus that offset.
               int targetX = walker.size * -910677440 + walker.pathX[walker.pathLength * 1804635097 - 1] * 128;
               int targetY = walker.pathY[walker.pathLength * 1804635097 - 1] * 128 + walker.size * -910677440;
               // A step is taken only when the target lies within 256 units on both axes. Farther
               // targets make the walker jump straight onto the target, with no turning or
               // sequence choice.
               if (targetX - currentX <= 256 && targetX - currentX >= -256 && targetY - currentY <= 256) {
                  if (guard >= 16711935) {
                     throw new IllegalStateException();
                  }

                  if (targetY - currentY >= -256) {
                     // flagBits receives the wanted orientation from the signs of the X and Y
                     // differences, one value for each of the eight directions. When both
                     // differences are zero, it is left unchanged.
                     if (currentX < targetX) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        if (currentY < targetY) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           walker.flagBits = 1949746432;
                        } else if (currentY > targetY) {
                           walker.flagBits = -706328832;
                        } else {
                           walker.flagBits = 621708800;
                        }
                     } else if (currentX > targetX) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        if (currentY < targetY) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           walker.flagBits = 310854400;
                        } else if (currentY > targetY) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           walker.flagBits = -1328037632;
                        } else {
                           walker.flagBits = 1638892032;
                        }
                     } else if (currentY < targetY) {
                        walker.flagBits = -1017183232;
                     } else if (currentY > targetY) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        walker.flagBits = 0;
                     }

                     // Difference between the wanted and the current orientation, in -1024..1024
                     int angleDelta = walker.flagBits * 866596929 - walker.weightValue * -1787223779 & 2047;
                     // Example: a masked difference of 1536 is above 1024, so it becomes -512, a
                     // turn the other way round.
                     if (angleDelta > 1024) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        angleDelta -= 2048;
                     }

                     // Choice by angleDelta: within ±256 gives idleTimer, 257..767 gives
                     // cooldownC, -768..-257 gives cooldownB, and anything farther keeps
                     // cooldownA. For example, 512 picks cooldownC, -512 picks cooldownB and 900
                     // keeps cooldownA.
                     int sequenceId = walker.cooldownA * -320852485;
                     choosing: {
                        if (angleDelta >= -256) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           if (angleDelta <= 256) {
                              if (guard >= 16711935) {
                                 return;
                              }

                              sequenceId = walker.idleTimer * 928788699;
                              break choosing;
                           }
                        }

                        if (angleDelta >= 256 && angleDelta < 768) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           sequenceId = walker.cooldownC * -1410380277;
                        } else if (angleDelta >= -768) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           if (angleDelta <= -256) {
                              if (guard >= 16711935) {
                                 throw new IllegalStateException();
                              }

                              sequenceId = walker.cooldownB * 811779725;
                           }
                        }
                     }

                     // A direction whose sequence is -1 falls back to idleTimer.
                     if (sequenceId == -1) {
                        if (guard >= 16711935) {
                           return;
                        }

                        sequenceId = walker.idleTimer * 928788699;
                     }

                     walker.sizeX = sequenceId * 172808081;
                     // Step size in units per call. It starts at 4, drops to 2 while still turning
                     // with animationFrame -1 and a non-zero routeSeed, rises to 6 or 8 as the
                     // path gets longer, and is forced to 8 when pathCursorA is positive and more
                     // than one entry remains.
                     int speed = 4;
                     boolean canTurn = true;
                     // canTurn comes from the npc definition's shadowed flag; every walker that is
                     // not an Npc uses true.
                     if (walker instanceof Npc) {
                        canTurn = ((Npc)walker).definition.shadowed;
                     }

                     if (canTurn) {
                        if (walker.flagBits * 866596929 != walker.weightValue * -1787223779) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           if (walker.animationFrame * -332434183 == -1) {
                              if (guard >= 16711935) {
                                 throw new IllegalStateException();
                              }

                              if (walker.routeSeed * 1456247057 != 0) {
                                 speed = 2;
                              }
                           }
                        }

                        if (walker.pathLength * 1804635097 > 2) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           speed = 6;
                        }

                        if (walker.pathLength * 1804635097 > 3) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           speed = 8;
                        }

                        // Each forced fast step here changes pathCursorA by the same amount that
                        // the blocked-sequence branch above changes it, in the other direction.
                        if (walker.pathCursorA * 311511403 > 0) {
                           if (guard >= 16711935) {
                              return;
                           }

                           if (walker.pathLength * 1804635097 > 1) {
                              if (guard >= 16711935) {
                                 throw new IllegalStateException();
                              }

                              speed = 8;
                              walker.pathCursorA += 921527485;
                           }
                        }
                     } else {
                        // When shadowed is false, the thresholds are one entry lower: more
                        // than 1 entry gives 6 and more than 2 gives 8.
                        if (walker.pathLength * 1804635097 > 1) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           speed = 6;
                        }

                        if (walker.pathLength * 1804635097 > 2) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           speed = 8;
                        }

                        if (walker.pathCursorA * 311511403 > 0) {
                           if (guard >= 16711935) {
                              return;
                           }

                           if (walker.pathLength * 1804635097 > 1) {
                              if (guard >= 16711935) {
                                 throw new IllegalStateException();
                              }

                              speed = 8;
                              walker.pathCursorA += 921527485;
                           }
                        }
                     }

                     // A set flag on the target entry doubles the step, so a long path with a
                     // flagged target moves 16 units per call.
                     if (walker.pathFlags[walker.pathLength * 1804635097 - 1]) {
                        if (guard >= 16711935) {
                           return;
                        }

                        speed <<= 1;
                     }

                     // At speed 8 or more, a walker still on the idleTimer sequence switches to
                     // cooldownD when cooldownD is not -1.
                     if (speed >= 8) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        if (walker.sizeX * 261409137 == walker.idleTimer * 928788699) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           if (walker.cooldownD * 856291807 != -1) {
                              if (guard >= 16711935) {
                                 throw new IllegalStateException();
                              }

                              walker.sizeX = walker.cooldownD * 766824527;
                           }
                        }
                     }

                     // Each axis moves toward the target by speed and is clamped so it never
                     // passes the target. Example: currentX 1000, targetX 1006 and speed 8 give
                     // 1008, which is cut back to 1006.
                     if (currentX < targetX) {
                        walker.screenX += speed * -613462907;
                        if (walker.screenX * 807193677 > targetX) {
                           if (guard >= 16711935) {
                              return;
                           }

                           walker.screenX = targetX * -613462907;
                        }
                     } else if (currentX > targetX) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        walker.screenX -= speed * -613462907;
                        if (walker.screenX * 807193677 < targetX) {
                           walker.screenX = targetX * -613462907;
                        }
                     }

                     if (currentY < targetY) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        walker.screenY += speed * -1334870485;
                        if (walker.screenY * -250654589 > targetY) {
                           if (guard >= 16711935) {
                              return;
                           }

                           walker.screenY = targetY * -1334870485;
                        }
                     } else if (currentY > targetY) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        walker.screenY -= speed * -1334870485;
                        if (walker.screenY * -250654589 < targetY) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           walker.screenY = targetY * -1334870485;
                        }
                     }

                     // Only when both coordinates sit on the target is pathLength updated, and
                     // stepCursor too when it is above zero. Since the target is read from index
                     // pathLength - 1, this changes which entry the next call heads for.
                     if (targetX == walker.screenX * 807193677) {
                        if (guard >= 16711935) {
                           throw new IllegalStateException();
                        }

                        if (targetY == walker.screenY * -250654589) {
                           if (guard >= 16711935) {
                              throw new IllegalStateException();
                           }

                           walker.pathLength += 1686551447;
                           if (walker.stepCursor * -999679409 > 0) {
                              if (guard >= 16711935) {
                                 throw new IllegalStateException();
                              }

                              walker.stepCursor -= 838515887;
                           }
                        }
                     }
                  } else {
                     // X is within 256 but the target lies more than 256 below on Y, so the walker
                     // is placed directly on the target.
                     if (guard >= 16711935) {
                        throw new IllegalStateException();
                     }

                     walker.screenX = targetX * -613462907;
                     walker.screenY = targetY * -1334870485;
                  }
               } else {
                  // Any other distance beyond 256 also places the walker directly on the target
                  // without turning or choosing a sequence.
                  walker.screenX = targetX * -613462907;
                  walker.screenY = targetY * -1334870485;
               }
            }
         }
      }

      // Walkers that left the map area are put back on the first path tile
      inBounds: {
         // The allowed area is 128 up to but not including 13184 on each axis. Outside it, the
         // pending action, respawnDelay, bonusC and queueLength are reset before the position is
         // rebuilt from pathX[0], pathY[0] and size, and the path is cleared.
         if (walker.screenX * 807193677 >= 128) {
            if (guard >= 16711935) {
               throw new IllegalStateException();
            }

            if (walker.screenY * -250654589 >= 128 && walker.screenX * 807193677 < 13184) {
               if (guard >= 16711935) {
                  throw new IllegalStateException();
               }

               if (walker.screenY * -250654589 < 13184) {
                  break inBounds;
               }

               if (guard >= 16711935) {
                  throw new IllegalStateException();
               }
            }
         }

         walker.pendingActionId = 399307913;
         walker.respawnDelay = 1576396927;
         walker.bonusC = 0;
         walker.queueLength = 0;
         walker.screenX = walker.pathX[0] * -1213840768 + walker.size * -1963396288;
         walker.screenY = walker.pathY[0] * 935269760 + walker.size * -663054144;
         walker.clearPath((short)1401);
      }

      // The local player must also stay inside the tighter range 1536..11775 on both axes. Inside
      // it, facing and animation are updated and the method returns, so they are not updated a
      // second time.
      if (walker == GameState.localPlayer) {
         if (guard >= 16711935) {
            throw new IllegalStateException();
         }

         if (walker.screenX * 807193677 >= 1536) {
            if (guard >= 16711935) {
               return;
            }

            if (walker.screenY * -250654589 >= 1536) {
               if (guard >= 16711935) {
                  throw new IllegalStateException();
               }

               if (walker.screenX * 807193677 < 11776) {
                  if (guard >= 16711935) {
                     throw new IllegalStateException();
                  }

                  if (walker.screenY * -250654589 < 11776) {
                     ObjectDefinition2.updateActorFacing(walker, 1925553320);
                     BaseGameHelperPlaceholder.updateAnimation(walker, -1521751463);
                     return;
                  }

                  if (guard >= 16711935) {
                     return;
                  }
               }
            }
         }

         // Outside that range, the same reset as for the map bounds is applied, and control falls
         // through to the common facing and animation update.
         walker.pendingActionId = 399307913;
         walker.respawnDelay = 1576396927;
         walker.bonusC = 0;
         walker.queueLength = 0;
         walker.screenX = walker.size * -1963396288 + walker.pathX[0] * -1213840768;
         walker.screenY = walker.size * -663054144 + walker.pathY[0] * 935269760;
         walker.clearPath((short)1401);
      }

      // Reached by every walker other than the local player, and by the local player after a
      // reset.
      ObjectDefinition2.updateActorFacing(walker, 1925553320);
      BaseGameHelperPlaceholder.updateAnimation(walker, -1521751463);
   }

   /**
    * Builds the object's current model. The animation is first played forward by the cycles since
    * frameTime. Then the definition is fetched, impostors are resolved and the four corner heights
    * of the footprint are averaged for the model's base height. Returns null when impostor
    * resolution leaves no definition.
    */
   protected final Model2 getTertiaryChild() {
      if (sequence != null) {
         // Example: currentCycle 250 and frameTime 240 give 10 elapsed cycles.
         int elapsed = client.currentCycle * 1835440783 - frameTime * -1844875491;
         // For a sequence with positive interactType, catching up is limited to 100 cycles, so at
         // most 100 cycles' worth of frames are skipped in one call.
         if (elapsed > 100 && sequence.interactType * 1694218805 > 0) {
            elapsed = 100;
         }

         // modelIds gives each frame's duration. Example with durations 5, 5, 5 from frame 0 and
         // 12 elapsed: frame 1 with 7 left, then frame 2 with 2 left, where the loop stops.
         while (elapsed > sequence.modelIds[frameIndex * -778070697]) {
            elapsed -= sequence.modelIds[frameIndex * -778070697];
            frameIndex -= 933222809;
            // Running past the last frame shifts frameIndex by interactType. If the result lands
            // outside the frame range, the sequence is dropped and later calls build the model
            // with no sequence.
            if (frameIndex * -778070697 < sequence.packedModelRefs.length) {
               continue;
            }

            frameIndex -= sequence.interactType * 986433875;
            if (frameIndex * -778070697 < 0 || frameIndex * -778070697 >= sequence.packedModelRefs.length) {
               sequence = null;
               break;
            }
         }

         // Storing currentCycle minus the leftover keeps the unused cycles for the next call; in
         // the example above, 2 cycles carry over.
         frameTime = (client.currentCycle * 1835440783 - elapsed) * 1773194037;
      }

      ObjectDefinition definition = TileDefinition.getDefinition(objectId * -1607769791, -749946159);
      if (definition.impostorIds != null) {
         definition = definition.getImpostorChecked(1574065215);
      }

      if (definition == null) {
         return null;
      } else {
         int width;
         int length;
         // Rotations 1 and 3 turn the footprint, so sizeX and sizeY are swapped. Example: a 2 by 3
         // object at rotation 1 covers 3 tiles in X and 2 in Y.
         if (rotation * -2110668371 != 1 && rotation * -2110668371 != 3) {
            width = definition.sizeX * 858271983;
            length = definition.sizeY * -583844493;
         } else {
            width = definition.sizeY * -583844493;
            length = definition.sizeX * 858271983;
         }

         // Height samples come from the footprint's middle. Example: width 1 samples tileX and
         // tileX+1, while width 3 samples tileX+1 and tileX+2.
         int minX = (width >> 1) + tileX * -126109093;
         int maxX = tileX * -126109093 + (width + 1 >> 1);
         int minY = tileY * -486832423 + (length >> 1);
         int maxY = tileY * -486832423 + (length + 1 >> 1);
         int[][] heights = Collision.tileHeights[this.plane * 1305800241];
         // Mean of the four corner samples, truncated by the shift.
         int height = heights[minX][maxY] + heights[minX][minY] + heights[maxX][minY] + heights[maxX][maxY] >> 2;
         // Centre of the footprint at 128 units per tile. Example: tileX 10 and width 2 give 1280
         // + 128 = 1408.
         int centerX = (tileX * -126109093 << 7) + (width << 6);
         int centerY = (length << 6) + (tileY * -486832423 << 7);
         // The definition receives the current sequence and frame; the sequence may be null after
         // playback ended.
         return definition.getAnimatedModelChecked(type * -392938097, rotation * -2110668371, heights, centerX, height, centerY, sequence, frameIndex * -778070697, 1858308104);
      }
   }

   /**
    * Follows the same steps as getTertiaryChild: advance the sequence by the elapsed cycles,
    * resolve the definition and impostor, average the footprint height and build the model. It
    * reads client.cycle for the elapsed time.
    */
   protected final Model2 getPrimaryChild() {
      if (sequence != null) {
         int elapsed = client.cycle * 518828432 - frameTime * -1844875491;
         if (elapsed > -1275543435 && sequence.interactType * 1694218805 > 0) {
            elapsed = 100;
         }

         // Frames are consumed while elapsed exceeds the current frame's duration, and the
         // remainder stays in elapsed.
         while (elapsed > sequence.modelIds[frameIndex * -1747660199]) {
            elapsed -= sequence.modelIds[frameIndex * -778070697];
            frameIndex -= 933222809;
            if (frameIndex * 2064442460 < sequence.packedModelRefs.length) {
               continue;
            }

            // Past the end of the frames, the index is shifted by interactType, and the sequence
            // is dropped if the result is out of range.
            frameIndex -= sequence.interactType * 986433875;
            if (frameIndex * -352985895 < 0 || frameIndex * -778070697 >= sequence.packedModelRefs.length) {
               sequence = null;
               break;
            }
         }

         frameTime = (client.cycle * 648572451 - elapsed) * 92811275;
      }

      ObjectDefinition definition = TileDefinition.getDefinition(objectId * -1607769791, -749946159);
      if (definition.impostorIds != null) {
         definition = definition.getImpostorChecked(-1669352874);
      }

      if (definition == null) {
         return null;
      } else {
         int width;
         int length;
         // Rotations 1 and 3 swap the footprint's sides, as in getTertiaryChild.
         if (rotation * -2110668371 != 1 && rotation * -2110668371 != 3) {
            width = definition.sizeX * -316522653;
            length = definition.sizeY * -583844493;
         } else {
            width = definition.sizeY * -583844493;
            length = definition.sizeX * 858271983;
         }

         int minX = (width >> 1) + tileX * 475699863;
         int maxX = tileX * -126109093 + (width + 1 >> 1);
         int minY = tileY * -486832423 + (length >> 1);
         int maxY = tileY * -1635904062 + (length + 1 >> 1);
         // Height map of the object's plane; its four corner samples are averaged on the next
         // line.
         int[][] heights = Collision.tileHeights[this.plane * 203657257];
         int height = heights[minX][maxY] + heights[minX][minY] + heights[maxX][minY] + heights[maxX][maxY] >> 2;
         int centerX = (tileX * -126109093 << 7) + (width << 6);
         int centerY = (length << 6) + (tileY * -361851304 << 7);
         // Returns the model for the current frame. It is null only when no definition is left
         // after impostor resolution.
         return definition.getAnimatedModelChecked(type * -392938097, rotation * -2110668371, heights, centerX, height, centerY, sequence, frameIndex * -778070697, 1858308104);
      }
   }

   /**
    * Another model getter with the same sequence: sequence advance, definition and impostor
    * lookup, footprint height average and model build, reading client.cycle for the elapsed time.
    */
   protected final Model2 getSecondaryChild() {
      if (sequence != null) {
         int elapsed = client.cycle * -1553280734 - frameTime * -1014927669;
         if (elapsed > -195935430 && sequence.interactType * -468488657 > 0) {
            elapsed = -444179236;
         }

         // Each pass subtracts one frame's duration and moves on a frame, so the remaining cycles
         // stay in elapsed.
         while (elapsed > sequence.modelIds[frameIndex * -740832428]) {
            elapsed -= sequence.modelIds[frameIndex * 933031170];
            frameIndex -= 933222809;
            if (frameIndex * -778070697 < sequence.packedModelRefs.length) {
               continue;
            }

            frameIndex -= sequence.interactType * 986433875;
            if (frameIndex * -246894089 < 0 || frameIndex * -778070697 >= sequence.packedModelRefs.length) {
               sequence = null;
               break;
            }
         }

         frameTime = (client.cycle * 1465266818 - elapsed) * -1733378085;
      }

      ObjectDefinition definition = TileDefinition.getDefinition(objectId * 1935550049, -749946159);
      if (definition.impostorIds != null) {
         definition = definition.getImpostorChecked(1270848714);
      }

      // When impostor resolution gives no definition, the object has no model and null is
      // returned.
      if (definition == null) {
         return null;
      } else {
         int width;
         int length;
         if (rotation * -2110668371 != 1 && rotation * -2110668371 != 3) {
            width = definition.sizeX * 858271983;
            length = definition.sizeY * -583844493;
         } else {
            width = definition.sizeY * -583844493;
            length = definition.sizeX * -565573295;
         }

         // The four samples cover the middle of the footprint, found from half of width and
         // length.
         int minX = (width >> 1) + tileX * -126109093;
         int maxX = tileX * -126109093 + (width + 1 >> 1);
         int minY = tileY * -26932211 + (length >> 1);
         int maxY = tileY * -486832423 + (length + 1 >> 1);
         int[][] heights = Collision.tileHeights[this.plane * -356616536];
         int height = heights[minX][maxY] + heights[minX][minY] + heights[maxX][minY] + heights[maxX][maxY] >> 2;
         int centerX = (tileX * -126109093 << 7) + (width << 6);
         int centerY = (length << 6) + (tileY * -486832423 << 7);
         return definition.getAnimatedModelChecked(type * -392938097, rotation * -2110668371, heights, centerX, height, centerY, sequence, frameIndex * 1088291156, 1858308104);
      }
   }

   /**
    * Stores the placement and, when sequenceId is not -1, loads the sequence and starts it at
    * frame 0 from the current cycle. previous is only read to carry over animation progress.
    */
   SequencedObject(int objectId, int type, int rotation, int plane, int tileX, int tileY, int sequenceId, boolean randomStart, ForwardingWidget previous) {
      this.objectId = objectId * 223489729;
      this.type = type * 1583890799;
      this.rotation = rotation * -1736488411;
      this.plane = plane * 1049471697;
      this.tileX = tileX * 1771496915;
      this.tileY = tileY * 1919850857;
      if (sequenceId != -1) {
         this.sequence = Widget.getDefinition(sequenceId, -1966572526);
         this.frameIndex = 0;
         this.frameTime = client.cycle * -333618021 - 1773194037;
         // Continue the animation of the replaced object when it plays the same sequence
         if (this.sequence.mapIconId * -898704593 == 0 && previous != null && previous instanceof SequencedObject) {
            SequencedObject previousObject = (SequencedObject)previous;
            // Carry-over needs mapIconId 0 and the very same sequence instance. Because the
            // constructor returns here, randomStart is ignored in that case.
            if (this.sequence == previousObject.sequence) {
               this.frameIndex = previousObject.frameIndex;
               this.frameTime = previousObject.frameTime;
               return;
            }
         }

         // frameIndex is drawn from the frame range and frameTime is moved back by a random part
         // of that frame's duration, so the object begins partway through a random frame.
         if (randomStart && this.sequence.interactType * 1694218805 != -1) {
            this.frameIndex = (int)(Math.random() * (double)this.sequence.packedModelRefs.length) * -933222809;
            this.frameTime -= (int)(Math.random() * (double)this.sequence.modelIds[this.frameIndex * -778070697]) * 1773194037;
         }
      }

   }

   /**
    * Same frame advance and model build as getTertiaryChild, with the same cycle source and the
    * same 100-cycle cap. A guard of -779795333 or less throws at any guard check that is reached.
    */
   protected final Model2 findChild(int guard) {
      if (this.sequence != null) {
         if (guard <= -779795333) {
            throw new IllegalStateException();
         }

         // Elapsed is capped at 100 only when interactType is positive; otherwise any backlog is
         // played out frame by frame.
         int elapsed = client.currentCycle * 1835440783 - this.frameTime * -1844875491;
         if (elapsed > 100) {
            if (guard <= -779795333) {
               throw new IllegalStateException();
            }

            if (this.sequence.interactType * 1694218805 > 0) {
               elapsed = 100;
            }
         }

         while (elapsed > this.sequence.modelIds[this.frameIndex * -778070697]) {
            if (guard <= -779795333) {
               throw new IllegalStateException();
            }

            elapsed -= this.sequence.modelIds[this.frameIndex * -778070697];
            this.frameIndex -= 933222809;
            if (this.frameIndex * -778070697 < this.sequence.packedModelRefs.length) {
               continue;
            }

            // After the shift, the index is tested against both ends. Only an in-range result
            // keeps the loop going; any other value clears sequence.
            this.frameIndex -= this.sequence.interactType * 986433875;
            if (this.frameIndex * -778070697 >= 0) {
               if (guard <= -779795333) {
                  throw new IllegalStateException();
               }

               if (this.frameIndex * -778070697 < this.sequence.packedModelRefs.length) {
                  continue;
               }

               if (guard <= -779795333) {
                  throw new IllegalStateException();
               }
            }

            this.sequence = null;
            break;
         }

         // Rebasing frameTime keeps the leftover cycles, so a partly shown frame is not lost
         // between calls.
         this.frameTime = (client.currentCycle * 1835440783 - elapsed) * 1773194037;
      }

      ObjectDefinition definition = TileDefinition.getDefinition(this.objectId * -1607769791, -749946159);
      if (definition.impostorIds != null) {
         if (guard <= -779795333) {
            throw new IllegalStateException();
         }

         definition = definition.getImpostorChecked(110847963);
      }

      if (definition == null) {
         return null;
      } else {
         int width;
         int length;
         // Rotations 1 and 3 swap the footprint; every other value keeps sizeX as the width.
         if (this.rotation * -2110668371 != 1) {
            if (this.rotation * -2110668371 != 3) {
               width = definition.sizeX * 858271983;
               length = definition.sizeY * -583844493;
            } else {
               if (guard <= -779795333) {
                  throw new IllegalStateException();
               }

               width = definition.sizeY * -583844493;
               length = definition.sizeX * 858271983;
            }
         } else {
            width = definition.sizeY * -583844493;
            length = definition.sizeX * 858271983;
         }

         int minX = (width >> 1) + this.tileX * -126109093;
         int maxX = this.tileX * -126109093 + (width + 1 >> 1);
         int minY = this.tileY * -486832423 + (length >> 1);
         int maxY = this.tileY * -486832423 + (length + 1 >> 1);
         int[][] heights = Collision.tileHeights[this.plane * 1305800241];
         // Same four corners as the other getters, summed in another order; the shift divides by
         // 4.
         int height = heights[maxX][maxY] + heights[maxX][minY] + heights[minX][minY] + heights[minX][maxY] >> 2;
         int centerX = (this.tileX * -126109093 << 7) + (width << 6);
         int centerY = (length << 6) + (this.tileY * -486832423 << 7);
         return definition.getAnimatedModelChecked(this.type * -392938097, this.rotation * -2110668371, heights, centerX, height, centerY, this.sequence, this.frameIndex * -778070697, 1858308104);
      }
   }

   /**
    * Returns null when decodeIfPresent fails, unless guard is -678787246, in which case it throws.
    */
   static IndexedSprite loadIndexedSprite(FileArchive archive, int groupId, int fileId, int guard) {
      // decodeIfPresent leaves its results in static fields of SpriteDecoder, ActorRegistry and
      // SceneLoader. They are read right after the call, so no other decode may run in between.
      if (!SpriteDecoder.decodeIfPresent(archive, groupId, fileId)) {
         if (guard == -678787246) {
            throw new IllegalStateException();
         } else {
            return null;
         }
      } else {
         // Only index 0 of each decoded array is copied, so the sprite holds the first image from
         // the decode.
         IndexedSprite sprite = new IndexedSprite();
         sprite.fullWidth = ActorRegistry.sheetWidth * -1856577565;
         sprite.fullHeight = SpriteDecoder.fileFlags * -1009149759;
         sprite.offsetX = SpriteDecoder.xOffsets[0];
         sprite.offsetY = SpriteDecoder.yOffsets[0];
         sprite.clipWidth = SpriteDecoder.widths[0];
         sprite.clipHeight = SceneLoader.heightCache[0];
         sprite.palette = SpriteDecoder.palette;
         sprite.pixels = SpriteDecoder.pixelData[0];
         // The shared decoder fields are cleared only after they have been copied. Reading them
         // again before the next decodeIfPresent finds null.
         SpriteDecoder.xOffsets = null;
         SpriteDecoder.yOffsets = null;
         SpriteDecoder.widths = null;
         SceneLoader.heightCache = null;
         SpriteDecoder.palette = null;
         SpriteDecoder.pixelData = (byte[][])null;
         return sprite;
      }
   }

   static SpriteRenderer frameBuffer;
   static byte[][] landscapeData;
}
