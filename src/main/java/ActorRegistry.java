/**
 * Decodes one group of animation frames into parallel arrays indexed by file id. Each frame points
 * at its base's transform types and label lists, and owns its own transform indices and x, y and z
 * deltas. isHidden scans one frame's transforms for type 5 in the base those indices point into.
 */
public class ActorRegistry extends BaseCanvas {
   static FileArchive actorStore;
   static int buildId;
   static int sheetWidth;

   int[][] types;
   int[][][] labels;
   int[][] transforms;
   int[][] deltaX;
   int[][] deltaY;
   int[][] deltaZ;

   /**
    * The frame set: one frame per file of the group in the frames archive: u16 base (group of the
    * bases archive, file 0), u8 count, per transform u8 base index (rising), s16 dx, dy, dz. A base:
    * u8 count, u8 type each (Model2.transform), then per transform u8 count and u8 labels.
    */
   ActorRegistry(FileArchive frames, FileArchive bases, int group, boolean unused) {
      int[] ids = frames.getFileIds(group, (short)0);
      // The arrays are sized by the highest file id plus one, not by the number of files, so ids
      // may be sparse and slots of absent ids stay null; ids {0, 2, 5} give count 6.
      int count = ids.length == 0 ? 0 : ids[ids.length - 1] + 1;
      this.types = new int[count][];
      this.labels = new int[count][][];
      this.transforms = new int[count][];
      this.deltaX = new int[count][];
      this.deltaY = new int[count][];
      this.deltaZ = new int[count][];
      // Only the last decoded base is remembered, so a run of frames on one base decodes it once.
      // A base that comes back after a different one is decoded again.
      int lastBase = -1;
      int[] baseTypes = null;
      int[][] baseLabels = null;
      for(int f = 0; f < ids.length; ++f) {
         int id = ids[f];
         ByteBuffer buffer = new ByteBuffer(frames.getFile(group, id, 0));
         int base = buffer.readUnsignedShort((byte)0);
         if(base != lastBase) {
            ByteBuffer baseBuffer = new ByteBuffer(bases.getFile(base, 0, 0));
            baseTypes = new int[baseBuffer.readUnsignedByte5(0)];
            baseLabels = new int[baseTypes.length][];
            for(int i = 0; i < baseTypes.length; ++i) {
               baseTypes[i] = baseBuffer.readUnsignedByte5(0);
            }

            for(int i = 0; i < baseTypes.length; ++i) {
               baseLabels[i] = new int[baseBuffer.readUnsignedByte5(0)];
               for(int j = 0; j < baseLabels[i].length; ++j) {
                  baseLabels[i][j] = baseBuffer.readUnsignedByte5(0);
               }
            }

            lastBase = base;
         }

         int n = buffer.readUnsignedByte5(0);
         // Frames of one run share the same base arrays by reference rather than copies, so a
         // change through one frame's types or labels shows in every frame of that run.
         this.types[id] = baseTypes;
         this.labels[id] = baseLabels;
         this.transforms[id] = new int[n];
         this.deltaX[id] = new int[n];
         this.deltaY[id] = new int[n];
         this.deltaZ[id] = new int[n];
         for(int t = 0; t < n; ++t) {
            this.transforms[id][t] = buffer.readUnsignedByte5(0);
            this.deltaX[id][t] = buffer.readShortSigned((byte)0);
            this.deltaY[id][t] = buffer.readShortSigned((byte)0);
            this.deltaZ[id][t] = buffer.readShortSigned((byte)0);
         }
      }
   }


   // Whether the frame changes face alphas, so that the model it moves needs alphas of its own.
   boolean isHidden(int frame, int guard) {
      // Each transform index selects a slot in the base's types; a frame with no transforms
      // returns false.
      for(int t = 0; t < this.transforms[frame].length; ++t) {
         if(this.types[frame][this.transforms[frame][t]] == 5) {
            return true;
         }
      }

      return false;
   }
}
