public class ModelBuilder extends ForwardingWidget {

   short ambient;
   short contrast;
   ModelBuilder(ModelBuilder[] arg0, int arg1) {
      throw new Error("gap");
   }
   ModelBuilder(ModelBuilder arg0, boolean arg1, boolean arg2, boolean arg3, boolean arg4) {
      throw new Error("gap");
   }
   Model2 build(int arg0, int arg1, int arg2, int arg3, int arg4) {
      throw new Error("gap");
   }
   void computeNormals() {
      throw new Error("gap");
   }
   ForwardingWidget contourGround(int[][] arg0, int arg1, int arg2, int arg3, boolean arg4, int arg5) {
      throw new Error("gap");
   }
   Model2 light(int arg0, int arg1, int arg2, int arg3, int arg4) {
      throw new Error("gap");
   }
   static ModelBuilder load(FileArchive arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   static ModelBuilder loadModel(FileArchive arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   void mirror() {
      throw new Error("gap");
   }
   void recolor(short arg0, short arg1) {
      throw new Error("gap");
   }
   void recolour(short arg0, short arg1) {
      throw new Error("gap");
   }
   void rescale(int arg0) {
      throw new Error("gap");
   }
   void retexture(short arg0, short arg1) {
      throw new Error("gap");
   }
   void rotate180() {
      throw new Error("gap");
   }
   void rotate270() {
      throw new Error("gap");
   }
   void rotate90() {
      throw new Error("gap");
   }
   void scale(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   ForwardingWidget shallowCopy() {
      throw new Error("gap");
   }
   void translate(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
}
