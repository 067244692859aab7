public class Articulation {
   int[] cutoffEnvelope;
   int cutoffRate;
   int[] envelope;
   int envelopeRate;
   int sweepDepth;
   int sweepRange;
   int tremoloDepth;
   int tremoloRate;
   int vibratoRate;

   static void setPosition(ObjectDefinition5 arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }

   static void setWidgetValue(ObjectDefinition5 arg0, int arg1, int arg2, int arg3) {
      throw new Error("gap");
   }
}
