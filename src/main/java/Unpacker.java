public class Unpacker {
   static int unpackScratch;
}
