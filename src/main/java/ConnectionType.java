public class ConnectionType {
   static ConnectionType PRIMARY;
   static ConnectionType SECONDARY;
   static ConnectionType TERTIARY;
   int id;
}
