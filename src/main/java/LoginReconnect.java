/**
 * Resumes a kept session after a drop: it releases the parked socket, rewinds both packet buffers,
 * resets the opcode and seed, and enters game state 30.
 */
public class LoginReconnect {

   // Reply 15: the server kept the session, so the game goes on from fresh packet state and the
   // socket parked at the drop is let go.
   static void reconnect(int guard) {
      if(RegionLoader.spare != null) {
         RegionLoader.spare.closeWithCode((byte)-74);
         RegionLoader.spare = null;
      }

      client.outBuffer.position = 0;
      client.bitStream.position = 0;
      client.opcode = 1179296167;
      client.clientSeed = 0;
      client.setGameState(30, 307313777);
   }
}
