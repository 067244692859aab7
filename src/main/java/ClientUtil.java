public class ClientUtil {

   static int getFlags(ObjectDefinition5 arg0, int arg1) {
      throw new Error("gap");
   }
}
