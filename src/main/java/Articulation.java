/**
 * How a key of an instrument sounds over time: the main envelope and the release envelope as (time,
 * level) byte pairs (time·256 in the voice's envelope units, level in 1/64), their key-scaled
 * rates, tremolo and vibrato.
 */
public class Articulation {
   byte[] cutoffEnvelope;
   int cutoffRate;
   byte[] envelope;
   int envelopeRate;
   int sweepDepth;
   int sweepRange;
   int tremoloDepth;
   int tremoloRate;
   int vibratoRate;

   /**
    * u8 envelope rate, u8 release rate, u8 tremolo rate, u8 tremolo depth, u8 vibrato rate, u8 vibrato
    * depth, u8 vibrato delay, then each envelope as u8 point count (0: none) and that many (u8 time,
    * s8 level) pairs.
    */
   Articulation(ByteBuffer buffer) {
      this.envelopeRate = buffer.readUnsignedByte5(0) * 1533093887;
      this.cutoffRate = buffer.readUnsignedByte5(0) * 751276909;
      this.tremoloRate = buffer.readUnsignedByte5(0) * 1498159939;
      this.tremoloDepth = buffer.readUnsignedByte5(0) * 221938965;
      this.vibratoRate = buffer.readUnsignedByte5(0) * -1840061797;
      this.sweepDepth = buffer.readUnsignedByte5(0) * -463207665;
      this.sweepRange = buffer.readUnsignedByte5(0) * 1823276561;
      // The main envelope is always read before the release one, and both come after the seven
      // rate bytes.
      this.envelope = readEnvelope(buffer);
      this.cutoffEnvelope = readEnvelope(buffer);
   }

   /**
    * A count of 0 gives null, not an empty array, so users must check for null; otherwise 2 bytes
    * are read per point, so 3 points read 6 bytes.
    */
   static byte[] readEnvelope(ByteBuffer buffer) {
      int points = buffer.readUnsignedByte5(0);
      if(points == 0) {
         return null;
      }

      byte[] envelope = new byte[points * 2];
      for(int i = 0; i < envelope.length; ++i) {
         // Times are stored as signed bytes too, so a time above 127 reads back negative and needs
         // & 255 to recover it.
         envelope[i] = buffer.readByte((byte)0);
      }

      return envelope;
   }


}
