/*
 * Builds a one-triangle model file in memory and checks the model code against it: decoding and
 * merging in ModelBuilder, then lighting into Model2, quarter turns, contouring to ground heights,
 * and animation frames read through archives faked in the test. Every test makes its model afresh
 * from triangle, so none depends on another.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

// The model rules: the file format, quarter turns, contouring to the ground, lighting, frames.
public class ModelRulesTest {

   /** A flat shaded triangle (normal along (1, 2, 0)), colour 0x2232 (lightness 50), vertex labels 7. */
   static byte[] triangle(boolean textured) throws IOException {
      // Layout as written: vertex and face counts, a flag byte, three shorts a vertex, the face's
      // three vertex indices, the face colour, an optional texture id with six texture coordinate
      // bytes, one label byte a vertex, and a face type byte.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeShort(3);
      out.writeShort(1);
      // Bit 1 marks the texture data below; the other bits are set in both variants.
      out.writeByte((textured ? 1 : 0) | 2 | 16);
      int[][] vertices = {{0, 0, 0}, {0, 0, 128}, {128, -64, 128}};
      for (int[] v : vertices) {
         for (int c : v) {
            out.writeShort(c);
         }
      }
      out.writeShort(0);
      out.writeShort(1);
      out.writeShort(2);
      out.writeShort(0x2232);
      if (textured) {
         out.writeShort(3);
         out.write(new byte[] {0, 0, 10, 20, (byte) 200, (byte) 250});
      }
      out.write(new byte[] {7, 7, 7});
      out.writeByte(1);
      return bytes.toByteArray();
   }

   /** An archive whose every group holds these files (ids 0..). */
   static FileArchive archive(final byte[]... data) {
      // Loading is stubbed out: every group answers with file ids 0..n-1 and the given arrays, so
      // the frame and base readers get their data without a disk cache.
      return new FileArchive(false, true) {
         void loadGroup(int group, int guard) {
         }

         int[] getFileIds(int group, short guard) {
            int[] ids = new int[data.length];
            for (int i = 0; i < ids.length; i++) {
               ids[i] = i;
            }
            return ids;
         }

         byte[] getFile(int group, int file, int guard) {
            return data[file];
         }
      };
   }

   @Test
   public void decodesTheModelFile() throws IOException {
      ModelBuilder model = new ModelBuilder(triangle(true));
      assertEquals(3, model.vertexCount);
      assertArrayEquals(new int[] {0, 0, 128}, model.vertexX);
      assertArrayEquals(new int[] {0, 0, -64}, model.vertexY);
      assertArrayEquals(new int[] {2}, model.faceC);
      assertEquals(0x2232, model.faceColors[0]);
      assertEquals(3, model.faceTextures[0]);
      // The six texture bytes are kept as written, so 250 reads back as the signed byte -6.
      assertEquals((byte) 250, model.texCoords[5]);
      assertArrayEquals(new int[] {7, 7, 7}, model.vertexLabels);
      assertEquals(1, model.faceTypes[0]);

      // Merging appends in order: the untextured triangle has vertices 0..2 and the textured one
      // 3..5, so the second face's first vertex is 3; the untextured face's texture is -1.
      ModelBuilder merged = new ModelBuilder(new ModelBuilder[] {new ModelBuilder(triangle(false)), model}, 2);
      assertEquals(6, merged.vertexCount);
      assertArrayEquals(new int[] {0, 3}, merged.faceA);
      assertArrayEquals(new short[] {-1, 3}, merged.faceTextures);
   }

   @Test
   public void quarterTurnsAreClockwiseAndAddUp() throws IOException {
      ModelBuilder model = new ModelBuilder(triangle(false));
      // One quarter turn: x takes the old z and z the negated old x, so (128, -64, 128) goes to
      // (128, -64, -128).
      model.rotate90();
      // north (z 128) turns east (x 128)
      assertArrayEquals(new int[] {0, 128, 128}, model.vertexX);
      assertArrayEquals(new int[] {0, 0, -128}, model.vertexZ);
      // rotate270 after rotate90 gives back the original x values.
      model.rotate270();
      assertArrayEquals(new int[] {0, 0, 128}, model.vertexX);
      // The lit copy turns on its own: two half turns cancel and two quarter turns make a half
      // turn that negates x and z, so the z values 0, 128, 128 become 0, -128, -128.
      Model2 lit = model.light(64, 768, -50, -10, -50);
      lit.rotate180();
      lit.rotate180();
      lit.rotate90();
      lit.rotate90();
      assertArrayEquals(new int[] {0, 0, -128}, lit.verticesX);
      assertArrayEquals(new int[] {0, -128, -128}, lit.verticesZ);
   }

   @Test
   public void contoursToTheGround() throws IOException {
      // ground rising 10 a tile eastwards: heights[x][y] = 10 * x
      int[][] heights = new int[4][4];
      for (int x = 0; x < 4; x++) {
         for (int y = 0; y < 4; y++) {
            heights[x][y] = 10 * x;
         }
      }
      Model2 model = new ModelBuilder(triangle(false)).light(64, 768, -50, -10, -50);
      // standing at (128, 128) on ground 10: the vertices at x 0, 0, 128 lie on ground 10, 10, 20
      Model2 contoured = model.contourGround(heights, 128, 10, 128, true, 0);
      assertArrayEquals(new int[] {0, 0, -54}, contoured.verticesY);
      assertArrayEquals(new int[] {0, 0, -64}, model.verticesY);
      // mode t: the vertex 64 up moves by the rise times (t - 64) / t, not at all from t = 64 down
      assertEquals(-64, model.contourGround(heights, 128, 10, 128, true, 64).verticesY[2]);
      // With 128 the shift is 10 * (128 - 64) / 128 = 5, taking -64 to -59; with false the model's
      // own vertices change, as the following line shows.
      assertEquals(-59, model.contourGround(heights, 128, 10, 128, false, 128).verticesY[2]);
      assertEquals(-59, model.verticesY[2]);
   }

   @Test
   public void lightingKeepsHueAndClampsLightness() throws IOException {
      ModelBuilder model = new ModelBuilder(triangle(false));
      // The light vector (1, 2, 0) lies along the face normal and (-1, -2, 0) against it; the bits
      // above the seven lightness bits must come through unchanged.
      int facingLight = model.light(64, 768, 1, 2, 0).faceColors[0];
      int facingAway = model.light(64, 768, -1, -2, 0).faceColors[0];
      assertEquals(0x2232 & 0xff80, facingLight & 0xff80);
      // intensity 64 +- 768 / 16 * 0.996: lightness 50 * 111 / 128 = 43 towards the light,
      // 50 * 17 / 128 = 6 away from it, at least 2 and at most 126
      assertEquals(43, facingLight & 127);
      assertEquals(6, facingAway & 127);
      // Ambient 0 facing away takes the lightness below the floor and it is held at 2; ambient
      // 1000 takes it past the top and it is held at 126.
      assertEquals(2, model.light(0, 768, -1, -2, 0).faceColors[0] & 127);
      assertEquals(126, model.light(1000, 768, 1, 2, 0).faceColors[0] & 127);
   }

   @Test
   public void framesMoveTheirLabelsAboutTheOrigin() throws IOException {
      Model2 model = new ModelBuilder(triangle(false)).light(64, 768, -50, -10, -50);
      // base 0: 0 origin, 2 turn, 1 move, each on label 7; frame 0 sets the origin to the
      // vertices' centre (42, -21, 85) moved to (0, 0, 0) and turns a quarter about y, frame 1
      // moves by (5, 6, 7)
      byte[] base = {3, 0, 2, 1, 1, 7, 1, 7, 1, 7};
      byte[] turn = {0, 0, 2, 0, -1, -42, 0, 21, -1, -85, 1, 0, 0, 2, 0, 0, 0};
      byte[] move = {0, 0, 1, 2, 0, 5, 0, 6, 0, 7};
      // The frames come from the first archive and the base from the second; with every group
      // answering alike, frames 0 and 1 are files 0 and 1.
      ActorRegistry frames = new ActorRegistry(archive(turn, move), archive(base), 0, false);
      // Each check works on its own copy, so the pair below starts from the unturned triangle.
      Model2 turned = model.copy(true);
      turned.applyPart(frames, 0);
      assertArrayEquals(new int[] {0, 128, 128}, turned.verticesX);
      assertArrayEquals(new int[] {0, 0, -128}, turned.verticesZ);
      Model2 pair = model.copy(true);
      // The result is the quarter turn followed by the (5, 6, 7) move: (128, -64, 128) turns to x
      // 128, y -64, then moves to x 133, y -58.
      pair.applyPair(frames, 0, frames, 1, new int[] {2, 9999999});
      assertArrayEquals(new int[] {5, 133, 133}, pair.verticesX);
      assertArrayEquals(new int[] {6, 6, -58}, pair.verticesY);
      assertTrue(!frames.isHidden(0, 0));
   }
}
