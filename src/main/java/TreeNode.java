// The node MarkupUtil.clearDirtyFlags walks: a dirty flag, an attached node whose index is reset,
// and children taken through a cursor on the parent.
public class TreeNode extends CacheNode2 {

   boolean dirty;
   TreeNode sequence;
   int index;
   /**
    * Created with the node, so a walk never meets a null queue.
    */
   NodeQueue children = new NodeQueue();

   /**
    * A walk starts with firstChild; nextChild continues from the queue's cursor.
    */
   TreeNode firstChild() {
      return (TreeNode)this.children.first();
   }

   TreeNode nextChild() {
      return (TreeNode)this.children.next();
   }
}
