// Stand-in for the game server's world round the start tile: a barrel that comes and goes every ten seconds or at the console command "loc", sent to the players as zone updates (190 zone, 146 loc added, 37 loc removed; GameBase.processRegionPacket) and logged.
import java.io.IOException;
import java.util.ArrayList;

final class GameZones {

   static final int BARREL_X = GameSession.START_X + 5, BARREL_Y = GameSession.START_Y + 3;
   /** A game object (type 10), rotation 0. */
   static final int TYPE = 10 << 2;
   static final long PERIOD = 10000L;
   /** The first tile of the area the client loaded round the start tile (RegionLoader.loadRegion). */
   static final int BASE_X = ((GameSession.START_X >> 3) - 6) * 8, BASE_Y = ((GameSession.START_Y >> 3) - 6) * 8;

   static boolean barrel;
   static long changed = System.currentTimeMillis();

   /** A player coming in sees the barrel if it stands. */
   static synchronized void entered(GameSession session) throws IOException {
      if (barrel) {
         send(session, true);
      }
   }

   /** On every session's tick: the barrel changes once the period is over. */
   static void tick(LoginServer server) {
      if (System.currentTimeMillis() - changed >= PERIOD) {
         toggle(server);
      }
   }

   static synchronized void toggle(LoginServer server) {
      barrel = !barrel;
      changed = System.currentTimeMillis();
      LoginServer.log("world: barrel " + (barrel ? "added" : "removed") + " at " + BARREL_X + "," + BARREL_Y);
      for (GameSession session : new ArrayList<GameSession>(server.sessions.values())) {
         try {
            send(session, barrel);
         } catch (IOException e) {
         }
      }
   }

   /** The zone of the barrel's tile (u8 y, u8 x of its first tile in the area), then the loc added or removed there. */
   static void send(GameSession session, boolean added) throws IOException {
      int x = BARREL_X - BASE_X, y = BARREL_Y - BASE_Y;
      byte position = (byte) ((x & 7) << 4 | y & 7);
      synchronized (session) {
         session.send(190, new byte[] {(byte) (y & ~7), (byte) (x & ~7)});
         if (added) {
            session.send(146, new byte[] {position, TYPE, 0, PlaceholderMap.BARREL});
         } else {
            session.send(37, new byte[] {position, TYPE});
         }
      }
   }
}
