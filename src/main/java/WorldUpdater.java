public class WorldUpdater {

   static void update(short arg0) {
      throw new Error("gap");
   }
}
