public class Npc extends PathWalker {

   int animation;
   int animationDelay;
   int animationFrameCycle;
   int animationLoopCount;
   int animationPathLength;
   static int cameraX;
   ObjectDefinition2 def;
   ObjectDefinition2 definition;
   int faceX;
   int faceY;
   int graphic;
   int graphicFrame;
   int graphicFrameCycle;
   int graphicHeight;
   int graphicStartCycle;
   int health;
   int healthBarCycle;
   int idleAnimation;
   int interactingIndex;
   int lastUpdate;
   int lastUpdateCycle;
   int maxHealth;
   boolean moving;
   int orientation;
   String overheadText;
   int overheadTextCycle;
   int readySequence;
   int rotation;
   int runAnimation;
   int size;
   int targetOrientation;
   static int targetX;
   int turnLeftAnimation;
   int turnLeftSequence;
   int turnRightAnimation;
   int turnRightSequence;
   int walkAnimation;
   int walkBackAnimation;
   int walkBackSequence;
   int walkLeftAnimation;
   int walkLeftSequence;
   int walkRightAnimation;
   int walkRightSequence;
   int walkSequence;
   int x;
   int y;
   void addHitsplat(int arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
   static boolean canShow(ObjectDefinition5 arg0, int arg1) {
      throw new Error("gap");
   }
   boolean isReady(int arg0) {
      throw new Error("gap");
   }
   void moveTo(int arg0, int arg1, boolean arg2, byte arg3) {
      throw new Error("gap");
   }
   void step(int arg0, boolean arg1, short arg2) {
      throw new Error("gap");
   }
   static void updateNpc(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
      throw new Error("gap");
   }
}
