/*
 * Reads server packets from the shared session into client.bitStream and applies each one to
 * client state. It also creates and refreshes SceneEffect entries, which hold the ambient-sound
 * settings of map objects. processServerPacket keeps the current opcode and payload size in client
 * fields between calls, so a packet whose bytes have not all arrived is picked up again on the
 * next call. Once the payload is buffered, a chain of opcode tests picks one handler, which reads
 * its fields in a fixed order and updates components, variables, lists, camera or audio. Unknown
 * opcodes and handler exceptions are reported and end in a logout, while an IOException leads to
 * GameUtil.resetLogin. spawnEffect and spawnProjectile register effects in spriteList, and
 * refreshDefinition and updateFrame re-read their sound fields from the object variant currently
 * chosen.
 */
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One ambient-sound source placed on the map. It holds its plane and tile bounds, the sound id,
 * radius, delay range and alternative ids copied from an ObjectDefinition, and the SampleVoice
 * attached in model. Instances are linked into spriteList through the CacheNode2 base. When the
 * definition has transforms they are refreshed from the variant that locDef currently resolves to.
 */
public final class SceneEffect extends CacheNode2 {

   /**
    * Tile X of the object's origin corner, taken from the tileX argument in spawnEffect and
    * spawnProjectile.
    */
   int sourceX;
   /**
    * Receives the plane argument in spawnEffect and spawnProjectile, not an X coordinate.
    */
   int startX;
   /**
    * Tile Y of the object's origin corner, taken from the tileY argument.
    */
   int startY;
   /**
    * Tile X just past the object's far edge: tileX plus the footprint size along X after the
    * orientation swap. Together with sourceX it bounds the tiles the effect covers.
    */
   int screenX;
   /**
    * Tile Y just past the far edge, built the same way as screenX from the size along Y after the
    * orientation swap.
    */
   int screenY;
   /**
    * Reach of the sound, copied from the definition's ambientSoundRadius. Set to 0 when a refresh
    * finds no variant.
    */
   int originX;
   /**
    * Sound id copied from the definition's ambientSound. refreshDefinition and updateFrame compare
    * the value from before a refresh with the one after it to decide whether the voice in model
    * has to be stopped.
    */
   int frameId;
   /**
    * Voice registered with LocDefinition.sharedStore for this effect. It is passed to stopListener
    * and cleared when a refresh changes frameId.
    */
   SampleVoice model;
   /**
    * Lower bound of the random starting delay, copied from soundMinDelay.
    */
   int clipStart;
   /**
    * Upper bound of the random starting delay, copied from soundMaxDelay. spawnEffect draws
    * currentDelay from the range between clipStart and this value.
    */
   int clipEnd;
   /**
    * Alternative sound ids from ambientSoundIds. When this is null, no starting delay is drawn,
    * and a refresh that finds no variant sets it back to null.
    */
   int[] clipData;
   static int[] tileBuffer;
   SampleVoice attachedModel;
   /**
    * Definition whose transforms choose a variant at run time. It is set only when transforms is
    * non-null. refreshDefinition and updateFrame call getImpostorChecked on it without a null
    * test, so it must be set before either runs.
    */
   ObjectDefinition locDef;
   /**
    * Starting countdown, drawn once at spawn from the clipStart to clipEnd range, and only when
    * clipData is present.
    */
   int currentDelay;
   static ClippedRaster gameState;
   /**
    * Queue that receives every effect created by spawnEffect and spawnProjectile.
    */
   static NodeQueue spriteList = new NodeQueue();
   static final int coordScale = 65536;


   /**
    * Processes at most one server packet per call. Returns false when there is no session, when
    * the header or payload is not fully buffered, or after logout opcode 228. Returns true once a
    * packet was applied or an error path ran, so a caller can keep calling while it gets true.
    * Many branches throw IllegalStateException when check is zero or negative, so callers must
    * pass a positive value. Parsing state lives in client.opcode, client.bitPos and
    * client.bitStream, which GameBase.processRegionPacket and the other helpers called here share.
    */
   static final boolean processServerPacket(byte check) {
      // Without a session there is nothing to read, so this returns before any opcode or size
      // state is touched.
      if(Session.sharedHolder == null) {
         return false;
      }

      // Three nested labelled blocks route the failures. Breaking connectionLost ends in
      // GameUtil.resetLogin. Breaking reportFailure reports the caught exception with a dump of
      // the payload. Leaving unknownPacket reports an unknown opcode. Every one of these paths
      // ends with a logout or a login reset and returns true.
      connectionLost: {
         Exception failure;
         reportFailure: {
            unknownPacket: {
               try {
                  // Number of bytes the session reports as ready. Each header byte consumed below
                  // is subtracted from it, so the final comparison counts only payload bytes still
                  // waiting.
                  int available = Session.sharedHolder.bytesAvailableChecked(429700520);
                  // Nothing is buffered: return false and leave every parsing field as it was.
                  if(available == 0) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     return false;
                  }

                  // When client.opcode tests as -1, no packet is in progress. One byte is read and
                  // decoded by readOpcode, and the payload size for that opcode is looked up in
                  // GameConstants.PACKET_SIZES and kept in client.bitPos.
                  if(client.opcode * 1258031593 == -1) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     Session.sharedHolder.readFullyOrThrow(client.bitStream.data, 0, 1, 408054053);
                     // readOpcode decodes at the buffer's current position, so position is reset
                     // to the byte just read. The header bytes share the buffer that the payload
                     // later overwrites from offset 0.
                     client.bitStream.position = 0;
                     client.opcode = client.bitStream.readOpcode(-1668798797) * -1179296167;
                     client.bitPos = GameConstants.PACKET_SIZES[client.opcode * 1258031593] * 1086647501;
                     --available;
                  }

                  // A table size of -1 marks a payload whose length follows as one unsigned byte.
                  // If that byte has not arrived, returning false keeps client.opcode set, so the
                  // next call skips the opcode step and resumes here.
                  if(client.bitPos * -1597710331 == -1) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     if(available <= 0) {
                        return false;
                     }

                     Session.sharedHolder.readFullyOrThrow(client.bitStream.data, 0, 1, -1051690598);
                     // Masking with 255 keeps lengths from 128 to 255 positive. For example, a raw
                     // byte of -56 gives a length of 200.
                     client.bitPos = (client.bitStream.data[0] & 255) * 1086647501;
                     --available;
                  }

                  // A table size of -2 marks a two-byte length. Both bytes must be buffered, which
                  // is why available must exceed 1, and they are read as an unsigned short from
                  // position 0.
                  if(client.bitPos * -1597710331 == -2) {
                     if(available <= 1) {
                        return false;
                     }

                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     Session.sharedHolder.readFullyOrThrow(client.bitStream.data, 0, 2, -482690425);
                     client.bitStream.position = 0;
                     client.bitPos = client.bitStream.readUnsignedShort((byte)0) * 1086647501;
                     available -= 2;
                  }

                  // Waits for the whole payload. Opcode and size stay in the client fields, so the
                  // header is not read again when more bytes arrive. Example: a size of 10 with 6
                  // bytes ready returns false, and a later call with at least 10 bytes continues
                  // from here.
                  if(available < client.bitPos * -1597710331) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     return false;
                  }

                  // Every handler decodes from offset 0 of this freshly read payload, so bytes a
                  // handler leaves unread never carry into the next packet. Among the handlers
                  // here, opcode 164 is the one that insists the whole payload was consumed.
                  client.bitStream.position = 0;
                  Session.sharedHolder.readFullyOrThrow(client.bitStream.data, 0, client.bitPos * -1597710331, -1342768228);
                  // clientSeed is cleared for each packet, and the opcode history moves back one
                  // step: cbSeed takes secondLastOpcode, secondLastOpcode takes lastOpcode, and
                  // lastOpcode takes the new opcode. Running the assignments oldest first copies
                  // each value before it is overwritten. The error reports at the end print this
                  // history.
                  client.clientSeed = 0;
                  client.cbSeed = client.secondLastOpcode * -999122049;
                  client.secondLastOpcode = client.lastOpcode * -521930731;
                  client.lastOpcode = client.opcode * -1847243965;
                  // Opcode 100 carries one game-message string whose ending selects the kind of
                  // entry. Requests end in ':tradereq:', ':duelreq:', ':chalreq:' or ':assistreq:'
                  // and start with the sender's name up to the first colon. The ':clan:',
                  // ':trade:' and ':assist:' forms keep the text in front of the suffix. Any other
                  // string is shown whole as a type 0 message.
                  if(client.opcode * 1258031593 == 100) {
                     // The string is read through readCString5 and is tested against each suffix
                     // in the order below. The first match wins.
                     String message = client.bitStream.readCString5(257630789);
                     if(message.endsWith(":tradereq:")) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        // The sender is everything before the first colon, so 'abc:tradereq:'
                        // gives 'abc'. indexOf cannot return -1 here, because the matched suffix
                        // itself contains a colon.
                        String sender = message.substring(0, message.indexOf(":"));
                        boolean ignored = false;
                        // A request from a name matched by FriendActions.isNameInList is dropped.
                        // So is every request while client.chatBlocked is non-zero.
                        if(FriendActions.isNameInList(sender, -399355766)) {
                           ignored = true;
                        }

                        if(!ignored) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           if(client.chatBlocked * 790160655 == 0) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              // Trade requests are added as chat type 4 with the fixed
                              // MapRegion.tradeRequestText. No text from the packet is shown
                              // besides the sender's name.
                              SequencePlayer.sendChatMessage(4, sender, MapRegion.tradeRequestText, -1537180880);
                           }
                        }
                     } else if(message.endsWith(":duelreq:")) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        // Duel requests parse the sender exactly as trade requests do and pass the
                        // same ignore-list and chatBlocked tests.
                        String sender = message.substring(0, message.indexOf(":"));
                        boolean ignored = false;
                        if(FriendActions.isNameInList(sender, -790251038)) {
                           ignored = true;
                        }

                        if(!ignored) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           if(client.chatBlocked * 790160655 == 0) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              // Duel requests use chat type 8 with the fixed
                              // MapRegion.duelRequestText.
                              SequencePlayer.sendChatMessage(8, sender, MapRegion.duelRequestText, -491561805);
                           }
                        }
                     } else if(message.endsWith(":chalreq:")) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        // Challenge requests also take the sender up to the first colon. Unlike
                        // trade and duel, they carry their own text between that colon and the
                        // suffix.
                        String sender = message.substring(0, message.indexOf(":"));
                        boolean ignored = false;
                        if(FriendActions.isNameInList(sender, 1896801981)) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           ignored = true;
                        }

                        if(!ignored) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           if(client.chatBlocked * 790160655 == 0) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              // The challenge text is the part between the first colon and the
                              // nine-character ':chalreq:' suffix. For example, 'abc:fight
                              // now:chalreq:' is 22 characters long, so this is substring(4, 13),
                              // which is 'fight now'. It shares chat type 8 with duel requests.
                              SequencePlayer.sendChatMessage(8, sender, message.substring(message.indexOf(":") + 1, message.length() - 9), -1659857325);
                           }
                        }
                     } else if(message.endsWith(":assistreq:")) {
                        // Assist requests parse the sender the same way as the other request
                        // forms.
                        String sender = message.substring(0, message.indexOf(":"));
                        boolean ignored = false;
                        if(FriendActions.isNameInList(sender, -1325166998)) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           ignored = true;
                        }

                        if(!ignored) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           if(client.chatBlocked * 790160655 == 0) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              // Assist requests carry no text, so an empty string is passed with
                              // chat type 10.
                              SequencePlayer.sendChatMessage(10, sender, "", -1811974930);
                           }
                        }
                     } else if(message.endsWith(":clan:")) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        // Clan notices use type 11 with an empty sender, and the text is
                        // everything before ':clan:'. No ignore-list or chatBlocked test applies
                        // on this path.
                        SequencePlayer.sendChatMessage(11, "", message.substring(0, message.indexOf(":clan:")), -1694387118);
                     } else if(message.endsWith(":trade:")) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        // For ':trade:', the text before the suffix becomes the body of a type 12
                        // message with an empty sender, and it is added only while chatBlocked is
                        // zero.
                        String sender = message.substring(0, message.indexOf(":trade:"));
                        if(client.chatBlocked * 790160655 == 0) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           SequencePlayer.sendChatMessage(12, "", sender, -312085220);
                        }
                     } else if(message.endsWith(":assist:")) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        // Same shape as ':trade:', but the message is added with chat type 13.
                        String sender = message.substring(0, message.indexOf(":assist:"));
                        if(client.chatBlocked * 790160655 == 0) {
                           SequencePlayer.sendChatMessage(13, "", sender, -2055256760);
                        }
                     } else {
                        // Strings with no recognised suffix are shown whole as a type 0 message,
                        // whether or not chat is blocked.
                        SequencePlayer.sendChatMessage(0, "", message, -2124630319);
                     }

                     // Every handler ends by writing this same fixed value to client.opcode before
                     // returning. A new handler must do the same, because the header steps at the
                     // top of the method use client.opcode to decide whether a new opcode byte has
                     // to be read.
                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 143 reads two unsigned bytes, into publicChatMode and then into
                  // currentNode.
                  if(client.opcode * 1258031593 == 143) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     client.publicChatMode = client.bitStream.readUnsignedByte(290966509) * 699952047;
                     client.currentNode = client.bitStream.readUnsignedByte(-221432038) * -1294682837;
                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 132 puts an item on a component. The packet holds an int component id,
                  // an unsigned short item id where 65535 means none, and a little-endian int
                  // quantity.
                  if(client.opcode * 1258031593 == 132) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     // The fields are read in the order component id, item id, quantity. Changing
                     // that order would misread every later field.
                     int componentId = client.bitStream.readIntMixed((short)-6883);
                     int itemId = client.bitStream.readUnsignedShort((byte)0);
                     // 65535 is the unsigned form of 'no item' and is turned into -1 so the
                     // branches below can test for it.
                     if(itemId == 65535) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        itemId = -1;
                     }

                     int quantity = client.bitStream.readIntLE(-410284296);
                     ObjectDefinition5 component = ObjectDefinition5.getInstance(componentId);
                     // Components without isNewFormat take the item's two rotation angles and a
                     // zoom divided by the quantity. A quantity of 0 makes that integer division
                     // throw ArithmeticException, which the generic catch reports before logging
                     // out.
                     if(!component.isNewFormat) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        // For these components an empty item sets actionType to 0 and returns
                        // straight away.
                        if(itemId == -1) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           component.actionType = 0;
                           client.opcode = 1179296167;
                           return true;
                        }

                        // The item definition comes from ItemDefs.get, and the component's
                        // rotation fields mirror it, so the item is shown at the angles its
                        // definition gives.
                        FontHolder item = ItemDefs.get(itemId, (byte)-24);
                        component.actionType = -566181036;
                        component.textureId = itemId * 1070483233;
                        component.shadowOffset = item.rotationX * -1733945169;
                        component.shadowStrength = item.rotationY * -1448812129;
                        component.zoom = item.zoom * -1079921860 / quantity * -1342457209;
                        ArgValidator.invalidate(component, (short)-18775);
                     } else {
                        component.diValue = itemId * 1527162589;
                        component.offsetZ = quantity * 2095487399;
                        FontHolder item = ItemDefs.get(itemId, (byte)18);
                        component.shadowOffset = item.rotationX * -1733945169;
                        component.shadowStrength = item.rotationY * -1448812129;
                        component.brightnessAlt = item.rotationZ * -341903839;
                        component.wallTexture = item.offsetX * 805750161;
                        component.sizeMult = item.offsetY * -413209107;
                        component.zoom = item.zoom * -2092064367;
                        // A positive width rescales the zoom by the component's width. A width of
                        // 0 or less keeps the item's zoom as it is and avoids dividing by zero.
                        if(component.width * -521897307 > 0) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           component.zoom = component.zoom * -1594005792 / (component.width * -521897307) * -1342457209;
                        }

                        ArgValidator.invalidate(component, (short)-11449);
                     }

                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 101 shows or hides a component. A byte equal to 1 means hidden and any
                  // other value means shown, and a little-endian int component id follows.
                  if(client.opcode * 1258031593 == 101) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     boolean flag;
                     if(client.bitStream.readUnsignedByte(1183813835) == 1) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        flag = true;
                     } else {
                        flag = false;
                     }

                     boolean hidden = flag;
                     ObjectDefinition5 component = ObjectDefinition5.getInstance(client.bitStream.readIntLE(-576943640));
                     // Only a real change is stored and passed to ArgValidator.invalidate, so
                     // repeating the current state costs nothing.
                     if(hidden != component.clipped) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        component.clipped = hidden;
                        ArgValidator.invalidate(component, (short)-8020);
                     }

                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 175 opens one interface inside a parent component. The packet holds a
                  // type byte, the parent component id and the child interface id.
                  if(client.opcode * 1258031593 == 175) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     // The three fields use different byte transforms, readUnsignedByteSubtract7,
                     // readIntMixed2 and readShortLEOffset, which must match the sender's encoding
                     // exactly.
                     int type = client.bitStream.readUnsignedByteSubtract7(-273483830);
                     int parentId = client.bitStream.readIntMixed2(-1219650402);
                     int interfaceId = client.bitStream.readShortLEOffset(-1676483552);
                     // client.objectCache maps a parent component id to the ClientUtils entry for
                     // what is open inside it. An existing entry goes to
                     // Projectile.processInteraction before being replaced, with changed true when
                     // a different interface was there and false when the same one is reopened.
                     ClientUtils cacheEntry = (ClientUtils)client.objectCache.get(parentId);
                     if(cacheEntry != null) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        boolean changed;
                        if(interfaceId != cacheEntry.counter * 564803477) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           changed = true;
                        } else {
                           changed = false;
                        }

                        Projectile.processInteraction(cacheEntry, changed, 1528017131);
                     }

                     // The new entry's counter holds the child interface id and its state holds
                     // the type. Opcodes 97 and 252 later find the entry again by the parent id.
                     ClientUtils newEntry = new ClientUtils();
                     newEntry.counter = interfaceId * 75979709;
                     newEntry.state = type * 1194310671;
                     client.objectCache.put(newEntry, parentId);
                     // The child interface's load handlers run and its animations are reset. Then
                     // the parent component, when getInstance returns one, is invalidated.
                     ScriptInterpreter.runLoadHandlers(interfaceId);
                     ClientVarSetter.resetInterfaceAnimations(interfaceId, -598705264);
                     ObjectDefinition5 component = ObjectDefinition5.getInstance(parentId);
                     if(component != null) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        ArgValidator.invalidate(component, (short)-19385);
                     }

                     // Any component held in client.activeCallback is invalidated and then
                     // cleared.
                     if(client.activeCallback != null) {
                        ArgValidator.invalidate(client.activeCallback, (short)-11270);
                        client.activeCallback = null;
                     }

                     // Removes every menu entry whose opcode is 57, 58, 1007, 25 or 30 by shifting
                     // the six parallel menu arrays left by one slot. Example: opcodes [57, 20,
                     // 30] end as [20] with a count of 1.
                     for(int index = 0; index < client.menuOptionCount * 940788281; ++index) {
                        int menuOpcode = client.menuOpcodes[index];
                        boolean removeFlag;
                        if(menuOpcode != 57) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           if(menuOpcode != 58) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              if(menuOpcode != 1007 && menuOpcode != 25) {
                                 if(check <= 0) {
                                    throw new IllegalStateException();
                                 }

                                 if(menuOpcode != 30) {
                                    removeFlag = false;
                                 } else {
                                    removeFlag = true;
                                 }
                              } else {
                                 removeFlag = true;
                              }
                           } else {
                              removeFlag = true;
                           }
                        } else {
                           removeFlag = true;
                        }

                        if(removeFlag) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           // The last entry needs no shifting, because lowering the count alone
                           // drops it.
                           if(index < client.menuOptionCount * 940788281 - 1) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              // All six arrays (arguments 0 to 2, opcodes, texts and item names)
                              // are shifted together, so an entry's fields stay at one shared
                              // index.
                              for(int stateIndex = index; stateIndex < client.menuOptionCount * 940788281 - 1; ++stateIndex) {
                                 if(check <= 0) {
                                    throw new IllegalStateException();
                                 }

                                 client.menuArguments1[stateIndex] = client.menuArguments1[1 + stateIndex];
                                 client.menuArguments2[stateIndex] = client.menuArguments2[1 + stateIndex];
                                 client.menuOpcodes[stateIndex] = client.menuOpcodes[stateIndex + 1];
                                 client.menuArguments0[stateIndex] = client.menuArguments0[1 + stateIndex];
                                 client.menuTexts[stateIndex] = client.menuTexts[1 + stateIndex];
                                 client.itemNames[stateIndex] = client.itemNames[1 + stateIndex];
                              }
                           }

                           client.menuOptionCount -= 1903526921;
                           // Stepping index back cancels the loop's ++index, so the same slot is
                           // examined again now that it holds the following entry.
                           --index;
                        }
                     }

                     // With a root interface open, dispatchCallback runs its widget list in mode 1
                     // after the change.
                     if(client.rootInterface * 783789859 != -1) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        dispatchCallback(client.rootInterface * 783789859, 1, -613918548);
                     }

                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 247 reads a mode byte into client.targetMode and then fields that
                  // depend on the mode. Mode 1 reads one unsigned short. Modes 2 to 6 set a fixed
                  // pair of values and read two shorts and a byte. Mode 10 reads one unsigned
                  // short.
                  if(client.opcode * 1258031593 == 247) {
                     client.targetMode = client.bitStream.readUnsignedByte(1617202329) * 1765576521;
                     // Mode 1 reads its extra short into acValue. The range test below skips it,
                     // because 1 is below 2.
                     if(client.targetMode * -94792967 == 1) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        client.acValue = client.bitStream.readUnsignedShort((byte)0) * 1238244387;
                     }

                     if(client.targetMode * -94792967 >= 2) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        if(client.targetMode * -94792967 <= 6) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           // Each of modes 2 to 6 writes its own fixed pair into anValue and
                           // arSlot. Modes 2, 5 and 6 share one anValue constant, and modes 2, 3
                           // and 4 share one arSlot constant.
                           if(client.targetMode * -94792967 == 2) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              client.anValue = 1600798400;
                              client.arSlot = -1339868864;
                           }

                           if(client.targetMode * -94792967 == 3) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              client.anValue = 0;
                              client.arSlot = -1339868864;
                           }

                           if(client.targetMode * -94792967 == 4) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              client.anValue = -1093370496;
                              client.arSlot = -1339868864;
                           }

                           if(client.targetMode * -94792967 == 5) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              client.anValue = 1600798400;
                              client.arSlot = 0;
                           }

                           if(client.targetMode * -94792967 == 6) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              client.anValue = 1600798400;
                              client.arSlot = 1615229568;
                           }

                           // targetMode is overwritten with a fixed value before the shared fields
                           // are read. The mode 10 test below therefore sees this rewritten value,
                           // not the received one.
                           client.targetMode = -763814254;
                           client.animOffset = client.bitStream.readUnsignedShort((byte)0) * -327620157;
                           client.animFrame = client.bitStream.readUnsignedShort((byte)0) * 1553512479;
                           client.aaValue = client.bitStream.readUnsignedByte(1609772378) * 1727292041;
                        }
                     }

                     // Mode 10 reads one more unsigned short into axValue. Modes 0, 7, 8, 9 and
                     // values above 10 read nothing after the mode byte.
                     if(client.targetMode * -94792967 == 10) {
                        client.axValue = client.bitStream.readUnsignedShort((byte)0) * -1188943405;
                     }

                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 104 stores one unsigned byte in client.macroState.
                  if(client.opcode * 1258031593 == 104) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     client.macroState = client.bitStream.readUnsignedByte(503973124) * 568684839;
                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 117 empties a component's item grid, so each slotIds entry ends at 0,
                  // and then invalidates the component.
                  if(client.opcode * 1258031593 == 117) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     ObjectDefinition5 component = ObjectDefinition5.getInstance(client.bitStream.readIntLE(1577418053));

                     for(int slot = 0; slot < component.slotIds.length; ++slot) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        component.slotIds[slot] = -1;
                        component.slotIds[slot] = 0;
                     }

                     ArgValidator.invalidate(component, (short)-21006);
                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 248 moves a component. The signed X delta and the little-endian Y delta
                  // are added to the component's sizeX and sizeY, so the offsets always derive
                  // from those base values and never accumulate. Example: sizeX 10 with a delta of
                  // -3 gives offsetX 7, and sending the same packet again gives 7 again.
                  if(client.opcode * 1258031593 == 248) {
                     int offsetX = client.bitStream.readShortSigned((byte)0);
                     int offsetY = client.bitStream.readShortLE(-114699807);
                     ObjectDefinition5 component = ObjectDefinition5.getInstance(client.bitStream.readIntMixed((short)-19533));
                     // newX and newY are the absolute positions compared below; the deltas are
                     // never added to the current offsets.
                     int newX = component.sizeX * -663271519 + offsetX;
                     int newY = component.sizeY * 811655509 + offsetY;
                     // The labelled block skips the store and the invalidate call when both
                     // offsets already match.
                     unchanged: {
                        if(component.offsetX * -87954445 == newX) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           if(newY == component.offsetY * -1050316303) {
                              break unchanged;
                           }

                           if(check <= 0) {
                              throw new IllegalStateException();
                           }
                        }

                        component.offsetX = newX * -57039557;
                        component.offsetY = newY * -676634863;
                        ArgValidator.invalidate(component, (short)-23995);
                     }

                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 221 updates client.ignores, whose entry count is client.friendCount,
                  // with records that repeat until the payload ends. Each record is a flag byte,
                  // the current name, the previous name and one more string that is read and
                  // discarded.
                  if(client.opcode * 1258031593 == 221) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     while(client.bitStream.position * -893670275 < client.bitPos * -1597710331) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        // Only bit 0 of the flag byte is used, and it marks a record whose name
                        // changed.
                        boolean renamed = (client.bitStream.readUnsignedByte(726896906) & 1) == 1;
                        String name = client.bitStream.readCString5(1351672215);
                        String previousName = client.bitStream.readCString5(2131797998);
                        client.bitStream.readCString5(421974446);

                        // A changed-name record is matched by its previous name and any other
                        // record by its current name. On a match both names are stored, and name
                        // is set to null to mark the record as handled.
                        for(int index = 0; index < client.friendCount * -466500839; ++index) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           ColorText entry = client.ignores[index];
                           if(renamed) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              if(previousName.equals(entry.name)) {
                                 if(check <= 0) {
                                    throw new IllegalStateException();
                                 }

                                 entry.name = name;
                                 entry.previousName = previousName;
                                 name = null;
                                 break;
                              }
                           } else if(name.equals(entry.name)) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              entry.name = name;
                              entry.previousName = previousName;
                              name = null;
                              break;
                           }
                        }

                        // A record with no match is appended while fewer than 400 entries exist.
                        // Beyond that it is dropped without notice.
                        if(name != null && client.friendCount * -466500839 < 400) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           ColorText entry = new ColorText();
                           client.ignores[client.friendCount * -466500839] = entry;
                           entry.name = name;
                           entry.previousName = previousName;
                           client.friendCount += 166127913;
                        }
                     }

                     // client.eventTickC is stamped with the current client tick after the list
                     // changes. Opcodes 48 and 49 stamp it the same way.
                     client.eventTickC = client.clientTick * -595466367;
                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 215 clears one 8 by 8 block of tiles on the current plane. baseY comes
                  // first, from a negated byte, and baseX second, from a plain byte.
                  if(client.opcode * 1258031593 == 215) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     MouseRecorder.baseY = client.bitStream.readUnsignedByteNegated((short)13365) * 1183664287;
                     ErrorReporter.baseX = client.bitStream.readUnsignedByte(-171644894) * 1349437591;

                     // Tiles from baseX to baseX+7 and from baseY to baseY+7 are visited. A base
                     // of (16, 40) covers X 16 to 23 and Y 40 to 47.
                     for(int tileX = ErrorReporter.baseX * 1611740967; tileX < ErrorReporter.baseX * 1611740967 + 8; ++tileX) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        for(int tileY = MouseRecorder.baseY * -85339297; tileY < MouseRecorder.baseY * -85339297 + 8; ++tileY) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           // Only tiles that held objects are nulled and passed to
                           // RegionLoader2.addLocToRegion, so empty tiles cost no region work.
                           if(client.tileObjects[MarkupUtil.plane * -991355777][tileX][tileY] != null) {
                              client.tileObjects[MarkupUtil.plane * -991355777][tileX][tileY] = null;
                              RegionLoader2.addLocToRegion(tileX, tileY, 130104309);
                           }
                        }
                     }

                     // Actors on the same plane whose tile lies inside the block get delay 0. Both
                     // bounds are half-open, so X must satisfy baseX <= x < baseX+8, and likewise
                     // for Y.
                     for(Actor spawned = (Actor)client.objectList.first(); spawned != null; spawned = (Actor)client.objectList.next()) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        if(spawned.tileX * -1951556525 >= ErrorReporter.baseX * 1611740967) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           if(spawned.tileX * -1951556525 < ErrorReporter.baseX * 1611740967 + 8 && spawned.tileY * -235977771 >= MouseRecorder.baseY * -85339297) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              if(spawned.tileY * -235977771 < MouseRecorder.baseY * -85339297 + 8) {
                                 if(check <= 0) {
                                    throw new IllegalStateException();
                                 }

                                 // The plane test comes last, so an actor at matching coordinates
                                 // on another plane is left alone.
                                 if(spawned.plane * -153528125 == MarkupUtil.plane * -991355777) {
                                    spawned.delay = 0;
                                 }
                              }
                           }
                        }
                     }

                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 202 bundles several region sub-packets behind one base position. The
                  // base X comes from a negated byte and the base Y from a subtracted byte.
                  if(client.opcode * 1258031593 == 202) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     ErrorReporter.baseX = client.bitStream.readUnsignedByteNegated((short)19642) * 1349437591;
                     MouseRecorder.baseY = client.bitStream.readUnsignedByteSubtract(1151497995) * 1183664287;

                     // The loop ends only when position reaches the payload size, so
                     // GameBase.processRegionPacket must advance client.bitStream.position for
                     // every sub-packet.
                     while(client.bitStream.position * -893670275 < client.bitPos * -1597710331) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        // Each sub-opcode byte is written into client.opcode before the call,
                        // because the region handler works from that shared field.
                        client.opcode = client.bitStream.readUnsignedByte(1130080121) * -1179296167;
                        GameBase.processRegionPacket(1642077611);
                     }

                     // client.opcode held the last sub-opcode, so it is overwritten here like in
                     // any other handler.
                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcode 190 sets the region base from two plain bytes, Y first and X second,
                  // and changes no tiles.
                  if(client.opcode * 1258031593 == 190) {
                     MouseRecorder.baseY = client.bitStream.readUnsignedByte(2108265886) * 1183664287;
                     ErrorReporter.baseX = client.bitStream.readUnsignedByte(1044410994) * 1349437591;
                     client.opcode = 1179296167;
                     return true;
                  }

                  // Opcodes 111, 70, 144, 36, 195, 238, 87, 205, 146, 37 and 191 skip every
                  // handler below and fall through to the GameBase.processRegionPacket call after
                  // this chain. Any other opcode is tested against the handlers nested inside.
                  if(client.opcode * 1258031593 != 111 && client.opcode * 1258031593 != 70) {
                     if(check <= 0) {
                        throw new IllegalStateException();
                     }

                     if(client.opcode * 1258031593 != 144 && client.opcode * 1258031593 != 36) {
                        if(check <= 0) {
                           throw new IllegalStateException();
                        }

                        if(client.opcode * 1258031593 != 195) {
                           if(check <= 0) {
                              throw new IllegalStateException();
                           }

                           if(client.opcode * 1258031593 != 238) {
                              if(check <= 0) {
                                 throw new IllegalStateException();
                              }

                              if(client.opcode * 1258031593 != 87) {
                                 if(check <= 0) {
                                    throw new IllegalStateException();
                                 }

                                 if(client.opcode * 1258031593 != 205) {
                                    if(check <= 0) {
                                       throw new IllegalStateException();
                                    }

                                    if(client.opcode * 1258031593 != 146) {
                                       if(check <= 0) {
                                          throw new IllegalStateException();
                                       }

                                       if(client.opcode * 1258031593 != 37) {
                                          if(check <= 0) {
                                             throw new IllegalStateException();
                                          }

                                          if(client.opcode * 1258031593 != 191) {
                                             // Opcode 60 carries a little-endian component id and
                                             // a packed colour. The component is updated and
                                             // invalidated only when the colour differs.
                                             if(client.opcode * 1258031593 == 60) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int componentId = client.bitStream.readIntLE(-2061204353);
                                                int packedColor = client.bitStream.readShortLEAdd128(2072160061);
                                                // The 15-bit colour holds red in bits 10 to 14,
                                                // green in bits 5 to 9 and blue in bits 0 to 4. Each
                                                // part is shifted up three more bits into a 24-bit
                                                // RGB value, so 0x7C00 gives 0xF80000 and 0x7FFF
                                                // gives 0xF8F8F8.
                                                int color = ((packedColor & 31) << 3) + (((packedColor >> 5 & 31) << 11) + ((packedColor >> 10 & 31) << 19));
                                                ObjectDefinition5 component = ObjectDefinition5.getInstance(componentId);
                                                // Comparing with the stored value first keeps an
                                                // unchanged colour from invalidating the component.
                                                if(color != component.minimapIcon * 113134181) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   component.minimapIcon = color * -1698015379;
                                                   ArgValidator.invalidate(component, (short)-31449);
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 89 changes selected slots of an inventory.
                                             // The packet holds an int component id, an unsigned
                                             // short inventory id, and then slot records until the
                                             // payload ends.
                                             if(client.opcode * 1258031593 == 89) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int componentId = client.bitStream.readInt6((byte)-122);
                                                int inventoryId = client.bitStream.readUnsignedShort((byte)0);
                                                // Component ids below -70000 add 32768 to the
                                                // inventory id, and the change record below masks
                                                // that bit off again with & 32767. Example:
                                                // component -80000 with inventory 93 gives 32861 for
                                                // setLevelValue and 93 in the change ring.
                                                if(componentId < -70000) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   inventoryId += 32768;
                                                }

                                                ObjectDefinition5 component;
                                                // A negative component id means no component mirrors
                                                // the inventory, so only
                                                // MenuActionHandler.setLevelValue receives the
                                                // slots.
                                                if(componentId >= 0) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   component = ObjectDefinition5.getInstance(componentId);
                                                } else {
                                                   component = null;
                                                }

                                                while(client.bitStream.position * -893670275 < client.bitPos * -1597710331) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   // Each record holds a slot read by
                                                   // readUnsignedShortSmart and an item id. A non-zero
                                                   // id is followed by an amount byte, where 255 means
                                                   // the real amount follows as a full int. An item id
                                                   // of 0 leaves amount at 0 and reads nothing more.
                                                   int slot = client.bitStream.readUnsignedShortSmart((byte)-86);
                                                   int itemId = client.bitStream.readUnsignedShort((byte)0);
                                                   int amount = 0;
                                                   if(itemId != 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      amount = client.bitStream.readUnsignedByte(686535794);
                                                      // For example, an amount byte of 255 followed by the
                                                      // int 1000000 gives an amount of 1000000. Any byte
                                                      // from 0 to 254 is the amount itself.
                                                      if(amount == 255) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         amount = client.bitStream.readInt6((byte)-83);
                                                      }
                                                   }

                                                   // Slots outside the component's slotIds array are
                                                   // not stored in the component but still reach
                                                   // setLevelValue.
                                                   if(component != null) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(slot >= 0) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         if(slot < component.slotIds.length) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            // The component keeps the raw id, while
                                                            // setLevelValue receives itemId - 1, so an id of 0
                                                            // arrives there as -1.
                                                            component.slotIds[slot] = itemId;
                                                            component.slotAmounts[slot] = amount;
                                                         }
                                                      }
                                                   }

                                                   MenuActionHandler.setLevelValue(inventoryId, slot, itemId - 1, amount, (short)-10226);
                                                }

                                                // The component is invalidated once after all
                                                // records, not once per slot.
                                                if(component != null) {
                                                   ArgValidator.invalidate(component, (short)-23501);
                                                }

                                                ErrorReporter.invalidate(-884018659);
                                                // ErrorReporter.invalidate has run, and the
                                                // inventory id without the 32768 bit is written into
                                                // client.changedInventories. The index is the
                                                // updated change counter minus one, masked with &
                                                // 31, so the array is reused as a 32-entry ring.
                                                client.changedInventories[(client.invChangeCount += 115124449) * 655268641 - 1 & 31] = inventoryId & 32767;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 234 is a lookup request. It names classes
                                             // together with fields or methods, resolves each one
                                             // through Registry.loadClass and reflection, and
                                             // queues the resulting FieldTable on
                                             // AudioSystem.reflectionRequests. Nothing is read or
                                             // invoked here.
                                             if(client.opcode * 1258031593 == 234) {
                                                ByteBuffer reader = client.bitStream;
                                                FieldTable table = new FieldTable();
                                                // The header is a count byte and an int id, and the
                                                // six per-entry arrays are all sized to that count.
                                                table.count = reader.readUnsignedByte(884957890) * -765376657;
                                                table.id = reader.readInt6((byte)-39) * 1756105059;
                                                table.types = new int[table.count * -1785464945];
                                                table.errors = new int[table.count * -1785464945];
                                                table.fields = new Field[table.count * -1785464945];
                                                table.intValues = new int[table.count * -1785464945];
                                                table.methods = new Method[table.count * -1785464945];
                                                table.arguments = new byte[table.count * -1785464945][][];

                                                // Each entry starts with a type byte. Types 0, 1 and
                                                // 2 name a field, 3 and 4 name a method, and any
                                                // other type is skipped with nothing more read for
                                                // that entry.
                                                for(int index = 0; index < table.count * -1785464945; ++index) {
                                                   try {
                                                      int type = reader.readUnsignedByte(1441943977);
                                                      if(type != 0) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         if(type != 1) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            if(type != 2) {
                                                               if(type != 3) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  if(type != 4) {
                                                                     continue;
                                                                  }
                                                               }

                                                               // A method entry lists the class name, the method
                                                               // name, a parameter count and one class name per
                                                               // parameter.
                                                               String className = new String(reader.readCString5(411203099));
                                                               String methodName = new String(reader.readCString5(1153231737));
                                                               int parameterCount = reader.readUnsignedByte(163918280);
                                                               String[] parameterNames = new String[parameterCount];

                                                               for(int parameter = 0; parameter < parameterCount; ++parameter) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  parameterNames[parameter] = new String(reader.readCString5(1702491333));
                                                               }

                                                               byte[][] parameterValues = new byte[parameterCount][];
                                                               // Only type 3 carries argument data: one int length
                                                               // and that many bytes per parameter, stored in
                                                               // table.arguments.
                                                               if(type == 3) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  for(int parameter = 0; parameter < parameterCount; ++parameter) {
                                                                     if(check <= 0) {
                                                                        throw new IllegalStateException();
                                                                     }

                                                                     int length = reader.readInt6((byte)-98);
                                                                     parameterValues[parameter] = new byte[length];
                                                                     reader.readBytes(parameterValues[parameter], 0, length, (short)-26874);
                                                                  }
                                                               }

                                                               table.types[index] = type;
                                                               // Each parameter class is loaded by name through
                                                               // Registry.loadClass before getDeclaredMethod. A
                                                               // missing parameter class therefore fails the entry
                                                               // with ClassNotFoundException.
                                                               Class[] parameterTypes = new Class[parameterCount];

                                                               for(int parameter = 0; parameter < parameterCount; ++parameter) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  parameterTypes[parameter] = Registry.loadClass(parameterNames[parameter], (byte)2);
                                                               }

                                                               // getDeclaredMethod finds only methods declared on
                                                               // that class itself with exactly these parameter
                                                               // types, not inherited ones.
                                                               table.methods[index] = Registry.loadClass(className, (byte)2).getDeclaredMethod(methodName, parameterTypes);
                                                               table.arguments[index] = parameterValues;
                                                               continue;
                                                            }

                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }
                                                         }
                                                      }

                                                      // A field entry gives a class name and a field name.
                                                      // Type 1 also carries an int value kept in
                                                      // table.intValues, and types 0 and 2 keep 0 there.
                                                      String className = new String(reader.readCString5(316539146));
                                                      String fieldName = new String(reader.readCString5(848117671));
                                                      int value = 0;
                                                      if(type == 1) {
                                                         value = reader.readInt6((byte)-11);
                                                      }

                                                      // The type and value are stored before the class is
                                                      // loaded, so an entry whose lookup fails below still
                                                      // has its type next to its error code.
                                                      table.types[index] = type;
                                                      table.intValues[index] = value;
                                                      table.fields[index] = Registry.loadClass(className, (byte)2).getDeclaredField(fieldName);
                                                   } catch (ClassNotFoundException e) {
                                                      table.errors[index] = -1;
                                                   } catch (SecurityException e) {
                                                      table.errors[index] = -2;
                                                   } catch (NullPointerException e) {
                                                      table.errors[index] = -3;
                                                   } catch (Exception e) {
                                                      table.errors[index] = -4;
                                                   } catch (Throwable e) {
                                                      table.errors[index] = -5;
                                                   }
                                                }

                                                // The table is queued even when every entry failed,
                                                // with the codes kept in table.errors.
                                                AudioSystem.reflectionRequests.add(table);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 19 and opcode 240 both call
                                             // SceneLoader.loadMapRegions, with true here and
                                             // false for 240.
                                             if(client.opcode * 1258031593 == 19) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                SceneLoader.loadMapRegions(true, -97151153);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 243 is a private message. It holds the
                                             // sender's name, a 48-bit message id split into an
                                             // unsigned short high part and an unsigned int low
                                             // part, a rights byte, and then the text.
                                             if(client.opcode * 1258031593 == 243) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                String sender = client.bitStream.readCString5(1642543869);
                                                long high = client.bitStream.readUnsignedShort((byte)0);
                                                long low = client.bitStream.readIntUnsigned(-245435223);
                                                int rights = client.bitStream.readUnsignedByte(1458791516);
                                                // The high part sits above bit 32, so high 1 and low
                                                // 5 give 4294967301.
                                                long messageId = low + (high << 32);
                                                boolean ignored = false;
                                                int index = 0;
                                                // client.animationTimes keeps the last 100 accepted
                                                // message ids. A repeated id is treated as ignored,
                                                // so a message sent twice appears once.
                                                while(index < 100) {
                                                   if(messageId != client.animationTimes[index]) {
                                                      index++;
                                                      continue;
                                                   }

                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   ignored = true;
                                                   break;
                                                }

                                                // A sender matched by FriendActions.isNameInList is
                                                // ignored whatever the rights byte says.
                                                if(FriendActions.isNameInList(sender, -1907109612)) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   ignored = true;
                                                }

                                                // Every branch in this block adds at most one
                                                // message, and the labelled breaks keep the rights
                                                // cases from falling into one another.
                                                addMessage: {
                                                   if(!ignored) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(client.chatBlocked * 790160655 == 0) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         // The id is stored at recentHead, which then wraps
                                                         // modulo 100, so once 100 ids are held the oldest is
                                                         // overwritten. The text is read only on this path; a
                                                         // dropped message leaves it unread, which is
                                                         // harmless because the next packet starts fresh at
                                                         // offset 0.
                                                         client.animationTimes[client.recentHead * 1064680573] = messageId;
                                                         client.recentHead = (client.recentHead * 1064680573 + 1) % 100 * -1303995179;
                                                         // The text comes from PathWalker.readLabel, goes
                                                         // through ClientUtils.toSentenceCase, and then
                                                         // through Lang.formatMessage.
                                                         String text = Lang.formatMessage(ClientUtils.toSentenceCase(PathWalker.readLabel(client.bitStream, 1763726016), -1106433119));
                                                         // Rights 2 and 3 both get the imageTag(1) prefix and
                                                         // rights 1 gets imageTag(0), all as chat type 7. Any
                                                         // other rights value becomes a type 3 message with
                                                         // the bare name.
                                                         if(rights != 2) {
                                                            if(rights != 3) {
                                                               if(rights == 1) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  SequencePlayer.sendChatMessage(7, MarkupUtil.imageTag(0) + sender, text, -1727236825);
                                                                  break addMessage;
                                                               }

                                                               SequencePlayer.sendChatMessage(3, sender, text, -1611711088);
                                                               break addMessage;
                                                            }

                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }
                                                         }

                                                         SequencePlayer.sendChatMessage(7, MarkupUtil.imageTag(1) + sender, text, -614489041);
                                                      }
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 77 passes its payload to
                                             // ConfigDefinition2.updatePlayers.
                                             if(client.opcode * 1258031593 == 77) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                ConfigDefinition2.updatePlayers(-1360225783);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 88 stores the component that getInstance
                                             // returns for an int id in
                                             // SpriteDecoder.selectedComponent, and invalidates
                                             // nothing.
                                             if(client.opcode * 1258031593 == 88) {
                                                int componentId = client.bitStream.readIntMixed((short)-10525);
                                                SpriteDecoder.selectedComponent = ObjectDefinition5.getInstance(componentId);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             if(client.opcode * 1258031593 == 240) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                SceneLoader.loadMapRegions(false, -1132708354);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 107 calls ErrorReporter.invalidate, stores
                                             // one byte in jgValue and stamps tabTick with the
                                             // client tick. Opcodes 118 and 30 stamp tabTick the
                                             // same way.
                                             if(client.opcode * 1258031593 == 107) {
                                                ErrorReporter.invalidate(-884018659);
                                                client.jgValue = client.bitStream.readUnsignedByte(1424598395) * -1633144247;
                                                client.tabTick = client.clientTick * -1074449947;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 121 sets one slot: four bytes give the slot
                                             // index and the values for naValue, ngValue and
                                             // npcAnimSlots, and otValue restarts at 0. Its flag
                                             // in client.menuOpenFlags is set, and opcode 56
                                             // clears these flags for slots 0 to 4.
                                             if(client.opcode * 1258031593 == 121) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                // An index outside the arrays throws, and the
                                                // generic catch then reports it and logs out.
                                                int slot = client.bitStream.readUnsignedByte(676366464);
                                                int jitter = client.bitStream.readUnsignedByte(-313687132);
                                                int amplitude = client.bitStream.readUnsignedByte(1215376927);
                                                int frequency = client.bitStream.readUnsignedByte(107285145);
                                                client.menuOpenFlags[slot] = true;
                                                client.naValue[slot] = jitter;
                                                client.ngValue[slot] = amplitude;
                                                client.npcAnimSlots[slot] = frequency;
                                                client.otValue[slot] = 0;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 99 shows a model on a component. The
                                             // labelled block skips the update only when
                                             // actionType already tests as 1 and textureId already
                                             // holds the same model id. Otherwise both are set and
                                             // the component is invalidated.
                                             if(client.opcode * 1258031593 == 99) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int modelId = client.bitStream.readShortLEAdd128(2072160061);
                                                ObjectDefinition5 component = ObjectDefinition5.getInstance(client.bitStream.readIntMixed2(-2062289944));
                                                unchanged: {
                                                   if(component.actionType * 2106296445 == 1) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(modelId == component.textureId * 449838305) {
                                                         break unchanged;
                                                      }

                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }
                                                   }

                                                   component.actionType = -141545259;
                                                   component.textureId = modelId * 1070483233;
                                                   ArgValidator.invalidate(component, (short)-8968);
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 164 updates the NPCs. errorCount and
                                             // dropItems start at 0,
                                             // WrappedException.processSyncUpdates and
                                             // Widget.readPlayerUpdates read the first part of the
                                             // payload, and the lists those counters describe are
                                             // then walked below.
                                             if(client.opcode * 1258031593 == 164) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.dropItems = 0;
                                                client.errorCount = 0;
                                                WrappedException.processSyncUpdates(-1037462446);
                                                Widget.readPlayerUpdates(-161063499);

                                                // For each NPC index in client.hiddenIndexes, one
                                                // mask byte is read and then its blocks in the fixed
                                                // order 2, 32, 8, 1, 16, 64, 4, 128. This order is
                                                // not bit order, and changing it would misread every
                                                // later field.
                                                for(int index = 0; index < client.errorCount * -1867397535; ++index) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   // npcs[npcIndex] is used without a null test. A null
                                                   // slot would throw and end in the generic error
                                                   // report.
                                                   int npcIndex = client.hiddenIndexes[index];
                                                   Npc npc = client.npcs[npcIndex];
                                                   int mask = client.bitStream.readUnsignedByte(1352670034);
                                                   if((mask & 2) != 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // Mask 2 reads animationFrame from an unsigned
                                                      // short, and 65535 is replaced by a fixed constant.
                                                      npc.animationFrame = client.bitStream.readUnsignedShort((byte)0) * 1719602505;
                                                      if(npc.animationFrame * -332434183 == 65535) {
                                                         npc.animationFrame = -1719602505;
                                                      }
                                                   }

                                                   if((mask & 32) != 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // Mask 32 reads waitTicks and then a little-endian
                                                      // faceDirection.
                                                      npc.waitTicks = client.bitStream.readUnsignedShort((byte)0) * 331485945;
                                                      npc.faceDirection = client.bitStream.readShortLE(-93685778) * -338756977;
                                                   }

                                                   if((mask & 8) != 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // Mask 8 swaps in a new definition from
                                                      // ObjectDefinition2.loadDefinition. Its size and
                                                      // eight other per-definition values are then copied
                                                      // onto the NPC, so the NPC fields change together
                                                      // with the definition.
                                                      npc.definition = ObjectDefinition2.loadDefinition(client.bitStream.readShortLEAdd128(2072160061));
                                                      npc.size = npc.definition.width * -2119979957;
                                                      npc.routeSeed = npc.definition.category * 1818473641;
                                                      npc.idleTimer = npc.definition.sizeY * -1188833581;
                                                      npc.cooldownA = npc.definition.shadow * 211831983;
                                                      npc.cooldownB = npc.definition.lightness * -97533013;
                                                      npc.cooldownC = npc.definition.depth * -1903985533;
                                                      npc.coordKeyB = npc.definition.height * 358080739;
                                                      npc.coordKeyC = npc.definition.ambient * -459782473;
                                                      npc.stanceSeed = npc.definition.contrast * -1011633567;
                                                   }

                                                   // Masks 1 and 16 each pass two bytes and the current
                                                   // cycle to npc.p, set moveTimer from currentCycle,
                                                   // and then read health and maxHealth. They differ
                                                   // only in which byte transforms they use.
                                                   if((mask & 1) != 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      npc.p(client.bitStream.readUnsignedByteSubtract7(-619501053), client.bitStream.readUnsignedByteSubtract7(-325399257), client.currentCycle * 1835440783, -807193045);
                                                      npc.moveTimer = client.currentCycle * 1904684985 - 1128932236;
                                                      npc.health = client.bitStream.readUnsignedByte(1088538031) * 1372418539;
                                                      npc.maxHealth = client.bitStream.readUnsignedByteSubtract(2010531574) * -1298497271;
                                                   }

                                                   if((mask & 16) != 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      npc.p(client.bitStream.readUnsignedByteSubtract7(-1591748539), client.bitStream.readUnsignedByte(-484229972), client.currentCycle * 1835440783, 240835465);
                                                      npc.moveTimer = client.currentCycle * 1904684985 - 1128932236;
                                                      npc.health = client.bitStream.readUnsignedByteSubtract(1928783746) * 1372418539;
                                                      npc.maxHealth = client.bitStream.readUnsignedByteSubtract(1564390567) * -1298497271;
                                                   }

                                                   // Mask 64 carries an animation id, where 65535 means
                                                   // -1, and a delay byte. Sending the running
                                                   // animation again restarts it according to its
                                                   // definition's mapIconId. Mode 1 resets the frame
                                                   // counters and the delay, mode 2 resets only
                                                   // animationLoopCount, and any other mode leaves it
                                                   // playing.
                                                   animationDone: {
                                                      if((mask & 64) != 0) {
                                                         int animation = client.bitStream.readShortLEAdd128(2072160061);
                                                         if(animation == 65535) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            animation = -1;
                                                         }

                                                         int delay = client.bitStream.readUnsignedByteSubtract7(-1897989018);
                                                         if(npc.pendingActionId * 230112839 == animation) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            if(animation != -1) {
                                                               if(check <= 0) {
                                                                  throw new IllegalStateException();
                                                               }

                                                               int replayMode = Widget.getDefinition(animation, -1247337382).mapIconId * -898704593;
                                                               if(replayMode == 1) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  npc.targetSlot = 0;
                                                                  npc.attackTimer = 0;
                                                                  npc.turnCount = delay * -1572896603;
                                                                  npc.animationLoopCount = 0;
                                                               }

                                                               if(replayMode == 2) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  npc.animationLoopCount = 0;
                                                               }

                                                               break animationDone;
                                                            }
                                                         }

                                                         // A different animation replaces the running one
                                                         // unless both are real and the new definition's
                                                         // width is below the running one's. For example, a
                                                         // new width of 3 against a running width of 5 keeps
                                                         // the current animation. A new id of -1 always
                                                         // replaces.
                                                         if(animation != -1) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            if(npc.pendingActionId * 230112839 != -1) {
                                                               if(Widget.getDefinition(animation, -1036139629).width * 865140491 < Widget.getDefinition(npc.pendingActionId * 230112839, -1865179362).width * 865140491) {
                                                                  break animationDone;
                                                               }

                                                               if(check <= 0) {
                                                                  throw new IllegalStateException();
                                                               }
                                                            }
                                                         }

                                                         // Starting an animation clears the frame and loop
                                                         // counters and stores the delay in turnCount.
                                                         npc.pendingActionId = animation * -399307913;
                                                         npc.targetSlot = 0;
                                                         npc.attackTimer = 0;
                                                         npc.turnCount = delay * -1572896603;
                                                         npc.animationLoopCount = 0;
                                                         // stepCursor is set from pathLength whenever a new
                                                         // animation starts.
                                                         npc.stepCursor = npc.pathLength * -915606185;
                                                      }
                                                   }

                                                   // Mask 4 reads an unsigned short into respawnDelay
                                                   // and one packed int. The high 16 bits of the int
                                                   // give graphicHeight, and the low 16 bits are a
                                                   // delay added to the current cycle.
                                                   if((mask & 4) != 0) {
                                                      npc.respawnDelay = client.bitStream.readUnsignedShort((byte)0) * -1576396927;
                                                      int packed = client.bitStream.readIntLE(77201894);
                                                      npc.graphicHeight = (packed >> 16) * -1344704865;
                                                      // Example: a packed value of 0x00640005 gives a
                                                      // height of 100 and a start five cycles after
                                                      // currentCycle. The frame counters restart at 0.
                                                      npc.graphicStartCycle = (client.currentCycle * 1835440783 + (packed & 65535)) * -1494528287;
                                                      npc.graphicFrame = 0;
                                                      npc.graphicFrameCycle = 0;
                                                      // A start in the future sets graphicFrame to a fixed
                                                      // constant instead of 0. An id of 65535 in
                                                      // respawnDelay is replaced by a fixed constant.
                                                      if(npc.graphicStartCycle * 979268897 > client.currentCycle * 1835440783) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         npc.graphicFrame = 1793322849;
                                                      }

                                                      if(npc.respawnDelay * 339617921 == 65535) {
                                                         npc.respawnDelay = 1576396927;
                                                      }
                                                   }

                                                   // Mask 128 reads a string into npc.label and sets
                                                   // stepDelay to a fixed constant.
                                                   if((mask & 128) != 0) {
                                                      npc.label = client.bitStream.readCString5(1890445860);
                                                      npc.stepDelay = -1220872756;
                                                   }
                                                }

                                                for(int index = 0; index < client.dropItems * 2095567571; ++index) {
                                                   // the removal list is cachedTextWidths (WrappedException.processSyncUpdates)
                                                   int npcIndex = client.cachedTextWidths[index];
                                                   // An NPC on the removal list is dropped only if its
                                                   // lastUpdateCycle differs from currentCycle, so one
                                                   // updated during this same cycle is kept.
                                                   if(client.npcs[npcIndex].lastUpdateCycle * -1921936401 != client.currentCycle * 1835440783) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // The definition is cleared before the slot, so the
                                                      // dropped NPC object no longer points at its
                                                      // definition.
                                                      client.npcs[npcIndex].definition = null;
                                                      client.npcs[npcIndex] = null;
                                                   }
                                                }

                                                // Every byte of an NPC update must be consumed. A
                                                // mismatch throws with 'position, size' as its text,
                                                // which the generic catch reports together with the
                                                // first 50 payload bytes.
                                                if(client.bitPos * -1597710331 != client.bitStream.position * -893670275) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   throw new RuntimeException(client.bitStream.position * -893670275 + MarkupUtil.listSeparator + client.bitPos * -1597710331);
                                                }

                                                // Every index in client.npcIndices, up to npcCount,
                                                // must point at a live NPC after the update, or the
                                                // same error path runs.
                                                for(int index = 0; index < client.npcCount * 1131205641; ++index) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(client.npcs[client.npcIndices[index]] == null) {
                                                      throw new RuntimeException(index + MarkupUtil.listSeparator + client.npcCount * 1131205641);
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 160 sets a variable from a signed byte.
                                             // serverVarps always takes the value, while varps,
                                             // and the call to ObjectDefinition4.applyState,
                                             // change only when the local value differs.
                                             if(client.opcode * 1258031593 == 160) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                // The id comes first, through readShortLEOffset, and
                                                // the value second, through readByteNegated. Opcode
                                                // 38 reverses that order.
                                                int varpId = client.bitStream.readShortLEOffset(-1661594314);
                                                byte value = client.bitStream.readByteNegated((byte)1);
                                                VarBits.serverVarps[varpId] = value;
                                                if(VarBits.varps[varpId] != value) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   VarBits.varps[varpId] = value;
                                                   ObjectDefinition4.applyState(varpId, -1194638234);
                                                }

                                                // The id is recorded in client.changedVars even when
                                                // nothing changed, using the same 32-entry ring
                                                // indexing as the inventory changes.
                                                client.changedVars[(client.varChangeCount += 798866945) * 1902526977 - 1 & 31] = varpId;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 182 maps a code byte through
                                             // SocketStream.findByCode and stores the result in
                                             // Minimap.privateChatMode.
                                             if(client.opcode * 1258031593 == 182) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                Minimap.privateChatMode = SocketStream.findByCode(client.bitStream.readUnsignedByte(1627694003), 241935881);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 56 clears cameraScripted and the flags of
                                             // slots 0 to 4 that opcode 121 sets.
                                             if(client.opcode * 1258031593 == 56) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.cameraScripted = false;

                                                for(int slot = 0; slot < 5; ++slot) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   client.menuOpenFlags[slot] = false;
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 118 calls ErrorReporter.invalidate, stores a
                                             // signed short in cycleCounter2 and stamps tabTick.
                                             if(client.opcode * 1258031593 == 118) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                ErrorReporter.invalidate(-884018659);
                                                client.cycleCounter2 = client.bitStream.readShortSigned((byte)0) * 210771219;
                                                client.tabTick = client.clientTick * -1074449947;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 119 places the local player. The first byte
                                             // packs the plane in its upper bits and an
                                             // instant-move flag in bit 0, and local Y and then
                                             // local X follow.
                                             if(client.opcode * 1258031593 == 119) {
                                                int packedPlane = client.bitStream.readUnsignedByte(-570161117);
                                                int localY = client.bitStream.readUnsignedByte(1921503932);
                                                int localX = client.bitStream.readUnsignedByte(1109697146);
                                                // The plane is stored before moveTo runs, so the
                                                // move already sees the new plane. For example, a
                                                // first byte of 5 gives plane 2 with the flag set.
                                                MarkupUtil.plane = (packedPlane >> 1) * 432710527;
                                                Entity localPlayer = GameState.localPlayer;
                                                boolean instant;
                                                if((packedPlane & 1) == 1) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   instant = true;
                                                } else {
                                                   instant = false;
                                                }

                                                // The coordinates are passed X first, although the
                                                // packet sent Y first.
                                                localPlayer.moveTo(localX, localY, instant, (byte)12);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 126 runs a client script. The signature
                                             // string has one character per argument: 's' for a
                                             // string and anything else for an int.
                                             if(client.opcode * 1258031593 == 126) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                String signature = client.bitStream.readCString5(212039433);
                                                // Slot 0 is kept for the script id, so the array is
                                                // one longer than the signature.
                                                Object[] arguments = new Object[signature.length() + 1];

                                                // Values are read from the last argument to the
                                                // first. For signature 'is', a string goes into slot
                                                // 2 and an int into slot 1, and the id is read after
                                                // both.
                                                for(int index = signature.length() - 1; index >= 0; --index) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(signature.charAt(index) == 's') {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      arguments[1 + index] = client.bitStream.readCString5(218274735);
                                                   } else {
                                                      arguments[index + 1] = new Integer(client.bitStream.readInt6((byte)-38));
                                                   }
                                                }

                                                // The script id is the last field of the payload.
                                                arguments[0] = new Integer(client.bitStream.readInt6((byte)-91));
                                                NameUtils script = new NameUtils();
                                                // The argument array goes into a NameUtils object's
                                                // slots, and Overlay.run executes it straight away,
                                                // in the middle of packet processing.
                                                script.slots = arguments;
                                                Overlay.run(script, -2116430234);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 197 joins a low and a high 16-bit half into
                                             // a component's bqValue. Low 1 and high 2 give
                                             // 131073.
                                             if(client.opcode * 1258031593 == 197) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int low = client.bitStream.readShortLE(-93685778);
                                                int high = client.bitStream.readShortLEAdd128(2072160061);
                                                ObjectDefinition5.getInstance(client.bitStream.readIntMixed2(-1287608021)).bqValue = (low + (high << 16)) * 1430080277;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 110 sets client.menuState to 0.
                                             if(client.opcode * 1258031593 == 110) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.menuState = 0;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 74 clears every variable whose config from
                                             // ObjectDefinition4.getConfig has value 0, in both
                                             // serverVarps and varps, without calling applyState.
                                             // Ids with no config are left as they are.
                                             if(client.opcode * 1258031593 == 74) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                for(int varpId = 0; varpId < ErrorReporter.varpCount * -644829217; ++varpId) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   ConfigDefinition varp = ObjectDefinition4.getConfig(varpId, -1423069434);
                                                   if(varp != null) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(varp.value * 159154665 == 0) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         VarBits.serverVarps[varpId] = 0;
                                                         VarBits.varps[varpId] = 0;
                                                      }
                                                   }
                                                }

                                                // After ErrorReporter.invalidate, the variable
                                                // change counter is moved by a fixed amount.
                                                ErrorReporter.invalidate(-884018659);
                                                client.varChangeCount -= 206061536;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 128 runs the root interface's widget list
                                             // through dispatchCallback in mode 0. With no root
                                             // interface it does nothing.
                                             if(client.opcode * 1258031593 == 128) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                if(client.rootInterface * 783789859 != -1) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   dispatchCallback(client.rootInterface * 783789859, 0, -208259797);
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 120 updates one skill: the skill index, its
                                             // experience and a level, read with three different
                                             // transforms.
                                             if(client.opcode * 1258031593 == 120) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                ErrorReporter.invalidate(-884018659);
                                                int skill = client.bitStream.readUnsignedByteSubtract(1096369949);
                                                int experience = client.bitStream.readIntMixed((short)-10954);
                                                int level = client.bitStream.readUnsignedByteNegated((short)22753);
                                                // baseStats takes the level as read, while
                                                // boostedStats is recomputed from the experience
                                                // below.
                                                client.skillExperience[skill] = experience;
                                                client.baseStats[skill] = level;
                                                client.boostedStats[skill] = 1;

                                                // boostedStats starts at 1. Each of the 98
                                                // thresholds in ArgValidator.experienceTable is
                                                // tested, and every match overwrites it with 2 plus
                                                // that index, so the highest index reached wins and
                                                // the result ranges from 1 to 99. Example:
                                                // experience that meets entries 0 and 1 but not 2
                                                // gives 3.
                                                for(int levelIndex = 0; levelIndex < 98; ++levelIndex) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(experience >= ArgValidator.experienceTable[levelIndex]) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      client.boostedStats[skill] = 2 + levelIndex;
                                                   }
                                                }

                                                // The skill index goes into the changedStats ring,
                                                // masked with & 31 like the inventory and variable
                                                // rings.
                                                client.changedStats[(client.statChangeCount -= 1488781175) * -987335239 - 1 & 31] = skill;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 72 sets flags on a range of a component's
                                             // slots. The packet holds toSlot first, then the
                                             // flags, then fromSlot, then the component id.
                                             if(client.opcode * 1258031593 == 72) {
                                                // A slot of 65535 becomes -1. When fromSlot is above
                                                // toSlot, the loop below runs zero times.
                                                int toSlot = client.bitStream.readShortLEOffset(-2085293197);
                                                if(toSlot == 65535) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   toSlot = -1;
                                                }

                                                int flags = client.bitStream.readIntMixed2(-1322214449);
                                                int fromSlot = client.bitStream.readShortLE(-93685778);
                                                if(fromSlot == 65535) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   fromSlot = -1;
                                                }

                                                int componentId = client.bitStream.readIntMixed((short)-13284);

                                                for(int slot = fromSlot; slot <= toSlot; ++slot) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   // The key keeps the component id in the upper 32
                                                   // bits and the slot in the lower ones, so component
                                                   // 7, slot 3 gives 30064771075. A slot of -1 gives
                                                   // the key one below component << 32.
                                                   long key = slot + ((long)componentId << 32);
                                                   // An old value under the same key is unlinked before
                                                   // the new CacheValue is put in.
                                                   CacheNode2 existing = client.chatPanel.get(key);
                                                   if(existing != null) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      existing.unlink();
                                                   }

                                                   client.chatPanel.put(new CacheValue(flags), key);
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 187 changes the background song, and 65535
                                             // means no song.
                                             if(client.opcode * 1258031593 == 187) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int songId = client.bitStream.readShortLE(-93685778);
                                                if(songId == 65535) {
                                                   songId = -1;
                                                }

                                                // Stopping resets the music channels and clears the
                                                // playback archive, but only when no jingle is
                                                // playing.
                                                musicHandled: {
                                                   if(songId == -1) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(!client.jinglePlaying) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         GameState.musicPlayer.resetChannels(199286383);
                                                         GameState.playbackState = -1149619039;
                                                         GameState.archive = null;
                                                         break musicHandled;
                                                      }
                                                   }

                                                   if(songId != -1) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // A new song sets up playback only when it differs
                                                      // from client.currentSong, the music volume is
                                                      // non-zero and no jingle is playing.
                                                      if(songId != client.currentSong * 729636641) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         if(client.musicVolume * -1356979725 != 0 && !client.jinglePlaying) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            // The playback fields are set together: the music
                                                            // archive, the song id, file 0, the current volume,
                                                            // no looping, and a fixed constant for
                                                            // GameState.level.
                                                            BlockCacheFile archive = ItemDefs.musicIndex;
                                                            int volume = client.musicVolume * -1356979725;
                                                            GameState.playbackState = -1149619039;
                                                            GameState.archive = archive;
                                                            ClientState.musicTrack = songId * -898039477;
                                                            GameState.fileId = 0;
                                                            WidgetRenderer.trackVolume = volume * 787308573;
                                                            StringUtils.loopTrack = false;
                                                            GameState.level = 1909231258;
                                                         }
                                                      }
                                                   }
                                                }

                                                // client.currentSong is updated in every case,
                                                // including when no playback was set up.
                                                client.currentSong = songId * 156689633;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 218 plays a jingle. A leading byte is read
                                             // and thrown away, and then the jingle id follows,
                                             // where 65535 means none.
                                             if(client.opcode * 1258031593 == 218) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.bitStream.readByteAdd128((byte)51);
                                                int jingleId = client.bitStream.readShortLEAdd128(2072160061);
                                                if(jingleId == 65535) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   jingleId = -1;
                                                }

                                                // With the music volume at 0, nothing plays and
                                                // jinglePlaying is left as it was.
                                                if(client.musicVolume * -1356979725 != 0) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(jingleId != -1) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // The jingle plays from Actor.jingleArchive at the
                                                      // current music volume. Setting client.jinglePlaying
                                                      // makes opcode 187 skip both its stop and its start
                                                      // steps.
                                                      GameState.playTrack(Actor.jingleArchive, jingleId, 0, client.musicVolume * -1356979725, false, (short)-2146);
                                                      client.jinglePlaying = true;
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 176 aims the scripted camera at a tile. The
                                             // packet holds focus X and Y, a height offset, and
                                             // then the values for lookBase and lookRate.
                                             if(client.opcode * 1258031593 == 176) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.cameraScripted = true;
                                                CameraFocus.focusX = client.bitStream.readUnsignedByte(337886511) * 716917095;
                                                ArchiveLoader.cameraFocusY = client.bitStream.readUnsignedByte(-244349008) * -324445315;
                                                TileDefinition.spriteCount = client.bitStream.readUnsignedShort((byte)0) * -1661335079;
                                                TileDefinition.lookBase = client.bitStream.readUnsignedByte(1851605820) * -638951745;
                                                CameraSpeed.lookRate = client.bitStream.readUnsignedByte(160609099) * -789758717;
                                                // A rate of 100 or more turns the camera at once,
                                                // computing pitch and yaw from the camera's current
                                                // position to the focus point.
                                                if(CameraSpeed.lookRate * 372053419 >= 100) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   // The focus tile values are multiplied by a constant
                                                   // and offset by 64.
                                                   int focusX = CameraFocus.focusX * -1688130688 + 64;
                                                   int focusY = 64 + ArchiveLoader.cameraFocusY * 1327164032;
                                                   // The focus height is the terrain height from
                                                   // TileDefinition.interpolateHeight on the current
                                                   // plane, minus the received offset.
                                                   int focusZ = TileDefinition.interpolateHeight(focusX, focusY, MarkupUtil.plane * -991355777, -967543429) - TileDefinition.spriteCount * 1824646761;
                                                   int deltaX = focusX - Npc.cameraX * 366731217;
                                                   int deltaZ = focusZ - SequencePlayer.cameraZ * -1249196841;
                                                   int deltaY = focusY - StringUtils.cameraY * 457464215;
                                                   // 325.949 is 2048 divided by 2π, so atan2's radians
                                                   // become steps of a 2048-step circle, and & 2047
                                                   // wraps them; an angle of π/4 gives 256. Pitch uses
                                                   // the vertical difference against the horizontal
                                                   // distance.
                                                   CameraYaw.cameraPitch = ((int)(Math.atan2(deltaZ, (int)Math.sqrt(deltaX * deltaX + deltaY * deltaY)) * 325.949) & 2047) * 1419180675;
                                                   // Yaw uses the negated factor on the X and Y
                                                   // differences, so its angle runs the other way
                                                   // around the circle.
                                                   BlockCacheFile.cameraYaw = ((int)(Math.atan2(deltaX, deltaY) * -325.949) & 2047) * -2080583763;
                                                   // Pitch values below 128 or above 383 are replaced
                                                   // by fixed constants.
                                                   if(CameraYaw.cameraPitch * -1397185493 < 128) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      CameraYaw.cameraPitch = 1266499968;
                                                   }

                                                   if(CameraYaw.cameraPitch * -1397185493 > 383) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      CameraYaw.cameraPitch = -1914648067;
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 21 puts an npc id on a component. It follows
                                             // opcode 99's pattern but tests actionType against 2.
                                             if(client.opcode * 1258031593 == 21) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int npcId = client.bitStream.readUnsignedShort((byte)0);
                                                ObjectDefinition5 component = ObjectDefinition5.getInstance(client.bitStream.readIntLE(-1209516916));
                                                unchanged: {
                                                   if(component.actionType * 2106296445 == 2) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(component.textureId * 449838305 == npcId) {
                                                         break unchanged;
                                                      }

                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }
                                                   }

                                                   component.actionType = -283090518;
                                                   component.textureId = npcId * 1070483233;
                                                   ArgValidator.invalidate(component, (short)-4803);
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 166 replaces the root interface. Its load
                                             // handlers run, its animations are reset, and all 100
                                             // entries of client.dirtyFlags are set.
                                             if(client.opcode * 1258031593 == 166) {
                                                int interfaceId = client.bitStream.readShortLEAdd128(2072160061);
                                                client.rootInterface = interfaceId * 329185419;
                                                ScriptInterpreter.runLoadHandlers(interfaceId);
                                                ClientVarSetter.resetInterfaceAnimations(client.rootInterface * 783789859, -598705264);

                                                for(int index = 0; index < 100; ++index) {
                                                   client.dirtyFlags[index] = true;
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 139 moves the scripted camera. The packet
                                             // holds target X and Y, a height offset, moveBase,
                                             // and a rate stored in MarkupUtil.pendingCount.
                                             if(client.opcode * 1258031593 == 139) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.cameraScripted = true;
                                                ServerFactory.cameraTargetX = client.bitStream.readUnsignedByte(668147042) * 435273387;
                                                GameBase.cameraTargetY = client.bitStream.readUnsignedByte(775571245) * -1355225467;
                                                ByteArrays.cameraTargetZ = client.bitStream.readUnsignedShort((byte)0) * -734100095;
                                                CameraSpeed.moveBase = client.bitStream.readUnsignedByte(2077396942) * 1778451689;
                                                MarkupUtil.pendingCount = client.bitStream.readUnsignedByte(978021464) * -5906207;
                                                // A rate of 100 or more places the camera at once.
                                                // Its height is the terrain height under the new
                                                // position minus the received offset.
                                                if(MarkupUtil.pendingCount * 797401889 >= 100) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   Npc.cameraX = ServerFactory.cameraTargetX * 1904986496 - 457814976;
                                                   StringUtils.cameraY = 955091392 + GameBase.cameraTargetY * -1963205248;
                                                   SequencePlayer.cameraZ = (TileDefinition.interpolateHeight(Npc.cameraX * 366731217, StringUtils.cameraY * 457464215, MarkupUtil.plane * -991355777, -466673586) - ByteArrays.cameraTargetZ * -1526744447) * -1880330521;
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 196 sets a component animation and restarts
                                             // the counters offsetW and offsetV.
                                             if(client.opcode * 1258031593 == 196) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int animationId = client.bitStream.readShortLE(-1104881079);
                                                ObjectDefinition5 component = ObjectDefinition5.getInstance(client.bitStream.readIntMixed((short)-11793));
                                                unchanged: {
                                                   // A repeated id is ignored unless it is -1. Sending
                                                   // -1 always resets the counters and invalidates the
                                                   // component.
                                                   if(animationId == component.textureRange * 2113691229) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(animationId != -1) {
                                                         break unchanged;
                                                      }

                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }
                                                   }

                                                   component.textureRange = animationId * -1555339787;
                                                   component.offsetW = 0;
                                                   component.offsetV = 0;
                                                   ArgValidator.invalidate(component, (short)-30201);
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 225 sets a component's two rotation angles
                                             // and its zoom, read in the order X, Y, component id,
                                             // zoom.
                                             if(client.opcode * 1258031593 == 225) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int rotationX = client.bitStream.readShortLEAdd128(2072160061);
                                                int rotationY = client.bitStream.readShortLE(-93685778);
                                                int componentId = client.bitStream.readIntLE(314948783);
                                                int zoom = client.bitStream.readShortLEAdd128(2072160061);
                                                ObjectDefinition5 component = ObjectDefinition5.getInstance(componentId);
                                                unchanged: {
                                                   // Nothing changes when all three values already
                                                   // match.
                                                   if(component.shadowOffset * 1307342173 == rotationX) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(component.shadowStrength * -940567991 == rotationY) {
                                                         if(component.zoom * -1526207689 == zoom) {
                                                            break unchanged;
                                                         }

                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }
                                                      }
                                                   }

                                                   component.shadowOffset = rotationX * 856262389;
                                                   component.shadowStrength = rotationY * -83066887;
                                                   component.zoom = zoom * -1342457209;
                                                   ArgValidator.invalidate(component, (short)-7241);
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 48 sets orValue to a fixed constant and
                                             // stamps eventTickC. Opcode 49 writes the same two
                                             // fields, using a different constant.
                                             if(client.opcode * 1258031593 == 48) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.orValue = -2064892783;
                                                client.eventTickC = client.clientTick * -595466367;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 95 is a message in a named chat channel. It
                                             // holds the sender, the channel name as a long
                                             // decoded later by NameUtils.decodeBase37Name, the
                                             // 48-bit message id, the rights byte, and then the
                                             // text.
                                             if(client.opcode * 1258031593 == 95) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                String sender = client.bitStream.readCString5(2111783084);
                                                long clanName = client.bitStream.readLong(-2011286072);
                                                long high = client.bitStream.readUnsignedShort((byte)0);
                                                long low = client.bitStream.readIntUnsigned(-571690821);
                                                int rights = client.bitStream.readUnsignedByte(-148730250);
                                                // The id layout matches opcode 243, so high 2 and
                                                // low 0 give 8589934592.
                                                long messageId = (high << 32) + low;
                                                boolean ignored = false;

                                                // Ids already held in the 100-entry recent list are
                                                // dropped, sharing that list with private messages.
                                                for(int index = 0; index < 100; ++index) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(messageId == client.animationTimes[index]) {
                                                      ignored = true;
                                                      break;
                                                   }
                                                }

                                                // The ignore list applies only for rights 0 and 1,
                                                // so a higher rights value reaches the chat even
                                                // from a name on the list.
                                                if(rights <= 1) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(FriendActions.isNameInList(sender, -1197787052)) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      ignored = true;
                                                   }
                                                }

                                                addMessage: {
                                                   if(!ignored) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(client.chatBlocked * 790160655 == 0) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         // An accepted id is recorded and the head wraps
                                                         // modulo 100, exactly as for private messages.
                                                         client.animationTimes[client.recentHead * 1064680573] = messageId;
                                                         client.recentHead = (1 + client.recentHead * 1064680573) % 100 * -1303995179;
                                                         String text = Lang.formatMessage(ClientUtils.toSentenceCase(PathWalker.readLabel(client.bitStream, -1236784994), -1106433119));
                                                         // Rights 2 and 3 get imageTag(1), rights 1 gets
                                                         // imageTag(0), and any other value the bare name.
                                                         // All are added as chat type 9 together with the
                                                         // decoded channel name.
                                                         if(rights != 2) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            if(rights != 3) {
                                                               if(rights == 1) {
                                                                  GameActions.addMessage(9, MarkupUtil.imageTag(0) + sender, text, NameUtils.decodeBase37Name(clanName), (byte)-122);
                                                                  break addMessage;
                                                               }

                                                               GameActions.addMessage(9, sender, text, NameUtils.decodeBase37Name(clanName), (byte)-120);
                                                               break addMessage;
                                                            }

                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }
                                                         }

                                                         GameActions.addMessage(9, MarkupUtil.imageTag(1) + sender, text, NameUtils.decodeBase37Name(clanName), (byte)-94);
                                                      }
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 49 updates the friends list held in
                                             // client.friends, whose entry count is
                                             // client.ignoreCount, with records that repeat until
                                             // the payload ends.
                                             if(client.opcode * 1258031593 == 49) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                while(client.bitStream.position * -893670275 < client.bitPos * -1597710331) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   boolean flag;
                                                   if(client.bitStream.readUnsignedByte(1299274339) == 1) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      flag = true;
                                                   } else {
                                                      flag = false;
                                                   }

                                                   // Each record holds a rename flag (byte equal to 1),
                                                   // the name, the previous name, a world number, a
                                                   // rank byte and a flag byte.
                                                   boolean renamed = flag;
                                                   String name = client.bitStream.readCString5(1469854540);
                                                   String previousName = client.bitStream.readCString5(1012994391);
                                                   int world = client.bitStream.readUnsignedShort((byte)0);
                                                   int rank = client.bitStream.readUnsignedByte(1475850291);
                                                   int flags = client.bitStream.readUnsignedByte(-265203307);
                                                   boolean secondBit;
                                                   // Bit 1 of the flag byte gives priorityFlag and bit
                                                   // 0 gives secondaryFlag.
                                                   if((flags & 2) != 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      secondBit = true;
                                                   } else {
                                                      secondBit = false;
                                                   }

                                                   boolean priorityFlag = secondBit;
                                                   boolean secondaryFlag = (flags & 1) != 0;
                                                   // A non-zero world is followed by a string, a byte
                                                   // and an int that are read only to move past them.
                                                   // One more string is then skipped for every record.
                                                   if(world > 0) {
                                                      client.bitStream.readCString5(-20131229);
                                                      client.bitStream.readUnsignedByte(442940489);
                                                      client.bitStream.readInt6((byte)-51);
                                                   }

                                                   client.bitStream.readCString5(690698900);

                                                   // A plain record is matched by name. A rename record
                                                   // is matched by its previous name and changes only
                                                   // the two names, leaving world, rank and flags as
                                                   // they were.
                                                   for(int index = 0; index < client.ignoreCount * -1907608035; ++index) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      SceneLoader friend = client.friends[index];
                                                      if(!renamed) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         if(name.equals(friend.name)) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            // A world change updates client.friendNotices. An
                                                            // existing notice for the same name cancels out
                                                            // instead of a second one being added: a move to a
                                                            // non-zero world removes a notice of type 0, and a
                                                            // move to world 0 removes one of any other type.
                                                            if(world != friend.world * 1583501771) {
                                                               if(check <= 0) {
                                                                  throw new IllegalStateException();
                                                               }

                                                               boolean addNotice = true;
                                                               for(PreferencesStore notice = (PreferencesStore)client.friendNotices.first(); notice != null; notice = (PreferencesStore)client.friendNotices.next()) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  if(notice.name.equals(name)) {
                                                                     if(check <= 0) {
                                                                        throw new IllegalStateException();
                                                                     }

                                                                     if(world != 0 && notice.type == 0) {
                                                                        if(check <= 0) {
                                                                           throw new IllegalStateException();
                                                                        }

                                                                        notice.unlink();
                                                                        addNotice = false;
                                                                     } else if(world == 0) {
                                                                        if(check <= 0) {
                                                                           throw new IllegalStateException();
                                                                        }

                                                                        if(notice.type != 0) {
                                                                           if(check <= 0) {
                                                                              throw new IllegalStateException();
                                                                           }

                                                                           notice.unlink();
                                                                           addNotice = false;
                                                                        }
                                                                     }
                                                                  }
                                                               }

                                                               // With no notice cancelled, a new
                                                               // PreferencesStore(name, world) is added.
                                                               if(addNotice) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  client.friendNotices.add(new PreferencesStore(name, world));
                                                               }

                                                               friend.world = world * 1798392803;
                                                            }

                                                            // Previous name, rank and both flags are refreshed
                                                            // even when the world did not change.
                                                            friend.previousName = previousName;
                                                            friend.rank = rank * -1088135389;
                                                            friend.priorityFlag = priorityFlag;
                                                            friend.secondaryFlag = secondaryFlag;
                                                            name = null;
                                                            break;
                                                         }
                                                      } else if(previousName.equals(friend.name)) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         friend.name = name;
                                                         friend.previousName = previousName;
                                                         name = null;
                                                         break;
                                                      }
                                                   }

                                                   // An unmatched name is appended while fewer than 400
                                                   // friends exist.
                                                   if(name != null) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(client.ignoreCount * -1907608035 < 400) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         SceneLoader friend = new SceneLoader();
                                                         client.friends[client.ignoreCount * -1907608035] = friend;
                                                         friend.name = name;
                                                         friend.previousName = previousName;
                                                         friend.world = world * 1798392803;
                                                         friend.rank = rank * -1088135389;
                                                         friend.priorityFlag = priorityFlag;
                                                         friend.secondaryFlag = secondaryFlag;
                                                         client.ignoreCount += 1167211573;
                                                      }
                                                   }
                                                }

                                                // orValue is set to a fixed constant and eventTickC
                                                // is stamped after all records, before the list is
                                                // sorted.
                                                client.orValue = 165181730;
                                                client.eventTickC = client.clientTick * -595466367;
                                                // The sort covers every entry up to
                                                // client.ignoreCount, including entries that no
                                                // record touched.
                                                int remaining = client.ignoreCount * -1907608035;
                                                // Bubble sort: own world first, then online, then by the two flag bits
                                                while(remaining > 0) {
                                                   // Each pass leaves one more entry settled at the
                                                   // tail, and the loop stops after a pass without
                                                   // swaps. With three friends where only the last is
                                                   // on the client's own world, two swapping passes
                                                   // move it to the front.
                                                   boolean sorted = true;
                                                   --remaining;

                                                   for(int index = 0; index < remaining; ++index) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      boolean swap = false;
                                                      SceneLoader current = client.friends[index];
                                                      SceneLoader next = client.friends[index + 1];
                                                      // A later test runs only when no earlier test asked
                                                      // for a swap. Swaps happen only on a strict
                                                      // preference, so entries that tie keep their
                                                      // received order.
                                                      if(client.worldId * 187280449 != current.world * 1583501771) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         if(next.world * 1583501771 == client.worldId * 187280449) {
                                                            swap = true;
                                                         }
                                                      }

                                                      if(!swap && current.world * 1583501771 == 0) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         if(next.world * 1583501771 != 0) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            swap = true;
                                                         }
                                                      }

                                                      if(!swap) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         if(!current.priorityFlag) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            if(next.priorityFlag) {
                                                               if(check <= 0) {
                                                                  throw new IllegalStateException();
                                                               }

                                                               swap = true;
                                                            }
                                                         }
                                                      }

                                                      if(!swap) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         if(!current.secondaryFlag && next.secondaryFlag) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            swap = true;
                                                         }
                                                      }

                                                      if(swap) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         SceneLoader temp = client.friends[index];
                                                         client.friends[index] = client.friends[1 + index];
                                                         client.friends[index + 1] = temp;
                                                         sorted = false;
                                                      }
                                                   }

                                                   if(!sorted) {
                                                      continue;
                                                   }

                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   break;
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 38 is the int form of opcode 160. The value
                                             // comes before the id, and the same serverVarps,
                                             // varps, applyState and ring updates follow.
                                             if(client.opcode * 1258031593 == 38) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int value = client.bitStream.readInt6((byte)-120);
                                                int varpId = client.bitStream.readShortLEAdd128(2072160061);
                                                VarBits.serverVarps[varpId] = value;
                                                if(value != VarBits.varps[varpId]) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   VarBits.varps[varpId] = value;
                                                   ObjectDefinition4.applyState(varpId, 1884414076);
                                                }

                                                client.changedVars[(client.varChangeCount += 798866945) * 1902526977 - 1 & 31] = varpId;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 35 sets a component's nameText and
                                             // invalidates it only when the text differs.
                                             if(client.opcode * 1258031593 == 35) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                String text = client.bitStream.readCString5(1978505764);
                                                ObjectDefinition5 component = ObjectDefinition5.getInstance(client.bitStream.readIntMixed2(-1688698876));
                                                if(!text.equals(component.nameText)) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   component.nameText = text;
                                                   ArgValidator.invalidate(component, (short)-1123);
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 194 sets a player menu option. The packet
                                             // holds the text, a slot from 1 to 8 and a priority
                                             // byte.
                                             if(client.opcode * 1258031593 == 194) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                String option = client.bitStream.readCString5(-143567244);
                                                int slot = client.bitStream.readUnsignedByte(1123652989);
                                                int priority = client.bitStream.readUnsignedByteSubtract(2075875647);
                                                // Slot n writes index n-1 of menuActions and
                                                // headerHidden, and any other slot is ignored.
                                                if(slot >= 1) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(slot <= 8) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // The text 'null' in any letter case clears the
                                                      // option, and a priority of 0 sets headerHidden.
                                                      if(option.equalsIgnoreCase("null")) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         option = null;
                                                      }

                                                      client.menuActions[slot - 1] = option;
                                                      client.headerHidden[slot - 1] = priority == 0;
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 97 closes what is open inside a parent
                                             // component by passing its objectCache entry to
                                             // Projectile.processInteraction with true. It then
                                             // clears the active callback.
                                             if(client.opcode * 1258031593 == 97) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int parentId = client.bitStream.readInt6((byte)-39);
                                                ClientUtils cacheEntry = (ClientUtils)client.objectCache.get(parentId);
                                                if(cacheEntry != null) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   Projectile.processInteraction(cacheEntry, true, 1967286114);
                                                }

                                                if(client.activeCallback != null) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   ArgValidator.invalidate(client.activeCallback, (short)-32732);
                                                   client.activeCallback = null;
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 52 replaces a whole inventory. The component
                                             // id and the inventory id follow the same rules as
                                             // opcode 89.
                                             if(client.opcode * 1258031593 == 52) {
                                                int componentId = client.bitStream.readInt6((byte)-34);
                                                int inventoryId = client.bitStream.readUnsignedShort((byte)0);
                                                if(componentId < -70000) {
                                                   inventoryId += 32768;
                                                }

                                                ObjectDefinition5 component;
                                                if(componentId >= 0) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   component = ObjectDefinition5.getInstance(componentId);
                                                } else {
                                                   component = null;
                                                }

                                                // The component's slots and the container from
                                                // ConfigDefinition.clearItemContainer are emptied
                                                // first, so slots not listed below end up empty.
                                                if(component != null) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   for(int slot = 0; slot < component.slotIds.length; ++slot) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      component.slotIds[slot] = 0;
                                                      component.slotAmounts[slot] = 0;
                                                   }
                                                }

                                                ConfigDefinition.clearItemContainer(inventoryId, 1347379257);
                                                // The item count comes after the clearing, and item
                                                // positions double as slot numbers.
                                                int itemCount = client.bitStream.readUnsignedShort((byte)0);

                                                for(int slot = 0; slot < itemCount; ++slot) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   // Each item has an id and an amount, where an amount
                                                   // byte of 255 means a little-endian int amount
                                                   // follows.
                                                   int itemId = client.bitStream.readShortLEOffset(-2111688117);
                                                   int amount = client.bitStream.readUnsignedByteNegated((short)10599);
                                                   if(amount == 255) {
                                                      amount = client.bitStream.readIntLE(1555143393);
                                                   }

                                                   // Items past the component's capacity skip the
                                                   // component but still go to setLevelValue with
                                                   // itemId - 1.
                                                   if(component != null && slot < component.slotIds.length) {
                                                      component.slotIds[slot] = itemId;
                                                      component.slotAmounts[slot] = amount;
                                                   }

                                                   MenuActionHandler.setLevelValue(inventoryId, slot, itemId - 1, amount, (short)-29393);
                                                }

                                                if(component != null) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   ArgValidator.invalidate(component, (short)-7248);
                                                }

                                                ErrorReporter.invalidate(-884018659);
                                                // The inventory id is recorded in the change ring
                                                // without its 32768 bit, as in opcode 89.
                                                client.changedInventories[(client.invChangeCount += 115124449) * 655268641 - 1 & 31] = inventoryId & 32767;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 241 moves the read position back by a fixed
                                             // amount and checks the payload with verifyChecksum.
                                             if(client.opcode * 1258031593 == 241) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.bitStream.position -= 1149966516;
                                                if(client.bitStream.verifyChecksum((byte)5)) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   ByteBuffer reader = client.bitStream;
                                                   // When the check passes and FileStreams.dataStream
                                                   // is open, the 24 bytes that start 28 bytes before
                                                   // the current position are written at file offset 0.
                                                   int offset = client.bitStream.position * -893670275 - 28;
                                                   if(FileStreams.dataStream != null) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // Write errors are swallowed, so a failed write
                                                      // never reaches the packet's error handling.
                                                      try {
                                                         FileStreams.dataStream.seekAbsolute(0L);
                                                         FileStreams.dataStream.writeInternal(reader.data, offset, 24, -1709719055);
                                                      } catch (Exception e) {
                                                         ;
                                                      }
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 179 sets pendingActionId on every existing
                                             // player and NPC to the same fixed constant. Empty
                                             // slots are skipped.
                                             if(client.opcode * 1258031593 == 179) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                for(int index = 0; index < client.players.length; ++index) {
                                                   if(client.players[index] != null) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      client.players[index].pendingActionId = 399307913;
                                                   }
                                                }

                                                for(int index = 0; index < client.npcs.length; ++index) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(client.npcs[index] != null) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      client.npcs[index].pendingActionId = 399307913;
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 91 removes an inventory through
                                             // ScriptInterpreter.removeInventory and records its
                                             // id in the change ring.
                                             if(client.opcode * 1258031593 == 91) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                int inventoryId = client.bitStream.readShortLEAdd128(2072160061);
                                                ScriptInterpreter.removeInventory(inventoryId, 603942347);
                                                client.changedInventories[(client.invChangeCount += 115124449) * 655268641 - 1 & 31] = inventoryId & 32767;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 15 describes the chat channel the player is
                                             // in, and clanTick is stamped first in every case.
                                             if(client.opcode * 1258031593 == 15) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.clanTick = client.clientTick * 1134738649;
                                                // An empty payload means leaving the channel, so
                                                // owner, channel name, member count and member array
                                                // are all cleared.
                                                if(client.bitPos * -1597710331 == 0) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   client.lastChatText = null;
                                                   client.clanOwner = null;
                                                   AudioChannel.clanMemberCount = 0;
                                                   RegionLoader2.spawnTypes = null;
                                                   client.opcode = 1179296167;
                                                   return true;
                                                }

                                                // The owner and the decoded channel name are stored,
                                                // and then a byte goes into
                                                // BufferedRandomAccessFile.sharedMarker.
                                                client.clanOwner = client.bitStream.readCString5(-144956965);
                                                client.lastChatText = TerrainUtil.decodeBase37Name(client.bitStream.readLong(1513855738));
                                                BufferedRandomAccessFile.sharedMarker = client.bitStream.readByte((byte)-23);
                                                int memberCount = client.bitStream.readUnsignedByte(155930741);
                                                // A member count of 255 updates only the header
                                                // fields just read and keeps the existing member
                                                // list.
                                                if(memberCount == 255) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   client.opcode = 1179296167;
                                                   return true;
                                                }

                                                AudioChannel.clanMemberCount = memberCount * 1313216327;
                                                // Members go into a fresh 100-slot array. A count
                                                // above 100 throws at the first index past the end
                                                // and takes the generic error path.
                                                TileDefinition[] members = new TileDefinition[100];

                                                for(int index = 0; index < AudioChannel.clanMemberCount * -126983561; ++index) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   members[index] = new TileDefinition();
                                                   // Each member is a name, a world, a rank byte and a
                                                   // string that is skipped. displayName is derived
                                                   // from the name through StringUtils.decodeBase37.
                                                   members[index].name = client.bitStream.readCString5(-160590668);
                                                   members[index].displayName = StringUtils.decodeBase37(members[index].name, (byte)-1);
                                                   members[index].world = client.bitStream.readUnsignedShort((byte)0) * -1077923469;
                                                   members[index].rank = client.bitStream.readByte((byte)45);
                                                   client.bitStream.readCString5(148914167);
                                                   // When a member's name matches the local player's,
                                                   // that rank is copied into
                                                   // CollisionChecker.clanRank.
                                                   if(members[index].name.equals(GameState.localPlayer.name)) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      CollisionChecker.clanRank = members[index].rank;
                                                   }
                                                }

                                                int remaining = AudioChannel.clanMemberCount * -126983561;
                                                // Bubble sort members by display name
                                                while(remaining > 0) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   // A pass without swaps ends the sort early. For
                                                   // names c, a, b, the first pass makes a, b, c and
                                                   // the second pass finds nothing to swap.
                                                   boolean sorted = true;
                                                   --remaining;

                                                   for(int index = 0; index < remaining; ++index) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(members[index].displayName.compareTo(members[1 + index].displayName) > 0) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         TileDefinition temp = members[index];
                                                         members[index] = members[1 + index];
                                                         members[1 + index] = temp;
                                                         sorted = false;
                                                      }
                                                   }

                                                   if(!sorted) {
                                                      continue;
                                                   }

                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   break;
                                                }

                                                // The sorted array replaces RegionLoader2.spawnTypes
                                                // as a whole.
                                                RegionLoader2.spawnTypes = members;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 228 logs out through Localization.logout. It
                                             // is the handler that returns false, so a caller
                                             // looping on the result stops here.
                                             if(client.opcode * 1258031593 == 228) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                Localization.logout(1951531681);
                                                client.opcode = 1179296167;
                                                return false;
                                             }

                                             // Opcode 252 sends the full interface layout. The
                                             // packet holds the root interface id, a count of
                                             // nested interfaces, and slot flag ranges that fill
                                             // the payload up to end.
                                             if(client.opcode * 1258031593 == 252) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                // end is computed before any field is read, so it
                                                // marks where this payload stops relative to the
                                                // current position.
                                                int end = client.bitPos * -1597710331 + client.bitStream.position * -893670275;
                                                int interfaceId = client.bitStream.readUnsignedShort((byte)0);
                                                int subInterfaceCount = client.bitStream.readUnsignedShort((byte)0);
                                                // A different root goes through the same steps as
                                                // opcode 166, and an unchanged root keeps its state.
                                                if(client.rootInterface * 783789859 != interfaceId) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   client.rootInterface = interfaceId * 329185419;
                                                   ScriptInterpreter.runLoadHandlers(client.rootInterface * 783789859);
                                                   ClientVarSetter.resetInterfaceAnimations(client.rootInterface * 783789859, -598705264);

                                                   for(int index = 0; index < 100; ++index) {
                                                      client.dirtyFlags[index] = true;
                                                   }
                                                }

                                                // Each nested entry names a parent component, a
                                                // child interface and a type.
                                                while(subInterfaceCount-- > 0) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   int parentId = client.bitStream.readInt6((byte)-57);
                                                   int childId = client.bitStream.readUnsignedShort((byte)0);
                                                   int type = client.bitStream.readUnsignedByte(1031311609);
                                                   ClientUtils cacheEntry = (ClientUtils)client.objectCache.get(parentId);
                                                   if(cacheEntry != null) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // An existing entry with another child is closed
                                                      // through Projectile.processInteraction and then
                                                      // replaced. An entry with the same child is kept as
                                                      // it is.
                                                      if(cacheEntry.counter * 564803477 != childId) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         Projectile.processInteraction(cacheEntry, true, -697899776);
                                                         cacheEntry = null;
                                                      }
                                                   }

                                                   // New entries go through the same opening steps as
                                                   // opcode 175: load handlers, animation reset, parent
                                                   // invalidation, callback clearing, menu pruning and
                                                   // a mode 1 dispatch.
                                                   if(cacheEntry == null) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      ClientUtils newEntry = new ClientUtils();
                                                      newEntry.counter = childId * 75979709;
                                                      newEntry.state = type * 1194310671;
                                                      client.objectCache.put(newEntry, parentId);
                                                      ScriptInterpreter.runLoadHandlers(childId);
                                                      ClientVarSetter.resetInterfaceAnimations(childId, -598705264);
                                                      ObjectDefinition5 component = ObjectDefinition5.getInstance(parentId);
                                                      if(component != null) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         ArgValidator.invalidate(component, (short)-22374);
                                                      }

                                                      if(client.activeCallback != null) {
                                                         ArgValidator.invalidate(client.activeCallback, (short)-1139);
                                                         client.activeCallback = null;
                                                      }

                                                      // The same five menu opcodes as in opcode 175 are
                                                      // removed here, with the same step back after each
                                                      // removal.
                                                      for(int index = 0; index < client.menuOptionCount * 940788281; ++index) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         int menuOpcode = client.menuOpcodes[index];
                                                         boolean removeFlag;
                                                         if(menuOpcode != 57) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            if(menuOpcode != 58) {
                                                               if(check <= 0) {
                                                                  throw new IllegalStateException();
                                                               }

                                                               if(menuOpcode != 1007 && menuOpcode != 25) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  if(menuOpcode != 30) {
                                                                     removeFlag = false;
                                                                  } else {
                                                                     if(check <= 0) {
                                                                        throw new IllegalStateException();
                                                                     }

                                                                     removeFlag = true;
                                                                  }
                                                               } else {
                                                                  removeFlag = true;
                                                               }
                                                            } else {
                                                               removeFlag = true;
                                                            }
                                                         } else {
                                                            removeFlag = true;
                                                         }

                                                         if(removeFlag) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            if(index < client.menuOptionCount * 940788281 - 1) {
                                                               if(check <= 0) {
                                                                  throw new IllegalStateException();
                                                               }

                                                               for(int stateIndex = index; stateIndex < client.menuOptionCount * 940788281 - 1; ++stateIndex) {
                                                                  if(check <= 0) {
                                                                     throw new IllegalStateException();
                                                                  }

                                                                  client.menuArguments1[stateIndex] = client.menuArguments1[1 + stateIndex];
                                                                  client.menuArguments2[stateIndex] = client.menuArguments2[stateIndex + 1];
                                                                  client.menuOpcodes[stateIndex] = client.menuOpcodes[stateIndex + 1];
                                                                  client.menuArguments0[stateIndex] = client.menuArguments0[1 + stateIndex];
                                                                  client.menuTexts[stateIndex] = client.menuTexts[1 + stateIndex];
                                                                  client.itemNames[stateIndex] = client.itemNames[stateIndex + 1];
                                                               }
                                                            }

                                                            client.menuOptionCount -= 1903526921;
                                                            --index;
                                                         }
                                                      }

                                                      if(client.rootInterface * 783789859 != -1) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         dispatchCallback(client.rootInterface * 783789859, 1, 1498415288);
                                                      }

                                                      cacheEntry = newEntry;
                                                   }

                                                   // The mark stays set until the sweep below, which
                                                   // closes every entry this packet did not list and
                                                   // clears the marks on the rest. That leaves all
                                                   // marks false for the next packet.
                                                   cacheEntry.marked = true;
                                                }

                                                for(ClientUtils cacheEntry = (ClientUtils)client.objectCache.firstNode(); cacheEntry != null; cacheEntry = (ClientUtils)client.objectCache.nextNode2()) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(cacheEntry.marked) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      cacheEntry.marked = false;
                                                   } else {
                                                      Projectile.processInteraction(cacheEntry, true, 1922186589);
                                                   }
                                                }

                                                // The slot flag table is rebuilt from nothing,
                                                // unlike opcode 72, which edits it in place. Each
                                                // record holds a component id, fromSlot, toSlot and
                                                // flags.
                                                client.chatPanel = new LongHashTable(512);

                                                while(client.bitStream.position * -893670275 < end) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   int componentId = client.bitStream.readInt6((byte)-21);
                                                   int fromSlot = client.bitStream.readUnsignedShort((byte)0);
                                                   int toSlot = client.bitStream.readUnsignedShort((byte)0);
                                                   int flags = client.bitStream.readInt6((byte)-6);

                                                   for(int slot = fromSlot; slot <= toSlot; ++slot) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // Keys use the same layout as opcode 72, with the
                                                      // component id above bit 32 and the slot below it.
                                                      client.chatPanel.put(new CacheValue(flags), ((long)componentId << 32) + slot);
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 94 adds a chat type 6 entry. The sender
                                             // string comes first, and then the text from
                                             // PathWalker.readLabel, formatted as in private
                                             // messages.
                                             if(client.opcode * 1258031593 == 94) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                SequencePlayer.sendChatMessage(6, client.bitStream.readCString5(519888239), Lang.formatMessage(ClientUtils.toSentenceCase(PathWalker.readLabel(client.bitStream, -82122016), -1106433119)), -597562115);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 30 stores a value read by readShortLEAdd128
                                             // in qValue and stamps tabTick.
                                             if(client.opcode * 1258031593 == 30) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                client.qValue = client.bitStream.readShortLEAdd128(2072160061) * 1349918026;
                                                client.tabTick = client.clientTick * -1074449947;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 250 sets a component's scroll position, and
                                             // only for components whose type tests as 0.
                                             if(client.opcode * 1258031593 == 250) {
                                                int scrollPosition = client.bitStream.readShortLE(-93685778);
                                                ObjectDefinition5 component = ObjectDefinition5.getInstance(client.bitStream.readIntMixed2(-1808704533));
                                                if(component != null) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(component.type * 372838131 == 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      // The value is first capped at clipX minus height
                                                      // and then raised to at least 0, so when clipX is
                                                      // smaller than height the result is 0. Example:
                                                      // clipX 300, height 100 and a request of 250 give
                                                      // 200, while clipX 50 and height 100 give 0.
                                                      if(scrollPosition > component.clipX * 1392432213 - component.height * 224849121) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         scrollPosition = component.clipX * 1392432213 - component.height * 224849121;
                                                      }

                                                      if(scrollPosition < 0) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         scrollPosition = 0;
                                                      }

                                                      // Only a changed position is stored and invalidated.
                                                      if(component.scrollY * 538679559 != scrollPosition) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         component.scrollY = scrollPosition * 573736119;
                                                         ArgValidator.invalidate(component, (short)-12156);
                                                      }
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 200 changes one member of the channel list.
                                             // The packet holds name, world and rank, and a rank
                                             // of -128 removes the member.
                                             if(client.opcode * 1258031593 == 200) {
                                                String name = client.bitStream.readCString5(530622517);
                                                int world = client.bitStream.readUnsignedShort((byte)0);
                                                byte rank = client.bitStream.readByte((byte)-82);
                                                boolean removal = false;
                                                if(rank == -128) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   removal = true;
                                                }

                                                if(removal) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   // A removal with an empty list returns at once,
                                                   // which also avoids touching
                                                   // RegionLoader2.spawnTypes when it is null.
                                                   if(AudioChannel.clanMemberCount * -126983561 == 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      client.opcode = 1179296167;
                                                      return true;
                                                   }

                                                   int index;
                                                   // A member is matched by both name and world. If
                                                   // none matches, index ends equal to the count and
                                                   // nothing is removed.
                                                   for(index = 0; index < AudioChannel.clanMemberCount * -126983561; ++index) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      if(RegionLoader2.spawnTypes[index].name.equals(name)) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         if(RegionLoader2.spawnTypes[index].world * -1931977797 == world) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            break;
                                                         }
                                                      }
                                                   }

                                                   if(index < AudioChannel.clanMemberCount * -126983561) {
                                                      // Later members shift down one place, and the freed
                                                      // last slot is nulled once the count has been
                                                      // lowered.
                                                      for(; index < AudioChannel.clanMemberCount * -126983561 - 1; ++index) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         RegionLoader2.spawnTypes[index] = RegionLoader2.spawnTypes[index + 1];
                                                      }

                                                      AudioChannel.clanMemberCount -= 1313216327;
                                                      RegionLoader2.spawnTypes[AudioChannel.clanMemberCount * -126983561] = null;
                                                   }
                                                } else {
                                                   // A string is read and discarded before the member
                                                   // is built.
                                                   client.bitStream.readCString5(1255789903);
                                                   TileDefinition member = new TileDefinition();
                                                   member.name = name;
                                                   member.displayName = StringUtils.decodeBase37(member.name, (byte)-1);
                                                   member.world = world * -1077923469;
                                                   member.rank = rank;
                                                   int position;
                                                   // The list is kept sorted by displayName, so the
                                                   // search walks back from the end. An equal
                                                   // displayName updates world and rank in place and
                                                   // returns. The first smaller one marks the insertion
                                                   // point right after it, so inserting b into [a, c]
                                                   // stops at a and places b at index 1.
                                                   for(position = AudioChannel.clanMemberCount * -126983561 - 1; position >= 0; --position) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      int compareTo = RegionLoader2.spawnTypes[position].displayName.compareTo(member.displayName);
                                                      if(compareTo == 0) {
                                                         if(check <= 0) {
                                                            throw new IllegalStateException();
                                                         }

                                                         RegionLoader2.spawnTypes[position].world = world * -1077923469;
                                                         RegionLoader2.spawnTypes[position].rank = rank;
                                                         if(name.equals(GameState.localPlayer.name)) {
                                                            if(check <= 0) {
                                                               throw new IllegalStateException();
                                                            }

                                                            CollisionChecker.clanRank = rank;
                                                         }

                                                         client.clanTick = client.clientTick * 1134738649;
                                                         client.opcode = 1179296167;
                                                         return true;
                                                      }

                                                      if(compareTo < 0) {
                                                         break;
                                                      }
                                                   }

                                                   // A full array drops the new member. With an empty
                                                   // list the array may still be null, which the null
                                                   // test allows.
                                                   if(RegionLoader2.spawnTypes != null && AudioChannel.clanMemberCount * -126983561 >= RegionLoader2.spawnTypes.length) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      client.opcode = 1179296167;
                                                      return true;
                                                   }

                                                   // Members after the insertion point move up one
                                                   // slot, starting from the end so none is
                                                   // overwritten.
                                                   for(int shift = AudioChannel.clanMemberCount * -126983561 - 1; shift > position; --shift) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      RegionLoader2.spawnTypes[1 + shift] = RegionLoader2.spawnTypes[shift];
                                                   }

                                                   // An empty list gets a new 100-slot array. position
                                                   // is -1 then, so the member lands at index 0.
                                                   if(AudioChannel.clanMemberCount * -126983561 == 0) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      RegionLoader2.spawnTypes = new TileDefinition[100];
                                                   }

                                                   RegionLoader2.spawnTypes[1 + position] = member;
                                                   AudioChannel.clanMemberCount += 1313216327;
                                                   if(name.equals(GameState.localPlayer.name)) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      CollisionChecker.clanRank = rank;
                                                   }
                                                }

                                                // clanTick is stamped after every add or removal,
                                                // and the in-place update above stamps it before
                                                // returning.
                                                client.clanTick = client.clientTick * 1134738649;
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 159 shows the local player's own appearance
                                             // on a component. It stores the result of
                                             // GameState.localPlayer.appearance.computeHash in
                                             // textureId with a fixed actionType, and always
                                             // invalidates.
                                             if(client.opcode * 1258031593 == 159) {
                                                ObjectDefinition5 component = ObjectDefinition5.getInstance(client.bitStream.readIntMixed((short)-13819));
                                                component.actionType = -424635777;
                                                component.textureId = GameState.localPlayer.appearance.computeHash(-141989323) * 1070483233;
                                                ArgValidator.invalidate(component, (short)-31787);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 174 queues a sound effect. Java evaluates
                                             // arguments left to right, so the fields are read as
                                             // an unsigned short, then a byte, then another
                                             // unsigned short.
                                             if(client.opcode * 1258031593 == 174) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                ConfigDefinition2.queueSoundEffect(client.bitStream.readUnsignedShort((byte)0), client.bitStream.readUnsignedByte(579010242), client.bitStream.readUnsignedShort((byte)0), 1880655606);
                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // Opcode 57 copies every serverVarps value that
                                             // differs back into varps. Each changed id gets
                                             // applyState and a change-ring entry.
                                             if(client.opcode * 1258031593 == 57) {
                                                if(check <= 0) {
                                                   throw new IllegalStateException();
                                                }

                                                for(int varpId = 0; varpId < VarBits.varps.length; ++varpId) {
                                                   if(check <= 0) {
                                                      throw new IllegalStateException();
                                                   }

                                                   if(VarBits.varps[varpId] != VarBits.serverVarps[varpId]) {
                                                      if(check <= 0) {
                                                         throw new IllegalStateException();
                                                      }

                                                      VarBits.varps[varpId] = VarBits.serverVarps[varpId];
                                                      ObjectDefinition4.applyState(varpId, 1298447305);
                                                      client.changedVars[(client.varChangeCount += 798866945) * 1902526977 - 1 & 31] = varpId;
                                                   }
                                                }

                                                client.opcode = 1179296167;
                                                return true;
                                             }

                                             // An opcode that matched no handler leaves the block
                                             // and goes to the unknown-opcode report below.
                                             break unknownPacket;
                                          }

                                          if(check <= 0) {
                                             throw new IllegalStateException();
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }

                  // client.opcode still holds this packet's opcode, which is what opcode 202 also
                  // sets up before each of its calls to GameBase.processRegionPacket.
                  GameBase.processRegionPacket(1642077611);
                  client.opcode = 1179296167;
                  return true;
               } catch (IOException e) {
                  break connectionLost;
               } catch (Exception e) {
                  failure = e;
                  break reportFailure;
               }
            }

            try {
               if(false) {
                  throw (IOException)null;
               }

               // The unknown-opcode report lists the opcode, the two earlier opcodes and the
               // payload size, separated by MarkupUtil.listSeparator, with no Throwable attached.
               // The session is then logged out.
               WrappedException.reportError("" + client.opcode * 1258031593 + MarkupUtil.listSeparator + client.secondLastOpcode * -2142138985 + MarkupUtil.listSeparator + client.cbSeed * 620591593 + MarkupUtil.listSeparator + client.bitPos * -1597710331, (Throwable)null);
               Localization.logout(1542605334);
               return true;
            } catch (IOException e) {
               break connectionLost;
            } catch (Exception e) {
               failure = e;
            }
         }

         // The failure report adds the local player's position (pathX[0] plus Overlay.offsetX, and
         // pathY[0] plus MiscUtil.cachedPhase) to the same opcode history.
         String report = "" + client.opcode * 1258031593 + MarkupUtil.listSeparator + client.secondLastOpcode * -2142138985 + MarkupUtil.listSeparator + client.cbSeed * 620591593 + MarkupUtil.listSeparator + client.bitPos * -1597710331 + MarkupUtil.listSeparator + (GameState.localPlayer.pathX[0] + Overlay.offsetX * -1462679003) + MarkupUtil.listSeparator + (MiscUtil.cachedPhase * 1016146699 + GameState.localPlayer.pathY[0]) + MarkupUtil.listSeparator;

         // At most the first 50 payload bytes are appended, each as a signed byte value, so long
         // payloads keep the report short.
         for(int index = 0; index < client.bitPos * -1597710331; ++index) {
            if(check <= 0) {
               throw new IllegalStateException();
            }

            if(index >= 50) {
               break;
            }

            if(check <= 0) {
               throw new IllegalStateException();
            }

            report = report + client.bitStream.data[index] + MarkupUtil.listSeparator;
         }

         // The caught exception is attached to the report, and then the session is logged out.
         WrappedException.reportError(report, failure);
         Localization.logout(1699793989);
         return true;
      }

      // Reached only from the two IOException catches, which reset the login state without
      // reporting anything.
      GameUtil.resetLogin((byte)-1);
      return true;
   }

   /**
    * Re-reads the sound settings from the variant that locDef.getImpostorChecked currently
    * chooses. With no variant, the sound fields are zeroed and clipData is nulled. When the
    * frameId check finds a change and a voice is attached, the voice is stopped through
    * LocDefinition.sharedStore.stopListener and dropped. locDef must be set before this is called.
    */
   void updateFrame() {
      // The value read here, before the fields are rewritten, is the one compared with frameId
      // afterwards.
      int id = this.frameId * -188209629;
      ObjectDefinition def = this.locDef.getImpostorChecked(-855112595);
      if(def != null) {
         this.frameId = def.ambientSound * -1970912575;
         this.originX = def.ambientSoundRadius * -2118835840;
         this.clipStart = def.soundMinDelay * 29951671;
         this.clipEnd = def.soundMaxDelay * 449860856;
         this.clipData = def.ambientSoundIds;
      } else {
         // No variant leaves frameId at a fixed constant, with radius, delays and ids cleared.
         this.frameId = 1251067913;
         this.originX = 0;
         this.clipStart = 0;
         this.clipEnd = 0;
         this.clipData = null;
      }

      if(id != this.frameId * -521738562 && this.model != null) {
         LocDefinition.sharedStore.stopListener(this.model);
         this.model = null;
      }

   }

   /**
    * Runs MarkupUtil.processWidgetList over one interface's components, passing mode through. Ids
    * that ArgValidator.isValid rejects are ignored. Within this file it is called with mode 1
    * after an interface is opened, and with mode 0 for opcode 128.
    */
   static final void dispatchCallback(int interfaceId, int mode, int check) {
      if(!ArgValidator.isValid(interfaceId, (byte)18)) {
         // The guard throws only for a check at or below -898385074. Every call in this file
         // passes a larger value, so an invalid id simply returns.
         if(check <= -898385074) {
            throw new IllegalStateException();
         }

         return;
      }

      // The interface id indexes ObjectDefinition5.instances directly, which the validity test
      // above must allow first.
      MarkupUtil.processWidgetList(ObjectDefinition5.instances[interfaceId], mode, (byte)-16);
   }

   /**
    * Creates an effect for an object placed at a tile on a plane and adds it to spriteList. The
    * sound id, radius, delay range and alternative ids are copied from the definition. When the
    * definition has transforms, those values are then replaced with the ones of its current
    * variant.
    */
   static void spawnEffect(int plane, int tileX, int tileY, ObjectDefinition definition, int orientation) {
      SceneEffect effect = new SceneEffect();
      effect.startX = plane * 1092867861;
      effect.sourceX = tileX * 851226496;
      effect.startY = tileY * 1046888320;
      int tempX = definition.sizeX * 1484432295;
      int tempY = definition.sizeY * -1153190939;
      // For orientations 1 and 3 the two footprint sizes are swapped, so screenX and screenY mark
      // the far corner of the turned object.
      if(orientation == 1 || orientation == 3) {
         tempX = definition.sizeY * 2130407253;
         tempY = definition.sizeX * -783624650;
      }

      // The far corner is the origin tile plus the footprint size, one tile past the object's last
      // tile on each axis.
      effect.screenX = (tileX + tempX) * 13224064;
      effect.screenY = (tempY + tileY) * -653342336;
      effect.frameId = definition.ambientSound * 452105631;
      effect.originX = definition.ambientSoundRadius * -2118835840;
      effect.clipStart = definition.soundMinDelay * -1326671279;
      effect.clipEnd = definition.soundMaxDelay * -801535829;
      effect.clipData = definition.ambientSoundIds;
      // A definition with transforms is kept in locDef, and refreshDefinition is called with a
      // negative check so the copied values give way to the current variant's.
      if(definition.transforms != null) {
         effect.locDef = definition;
         effect.refreshDefinition((byte)-84);
      }

      // The effect joins spriteList before its delay is drawn, and the delay is drawn only when it
      // has alternative sound ids.
      spriteList.add(effect);
      // The starting delay is chosen by Math.random from clipStart up to but not including
      // clipEnd; for 100 and 200 that is 100 to 199.
      if(effect.clipData != null) {
         effect.currentDelay = (effect.clipStart * 1742345237 + (int)(Math.random() * (double)(effect.clipEnd * 1075160135 - effect.clipStart * 1742345237))) * -329072034;
      }

   }

   /**
    * Goes through the same steps as spawnEffect: it stores the position and rotated far corner,
    * copies the sound fields, refreshes from the variant when transforms exist, adds the effect to
    * spriteList, and draws a random starting delay when sound ids are present.
    */
   static void spawnProjectile(int plane, int tileX, int tileY, ObjectDefinition definition, int orientation) {
      SceneEffect effect = new SceneEffect();
      effect.startX = plane * -1263181677;
      effect.sourceX = tileX * 851226496;
      effect.startY = tileY * 1046888320;
      int tempX = definition.sizeX * 858271983;
      int tempY = definition.sizeY * -583844493;
      // Example: sizes 2 and 1 at tile (10, 20) with orientation 1 are swapped to 1 and 2, so the
      // far corner is (11, 22).
      if(orientation == 1 || orientation == 3) {
         tempX = definition.sizeY * -583844493;
         tempY = definition.sizeX * 858271983;
      }

      effect.screenX = (tileX + tempX) * 13224064;
      effect.screenY = (tempY + tileY) * -653342336;
      effect.frameId = definition.ambientSound * 1446063553;
      effect.originX = definition.ambientSoundRadius * -2118835840;
      effect.clipStart = definition.soundMinDelay * 869274919;
      effect.clipEnd = definition.soundMaxDelay * -801535829;
      effect.clipData = definition.ambientSoundIds;
      // As in spawnEffect, refreshDefinition is called with a negative check, so it updates the
      // fields.
      if(definition.transforms != null) {
         effect.locDef = definition;
         effect.refreshDefinition((byte)-127);
      }

      spriteList.add(effect);
      // The delay lies between clipStart and clipEnd, taking the lower bound when the two are
      // equal.
      if(effect.clipData != null) {
         effect.currentDelay = (effect.clipStart * 1742345237 + (int)(Math.random() * (double)(effect.clipEnd * -1942891827 - effect.clipStart * 1742345237))) * 1357860645;
      }

   }

   /**
    * Instances are built by spawnEffect and spawnProjectile, which fill the position and sound
    * fields.
    */
   SceneEffect() {}

   /**
    * Performs the same refresh as updateFrame, gated on check. Callers must pass a negative value:
    * a non-negative check returns before anything is updated when a variant exists, and throws
    * when the id changed. spawnEffect and spawnProjectile call it right after setting locDef.
    */
   void refreshDefinition(byte check) {
      int id = this.frameId * 2011675079;
      ObjectDefinition def = this.locDef.getImpostorChecked(1210560760);
      if(def != null) {
         // With a non-negative check this returns before any field is written, so the effect keeps
         // the values copied at spawn.
         if(check >= 0) {
            return;
         }

         this.frameId = def.ambientSound * 1446063553;
         this.originX = def.ambientSoundRadius * -2118835840;
         this.clipStart = def.soundMinDelay * 869274919;
         this.clipEnd = def.soundMaxDelay * -801535829;
         this.clipData = def.ambientSoundIds;
      } else {
         this.frameId = 1251067913;
         this.originX = 0;
         this.clipStart = 0;
         this.clipEnd = 0;
         this.clipData = null;
      }

      // A changed id stops and drops any voice attached in model through
      // LocDefinition.sharedStore.stopListener.
      if(id != this.frameId * 2011675079) {
         if(check >= 0) {
            throw new IllegalStateException();
         }

         if(this.model != null) {
            if(check >= 0) {
               throw new IllegalStateException();
            }

            LocDefinition.sharedStore.stopListener(this.model);
            this.model = null;
         }
      }

   }

   /**
    * Applies dynamic content to a component according to its contentType. 324 and 325 pick between
    * two saved model ids by client.cameraState.female, and 327 and 328 set a swinging rotation.
    * check must be below -1575134739 for 324 and 325 to take effect; otherwise 324 returns early
    * and 325 throws.
    */
   static final void updateWidgetState(ObjectDefinition5 component, int check) {
      int contentType = component.contentType * -1684269363;
      if(contentType == 324) {
         if(check >= -1575134739) {
            return;
         }

         // The component's own two model ids are saved once, while storedModelId still tests as
         // -1. Every later call reuses that saved pair.
         if(client.storedModelId * 550302953 == -1) {
            if(check >= -1575134739) {
               throw new IllegalStateException();
            }

            client.storedModelId = component.modelIdA * -1304857771;
            client.storedAltModelId = component.modelIdB * 156083563;
         }

         // Content 324 shows the first saved model when female is set and the alternate otherwise,
         // and content 325 below does the reverse.
         if(client.cameraState.female) {
            if(check >= -1575134739) {
               return;
            }

            component.modelIdA = client.storedModelId * -1794182659;
         } else {
            component.modelIdA = client.storedAltModelId * 1067313467;
         }

         return;
      }

      if(contentType == 325) {
         if(check >= -1575134739) {
            throw new IllegalStateException();
         }

         if(client.storedModelId * 550302953 == -1) {
            client.storedModelId = component.modelIdA * -1304857771;
            client.storedAltModelId = component.modelIdB * 156083563;
         }

         if(client.cameraState.female) {
            if(check >= -1575134739) {
               return;
            }

            component.modelIdA = client.storedAltModelId * 1067313467;
         } else {
            component.modelIdA = client.storedModelId * -1794182659;
         }

         return;
      }

      // Content 327 and 328 set shadowStrength from sin(currentCycle / 40) times 256, wrapped with
      // & 2047, so one swing takes about 251 cycles. Cycle 0 gives 0, and negative values wrap, so
      // -256 becomes 1792. The two types differ only in the textureId written.
      if(contentType == 327) {
         component.shadowOffset = -409660530;
         component.shadowStrength = ((int)(Math.sin(client.currentCycle * 1835440783 / 40.0) * 256.0) & 2047) * -83066887;
         component.actionType = -707726295;
         component.textureId = 0;
         return;
      }

      if(contentType == 328) {
         component.shadowOffset = -409660530;
         component.shadowStrength = ((int)(Math.sin(client.currentCycle * 1835440783 / 40.0) * 256.0) & 2047) * -83066887;
         component.actionType = -707726295;
         component.textureId = 1070483233;
         return;
      }
   }

   /**
    * Stores archive in MenuActionHandler.listener, replacing any earlier value.
    */
   public static void setConnection(FileArchive archive, byte check) {
      MenuActionHandler.listener = archive;
   }
}
