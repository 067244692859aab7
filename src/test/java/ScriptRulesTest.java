/*
 * Builds compiled client scripts by hand, stores them in ConfigDefinition2's cache under an id,
 * and runs them through Overlay.run with an event whose slots hold the script id and its
 * arguments; results are read back from client.varcInts. The second test puts a varbit definition
 * into MenuActionHandler's cache and checks that VarBits writes and reads only its bit field of a
 * varp.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The client-script interpreter (Overlay.run) on compiled scripts put in the script cache, and the
// varbit bit ranges (VarBits with a varbit definition in its cache).
public class ScriptRulesTest {

   /** A script of (opcode, operand) pairs; the counts are int locals, string locals, int arguments. */
   static void script(int id, int intLocals, int stringLocals, int intArguments, int... code) {
      // Each (opcode, operand) pair becomes one instruction, and the string operand slots stay
      // null.
      ConfigDefinition2 script = new ConfigDefinition2();
      script.opcodes = new int[code.length / 2];
      script.operands = new int[code.length / 2];
      script.stringOperands = new String[code.length / 2];
      for (int i = 0; i < code.length; i += 2) {
         script.opcodes[i / 2] = code[i];
         script.operands[i / 2] = code[i + 1];
      }
      script.offsetX = intLocals * -472715563;
      script.flagsB = stringLocals * -1437178815;
      script.widthHint = intArguments * 1434953207;
      ConfigDefinition2.cache.put(script, id);
   }

   /**
    * slots[0] is the script id and the rest are its int arguments, so run(901, 5) calls script 901
    * with x = 5.
    */
   static void run(Object... slots) {
      NameUtils event = new NameUtils();
      event.slots = slots;
      Overlay.run(event, -1878933538);
   }

   @Test
   public void arithmeticBranchesAndCallsKeepTheStack() {
      // 900(a, b): (a * b) % 7 returned on the stack
      script(900, 2, 0, 2, 33, 0, 33, 1, 4002, 0, 0, 7, 4011, 0, 21, 0);
      // 901(x): varc 0 = 900(x, 6) - 1, then 40 when x > 3 (the branch skips the 41) else 41;
      // varc 1 = 100 / 7 with bit 4 set
      script(901, 1, 0, 1, 33, 0, 0, 6, 40, 900, 0, 1, 4001, 0, 43, 0,
            33, 0, 0, 3, 10, 3, 0, 41, 43, 2, 6, 2, 0, 40, 43, 2,
            0, 100, 0, 7, 4003, 0, 0, 4, 4008, 0, 43, 1, 21, 0);
      // With x = 5, 900(5, 6) gives 30 % 7 = 2, so varc 0 is 1. Since 5 > 3 the jump skips the 41
      // and varc 2 is 40, and 100 / 7 = 14 ORed with 16 gives 30.
      run(901, 5);
      assertEquals(30 % 7 - 1, client.varcInts[0]);
      assertEquals(40, client.varcInts[2]);
      assertEquals(14 | 16, client.varcInts[1]);
      // With x = 2, 12 % 7 - 1 = 4, and the branch is not taken, so the 41 is stored.
      run(901, 2);
      assertEquals(12 % 7 - 1, client.varcInts[0]);
      assertEquals(41, client.varcInts[2]);
   }

   @Test
   public void varbitsWriteOnlyTheirBits() {
      MenuActionHandler varbit = new MenuActionHandler();
      // Varbit 3000 maps onto varp 5, bits 4 to 7, from the values 5, 4 and 7 set here.
      varbit.mode = 5 * -1979070407;
      varbit.count = 4 * 1290571569;
      varbit.offset = 7 * 1168209915;
      MenuActionHandler.cache.put(varbit, 3000);
      VarBits.varps[5] = 0x10f;
      VarBits.setVarBitAlt(3000, 9);
      // 0x10f has bits 4..7 clear; 9 << 4 = 0x90 goes in, giving 0x19f, and the bits outside the
      // field keep their values.
      assertEquals(0x19f, VarBits.varps[5]);
      assertEquals(9, VarBits.getVarBit(3000));
      // past the field's 4 bits: stored as 0
      VarBits.setVarBitAlt(3000, 16);
      // 16 is 0b10000 and needs five bits; masked to the field's four it is 0, so bits 4..7 clear
      // and the varp is 0x10f again.
      assertEquals(0x10f, VarBits.varps[5]);
   }
}
