public abstract class FileArchive {

   int key;
   static int[] spareIds;
   static int unpackScratch;
   void clearFiles(short arg0) {
      throw new Error("gap");
   }
   void clearGroup(int arg0, int arg1) {
      throw new Error("gap");
   }
   static void drawMapTile(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, SceneBuilder arg7, Object arg8, int arg9) {
      throw new Error("gap");
   }
   byte[] getFile(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   byte[] getFileByName(String arg0, String arg1, int arg2) {
      throw new Error("gap");
   }
   byte[] getFileBytes(int arg0, int arg1, byte arg2) {
      throw new Error("gap");
   }
   int getFileCount(int arg0, int arg1) {
      throw new Error("gap");
   }
   byte[] getFileData(int arg0, int arg1) {
      throw new Error("gap");
   }
   byte[] getFileData(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   int getFileId(int arg0, String arg1, int arg2) {
      throw new Error("gap");
   }
   int getFileIdInGroupByName(int arg0, String arg1, int arg2) {
      throw new Error("gap");
   }
   int[] getFileIds(int arg0, short arg1) {
      throw new Error("gap");
   }
   int getFileLength(int arg0, int arg1) {
      throw new Error("gap");
   }
   byte[] getFileOfGroup(int arg0, int arg1) {
      throw new Error("gap");
   }
   int getGroupCount(int arg0) {
      throw new Error("gap");
   }
   int getGroupId(String arg0, int arg1) {
      throw new Error("gap");
   }
   int getGroupIdByName(String arg0, int arg1) {
      throw new Error("gap");
   }
   boolean isFileReady(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   boolean isGroupLoaded(int arg0, int arg1) {
      throw new Error("gap");
   }

   void releaseGroup(int arg0, int arg1) {
      throw new Error("gap");
   }

   FileArchive(boolean arg0, boolean arg1) {
      throw new Error("gap");
   }
}
