// A private chat mode (SocketStream.findByCode): 0 on, 1 friends only, 2 off.
public class ConnectionType {
   static ConnectionType PRIMARY = new ConnectionType(0);
   static ConnectionType SECONDARY = new ConnectionType(1);
   static ConnectionType TERTIARY = new ConnectionType(2);
   int id;

   ConnectionType(int id) {
      // The field keeps id times -1550232721 with int overflow, so only PRIMARY's field equals its
      // own id, 0.
      this.id = id * -1550232721;
   }
}
