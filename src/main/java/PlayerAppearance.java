/**
 * Holds one character's look, made of twelve equipment slots, five colour indexes and a gender
 * flag, and turns it into cached 3D models, a compact int hash and a serialized form. The setters
 * (load, setLooks, applyLook and the gender switches) fill the slots, picking default kit for each
 * editable slot when no array is given. Each edit method ends by recomputing cacheKey, and that
 * step also evicts the previous key's model from the static modelCache shared by all instances.
 * The body builders look up that key, assemble, recolour and light the parts on a miss, fall back
 * to the last built model while parts are still loading, and then apply up to two animations. When
 * overrideId is set, model building and hashing go to an ObjectDefinition2 instead, and a setter
 * must run before any builder or writer because equipped and colours start null.
 */
public class PlayerAppearance {
   public static final int slotLimit = 183;

   /**
    * Twelve look entries indexed by body position: 0 is empty, 256 to 511 is a kit definition id
    * plus 256, and 512 or more is an item id plus 512. The array handed to a setter is stored
    * itself rather than copied, so stepping a slot later writes into the caller's array.
    */
   int[] equipped;
   /**
    * Chooses which block of kit offsets a slot matches (plus 7 when set), which worn or head item
    * models are requested, and the last bit mixed into cacheKey.
    */
   public boolean female;
   /**
    * Key of the most recent model this appearance built and cached. The builders return that model
    * while the parts for a new key are not yet loaded. It is written as key *
    * -1786672909310560159L and read as field * 4914503666282638241L, and a read of -1 counts as no
    * fallback.
    */
   long lastCacheKey;
   /**
    * Hash of equipped, colours and female, used by the builders as the modelCache key. It is
    * always read as field * -8489125827713083135L and written as value * -4483281499967215871L, so
    * new code touching it must use the same pair.
    */
   long cacheKey;
   /**
    * Five indexes, one per recolour channel. Each selects an entry of recolourTargets[channel] and
    * of Codec.tableGrid[channel], and an index past the end of either table makes the builders
    * skip that recolour.
    */
   int[] colours;
   // The tables are placeholders (no art is here): hair, torso, legs, feet and skin colours,
   // each with eight hues of its saturation and lightness.
   public static short[] recolourSources = {0x2214, 0x0732, (short)0xaab7, 0x0014, 0x19d0};
   /**
    * Stored as id * 2064271467 and read as field * 375399491. Any read other than -1 sends the
    * body builders, the head builders and the hash methods to that ObjectDefinition2 instead of
    * the slots.
    */
   int overrideId;
   /**
    * Maps the seven editable slot numbers used by the cycle and step methods, the default fill and
    * the writers to positions in equipped. Positions 0, 1, 2, 3 and 5 are not listed, so they
    * never get default kit and are never serialized.
    */
   static int[] wearSlotOrder = new int[]{8, 11, 4, 6, 9, 7, 10};
   /**
    * One cache for every instance, keyed by the long look key; 260 is the value given to its
    * constructor. Entries leave it when an appearance's key changes and through the three clear
    * methods.
    */
   static LruCache modelCache = new LruCache(260);
   static int[] scratchSlots;
   public static final int bodyTypeCount = 110;
   /**
    * Filled by the static block: row s holds eight colours derived from recolourSources[s].
    */
   public static short[][] recolourTargets = new short[5][8];
   static int[] tempSlots;

   static {
      // For each channel, entry i adds i * 8 to the six-bit field in bits 10 to 15 of the source,
      // wraps it modulo 64 and keeps bits 0 to 9 unchanged. The & 63 also drops the sign bits that
      // >> 10 brings in for negative short entries. Example: a field of 50 with i = 3 gives (50 +
      // 24) & 63 = 10, so each row holds eight evenly spaced values of that field.
      for(int slot = 0; slot < 5; ++slot) {
         for(int i = 0; i < 8; ++i) {
            recolourTargets[slot][i] = (short)(((recolourSources[slot] >> 10 & 63) + i * 8 & 63) << 10 | recolourSources[slot] & 1023);
         }
      }
   }

   /**
    * Serializes the look through writeByteRaw, one call per value. The order is the female flag (1
    * or 0), then each of the seven wearSlotOrder positions (-1 when empty, otherwise the stored
    * value minus 256), then the five colour indexes. A reader must take them in this same
    * sequence.
    */
   public void write(ByteBuffer buf1) {
      buf1.writeByteRaw(this.female ? 1 : 0, 546597031);

      for(int i = 0; i < 7; ++i) {
         int id = this.equipped[wearSlotOrder[i]];
         if(id == 0) {
            buf1.writeByteRaw(-1, -1989786605);
         } else {
            buf1.writeByteRaw(id - 256, -1012175145);
         }
      }

      for(int j = 0; j < 5; ++j) {
         buf1.writeByteRaw(this.colours[j], -1345434453);
      }

   }

   /**
    * Installs a look. With a null item array it builds a default: for each of the seven editable
    * slots it scans kit ids upward from 0 and takes the first definition that exists, has its
    * female flag clear, and has a modelOffset equal to the slot number plus 7 for a female look or
    * plus 0 otherwise. It stores id + 256 at wearSlotOrder[slot], and a slot with no match stays
    * 0. It then stores the arrays, the gender and the override and rehashes.
    */
   public void load(int[] item, int[] person, boolean gender, int pet, int guard) {
      if(item == null) {
         if(guard != -1602689947) {
            return;
         }

         // Twelve zeroes, so positions outside wearSlotOrder stay empty in the default.
         item = new int[12];

         // continue nextSlot ends the id scan at the first match, so the lowest fitting id wins
         // for each slot.
         nextSlot:
         for(int slot = 0; slot < 7; ++slot) {
            if(guard != -1602689947) {
               throw new IllegalStateException();
            }

            // The kit count is read through -1995451735, and ids run from 0 to one below that
            // count.
            for(int id = 0; id < KitDefinition.archiveCount * -1995451735; ++id) {
               if(guard != -1602689947) {
                  return;
               }

               KitDefinition def = GameTicker.loadDefinition(id, (byte)114);
               if(def != null) {
                  if(guard != -1602689947) {
                     throw new IllegalStateException();
                  }

                  if(!def.female) {
                     if(guard != -1602689947) {
                        throw new IllegalStateException();
                     }

                     int offset;
                     if(gender) {
                        if(guard != -1602689947) {
                           throw new IllegalStateException();
                        }

                        offset = 7;
                     } else {
                        offset = 0;
                     }

                     // Example: a female look (offset 7) at slot 2 needs a definition whose
                     // modelOffset reads as 9.
                     if(slot + offset == def.modelOffset * -2073716283) {
                        item[wearSlotOrder[slot]] = 256 + id;
                        continue nextSlot;
                     }
                  }
               }
            }
         }
      }

      // Stored without copying, so the caller and this object share both arrays from here on.
      this.equipped = item;
      this.colours = person;
      this.female = gender;
      // The gender switches pass -1 here.
      this.overrideId = pet * 2064271467;
      // This must run after equipped, colours and female are set, since the hash reads all three
      // and evicts the model cached under the old key.
      this.updateCacheKey(787512341);
   }

   /**
    * Moves one editable slot to the next or previous kit id that fits it, wrapping from the last
    * id to 0 and back. For a female look slot 1 is left unchanged, and an empty slot stays empty.
    * Ids are tested in order with the same match rule as load's default fill, so if the current id
    * is the only fitting one, the walk wraps back to it and stores it again.
    */
   public void cycleSlot(int slot, boolean forward, int guard) {
      if(slot == 1) {
         if(guard == 1152438116) {
            throw new IllegalStateException();
         }

         if(this.female) {
            if(guard == 1152438116) {
               throw new IllegalStateException();
            }

            return;
         }
      }

      // A zero entry means no kit, so there is nothing to step from.
      int id = this.equipped[wearSlotOrder[slot]];
      if(id == 0) {
         if(guard == 1152438116) {
            return;
         }

         return;
      }

      // Turn the stored value back into a plain kit id before stepping.
      id -= 256;

      while(true) {
         if(!forward) {
            if(guard == 1152438116) {
               return;
            }

            --id;
            if(id < 0) {
               if(guard == 1152438116) {
                  throw new IllegalStateException();
               }

               // Wrap below 0 to the highest id. Example with 40 kits: id -1 becomes 39.
               id = KitDefinition.archiveCount * -1995451735 - 1;
            }
         } else {
            ++id;
            // Wrap past the last id back to 0.
            if(id >= KitDefinition.archiveCount * -1995451735) {
               id = 0;
            }
         }

         KitDefinition def = GameTicker.loadDefinition(id, (byte)120);
         if(def != null && !def.female) {
            if(guard == 1152438116) {
               return;
            }

            int offset;
            if(this.female) {
               if(guard == 1152438116) {
                  throw new IllegalStateException();
               }

               offset = 7;
            } else {
               offset = 0;
            }

            if(slot + offset == def.modelOffset * -2073716283) {
               if(guard == 1152438116) {
                  throw new IllegalStateException();
               }

               // Store the id with its +256 kit tag and rehash, so the model cached for the old
               // kit is dropped.
               this.equipped[wearSlotOrder[slot]] = id + 256;
               this.updateCacheKey(-261402258);
               return;
            }
         }
      }
   }

   /**
    * Steps one colour index by one within recolourTargets[slot], which has eight entries, wrapping
    * at both ends: 7 forward becomes 0 and 0 backward becomes 7. The same index also selects
    * Codec.tableGrid[slot], whose length is not checked here. The builders skip that recolour when
    * the index is past its end.
    */
   public void cycleColour(int slot, boolean forward, byte guard) {
      int col = this.colours[slot];
      if(!forward) {
         if(guard != 0) {
            throw new IllegalStateException();
         }

         --col;
         if(col < 0) {
            if(guard != 0) {
               throw new IllegalStateException();
            }

            col = recolourTargets[slot].length - 1;
         }
      } else {
         ++col;
         if(col >= recolourTargets[slot].length) {
            if(guard != 0) {
               throw new IllegalStateException();
            }

            col = 0;
         }
      }

      // Write the index back and rehash. Without the rehash, the key would not change and the
      // builders would keep returning the model cached for the old colour.
      this.colours[slot] = col;
      this.updateCacheKey(1761178741);
   }

   /**
    * Returns the lit, recoloured body model for the current look, optionally posed by one or two
    * animation definitions at the given frames. It computes the key (adjusted when anim1 overrides
    * slots 3 and 5) and returns a cached model on a hit. Otherwise it checks that every part is
    * loaded, builds and caches the model, and finally applies the animations. It returns null when
    * parts are missing and nothing is cached under lastCacheKey.
    */
   public Model2 buildModel(ObjectDefinition3 anim1, int frame1, ObjectDefinition3 anim2, int frame2) {
      // An override replaces the whole look, and the animations are passed on unchanged.
      if(this.overrideId * 375399491 != -1) {
         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.buildModelTinted(anim1, frame1, anim2, frame2, 1249508168);
      } else {
         long cacheKey = this.cacheKey * -8489125827713083135L;
         int[] looks = this.equipped;
         // A non-negative scaleX or scaleY on anim1 replaces equipped[5] or equipped[3] for this
         // call only. A copy of the slots is made, so the stored look stays untouched.
         if(anim1 != null && (anim1.scaleX * -1389946511 >= 0 || anim1.scaleY * -1319679715 >= 0)) {
            looks = new int[12];

            int model;
            for(model = 0; model < 12; ++model) {
               looks[model] = this.equipped[model];
            }

            if(anim1.scaleX * -1389946511 >= 0) {
               // The key moves by the difference between the new and the stored value. The
               // subtraction and shift are int arithmetic, where Java uses only the low five bits
               // of the shift count, so << 40 shifts by 8 and << 48 by 16 before the cast.
               // Example: a scaleX of 600 over a stored 300 adds 300 << 8 = 76800.
               cacheKey += (long)(anim1.scaleX * -1389946511 - this.equipped[5] << 40);
               looks[5] = anim1.scaleX * -1389946511;
            }

            if(anim1.scaleY * -1319679715 >= 0) {
               cacheKey += (long)(anim1.scaleY * -1319679715 - this.equipped[3] << 48);
               looks[3] = anim1.scaleY * -1319679715;
            }
         }

         // On a hit, loading and building are skipped and the cached model goes straight to
         // animation.
         Model2 result = (Model2)modelCache.get(cacheKey);
         if(result == null) {
            // One part that reports its models not loaded is enough to stop a build, since
            // building then would bake an incomplete model into the cache.
            boolean missing = false;

            int i;
            KitDefinition def;
            for(i = 0; i < 12; ++i) {
               int look = looks[i];
               // Values below 256, including the empty 0, need nothing loaded.
               if(look >= 256) {
                  if(look < 512) {
                     def = GameTicker.loadDefinition(look - 256, (byte)124);
                     if(!def.isModelsLoaded((byte)79)) {
                        missing = true;
                     }
                  }

                  if(look >= 512) {
                     if(!ItemDefs.get(look - 512, (byte)18).isWornModelLoaded(this.female, 237589829)) {
                        missing = true;
                     }
                  }
               }
            }

            // Fall back to the last complete model while parts are still loading
            if(missing) {
               // A model found here is returned after animation but is not stored under the new
               // key, so this load check repeats on each call until the parts arrive.
               if(-1L != this.lastCacheKey * 4914503666282638241L) {
                  result = (Model2)modelCache.get(this.lastCacheKey * 4914503666282638241L);
               }

               // With parts missing and no earlier model to show, the caller gets null.
               if(result == null) {
                  return null;
               }
            }

            // Null at this point means every part is loaded and no fallback was used, so the model
            // is built now.
            if(result == null) {
               // Parts are packed from the front, and i counts those that returned a builder. Only
               // the first i go to ModelBuilder, so absent parts leave no gaps.
               ModelBuilder[] core = new ModelBuilder[12];
               i = 0;

               int cursor;
               for(cursor = 0; cursor < 12; ++cursor) {
                  int look = looks[cursor];
                  if(look >= 256 && look < 512) {
                     def = GameTicker.loadDefinition(look - 256, (byte)112);
                     ModelBuilder itemMb = def.getModel(-1896224409);
                     if(itemMb != null) {
                        core[i++] = itemMb;
                     }
                  }

                  if(look >= 512) {
                     ModelBuilder wornMb = ItemDefs.get(look - 512, (byte)4).getWornModel(this.female, (byte)94);
                     if(wornMb != null) {
                        core[i++] = wornMb;
                     }
                  }
               }

               ModelBuilder builder = new ModelBuilder(core, i);

               // Each channel gets two recolours: first its recolourSources colour to the chosen
               // recolourTargets entry, then Palette.sources to the Codec.tableGrid entry. Each is
               // skipped when the colour index is beyond that table, which leaves the source
               // colour in place.
               for(cursor = 0; cursor < 5; ++cursor) {
                  if(this.colours[cursor] < recolourTargets[cursor].length) {
                     builder.recolor(recolourSources[cursor], recolourTargets[cursor][this.colours[cursor]]);
                  }

                  if(this.colours[cursor] < Codec.tableGrid[cursor].length) {
                     builder.recolor(Palette.sources[cursor], Codec.tableGrid[cursor][this.colours[cursor]]);
                  }
               }

               // Lighting is applied once, to the model that is cached, and the animations below
               // start from this lit result.
               result = builder.light(64, 850, -30, -50, -30);
               // Cache the model under the key used for lookup, which may be the adjusted one, and
               // remember that key as the fallback for later misses.
               modelCache.put(result, cacheKey);
               this.lastCacheKey = -1786672909310560159L * cacheKey;
            }
         }

         // With both animations set, anim1 combines them in one call. With only one set, only that
         // animation's frame is applied.
         if(anim1 == null && anim2 == null) {
            return result;
         } else {
            if(anim1 != null && anim2 != null) {
               return anim1.buildModelPairOpt(result, frame1, anim2, frame2, 1016146699);
            } else if(anim1 != null) {
               return anim1.buildModelPart(result, frame1, -1591819641);
            } else {
               return anim2.buildModelPart(result, frame2, -1758864799);
            }
         }
      }
   }

   /**
    * Same pipeline as buildModel, with the same key adjustment, fallback, recolour passes and
    * lighting. Its kit and item load checks are two separate tests. It checks anim1 == null first
    * when choosing the single animation, which picks the same animation as buildModel does.
    */
   public Model2 buildModelRecoloured(ObjectDefinition3 anim1, int frame1, ObjectDefinition3 anim2, int frame2) {
      if(this.overrideId * 375399491 != -1) {
         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.buildModelTinted(anim1, frame1, anim2, frame2, 646386256);
      } else {
         long cacheKey = this.cacheKey * -8489125827713083135L;
         int[] looks = this.equipped;
         // Copy and patch slots only when anim1 supplies at least one non-negative value;
         // otherwise the stored array and the stored key are used directly.
         if(anim1 != null && (anim1.scaleX * -1389946511 >= 0 || anim1.scaleY * -1319679715 >= 0)) {
            looks = new int[12];

            int model;
            for(model = 0; model < 12; ++model) {
               looks[model] = this.equipped[model];
            }

            if(anim1.scaleX * -1389946511 >= 0) {
               cacheKey += (long)(anim1.scaleX * -1389946511 - this.equipped[5] << 40);
               looks[5] = anim1.scaleX * -1389946511;
            }

            if(anim1.scaleY * -1319679715 >= 0) {
               cacheKey += (long)(anim1.scaleY * -1319679715 - this.equipped[3] << 48);
               looks[3] = anim1.scaleY * -1319679715;
            }
         }

         Model2 result = (Model2)modelCache.get(cacheKey);
         if(result == null) {
            boolean missing = false;

            int i;
            KitDefinition core;
            for(i = 0; i < 12; ++i) {
               int look = looks[i];
               if(look >= 256 && look < 512) {
                  core = GameTicker.loadDefinition(look - 256, (byte)118);
                  if(!core.isModelsLoaded((byte)94)) {
                     missing = true;
                  }
               }

               if(look >= 512) {
                  if(!ItemDefs.get(look - 512, (byte)24).isWornModelLoaded(this.female, 2111959972)) {
                     missing = true;
                  }
               }
            }

            // Fall back to the model built last; a -1 read of lastCacheKey means there is none.
            if(missing) {
               if(-1L != this.lastCacheKey * 4914503666282638241L) {
                  result = (Model2)modelCache.get(this.lastCacheKey * 4914503666282638241L);
               }

               if(result == null) {
                  return null;
               }
            }

            if(result == null) {
               // Packed list of part builders; i ends as the count actually filled.
               ModelBuilder[] parts = new ModelBuilder[12];
               i = 0;

               int slot;
               ModelBuilder part;
               for(slot = 0; slot < 12; ++slot) {
                  int itemDef = looks[slot];
                  if(itemDef >= 256 && itemDef < 512) {
                     core = GameTicker.loadDefinition(itemDef - 256, (byte)120);
                     part = core.getModel(-648889861);
                     if(part != null) {
                        parts[i++] = part;
                     }
                  }

                  if(itemDef >= 512) {
                     part = ItemDefs.get(itemDef - 512, (byte)56).getWornModel(this.female, (byte)104);
                     if(part != null) {
                        parts[i++] = part;
                     }
                  }
               }

               ModelBuilder builder = new ModelBuilder(parts, i);

               // Same two recolour passes per channel as the other builders, each guarded by the
               // index falling inside its table.
               for(slot = 0; slot < 5; ++slot) {
                  if(this.colours[slot] < recolourTargets[slot].length) {
                     builder.recolor(recolourSources[slot], recolourTargets[slot][this.colours[slot]]);
                  }

                  if(this.colours[slot] < Codec.tableGrid[slot].length) {
                     builder.recolor(Palette.sources[slot], Codec.tableGrid[slot][this.colours[slot]]);
                  }
               }

               result = builder.light(64, 850, -30, -50, -30);
               modelCache.put(result, cacheKey);
               this.lastCacheKey = -1786672909310560159L * cacheKey;
            }
         }

         if(anim1 == null && anim2 == null) {
            return result;
         } else {
            // A cached or freshly built model is posed by whichever animations are non-null.
            Model2 animated;
            if(anim1 != null && anim2 != null) {
               animated = anim1.buildModelPairOpt(result, frame1, anim2, frame2, 1016146699);
            } else if(anim1 == null) {
               animated = anim2.buildModelPart(result, frame2, -339143792);
            } else {
               animated = anim1.buildModelPart(result, frame1, -1972835324);
            }

            return animated;
         }
      }
   }

   /**
    * Rebuilds cacheKey from the current look. Each of the twelve slots shifts the running value
    * left 4 bits and adds its value minus 256 (an empty slot adds nothing). Then slot 0's id >> 4
    * and slot 1's id >> 8 are added, each colour shifts 3 bits and adds its index, and a final
    * 1-bit shift makes room for the gender bit. Values wider than their shift overlap earlier ones
    * by addition. Example: no parts, colours [1,0,0,0,0], male gives 1, 8, 64, 512, 4096, then
    * 8192.
    */
   void updateCacheKey(int guard) {
      long previousKey = this.cacheKey * -8489125827713083135L;
      int leftHandItem = this.equipped[5];
      int rightHandItem = this.equipped[9];
      // Slots 5 and 9 are hashed swapped and restored afterwards
      this.equipped[5] = rightHandItem;
      this.equipped[9] = leftHandItem;
      // Cleared before hashing; the old value is already saved in previousKey so its cache entry
      // can be evicted.
      this.cacheKey = 0L;

      int i;
      for(i = 0; i < 12; ++i) {
         // Every step reads the field through one multiplier, shifts, and writes it back through
         // the other.
         this.cacheKey = (this.cacheKey * -8489125827713083135L << 4) * -4483281499967215871L;
         if(this.equipped[i] >= 256) {
            if(guard == 1258031593) {
               return;
            }

            this.cacheKey += (long)(this.equipped[i] - 256) * -4483281499967215871L;
         }
      }

      // Slots 0 and 1 are mixed in a second time, at one sixteenth and one two-hundred-fifty-sixth
      // of their id.
      if(this.equipped[0] >= 256) {
         if(guard == 1258031593) {
            throw new IllegalStateException();
         }

         this.cacheKey += (long)(this.equipped[0] - 256 >> 4) * -4483281499967215871L;
      }

      if(this.equipped[1] >= 256) {
         if(guard == 1258031593) {
            throw new IllegalStateException();
         }

         this.cacheKey += (long)(this.equipped[1] - 256 >> 8) * -4483281499967215871L;
      }

      // cycleColour keeps indexes in 0 to 7, which fit the 3 bits each shift makes room for.
      for(i = 0; i < 5; ++i) {
         if(guard == 1258031593) {
            throw new IllegalStateException();
         }

         this.cacheKey = -4483281499967215871L * (this.cacheKey * -8489125827713083135L << 3);
         this.cacheKey += (long)this.colours[i] * -4483281499967215871L;
      }

      this.cacheKey = (this.cacheKey * -8489125827713083135L << 1) * -4483281499967215871L;
      long key = this.cacheKey;
      int genderBit;
      if(this.female) {
         if(guard == 1258031593) {
            return;
         }

         genderBit = 1;
      } else {
         genderBit = 0;
      }

      this.cacheKey = key + (long)genderBit * -4483281499967215871L;
      // The real order must be restored before the method ends, because the builders, writers and
      // hash methods read slots 5 and 9 directly.
      this.equipped[5] = leftHandItem;
      this.equipped[9] = rightHandItem;
      // A previous key of zero (a fresh object, or a look that hashed to 0) evicts nothing, and an
      // unchanged key keeps its cached model.
      if(previousKey != 0L) {
         if(guard == 1258031593) {
            throw new IllegalStateException();
         }

         if(previousKey != -8489125827713083135L * this.cacheKey) {
            if(guard == 1258031593) {
               return;
            }

            // Drops the model built for the old look from the shared cache. lastCacheKey is not
            // touched, so a later fallback to that same key finds nothing.
            modelCache.remove(previousKey);
         }
      }

   }

   /**
    * Same body-model pipeline as buildModel: keyed lookup, load check with fallback to
    * lastCacheKey, build with the two recolour passes and fixed lighting, then optional animation.
    */
   public Model2 buildAnimatedModel(ObjectDefinition3 anim1, int frame1, ObjectDefinition3 anim2, int frame2) {
      if(this.overrideId * 375399491 != -1) {
         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.buildModelTinted(anim1, frame1, anim2, frame2, 983813759);
      } else {
         long cacheKey = this.cacheKey * -8489125827713083135L;
         int[] looks = this.equipped;
         if(anim1 != null && (anim1.scaleX * -1389946511 >= 0 || anim1.scaleY * -1319679715 >= 0)) {
            looks = new int[12];

            int model;
            for(model = 0; model < 12; ++model) {
               looks[model] = this.equipped[model];
            }

            if(anim1.scaleX * -1389946511 >= 0) {
               cacheKey += (long)(anim1.scaleX * -1389946511 - this.equipped[5] << 40);
               looks[5] = anim1.scaleX * -1389946511;
            }

            if(anim1.scaleY * -1319679715 >= 0) {
               cacheKey += (long)(anim1.scaleY * -1319679715 - this.equipped[3] << 48);
               looks[3] = anim1.scaleY * -1319679715;
            }
         }

         // The key here already includes any anim1 slot overrides, so overridden and plain looks
         // are cached apart.
         Model2 result = (Model2)modelCache.get(cacheKey);
         if(result == null) {
            boolean missing = false;

            int i;
            KitDefinition def;
            for(i = 0; i < 12; ++i) {
               int look = looks[i];
               if(look >= 256 && look < 512) {
                  def = GameTicker.loadDefinition(look - 256, (byte)113);
                  if(!def.isModelsLoaded((byte)80)) {
                     missing = true;
                  }
               }

               if(look >= 512) {
                  if(!ItemDefs.get(look - 512, (byte)78).isWornModelLoaded(this.female, -39772900)) {
                     missing = true;
                  }
               }
            }

            // While any part is still loading, the last complete model stands in for this one.
            if(missing) {
               if(-1L != this.lastCacheKey * 4914503666282638241L) {
                  result = (Model2)modelCache.get(this.lastCacheKey * 4914503666282638241L);
               }

               if(result == null) {
                  return null;
               }
            }

            if(result == null) {
               // Only parts that produced a builder are added; i is their count.
               ModelBuilder[] core = new ModelBuilder[12];
               i = 0;

               int cursor;
               for(cursor = 0; cursor < 12; ++cursor) {
                  int look = looks[cursor];
                  if(look >= 256 && look < 512) {
                     def = GameTicker.loadDefinition(look - 256, (byte)121);
                     ModelBuilder itemMb = def.getModel(-912729036);
                     if(itemMb != null) {
                        core[i++] = itemMb;
                     }
                  }

                  if(look >= 512) {
                     ModelBuilder wornMb = ItemDefs.get(look - 512, (byte)6).getWornModel(this.female, (byte)62);
                     if(wornMb != null) {
                        core[i++] = wornMb;
                     }
                  }
               }

               ModelBuilder builder = new ModelBuilder(core, i);

               for(cursor = 0; cursor < 5; ++cursor) {
                  if(this.colours[cursor] < recolourTargets[cursor].length) {
                     builder.recolor(recolourSources[cursor], recolourTargets[cursor][this.colours[cursor]]);
                  }

                  if(this.colours[cursor] < Codec.tableGrid[cursor].length) {
                     builder.recolor(Palette.sources[cursor], Codec.tableGrid[cursor][this.colours[cursor]]);
                  }
               }

               result = builder.light(64, 850, -30, -50, -30);
               modelCache.put(result, cacheKey);
               this.lastCacheKey = -1786672909310560159L * cacheKey;
            }
         }

         if(anim1 == null && anim2 == null) {
            return result;
         } else {
            if(anim1 != null && anim2 != null) {
               return anim1.buildModelPairOpt(result, frame1, anim2, frame2, 1016146699);
            } else if(anim1 != null) {
               return anim1.buildModelPart(result, frame1, -1135945632);
            } else {
               return anim2.buildModelPart(result, frame2, -1894524768);
            }
         }
      }
   }

   /**
    * Same effect as load without its last argument: default kit for each editable slot when item
    * is null, then store the arrays, gender and override, and rehash.
    */
   public void setLooks(int[] item, int[] person, boolean gender, int pet) {
      if(item == null) {
         item = new int[12];

         nextSlot:
         for(int slot = 0; slot < 7; ++slot) {
            for(int id = 0; id < KitDefinition.archiveCount * -1995451735; ++id) {
               KitDefinition def = GameTicker.loadDefinition(id, (byte)125);
               // Inline form of load's match: the definition exists, its female flag is clear, and
               // its modelOffset equals slot + 7 for a female look or slot + 0 otherwise.
               if(def != null && (!def.female && slot + (gender?7:0) == def.modelOffset * -2073716283)) {
                  item[wearSlotOrder[slot]] = 256 + id;
                  continue nextSlot;
               }
            }
         }
      }

      this.equipped = item;
      this.colours = person;
      this.female = gender;
      this.overrideId = pet * 2064271467;
      // Rehash last, once every field the hash reads is in place.
      this.updateCacheKey(-1732484872);
   }

   /**
    * Packs part of the look into an int: equipped[1], plus equipped[11] << 5, equipped[8] << 10,
    * equipped[0] << 15, colours[4] << 20 and colours[0] << 25, summed with int overflow. Slot
    * values of 256 and more are wider than the 5-bit spacing, so fields carry into each other.
    * Example: equipped[1] = 260, colours[4] = 2, colours[0] = 3 and the rest 0 gives 260 + 2097152
    * + 100663296 = 102760708.
    */
   public int computeHash(int guard) {
      if(this.overrideId * 375399491 == -1) {
         if(guard == 1242870665) {
            throw new IllegalStateException();
         } else {
            return this.equipped[1] + ((this.equipped[11] << 5) + ((this.equipped[0] << 15) + ((this.colours[4] << 20) + (this.colours[0] << 25)) + (this.equipped[8] << 10)));
         }
      } else {
         // With an override the result is a fixed offset plus the overlay's cacheKey read through
         // -853424803, and the slots play no part.
         return 305419896 + ObjectDefinition2.loadDefinition(this.overrideId * 375399491).cacheKey * -853424803;
      }
   }

   /**
    * Same layout as write: gender flag, seven slot ids (-1 when empty) in wearSlotOrder order,
    * five colour indexes.
    */
   public void writeLook(ByteBuffer buf1) {
      buf1.writeByteRaw(!this.female?0:1, -1450068464);

      for(int i = 0; i < 7; ++i) {
         int id = this.equipped[wearSlotOrder[i]];
         if(id == 0) {
            buf1.writeByteRaw(-1, -1142014769);
         } else {
            buf1.writeByteRaw(id - 256, -1783608913);
         }
      }

      for(int j = 0; j < 5; ++j) {
         buf1.writeByteRaw(this.colours[j], 422271100);
      }

   }

   /**
    * do-while form of cycleSlot. It steps and wraps the kit id until a definition exists, has its
    * female flag clear and has a modelOffset equal to slot + 7 for a female look or slot
    * otherwise. Then it stores id + 256 and rehashes. Slot 1 on a female look and empty slots
    * return unchanged.
    */
   public void stepSlot(int slot, boolean forward) {
      if(slot == 1 && this.female) {
         return;
      }

      int id = this.equipped[wearSlotOrder[slot]];
      if(id == 0) {
         return;
      }

      // Strip the kit tag; the search works on plain ids.
      id -= 256;

      KitDefinition def;
      do {
         if(!forward) {
            --id;
            if(id < 0) {
               id = KitDefinition.archiveCount * -1995451735 - 1;
            }
         } else {
            ++id;
            if(id >= KitDefinition.archiveCount * -1995451735) {
               id = 0;
            }
         }

         def = GameTicker.loadDefinition(id, (byte)115);
      } while(def == null || def.female || slot + (this.female?7:0) != def.modelOffset * -2073716283);

      // Re-tag the found id as kit and refresh the key so the cache entry for the old kit goes.
      this.equipped[wearSlotOrder[slot]] = id + 256;
      this.updateCacheKey(-867719592);
   }

   /**
    * Default-fill setter with the same behaviour as setLooks: a null item array gets the lowest
    * fitting kit id per editable slot, and the rest stays empty.
    */
   public void applyLook(int[] item, int[] person, boolean gender, int pet) {
      if(item == null) {
         item = new int[12];

         nextSlot:
         for(int i = 0; i < 7; ++i) {
            for(int id = 0; id < KitDefinition.archiveCount * -1995451735; ++id) {
               KitDefinition def = GameTicker.loadDefinition(id, (byte)117);
               if(def != null && (!def.female && i + (gender?7:0) == def.modelOffset * -2073716283)) {
                  item[wearSlotOrder[i]] = 256 + id;
                  continue nextSlot;
               }
            }
         }
      }

      // The arrays are shared with the caller from here on.
      this.equipped = item;
      this.colours = person;
      this.female = gender;
      this.overrideId = pet * 2064271467;
      this.updateCacheKey(430417489);
   }

   /**
    * Steps the same way as stepSlot: forward increments the id and otherwise it decrements, both
    * wrapping across the kit count, until a fitting definition is reached.
    */
   public void stepSlotReverse(int slot, boolean forward) {
      if(slot == 1 && this.female) {
         return;
      }

      int id = this.equipped[wearSlotOrder[slot]];
      if(id == 0) {
         return;
      }

      id -= 256;

      KitDefinition def;
      do {
         if(forward) {
            ++id;
            if(id >= KitDefinition.archiveCount * -1995451735) {
               id = 0;
            }
         } else {
            --id;
            if(id < 0) {
               id = KitDefinition.archiveCount * -1995451735 - 1;
            }
         }

         def = GameTicker.loadDefinition(id, (byte)126);
      } while(def == null || def.female || slot + (this.female?7:0) != def.modelOffset * -2073716283);

      this.equipped[wearSlotOrder[slot]] = id + 256;
      this.updateCacheKey(-1831714485);
   }

   /**
    * Builds an unlit model from each part's getModelWithHead or getHeadModel, with the same two
    * recolour passes as the body builders. It has no cache and no fallback: any kit whose
    * isHeadLoaded is false, or any item whose isHeadModelLoaded is false, makes it return null.
    * With an override it returns the overlay's getModelBaseChecked result instead.
    */
   ModelBuilder getModelBuilder() {
      if(this.overrideId * 375399491 != -1) {
         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.getModelBaseChecked(150383205);
      } else {
         boolean missing = false;

         int i;
         KitDefinition def;
         for(i = 0; i < 12; ++i) {
            int look = this.equipped[i];
            if(look >= 256 && look < 512) {
               def = GameTicker.loadDefinition(look - 256, (byte)114);
               if(!def.isHeadLoaded(-1148919421)) {
                  missing = true;
               }
            }

            if(look >= 512) {
               if(!ItemDefs.get(look - 512, (byte)38).isHeadModelLoaded(this.female, -1336673010)) {
                  missing = true;
               }
            }
         }

         // Nothing partial is returned, so a caller sees null until every listed part is ready.
         if(missing) {
            return null;
         } else {
            // Packed from the front; i counts the parts that produced a builder.
            ModelBuilder[] parts = new ModelBuilder[12];
            i = 0;

            int itemMb;
            for(itemMb = 0; itemMb < 12; ++itemMb) {
               int look = this.equipped[itemMb];
               if(look >= 256 && look < 512) {
                  def = GameTicker.loadDefinition(look - 256, (byte)116);
                  ModelBuilder kitPart = def.getModelWithHead((short)15389);
                  if(kitPart != null) {
                     parts[i++] = kitPart;
                  }
               }

               if(look >= 512) {
                  ModelBuilder itemPart = ItemDefs.get(look - 512, (byte)-40).getHeadModel(this.female, 32768);
                  if(itemPart != null) {
                     parts[i++] = itemPart;
                  }
               }
            }

            // The ModelBuilder is returned before any lighting, unlike the body builders, which
            // light and cache their result.
            ModelBuilder builder = new ModelBuilder(parts, i);

            for(itemMb = 0; itemMb < 5; ++itemMb) {
               if(this.colours[itemMb] < recolourTargets[itemMb].length) {
                  builder.recolor(recolourSources[itemMb], recolourTargets[itemMb][this.colours[itemMb]]);
               }

               if(this.colours[itemMb] < Codec.tableGrid[itemMb].length) {
                  builder.recolor(Palette.sources[itemMb], Codec.tableGrid[itemMb][this.colours[itemMb]]);
               }
            }

            return builder;
         }
      }
   }

   /**
    * Switching gender rebuilds the default kit for the new gender from scratch. equipped becomes a
    * new default array, dropping any items, while colours are kept and -1 is passed as the
    * override. Calling with the current gender does nothing.
    */
   public void setGender(boolean gender, int guard) {
      if(this.female != gender) {
         this.load((int[])null, this.colours, gender, -1, -1602689947);
      }

   }

   /**
    * Same wrap rule as cycleColour: one step within the eight recolourTargets entries for the
    * channel, then a rehash.
    */
   public void stepColour(int slot, boolean forward) {
      int col = this.colours[slot];
      if(!forward) {
         --col;
         if(col < 0) {
            col = recolourTargets[slot].length - 1;
         }
      } else {
         ++col;
         if(col >= recolourTargets[slot].length) {
            col = 0;
         }
      }

      this.colours[slot] = col;
      this.updateCacheKey(-1572378196);
   }

   /**
    * Same as stepColour: the index wraps 7 to 0 forward and 0 to 7 backward, then the key is
    * refreshed.
    */
   public void stepColourAlt(int slot, boolean forward) {
      int col = this.colours[slot];
      if(!forward) {
         --col;
         if(col < 0) {
            col = recolourTargets[slot].length - 1;
         }
      } else {
         ++col;
         if(col >= recolourTargets[slot].length) {
            col = 0;
         }
      }

      this.colours[slot] = col;
      this.updateCacheKey(-807818258);
   }

   /**
    * Same as setGender: a new default kit for a changed gender, with colours kept.
    */
   public void setGenderIfChanged(boolean gender) {
      if(this.female != gender) {
         this.load((int[])null, this.colours, gender, -1, -1602689947);
      }

   }

   /**
    * Early return on the same gender; otherwise load rebuilds the default slots for the new one.
    */
   public void setGenderIfDifferent(boolean gender) {
      if(this.female == gender) {
         return;
      }

      this.load((int[])null, this.colours, gender, -1, -1602689947);
   }

   /**
    * Same byte layout as write and writeLook.
    */
   public void writeState(ByteBuffer buf1) {
      buf1.writeByteRaw(this.female?1:0, 1122274394);

      for(int i = 0; i < 7; ++i) {
         int id = this.equipped[wearSlotOrder[i]];
         if(id == 0) {
            buf1.writeByteRaw(-1, 1218726051);
         } else {
            buf1.writeByteRaw(id - 256, -387714487);
         }
      }

      for(int j = 0; j < 5; ++j) {
         buf1.writeByteRaw(this.colours[j], 2128300598);
      }

   }

   /**
    * Same stepping and matching as stepSlot, ending in id + 256 and a rehash.
    */
   public void stepSlotWrap(int slot, boolean forward) {
      if(slot == 1 && this.female) {
         return;
      }

      int id = this.equipped[wearSlotOrder[slot]];
      if(id == 0) {
         return;
      }

      id -= 256;

      KitDefinition def;
      do {
         if(!forward) {
            --id;
            if(id < 0) {
               id = KitDefinition.archiveCount * -1995451735 - 1;
            }
         } else {
            ++id;
            if(id >= KitDefinition.archiveCount * -1995451735) {
               id = 0;
            }
         }

         def = GameTicker.loadDefinition(id, (byte)118);
      } while(def == null || def.female || slot + (this.female?7:0) != def.modelOffset * -2073716283);

      this.equipped[wearSlotOrder[slot]] = id + 256;
      this.updateCacheKey(2107293598);
   }

   /**
    * Same body-model pipeline as buildModel; its lighting uses the same fixed values as the other
    * builders.
    */
   public Model2 buildModelLit(ObjectDefinition3 anim1, int frame1, ObjectDefinition3 anim2, int frame2) {
      if(this.overrideId * 375399491 != -1) {
         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.buildModelTinted(anim1, frame1, anim2, frame2, 1114022627);
      } else {
         long key = this.cacheKey * -8489125827713083135L;
         int[] def = this.equipped;
         if(anim1 != null && (anim1.scaleX * -1389946511 >= 0 || anim1.scaleY * -1319679715 >= 0)) {
            def = new int[12];

            int model;
            for(model = 0; model < 12; ++model) {
               def[model] = this.equipped[model];
            }

            if(anim1.scaleX * -1389946511 >= 0) {
               key += (long)(anim1.scaleX * -1389946511 - this.equipped[5] << 40);
               def[5] = anim1.scaleX * -1389946511;
            }

            if(anim1.scaleY * -1319679715 >= 0) {
               key += (long)(anim1.scaleY * -1319679715 - this.equipped[3] << 48);
               def[3] = anim1.scaleY * -1319679715;
            }
         }

         // A hit needs no load check, since the cached model was built only from complete parts.
         Model2 result = (Model2)modelCache.get(key);
         if(result == null) {
            boolean missing = false;

            int i;
            KitDefinition kit;
            for(i = 0; i < 12; ++i) {
               int look = def[i];
               if(look >= 256) {
                  if(look < 512) {
                     kit = GameTicker.loadDefinition(look - 256, (byte)126);
                     if(!kit.isModelsLoaded((byte)124)) {
                        missing = true;
                     }
                  }

                  if(look >= 512) {
                     if(!ItemDefs.get(look - 512, (byte)-50).isWornModelLoaded(this.female, -1540899576)) {
                        missing = true;
                     }
                  }
               }
            }

            // Missing parts: use the model cached under lastCacheKey, or return null when there is
            // none.
            if(missing) {
               if(-1L != this.lastCacheKey * 4914503666282638241L) {
                  result = (Model2)modelCache.get(this.lastCacheKey * 4914503666282638241L);
               }

               if(result == null) {
                  return null;
               }
            }

            if(result == null) {
               ModelBuilder[] parts = new ModelBuilder[12];
               i = 0;

               int itemDef;
               for(itemDef = 0; itemDef < 12; ++itemDef) {
                  int look = def[itemDef];
                  if(look >= 256 && look < 512) {
                     kit = GameTicker.loadDefinition(look - 256, (byte)115);
                     ModelBuilder itemModel = kit.getModel(-939588886);
                     if(itemModel != null) {
                        parts[i++] = itemModel;
                     }
                  }

                  if(look >= 512) {
                     ModelBuilder modelBuilder = ItemDefs.get(look - 512, (byte)-97).getWornModel(this.female, (byte)31);
                     if(modelBuilder != null) {
                        parts[i++] = modelBuilder;
                     }
                  }
               }

               ModelBuilder builder = new ModelBuilder(parts, i);

               for(itemDef = 0; itemDef < 5; ++itemDef) {
                  if(this.colours[itemDef] < recolourTargets[itemDef].length) {
                     builder.recolor(recolourSources[itemDef], recolourTargets[itemDef][this.colours[itemDef]]);
                  }

                  if(this.colours[itemDef] < Codec.tableGrid[itemDef].length) {
                     builder.recolor(Palette.sources[itemDef], Codec.tableGrid[itemDef][this.colours[itemDef]]);
                  }
               }

               // Light, cache under this key and record the key as the next fallback.
               result = builder.light(64, 850, -30, -50, -30);
               modelCache.put(result, key);
               this.lastCacheKey = -1786672909310560159L * key;
            }
         }

         if(anim1 == null && anim2 == null) {
            return result;
         } else {
            Model2 animated;
            if(anim1 != null && anim2 != null) {
               animated = anim1.buildModelPairOpt(result, frame1, anim2, frame2, 1016146699);
            } else if(anim1 != null) {
               animated = anim1.buildModelPart(result, frame1, -1138574742);
            } else {
               animated = anim2.buildModelPart(result, frame2, -1725912269);
            }

            return animated;
         }
      }
   }

   /**
    * Same hash as updateCacheKey: slots 5 and 9 are swapped while hashing, 4 bits per slot, 3 per
    * colour and 1 for gender, then the slots are restored.
    */
   void refreshCacheKey() {
      long previousKey = this.cacheKey * -8489125827713083135L;
      int leftHandItem = this.equipped[5];
      int rightHandItem = this.equipped[9];
      this.equipped[5] = rightHandItem;
      this.equipped[9] = leftHandItem;
      this.cacheKey = 0L;

      int i;
      for(i = 0; i < 12; ++i) {
         this.cacheKey = (this.cacheKey * -8489125827713083135L << 4) * -4483281499967215871L;
         if(this.equipped[i] >= 256) {
            this.cacheKey += (long)(this.equipped[i] - 256) * -4483281499967215871L;
         }
      }

      if(this.equipped[0] >= 256) {
         this.cacheKey += (long)(this.equipped[0] - 256 >> 4) * -4483281499967215871L;
      }

      if(this.equipped[1] >= 256) {
         this.cacheKey += (long)(this.equipped[1] - 256 >> 8) * -4483281499967215871L;
      }

      for(i = 0; i < 5; ++i) {
         this.cacheKey = -4483281499967215871L * (this.cacheKey * -8489125827713083135L << 3);
         this.cacheKey += (long)this.colours[i] * -4483281499967215871L;
      }

      this.cacheKey = (this.cacheKey * -8489125827713083135L << 1) * -4483281499967215871L;
      this.cacheKey += (long)(!this.female?0:1) * -4483281499967215871L;
      this.equipped[5] = leftHandItem;
      this.equipped[9] = rightHandItem;
      // Evict only when an earlier non-zero key existed and the look really changed.
      if(previousKey != 0L && previousKey != -8489125827713083135L * this.cacheKey) {
         modelCache.remove(previousKey);
      }

   }

   /**
    * Same computation and eviction as updateCacheKey, with both swapped slots restored before the
    * cache is touched.
    */
   void rehashCacheKey() {
      long previousKey = this.cacheKey * -8489125827713083135L;
      int leftHandItem = this.equipped[5];
      int rightHandItem = this.equipped[9];
      this.equipped[5] = rightHandItem;
      this.equipped[9] = leftHandItem;
      this.cacheKey = 0L;

      int i;
      for(i = 0; i < 12; ++i) {
         this.cacheKey = (this.cacheKey * -8489125827713083135L << 4) * -4483281499967215871L;
         if(this.equipped[i] >= 256) {
            this.cacheKey += (long)(this.equipped[i] - 256) * -4483281499967215871L;
         }
      }

      if(this.equipped[0] >= 256) {
         this.cacheKey += (long)(this.equipped[0] - 256 >> 4) * -4483281499967215871L;
      }

      if(this.equipped[1] >= 256) {
         this.cacheKey += (long)(this.equipped[1] - 256 >> 8) * -4483281499967215871L;
      }

      for(i = 0; i < 5; ++i) {
         this.cacheKey = -4483281499967215871L * (this.cacheKey * -8489125827713083135L << 3);
         this.cacheKey += (long)this.colours[i] * -4483281499967215871L;
      }

      this.cacheKey = (this.cacheKey * -8489125827713083135L << 1) * -4483281499967215871L;
      this.cacheKey += (long)(this.female?1:0) * -4483281499967215871L;
      this.equipped[5] = leftHandItem;
      this.equipped[9] = rightHandItem;
      if(previousKey != 0L && previousKey != -8489125827713083135L * this.cacheKey) {
         modelCache.remove(previousKey);
      }

   }

   /**
    * Another copy of the key computation; the result matches updateCacheKey for the same look.
    */
   void recomputeCacheKey() {
      long previousKey = this.cacheKey * -8489125827713083135L;
      int leftHandItem = this.equipped[5];
      int rightHandItem = this.equipped[9];
      this.equipped[5] = rightHandItem;
      this.equipped[9] = leftHandItem;
      this.cacheKey = 0L;

      int i;
      for(i = 0; i < 12; ++i) {
         this.cacheKey = (this.cacheKey * -8489125827713083135L << 4) * -4483281499967215871L;
         if(this.equipped[i] >= 256) {
            this.cacheKey += (long)(this.equipped[i] - 256) * -4483281499967215871L;
         }
      }

      if(this.equipped[0] >= 256) {
         this.cacheKey += (long)(this.equipped[0] - 256 >> 4) * -4483281499967215871L;
      }

      if(this.equipped[1] >= 256) {
         this.cacheKey += (long)(this.equipped[1] - 256 >> 8) * -4483281499967215871L;
      }

      for(i = 0; i < 5; ++i) {
         this.cacheKey = -4483281499967215871L * (this.cacheKey * -8489125827713083135L << 3);
         this.cacheKey += (long)this.colours[i] * -4483281499967215871L;
      }

      this.cacheKey = (this.cacheKey * -8489125827713083135L << 1) * -4483281499967215871L;
      this.cacheKey += (long)(this.female?1:0) * -4483281499967215871L;
      this.equipped[5] = leftHandItem;
      this.equipped[9] = rightHandItem;
      if(previousKey != 0L && previousKey != -8489125827713083135L * this.cacheKey) {
         modelCache.remove(previousKey);
      }

   }

   /**
    * Same as getModelBuilder: null until every part's head models are loaded, otherwise an unlit,
    * recoloured ModelBuilder.
    */
   ModelBuilder getModelBuilderChecked() {
      if(this.overrideId * 375399491 != -1) {
         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.getModelBaseChecked(150383205);
      } else {
         boolean missing = false;

         int i;
         KitDefinition kit;
         for(i = 0; i < 12; ++i) {
            int look = this.equipped[i];
            if(look >= 256 && look < 512) {
               kit = GameTicker.loadDefinition(look - 256, (byte)112);
               if(!kit.isHeadLoaded(1351918530)) {
                  missing = true;
               }
            }

            if(look >= 512) {
               if(!ItemDefs.get(look - 512, (byte)2).isHeadModelLoaded(this.female, -1336673010)) {
                  missing = true;
               }
            }
         }

         if(missing) {
            return null;
         } else {
            ModelBuilder[] parts = new ModelBuilder[12];
            i = 0;

            int core;
            for(core = 0; core < 12; ++core) {
               int look = this.equipped[core];
               if(look >= 256 && look < 512) {
                  kit = GameTicker.loadDefinition(look - 256, (byte)122);
                  ModelBuilder kitPart = kit.getModelWithHead((short)24290);
                  if(kitPart != null) {
                     parts[i++] = kitPart;
                  }
               }

               if(look >= 512) {
                  ModelBuilder itemPart = ItemDefs.get(look - 512, (byte)66).getHeadModel(this.female, 32768);
                  if(itemPart != null) {
                     parts[i++] = itemPart;
                  }
               }
            }

            ModelBuilder builder = new ModelBuilder(parts, i);

            for(core = 0; core < 5; ++core) {
               if(this.colours[core] < recolourTargets[core].length) {
                  builder.recolor(recolourSources[core], recolourTargets[core][this.colours[core]]);
               }

               if(this.colours[core] < Codec.tableGrid[core].length) {
                  builder.recolor(Palette.sources[core], Codec.tableGrid[core][this.colours[core]]);
               }
            }

            return builder;
         }
      }
   }

   /**
    * Same layout as write: gender flag, seven slot values (-1 when empty), five colour indexes, in
    * that order.
    */
   public void writeWithCheck(ByteBuffer buf1, int guard) {
      int i;
      if(this.female) {
         if(guard == -480837197) {
            throw new IllegalStateException();
         }

         i = 1;
      } else {
         i = 0;
      }

      buf1.writeByteRaw(i, 1698164362);

      for(i = 0; i < 7; ++i) {
         if(guard == -480837197) {
            throw new IllegalStateException();
         }

         int id = this.equipped[wearSlotOrder[i]];
         if(id == 0) {
            if(guard == -480837197) {
               throw new IllegalStateException();
            }

            buf1.writeByteRaw(-1, 1691309693);
         } else {
            buf1.writeByteRaw(id - 256, 1004905981);
         }
      }

      for(i = 0; i < 5; ++i) {
         if(guard == -480837197) {
            throw new IllegalStateException();
         }

         buf1.writeByteRaw(this.colours[i], -2022756493);
      }

   }

   /**
    * Same body-model pipeline as buildModel, including the shifted key adjustment for anim1
    * overrides and the fallback to lastCacheKey.
    */
   public Model2 buildModelFlat(ObjectDefinition3 anim1, int frame1, ObjectDefinition3 anim2, int frame2) {
      if(this.overrideId * 375399491 != -1) {
         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.buildModelTinted(anim1, frame1, anim2, frame2, 1821369280);
      } else {
         long cacheKey = this.cacheKey * -8489125827713083135L;
         int[] looks = this.equipped;
         if(anim1 != null && (anim1.scaleX * -1389946511 >= 0 || anim1.scaleY * -1319679715 >= 0)) {
            looks = new int[12];

            int model;
            for(model = 0; model < 12; ++model) {
               looks[model] = this.equipped[model];
            }

            if(anim1.scaleX * -1389946511 >= 0) {
               cacheKey += (long)(anim1.scaleX * -1389946511 - this.equipped[5] << 40);
               looks[5] = anim1.scaleX * -1389946511;
            }

            if(anim1.scaleY * -1319679715 >= 0) {
               cacheKey += (long)(anim1.scaleY * -1319679715 - this.equipped[3] << 48);
               looks[3] = anim1.scaleY * -1319679715;
            }
         }

         Model2 result = (Model2)modelCache.get(cacheKey);
         if(result == null) {
            boolean missing = false;

            int i;
            KitDefinition core;
            for(i = 0; i < 12; ++i) {
               int look = looks[i];
               if(look >= 256) {
                  if(look < 512) {
                     core = GameTicker.loadDefinition(look - 256, (byte)123);
                     if(!core.isModelsLoaded((byte)125)) {
                        missing = true;
                     }
                  }

                  if(look >= 512) {
                     if(!ItemDefs.get(look - 512, (byte)-73).isWornModelLoaded(this.female, -921718149)) {
                        missing = true;
                     }
                  }
               }
            }

            // The fallback model is handed back as is and the new key gets no entry until the
            // parts load.
            if(missing) {
               if(-1L != this.lastCacheKey * 4914503666282638241L) {
                  result = (Model2)modelCache.get(this.lastCacheKey * 4914503666282638241L);
               }

               if(result == null) {
                  return null;
               }
            }

            if(result == null) {
               ModelBuilder[] parts = new ModelBuilder[12];
               i = 0;

               int slot;
               ModelBuilder part;
               for(slot = 0; slot < 12; ++slot) {
                  int itemDef = looks[slot];
                  if(itemDef >= 256 && itemDef < 512) {
                     core = GameTicker.loadDefinition(itemDef - 256, (byte)120);
                     part = core.getModel(-1859744304);
                     if(part != null) {
                        parts[i++] = part;
                     }
                  }

                  if(itemDef >= 512) {
                     part = ItemDefs.get(itemDef - 512, (byte)-38).getWornModel(this.female, (byte)108);
                     if(part != null) {
                        parts[i++] = part;
                     }
                  }
               }

               ModelBuilder builder = new ModelBuilder(parts, i);

               for(slot = 0; slot < 5; ++slot) {
                  if(this.colours[slot] < recolourTargets[slot].length) {
                     builder.recolor(recolourSources[slot], recolourTargets[slot][this.colours[slot]]);
                  }

                  if(this.colours[slot] < Codec.tableGrid[slot].length) {
                     builder.recolor(Palette.sources[slot], Codec.tableGrid[slot][this.colours[slot]]);
                  }
               }

               // The model is cached with lighting already applied; callers receive it or an
               // animated copy of it.
               result = builder.light(64, 850, -30, -50, -30);
               modelCache.put(result, cacheKey);
               this.lastCacheKey = -1786672909310560159L * cacheKey;
            }
         }

         if(anim1 == null && anim2 == null) {
            return result;
         } else {
            Model2 animated;
            if(anim1 != null && anim2 != null) {
               animated = anim1.buildModelPairOpt(result, frame1, anim2, frame2, 1016146699);
            } else if(anim1 != null) {
               animated = anim1.buildModelPart(result, frame1, -792551400);
            } else {
               animated = anim2.buildModelPart(result, frame2, -948955324);
            }

            return animated;
         }
      }
   }

   /**
    * Same body-model pipeline as buildModel: cache lookup, load check, build, recolour, fixed
    * lighting and optional animation.
    */
   public Model2 buildModelTextured(ObjectDefinition3 anim1, int frame1, ObjectDefinition3 anim2, int frame2) {
      if(this.overrideId * 375399491 != -1) {
         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.buildModelTinted(anim1, frame1, anim2, frame2, 2114415137);
      } else {
         long cacheKey = this.cacheKey * -8489125827713083135L;
         int[] looks = this.equipped;
         if(anim1 != null && (anim1.scaleX * -1389946511 >= 0 || anim1.scaleY * -1319679715 >= 0)) {
            looks = new int[12];

            int model;
            for(model = 0; model < 12; ++model) {
               looks[model] = this.equipped[model];
            }

            if(anim1.scaleX * -1389946511 >= 0) {
               cacheKey += (long)(anim1.scaleX * -1389946511 - this.equipped[5] << 40);
               looks[5] = anim1.scaleX * -1389946511;
            }

            if(anim1.scaleY * -1319679715 >= 0) {
               cacheKey += (long)(anim1.scaleY * -1319679715 - this.equipped[3] << 48);
               looks[3] = anim1.scaleY * -1319679715;
            }
         }

         Model2 result = (Model2)modelCache.get(cacheKey);
         if(result == null) {
            boolean missing = false;

            int i;
            KitDefinition core;
            for(i = 0; i < 12; ++i) {
               int look = looks[i];
               if(look >= 256 && look < 512) {
                  core = GameTicker.loadDefinition(look - 256, (byte)117);
                  if(!core.isModelsLoaded((byte)83)) {
                     missing = true;
                  }
               }

               if(look >= 512) {
                  if(!ItemDefs.get(look - 512, (byte)78).isWornModelLoaded(this.female, 234502315)) {
                     missing = true;
                  }
               }
            }

            // With no earlier model cached under lastCacheKey, null signals that the look is not
            // ready.
            if(missing) {
               if(-1L != this.lastCacheKey * 4914503666282638241L) {
                  result = (Model2)modelCache.get(this.lastCacheKey * 4914503666282638241L);
               }

               if(result == null) {
                  return null;
               }
            }

            if(result == null) {
               ModelBuilder[] parts = new ModelBuilder[12];
               i = 0;

               int slot;
               ModelBuilder part;
               for(slot = 0; slot < 12; ++slot) {
                  int itemDef = looks[slot];
                  if(itemDef >= 256 && itemDef < 512) {
                     core = GameTicker.loadDefinition(itemDef - 256, (byte)112);
                     part = core.getModel(-1507272060);
                     if(part != null) {
                        parts[i++] = part;
                     }
                  }

                  if(itemDef >= 512) {
                     part = ItemDefs.get(itemDef - 512, (byte)7).getWornModel(this.female, (byte)108);
                     if(part != null) {
                        parts[i++] = part;
                     }
                  }
               }

               ModelBuilder builder = new ModelBuilder(parts, i);

               for(slot = 0; slot < 5; ++slot) {
                  if(this.colours[slot] < recolourTargets[slot].length) {
                     builder.recolor(recolourSources[slot], recolourTargets[slot][this.colours[slot]]);
                  }

                  if(this.colours[slot] < Codec.tableGrid[slot].length) {
                     builder.recolor(Palette.sources[slot], Codec.tableGrid[slot][this.colours[slot]]);
                  }
               }

               result = builder.light(64, 850, -30, -50, -30);
               modelCache.put(result, cacheKey);
               this.lastCacheKey = -1786672909310560159L * cacheKey;
            }
         }

         if(anim1 == null && anim2 == null) {
            return result;
         } else {
            Model2 animated;
            if(anim1 != null && anim2 != null) {
               animated = anim1.buildModelPairOpt(result, frame1, anim2, frame2, 1016146699);
            } else if(anim1 != null) {
               animated = anim1.buildModelPart(result, frame1, -1727883536);
            } else {
               animated = anim2.buildModelPart(result, frame2, -415859687);
            }

            return animated;
         }
      }
   }

   /**
    * Same wrap-around colour step as cycleColour, followed by a rehash.
    */
   public void stepColourCopy(int slot, boolean forward) {
      int col = this.colours[slot];
      if(!forward) {
         --col;
         if(col < 0) {
            col = recolourTargets[slot].length - 1;
         }
      } else {
         ++col;
         if(col >= recolourTargets[slot].length) {
            col = 0;
         }
      }

      this.colours[slot] = col;
      this.updateCacheKey(252500882);
   }

   /**
    * Same body-model pipeline, written with a labelled block that is left early only when anim1
    * has both scale values negative. In that case the stored array and key are used, exactly as
    * when anim1 is null.
    */
   public Model2 buildModelChecked(ObjectDefinition3 anim1, int frame1, ObjectDefinition3 anim2, int frame2, byte guard) {
      if(this.overrideId * 375399491 != -1) {
         if(guard >= 0) {
            throw new IllegalStateException();
         }

         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.buildModelTinted(anim1, frame1, anim2, frame2, 1903637587);
      } else {
         long cacheKey = this.cacheKey * -8489125827713083135L;
         int[] looks = this.equipped;
         overrides: {
            if(anim1 != null) {
               if(anim1.scaleX * -1389946511 < 0) {
                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }

                  if(anim1.scaleY * -1319679715 < 0) {
                     break overrides;
                  }

                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }
               }

               looks = new int[12];

               int model;
               for(model = 0; model < 12; ++model) {
                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }

                  looks[model] = this.equipped[model];
               }

               if(anim1.scaleX * -1389946511 >= 0) {
                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }

                  cacheKey += (long)(anim1.scaleX * -1389946511 - this.equipped[5] << 40);
                  looks[5] = anim1.scaleX * -1389946511;
               }

               if(anim1.scaleY * -1319679715 >= 0) {
                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }

                  cacheKey += (long)(anim1.scaleY * -1319679715 - this.equipped[3] << 48);
                  looks[3] = anim1.scaleY * -1319679715;
               }
            }
         }

         // From here on the steps match buildModel: lookup, load check, fallback, build, recolour,
         // light and cache.
         Model2 result = (Model2)modelCache.get(cacheKey);
         if(result == null) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            boolean missing = false;

            int i;
            KitDefinition core;
            for(i = 0; i < 12; ++i) {
               int look = looks[i];
               if(look >= 256) {
                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }

                  if(look < 512) {
                     if(guard >= 0) {
                        throw new IllegalStateException();
                     }

                     core = GameTicker.loadDefinition(look - 256, (byte)125);
                     if(!core.isModelsLoaded((byte)98)) {
                        if(guard >= 0) {
                           throw new IllegalStateException();
                        }

                        missing = true;
                     }
                  }

                  if(look >= 512) {
                     if(guard >= 0) {
                        throw new IllegalStateException();
                     }

                     if(!ItemDefs.get(look - 512, (byte)-25).isWornModelLoaded(this.female, 261326157)) {
                        if(guard >= 0) {
                           throw new IllegalStateException();
                        }

                        missing = true;
                     }
                  }
               }
            }

            if(missing) {
               if(guard >= 0) {
                  throw new IllegalStateException();
               }

               if(-1L != this.lastCacheKey * 4914503666282638241L) {
                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }

                  result = (Model2)modelCache.get(this.lastCacheKey * 4914503666282638241L);
               }

               if(result == null) {
                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }

                  return null;
               }
            }

            if(result == null) {
               if(guard >= 0) {
                  throw new IllegalStateException();
               }

               ModelBuilder[] parts = new ModelBuilder[12];
               i = 0;

               int recolourableModel;
               for(recolourableModel = 0; recolourableModel < 12; ++recolourableModel) {
                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }

                  int look = looks[recolourableModel];
                  if(look >= 256 && look < 512) {
                     core = GameTicker.loadDefinition(look - 256, (byte)119);
                     ModelBuilder kitPart = core.getModel(-1195668701);
                     if(kitPart != null) {
                        if(guard >= 0) {
                           throw new IllegalStateException();
                        }

                        parts[i++] = kitPart;
                     }
                  }

                  if(look >= 512) {
                     ModelBuilder itemPart = ItemDefs.get(look - 512, (byte)15).getWornModel(this.female, (byte)50);
                     if(itemPart != null) {
                        if(guard >= 0) {
                           throw new IllegalStateException();
                        }

                        parts[i++] = itemPart;
                     }
                  }
               }

               ModelBuilder builder = new ModelBuilder(parts, i);

               for(recolourableModel = 0; recolourableModel < 5; ++recolourableModel) {
                  if(guard >= 0) {
                     throw new IllegalStateException();
                  }

                  if(this.colours[recolourableModel] < recolourTargets[recolourableModel].length) {
                     if(guard >= 0) {
                        throw new IllegalStateException();
                     }

                     builder.recolor(recolourSources[recolourableModel], recolourTargets[recolourableModel][this.colours[recolourableModel]]);
                  }

                  if(this.colours[recolourableModel] < Codec.tableGrid[recolourableModel].length) {
                     if(guard >= 0) {
                        throw new IllegalStateException();
                     }

                     builder.recolor(Palette.sources[recolourableModel], Codec.tableGrid[recolourableModel][this.colours[recolourableModel]]);
                  }
               }

               result = builder.light(64, 850, -30, -50, -30);
               modelCache.put(result, cacheKey);
               // Remember this key as the fallback for the next miss while parts load.
               this.lastCacheKey = -1786672909310560159L * cacheKey;
            }
         }

         // With both animations null, the cached, fallback or fresh model is returned unposed.
         if(anim1 == null) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            if(anim2 == null) {
               if(guard >= 0) {
                  throw new IllegalStateException();
               }

               return result;
            }
         }

         Model2 animated;
         if(anim1 != null && anim2 != null) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            animated = anim1.buildModelPairOpt(result, frame1, anim2, frame2, 1016146699);
         } else if(anim1 != null) {
            animated = anim1.buildModelPart(result, frame1, -133916413);
         } else {
            animated = anim2.buildModelPart(result, frame2, -1477895069);
         }

         return animated;
      }
   }

   /**
    * Same as getModelBuilder: null while any part's head models are not loaded, otherwise the
    * unlit, recoloured builder.
    */
   ModelBuilder getModelBuilderAlt(byte guard) {
      if(this.overrideId * 375399491 != -1) {
         if(guard <= 1) {
            throw new IllegalStateException();
         }

         ObjectDefinition2 overlay = ObjectDefinition2.loadDefinition(this.overrideId * 375399491);
         return overlay.getModelBaseChecked(150383205);
      } else {
         boolean missing = false;

         int i;
         KitDefinition kit;
         for(i = 0; i < 12; ++i) {
            if(guard <= 1) {
               throw new IllegalStateException();
            }

            int look = this.equipped[i];
            if(look >= 256) {
               if(guard <= 1) {
                  throw new IllegalStateException();
               }

               if(look < 512) {
                  if(guard <= 1) {
                     throw new IllegalStateException();
                  }

                  kit = GameTicker.loadDefinition(look - 256, (byte)117);
                  if(!kit.isHeadLoaded(-1166329386)) {
                     if(guard <= 1) {
                        throw new IllegalStateException();
                     }

                     missing = true;
                  }
               }
            }

            if(look >= 512) {
               if(guard <= 1) {
                  throw new IllegalStateException();
               }

               if(!ItemDefs.get(look - 512, (byte)59).isHeadModelLoaded(this.female, -1336673010)) {
                  if(guard <= 1) {
                     throw new IllegalStateException();
                  }

                  missing = true;
               }
            }
         }

         if(missing) {
            if(guard <= 1) {
               throw new IllegalStateException();
            }

            return null;
         } else {
            ModelBuilder[] parts = new ModelBuilder[12];
            i = 0;

            int alt;
            for(alt = 0; alt < 12; ++alt) {
               if(guard <= 1) {
                  throw new IllegalStateException();
               }

               int look = this.equipped[alt];
               if(look >= 256 && look < 512) {
                  if(guard <= 1) {
                     throw new IllegalStateException();
                  }

                  kit = GameTicker.loadDefinition(look - 256, (byte)115);
                  ModelBuilder kitPart = kit.getModelWithHead((short)1676);
                  if(kitPart != null) {
                     if(guard <= 1) {
                        throw new IllegalStateException();
                     }

                     parts[i++] = kitPart;
                  }
               }

               if(look >= 512) {
                  if(guard <= 1) {
                     throw new IllegalStateException();
                  }

                  ModelBuilder itemPart = ItemDefs.get(look - 512, (byte)-8).getHeadModel(this.female, 32768);
                  if(itemPart != null) {
                     parts[i++] = itemPart;
                  }
               }
            }

            // The count i is passed along, so empty slots leave no null entries in the model.
            ModelBuilder builder = new ModelBuilder(parts, i);

            for(alt = 0; alt < 5; ++alt) {
               if(guard <= 1) {
                  throw new IllegalStateException();
               }

               if(this.colours[alt] < recolourTargets[alt].length) {
                  if(guard <= 1) {
                     throw new IllegalStateException();
                  }

                  builder.recolor(recolourSources[alt], recolourTargets[alt][this.colours[alt]]);
               }

               if(this.colours[alt] < Codec.tableGrid[alt].length) {
                  if(guard <= 1) {
                     throw new IllegalStateException();
                  }

                  builder.recolor(Palette.sources[alt], Codec.tableGrid[alt][this.colours[alt]]);
               }
            }

            return builder;
         }
      }
   }

   /**
    * Same formula as computeHash: fixed offset plus the overlay key with an override, otherwise
    * slots 1, 11, 8 and 0 and colours 4 and 0 packed at 5-bit steps.
    */
   public int getHashPrimary() {
      if(this.overrideId * 375399491 != -1) {
         return 305419896 + ObjectDefinition2.loadDefinition(this.overrideId * 375399491).cacheKey * -853424803;
      } else {
         return this.equipped[1] + ((this.equipped[11] << 5) + ((this.equipped[0] << 15) + ((this.colours[4] << 20) + (this.colours[0] << 25)) + (this.equipped[8] << 10)));
      }
   }

   /**
    * Same value as getHashPrimary, written as one conditional expression.
    */
   public int getHashSecondary() {
      return this.overrideId * 375399491 != -1?305419896 + ObjectDefinition2.loadDefinition(this.overrideId * 375399491).cacheKey * -853424803:this.equipped[1] + ((this.equipped[11] << 5) + ((this.equipped[0] << 15) + ((this.colours[4] << 20) + (this.colours[0] << 25)) + (this.equipped[8] << 10)));
   }

   /**
    * Empties the cache shared by every appearance. Each builder then rebuilds on its next call,
    * and while parts are still loading it returns null because the lastCacheKey fallback is gone
    * too.
    */
   public static void clearModelCache() {
      modelCache.clear();
   }

   /**
    * Same as clearModelCache: empties the shared cache for all instances.
    */
   public static void flushModelCache() {
      modelCache.clear();
   }

   /**
    * Same as clearModelCache; every cached model, including the fallbacks, is dropped.
    */
   public static void resetModelCache() {
      modelCache.clear();
   }

}
