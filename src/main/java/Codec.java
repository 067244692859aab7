import java.awt.Component;

/**
 * Source of accumulated mouse-wheel movement. Each consumeDelta variant returns the total and
 * resets it.
 */
public abstract class Codec {
   public static short[][] tableGrid = new short[5][0];
   public static final int bufferSizeA = 74;
   static final int bufferSizeB = 50;
   public static Raster sharedBuffer;
   public static final int bufferSizeC = 132;
   static final int slotCount = 8;
   protected static int baseIndex;

   /**
    * Any Throwable, including errors, yields null, so callers must handle null. The other
    * factories behave the same way.
    */
   public static Codec createDefault() {
      try {
         return new DefaultCodec();
      } catch (Throwable e) {
         return null;
      }
   }

   public abstract void attachWithFlag(Component component, byte flags);

   public abstract void attach(Component component);

   public abstract int consumeDeltaScaled(byte flags);

   public static Codec createPrimary() {
      try {
         return new DefaultCodec();
      } catch (Throwable e) {
         return null;
      }
   }

   public abstract void detachWithFlag(Component component, int flags);

   public abstract int consumeDeltaAlt();

   public static Codec createSecondary() {
      try {
         return new DefaultCodec();
      } catch (Throwable e) {
         return null;
      }
   }

   public static Codec createTertiary() {
      try {
         return new DefaultCodec();
      } catch (Throwable e) {
         return null;
      }
   }

   public abstract void detach(Component component);

   public abstract void detachFrom(Component component);

   public abstract int consumeDelta();

   Codec() {
   }

   // Puts the given column and direction first, keeps the other entries in order, then re-sorts the entries.
   static void sortWorlds(int column, int direction, byte flags) {
      int[] ids = new int[4];
      int[] values = new int[4];
      ids[0] = column;
      values[0] = direction;
      int next = 1;

      // With column present exactly once, the three other entries fill slots 1 to 3 in their old
      // order.
      for(int index = 0; index < 4; ++index) {
         if (LoginScreen.sortColumns[index] != column) {
            ids[next] = LoginScreen.sortColumns[index];
            values[next++] = LoginScreen.sortDirections[index];
         }
      }

      LoginScreen.sortColumns = ids;
      LoginScreen.sortDirections = values;
      // The whole entries range is re-sorted against the new column and direction order.
      ArraySorter.sort(LoginScreen.worlds, 0, LoginScreen.worlds.length - 1, LoginScreen.sortColumns, LoginScreen.sortDirections, -1288671807);
   }
}
