public class Entity extends PathWalker {

   int animation;
   int animationId;
   PlayerAppearance appearance;
   Object attachedModel;
   int attachedModelEnd;
   int attachedModelStart;
   int combatLevel;
   int destX;
   int destY;
   PlayerAppearance dialogue;
   boolean dirty;
   String displayName;
   int healthMax;
   int height;
   int hitDamage;
   int hitDelay;
   int hitEndCycle;
   int hitIndex;
   int hitSplatCount;
   int hitStartCycle;
   int hitTimer;
   int hitType;
   boolean isMoving;
   boolean isUnanimated;
   int lastCycle;
   int lastUpdateCycle;
   int maxX;
   int maxY;
   int minX;
   int minY;
   int moveSpeed;
   String name;
   String overheadText;
   int overheadTextCycle;
   ObjectDefinition3 sequence;
   int skillLevel;
   int spotAnimAux;
   int spotAnimEnd;
   int spotAnimFlag;
   int spotAnimHigh;
   int spotAnimId;
   int team;
   String text;
   int textTimer;
   int textX;
   int textY;
   void applyCachedData(Object arg0, int arg1) {
      throw new Error("gap");
   }
   Entity firstChild() {
      throw new Error("gap");
   }
   boolean isVisible(int arg0) {
      throw new Error("gap");
   }
   Entity nextChild() {
      throw new Error("gap");
   }
   void readExtended(ByteBuffer arg0, int arg1) {
      throw new Error("gap");
   }
   void setPosition(int arg0, int arg1, boolean arg2, byte arg3) {
      throw new Error("gap");
   }
   static boolean tryPlace(int arg0, int arg1, int arg2, byte arg3) {
      throw new Error("gap");
   }

   void setSlot(int arg0, boolean arg1, short arg2) {
      throw new Error("gap");
   }
   void moveTo(int arg0, int arg1, boolean arg2, byte arg3) {
      throw new Error("gap");
   }

   void setPosition(int arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
}
