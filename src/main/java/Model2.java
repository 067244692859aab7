/**
 * The lit model: vertices, triangles with their lit HSL colour and alpha (0 opaque, 255 clear),
 * and the vertex and face groups that animation frames move.
 */
public class Model2 extends ForwardingWidget {

   int vertexCount;
   int[] verticesX;
   int[] verticesY;
   int[] verticesZ;
   int faceCount;
   int[] indicesA;
   int[] indicesB;
   int[] indicesC;
   int[] faceColors;
   byte[] faceAlphas;
   /**
    * vertexGroups[label] lists the vertices with that label and faceGroups[label] the faces;
    * buildGroups fills them and transform reads them.
    */
   int[][] vertexGroups;
   int[][] faceGroups;
   /**
    * The origin that type 0 transforms set and that types 2 and 3 turn and scale about; applyFrame
    * resets it to 0 for each frame.
    */
   static int originX;
   static int originY;
   static int originZ;
   /**
    * Camera-space coordinates of the model being drawn. render or forwardSize fills them, and
    * drawFaces and MenuHandler.pick read them. They are shared by all models, so each draw
    * overwrites the previous one.
    */
   static int[] viewX = new int[1000];
   static int[] viewY = new int[1000];
   static int[] viewZ = new int[1000];
   /**
    * Depth sort keys built by drawFaces.
    */
   static long[] order = new long[1000];

   void buildGroups(int[] vertexLabels, int[] faceLabels) {
      this.vertexGroups = groups(vertexLabels);
      this.faceGroups = groups(faceLabels);
   }

   static int[][] groups(int[] labels) {
      if(labels == null) {
         // A null list gives null groups: null vertex groups make applyFrame do nothing, and null
         // face groups make type 5 skip.
         return null;
      }

      // Counting sort by label: first the counts, then arrays of those sizes, then a second pass
      // places each index; labels must lie in 0 to 255. Labels {2, 0, 2} give group 0 = {1} and
      // group 2 = {0, 2}, with the rest empty.
      int[] counts = new int[256];
      for(int i = 0; i < labels.length; ++i) {
         ++counts[labels[i]];
      }

      int[][] groups = new int[256][];
      for(int label = 0; label < 256; ++label) {
         groups[label] = new int[counts[label]];
         counts[label] = 0;
      }

      for(int i = 0; i < labels.length; ++i) {
         groups[labels[i]][counts[labels[i]]++] = i;
      }

      return groups;
   }

   /**
    * A copy with vertices of its own for animation; the alphas are shared when shareAlpha is set,
    * else copied (a frame that changes them needs its own).
    */
   Model2 copy(boolean shareAlpha) {
      Model2 model = new Model2();
      model.vertexCount = this.vertexCount;
      // The vertex arrays are cloned so frames that move this copy leave the original alone;
      // faces, colours and groups stay shared.
      model.verticesX = this.verticesX.clone();
      model.verticesY = this.verticesY.clone();
      model.verticesZ = this.verticesZ.clone();
      model.faceCount = this.faceCount;
      model.indicesA = this.indicesA;
      model.indicesB = this.indicesB;
      model.indicesC = this.indicesC;
      model.faceColors = this.faceColors;
      // With no alphas and no sharing, a zeroed array (every face opaque) is made for type 5
      // transforms to change.
      model.faceAlphas = shareAlpha ? this.faceAlphas : this.faceAlphas == null ? new byte[this.faceCount] : this.faceAlphas.clone();
      model.vertexGroups = this.vertexGroups;
      model.faceGroups = this.faceGroups;
      model.bindingId = this.bindingId;
      return model;
   }

   void rotate90() {
      for(int i = 0; i < this.vertexCount; ++i) {
         int x = this.verticesX[i];
         // A quarter turn about the vertical axis: (x, z) becomes (z, -x), so (128, 0) goes to (0,
         // -128).
         this.verticesX[i] = this.verticesZ[i];
         this.verticesZ[i] = -x;
      }
   }

   void rotate180() {
      for(int i = 0; i < this.vertexCount; ++i) {
         this.verticesX[i] = -this.verticesX[i];
         // A half turn: x and z both change sign.
         this.verticesZ[i] = -this.verticesZ[i];
      }
   }

   void rotate270() {
      for(int i = 0; i < this.vertexCount; ++i) {
         int z = this.verticesZ[i];
         this.verticesZ[i] = this.verticesX[i];
         // (x, z) becomes (-z, x), the opposite quarter turn to rotate90.
         this.verticesX[i] = -z;
      }
   }

   // Per-axis scale, 128 = unchanged.
   void scale(int x, int y, int z) {
      for(int i = 0; i < this.vertexCount; ++i) {
         // Integer division truncates toward zero: scale 64 turns 3 into 1.
         this.verticesX[i] = this.verticesX[i] * x / 128;
         this.verticesY[i] = this.verticesY[i] * y / 128;
         this.verticesZ[i] = this.verticesZ[i] * z / 128;
      }
   }

   // Tilts the model about the east-west axis (projectiles in flight).
   void applyPitch(int pitch) {
      int sin = SineTable.sine[pitch & 2047];
      int cos = SineTable.cosine[pitch & 2047];
      for(int i = 0; i < this.vertexCount; ++i) {
         int y = this.verticesY[i];
         // Turns in the y-z plane; the >> 16 brings each table product back down to model units.
         this.verticesY[i] = y * cos - this.verticesZ[i] * sin >> 16;
         this.verticesZ[i] = y * sin + this.verticesZ[i] * cos >> 16;
      }
   }

   /**
    * Bends the model onto the ground heights (one plane's tile corner heights, 128 units a tile)
    * of the tiles under it, the model standing at (sceneX, sceneY) on ground sceneHeight high.
    * Mode 0 moves every vertex by the ground's rise or fall under it; mode t > 0 moves a vertex at
    * its base fully and less the higher it stands, not at all from t up. With copy set the result
    * is a copy and this model stays as it is.
    */
   Model2 contourGround(int[][] heights, int sceneX, int sceneHeight, int sceneY, boolean copy, int mode) {
      Model2 model = this;
      if(copy) {
         model = new Model2();
         model.vertexCount = this.vertexCount;
         model.verticesX = this.verticesX;
         // The copy shares X and Z with this model and gets a new Y array, so only heights differ.
         // The loop reads this model's Y, so the original stays intact.
         model.verticesY = new int[this.vertexCount];
         model.verticesZ = this.verticesZ;
         model.faceCount = this.faceCount;
         model.indicesA = this.indicesA;
         model.indicesB = this.indicesB;
         model.indicesC = this.indicesC;
         model.faceColors = this.faceColors;
         model.faceAlphas = this.faceAlphas;
         model.vertexGroups = this.vertexGroups;
         model.faceGroups = this.faceGroups;
      }

      for(int i = 0; i < this.vertexCount; ++i) {
         model.verticesY[i] = contourHeight(heights, sceneX, sceneHeight, sceneY, mode, this.verticesX[i], this.verticesY[i], this.verticesZ[i]);
      }

      // Recomputes the stored height from the new Y values.
      model.computeBounds();
      return model;
   }

   static int contourHeight(int[][] heights, int sceneX, int sceneHeight, int sceneY, int mode, int x, int y, int z) {
      // Ground position of the vertex at 128 units a tile: x 300 is tile 2, 44 units in.
      int groundX = sceneX + x;
      int groundY = sceneY + z;
      int tileX = groundX >> 7;
      int tileY = groundY >> 7;
      // Off the height grid, or on its last row or column where no next corner exists, the vertex
      // keeps its y.
      if(groundX < 0 || groundY < 0 || tileX >= heights.length - 1 || tileY >= heights[0].length - 1) {
         return y;
      }

      int fineX = groundX & 127;
      int fineY = groundY & 127;
      // Bilinear blend of the four corner heights. With fineX 32, south-west 0 and south-east 128,
      // south is (0 * 96 + 128 * 32) >> 7 = 32.
      int south = heights[tileX][tileY] * (128 - fineX) + heights[tileX + 1][tileY] * fineX >> 7;
      int north = heights[tileX][tileY + 1] * (128 - fineX) + heights[tileX + 1][tileY + 1] * fineX >> 7;
      // rise is the ground height under the vertex minus the ground height the model stands on.
      int rise = (south * (128 - fineY) + north * fineY >> 7) - sceneHeight;
      if(mode == 0) {
         return y + rise;
      }

      // Negative y is above the base, so above is the vertex's height. With mode 100, a vertex 40
      // up moves by 60/100 of the rise, and one 100 or more up does not move.
      int above = y < 0 ? -y : 0;
      return above >= mode ? y : y + rise * (mode - above) / mode;
   }

   // The height above the model's base (its highest point), kept in bindingId.
   void computeBounds() {
      int top = 0;
      for(int i = 0; i < this.vertexCount; ++i) {
         // Y grows downward, so the top is the largest -y; with no vertex above the base it stays
         // 0.
         if(-this.verticesY[i] > top) {
            top = -this.verticesY[i];
         }
      }

      // Stored in bindingId; getHeight recomputes it and reads it back.
      this.bindingId = top * 1634539543;
   }

   int getHeight() {
      this.computeBounds();
      return this.bindingId * 997826471;
   }

   void applyPart(ActorRegistry frames, int frame) {
      this.applyFrame(frames, frame, null, false);
   }

   /**
    * Two frames at once: the second moves the transforms whose base index is in the list (ending
    * at 9999999), the first the others. Both apply their origins.
    */
   void applyPair(ActorRegistry first, int firstFrame, ActorRegistry second, int secondFrame, int[] list) {
      if(list == null || secondFrame == -1) {
         this.applyPart(first, firstFrame);
      } else {
         this.applyFrame(first, firstFrame, list, false);
         this.applyFrame(second, secondFrame, list, true);
      }
   }

   void applyFrame(ActorRegistry frames, int frame, int[] list, boolean listed) {
      if(frames == null || frame == -1 || this.vertexGroups == null) {
         return;
      }

      // For this frame: types and labels per base transform, the base indices the frame uses, and
      // one delta per used transform.
      int[] types = frames.types[frame];
      int[][] labels = frames.labels[frame];
      int[] transforms = frames.transforms[frame];
      // The origin starts at 0 for each frame, so a frame with no type 0 turns and scales about
      // the model's own origin.
      originX = 0;
      originY = 0;
      originZ = 0;
      for(int t = 0; t < transforms.length; ++t) {
         int base = transforms[t];
         // With a list, origin transforms (type 0) always run. The others run only when their
         // presence in the list matches listed, so applyPair's first call moves the unlisted ones
         // and its second the listed ones.
         if(list != null && types[base] != 0) {
            boolean found = false;
            for(int i = 0; i < list.length; ++i) {
               found |= list[i] == base;
            }

            if(found != listed) {
               continue;
            }
         }

         // Deltas are indexed by the transform's position t in the frame; types and labels are
         // indexed by base index.
         this.transform(types[base], labels[base], frames.deltaX[frame][t], frames.deltaY[frame][t], frames.deltaZ[frame][t]);
      }
   }

   /**
    * Type 0 sets the origin to the centre of the labelled vertices plus the delta, 1 moves them,
    * 2 turns them about the origin by z, x then y (2048 to a turn), 3 scales them about the origin
    * (128 = unchanged), 5 adds the delta x to the alpha of the labelled faces.
    */
   void transform(int type, int[] labels, int dx, int dy, int dz) {
      if(type == 5) {
         if(this.faceGroups != null && this.faceAlphas != null) {
            for(int l = 0; l < labels.length; ++l) {
               int[] faces = this.faceGroups[labels[l]];
               for(int i = 0; i < faces.length; ++i) {
                  // dx is added to the alpha, which is clamped to 0 to 255: 200 plus 100 gives
                  // 255, and 50 minus 80 gives 0.
                  int alpha = (this.faceAlphas[faces[i]] & 255) + dx;
                  this.faceAlphas[faces[i]] = (byte)(alpha < 0 ? 0 : alpha > 255 ? 255 : alpha);
               }
            }
         }

         return;
      }

      if(type == 0) {
         int count = 0;
         originX = 0;
         originY = 0;
         originZ = 0;
         for(int l = 0; l < labels.length; ++l) {
            int[] vertices = this.vertexGroups[labels[l]];
            for(int i = 0; i < vertices.length; ++i) {
               originX += this.verticesX[vertices[i]];
               originY += this.verticesY[vertices[i]];
               originZ += this.verticesZ[vertices[i]];
               ++count;
            }
         }

         // With no labelled vertices, the origin is just the delta.
         if(count > 0) {
            originX /= count;
            originY /= count;
            originZ /= count;
         }

         originX += dx;
         originY += dy;
         originZ += dz;
         return;
      }

      // Types other than 1, 2 and 3 walk the groups without changing anything.
      for(int l = 0; l < labels.length; ++l) {
         int[] vertices = this.vertexGroups[labels[l]];
         for(int i = 0; i < vertices.length; ++i) {
            int v = vertices[i];
            if(type == 1) {
               this.verticesX[v] += dx;
               this.verticesY[v] += dy;
               this.verticesZ[v] += dz;
            } else if(type == 2) {
               int x = this.verticesX[v] - originX;
               int y = this.verticesY[v] - originY;
               int z = this.verticesZ[v] - originZ;
               int sin = SineTable.sine[dz & 2047];
               int cos = SineTable.cosine[dz & 2047];
               // Each step turns one plane in >> 16 fixed point, relative to the origin: z turns
               // x-y, x turns y-z, then y turns x-z. The order matters because the turns do not
               // commute.
               int t = y * sin + x * cos >> 16;
               y = y * cos - x * sin >> 16;
               x = t;
               sin = SineTable.sine[dx & 2047];
               cos = SineTable.cosine[dx & 2047];
               t = y * cos - z * sin >> 16;
               z = y * sin + z * cos >> 16;
               y = t;
               sin = SineTable.sine[dy & 2047];
               cos = SineTable.cosine[dy & 2047];
               t = z * sin + x * cos >> 16;
               z = z * cos - x * sin >> 16;
               x = t;
               this.verticesX[v] = x + originX;
               this.verticesY[v] = y + originY;
               this.verticesZ[v] = z + originZ;
            } else if(type == 3) {
               // Distance from the origin is scaled by d / 128 on each axis: d 256 doubles it, so
               // x 10 with origin 4 becomes 16.
               this.verticesX[v] = (this.verticesX[v] - originX) * dx / 128 + originX;
               this.verticesY[v] = (this.verticesY[v] - originY) * dy / 128 + originY;
               this.verticesZ[v] = (this.verticesZ[v] - originZ) * dz / 128 + originZ;
            }
         }
      }
   }

   /**
    * Draws the model alone (icons, interface models): turned by orientation + yaw about the
    * vertical axis and roll about the view axis, moved by (x, y, z), then pitched about the
    * viewer's east-west axis, so that an offset of zoom along the pitch (ResourceStream.buildIcon)
    * centres it in front of the viewer.
    */
   void render(int orientation, int yaw, int roll, int pitch, int x, int y, int z) {
      this.prepare();
      // Orientation and yaw add into one turn about the vertical axis, wrapped to 0 to 2047.
      int turn = orientation + yaw & 2047;
      for(int i = 0; i < this.vertexCount; ++i) {
         int vx = this.verticesX[i];
         int vy = this.verticesY[i];
         int vz = this.verticesZ[i];
         int sin = SineTable.sine[turn];
         int cos = SineTable.cosine[turn];
         int t = vz * sin + vx * cos >> 16;
         vz = vz * cos - vx * sin >> 16;
         vx = t;
         sin = SineTable.sine[roll & 2047];
         cos = SineTable.cosine[roll & 2047];
         t = vy * sin + vx * cos >> 16;
         vy = vy * cos - vx * sin >> 16;
         // After the roll, the offset is added; then the pitch, a turn in the y-z plane, gives the
         // final y and z.
         vx = t + x;
         vy += y;
         vz += z;
         sin = SineTable.sine[pitch & 2047];
         cos = SineTable.cosine[pitch & 2047];
         t = vy * cos - vz * sin >> 16;
         vz = vy * sin + vz * cos >> 16;
         viewX[i] = vx;
         viewY[i] = t;
         viewZ[i] = vz;
      }

      // Unlike forwardSize, this draw notes nothing for picking.
      this.drawFaces();
   }

   /**
    * The scene's draw: turned by orientation, placed at (x, y, z) from the camera, then seen
    * through the camera's yaw and pitch (their sines and cosines).
    */
   void forwardSize(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, int tag) {
      this.prepare();
      int sin = SineTable.sine[orientation & 2047];
      int cos = SineTable.cosine[orientation & 2047];
      for(int i = 0; i < this.vertexCount; ++i) {
         int vx = this.verticesX[i];
         int vz = this.verticesZ[i];
         if(orientation != 0) {
            int t = vz * sin + vx * cos >> 16;
            vz = vz * cos - vx * sin >> 16;
            vx = t;
         }

         vx += x;
         int vy = this.verticesY[i] + y;
         vz += z;
         // The camera's yaw turns x-z first, then its pitch turns y-z.
         int t = vz * yawSin + vx * yawCos >> 16;
         vz = vz * yawCos - vx * yawSin >> 16;
         vx = t;
         t = vy * pitchCos - vz * pitchSin >> 16;
         vz = vy * pitchSin + vz * pitchCos >> 16;
         viewX[i] = vx;
         viewY[i] = t;
         viewZ[i] = vz;
      }

      this.drawFaces();
      // Picking runs straight after the faces, while viewX/Y/Z still hold this model; the next
      // model's draw overwrites them.
      MenuHandler.pick(this, tag);
   }

   void prepare() {
      // The shared arrays only grow, to the largest model drawn so far.
      if(viewX.length < this.vertexCount) {
         viewX = new int[this.vertexCount];
         viewY = new int[this.vertexCount];
         viewZ = new int[this.vertexCount];
      }

      if(order.length < this.faceCount) {
         order = new long[this.faceCount];
      }
   }

   // Far faces first, each filled in its one colour; faces reaching behind the near plane or facing
   // away (wound the other way round on screen) are left out.
   void drawFaces() {
      int count = 0;
      for(int i = 0; i < this.faceCount; ++i) {
         int a = this.indicesA[i];
         int b = this.indicesB[i];
         int c = this.indicesC[i];
         // Faces with a vertex nearer than 50 are dropped whole, and alpha byte -1 (255, fully
         // clear) is not drawn.
         if(viewZ[a] >= 50 && viewZ[b] >= 50 && viewZ[c] >= 50 && (this.faceAlphas == null || this.faceAlphas[i] != -1)) {
            // The key holds the sum of the three depths in the high 32 bits and the face index in
            // the low. Depths 100, 120 and 140 for face 3 give (360 << 32) | 3. Every depth is at
            // least 50, so keys are positive and sort by depth.
            order[count++] = (long)(viewZ[a] + viewZ[b] + viewZ[c]) << 32 | (long)i;
         }
      }

      // Ascending sort read from the end, so the deepest face is filled first and nearer faces
      // paint over it.
      java.util.Arrays.sort(order, 0, count);
      for(int k = count - 1; k >= 0; --k) {
         int i = (int)order[k];
         int a = this.indicesA[i];
         int b = this.indicesB[i];
         int c = this.indicesC[i];
         int xa = SineTable.projectX(viewX[a], viewZ[a]);
         int ya = SineTable.projectY(viewY[a], viewZ[a]);
         int xb = SineTable.projectX(viewX[b], viewZ[b]);
         int yb = SineTable.projectY(viewY[b], viewZ[b]);
         int xc = SineTable.projectX(viewX[c], viewZ[c]);
         int yc = SineTable.projectY(viewY[c], viewZ[c]);
         // The sign of the screen-space cross product gives the winding; only negative ones are
         // filled, and the rest face away.
         if((long)(xb - xa) * (yc - ya) - (long)(yb - ya) * (xc - xa) < 0L) {
            // The colour's low 16 bits index SineTable.palette; a model with no alphas draws every
            // face at alpha 0, opaque.
            SineTable.fillTriangle(xa, ya, xb, yb, xc, yc, SineTable.palette[this.faceColors[i] & 0xffff], this.faceAlphas == null ? 0 : this.faceAlphas[i] & 255);
         }
      }
   }
}
