/**
 * Holds one static queue, reflectionRequests, and has no behaviour.
 */
public class AudioSystem {
   static NodeQueue reflectionRequests;
}
