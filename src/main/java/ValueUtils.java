/**
 * Collects static helpers: a bit-20 test, a codec factory, a builder of repeated-character
 * strings, a radix integer parser and a reader of entity updates from the shared client bit
 * stream. The reader takes fields from client.bitStream in a fixed order, creates or updates
 * entries in client.players, appends to the index lists, then finishes bit access. Most static
 * methods take a guard argument whose value decides whether IllegalStateException is thrown.
 * Instances only hold offsets, counts and two ForwardingWidget references.
 */
public final class ValueUtils {
    public static final int MAX_VALUE_CODE = 19661058;
    static final int FLAG_GROUP = 3;
    int bitOffsetB;
    int bitOffsetI;
    int bitOffsetV;
    int bitOffsetM;
    public ForwardingWidget primaryCache;
    public int cursorPos = 0;
    int lastPos = 0;
    int bitCountC;
    static final int SHIFT_A = 5;
    public ForwardingWidget secondaryCache;
   public static final int MAGIC_AU = 190;

    public static boolean isFlagBit20Set(int value, int guard) {
      boolean set;
      // 1048576 (1 << 20) gives true. With the bit set, a guard of -2041057991 or less throws
      // IllegalStateException.
      if ((value >> 20 & 1) != 0) {
         if (guard <= -2041057991) {
            throw new IllegalStateException();
         }

         set = true;
      } else {
         set = false;
      }

      return set;
   }

   ValueUtils() {
   }

    public static Codec newCodec(short unused) {
      // Any Throwable from constructing DefaultCodec, Errors included, yields null, so callers
      // must check for null.
      try {
         return new DefaultCodec();
      } catch (Throwable e) {
         return null;
      }
   }

    public static String repeatChar(char ch, int count, int guard) {
      // A negative count throws NegativeArraySizeException here and 0 gives an empty string. With
      // count above 0, guard must exceed -1747660199.
      char[] chars = new char[count];

      for(int index = 0; index < count; ++index) {
         if (guard <= -1747660199) {
            throw new IllegalStateException();
         }

         chars[index] = ch;
      }

      return new String(chars);
   }

    public static int parseIntRadix(CharSequence text, int radix, boolean allowPlus, int guard) {
      // A radix outside 2..36 ends in IllegalArgumentException with an empty message.
      if (radix >= 2) {
         if (radix <= 36) {
            boolean negative = false;
            boolean hasDigits = false;
            int value = 0;
            int length = text.length();

            for(int index = 0; index < length; ++index) {
               if (guard <= 260928552) {
                  throw new IllegalStateException();
               }

               int digit = text.charAt(index);
               // Sign characters are accepted only at index 0. '-' negates every later digit, and
               // '+' is skipped only when allowPlus is set; anywhere else they fail the digit
               // checks with NumberFormatException.
               if (index == 0) {
                  if (digit == 45) {
                     if (guard <= 260928552) {
                        throw new IllegalStateException();
                     }

                     negative = true;
                     continue;
                  }

                  if (digit == 43 && allowPlus) {
                     if (guard <= 260928552) {
                        throw new IllegalStateException();
                     }
                     continue;
                  }
               }

               label112: {
                  // Digits map to 0..9 and letters of either case to 10..35, so "ff" in radix 16
                  // gives 15*16+15 = 255. A digit not below radix, such as '8' in radix 8, throws.
                  if (digit >= 48) {
                     if (guard <= 260928552) {
                        throw new IllegalStateException();
                     }

                     if (digit <= 57) {
                        digit -= 48;
                        break label112;
                     }
                  }

                  if (digit >= 65) {
                     if (guard <= 260928552) {
                        throw new IllegalStateException();
                     }

                     if (digit <= 90) {
                        if (guard <= 260928552) {
                           throw new IllegalStateException();
                        }

                        digit -= 55;
                        break label112;
                     }
                  }

                  if (digit >= 97) {
                     if (guard <= 260928552) {
                        throw new IllegalStateException();
                     }

                     if (digit <= 122) {
                        if (guard <= 260928552) {
                           throw new IllegalStateException();
                        }

                        digit -= 87;
                        break label112;
                     }
                  }

                  throw new NumberFormatException();
               }

               if (digit >= radix) {
                  if (guard <= 260928552) {
                     throw new IllegalStateException();
                  }

                  throw new NumberFormatException();
               }

               if (negative) {
                  if (guard <= 260928552) {
                     throw new IllegalStateException();
                  }

                  // Accumulating negatively lets "-2147483648" parse in radix 10, since its
                  // magnitude never has to fit as a positive int.
                  digit = -digit;
               }

               // For "2147483648" in radix 10, value 214748364 gives 2147483640 + 8, which wraps
               // to -2147483648. Dividing that by 10 gives -214748364, which is not value, so
               // NumberFormatException is thrown.
               int next = value * radix + digit;
               // Detects overflow of the accumulated value.
               if (next / radix != value) {
                  if (guard <= 260928552) {
                     throw new IllegalStateException();
                  }

                  throw new NumberFormatException();
               }

               value = next;
               hasDigits = true;
            }

            // Input with no digits, such as "", "-" or "+", throws NumberFormatException instead
            // of returning 0.
            if (hasDigits) {
               return value;
            } else {
               if (guard <= 260928552) {
                  throw new IllegalStateException();
               }

               throw new NumberFormatException();
            }
         }

         if (guard <= 260928552) {
            throw new IllegalStateException();
         }
      }

      throw new IllegalArgumentException("");
   }

   // Reads entity updates until fewer than 11 bits remain or the 2047 end marker is read.
   static final void processEntityUpdates(int guard) {
      // The two nested loops act as one: every break leaves the inner loop, and the outer break
      // follows at once.
      while(true) {
         while(true) {
            // Each record starts with an 11-bit index, so fewer than 11 remaining bits ends
            // reading.
            if (client.bitStream.bitsRemaining(client.bitPos * -1597710331, -1639412535) < 11) {
               if (guard <= -1181309846) {
                  throw new IllegalStateException();
               }
               break;
            }

            int index = client.bitStream.readBits(11, -1440448149);
            if (index == 2047) {
               if (guard <= -1181309846) {
                  return;
               }
               break;
            }

            boolean created = false;
            // An index seen for the first time gets a new Entity, filled from entityDefs when an
            // entry exists, and is marked created so its orientation is set once below.
            if (client.players[index] == null) {
               if (guard <= -1181309846) {
                  throw new IllegalStateException();
               }

               client.players[index] = new Entity();
               if (client.entityDefs[index] != null) {
                  if (guard <= -1181309846) {
                     throw new IllegalStateException();
                  }

                  client.players[index].readExtended(client.entityDefs[index], 1723979185);
               }

               created = true;
            }

            // Appends the index. playerCount is held scaled, so it is incremented and read back
            // through constants.
            client.playerIndices[(client.playerCount += 1855108503) * 1360206375 - 1] = index;
            Entity entity = client.players[index];
            entity.lastUpdateCycle = client.currentCycle * 1622819681;
            // Fields must be read in this order: 5-bit y delta, 1-bit flag, 3-bit direction, 5-bit
            // x delta, 1-bit marker. A 5-bit delta above 15 stands for a negative value, so 31
            // becomes -1 and 16 becomes -16.
            int deltaY = client.bitStream.readBits(5, -128646977);
            if (deltaY > 15) {
               if (guard <= -1181309846) {
                  throw new IllegalStateException();
               }

               deltaY -= 32;
            }

            int flagBit = client.bitStream.readBits(1, -588689174);
            // The 3-bit value selects one of the first eight entries of client.directions.
            int orientation = client.directions[client.bitStream.readBits(3, -356251392)];
            if (created) {
               if (guard <= -1181309846) {
                  throw new IllegalStateException();
               }
               entity.flagBits = (entity.weightValue = orientation * 1448126773) * 420565469;
            }

            int deltaX = client.bitStream.readBits(5, -773382348);
            if (deltaX > 15) {
               if (guard <= -1181309846) {
                  throw new IllegalStateException();
               }

               deltaX -= 32;
            }

            if (client.bitStream.readBits(1, -516885253) == 1) {
               if (guard <= -1181309846) {
                  throw new IllegalStateException();
               }
               // Indexes with the marker bit set are also appended to hiddenIndexes, with
               // errorCount as the counter.
               client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = index;
            }

            // Positions are relative to the first path point of GameState.localPlayer, so a deltaX
            // of -1 gives one less than its pathX[0].
            int x = GameState.localPlayer.pathX[0] + deltaX;
            int y = deltaY + GameState.localPlayer.pathY[0];
            boolean flag;
            if (flagBit == 1) {
               if (guard <= -1181309846) {
                  throw new IllegalStateException();
               }

               flag = true;
            } else {
               flag = false;
            }

            entity.moveTo(x, y, flag, (byte)17);
         }
         break;
      }

      // Bit access is finished once the loop has ended through a break.
      client.bitStream.finishBitAccess(1458485282);
   }

}
