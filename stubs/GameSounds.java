// Stand-in for the game server's music and sounds: the song when a player enters the world (187), a
// sound effect played at once, with no place in the world (174), for each mouse click the client
// reports (231), a jingle when the player types (218) and the volume options' varps (38), in the
// client's framing (SceneEffect.processServerPacket).
import java.io.IOException;

final class GameSounds {

   /** Packet 187: the song, u16 little-endian: the one song after the title track, wherever the player is. */
   static void entered(GameSession session) throws IOException {
      int song = PlaceholderMusic.SONG;
      session.send(187, new byte[] {(byte) song, (byte) (song >> 8)});
   }

   /** Packet 174: sound effect 0 once at once (u16 id, u8 loops, u16 delay). */
   static void clicked(GameSession session) throws IOException {
      session.send(174, new byte[] {0, 0, 1, 0, 0});
   }

   /** The volume options, music, sound effects and area sounds all at value (0 loudest to 4 silent), as varps (38). */
   static void volume(GameSession session, int value) throws IOException {
      for (int varp : new int[] {PlaceholderMusic.MUSIC_VOLUME, PlaceholderMusic.SOUND_VOLUME, PlaceholderMusic.AREA_VOLUME}) {
         GameInterfaces.varp(session, varp, value);
      }
      LoginServer.log(session.name + ": volume varps set to " + value);
   }

   /** Packet 218: jingle 0 (an unread byte + 128, u16 with its low byte + 128, two bytes the client's size table adds). */
   static void typed(GameSession session) throws IOException {
      session.send(218, new byte[] {(byte) 128, 0, (byte) 128, 0, 0});
   }
}
