// Stand-in for the cache's game-view art: box-shaped models, a frame set, two textures (forms: ModelBuilder, ActorRegistry, CachedEntry) and the minimap's frame, compass, map icons and click crosses, made by code.
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class PlaceholderModels {

   static final int FRAMES = 0, BASES = 1, MODELS = 7, TEXTURES = 9;
   /** HSL colours: hue << 10 | saturation << 7 | lightness. */
   static final int BROWN = 8 << 10 | 4 << 7 | 50, STONE = 0 << 10 | 0 << 7 | 70, GREEN = 22 << 10 | 5 << 7 | 45,
         BARK = 7 << 10 | 3 << 7 | 35, SKIN = 6 << 10 | 3 << 7 | 80, BLUE = 42 << 10 | 5 << 7 | 55, RED = 1 << 10 | 6 << 7 | 50;

   static void add(CacheBuilder cache) throws IOException {
      CacheBuilder.Archive models = cache.archive(MODELS);
      models.group(0, null, CacheBuilder.GZIP).file(0, null, box(-64, 0, -64, 64, -128, 64, BROWN).bytes());
      models.group(1, null, CacheBuilder.GZIP).file(0, null, box(-64, 0, -64, -48, -240, 64, STONE).bytes());
      Shape tree = box(-12, 0, -12, 12, -160, 12, BARK);
      tree.add(pyramid(-72, -120, -72, 72, -320, 72, GREEN));
      models.group(2, null, CacheBuilder.GZIP).file(0, null, tree.bytes());
      models.group(3, null, CacheBuilder.GZIP).file(0, null, box(-48, 0, -48, 48, -4, 48, GREEN).bytes());
      models.group(4, null, CacheBuilder.GZIP).file(0, null, person().bytes());
      Shape textured = box(-64, 0, -64, 64, -64, 64, STONE);
      textured.texture(3, 0);
      models.group(5, null, CacheBuilder.GZIP).file(0, null, textured.bytes());

      // Base 0: origin and turn of the arms (label 4), origin and move of body, head and arms
      // (labels 2, 3, 4). Frame set 0: the stance, then the arms swung and the upper body lowered.
      cache.archive(BASES).group(0, null, CacheBuilder.GZIP).file(0, null,
            base(new int[] {0, 2, 0, 1}, new int[][] {{4}, {4}, {2, 3, 4}, {2, 3, 4}}));
      cache.archive(FRAMES).group(0, null, CacheBuilder.GZIP)
            .file(0, null, frame(0, new int[][] {{0, 0, -25, 0}, {1, 0, 0, 0}}))
            .file(1, null, frame(0, new int[][] {{0, 0, -25, 0}, {1, 160, 0, 0}, {3, 0, 8, 0}}));

      // Textures (the sprites they take their pixels from, then the definitions in group 0).
      cache.archive(PlaceholderCache.SPRITES).group(20, null, CacheBuilder.GZIP)
            .file(0, null, PlaceholderArt.boxes(1, 64, 64, 0x5a3020, 0x8c5a3c));
      cache.archive(PlaceholderCache.SPRITES).group(21, null, CacheBuilder.GZIP)
            .file(0, null, PlaceholderArt.boxes(1, 64, 64, 0x203c78, 0x2850a0));
      cache.archive(TEXTURES).group(0, null, CacheBuilder.GZIP)
            .file(0, null, texture(20, RED, false, 0))
            .file(1, null, texture(21, BLUE, false, 2));

      // The game frame (client.loadGameArt): the minimap's frame, clear (index 0) in the round map
      // opening (rows 5-155, columns 25-171) and the compass's (33 by 33 in the corner), the
      // compass, 8 map function icons, the click crosses (4 yellow, 4 red frames).
      byte[] frame = new byte[172 * 156];
      for (int y = 0; y < 156; y++) {
         for (int x = 0; x < 172; x++) {
            boolean map = (x - 98) * (x - 98) * 75 * 75 + (y - 80) * (y - 80) * 70 * 70 < 70 * 70 * 75 * 75;
            boolean compass = (x - 16) * (x - 16) + (y - 16) * (y - 16) < 15 * 15;
            frame[x + y * 172] = (byte) (map || compass ? 0 : x == 0 || y == 0 || x == 171 || y == 155 ? 2 : 1);
         }
      }
      CacheBuilder.Archive sprites = cache.archive(PlaceholderCache.SPRITES);
      sprites.group(22, "mapback", CacheBuilder.GZIP).file(0, "", PlaceholderArt.spriteSet(172, 156, new int[] {0x4a4438, 0x201c18},
            new int[1], new int[1], new int[] {172}, new int[] {156}, new byte[][] {frame}));
      byte[] needle = new byte[33 * 33];
      for (int y = 0; y < 33; y++) {
         for (int x = 0; x < 33; x++) {
            int d = (x - 16) * (x - 16) + (y - 16) * (y - 16);
            needle[x + y * 33] = (byte) (d > 256 ? 0 : y <= 16 && Math.abs(x - 16) * 3 <= y - 1 ? 2 : y > 16 && Math.abs(x - 16) * 3 <= 31 - y ? 3 : 1);
         }
      }
      sprites.group(23, "compass", CacheBuilder.GZIP).file(0, "", PlaceholderArt.spriteSet(33, 33, new int[] {0x302c24, 0xc02020, 0xe0e0e0},
            new int[1], new int[1], new int[] {33}, new int[] {33}, new byte[][] {needle}));
      sprites.group(24, "mapfunction", CacheBuilder.GZIP).file(0, "", PlaceholderArt.boxes(8, 11, 11, 0x101010,
            0xe0c020, 0x20a0e0, 0xe04040, 0x40c040, 0xc060e0, 0xe08020, 0xf0f0f0, 0x808080));
      byte[][] crosses = new byte[8][16 * 16];
      for (int i = 0; i < 8; i++) {
         int arm = 7 - i % 4;
         for (int d = -arm; d <= arm; d++) {
            crosses[i][8 + d + (8 + d) * 16] = crosses[i][8 + d + (8 - d) * 16] = (byte) (i < 4 ? 1 : 2);
         }
      }
      int[] sizes = {16, 16, 16, 16, 16, 16, 16, 16};
      sprites.group(25, "cross", CacheBuilder.GZIP).file(0, "", PlaceholderArt.spriteSet(16, 16, new int[] {0xe0e020, 0xe02020},
            new int[8], new int[8], sizes, sizes, crosses));
   }

   /** A humanoid 190 high facing south: legs (label 1), body (2), head (3), arms (4). */
   static Shape person() {
      Shape legs = box(-24, 0, -12, 24, -90, 12, BLUE);
      legs.label(1);
      Shape body = box(-30, -90, -16, 30, -150, 16, RED);
      body.label(2);
      Shape head = box(-16, -150, -16, 16, -190, 16, SKIN);
      head.label(3);
      Shape arms = box(-42, -90, -10, 42, -145, 10, RED);
      arms.label(4);
      legs.add(body);
      legs.add(head);
      legs.add(arms);
      return legs;
   }

   static byte[] texture(int sprite, int averageColor, boolean clear, int rate) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeShort(sprite);
      out.writeShort(averageColor);
      out.writeByte(clear ? 1 : 0);
      out.writeByte(rate);
      return bytes.toByteArray();
   }

   static byte[] base(int[] types, int[][] labels) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(types.length);
      for (int type : types) {
         out.writeByte(type);
      }
      for (int[] list : labels) {
         out.writeByte(list.length);
         for (int label : list) {
            out.writeByte(label);
         }
      }
      return bytes.toByteArray();
   }

   /** transforms: {base transform index, dx, dy, dz}, in rising index order. */
   static byte[] frame(int base, int[][] transforms) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeShort(base);
      out.writeByte(transforms.length);
      for (int[] t : transforms) {
         out.writeByte(t[0]);
         out.writeShort(t[1]);
         out.writeShort(t[2]);
         out.writeShort(t[3]);
      }
      return bytes.toByteArray();
   }

   /** An axis-aligned box between two corners, its 12 faces flat shaded and wound outwards. */
   static Shape box(int x1, int y1, int z1, int x2, int y2, int z2, int color) {
      Shape s = new Shape();
      for (int i = 0; i < 8; i++) {
         s.vertex((i & 1) == 0 ? x1 : x2, (i & 2) == 0 ? y1 : y2, (i & 4) == 0 ? z1 : z2);
      }
      int[][] quads = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
      for (int[] q : quads) {
         s.face(q[0], q[1], q[2], color);
         s.face(q[0], q[2], q[3], color);
      }
      return s;
   }

   /** A four-sided pyramid on the rectangle at height y1 with its tip at y2. */
   static Shape pyramid(int x1, int y1, int z1, int x2, int y2, int z2, int color) {
      Shape s = new Shape();
      s.vertex(x1, y1, z1);
      s.vertex(x2, y1, z1);
      s.vertex(x2, y1, z2);
      s.vertex(x1, y1, z2);
      s.vertex((x1 + x2) / 2, y2, (z1 + z2) / 2);
      for (int i = 0; i < 4; i++) {
         s.face(i, (i + 1) % 4, 4, color);
      }
      s.face(0, 2, 1, color);
      s.face(0, 3, 2, color);
      return s;
   }

   static final class Shape {
      final List<int[]> vertices = new ArrayList<int[]>();
      final List<int[]> faces = new ArrayList<int[]>();
      int[] textures;

      void vertex(int x, int y, int z) {
         vertices.add(new int[] {x, y, z, 0});
      }

      /** A triangle in the given colour, flat shaded, its winding turned so that it faces away from the shape's middle. */
      void face(int a, int b, int c, int color) {
         int[] p = vertices.get(a), q = vertices.get(b), r = vertices.get(c);
         double out = 0;
         for (int k = 0; k < 3; k++) {
            int k1 = (k + 1) % 3, k2 = (k + 2) % 3;
            double normal = (double) (q[k1] - p[k1]) * (r[k2] - p[k2]) - (double) (q[k2] - p[k2]) * (r[k1] - p[k1]);
            double middle = 0;
            for (int[] v : vertices) {
               middle += v[k];
            }
            out += normal * ((p[k] + q[k] + r[k]) / 3.0 - middle / vertices.size());
         }
         faces.add(out < 0 ? new int[] {a, c, b, color} : new int[] {a, b, c, color});
      }

      void label(int label) {
         for (int[] v : vertices) {
            v[3] = label;
         }
      }

      void add(Shape other) {
         int offset = vertices.size();
         vertices.addAll(other.vertices);
         for (int[] f : other.faces) {
            faces.add(new int[] {f[0] + offset, f[1] + offset, f[2] + offset, f[3]});
         }
      }

      /** The two faces of the box's side (quad) take the texture (corner coordinates 0,0 255,0 255,255). */
      void texture(int quad, int texture) {
         textures = new int[faces.size()];
         java.util.Arrays.fill(textures, -1);
         textures[quad * 2] = textures[quad * 2 + 1] = texture;
      }

      byte[] bytes() throws IOException {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeShort(vertices.size());
         out.writeShort(faces.size());
         out.writeByte((textures != null ? 1 : 0) | 2 | 16);
         for (int[] v : vertices) {
            out.writeShort(v[0]);
            out.writeShort(v[1]);
            out.writeShort(v[2]);
         }
         for (int[] f : faces) {
            out.writeShort(f[0]);
            out.writeShort(f[1]);
            out.writeShort(f[2]);
         }
         for (int[] f : faces) {
            out.writeShort(f[3]);
         }
         if (textures != null) {
            for (int t : textures) {
               out.writeShort(t);
            }
            for (int t : textures) {
               if (t != -1) {
                  out.write(new byte[] {0, 0, (byte) 255, 0, (byte) 255, (byte) 255});
               }
            }
         }
         for (int[] v : vertices) {
            out.writeByte(v[3]);
         }
         for (int i = 0; i < faces.size(); i++) {
            out.writeByte(1);
         }
         return bytes.toByteArray();
      }
   }
}
