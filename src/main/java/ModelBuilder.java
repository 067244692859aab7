/**
 * Model data as loaded from the models archive: vertices, triangles with
 * an HSL colour each, optional texture ids with texture coordinates, vertex and face labels for
 * animation, face alphas and face types (1 = flat shaded). light turns it into a Model2.
 */
public class ModelBuilder extends ForwardingWidget {

   /**
    * findChild passes these to light as its ambient and contrast; copyFrom carries them over to
    * copies.
    */
   short ambient;
   short contrast;
   int vertexCount;
   /**
    * Coordinates indexed by vertex, each array vertexCount long; faceA, faceB and faceC hold
    * indices into them.
    */
   int[] vertexX;
   int[] vertexY;
   int[] vertexZ;
   int faceCount;
   /**
    * Vertex indices of each face's three corners. Their order sets the direction of the normal
    * that computeNormals derives.
    */
   int[] faceA;
   int[] faceB;
   int[] faceC;
   /**
    * One packed HSL colour per face. It is stored in a short, so values above 32767 read back
    * negative, and light masks with 0xffff to get the unsigned value back.
    */
   short[] faceColors;
   /**
    * One texture id per face, with -1 for an untextured face. The array is null when the model has
    * no textures at all.
    */
   short[] faceTextures;
   /**
    * Six bytes per face, starting at face * 6.
    */
   byte[] texCoords;
   /**
    * Group labels per vertex and per face, handed to Model2.buildGroups by light; null when
    * absent.
    */
   int[] vertexLabels;
   int[] faceLabels;
   byte[] faceAlphas;
   byte[] faceTypes;
   /**
    * Per vertex, the sum of its faces' normals and how many faces were added. normalX being null
    * marks the normals as stale, so the transforms null it and light then recomputes.
    */
   int[] normalX;
   int[] normalY;
   int[] normalZ;
   int[] normalCount;
   /**
    * Per face, the normal scaled to length 256; light uses it for flat faces.
    */
   int[] faceNormalX;
   int[] faceNormalY;
   int[] faceNormalZ;
   /**
    * The lit model that findChild builds on first use and then keeps returning.
    */
   Model2 lit;

   ModelBuilder() {
   }

   /**
    * The model file: u16 vertex count, u16 face count, u8 flags; the vertices (s16 x, y, z; 128 a
    * tile, y down); the faces (u16 vertex a, b, c; normal (b - a) x (c - a) outwards); u16 colour
    * a face. Then by flags: 1 s16 texture a face (-1 none) and 6 u8 texture coordinates a textured
    * face; 2 u8 label a vertex; 4 u8 label a face; 8 u8 alpha a face; 16 u8 type a face.
    */
   ModelBuilder(byte[] data) {
      // Each block is read in the file's order, and an optional block is present only when its
      // flag bit is set. The order of the if blocks below must therefore match the file, or every
      // later value is read from the wrong place.
      ByteBuffer buffer = new ByteBuffer(data);
      this.vertexCount = buffer.readUnsignedShort((byte)0);
      this.faceCount = buffer.readUnsignedShort((byte)0);
      int flags = buffer.readUnsignedByte5(0);
      this.vertexX = new int[this.vertexCount];
      this.vertexY = new int[this.vertexCount];
      this.vertexZ = new int[this.vertexCount];
      for(int i = 0; i < this.vertexCount; ++i) {
         this.vertexX[i] = buffer.readShortSigned((byte)0);
         this.vertexY[i] = buffer.readShortSigned((byte)0);
         this.vertexZ[i] = buffer.readShortSigned((byte)0);
      }

      this.faceA = new int[this.faceCount];
      this.faceB = new int[this.faceCount];
      this.faceC = new int[this.faceCount];
      for(int i = 0; i < this.faceCount; ++i) {
         this.faceA[i] = buffer.readUnsignedShort((byte)0);
         this.faceB[i] = buffer.readUnsignedShort((byte)0);
         this.faceC[i] = buffer.readUnsignedShort((byte)0);
      }

      // Colours are read as unsigned and narrowed to short, so their upper half is stored as
      // negative values.
      this.faceColors = new short[this.faceCount];
      for(int i = 0; i < this.faceCount; ++i) {
         this.faceColors[i] = (short)buffer.readUnsignedShort((byte)0);
      }

      if((flags & 1) != 0) {
         this.faceTextures = new short[this.faceCount];
         // The array is sized for every face, but only textured faces take bytes from the stream.
         // Untextured faces keep six zeros.
         this.texCoords = new byte[this.faceCount * 6];
         for(int i = 0; i < this.faceCount; ++i) {
            this.faceTextures[i] = (short)buffer.readShortSigned((byte)0);
         }

         for(int i = 0; i < this.faceCount; ++i) {
            if(this.faceTextures[i] != -1) {
               for(int j = 0; j < 6; ++j) {
                  this.texCoords[i * 6 + j] = buffer.readByte((byte)0);
               }
            }
         }
      }

      if((flags & 2) != 0) {
         this.vertexLabels = new int[this.vertexCount];
         for(int i = 0; i < this.vertexCount; ++i) {
            this.vertexLabels[i] = buffer.readUnsignedByte5(0);
         }
      }

      if((flags & 4) != 0) {
         this.faceLabels = new int[this.faceCount];
         for(int i = 0; i < this.faceCount; ++i) {
            this.faceLabels[i] = buffer.readUnsignedByte5(0);
         }
      }

      if((flags & 8) != 0) {
         this.faceAlphas = new byte[this.faceCount];
         for(int i = 0; i < this.faceCount; ++i) {
            this.faceAlphas[i] = buffer.readByte((byte)0);
         }
      }

      if((flags & 16) != 0) {
         this.faceTypes = new byte[this.faceCount];
         for(int i = 0; i < this.faceCount; ++i) {
            this.faceTypes[i] = buffer.readByte((byte)0);
         }
      }
   }

   /**
    * Joins the first count parts into one model. An optional array is kept when any part has it;
    * the other parts fill it with no texture (-1) or zero.
    */
   ModelBuilder(ModelBuilder[] parts, int count) {
      boolean textures = false;
      boolean vertexLabels = false;
      boolean faceLabels = false;
      boolean alphas = false;
      boolean types = false;
      // First pass: totals the counts and notes which optional arrays any part has, skipping null
      // parts, so every array can be allocated at full size before copying.
      for(int p = 0; p < count; ++p) {
         ModelBuilder part = parts[p];
         if(part != null) {
            this.vertexCount += part.vertexCount;
            this.faceCount += part.faceCount;
            textures |= part.faceTextures != null;
            vertexLabels |= part.vertexLabels != null;
            faceLabels |= part.faceLabels != null;
            alphas |= part.faceAlphas != null;
            types |= part.faceTypes != null;
         }
      }

      this.vertexX = new int[this.vertexCount];
      this.vertexY = new int[this.vertexCount];
      this.vertexZ = new int[this.vertexCount];
      this.faceA = new int[this.faceCount];
      this.faceB = new int[this.faceCount];
      this.faceC = new int[this.faceCount];
      this.faceColors = new short[this.faceCount];
      if(textures) {
         this.faceTextures = new short[this.faceCount];
         this.texCoords = new byte[this.faceCount * 6];
      }

      if(vertexLabels) {
         this.vertexLabels = new int[this.vertexCount];
      }

      if(faceLabels) {
         this.faceLabels = new int[this.faceCount];
      }

      if(alphas) {
         this.faceAlphas = new byte[this.faceCount];
      }

      if(types) {
         this.faceTypes = new byte[this.faceCount];
      }

      // Running offsets where the current part's vertices and faces begin in the merged arrays.
      int vertices = 0;
      int faces = 0;
      for(int p = 0; p < count; ++p) {
         ModelBuilder part = parts[p];
         if(part == null) {
            continue;
         }

         System.arraycopy(part.vertexX, 0, this.vertexX, vertices, part.vertexCount);
         System.arraycopy(part.vertexY, 0, this.vertexY, vertices, part.vertexCount);
         System.arraycopy(part.vertexZ, 0, this.vertexZ, vertices, part.vertexCount);
         if(part.vertexLabels != null) {
            System.arraycopy(part.vertexLabels, 0, this.vertexLabels, vertices, part.vertexCount);
         }

         for(int i = 0; i < part.faceCount; ++i) {
            // Indices are shifted by the vertices of earlier parts. For example, after a 10-vertex
            // part, a face (0, 1, 2) becomes (10, 11, 12).
            this.faceA[faces + i] = part.faceA[i] + vertices;
            this.faceB[faces + i] = part.faceB[i] + vertices;
            this.faceC[faces + i] = part.faceC[i] + vertices;
            if(textures) {
               // Faces of parts without textures get -1 here. Their texture coordinates, labels,
               // alphas and types stay at the zeros from allocation.
               this.faceTextures[faces + i] = part.faceTextures == null ? -1 : part.faceTextures[i];
            }
         }

         System.arraycopy(part.faceColors, 0, this.faceColors, faces, part.faceCount);
         if(part.texCoords != null) {
            // Coordinates go in at faces * 6, matching the six-bytes-per-face layout.
            System.arraycopy(part.texCoords, 0, this.texCoords, faces * 6, part.faceCount * 6);
         }

         if(part.faceLabels != null) {
            System.arraycopy(part.faceLabels, 0, this.faceLabels, faces, part.faceCount);
         }

         if(part.faceAlphas != null) {
            System.arraycopy(part.faceAlphas, 0, this.faceAlphas, faces, part.faceCount);
         }

         if(part.faceTypes != null) {
            System.arraycopy(part.faceTypes, 0, this.faceTypes, faces, part.faceCount);
         }

         vertices += part.vertexCount;
         faces += part.faceCount;
      }
   }

   /**
    * A copy that shares with source what the flags name and copies the rest, so that transforms,
    * recolouring and retexturing of the copy leave source as it is.
    */
   ModelBuilder(ModelBuilder source, boolean shareVertices, boolean shareColors, boolean shareTextures, boolean shareAlphas) {
      // copyFrom first shares every array; the clones below then replace only the ones the flags
      // don't share. Face indices, texture coordinates, labels, types and normals always stay
      // shared. Texture and alpha arrays that are null stay null.
      this.copyFrom(source);
      if(!shareVertices) {
         this.vertexX = source.vertexX.clone();
         this.vertexY = source.vertexY.clone();
         this.vertexZ = source.vertexZ.clone();
      }

      if(!shareColors) {
         this.faceColors = source.faceColors.clone();
      }

      if(!shareTextures && source.faceTextures != null) {
         this.faceTextures = source.faceTextures.clone();
      }

      if(!shareAlphas && source.faceAlphas != null) {
         this.faceAlphas = source.faceAlphas.clone();
      }
   }

   /**
    * Copies array references, not contents, so a change made to an array through either builder
    * shows in both. lit is not carried over.
    */
   void copyFrom(ModelBuilder source) {
      this.ambient = source.ambient;
      this.contrast = source.contrast;
      this.vertexCount = source.vertexCount;
      this.vertexX = source.vertexX;
      this.vertexY = source.vertexY;
      this.vertexZ = source.vertexZ;
      this.faceCount = source.faceCount;
      this.faceA = source.faceA;
      this.faceB = source.faceB;
      this.faceC = source.faceC;
      this.faceColors = source.faceColors;
      this.faceTextures = source.faceTextures;
      this.texCoords = source.texCoords;
      this.vertexLabels = source.vertexLabels;
      this.faceLabels = source.faceLabels;
      this.faceAlphas = source.faceAlphas;
      this.faceTypes = source.faceTypes;
      this.normalX = source.normalX;
      this.normalY = source.normalY;
      this.normalZ = source.normalZ;
      this.normalCount = source.normalCount;
      this.faceNormalX = source.faceNormalX;
      this.faceNormalY = source.faceNormalY;
      this.faceNormalZ = source.faceNormalZ;
   }

   /**
    * Returns null when the archive gives no data for the group and file.
    */
   static ModelBuilder loadModel(FileArchive archive, int group, int file) {
      byte[] data = archive.getFile(group, file, 0);
      return data == null ? null : new ModelBuilder(data);
   }

   /**
    * Compares whole packed values, so only faces whose colour matches exactly are changed.
    */
   void recolor(short from, short to) {
      for(int i = 0; i < this.faceCount; ++i) {
         if(this.faceColors[i] == from) {
            this.faceColors[i] = to;
         }
      }
   }

   /**
    * Does nothing on a model without textures.
    */
   void retexture(short from, short to) {
      if(this.faceTextures != null) {
         for(int i = 0; i < this.faceCount; ++i) {
            if(this.faceTextures[i] == from) {
               this.faceTextures[i] = to;
            }
         }
      }
   }

   // Flips the model north to south; the faces are rewound so that they keep facing outwards.
   void mirror() {
      for(int i = 0; i < this.vertexCount; ++i) {
         this.vertexZ[i] = -this.vertexZ[i];
      }

      for(int i = 0; i < this.faceCount; ++i) {
         // Negating z is a reflection, which would turn each cross product inwards. Swapping b and
         // c reverses the winding so the normals point outwards again.
         int b = this.faceB[i];
         this.faceB[i] = this.faceC[i];
         this.faceC[i] = b;
         if(this.texCoords != null) {
            // The byte pair at 2..3 and the pair at 4..5 swap places, following the swap of
            // corners b and c.
            for(int j = 2; j < 4; ++j) {
               byte coord = this.texCoords[i * 6 + j];
               this.texCoords[i * 6 + j] = this.texCoords[i * 6 + j + 2];
               this.texCoords[i * 6 + j + 2] = coord;
            }
         }
      }

      // Only normalX is cleared. That is enough, because light recomputes when either normalX or
      // faceNormalX is null.
      this.normalX = null;
   }

   // A quarter turn clockwise seen from above: east becomes south, north becomes east.
   void rotate90() {
      // For example, (x 128, z 0) becomes (x 0, z -128). A rotation keeps the winding, so the
      // faces need no swap.
      for(int i = 0; i < this.vertexCount; ++i) {
         int x = this.vertexX[i];
         this.vertexX[i] = this.vertexZ[i];
         this.vertexZ[i] = -x;
      }

      this.normalX = null;
   }

   void rotate180() {
      // For example, (128, y, 64) becomes (-128, y, -64).
      for(int i = 0; i < this.vertexCount; ++i) {
         this.vertexX[i] = -this.vertexX[i];
         this.vertexZ[i] = -this.vertexZ[i];
      }

      this.normalX = null;
   }

   void rotate270() {
      // The inverse of rotate90: (x 0, z -128) returns to (x 128, z 0).
      for(int i = 0; i < this.vertexCount; ++i) {
         int z = this.vertexZ[i];
         this.vertexZ[i] = this.vertexX[i];
         this.vertexX[i] = -z;
      }

      this.normalX = null;
   }

   // Per-axis scale, 128 = unchanged.
   void scale(int x, int y, int z) {
      // Integer division truncates toward zero. For example, a coordinate of 100 with factor 192
      // gives 150, and -3 with factor 64 gives -1.
      for(int i = 0; i < this.vertexCount; ++i) {
         this.vertexX[i] = this.vertexX[i] * x / 128;
         this.vertexY[i] = this.vertexY[i] * y / 128;
         this.vertexZ[i] = this.vertexZ[i] * z / 128;
      }

      this.normalX = null;
   }

   void rescale(int factor) {
      this.scale(factor, factor, factor);
   }

   void translate(int x, int y, int z) {
      // Normals are left as they are, since a translation keeps every face's direction.
      for(int i = 0; i < this.vertexCount; ++i) {
         this.vertexX[i] += x;
         this.vertexY[i] += y;
         this.vertexZ[i] += z;
      }
   }

   // Shares the geometry, with normals of its own that the scene may merge with its neighbours'.
   ForwardingWidget shallowCopy() {
      ModelBuilder copy = new ModelBuilder();
      copy.copyFrom(this);
      if(this.normalX != null) {
         // Only the per-vertex normals are cloned, so changes to the copy's normals leave this
         // builder's as they are; the face normals stay shared. When this has no normals, the copy
         // has none either.
         copy.normalX = this.normalX.clone();
         copy.normalY = this.normalY.clone();
         copy.normalZ = this.normalZ.clone();
         copy.normalCount = this.normalCount.clone();
      }

      return copy;
   }

   /**
    * Face normals scaled to length 256, and per vertex the sum of the normals of its faces with
    * their count.
    */
   void computeNormals() {
      this.normalX = new int[this.vertexCount];
      this.normalY = new int[this.vertexCount];
      this.normalZ = new int[this.vertexCount];
      this.normalCount = new int[this.vertexCount];
      this.faceNormalX = new int[this.faceCount];
      this.faceNormalY = new int[this.faceCount];
      this.faceNormalZ = new int[this.faceCount];
      for(int i = 0; i < this.faceCount; ++i) {
         int a = this.faceA[i];
         int b = this.faceB[i];
         int c = this.faceC[i];
         // long keeps the cross products from overflowing int. Differences of s16 coordinates
         // reach 65535, and their products reach about 4.3 billion.
         long ux = this.vertexX[b] - this.vertexX[a];
         long uy = this.vertexY[b] - this.vertexY[a];
         long uz = this.vertexZ[b] - this.vertexZ[a];
         long vx = this.vertexX[c] - this.vertexX[a];
         long vy = this.vertexY[c] - this.vertexY[a];
         long vz = this.vertexZ[c] - this.vertexZ[a];
         // For example, u (128, 0, 0) and v (0, 0, 128) give n (0, -16384, 0), scaled to (0, -256,
         // 0). With y down, that normal points up.
         double nx = uy * vz - uz * vy;
         double ny = uz * vx - ux * vz;
         double nz = ux * vy - uy * vx;
         double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
         // A degenerate face has a zero-length normal. Using length 1 avoids dividing by zero and
         // leaves the normal at (0, 0, 0).
         if(length == 0.0D) {
            length = 1.0D;
         }

         int x = (int)(nx * 256.0D / length);
         int y = (int)(ny * 256.0D / length);
         int z = (int)(nz * 256.0D / length);
         this.faceNormalX[i] = x;
         this.faceNormalY[i] = y;
         this.faceNormalZ[i] = z;
         int[] corners = new int[] {a, b, c};
         for(int j = 0; j < 3; ++j) {
            // Sums are kept unnormalised; light divides each vertex sum by its own length.
            this.normalX[corners[j]] += x;
            this.normalY[corners[j]] += y;
            this.normalZ[corners[j]] += z;
            ++this.normalCount[corners[j]];
         }
      }
   }

   /**
    * The lit model. A face's intensity is ambient plus the cosine between its normal (a flat face's
    * own, else its corners' averaged) and the light (x, y, z) times contrast / 16; the intensity
    * scales the colour's lightness through ClientUtils.scaleAndClamp (128 keeps it, 2..126 after).
    * A textured face takes the texture's average colour when the texture provider is there.
    */
   Model2 light(int ambient, int contrast, int x, int y, int z) {
      if(this.normalX == null || this.faceNormalX == null) {
         this.computeNormals();
      }

      // For findChild's light (-50, -10, -50), this is sqrt(5100), about 71.4.
      double lightLength = Math.sqrt((double)(x * x + y * y + z * z));
      Model2 model = new Model2();
      model.vertexCount = this.vertexCount;
      // Vertices are cloned, so the model can move them without touching this builder. Face
      // indices and alphas are shared.
      model.verticesX = this.vertexX.clone();
      model.verticesY = this.vertexY.clone();
      model.verticesZ = this.vertexZ.clone();
      model.faceCount = this.faceCount;
      model.indicesA = this.faceA;
      model.indicesB = this.faceB;
      model.indicesC = this.faceC;
      model.faceAlphas = this.faceAlphas;
      model.faceColors = new int[this.faceCount];
      for(int i = 0; i < this.faceCount; ++i) {
         double cosine;
         if(this.faceTypes != null && this.faceTypes[i] == 1) {
            // The face normal has length 256, so dividing by 256 * lightLength gives a cosine from
            // -1 to 1.
            cosine = (this.faceNormalX[i] * x + this.faceNormalY[i] * y + this.faceNormalZ[i] * z) / (256.0D * lightLength);
         } else {
            // Each corner's summed normal is divided by its own length, and the three cosines are
            // averaged by dividing each by 3. A corner whose sum is zero adds nothing.
            cosine = 0.0D;
            int[] corners = new int[] {this.faceA[i], this.faceB[i], this.faceC[i]};
            for(int j = 0; j < 3; ++j) {
               int v = corners[j];
               double length = Math.sqrt((double)this.normalX[v] * this.normalX[v] + (double)this.normalY[v] * this.normalY[v] + (double)this.normalZ[v] * this.normalZ[v]);
               if(length > 0.0D) {
                  cosine += (this.normalX[v] * x + this.normalY[v] * y + this.normalZ[v] * z) / (length * lightLength * 3.0D);
               }
            }
         }

         // For example, ambient 64, contrast 768 and cosine 0.5 give 64 + 0.5 * 768 / 16 = 88. The
         // cast truncates toward zero.
         int intensity = ambient + (int)(cosine * contrast / 16.0D);
         int color = this.faceColors[i] & 0xffff;
         // Without a texture provider, a textured face keeps its own colour.
         if(this.faceTextures != null && this.faceTextures[i] != -1 && SineTable.table != null) {
            color = SineTable.table.getLevel(this.faceTextures[i]);
         }

         model.faceColors[i] = ClientUtils.scaleAndClamp(color, intensity, 0);
      }

      // Either label array may be null when the model has no labels.
      model.buildGroups(this.vertexLabels, this.faceLabels);
      return model;
   }

   /**
    * Bends the model to the ground: see Model2.contourGround. The copy shares everything but the
    * heights.
    */
   ForwardingWidget contourGround(int[][] heights, int sceneX, int sceneHeight, int sceneY, boolean copy, int mode) {
      ModelBuilder target = this;
      if(copy) {
         target = new ModelBuilder();
         target.copyFrom(this);
         // The copy gets its own height array so the new heights don't reach this builder. Heights
         // are always read from this builder's vertexY.
         target.vertexY = new int[this.vertexCount];
      }

      for(int i = 0; i < this.vertexCount; ++i) {
         // When not copying, target is this builder, and each height is read before it is
         // overwritten at the same index.
         target.vertexY[i] = Model2.contourHeight(heights, sceneX, sceneHeight, sceneY, mode, this.vertexX[i], this.vertexY[i], this.vertexZ[i]);
      }

      return target;
   }

   // Drawn as the model lit with its own ambient and contrast.
   protected Model2 findChild(int guard) {
      // Lit once, with the light fixed at (-50, -10, -50). Later changes to vertices, colours,
      // ambient or contrast don't reach the cached model.
      if(this.lit == null) {
         this.lit = this.light(this.ambient, this.contrast, -50, -10, -50);
      }

      return this.lit;
   }
}
