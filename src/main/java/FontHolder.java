/**
 * An item definition (config group 10): its inventory model and the
 * view the icon is drawn with, stacking, value, options, the noted form, the models shown for
 * larger stacks, and the models worn on the body and the head.
 */
public class FontHolder extends BaseCanvas {

   /**
    * A ten-slot table filled by opcode 15 and read with countIds by toModelBuilder, where a slot
    * whose amount is 0 is skipped.
    */
   int[] countAmounts;
   int[] countIds;
   /**
    * Five option slots each; opcodes 12 and 13 name the slot with a byte, so a byte of 5 or more
    * throws ArrayIndexOutOfBoundsException.
    */
   String[] groundActions = new String[5];
   String[] inventoryActions = new String[5];
   boolean members;
   int modelOffsetX;
   int modelOffsetY;
   String name = "null";
   int noteId = -1037644099;
   int noteTemplate = -616723687;
   int offsetX;
   int offsetY;
   int rotationX;
   int rotationY;
   int rotationZ;
   static LruCache spriteCache = new LruCache(100);
   int stackable;
   int value;
   int zoom = 298449840;
   int model = -1;
   /**
    * Index 0 is used when female is false and 1 when true; -1 means no model, so the getters
    * return null and the loaded checks report true.
    */
   int[] wornModels = {-1, -1};
   int[] headModels = {-1, -1};

   /**
    * Reads tagged fields until opcode 0. An opcode with no branch reads nothing more, so the bytes
    * after it are taken as the next opcode.
    */
   void decode(ByteBuffer buffer) {
      while(true) {
         int opcode = buffer.readUnsignedByte5(0);
         if(opcode == 0) {
            return;
         }

         if(opcode == 1) {
            this.model = buffer.readUnsignedShort((byte)0);
         } else if(opcode == 2) {
            this.name = buffer.readCString5(0);
         } else if(opcode == 3) {
            this.zoom = buffer.readUnsignedShort((byte)0) * 1256427159;
         } else if(opcode == 4) {
            this.rotationX = buffer.readUnsignedShort((byte)0) * -1622410341;
         } else if(opcode == 5) {
            this.rotationY = buffer.readUnsignedShort((byte)0) * -1642485913;
         } else if(opcode == 6) {
            this.rotationZ = buffer.readUnsignedShort((byte)0) * -1027154617;
         } else if(opcode == 7) {
            this.offsetX = buffer.readShortSigned((byte)0) * 1353970695;
         } else if(opcode == 8) {
            this.offsetY = buffer.readShortSigned((byte)0) * -1173589757;
         } else if(opcode == 9) {
            this.stackable = 891091807;
         } else if(opcode == 10) {
            this.value = buffer.readInt6((byte)0) * 1282448747;
         } else if(opcode == 11) {
            this.members = true;
         } else if(opcode == 12) {
            this.groundActions[buffer.readUnsignedByte5(0)] = buffer.readCString5(0);
         } else if(opcode == 13) {
            this.inventoryActions[buffer.readUnsignedByte5(0)] = buffer.readCString5(0);
         } else if(opcode == 14) {
            this.noteId = buffer.readUnsignedShort((byte)0) * 1037644099;
            this.noteTemplate = buffer.readUnsignedShort((byte)0) * 616723687;
         } else if(opcode == 15) {
            // The tables are made on the first opcode 15, so countIds stays null when there is
            // none; the slot byte must be below 10.
            if(this.countIds == null) {
               this.countIds = new int[10];
               this.countAmounts = new int[10];
            }

            int index = buffer.readUnsignedByte5(0);
            this.countIds[index] = buffer.readUnsignedShort((byte)0);
            this.countAmounts[index] = buffer.readUnsignedShort((byte)0);
         } else if(opcode == 16) {
            this.wornModels[0] = buffer.readUnsignedShort((byte)0);
            this.wornModels[1] = buffer.readUnsignedShort((byte)0);
         } else if(opcode == 17) {
            this.headModels[0] = buffer.readUnsignedShort((byte)0);
            this.headModels[1] = buffer.readUnsignedShort((byte)0);
         } else if(opcode == 18) {
            this.modelOffsetX = buffer.readByte2() * 1800303301;
            this.modelOffsetY = buffer.readByte2() * 653184497;
         }
      }
   }

   // A noted item takes the template's model and view, with its own name and value.
   void toNote(FontHolder template, FontHolder unnoted) {
      this.model = template.model;
      this.zoom = template.zoom;
      this.rotationX = template.rotationX;
      this.rotationY = template.rotationY;
      this.rotationZ = template.rotationZ;
      this.offsetX = template.offsetX;
      this.offsetY = template.offsetY;
      // Model and view come from template while name, value and members come from unnoted; count
      // tables, options and worn and head models keep this object's values.
      this.name = unnoted.name;
      this.value = unnoted.value;
      this.members = unnoted.members;
      // stackable gets the same value that opcode 9 writes.
      this.stackable = 891091807;
   }

   ModelBuilder getHeadModel(boolean female, int guard) {
      int id = this.headModels[female ? 1 : 0];
      return id == -1 ? null : ModelBuilder.loadModel(SceneData.sceneData, id, 0);
   }

   Model2 getModel(int quantity, int guard) {
      ModelBuilder builder = this.toModelBuilder(quantity, guard);
      // Returns null when there is no builder; otherwise the lighting arguments start from 64 and
      // 768 and add the offsets decoded by opcode 18.
      return builder == null ? null : builder.light(64 + this.modelOffsetX * 730217485, 768 + this.modelOffsetY * -387808495, -50, -10, -50);
   }

   ModelBuilder getWornModel(boolean female, byte guard) {
      int id = this.wornModels[female ? 1 : 0];
      return id == -1 ? null : ModelBuilder.loadModel(SceneData.sceneData, id, 0);
   }

   boolean isHeadModelLoaded(boolean female, int guard) {
      int id = this.headModels[female ? 1 : 0];
      // A slot of -1 counts as loaded, so a caller can wait on any slot the same way.
      return id == -1 || SceneData.sceneData.isFileReady(id, 0, 1427513028);
   }

   boolean isWornModelLoaded(boolean female, int guard) {
      int id = this.wornModels[female ? 1 : 0];
      return id == -1 || SceneData.sceneData.isFileReady(id, 0, 1427513028);
   }

   // A stack of at least a count's amount shows that count's item instead.
   ModelBuilder toModelBuilder(int quantity, int guard) {
      // A quantity of 1 or less ignores the count tables and uses this definition's own model.
      if(this.countIds != null && quantity > 1) {
         int countId = -1;
         for(int index = 0; index < 10; ++index) {
            // The loop never breaks, so the last matching slot wins rather than the largest
            // amount: with amounts {2, 5, 3} and quantity 6, slot 2's id is used.
            if(quantity >= this.countAmounts[index] && this.countAmounts[index] != 0) {
               countId = this.countIds[index];
            }
         }

         if(countId != -1) {
            // The count's definition is asked with quantity 1, so its own count tables are skipped
            // and the lookup goes at most one step deep.
            return ItemDefs.get(countId, (byte)0).toModelBuilder(1, guard);
         }
      }

      return this.model == -1 ? null : ModelBuilder.loadModel(SceneData.sceneData, this.model, 0);
   }
}
