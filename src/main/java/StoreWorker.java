public class StoreWorker implements Runnable {
   static int idleCountdown;
   static int keepAlive;
   static Object lock;
   static NodeQueue queue;
   static NodeQueue requestQueue;

   public void run() {
      throw new Error("gap");
   }
}
