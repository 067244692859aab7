public class ListNode {
   int key;

   void unlink() {
      throw new Error("gap");
   }
}
