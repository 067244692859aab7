public class Npc extends PathWalker {

   int animationFrameCycle;
   int animationLoopCount;
   int animationPathLength;
   static int cameraX;
   ObjectDefinition2 def;
   ObjectDefinition2 definition;
   int graphic;
   int graphicFrame;
   int graphicFrameCycle;
   int graphicHeight;
   int graphicStartCycle;
   int health;
   int healthBarCycle;
   int lastUpdateCycle;
   int maxHealth;
   boolean moving;
   String overheadText;
   int overheadTextCycle;
   int rotation;
   int size;
   int turnRightAnimation;
   int turnRightSequence;
   int walkAnimation;
   int walkBackAnimation;
   int walkLeftAnimation;
   int walkRightAnimation;
   int walkRightSequence;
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
