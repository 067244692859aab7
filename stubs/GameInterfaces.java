// Stand-in for the game server's interface side of a session: after login it opens the root interface and the side panel, fills the inventory and sets the brightness varp; it logs the button packets and answers each press by moving the brightness on; it opens the character design at the console's design and closes it on accept.
import java.io.IOException;

final class GameInterfaces {

   /** A player coming in gets the root (166), the panel in its container 4 (175), the inventory (52) and the brightness (38). */
   static void entered(GameSession session) throws IOException {
      session.send(166, new byte[] {0, (byte) (PlaceholderInterfaces.ROOT + 128)});
      open(session, PlaceholderInterfaces.PANEL_PARENT, PlaceholderInterfaces.PANEL);
      int[][] items = {{0, 1}, {1, 250000}, {2, 1}, {1, 5}};
      PlaceholderInterfaces.Bytes body = new PlaceholderInterfaces.Bytes().i32(PlaceholderInterfaces.INVENTORY_COMPONENT)
            .u16(PlaceholderInterfaces.INVENTORY).u16(items.length);
      for (int[] item : items) {
         body.u8(item[0] + 1 + 128).u8(item[0] + 1 >> 8);
         if (item[1] < 255) {
            body.u8(-item[1]);
         } else {
            body.u8(-255).u8(item[1]).u8(item[1] >> 8).u8(item[1] >> 16).u8(item[1] >> 24);
         }
      }
      session.send(52, body.bytes());
      session.brightness = 2;
      varp(session, PlaceholderInterfaces.BRIGHTNESS, session.brightness);
   }

   /** Packet 175: type 0, the parent component (i32, middle-endian), the interface (u16 LE, low byte + 128). */
   static void open(GameSession session, int parent, int id) throws IOException {
      session.send(175, new byte[] {(byte) 128, (byte) (parent >> 16), (byte) (parent >> 24), (byte) parent, (byte) (parent >> 8),
            (byte) (id + 128), (byte) (id >> 8)});
   }

   /** The console's design: the character design over the game view. */
   static void design(GameSession session) throws IOException {
      open(session, PlaceholderInterfaces.DESIGN_PARENT, PlaceholderInterfaces.DESIGN);
      LoginServer.log(session.name + ": character design opened");
   }

   /** Packet 38: the value, then the varp id as a u16 whose low byte is sent plus 128. */
   static void varp(GameSession session, int id, int value) throws IOException {
      session.send(38, new PlaceholderInterfaces.Bytes().i32(value).u8(id >> 8).u8(id + 128).bytes());
   }

   /** Option packets 62 (option 1 of a component) and 255 (an old button): [i32 component][u16 slot]. */
   static void button(GameSession session, int opcode, byte[] body) throws IOException {
      ByteBuffer buffer = new ByteBuffer(body);
      int component = buffer.readInt6((byte) 0);
      LoginServer.log(session.name + ": button " + (component >> 16) + ":" + (component & 0xffff) + " pressed (packet " + opcode + ")");
      if (component == PlaceholderInterfaces.BUTTON) {
         session.brightness = session.brightness % 4 + 1;
         varp(session, PlaceholderInterfaces.BRIGHTNESS, session.brightness);
         LoginServer.log(session.name + ": brightness varp set to " + session.brightness);
      }
      if (component == PlaceholderInterfaces.DESIGN_ACCEPT) {
         // the look came before it (packet 163); packet 97 closes the design
         session.send(97, new PlaceholderInterfaces.Bytes().i32(PlaceholderInterfaces.DESIGN_PARENT).bytes());
         LoginServer.log(session.name + ": character design closed");
      }
   }
}
