/**
 * A player: its look (PlayerAppearance) and name, levels and team from the appearance block of the
 * player update, on the actor base PathWalker. The local player is client.players[2047].
 */
public class Entity extends PathWalker {

   PlayerAppearance appearance;
   Object attachedModel;
   int attachedModelEnd;
   int attachedModelStart;
   int combatLevel;
   String displayName;
   int height;
   boolean isUnanimated;
   int maxX;
   int maxY;
   int minX;
   int minY;
   String name;
   int skillLevel;
   int team;



   /**
    * readExtended creates appearance when it is absent, so after it has run this returns true.
    */
   boolean isLoaded(int check) {
      return this.appearance != null;
   }

   /**
    * The appearance block (SequencePlayer's 0x40, kept in client.entityDefs for players that come
    * back): u8 gender (1 female), u16 NPC the player is shown as (65535 none), 12 x u16 worn slots
    * (0 empty, 256 + kit, 512 + item), 5 x u8 colours, 8 x u16 sequences (65535 none: stand, stand
    * turning left, stand turning right, walk, walk back, walk left, walk right, run), the name,
    * u8 combat level, u16 skill level, u8 team.
    */
   void readExtended(ByteBuffer buffer, int guard) {
      // The position is reset so the buffer is read as this one block from byte 0, even if it was
      // read before.
      buffer.position = 0;
      boolean female = buffer.readUnsignedByte5(0) == 1;
      int npc = buffer.readUnsignedShort((byte)0);
      int[] worn = new int[12];
      for(int slot = 0; slot < 12; ++slot) {
         worn[slot] = buffer.readUnsignedShort((byte)0);
      }

      int[] colours = new int[5];
      for(int i = 0; i < 5; ++i) {
         colours[i] = buffer.readUnsignedByte5(0);
      }

      int[] sequences = new int[8];
      for(int i = 0; i < 8; ++i) {
         sequences[i] = buffer.readUnsignedShort((byte)0);
         // Sequences become -1 here, while the NPC id stays 65535 until the load call below.
         if(sequences[i] == 65535) {
            sequences[i] = -1;
         }
      }

      // The eight sequences fill PathWalker's fields in block order; like combatLevel, skillLevel
      // and team below, each is stored times a constant of its own rather than as read.
      this.coordKeyB = sequences[0] * -1340842709;
      this.coordKeyC = sequences[1] * -440714965;
      this.stanceSeed = sequences[2] * -1304778775;
      this.idleTimer = sequences[3] * 1143229267;
      this.cooldownA = sequences[4] * 137352499;
      this.cooldownB = sequences[5] * 324103237;
      this.cooldownC = sequences[6] * 1165512099;
      this.cooldownD = sequences[7] * -1425472993;
      // name and displayName start equal, both set to the block's string.
      this.name = this.displayName = buffer.readCString5(0);
      this.combatLevel = buffer.readUnsignedByte5(0) * 2146781825;
      this.skillLevel = buffer.readUnsignedShort((byte)0) * -1078208353;
      this.team = buffer.readUnsignedByte5(0) * 2057418705;
      // An existing appearance is reused and reloaded, so each block replaces the look in place.
      if(this.appearance == null) {
         this.appearance = new PlayerAppearance();
      }

      // PlayerAppearance receives -1 for no NPC, the same convention as the sequences.
      this.appearance.load(worn, colours, female, npc == 65535 ? -1 : npc, -1602689947);
   }

   /**
    * Walks to the loc whose tag is given, standing at local (x, y): beside a wall or wall
    * decoration on its open side, or next to a game object's tiles on a side it leaves open.
    */
   static boolean tryPlace(int x, int y, int tag, byte guard) {
      // A -1 result ends the attempt with false before any route is tried.
      int flags = ClientSettings.configHolder.getObjectFlags(MarkupUtil.plane * -991355777, x, y, tag);
      if(flags == -1) {
         return false;
      }

      // The flags pack the type in bits 0-4 and the rotation in bits 6-7, as drawMapTile builds
      // them.
      int type = flags & 31;
      int rotation = flags >> 6 & 3;
      Entity player = GameState.localPlayer;
      // Types other than 10, 11 and 22 route by their type plus one and their rotation, with no
      // size.
      if(type != 10 && type != 11 && type != 22) {
         return PathFinder.tryRoute(player.pathX[0], player.pathY[0], x, y, false, type + 1, rotation, 0, 0, 0, 2, -1910517249);
      }

      // Bits 14 and up of the tag hold the loc id, matching drawMapTile's id << 14.
      ObjectDefinition def = TileDefinition.getDefinition(tag >> 14 & 32767, -749946159);
      int sizeX = def.sizeX * 858271983;
      int sizeY = def.sizeY * -583844493;
      // A rotation of 1 or 3 swaps the footprint, so a 2 x 3 object occupies 3 x 2.
      if(rotation == 1 || rotation == 3) {
         int swap = sizeX;
         sizeX = sizeY;
         sizeY = swap;
      }

      int sides = def.clipOffset * 753553891;
      if(rotation != 0) {
         // Rotates the four-bit side mask left by rotation: mask 8 at rotation 1 gives (16 & 15) +
         // (8 >> 3) = 1.
         sides = (sides << rotation & 15) + (sides >> 4 - rotation);
      }

      // The route starts at the local player's first path step; type and rotation are 0 because
      // the size and mask carry the shape.
      return PathFinder.tryRoute(player.pathX[0], player.pathY[0], x, y, false, 0, 0, sizeX, sizeY, sides, 2, -1910517249);
   }

   /**
    * The body with the action and movement sequences' frames (the movement one only when the action
    * leaves it room: no action, or an action with an interleave order), its height in bindingId.
    */
   protected final Model2 findChild(int guard) {
      if(this.appearance == null) {
         return null;
      }

      ObjectDefinition3 action = null;
      // The action sequence counts only while turnCount reads 0.
      if(this.pendingActionId * 230112839 != -1 && this.turnCount * -444307667 == 0) {
         action = Widget.getDefinition(this.pendingActionId * 230112839, 0);
      }

      ObjectDefinition3 movement = null;
      // isUnanimated suppresses the movement sequence entirely.
      if(this.sizeX * 261409137 != -1 && !this.isUnanimated && (action == null || action.modelOffsets != null)) {
         movement = Widget.getDefinition(this.sizeX * 261409137, 0);
      }

      Model2 model = this.appearance.buildModel(action, this.targetSlot * 403229925, movement, this.movementFrame);
      // A null model from buildModel is passed on to the caller.
      if(model == null) {
         return null;
      }

      // Bounds are computed on every build, because the frames applied change the shape.
      model.computeBounds();
      return model;
   }
}
