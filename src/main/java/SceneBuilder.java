public class SceneBuilder {
   static int destinationX = -1;
   static int destinationY;



   boolean addLocationSized(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, ForwardingWidget arg6, int arg7, int arg8, int arg9) {
      throw new Error("gap");
   }

   void addSingle(int arg0, int arg1, int arg2, int arg3, ForwardingWidget arg4, int arg5, int arg6) {
      throw new Error("gap");
   }


   int getFloorDecorationTag(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   int getGameObjectTag(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   int getLocationData(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   int getObjectFlags(int arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }

   int getWallDecorationTag(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   int getWallTag(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   void markRegion(int[] arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
      throw new Error("gap");
   }

   int readPacked(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   void removeFloorDecoration(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   void removeGameObject(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   void removeWall(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   void removeWallDecoration(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }

   void setLocationFlags(int arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }

   void applyConfig(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   void removePile(int arg0, int arg1, int arg2) {
      throw new Error("gap");
   }
   void addPile(int arg0, int arg1, int arg2, int arg3, FriendActions arg4, int arg5, FriendActions arg6, FriendActions arg7) {
      throw new Error("gap");
   }

   boolean addEntity(int arg0, int arg1, int arg2, int arg3, int arg4, ForwardingWidget arg5, int arg6, int arg7, boolean arg8) {
      throw new Error("gap");
   }

   boolean addEntityWithBounds(int arg0, int arg1, int arg2, int arg3, int arg4, ForwardingWidget arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11) {
      throw new Error("gap");
   }

   void addWallLocation(int arg0, int arg1, int arg2, int arg3, ForwardingWidget arg4, ForwardingWidget arg5, int arg6, int arg7, int arg8, int arg9) {
      throw new Error("gap");
   }

   void addLocationComplex(int arg0, int arg1, int arg2, int arg3, ForwardingWidget arg4, ForwardingWidget arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11) {
      throw new Error("gap");
   }
}
