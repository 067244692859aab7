public class AudioSystem {
   static NodeQueue pendingChecks;
   static NodeQueue queue;
   static NodeQueue reflectionRequests;
}
