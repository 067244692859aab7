// Stand-in for the cache's people: body-part models, kits, sequences, a spot anim, two NPC definitions and a worn hat, made by code in the forms the client decodes (KitDefinition, ObjectDefinition3, LocDefinition, ObjectDefinition2, FontHolder).
import java.io.IOException;

final class PlaceholderActors {

   /** Models: body parts of the person (labels as PlaceholderModels.person), the spot anim's spark, the hat. */
   static final int HEAD = 10, TORSO = 11, ARMS = 12, LEGS = 13, FEET = 14, SPARK = 15, HAT = 16;
   /** Sequences: stand, walk, wave, the spark's turn. */
   static final int STAND = 0, WALK = 1, WAVE = 2, SPIN = 3;
   /** Kits 0-4 the male head, torso, arms, legs, feet; 5-9 the female ones; 10 a second male torso. */
   static final int KITS = 11;
   static final int SPOT_ANIM = 0, HAT_ITEM = 3;

   static void add(CacheBuilder cache) throws IOException {
      short[] colours = PlayerAppearance.recolourSources;
      CacheBuilder.Archive models = cache.archive(PlaceholderModels.MODELS);
      PlaceholderModels.Shape head = PlaceholderModels.box(-16, -150, -16, 16, -190, 16, colours[4]);
      head.add(PlaceholderModels.box(-17, -184, -17, 17, -194, 17, colours[0]));
      head.label(3);
      models.group(HEAD, null, CacheBuilder.GZIP).file(0, null, head.bytes());
      models.group(TORSO, null, CacheBuilder.GZIP).file(0, null, part(PlaceholderModels.box(-30, -90, -16, 30, -150, 16, colours[1]), 2));
      models.group(ARMS, null, CacheBuilder.GZIP).file(0, null, part(PlaceholderModels.box(-42, -95, -10, 42, -145, 10, colours[1]), 4));
      models.group(LEGS, null, CacheBuilder.GZIP).file(0, null, part(PlaceholderModels.box(-24, -12, -12, 24, -90, 12, colours[2]), 1));
      models.group(FEET, null, CacheBuilder.GZIP).file(0, null, part(PlaceholderModels.box(-26, 0, -16, 26, -12, 16, colours[3]), 1));
      models.group(SPARK, null, CacheBuilder.GZIP).file(0, null, part(PlaceholderModels.pyramid(-30, -20, -30, 30, -90, 30, 9 << 10 | 7 << 7 | 90), 4));
      models.group(HAT, null, CacheBuilder.GZIP).file(0, null, part(PlaceholderModels.box(-20, -194, -20, 20, -214, 20, 50 << 10 | 6 << 7 | 40), 3));

      CacheBuilder.Archive config = cache.archive(PlaceholderCache.CONFIG);
      int[][] kits = {{0, HEAD}, {2, TORSO}, {3, ARMS}, {5, LEGS}, {6, FEET}};
      for (int i = 0; i < KITS; i++) {
         int[] kit = kits[i < 10 ? i % 5 : 1];
         PlaceholderInterfaces.Bytes def = new PlaceholderInterfaces.Bytes().u8(1).u8(kit[0] + (i >= 5 && i < 10 ? 7 : 0)).u8(2).u8(1).u16(kit[1]);
         if (i == 10) {
            def.u8(40).u8(1).u16(colours[1]).u16(colours[1] & ~127 | 30);
         }
         config.groups.get(3).file(i, null, def.u8(0).bytes());
      }

      // op 1: u16 n, n frame lengths, n low and n high halves of the frame ids (frame set << 16 | frame)
      config.groups.get(12).file(STAND, null, sequence(new int[] {30}, new int[] {0}).u8(0).bytes())
            .file(WALK, null, sequence(new int[] {8, 8}, new int[] {0, 1}).u8(0).bytes())
            .file(WAVE, null, sequence(new int[] {10, 10, 10, 10}, new int[] {1, 0, 1, 0}).u8(0).bytes())
            .file(SPIN, null, sequence(new int[] {6, 6, 6, 6, 6, 6}, new int[] {0, 1, 0, 1, 0, 1}).u8(0).bytes());
      // spot anim: 1 model, 2 sequence
      config.groups.get(13).file(SPOT_ANIM, null, new PlaceholderInterfaces.Bytes().u8(1).u16(SPARK).u8(2).u16(SPIN).u8(0).bytes());
      // NPCs: 1 models, 2 name, 12 size, 13 stand, 14 walk, 30-34 options, 40 recolour, 95 combat level
      config.groups.get(9).file(0, null, npc("Villager", 5).u8(30).text("Talk-to").u8(0).bytes())
            .file(1, null, npc("Wanderer", 3).u8(30).text("Talk-to").u8(31).text("Attack")
                  .u8(40).u8(1).u16(PlaceholderModels.RED).u16(PlaceholderModels.GREEN).u8(0).bytes());
      // the root interface's minimap (content type 1338, WidgetRenderer's click-to-walk) over the
      // frame's minimap at (550, 4): a new-style container, nothing drawn
      cache.archive(PlaceholderInterfaces.INTERFACES).groups.get(PlaceholderInterfaces.ROOT).file(10, null, new PlaceholderInterfaces.Bytes()
            .u8(0xff).u8(0).u16(1338).u16(550).u16(4).u16(172).u16(156).u16(PlaceholderInterfaces.NONE).u8(0).u16(0).u16(0)
            .add(PlaceholderInterfaces.end()).bytes());
      // the hat: 1 model, 2 name, 16 worn models (male, female)
      config.groups.get(PlaceholderInterfaces.ITEMS).file(HAT_ITEM, null, new PlaceholderInterfaces.Bytes().u8(1).u16(HAT).u8(2).text("Hat")
            .u8(3).u16(800).u8(16).u16(HAT).u16(HAT).u8(0).bytes());
   }

   static byte[] part(PlaceholderModels.Shape shape, int label) throws IOException {
      shape.label(label);
      return shape.bytes();
   }

   static PlaceholderInterfaces.Bytes sequence(int[] lengths, int[] frames) {
      PlaceholderInterfaces.Bytes def = new PlaceholderInterfaces.Bytes().u8(1).u16(lengths.length);
      for (int length : lengths) {
         def.u16(length);
      }
      for (int frame : frames) {
         def.u16(frame);
      }
      for (int frame : frames) {
         def.u16(0);
      }
      return def;
   }

   static PlaceholderInterfaces.Bytes npc(String name, int level) {
      return new PlaceholderInterfaces.Bytes().u8(1).u8(1).u16(4).u8(2).text(name).u8(12).u8(1).u8(13).u16(STAND).u8(14).u16(WALK)
            .u8(95).u16(level);
   }
}
