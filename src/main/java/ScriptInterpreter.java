/*
 * Runs compiled client scripts on a stack machine and fires interface handler scripts.
 * executeScript loads the definition named by slot 0, fills integer and string locals from the
 * other slots, and executes one opcode per step against the shared static intStack and
 * stringStack; calls push a RegionLoader2 frame on frameStack and returns pop it, so nested
 * scripts run inside one invocation. Any exception inside the loop is caught and reported with the
 * script-id chain and the last opcode. The three handler loops build an event per component of a
 * loaded group and pass it to Overlay.run; removeInventory unlinks a container.
 */
import java.util.Calendar;
import java.util.Date;

public class ScriptInterpreter {

   static Model currentFrame;
   /**
    * Instruction ceiling per executeScript call; the counter restarts at every call, so an endless
    * loop ends with a reported exception.
    */
   static final int MAX_STEPS = 200000;
   /**
    * String locals of the innermost running script; calls replace the array and returns restore
    * the caller's.
    */
   static String[] stringLocals;
   /**
    * Logical length of each of the five script arrays; element access is checked against this, not
    * the 5000-slot row.
    */
   static int[] arrayLengths = new int[5];
   /**
    * Backing rows for the five script arrays. Defining an array resets only its first length
    * entries.
    */
   static int[][] intArrays = new int[5][5000];
   /**
    * Shared integer operand stack of 1000 slots. Its top lives in the local intSp, so every run
    * starts writing at index 0.
    */
   static int[] intStack = new int[1000];
   /**
    * Count of saved caller frames, reset to zero per run; at zero the return opcode ends
    * executeScript.
    */
   static int frameDepth;
   /**
    * Month abbreviations indexed by the Calendar month value, 0 being January, for the date
    * opcode.
    */
   static String[] monthNames = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
   /**
    * Saved caller frames, at most 50, each holding the calling definition, its pc and both local
    * arrays.
    */
   static RegionLoader2[] frameStack = new RegionLoader2[50];
   /**
    * One of the two selectable widgets; opcodes whose operand is 1 act on it.
    */
   static ObjectDefinition5 activeWidget;
   /**
    * Single Calendar shared by the date opcode, which sets its time before every read.
    */
   static Calendar calendar = Calendar.getInstance();
   /**
    * Integer locals of the innermost running script, swapped on call and restored on return like
    * stringLocals.
    */
   static int[] intLocals;
   static final int HASH_SEED = 286331153;
   public static final int MARKER_VALUE = 88;
   /**
    * Shared string operand stack of 1000 slots, its top held in the local strSp.
    */
   static String[] stringStack = new String[1000];

   static void executeScript(NameUtils script) {
      Object[] slots = script.slots;
      // Slot 0 must be an Integer script id. This runs before the try block, so a bad slot
      // propagates to the caller rather than being reported.
      ConfigDefinition2 def = ConfigDefinition2.loadDefinition(((Integer)slots[0]).intValue());
      // An unknown script id runs nothing and leaves the shared state alone.
      if(def == null) {
         return;
      }
      int intSp = 0;
      int strSp = 0;
      // pc starts at -1 because the loop increments before fetching, so the first instruction read
      // is 0.
      int pc = -1;
      int[] instructions = def.opcodes;
      int[] operands = def.operands;
      int opcode = -1;
      // Resetting the depth drops frames left by a run that failed part-way, so a return cannot
      // resume a stale caller.
      frameDepth = 0;

      try {
         // Fresh local arrays for the top-level script. Integer arguments fill intLocals[] from
         // index 0 and string arguments fill stringLocals[] from index 0, each in the order they
         // appear among the slots, however the two kinds are mixed.
         intLocals = new int[def.offsetX * 673241725];
         int intArgCount = 0;
         stringLocals = new String[def.flagsB * 438807489];
         int stringArgCount = 0;

         // Starts at 1, past the script id. Slots that are neither Integer nor String are skipped
         // without using a local.
         for(int i = 1; i < slots.length; ++i) {
            if(slots[i] instanceof Integer) {
               int value = ((Integer)slots[i]).intValue();
               // The nine values from Integer.MIN_VALUE + 1 to Integer.MIN_VALUE + 9 are
               // placeholders filled from the event: flags, index, endNode fields, count,
               // startNode fields, startOffset and length. Other integers pass unchanged.
               if(value == -2147483647) {
                  value = script.flags * 1957976431;
               }

               // The tests are separate ifs, not else-if, so a filled-in value equal to a later
               // placeholder is replaced again; flags that came out as MIN_VALUE + 2 would turn
               // into index.
               if(value == -2147483646) {
                  value = script.index * -275675137;
               }

               // With no endNode, this placeholder and the keyHash one become -1 instead of
               // throwing; startNode works the same way.
               if(value == -2147483645) {
                  value = script.endNode != null?script.endNode.componentId * 976778509:-1;
               }

               if(value == -2147483644) {
                  value = script.count * 940126635;
               }

               if(value == -2147483643) {
                  value = script.endNode != null?script.endNode.keyHash * 534465469:-1;
               }

               if(value == -2147483642) {
                  value = script.startNode != null?script.startNode.componentId * 976778509:-1;
               }

               if(value == -2147483641) {
                  value = script.startNode != null?script.startNode.keyHash * 534465469:-1;
               }

               // A slot holding Integer.MIN_VALUE + 8 becomes the event's startOffset.
               if(value == -2147483640) {
                  value = script.startOffset * -64381835;
               }

               if(value == -2147483639) {
                  value = script.length * -1983675281;
               }

               intLocals[intArgCount++] = value;
            } else if(slots[i] instanceof String) {
               String text = (String)slots[i];
               // The string event_opbase is replaced by the event's nameText; any other string is
               // kept as is.
               if(text.equals("event_opbase")) {
                  text = script.nameText;
               }

               stringLocals[stringArgCount++] = text;
            }
         }

         int step = 0;

         mainLoop:
         while(true) {
            ++step;
            // The RuntimeException is caught at the end of the method and reported, like every
            // other failure in the loop.
            if(step > MAX_STEPS) {
               throw new RuntimeException();
            }

            ++pc;
            opcode = instructions[pc];

            if(opcode == 0) {
               // Pushes the instruction's own operand as a constant.
               intStack[intSp++] = operands[pc];
               continue;
            }
            if(opcode == 1) {
               int varId = operands[pc];
               // Pushes VarBits.varps at the id in the operand.
               intStack[intSp++] = VarBits.varps[varId];
               continue;
            }
            if(opcode == 2) {
               int varId = operands[pc];
               // Stores the popped value first and only then passes the id to
               // ObjectDefinition4.applyState.
               VarBits.varps[varId] = intStack[--intSp];
               ObjectDefinition4.applyState(varId, 1034583983);
               continue;
            }
            if(opcode == 3) {
               // Pushes the definition's string literal at the same pc.
               stringStack[strSp++] = def.stringOperands[pc];
               continue;
            }
            if(opcode == 6) {
               // Relative jump; with the loop's increment, operand 3 at pc 10 continues at
               // instruction 14.
               pc += operands[pc];
               continue;
            }
            if(opcode == 7) {
               // Comparison branches pop two integers, the first pushed at the lower slot. This
               // one jumps when they differ.
               intSp -= 2;
               if(intStack[intSp] != intStack[intSp + 1]) {
                  pc += operands[pc];
               }
               continue;
            }
            if(opcode == 8) {
               intSp -= 2;
               // Jumps when the two popped values are equal; both are consumed whether or not it
               // jumps.
               if(intStack[intSp + 1] == intStack[intSp]) {
                  pc += operands[pc];
               }
               continue;
            }
            if(opcode == 9) {
               intSp -= 2;
               // Jumps when the first-pushed value is smaller: 4 then 7 branches, 7 then 4 falls
               // through.
               if(intStack[intSp] < intStack[intSp + 1]) {
                  pc += operands[pc];
               }
               continue;
            }
            if(opcode == 10) {
               intSp -= 2;
               // Jumps when the first-pushed value is larger.
               if(intStack[intSp] > intStack[intSp + 1]) {
                  pc += operands[pc];
               }
               continue;
            }
            if(opcode == 21) {
               // Return. At depth zero the whole executeScript call ends; nothing on the stacks is
               // cleared.
               if(frameDepth * 1443791195 == 0) {
                  return;
               }

               // Restores the caller's definition, arrays, pc and locals. Stack contents stay, so
               // whatever the callee pushed becomes its return value for the caller.
               RegionLoader2 frame = frameStack[(frameDepth += 416430381) * 1443791195];
               def = frame.listener;
               instructions = def.opcodes;
               operands = def.operands;
               // This is the pc of the call instruction; the loop's increment resumes right after
               // it.
               pc = frame.seed * -502731887;
               intLocals = frame.values;
               stringLocals = frame.names;
               continue;
            }
            if(opcode == 25) {
               int varId = operands[pc];
               // Pushes the varbit named by the operand via VarBits.getVarBit.
               intStack[intSp++] = VarBits.getVarBit(varId);
               continue;
            }
            if(opcode == 27) {
               // Pops the new value and writes it to the varbit named by the operand.
               VarBits.setVarBitAlt(operands[pc], intStack[--intSp]);
               continue;
            }
            if(opcode == 31) {
               intSp -= 2;
               // Jumps when the first-pushed value is less than or equal to the second.
               if(intStack[intSp] <= intStack[intSp + 1]) {
                  pc += operands[pc];
               }
               continue;
            }
            if(opcode == 32) {
               intSp -= 2;
               // Jumps when the first-pushed value is greater than or equal to the second.
               if(intStack[intSp] >= intStack[intSp + 1]) {
                  pc += operands[pc];
               }
               continue;
            }
            if(opcode == 33) {
               // Opcodes 33 to 36 move values between the stacks and the locals numbered by the
               // operand.
               intStack[intSp++] = intLocals[operands[pc]];
               continue;
            }
            if(opcode == 34) {
               intLocals[operands[pc]] = intStack[--intSp];
               continue;
            }
            if(opcode == 35) {
               stringStack[strSp++] = stringLocals[operands[pc]];
               continue;
            }
            if(opcode == 36) {
               stringLocals[operands[pc]] = stringStack[--strSp];
               continue;
            }
            if(opcode == 37) {
               // Joins the top count strings: strSp drops by count, ArchiveUtils.joinRange reads
               // from there, and its result replaces them as one entry.
               int count = operands[pc];
               strSp -= count;
               String joined = ArchiveUtils.joinRange(stringStack, strSp, count, 1178312032);
               stringStack[strSp++] = joined;
               continue;
            }
            if(opcode == 38) {
               // Opcodes 38 and 39 discard the top entry of the int and string stack.
               --intSp;
               continue;
            }
            if(opcode == 39) {
               --strSp;
               continue;
            }
            if(opcode == 40) {
               // Call. An unknown callee throws here and the run is reported.
               ConfigDefinition2 callee = ConfigDefinition2.loadDefinition(operands[pc]);
               int[] calleeInts = new int[callee.offsetX * 673241725];
               String[] calleeStrings = new String[callee.flagsB * 438807489];

               // Arguments are the top widthHint integers and top heightHint strings, copied so
               // the first pushed becomes local 0: two int arguments over a stack ending 8, 9 give
               // locals 8 and 9.
               for(int k = 0; k < callee.widthHint * 22981575; ++k) {
                  calleeInts[k] = intStack[intSp - callee.widthHint * 22981575 + k];
               }

               for(int k = 0; k < callee.heightHint * 1796245323; ++k) {
                  calleeStrings[k] = stringStack[k + (strSp - callee.heightHint * 1796245323)];
               }

               // The arguments leave the stacks before the callee runs, so the callee starts with
               // the caller's values beneath them.
               intSp -= callee.widthHint * 22981575;
               strSp -= callee.heightHint * 1796245323;
               // The frame keeps exactly what the return opcode restores: definition, call pc and
               // both local arrays.
               RegionLoader2 frame = new RegionLoader2();
               frame.listener = def;
               frame.seed = pc * 2031826289;
               frame.values = intLocals;
               frame.names = stringLocals;
               frameStack[(frameDepth -= 416430381) * 1443791195 - 1] = frame;
               def = callee;
               instructions = def.opcodes;
               operands = def.operands;
               // -1 so the loop's increment starts the callee at instruction 0.
               pc = -1;
               intLocals = calleeInts;
               stringLocals = calleeStrings;
               continue;
            }
            if(opcode == 42) {
               // Opcodes 42 and 43 read and write client.buttonHoldTimes at the operand index.
               intStack[intSp++] = client.buttonHoldTimes[operands[pc]];
               continue;
            }
            if(opcode == 43) {
               client.buttonHoldTimes[operands[pc]] = intStack[--intSp];
               continue;
            }
            if(opcode == 44) {
               // The operand packs the array id in the top 16 bits and the type in the bottom 16:
               // (2 << 16) | 105 = 131177 gives array 2, type 105.
               int arrayId = operands[pc] >> 16;
               int arrayType = operands[pc] & 0xffff;
               int length = intStack[--intSp];
               // Lengths 0 to 5000 inclusive are allowed; anything else throws before the array is
               // touched.
               if(length < 0 || length > 5000) {
                  throw new RuntimeException();
               }

               arrayLengths[arrayId] = length;

               for(int k = 0; k < length; ++k) {
                  // Type 105 fills with 0, any other type with -1.
                  intArrays[arrayId][k] = arrayType == 105?0:-1;
               }
               continue;
            }
            if(opcode == 45) {
               int arrayId = operands[pc];
               int index = intStack[--intSp];
               // Reads outside 0 to length - 1 throw and end the run with a report.
               if(index < 0 || index >= arrayLengths[arrayId]) {
                  throw new RuntimeException();
               }

               intStack[intSp++] = intArrays[arrayId][index];
               continue;
            }
            if(opcode == 46) {
               int arrayId = operands[pc];
               intSp -= 2;
               // The index is pushed before the value, so after dropping two the index is at intSp
               // and the value above it.
               int index = intStack[intSp];
               if(index < 0 || index >= arrayLengths[arrayId]) {
                  throw new RuntimeException();
               }

               intArrays[arrayId][index] = intStack[intSp + 1];
               continue;
            }
            if(opcode == 47) {
               // A never-set entry in client.ignoreNames is pushed as the text "null", so later
               // string opcodes get an object.
               String text = client.ignoreNames[operands[pc]];
               if(text == null) {
                  text = "null";
               }

               stringStack[strSp++] = text;
               continue;
            }
            if(opcode == 48) {
               // Pops the top string into client.ignoreNames at the operand index.
               client.ignoreNames[operands[pc]] = stringStack[--strSp];
               continue;
            }

            // For every later opcode, operand 1 targets activeWidget and any other operand targets
            // ScriptState.currentWidget. Scripts can keep two widgets selected at once this way.
            boolean useActive = operands[pc] == 1;
            if(opcode < 1000) {
               if(opcode == 100) {
                  // Creates a dynamic child. The script pushes parent id, type and slot index in
                  // that order; type 0 throws.
                  intSp -= 3;
                  int parentId = intStack[intSp];
                  int type = intStack[intSp + 1];
                  int childIndex = intStack[intSp + 2];
                  if(type == 0) {
                     throw new RuntimeException();
                  }

                  ObjectDefinition5 parent = ObjectDefinition5.getInstance(parentId);
                  if(parent.childDefs == null) {
                     // A parent with no children gets an array sized to reach the requested slot.
                     parent.childDefs = new ObjectDefinition5[childIndex + 1];
                  }

                  // The array grows to exactly childIndex + 1, copying existing children across.
                  if(parent.childDefs.length <= childIndex) {
                     ObjectDefinition5[] grown = new ObjectDefinition5[childIndex + 1];

                     for(int k = 0; k < parent.childDefs.length; ++k) {
                        grown[k] = parent.childDefs[k];
                     }

                     parent.childDefs = grown;
                  }

                  // Slots must be filled in order: with slots 0 and 1 taken, asking for slot 3
                  // throws with message "2".
                  if(childIndex > 0 && parent.childDefs[childIndex - 1] == null) {
                     throw new RuntimeException("" + (childIndex - 1));
                  }

                  ObjectDefinition5 child = new ObjectDefinition5();
                  child.type = type * -1253066181;
                  // The child takes the parent's componentId, and keyHash records its slot. Opcode
                  // 101 uses both to find the parent and clear that slot.
                  child.parentId = (child.componentId = parent.componentId) * -537675411;
                  child.keyHash = childIndex * -1262368875;
                  child.isNewFormat = true;
                  parent.childDefs[childIndex] = child;
                  // The new child becomes the selection for the operand's slot, so the following
                  // setters configure it.
                  if(useActive) {
                     activeWidget = child;
                  } else {
                     ScriptState.currentWidget = child;
                  }

                  // The parent is invalidated because its child list changed.
                  ArgValidator.invalidate(parent, (short) -3659);
                  continue;
               }
               if(opcode == 101) {
                  // The removed slot becomes null while the other children keep their slots; the
                  // selection still refers to the removed widget.
                  ObjectDefinition5 child = useActive?activeWidget:ScriptState.currentWidget;
                  ObjectDefinition5 parent = ObjectDefinition5.getInstance(child.componentId * 976778509);
                  parent.childDefs[child.keyHash * 534465469] = null;
                  ArgValidator.invalidate(parent, (short) -18235);
                  continue;
               }
               if(opcode == 102) {
                  // Pops a widget id and drops all of its dynamic children.
                  ObjectDefinition5 widget = ObjectDefinition5.getInstance(intStack[--intSp]);
                  widget.childDefs = null;
                  ArgValidator.invalidate(widget, (short) -10187);
                  continue;
               }
               if(opcode == 200) {
                  intSp -= 2;
                  int parentId = intStack[intSp];
                  int childIndex = intStack[intSp + 1];
                  // Finds a child by parent id and slot; on success pushes 1 and selects it,
                  // otherwise pushes 0 and keeps the old selection.
                  ObjectDefinition5 widget = BufferedRandomAccessFile.lookupEntry(parentId, childIndex, (byte)34);
                  // A slot of -1 counts as not found, whatever lookupEntry returns.
                  if(widget != null && childIndex != -1) {
                     intStack[intSp++] = 1;
                     if(useActive) {
                        activeWidget = widget;
                        continue;
                     }

                     ScriptState.currentWidget = widget;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
            } else if(opcode >= 1000 && opcode < 1100 || opcode >= 2000 && opcode < 2100) {
               ObjectDefinition5 widget;
               // Codes 2000 to 2099 lower themselves by 1000 and act on a widget popped by id. The
               // id is popped first, so it is pushed last: for 2001 the script pushes width,
               // height, then id.
               if(opcode >= 2000) {
                  opcode -= 1000;
                  widget = ObjectDefinition5.getInstance(intStack[--intSp]);
               } else {
                  widget = useActive?activeWidget:ScriptState.currentWidget;
               }

               // Pops x then y into the widget's offsets and invalidates it.
               if(opcode == 1000) {
                  intSp -= 2;
                  widget.offsetX = intStack[intSp] * -57039557;
                  widget.offsetY = intStack[intSp + 1] * -676634863;
                  ArgValidator.invalidate(widget, (short) -26552);
                  continue;
               }
               // Pops width then height; the scroll clamp and item zoom below read these fields.
               if(opcode == 1001) {
                  intSp -= 2;
                  widget.width = intStack[intSp] * -1908482771;
                  widget.height = intStack[intSp + 1] * -1080338655;
                  ArgValidator.invalidate(widget, (short) -11473);
                  continue;
               }
               if(opcode == 1003) {
                  // Only 1 counts as true, and the widget is invalidated only when the flag
                  // changes.
                  boolean flag = intStack[--intSp] == 1;
                  if(flag != widget.clipped) {
                     widget.clipped = flag;
                     ArgValidator.invalidate(widget, (short) -14477);
                  }
                  continue;
               }
            } else if(opcode >= 1100 && opcode < 1200 || opcode >= 2100 && opcode < 2200) {
               ObjectDefinition5 widget;
               // The 2100 range works like the 1100 range on a widget whose id is popped first.
               if(opcode >= 2000) {
                  opcode -= 1000;
                  widget = ObjectDefinition5.getInstance(intStack[--intSp]);
               } else {
                  widget = useActive?activeWidget:ScriptState.currentWidget;
               }

               if(opcode == 1100) {
                  intSp -= 2;
                  widget.scrollX = intStack[intSp] * -428402223;
                  // The first value is clamped to 0..(widthHint - width) and the second to
                  // 0..(heightHint - height). For example, widthHint 300, width 100 and a
                  // requested 250 give 200. The lower bound is applied last, so content narrower
                  // than the widget clamps to 0.
                  if(widget.scrollX * 1057480497 > widget.clipY * 1346741707 - widget.width * -521897307) {
                     widget.scrollX = widget.clipY * -915788357 - widget.width * 724909493;
                  }

                  if(widget.scrollX * 1057480497 < 0) {
                     widget.scrollX = 0;
                  }

                  // The vertical scroll follows the same cap-then-floor rule using clipX and
                  // height.
                  widget.scrollY = intStack[intSp + 1] * 573736119;
                  if(widget.scrollY * 538679559 > widget.clipX * 1392432213 - widget.height * 224849121) {
                     widget.scrollY = widget.clipX * 2084543683 - widget.height * -861316905;
                  }

                  if(widget.scrollY * 538679559 < 0) {
                     widget.scrollY = 0;
                  }

                  ArgValidator.invalidate(widget, (short) -9991);
                  continue;
               }
               if(opcode == 1101) {
                  // Each single-value setter here pops one integer, stores it and invalidates the
                  // widget.
                  widget.minimapIcon = intStack[--intSp] * -1698015379;
                  ArgValidator.invalidate(widget, (short) -1886);
                  continue;
               }
               if(opcode == 1102) {
                  // Boolean setters store true only for 1; every other value stores false.
                  widget.interactable = intStack[--intSp] == 1;
                  ArgValidator.invalidate(widget, (short) -3690);
                  continue;
               }
               if(opcode == 1103) {
                  widget.animId = intStack[--intSp] * -441978111;
                  ArgValidator.invalidate(widget, (short) -31088);
                  continue;
               }
               if(opcode == 1104) {
                  widget.animDuration = intStack[--intSp] * -1867475151;
                  ArgValidator.invalidate(widget, (short) -23872);
                  continue;
               }
               if(opcode == 1105) {
                  widget.modelIdA = intStack[--intSp] * -1318668299;
                  ArgValidator.invalidate(widget, (short) -26499);
                  continue;
               }
               if(opcode == 1106) {
                  widget.modelScale = intStack[--intSp] * 847363457;
                  ArgValidator.invalidate(widget, (short) -26870);
                  continue;
               }
               if(opcode == 1107) {
                  widget.hasAlpha = intStack[--intSp] == 1;
                  ArgValidator.invalidate(widget, (short) -23209);
                  continue;
               }
               if(opcode == 1108) {
                  // Sets a fixed action type together with the popped texture id; 1201 and 1202
                  // use other types.
                  widget.actionType = -141545259;
                  widget.textureId = intStack[--intSp] * 1070483233;
                  ArgValidator.invalidate(widget, (short) -18485);
                  continue;
               }
               if(opcode == 1109) {
                  // Pops six values read in push order, from wallTexture first to zoom last.
                  intSp -= 6;
                  widget.wallTexture = intStack[intSp] * 954243831;
                  widget.sizeMult = intStack[intSp + 1] * -163682617;
                  widget.shadowOffset = intStack[intSp + 2] * 856262389;
                  widget.shadowStrength = intStack[intSp + 3] * -83066887;
                  widget.brightnessAlt = intStack[intSp + 4] * -216612825;
                  widget.zoom = intStack[intSp + 5] * -1342457209;
                  ArgValidator.invalidate(widget, (short) -27193);
                  continue;
               }
               if(opcode == 1110) {
                  int range = intStack[--intSp];
                  // A new range resets offsetW and offsetV to 0 and invalidates; the same range
                  // again does nothing.
                  if(widget.textureRange * 2113691229 != range) {
                     widget.textureRange = range * -1555339787;
                     widget.offsetW = 0;
                     widget.offsetV = 0;
                     ArgValidator.invalidate(widget, (short) -3190);
                  }
                  continue;
               }
               if(opcode == 1111) {
                  widget.hasAnim = intStack[--intSp] == 1;
                  ArgValidator.invalidate(widget, (short) -7192);
                  continue;
               }
               if(opcode == 1112) {
                  String text = stringStack[--strSp];
                  // Stores and invalidates only when the text differs; a null popped string throws
                  // at equals and the run is reported.
                  if(!text.equals(widget.nameText)) {
                     widget.nameText = text;
                     ArgValidator.invalidate(widget, (short) -9081);
                  }
                  continue;
               }
               if(opcode == 1113) {
                  widget.wallOffset = intStack[--intSp] * 1211475059;
                  ArgValidator.invalidate(widget, (short) -6126);
                  continue;
               }
               if(opcode == 1114) {
                  // Pops three values into depth, mapValue and heightA, in push order.
                  intSp -= 3;
                  widget.depth = intStack[intSp] * -1443774023;
                  widget.mapValue = intStack[intSp + 1] * -779648955;
                  widget.heightA = intStack[intSp + 2] * 1548618995;
                  ArgValidator.invalidate(widget, (short) -13753);
                  continue;
               }
               if(opcode == 1115) {
                  widget.hasCollision = intStack[--intSp] == 1;
                  ArgValidator.invalidate(widget, (short) -25656);
                  continue;
               }
               if(opcode == 1116) {
                  widget.animFrame = intStack[--intSp] * -1976650321;
                  ArgValidator.invalidate(widget, (short) -19144);
                  continue;
               }
               if(opcode == 1117) {
                  widget.brightness = intStack[--intSp] * -82561459;
                  ArgValidator.invalidate(widget, (short) -20332);
                  continue;
               }
               if(opcode == 1118) {
                  widget.blockWalk = intStack[--intSp] == 1;
                  ArgValidator.invalidate(widget, (short) -26808);
                  continue;
               }
               if(opcode == 1119) {
                  widget.hasWater = intStack[--intSp] == 1;
                  ArgValidator.invalidate(widget, (short) -29966);
                  continue;
               }
               if(opcode == 1120) {
                  intSp -= 2;
                  // Sets the content extent the scroll clamp in 1100 compares against, so set it
                  // before scroll positions that depend on it.
                  widget.clipY = intStack[intSp] * -1477290013;
                  widget.clipX = intStack[intSp + 1] * -420509443;
                  ArgValidator.invalidate(widget, (short) -3872);
                  continue;
               }
            } else if(opcode >= 1200 && opcode < 1300 || opcode >= 2200 && opcode < 2300) {
               ObjectDefinition5 widget;
               // The 2200 range acts on a widget popped by id, like the other by-id ranges.
               if(opcode >= 2000) {
                  opcode -= 1000;
                  widget = ObjectDefinition5.getInstance(intStack[--intSp]);
               } else {
                  widget = useActive?activeWidget:ScriptState.currentWidget;
               }

               // The widget is invalidated before dispatch, for every opcode reaching this range.
               ArgValidator.invalidate(widget, (short) -30882);
               if(opcode == 1200) {
                  // Pops item id and quantity, stores both, then copies the item definition's
                  // rotations, offsets and zoom onto the widget.
                  intSp -= 2;
                  int itemId = intStack[intSp];
                  int quantity = intStack[intSp + 1];
                  widget.diValue = itemId * 1527162589;
                  widget.offsetZ = quantity * 2095487399;
                  FontHolder item = ItemDefs.get(itemId, (byte) 16);
                  widget.shadowOffset = item.rotationX * -1733945169;
                  widget.shadowStrength = item.rotationY * -1448812129;
                  widget.brightnessAlt = item.rotationZ * -341903839;
                  widget.wallTexture = item.offsetX * 805750161;
                  widget.sizeMult = item.offsetY * -413209107;
                  widget.zoom = item.zoom * -2092064367;
                  // With a positive width, zoom is recomputed from wallOffset and the width
                  // instead of the copied item value; a width of 0 keeps the item's zoom.
                  if(widget.width * -521897307 > 0) {
                     widget.zoom = widget.wallOffset * -1594005792 / (widget.width * -521897307) * -1342457209;
                  }
                  continue;
               }
               if(opcode == 1201) {
                  widget.actionType = -283090518;
                  // Another fixed action type paired with a texture id from the stack.
                  widget.textureId = intStack[--intSp] * 1070483233;
                  continue;
               }
               if(opcode == 1202) {
                  widget.actionType = -424635777;
                  // Takes the texture id from a hash of the local player's appearance; nothing is
                  // popped.
                  widget.textureId = GameState.localPlayer.appearance.computeHash(1838477316) * 1070483233;
                  continue;
               }
            } else if(opcode >= 1300 && opcode < 1400 || opcode >= 2300 && opcode < 2400) {
               ObjectDefinition5 widget;
               if(opcode >= 2000) {
                  opcode -= 1000;
                  widget = ObjectDefinition5.getInstance(intStack[--intSp]);
               } else {
                  widget = useActive?activeWidget:ScriptState.currentWidget;
               }

               if(opcode == 1300) {
                  // The pushed slot number counts from 1, so 1 to 10 store the popped string in
                  // text slots 0 to 9.
                  int index = intStack[--intSp] - 1;
                  if(index >= 0 && index <= 9) {
                     widget.setString(index, stringStack[--strSp], -2038222542);
                     continue;
                  }

                  // An out-of-range slot still pops the string so the string stack stays balanced.
                  --strSp;
                  continue;
               }
               if(opcode == 1301) {
                  intSp -= 2;
                  // Pops parent id and child slot and stores what lookupEntry returns, possibly
                  // null.
                  widget.parentDef = BufferedRandomAccessFile.lookupEntry(intStack[intSp], intStack[intSp + 1], (byte) -13);
                  continue;
               }
               if(opcode == 1302) {
                  // Sets clipped directly, without the change check and invalidation that 1003
                  // does.
                  widget.clipped = intStack[--intSp] == 1;
                  continue;
               }
               if(opcode == 1303) {
                  widget.scaleValue = intStack[--intSp] * 1883093903;
                  continue;
               }
               if(opcode == 1304) {
                  widget.mapValueAlt = intStack[--intSp] * 658072931;
                  continue;
               }
               if(opcode == 1305) {
                  // Sets nameValue, which 1802 and 2802 push, using "" for null.
                  widget.nameValue = stringStack[--strSp];
                  continue;
               }
               if(opcode == 1306) {
                  widget.description = stringStack[--strSp];
                  continue;
               }
               if(opcode == 1307) {
                  // Clears every option string; the option getters then push "" for all indices.
                  widget.options = null;
                  continue;
               }
            } else if(opcode >= 1400 && opcode < 1500 || opcode >= 2400 && opcode < 2500) {
               ObjectDefinition5 widget;
               // Handler setters also have a by-id form from 2400, with the widget id popped
               // before the signature.
               if(opcode >= 2000) {
                  opcode -= 1000;
                  widget = ObjectDefinition5.getInstance(intStack[--intSp]);
               } else {
                  widget = useActive?activeWidget:ScriptState.currentWidget;
               }

               // The signature holds one char per argument ('s' for strings); a trailing 'Y' adds trigger ids
               String signature = stringStack[--strSp];
               int[] triggers = null;
               // A trailing Y adds a trigger list: count on top, ids beneath. Pushing 11, 12, then
               // count 2 gives triggers [11, 12], because they fill from the end.
               if(signature.length() > 0 && signature.charAt(signature.length() - 1) == 'Y') {
                  int triggerCount = intStack[--intSp];
                  if(triggerCount > 0) {
                     triggers = new int[triggerCount];

                     while(triggerCount-- > 0) {
                        triggers[triggerCount] = intStack[--intSp];
                     }
                  }

                  signature = signature.substring(0, signature.length() - 1);
               }

               // Element 0 holds the script id. For signature "si", pushes of 500 and 9 on the int
               // stack and "abc" on the string stack build [500, "abc", 9].
               Object[] args = new Object[signature.length() + 1];

               // Arguments are popped from the last signature character backward, so they end up
               // in push order.
               for(int k = args.length - 1; k >= 1; --k) {
                  if(signature.charAt(k - 1) == 's') {
                     args[k] = stringStack[--strSp];
                  } else {
                     args[k] = new Integer(intStack[--intSp]);
                  }
               }

               int scriptId = intStack[--intSp];
               // Script id -1 clears the handler by storing null instead of the array.
               if(scriptId != -1) {
                  args[0] = new Integer(scriptId);
               } else {
                  args = null;
               }

               // Exactly one field is set per opcode; only 1407, 1414 and 1415 also store their
               // trigger lists.
               if(opcode == 1400) {
                  widget.pressListener = args;
               }

               if(opcode == 1401) {
                  widget.pressRepeatListener = args;
               }

               if(opcode == 1402) {
                  widget.releaseListener = args;
               }

               if(opcode == 1403) {
                  widget.mouseEnterListener = args;
               }

               if(opcode == 1404) {
                  widget.mouseLeaveListener = args;
               }

               if(opcode == 1405) {
                  widget.dragListener = args;
               }

               if(opcode == 1406) {
                  widget.dataCq = args;
               }

               if(opcode == 1407) {
                  widget.varListener = args;
                  widget.varTriggerIds = triggers;
               }

               if(opcode == 1408) {
                  widget.timerListener = args;
               }

               if(opcode == 1409) {
                  widget.actionListener = args;
               }

               if(opcode == 1410) {
                  widget.dragCompleteListener = args;
               }

               if(opcode == 1411) {
                  widget.holdListener = args;
               }

               if(opcode == 1412) {
                  widget.mouseRepeatListener = args;
               }

               if(opcode == 1414) {
                  widget.invListener = args;
                  widget.invTriggerIds = triggers;
               }

               if(opcode == 1415) {
                  widget.statListener = args;
                  widget.statTriggerIds = triggers;
               }

               if(opcode == 1416) {
                  widget.dataCb = args;
               }

               if(opcode == 1417) {
                  widget.scrollListener = args;
               }

               if(opcode == 1418) {
                  widget.chatListener = args;
               }

               if(opcode == 1419) {
                  widget.keyListener = args;
               }

               if(opcode == 1420) {
                  widget.friendListener = args;
               }

               if(opcode == 1421) {
                  widget.clanListener = args;
               }

               if(opcode == 1422) {
                  widget.miscListener = args;
               }

               if(opcode == 1423) {
                  widget.dataDm = args;
               }

               if(opcode == 1424) {
                  widget.dataDq = args;
               }

               // hasParams is set for every opcode in this range, including one that matched no
               // field.
               widget.hasParams = true;
               continue;
            } else if(opcode < 1600) {
               // Getters for the selected widget: each pushes one field and pops nothing.
               ObjectDefinition5 widget = useActive?activeWidget:ScriptState.currentWidget;
               if(opcode == 1500) {
                  intStack[intSp++] = widget.offsetX * -87954445;
                  continue;
               }
               if(opcode == 1501) {
                  intStack[intSp++] = widget.offsetY * -1050316303;
                  continue;
               }
               if(opcode == 1502) {
                  intStack[intSp++] = widget.width * -521897307;
                  continue;
               }
               if(opcode == 1503) {
                  intStack[intSp++] = widget.height * 224849121;
                  continue;
               }
               if(opcode == 1504) {
                  intStack[intSp++] = widget.clipped?1:0;
                  continue;
               }
               if(opcode == 1505) {
                  // Pushes the parentId value the creation opcode set from the parent's
                  // componentId.
                  intStack[intSp++] = widget.parentId * -550959583;
                  continue;
               }
            } else if(opcode < 1700) {
               ObjectDefinition5 widget = useActive?activeWidget:ScriptState.currentWidget;
               if(opcode == 1600) {
                  // Pushes the scroll values as stored after the 1100 clamp.
                  intStack[intSp++] = widget.scrollX * 1057480497;
                  continue;
               }
               if(opcode == 1601) {
                  intStack[intSp++] = widget.scrollY * 538679559;
                  continue;
               }
               if(opcode == 1602) {
                  stringStack[strSp++] = widget.nameText;
                  continue;
               }
               if(opcode == 1603) {
                  intStack[intSp++] = widget.clipY * 1346741707;
                  continue;
               }
               if(opcode == 1604) {
                  intStack[intSp++] = widget.clipX * 1392432213;
                  continue;
               }
               if(opcode == 1605) {
                  intStack[intSp++] = widget.zoom * -1526207689;
                  continue;
               }
               if(opcode == 1606) {
                  intStack[intSp++] = widget.shadowOffset * 1307342173;
                  continue;
               }
               if(opcode == 1607) {
                  intStack[intSp++] = widget.brightnessAlt * 943107991;
                  continue;
               }
               if(opcode == 1608) {
                  intStack[intSp++] = widget.shadowStrength * -940567991;
                  continue;
               }
            } else if(opcode < 1800) {
               ObjectDefinition5 widget = useActive?activeWidget:ScriptState.currentWidget;
               if(opcode == 1700) {
                  intStack[intSp++] = widget.diValue * -236166795;
                  continue;
               }
               if(opcode == 1701) {
                  // Quantity is pushed only while an item is set; with diValue -1 the opcode
                  // pushes 0.
                  if(widget.diValue * -236166795 != -1) {
                     intStack[intSp++] = widget.offsetZ * 538476055;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 1702) {
                  // Pushes the child's slot index stored at creation.
                  intStack[intSp++] = widget.keyHash * 534465469;
                  continue;
               }
            } else if(opcode < 1900) {
               ObjectDefinition5 widget = useActive?activeWidget:ScriptState.currentWidget;
               if(opcode == 1800) {
                  // Pushes GameUtil.extractPlaneBits of the widget's override value from
                  // RegionLoader2.getOverrideValue.
                  intStack[intSp++] = GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(widget, -993601911), -270197913);
                  continue;
               }
               if(opcode == 1801) {
                  // Option numbers count from 1. A null option list, a number past its length or a
                  // null entry pushes "".
                  int index = intStack[--intSp];
                  --index;
                  if(widget.options != null && index < widget.options.length && widget.options[index] != null) {
                     stringStack[strSp++] = widget.options[index];
                     continue;
                  }

                  stringStack[strSp++] = "";
                  continue;
               }
               if(opcode == 1802) {
                  if(widget.nameValue == null) {
                     stringStack[strSp++] = "";
                     continue;
                  }

                  stringStack[strSp++] = widget.nameValue;
                  continue;
               }
            } else if(opcode < 2600) {
               // The 2500 to 2899 getters pop a widget id first and read that widget rather than
               // the selection.
               ObjectDefinition5 widget = ObjectDefinition5.getInstance(intStack[--intSp]);
               if(opcode == 2500) {
                  intStack[intSp++] = widget.offsetX * -87954445;
                  continue;
               }
               if(opcode == 2501) {
                  intStack[intSp++] = widget.offsetY * -1050316303;
                  continue;
               }
               if(opcode == 2502) {
                  intStack[intSp++] = widget.width * -521897307;
                  continue;
               }
               if(opcode == 2503) {
                  intStack[intSp++] = widget.height * 224849121;
                  continue;
               }
               if(opcode == 2504) {
                  intStack[intSp++] = widget.clipped?1:0;
                  continue;
               }
               if(opcode == 2505) {
                  intStack[intSp++] = widget.parentId * -550959583;
                  continue;
               }
            } else if(opcode < 2700) {
               ObjectDefinition5 widget = ObjectDefinition5.getInstance(intStack[--intSp]);
               if(opcode == 2600) {
                  intStack[intSp++] = widget.scrollX * 1057480497;
                  continue;
               }
               if(opcode == 2601) {
                  intStack[intSp++] = widget.scrollY * 538679559;
                  continue;
               }
               if(opcode == 2602) {
                  stringStack[strSp++] = widget.nameText;
                  continue;
               }
               if(opcode == 2603) {
                  intStack[intSp++] = widget.clipY * 1346741707;
                  continue;
               }
               if(opcode == 2604) {
                  intStack[intSp++] = widget.clipX * 1392432213;
                  continue;
               }
               if(opcode == 2605) {
                  intStack[intSp++] = widget.zoom * -1526207689;
                  continue;
               }
               if(opcode == 2606) {
                  intStack[intSp++] = widget.shadowOffset * 1307342173;
                  continue;
               }
               if(opcode == 2607) {
                  intStack[intSp++] = widget.brightnessAlt * 943107991;
                  continue;
               }
               if(opcode == 2608) {
                  intStack[intSp++] = widget.shadowStrength * -940567991;
                  continue;
               }
            } else if(opcode < 2800) {
               if(opcode == 2700) {
                  ObjectDefinition5 widget = ObjectDefinition5.getInstance(intStack[--intSp]);
                  intStack[intSp++] = widget.diValue * -236166795;
                  continue;
               }
               if(opcode == 2701) {
                  ObjectDefinition5 widget = ObjectDefinition5.getInstance(intStack[--intSp]);
                  // Same rule as 1701: quantity only while an item is set, else 0.
                  if(widget.diValue * -236166795 != -1) {
                     intStack[intSp++] = widget.offsetZ * 538476055;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 2702) {
                  int key = intStack[--intSp];
                  // Pushes 1 when client.objectCache holds an entry under the popped key, else 0.
                  if((ClientUtils)client.objectCache.get(key) != null) {
                     intStack[intSp++] = 1;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
            } else if(opcode < 2900) {
               ObjectDefinition5 widget = ObjectDefinition5.getInstance(intStack[--intSp]);
               if(opcode == 2800) {
                  intStack[intSp++] = GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(widget, -1346944251), -945745102);
                  continue;
               }
               if(opcode == 2801) {
                  int index = intStack[--intSp];
                  --index;
                  if(widget.options != null && index < widget.options.length && widget.options[index] != null) {
                     stringStack[strSp++] = widget.options[index];
                     continue;
                  }

                  stringStack[strSp++] = "";
                  continue;
               }
               if(opcode == 2802) {
                  if(widget.nameValue == null) {
                     stringStack[strSp++] = "";
                     continue;
                  }

                  stringStack[strSp++] = widget.nameValue;
                  continue;
               }
            } else if(opcode < 3200) {
               if(opcode == 3100) {
                  // Shows the popped string as a type 0 game message with an empty sender.
                  SequencePlayer.sendChatMessage(0, "", stringStack[--strSp], -1855132771);
                  continue;
               }
               if(opcode == 3101) {
                  intSp -= 2;
                  // Pops two values and passes them to GameActions.applyOverlay for the local
                  // player.
                  GameActions.applyOverlay(GameState.localPlayer, intStack[intSp], intStack[intSp + 1], (byte) 11);
                  continue;
               }
               if(opcode == 3103) {
                  LocDefinition.flushEvents(2009954045);
                  continue;
               }
               if(opcode == 3104) {
                  String text = stringStack[--strSp];
                  int value = 0;
                  // Text that isPrintable rejects is sent as 0; the result goes out as an int in
                  // packet 53.
                  if(ConfigDefinition.isPrintable(text, -2109769141)) {
                     value = TextUtil.parseDecimal(text);
                  }

                  client.outBuffer.writeOpcode(53, -1710317388);
                  client.outBuffer.writeInt(value, 1976711201);
                  continue;
               }
               if(opcode == 3105) {
                  String text = stringStack[--strSp];
                  client.outBuffer.writeOpcode(171, -1710317388);
                  // The length byte is the text length plus one, ahead of the text from
                  // writeString.
                  client.outBuffer.writeByteRaw(text.length() + 1, -845023093);
                  client.outBuffer.writeString(text, 1214705948);
                  continue;
               }
               if(opcode == 3106) {
                  String text = stringStack[--strSp];
                  client.outBuffer.writeOpcode(220, -1710317388);
                  client.outBuffer.writeByteRaw(text.length() + 1, 2127466652);
                  client.outBuffer.writeString(text, 1214705948);
                  continue;
               }
               if(opcode == 3107) {
                  // Pops the action then the name and looks for a visible player whose name
                  // matches ignoring case.
                  int action = intStack[--intSp];
                  String name = stringStack[--strSp];
                  boolean found = false;

                  // playerIndices maps positions below playerCount to slots in client.players;
                  // empty slots and unnamed players are skipped.
                  for(int k = 0; k < client.playerCount * 1360206375; ++k) {
                     Entity player = client.players[client.playerIndices[k]];
                     if(player != null && player.name != null && player.name.equalsIgnoreCase(name)) {
                        // A route toward the target's first path tile is requested before the
                        // action packet.
                        PathFinder.tryRoute(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                        // Actions 1, 4, 6 and 7 each send their own packet with the player's
                        // index; any other action sends nothing but still counts as found.
                        if(action == 1) {
                           client.outBuffer.writeOpcode(159, -1710317388);
                           client.outBuffer.writeShortMixed(client.playerIndices[k], (short) 25833);
                        } else if(action == 4) {
                           client.outBuffer.writeOpcode(148, -1710317388);
                           client.outBuffer.writeShortAdd128(client.playerIndices[k], 65408);
                        } else if(action == 6) {
                           client.outBuffer.writeOpcode(88, -1710317388);
                           client.outBuffer.writeShortLE(client.playerIndices[k], (byte) 31);
                        } else if(action == 7) {
                           client.outBuffer.writeOpcode(193, -1710317388);
                           client.outBuffer.writeShortLE(client.playerIndices[k], (byte) 94);
                        }

                        found = true;
                        break;
                     }
                  }

                  if(!found) {
                     // No match shows a game message made of MapRegion.PREFIX_01 and the name.
                     SequencePlayer.sendChatMessage(0, "", MapRegion.PREFIX_01 + name, -1816674682);
                  }
                  continue;
               }
               if(opcode == 3108) {
                  intSp -= 3;
                  int first = intStack[intSp];
                  int second = intStack[intSp + 1];
                  // Pops two values and then a widget id, pushed last, and passes them to
                  // EventTypeAction.processPress.
                  EventTypeAction.processPress(ObjectDefinition5.getInstance(intStack[intSp + 2]), first, second, 1825898958);
                  continue;
               }
               if(opcode == 3109) {
                  intSp -= 2;
                  int first = intStack[intSp];
                  int second = intStack[intSp + 1];
                  EventTypeAction.processPress(useActive?activeWidget:ScriptState.currentWidget, first, second, 1573952360);
                  continue;
               }
            } else if(opcode < 3300) {
               if(opcode == 3200) {
                  intSp -= 3;
                  // Pops three values in push order and queues a sound effect with them.
                  ConfigDefinition2.queueSoundEffect(intStack[intSp], intStack[intSp + 1], intStack[intSp + 2], 825272091);
                  continue;
               }
               if(opcode == 3201) {
                  int track = intStack[--intSp];
                  // Track -1 resets music channels unless a jingle is playing. A different track
                  // with volume on and no jingle is queued from ItemDefs.blockFile.
                  if(track == -1 && !client.jinglePlaying) {
                     GameState.musicPlayer.resetChannels(-54825333);
                     GameState.playbackState = -1149619039;
                     GameState.archive = null;
                  } else if(track != -1 && client.currentSong * 729636641 != track && client.musicVolume * -1356979725 != 0 && !client.jinglePlaying) {
                     BlockCacheFile blockFile = ItemDefs.blockFile;
                     int volume = client.musicVolume * -1356979725;
                     GameState.playbackState = -1149619039;
                     GameState.archive = blockFile;
                     ClientState.musicTrack = track * -898039477;
                     GameState.fileId = 0;
                     WidgetRenderer.trackVolume = volume * 787308573;
                     StringUtils.loopTrack = false;
                     GameState.level = 1909231258;
                  }

                  // The track is recorded every time, even while a jingle blocks the change, so
                  // asking for it again later with volume on does not restart it.
                  client.currentSong = track * 156689633;
                  continue;
               }
               if(opcode == 3202) {
                  intSp -= 2;
                  int track = intStack[intSp];
                  int delay = intStack[intSp + 1];
                  // A jingle plays only with volume on and a track other than -1; it sets
                  // jinglePlaying, which blocks 3201's changes.
                  if(client.musicVolume * -1356979725 != 0 && track != -1) {
                     GameState.playTrack(Actor.jingleArchive, track, 0, client.musicVolume * -1356979725, false, (short) -19172);
                     client.jinglePlaying = true;
                  }
                  continue;
               }
            } else if(opcode < 3400) {
               if(opcode == 3300) {
                  // Pushes the current client cycle.
                  intStack[intSp++] = client.currentCycle * 1835440783;
                  continue;
               }
               if(opcode == 3301) {
                  intSp -= 2;
                  int containerId = intStack[intSp];
                  int slot = intStack[intSp + 1];
                  // Pops container id and slot and pushes the item from ItemLookup.itemAt.
                  intStack[intSp++] = ItemLookup.itemAt(containerId, slot, 985801824);
                  continue;
               }
               if(opcode == 3302) {
                  intSp -= 2;
                  int containerId = intStack[intSp];
                  int slot = intStack[intSp + 1];
                  // The result slot is taken before the lookup and filled once the amount is
                  // known.
                  int target = intSp++;
                  Minimap container = (Minimap)Minimap.containers.get(containerId);
                  int result;
                  // An unknown container or a slot outside quantities pushes 0 instead of
                  // throwing.
                  if(container == null) {
                     result = 0;
                  } else if(slot >= 0 && slot < container.quantities.length) {
                     result = container.quantities[slot];
                  } else {
                     result = 0;
                  }

                  intStack[target] = result;
                  continue;
               }
               if(opcode == 3303) {
                  intSp -= 2;
                  int containerId = intStack[intSp];
                  int itemId = intStack[intSp + 1];
                  int target = intSp++;
                  Minimap container = (Minimap)Minimap.containers.get(containerId);
                  int result;
                  if(container == null) {
                     result = 0;
                  } else if(itemId == -1) {
                     result = 0;
                  } else {
                     // Sums the quantity in every slot holding the item: slots of 5 and 3 push 8.
                     // An unknown container or item -1 gives 0.
                     int total = 0;

                     for(int k = 0; k < container.quantities.length; ++k) {
                        if(container.ids[k] == itemId) {
                           total += container.quantities[k];
                        }
                     }

                     result = total;
                  }

                  intStack[target] = result;
                  continue;
               }
               if(opcode == 3304) {
                  int inventoryId = intStack[--intSp];
                  int target = intSp++;
                  // Definitions are cached by inventory id; a miss reads file id of group 5 from
                  // the archive.
                  RegionLoader cached = (RegionLoader)RegionLoader.cache.get(inventoryId);
                  RegionLoader definition;
                  if(cached != null) {
                     definition = cached;
                  } else {
                     byte[] data = RegionLoader.archive.getFile(5, inventoryId, 2031937891);
                     RegionLoader loaded = new RegionLoader();
                     // Missing data still yields an empty definition that is cached, so the
                     // archive is not read again for that id.
                     if(data != null) {
                        loaded.decodeWith(new PacketBuffer(data), (short) -12633);
                     }

                     RegionLoader.cache.put(loaded, inventoryId);
                     definition = loaded;
                  }

                  intStack[target] = definition.count * -1552172205;
                  continue;
               }
               if(opcode == 3305) {
                  // The three stat getters pop an index and push from currentStats, boostedStats
                  // or skillExperience; an index beyond the array throws and is reported.
                  int stat = intStack[--intSp];
                  intStack[intSp++] = client.currentStats[stat];
                  continue;
               }
               if(opcode == 3306) {
                  int stat = intStack[--intSp];
                  intStack[intSp++] = client.boostedStats[stat];
                  continue;
               }
               if(opcode == 3307) {
                  int stat = intStack[--intSp];
                  intStack[intSp++] = client.skillExperience[stat];
                  continue;
               }
               if(opcode == 3308) {
                  int plane = MarkupUtil.plane * -991355777;
                  // Fine screen coordinates are shifted right by 7, dividing by 128, before the
                  // base offsets are added.
                  int x = (GameState.localPlayer.screenX * 807193677 >> 7) + Overlay.offsetX * -1462679003;
                  int y = MiscUtil.cachedPhase * 1016146699 + (GameState.localPlayer.screenY * -250654589 >> 7);
                  // Plane goes in bits 28 and up, x in bits 14 to 27, y in bits 0 to 13: plane 1,
                  // x 3200, y 3200 give 268435456 + 52428800 + 3200 = 320867456.
                  intStack[intSp++] = (plane << 28) + (x << 14) + y;
                  continue;
               }
               if(opcode == 3309) {
                  int packed = intStack[--intSp];
                  // From 320867456, >> 14 gives 19584 and & 0x3fff leaves x = 3200.
                  intStack[intSp++] = packed >> 14 & 0x3fff;
                  continue;
               }
               if(opcode == 3310) {
                  int packed = intStack[--intSp];
                  // From 320867456, >> 28 gives the plane, 1.
                  intStack[intSp++] = packed >> 28;
                  continue;
               }
               if(opcode == 3311) {
                  int packed = intStack[--intSp];
                  // From 320867456, the low 14 bits give y = 3200.
                  intStack[intSp++] = packed & 0x3fff;
                  continue;
               }
               if(opcode == 3312) {
                  intStack[intSp++] = client.lowMemory?1:0;
                  continue;
               }
               if(opcode == 3313) {
                  intSp -= 2;
                  // 3313 to 3315 repeat the item lookups with 32768 added to the container id.
                  int containerId = intStack[intSp] + 32768;
                  int slot = intStack[intSp + 1];
                  intStack[intSp++] = ItemLookup.itemAt(containerId, slot, -1297087936);
                  continue;
               }
               if(opcode == 3314) {
                  intSp -= 2;
                  int containerId = 32768 + intStack[intSp];
                  int slot = intStack[intSp + 1];
                  intStack[intSp++] = GameConstants.paramValue(containerId, slot, 1156848544);
                  continue;
               }
               if(opcode == 3315) {
                  intSp -= 2;
                  int containerId = intStack[intSp] + 32768;
                  int itemId = intStack[intSp + 1];
                  int target = intSp++;
                  Minimap container = (Minimap)Minimap.containers.get(containerId);
                  int result;
                  if(container == null) {
                     result = 0;
                  } else if(itemId == -1) {
                     result = 0;
                  } else {
                     int total = 0;

                     for(int k = 0; k < container.quantities.length; ++k) {
                        if(container.ids[k] == itemId) {
                           total += container.quantities[k];
                        }
                     }

                     result = total;
                  }

                  intStack[target] = result;
                  continue;
               }
               if(opcode == 3316) {
                  // magicCount below 2 is reported as 0.
                  if(client.magicCount * 1055099163 >= 2) {
                     intStack[intSp++] = client.magicCount * 1055099163;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 3317) {
                  intStack[intSp++] = client.qValue * -896243293;
                  continue;
               }
               if(opcode == 3318) {
                  intStack[intSp++] = client.worldId * 187280449;
                  continue;
               }
               if(opcode == 3321) {
                  intStack[intSp++] = client.jgValue * 1708023801;
                  continue;
               }
               if(opcode == 3322) {
                  intStack[intSp++] = client.cycleCounter2 * 253244699;
                  continue;
               }
               if(opcode == 3323) {
                  if(client.enabledFlag) {
                     intStack[intSp++] = 1;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
            } else if(opcode < 3500) {
               if(opcode == 3400) {
                  intSp -= 2;
                  int defId = intStack[intSp];
                  int key = intStack[intSp + 1];
                  // Pushes the string stored for the key, or the definition's label when no key
                  // matches.
                  ObjectDefinition4 spriteDef = KitDefinition.getSpriteDefinition(defId, (byte) 3);
                  if(spriteDef.separator != 's') {
                  }

                  for(int k = 0; k < spriteDef.count * 2053666373; ++k) {
                     if(spriteDef.keys[k] == key) {
                        stringStack[strSp++] = spriteDef.strings[k];
                        // Nulling spriteDef marks a match, so the label is pushed only when the
                        // loop found nothing.
                        spriteDef = null;
                        break;
                     }
                  }

                  if(spriteDef != null) {
                     stringStack[strSp++] = spriteDef.label;
                  }
                  continue;
               }
               if(opcode == 3408) {
                  intSp -= 4;
                  int expectedId = intStack[intSp];
                  int valueType = intStack[intSp + 1];
                  int defId = intStack[intSp + 2];
                  int key = intStack[intSp + 3];
                  ObjectDefinition4 spriteDef = KitDefinition.getSpriteDefinition(defId, (byte) -29);
                  // The lookup runs only when modelId equals the expected id and separator equals
                  // the value type; valueType 115 selects the string stack, anything else the int
                  // stack.
                  if(spriteDef.modelId * -342135073 == expectedId && spriteDef.separator == valueType) {
                     for(int k = 0; k < spriteDef.count * 2053666373; ++k) {
                        if(key == spriteDef.keys[k]) {
                           if(valueType == 115) {
                              stringStack[strSp++] = spriteDef.strings[k];
                           } else {
                              intStack[intSp++] = spriteDef.values[k];
                           }

                           spriteDef = null;
                           break;
                        }
                     }

                     // With no matching key the definition's default is pushed: label for strings,
                     // flags for integers.
                     if(spriteDef != null) {
                        if(valueType == 115) {
                           stringStack[strSp++] = spriteDef.label;
                           continue;
                        }

                        intStack[intSp++] = spriteDef.flags * -2124943005;
                     }
                     continue;
                  }

                  // A definition that fails the type check pushes "null" for strings or 0 for
                  // integers.
                  if(valueType == 115) {
                     stringStack[strSp++] = "null";
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
            } else if(opcode < 3700) {
               if(opcode == 3600) {
                  if(client.orValue * -170457999 == 0) {
                     // Pushes -2 in state 0, -1 in state 1, and the count otherwise.
                     intStack[intSp++] = -2;
                     continue;
                  }

                  if(client.orValue * -170457999 == 1) {
                     intStack[intSp++] = -1;
                     continue;
                  }

                  intStack[intSp++] = client.ignoreCount * -1907608035;
                  continue;
               }
               if(opcode == 3601) {
                  int index = intStack[--intSp];
                  // 3601 to 3603 answer only in state 2 with an index below ignoreCount, reading
                  // client.friends; otherwise "" or 0.
                  if(client.orValue * -170457999 == 2 && index < client.ignoreCount * -1907608035) {
                     stringStack[strSp++] = client.friends[index].name;
                     continue;
                  }

                  stringStack[strSp++] = "";
                  continue;
               }
               if(opcode == 3602) {
                  int index = intStack[--intSp];
                  if(client.orValue * -170457999 == 2 && index < client.ignoreCount * -1907608035) {
                     intStack[intSp++] = client.friends[index].world * 1583501771;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 3603) {
                  int index = intStack[--intSp];
                  if(client.orValue * -170457999 == 2 && index < client.ignoreCount * -1907608035) {
                     intStack[intSp++] = client.friends[index].rank * 1823459467;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 3604) {
                  // Pops a name and a rank and passes them to ChatState.setFriendRank.
                  ChatState.setFriendRank(stringStack[--strSp], intStack[--intSp], 1863422979);
                  continue;
               }
               if(opcode == 3605) {
                  // Adds a name after a chain of checks; each failure shows a message and sends
                  // nothing. A null name is skipped silently.
                  String name = stringStack[--strSp];
                  if(name == null) {
                     continue;
                  }

                  // Below 200 entries anyone may add; from 200 only with drawEntityOverlays equal
                  // to 1; at 400 nobody. So 250 entries is accepted only in that case.
                  if(client.ignoreCount * -1907608035 >= 200 && client.drawEntityOverlays * -2069102197 != 1 || client.ignoreCount * -1907608035 >= 400) {
                     SequencePlayer.sendChatMessage(0, "", MapRegion.PREFIX_02, -1076585349);
                     continue;
                  }

                  // Comparison uses ByteArrays.normalize; a name that normalizes to null is
                  // dropped silently.
                  String normalized = ByteArrays.normalize(name, client.activeMenu, 42917023);
                  if(normalized == null) {
                     continue;
                  }

                  // Each entry is checked by current and previous name; a match jumps to the next
                  // instruction through continue mainLoop, skipping the send.
                  for(int k = 0; k < client.ignoreCount * -1907608035; ++k) {
                     SceneLoader entry = client.friends[k];
                     String entryName = ByteArrays.normalize(entry.name, client.activeMenu, 1917408500);
                     if(entryName != null && entryName.equals(normalized)) {
                        SequencePlayer.sendChatMessage(0, "", name + MapRegion.PREFIX_03, -936381363);
                        continue mainLoop;
                     }

                     if(entry.previousName != null) {
                        String entryLabel = ByteArrays.normalize(entry.previousName, client.activeMenu, -604394296);
                        if(entryLabel != null && entryLabel.equals(normalized)) {
                           SequencePlayer.sendChatMessage(0, "", name + MapRegion.PREFIX_03, -1943865836);
                           continue mainLoop;
                        }
                     }
                  }

                  // The same check against client.ignores shows the other-list message built from
                  // PREFIX_04 and PREFIX_05.
                  for(int k = 0; k < client.friendCount * -466500839; ++k) {
                     ColorText entry = client.ignores[k];
                     String entryName = ByteArrays.normalize(entry.name, client.activeMenu, -1821413511);
                     if(entryName != null && entryName.equals(normalized)) {
                        SequencePlayer.sendChatMessage(0, "", MapRegion.PREFIX_04 + name + MapRegion.PREFIX_05, -482872062);
                        continue mainLoop;
                     }

                     if(entry.previousName != null) {
                        String entryLabel = ByteArrays.normalize(entry.previousName, client.activeMenu, 1659653047);
                        if(entryLabel != null && entryLabel.equals(normalized)) {
                           SequencePlayer.sendChatMessage(0, "", MapRegion.PREFIX_04 + name + MapRegion.PREFIX_05, -1371836322);
                           continue mainLoop;
                        }
                     }
                  }

                  // Refuses the local player's own name.
                  if(ByteArrays.normalize(GameState.localPlayer.name, client.activeMenu, -204897728).equals(normalized)) {
                     SequencePlayer.sendChatMessage(0, "", MapRegion.PREFIX_06, -952811307);
                     continue;
                  }

                  // Only a name that passed every check is sent, with its encoded size before it.
                  client.outBuffer.writeOpcode(81, -1710317388);
                  client.outBuffer.writeByteRaw(ByteBuffer.cstringSize(name), -16001765);
                  client.outBuffer.writeString(name, 1214705948);
                  continue;
               }
               if(opcode == 3606) {
                  // Removes the first entry matching the popped name and sends packet 101; with no
                  // match nothing is sent.
                  String name = stringStack[--strSp];
                  if(name == null) {
                     continue;
                  }

                  String normalized = ByteArrays.normalize(name, client.activeMenu, -1441414399);
                  if(normalized == null) {
                     continue;
                  }

                  for(int k = 0; k < client.ignoreCount * -1907608035; ++k) {
                     String entryName = client.friends[k].name;
                     String normalizedEntry = ByteArrays.normalize(entryName, client.activeMenu, 300431677);
                     boolean matches;
                     if(name != null && entryName != null) {
                        // Names match on their normalized forms unless either starts with '#', in
                        // which case the raw strings must be equal.
                        if(!name.startsWith("#") && !entryName.startsWith("#")) {
                           matches = normalized.equals(normalizedEntry);
                        } else {
                           matches = name.equals(entryName);
                        }
                     } else {
                        matches = false;
                     }

                     if(matches) {
                        // The count is adjusted before the shift loop, which runs up to the
                        // adjusted count and moves each later entry down one place over the
                        // removed one.
                        client.ignoreCount -= 1167211573;

                        for(int m = k; m < client.ignoreCount * -1907608035; ++m) {
                           client.friends[m] = client.friends[m + 1];
                        }

                        // Records when the list last changed, from clientTick.
                        client.eventTickC = client.clientTick * -595466367;
                        client.outBuffer.writeOpcode(101, -1710317388);
                        client.outBuffer.writeByteRaw(ByteBuffer.cstringSize(name), -1564555669);
                        client.outBuffer.writeString(name, 1214705948);
                        break;
                     }
                  }
                  continue;
               }
               if(opcode == 3607) {
                  // Hands the popped name to FriendActions.addFriendName with the flag false.
                  FriendActions.addFriendName(stringStack[--strSp], false, 219960806);
                  continue;
               }
               if(opcode == 3608) {
                  // Removes from client.ignores with the same matching rules, then sends packet
                  // 135.
                  String name = stringStack[--strSp];
                  if(name == null) {
                     continue;
                  }

                  String normalized = ByteArrays.normalize(name, client.activeMenu, -1789261734);
                  if(normalized == null) {
                     continue;
                  }

                  for(int k = 0; k < client.friendCount * -466500839; ++k) {
                     String entryName = client.ignores[k].name;
                     String normalizedEntry = ByteArrays.normalize(entryName, client.activeMenu, 212493290);
                     boolean matches;
                     if(name != null && entryName != null) {
                        if(!name.startsWith("#") && !entryName.startsWith("#")) {
                           matches = normalized.equals(normalizedEntry);
                        } else {
                           matches = name.equals(entryName);
                        }
                     } else {
                        matches = false;
                     }

                     if(matches) {
                        client.friendCount -= 166127913;

                        for(int m = k; m < client.friendCount * -466500839; ++m) {
                           client.ignores[m] = client.ignores[m + 1];
                        }

                        client.eventTickC = client.clientTick * -595466367;
                        client.outBuffer.writeOpcode(135, -1710317388);
                        client.outBuffer.writeByteRaw(ByteBuffer.cstringSize(name), -526170313);
                        client.outBuffer.writeString(name, 1214705948);
                        break;
                     }
                  }
                  continue;
               }
               if(opcode == 3609) {
                  String name = stringStack[--strSp];
                  // A name starting with either of the first two image tags loses its first seven
                  // characters before the lookup.
                  if(name.startsWith(MarkupUtil.imageTag(0)) || name.startsWith(MarkupUtil.imageTag(1))) {
                     name = name.substring(7);
                  }

                  intStack[intSp++] = SocketStream.isInList(name, (short) -20516)?1:0;
                  continue;
               }
               if(opcode == 3611) {
                  // Pushes the decoded lastChatText, or "" when it is null.
                  if(client.lastChatText != null) {
                     stringStack[strSp++] = StringUtils.decodeBase37(client.lastChatText, (byte) -122);
                     continue;
                  }

                  stringStack[strSp++] = "";
                  continue;
               }
               if(opcode == 3612) {
                  // Pushes the clan member count only while lastChatText is set, otherwise 0.
                  if(client.lastChatText != null) {
                     intStack[intSp++] = AudioChannel.clanMemberCount * -126983561;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 3613) {
                  int index = intStack[--intSp];
                  // 3613 to 3615 answer only while lastChatText is set and the index is below the
                  // member count; otherwise "" or 0.
                  if(client.lastChatText != null && index < AudioChannel.clanMemberCount * -126983561) {
                     stringStack[strSp++] = RegionLoader2.spawnTypes[index].name;
                     continue;
                  }

                  stringStack[strSp++] = "";
                  continue;
               }
               if(opcode == 3614) {
                  int index = intStack[--intSp];
                  if(client.lastChatText != null && index < AudioChannel.clanMemberCount * -126983561) {
                     intStack[intSp++] = RegionLoader2.spawnTypes[index].world * -1931977797;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 3615) {
                  int index = intStack[--intSp];
                  if(client.lastChatText != null && index < AudioChannel.clanMemberCount * -126983561) {
                     intStack[intSp++] = RegionLoader2.spawnTypes[index].rank;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 3616) {
                  intStack[intSp++] = BufferedRandomAccessFile.sharedMarker;
                  continue;
               }
               if(opcode == 3617) {
                  String name = stringStack[--strSp];
                  // The name is popped even when spawnTypes is null, but packet 175 goes out only
                  // when it is not.
                  if(RegionLoader2.spawnTypes == null) {
                     continue;
                  }

                  client.outBuffer.writeOpcode(175, -1710317388);
                  client.outBuffer.writeByteRaw(ByteBuffer.cstringSize(name), -1949519025);
                  client.outBuffer.writeString(name, 1214705948);
                  continue;
               }
               if(opcode == 3618) {
                  intStack[intSp++] = CollisionChecker.clanRank;
                  continue;
               }
               if(opcode == 3619) {
                  ObjectDefinition.sendNameRequest(stringStack[--strSp], 1452425487);
                  continue;
               }
               if(opcode == 3620) {
                  ForwardingWidget.sendHeartbeat((byte) -114);
                  continue;
               }
               if(opcode == 3621) {
                  // Pushes -1 in state 0, otherwise the friend count.
                  if(client.orValue * -170457999 == 0) {
                     intStack[intSp++] = -1;
                     continue;
                  }

                  intStack[intSp++] = client.friendCount * -466500839;
                  continue;
               }
               if(opcode == 3622) {
                  int index = intStack[--intSp];
                  // Answers only when the state is not 0 and the index is below friendCount;
                  // otherwise "".
                  if(client.orValue * -170457999 != 0 && index < client.friendCount * -466500839) {
                     stringStack[strSp++] = client.ignores[index].name;
                     continue;
                  }

                  stringStack[strSp++] = "";
                  continue;
               }
               if(opcode == 3623) {
                  String name = stringStack[--strSp];
                  if(name.startsWith(MarkupUtil.imageTag(0)) || name.startsWith(MarkupUtil.imageTag(1))) {
                     name = name.substring(7);
                  }

                  // Strips an image-tag prefix as in 3609, then pushes 1 when
                  // FriendActions.isNameInList finds the name.
                  intStack[intSp++] = FriendActions.isNameInList(name, 2117521525)?1:0;
                  continue;
               }
               if(opcode == 3624) {
                  int index = intStack[--intSp];
                  // Pushes 1 when the clan member at the index carries the local player's name,
                  // ignoring case.
                  if(RegionLoader2.spawnTypes != null && index < AudioChannel.clanMemberCount * -126983561 && RegionLoader2.spawnTypes[index].name.equalsIgnoreCase(GameState.localPlayer.name)) {
                     intStack[intSp++] = 1;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 3625) {
                  if(client.clanOwner != null) {
                     // Pushes the decoded clan owner, or "" when there is none.
                     stringStack[strSp++] = StringUtils.decodeBase37(client.clanOwner, (byte) -72);
                     continue;
                  }

                  stringStack[strSp++] = "";
                  continue;
               }
            } else if(opcode < 4100) {
               if(opcode == 4000) {
                  // Arithmetic pops two integers, the first pushed being the left operand: 10 then
                  // 3 gives 13, 7, 30, 3 and 1 for 4000 to 4003 and 4011.
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  intStack[intSp++] = a + b;
                  continue;
               }
               if(opcode == 4001) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  intStack[intSp++] = a - b;
                  continue;
               }
               if(opcode == 4002) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  intStack[intSp++] = a * b;
                  continue;
               }
               if(opcode == 4003) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  // Integer division truncates toward zero; dividing by 0 throws and the run is
                  // reported.
                  intStack[intSp++] = a / b;
                  continue;
               }
               if(opcode == 4004) {
                  int bound = intStack[--intSp];
                  // Gives 0 to bound - 1; 4005 includes bound itself.
                  intStack[intSp++] = (int)(Math.random() * (double)bound);
                  continue;
               }
               if(opcode == 4005) {
                  int bound = intStack[--intSp];
                  intStack[intSp++] = (int)(Math.random() * (double)(bound + 1));
                  continue;
               }
               if(opcode == 4006) {
                  intSp -= 5;
                  int startValue = intStack[intSp];
                  int endValue = intStack[intSp + 1];
                  int startPos = intStack[intSp + 2];
                  int endPos = intStack[intSp + 3];
                  int pos = intStack[intSp + 4];
                  // Linear interpolation: values 0 to 100 over positions 10 to 20, at 15, give 0 +
                  // 5 * 100 / 10 = 50. Equal start and end positions divide by zero.
                  intStack[intSp++] = startValue + (pos - startPos) * (endValue - startValue) / (endPos - startPos);
                  continue;
               }
               if(opcode == 4007) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  // Adds a percentage: 200 and 15 give 200 * 15 / 100 + 200 = 230, with the
                  // division truncating.
                  intStack[intSp++] = a * b / 100 + a;
                  continue;
               }
               if(opcode == 4008) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  // Sets a bit: 9 with bit 2 gives 13.
                  intStack[intSp++] = a | 1 << b;
                  continue;
               }
               if(opcode == 4009) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  // -1 - (1 << b) has every bit set except b, so 13 with bit 2 gives 9.
                  intStack[intSp++] = a & -1 - (1 << b);
                  continue;
               }
               if(opcode == 4010) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  // Pushes 1 when bit b is set: 13 and 2 give 1, 9 and 2 give 0.
                  intStack[intSp++] = (a & 1 << b) != 0?1:0;
                  continue;
               }
               if(opcode == 4011) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  // The remainder keeps the dividend's sign: -7 and 3 give -1.
                  intStack[intSp++] = a % b;
                  continue;
               }
               if(opcode == 4012) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  // A base of 0 pushes 0 even with exponent 0; negative exponents truncate, so 2
                  // and -1 give 0.
                  if(a == 0) {
                     intStack[intSp++] = 0;
                     continue;
                  }

                  intStack[intSp++] = (int)Math.pow((double)a, (double)b);
                  continue;
               }
               if(opcode == 4013) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  // A base of 0 pushes 0 and a degree of 0 pushes Integer.MAX_VALUE. The cast
                  // truncates, so a root that lands just under a whole number drops to the integer
                  // below.
                  if(a == 0) {
                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(b == 0) {
                     intStack[intSp++] = Integer.MAX_VALUE;
                     continue;
                  }

                  intStack[intSp++] = (int)Math.pow((double)a, 1.0D / (double)b);
                  continue;
               }
               if(opcode == 4014) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  intStack[intSp++] = a & b;
                  continue;
               }
               if(opcode == 4015) {
                  intSp -= 2;
                  int a = intStack[intSp];
                  int b = intStack[intSp + 1];
                  intStack[intSp++] = a | b;
                  continue;
               }
            } else if(opcode < 4200) {
               if(opcode == 4100) {
                  // The string comes from the string stack and the integer from the int stack; the
                  // integer is appended in decimal.
                  String text = stringStack[--strSp];
                  int value = intStack[--intSp];
                  stringStack[strSp++] = text + value;
                  continue;
               }
               if(opcode == 4101) {
                  strSp -= 2;
                  String first = stringStack[strSp];
                  String second = stringStack[strSp + 1];
                  stringStack[strSp++] = first + second;
                  continue;
               }
               if(opcode == 4102) {
                  String text = stringStack[--strSp];
                  int value = intStack[--intSp];
                  // Appends the value formatted by ClientSettings.formatSignedInt with the flag
                  // true.
                  stringStack[strSp++] = text + ClientSettings.formatSignedInt(value, true, 855223542);
                  continue;
               }
               if(opcode == 4103) {
                  String text = stringStack[--strSp];
                  stringStack[strSp++] = text.toLowerCase();
                  continue;
               }
               if(opcode == 4104) {
                  // The popped value is a day count offset by 11745 days and turned into
                  // milliseconds since the Unix epoch; the calendar reads day, month and year in
                  // the default time zone.
                  long millis = (11745L + intStack[--intSp]) * 86400000L;
                  calendar.setTime(new Date(millis));
                  int day = calendar.get(5);
                  int month = calendar.get(2);
                  int year = calendar.get(1);
                  // The result reads day-Mon-year, with no padding on the day.
                  stringStack[strSp++] = day + "-" + monthNames[month] + "-" + year;
                  continue;
               }
               if(opcode == 4105) {
                  strSp -= 2;
                  String first = stringStack[strSp];
                  String second = stringStack[strSp + 1];
                  // Keeps the first-pushed string unless the local player's appearance is female;
                  // a null appearance keeps the first.
                  if(GameState.localPlayer.appearance != null && GameState.localPlayer.appearance.female) {
                     stringStack[strSp++] = second;
                     continue;
                  }

                  stringStack[strSp++] = first;
                  continue;
               }
               if(opcode == 4106) {
                  int value = intStack[--intSp];
                  stringStack[strSp++] = Integer.toString(value);
                  continue;
               }
               if(opcode == 4107) {
                  strSp -= 2;
                  // Pops two strings and pushes AsyncRequestQueue.compare of their
                  // accent-insensitive comparison for client.language.
                  intStack[intSp++] = AsyncRequestQueue.compare(NameUtils.compareIgnoreCaseAccents(stringStack[strSp], stringStack[strSp + 1], client.language * 1623071355, -207316921), 128310173);
                  continue;
               }
               if(opcode == 4108) {
                  String text = stringStack[--strSp];
                  intSp -= 2;
                  int width = intStack[intSp];
                  int fontId = intStack[intSp + 1];
                  // The font is read from the archive and built anew each call; 4109 does the same
                  // for line counts.
                  byte[] data = client.fontArchive.getFile(fontId, 0, 1784282133);
                  ClippedRaster font = new ClippedRaster(data);
                  intStack[intSp++] = font.lineWidth(text, width);
                  continue;
               }
               if(opcode == 4109) {
                  String text = stringStack[--strSp];
                  intSp -= 2;
                  int width = intStack[intSp];
                  int fontId = intStack[intSp + 1];
                  byte[] data = client.fontArchive.getFile(fontId, 0, 1984461849);
                  ClippedRaster font = new ClippedRaster(data);
                  intStack[intSp++] = font.lineCount(text, width);
                  continue;
               }
               if(opcode == 4110) {
                  strSp -= 2;
                  String first = stringStack[strSp];
                  String second = stringStack[strSp + 1];
                  // Keeps the first-pushed string when the popped integer is 1, otherwise the
                  // second.
                  if(intStack[--intSp] == 1) {
                     stringStack[strSp++] = first;
                     continue;
                  }

                  stringStack[strSp++] = second;
                  continue;
               }
               if(opcode == 4111) {
                  String text = stringStack[--strSp];
                  stringStack[strSp++] = Lang.formatMessage(text);
                  continue;
               }
               if(opcode == 4112) {
                  String text = stringStack[--strSp];
                  int value = intStack[--intSp];
                  // The integer is cast to char, keeping its low 16 bits, and appended.
                  stringStack[strSp++] = text + (char)value;
                  continue;
               }
               if(opcode == 4113) {
                  int value = intStack[--intSp];
                  // 4113 to 4116 push 1 or 0 from a character test on the popped value cast to
                  // char.
                  intStack[intSp++] = ClientSettings.isValidChar((char)value, -107669384)?1:0;
                  continue;
               }
               if(opcode == 4114) {
                  int value = intStack[--intSp];
                  intStack[intSp++] = ByteStream.isAsciiLetterOrDigit((char)value, (short) 255)?1:0;
                  continue;
               }
               if(opcode == 4115) {
                  int value = intStack[--intSp];
                  intStack[intSp++] = LetterCheck.isLetter((char)value, 1074547140)?1:0;
                  continue;
               }
               if(opcode == 4116) {
                  int value = intStack[--intSp];
                  intStack[intSp++] = ParamTable.isDigit((char)value, (byte) -32)?1:0;
                  continue;
               }
               if(opcode == 4117) {
                  String text = stringStack[--strSp];
                  // A null string reports length 0 instead of throwing.
                  if(text != null) {
                     intStack[intSp++] = text.length();
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
               if(opcode == 4118) {
                  String text = stringStack[--strSp];
                  intSp -= 2;
                  int start = intStack[intSp];
                  int end = intStack[intSp + 1];
                  // Start and end follow String.substring; an invalid pair throws and the run is
                  // reported.
                  stringStack[strSp++] = text.substring(start, end);
                  continue;
               }
               if(opcode == 4119) {
                  // Strips <...> markup tags
                  String text = stringStack[--strSp];
                  StringBuilder builder = new StringBuilder(text.length());
                  boolean inTag = false;

                  // Characters from a '<' through the next '>' are dropped: "a<col=ff>b</col>"
                  // gives "ab". An unclosed '<' drops the rest, and a stray '>' is dropped too.
                  for(int k = 0; k < text.length(); ++k) {
                     char ch = text.charAt(k);
                     if(ch == '<') {
                        inTag = true;
                     } else if(ch == '>') {
                        inTag = false;
                     } else if(!inTag) {
                        builder.append(ch);
                     }
                  }

                  stringStack[strSp++] = builder.toString();
                  continue;
               }
               if(opcode == 4120) {
                  String text = stringStack[--strSp];
                  int ch = intStack[--intSp];
                  // Pushes the first index of the character, or -1 when it is absent.
                  intStack[intSp++] = text.indexOf(ch);
                  continue;
               }
            } else if(opcode < 4300) {
               if(opcode == 4200) {
                  int itemId = intStack[--intSp];
                  // Pushes the name from the item definition for the popped id.
                  stringStack[strSp++] = ItemDefs.get(itemId, (byte) -32).name;
                  continue;
               }
               if(opcode == 4201) {
                  intSp -= 2;
                  int itemId = intStack[intSp];
                  int option = intStack[intSp + 1];
                  FontHolder item = ItemDefs.get(itemId, (byte) 41);
                  // Action numbers run 1 to 5; anything else or a null action pushes "". 4202 does
                  // the same for inventoryActions.
                  if(option >= 1 && option <= 5 && item.groundActions[option - 1] != null) {
                     stringStack[strSp++] = item.groundActions[option - 1];
                     continue;
                  }

                  stringStack[strSp++] = "";
                  continue;
               }
               if(opcode == 4202) {
                  intSp -= 2;
                  int itemId = intStack[intSp];
                  int option = intStack[intSp + 1];
                  FontHolder item = ItemDefs.get(itemId, (byte) -16);
                  if(option >= 1 && option <= 5 && item.inventoryActions[option - 1] != null) {
                     stringStack[strSp++] = item.inventoryActions[option - 1];
                     continue;
                  }

                  stringStack[strSp++] = "";
                  continue;
               }
               if(opcode == 4203) {
                  int itemId = intStack[--intSp];
                  intStack[intSp++] = ItemDefs.get(itemId, (byte) 58).value * 654485315;
                  continue;
               }
               if(opcode == 4204) {
                  int itemId = intStack[--intSp];
                  intStack[intSp++] = ItemDefs.get(itemId, (byte) -32).stackable * 1491869855 == 1?1:0;
                  continue;
               }
               if(opcode == 4205) {
                  int itemId = intStack[--intSp];
                  FontHolder item = ItemDefs.get(itemId, (byte) 9);
                  // Pushes noteId when noteTemplate is -1 and noteId is not negative; otherwise
                  // the id is returned unchanged.
                  if(item.noteTemplate * -1664786729 == -1 && item.noteId * 1554965355 >= 0) {
                     intStack[intSp++] = item.noteId * 1554965355;
                     continue;
                  }

                  intStack[intSp++] = itemId;
                  continue;
               }
               if(opcode == 4206) {
                  int itemId = intStack[--intSp];
                  FontHolder item = ItemDefs.get(itemId, (byte) 40);
                  // The reverse test: noteId is pushed only when both noteTemplate and noteId are
                  // non-negative.
                  if(item.noteTemplate * -1664786729 >= 0 && item.noteId * 1554965355 >= 0) {
                     intStack[intSp++] = item.noteId * 1554965355;
                     continue;
                  }

                  intStack[intSp++] = itemId;
                  continue;
               }
               if(opcode == 4207) {
                  int itemId = intStack[--intSp];
                  intStack[intSp++] = ItemDefs.get(itemId, (byte) -37).members?1:0;
                  continue;
               }
            } else if(opcode < 5100) {
               if(opcode == 5000) {
                  intStack[intSp++] = client.publicChatMode * -432157873;
                  continue;
               }
               if(opcode == 5001) {
                  // Pops the public, private and trade settings in push order, then sends all
                  // three in packet 2.
                  intSp -= 3;
                  client.publicChatMode = intStack[intSp] * 699952047;
                  Minimap.privateChatMode = SocketStream.findByCode(intStack[intSp + 1], 241935881);
                  // An unknown mode falls back to ChatModes.defaultMode, so the index written below
                  // always comes from a real entry.
                  if(Minimap.privateChatMode == null) {
                     Minimap.privateChatMode = ChatModes.defaultMode;
                  }

                  // The third value is stored in client.currentNode, which 5016 pushes back.
                  client.currentNode = intStack[intSp + 2] * -1294682837;
                  client.outBuffer.writeOpcode(2, -1710317388);
                  client.outBuffer.writeByteRaw(client.publicChatMode * -432157873, 301500090);
                  client.outBuffer.writeByteRaw(Minimap.privateChatMode.id * 380988303, 1470870049);
                  client.outBuffer.writeByteRaw(client.currentNode * 814113155, 1186352814);
                  continue;
               }
               if(opcode == 5002) {
                  String name = stringStack[--strSp];
                  intSp -= 2;
                  int reason = intStack[intSp];
                  int mute = intStack[intSp + 1];
                  client.outBuffer.writeOpcode(230, -1710317388);
                  // The size byte covers the encoded name plus the two bytes that follow it; the
                  // reason goes out less one.
                  client.outBuffer.writeByteRaw(ByteBuffer.cstringSize(name) + 2, -470876041);
                  client.outBuffer.writeString(name, 1214705948);
                  client.outBuffer.writeByteRaw(reason - 1, -1894335577);
                  client.outBuffer.writeByteRaw(mute, -1264054924);
                  continue;
               }
               if(opcode == 5003) {
                  int index = intStack[--intSp];
                  String text = null;
                  // Only indices below 100 are read; empty entries push "".
                  if(index < 100) {
                     text = client.messageTexts[index];
                  }

                  if(text == null) {
                     text = "";
                  }

                  stringStack[strSp++] = text;
                  continue;
               }
               if(opcode == 5004) {
                  int index = intStack[--intSp];
                  int id = -1;
                  // The type is pushed only when text exists at that index, otherwise -1.
                  if(index < 100 && client.messageTexts[index] != null) {
                     id = client.messageTypes[index];
                  }

                  intStack[intSp++] = id;
                  continue;
               }
               if(opcode == 5005) {
                  // Pushes -1 before any private mode is set, otherwise the mode's id.
                  if(Minimap.privateChatMode == null) {
                     intStack[intSp++] = -1;
                     continue;
                  }

                  intStack[intSp++] = Minimap.privateChatMode.id * 380988303;
                  continue;
               }
               if(opcode == 5008) {
                  String text = stringStack[--strSp];
                  // Text starting with :: is a command: some run locally first, then every command
                  // goes to the server without the :: prefix.
                  if(text.startsWith("::")) {
                     if(text.equalsIgnoreCase("::toggleroof")) {
                        // Flips the roof preference, saves preferences and confirms the new state
                        // in a game message.
                        FileCache.preferences.enabledFlag = !FileCache.preferences.enabledFlag;
                        ConfigDefinition2.savePreferences(719770091);
                        if(FileCache.preferences.enabledFlag) {
                           SequencePlayer.sendChatMessage(0, "", "Roofs are now all hidden", -1951711228);
                        } else {
                           SequencePlayer.sendChatMessage(0, "", "Roofs will only be removed selectively", -427143794);
                        }
                     }

                     // The other local commands run only when magicCount is 2 or more.
                     if(client.magicCount * 1055099163 >= 2) {
                        if(text.equalsIgnoreCase("::gc")) {
                           System.gc();
                        }

                        if(text.equalsIgnoreCase("::clientdrop")) {
                           GameUtil.resetLogin((byte) -1);
                        }

                        if(text.equalsIgnoreCase("::fpson")) {
                           client.cameraDriftX = true;
                        }

                        if(text.equalsIgnoreCase("::fpsoff")) {
                           client.cameraDriftX = false;
                        }

                        // Clears flags from 1 to 102 in each direction on all four planes; index 0
                        // and those above 102 are left as they were.
                        if(text.equalsIgnoreCase("::noclip")) {
                           for(int plane = 0; plane < 4; ++plane) {
                              for(int x = 1; x < 103; ++x) {
                                 for(int y = 1; y < 103; ++y) {
                                    client.planeScenes[plane].flags[x][y] = 0;
                                 }
                              }
                           }
                        }

                        // The test exception is thrown only when serverMode passes the check; it
                        // is caught and reported below like any other failure.
                        if(text.equalsIgnoreCase("::errortest") && client.serverMode * 2089701277 == 2) {
                           throw new RuntimeException();
                        }
                     }

                     client.outBuffer.writeOpcode(119, -1710317388);
                     // The size byte is text length - 1, the text after :: plus one: ::gc sends 3
                     // and "gc".
                     client.outBuffer.writeByteRaw(text.length() - 1, -337264884);
                     client.outBuffer.writeString(text.substring(2), 1214705948);
                     continue;
                  }

                  // At most one colour prefix is removed, the first that matches; matching uses
                  // the lower-cased copy while the cut is made on the original text.
                  String lower = text.toLowerCase();
                  int color = 0;
                  if(lower.startsWith(MapRegion.PREFIX_07)) {
                     color = 0;
                     text = text.substring(MapRegion.PREFIX_07.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_08)) {
                     color = 1;
                     text = text.substring(MapRegion.PREFIX_08.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_09)) {
                     color = 2;
                     text = text.substring(MapRegion.PREFIX_09.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_10)) {
                     color = 3;
                     text = text.substring(MapRegion.PREFIX_10.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_11)) {
                     color = 4;
                     text = text.substring(MapRegion.PREFIX_11.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_12)) {
                     color = 5;
                     text = text.substring(MapRegion.PREFIX_12.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_13)) {
                     color = 6;
                     text = text.substring(MapRegion.PREFIX_13.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_14)) {
                     color = 7;
                     text = text.substring(MapRegion.PREFIX_14.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_15)) {
                     color = 8;
                     text = text.substring(MapRegion.PREFIX_15.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_16)) {
                     color = 9;
                     text = text.substring(MapRegion.PREFIX_16.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_17)) {
                     color = 10;
                     text = text.substring(MapRegion.PREFIX_17.length());
                  } else if(lower.startsWith(MapRegion.PREFIX_18)) {
                     color = 11;
                     text = text.substring(MapRegion.PREFIX_18.length());
                  } else if(client.language * 1623071355 != 0) {
                     if(lower.startsWith(MapRegion.PREFIX_19)) {
                        color = 0;
                        text = text.substring(MapRegion.PREFIX_19.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_20)) {
                        color = 1;
                        text = text.substring(MapRegion.PREFIX_20.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_21)) {
                        color = 2;
                        text = text.substring(MapRegion.PREFIX_21.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_22)) {
                        color = 3;
                        text = text.substring(MapRegion.PREFIX_22.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_23)) {
                        color = 4;
                        text = text.substring(MapRegion.PREFIX_23.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_24)) {
                        color = 5;
                        text = text.substring(MapRegion.PREFIX_24.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_25)) {
                        color = 6;
                        text = text.substring(MapRegion.PREFIX_25.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_26)) {
                        color = 7;
                        text = text.substring(MapRegion.PREFIX_26.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_27)) {
                        color = 8;
                        text = text.substring(MapRegion.PREFIX_27.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_28)) {
                        color = 9;
                        text = text.substring(MapRegion.PREFIX_28.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_29)) {
                        color = 10;
                        text = text.substring(MapRegion.PREFIX_29.length());
                     } else if(lower.startsWith(MapRegion.PREFIX_30)) {
                        color = 11;
                        text = text.substring(MapRegion.PREFIX_30.length());
                     }
                  }

                  // Effect prefixes are matched on the remaining text with the same lower-case and
                  // alternate rules; 0 means no effect.
                  String lowerRest = text.toLowerCase();
                  int effect = 0;
                  if(lowerRest.startsWith(MapRegion.PREFIX_31)) {
                     effect = 1;
                     text = text.substring(MapRegion.PREFIX_31.length());
                  } else if(lowerRest.startsWith(MapRegion.PREFIX_32)) {
                     effect = 2;
                     text = text.substring(MapRegion.PREFIX_32.length());
                  } else if(lowerRest.startsWith(MapRegion.PREFIX_33)) {
                     effect = 3;
                     text = text.substring(MapRegion.PREFIX_33.length());
                  } else if(lowerRest.startsWith(MapRegion.PREFIX_34)) {
                     effect = 4;
                     text = text.substring(MapRegion.PREFIX_34.length());
                  } else if(lowerRest.startsWith(MapRegion.PREFIX_35)) {
                     effect = 5;
                     text = text.substring(MapRegion.PREFIX_35.length());
                  } else if(client.language * 1623071355 != 0) {
                     if(lowerRest.startsWith(MapRegion.PREFIX_36)) {
                        effect = 1;
                        text = text.substring(MapRegion.PREFIX_36.length());
                     } else if(lowerRest.startsWith(MapRegion.PREFIX_37)) {
                        effect = 2;
                        text = text.substring(MapRegion.PREFIX_37.length());
                     } else if(lowerRest.startsWith(MapRegion.PREFIX_38)) {
                        effect = 3;
                        text = text.substring(MapRegion.PREFIX_38.length());
                     } else if(lowerRest.startsWith(MapRegion.PREFIX_39)) {
                        effect = 4;
                        text = text.substring(MapRegion.PREFIX_39.length());
                     } else if(lowerRest.startsWith(MapRegion.PREFIX_40)) {
                        effect = 5;
                        text = text.substring(MapRegion.PREFIX_40.length());
                     }
                  }

                  client.outBuffer.writeOpcode(184, -1710317388);
                  // A zero byte goes out first and start marks the position after it, so the count
                  // below covers colour, effect and text.
                  client.outBuffer.writeByteRaw(0, 1072227735);
                  int start = client.outBuffer.position * -893670275;
                  client.outBuffer.writeByteRaw(color, 221607786);
                  client.outBuffer.writeByteRaw(effect, -1892709490);
                  PacketBuffer buffer = client.outBuffer;
                  int textStart = buffer.position * -893670275;
                  // The text is encoded, its encoded length written, then compressed into
                  // buffer.data at the current position, and the position is moved past the
                  // result.
                  byte[] encoded = Actor.encode(text, (byte) 6);
                  buffer.writeSmartChecked2(encoded.length, 1804635097);
                  buffer.position += PacketStrings.decrypter.compress(encoded, 0, encoded.length, buffer.data, buffer.position * -893670275, -225943749) * 1799630037;
                  // The number of bytes written since start is passed to writeByteSubtract once
                  // the packet body is complete.
                  client.outBuffer.writeByteSubtract(client.outBuffer.position * -893670275 - start, (byte) -65);
                  continue;
               }
               if(opcode == 5009) {
                  strSp -= 2;
                  String recipient = stringStack[strSp];
                  String message = stringStack[strSp + 1];
                  // Private message: a zero short first, then recipient and compressed text, with
                  // the byte count since start passed to writeShortAt.
                  client.outBuffer.writeOpcode(0, -1710317388);
                  client.outBuffer.writeShort(0, (byte) 53);
                  int start = client.outBuffer.position * -893670275;
                  client.outBuffer.writeString(recipient, 1214705948);
                  PacketBuffer buffer = client.outBuffer;
                  int textStart = buffer.position * -893670275;
                  byte[] encoded = Actor.encode(message, (byte) -80);
                  buffer.writeSmartChecked2(encoded.length, 1804635097);
                  buffer.position += PacketStrings.decrypter.compress(encoded, 0, encoded.length, buffer.data, buffer.position * -893670275, -225943749) * 1799630037;
                  client.outBuffer.writeShortAt(client.outBuffer.position * -893670275 - start, -1743603504);
                  continue;
               }
               if(opcode == 5010) {
                  int index = intStack[--intSp];
                  String text = null;
                  if(index < 100) {
                     // 5010 and 5011 read senders and prefixes at indices below 100, pushing ""
                     // for empty entries.
                     text = client.messageSenders[index];
                  }

                  if(text == null) {
                     text = "";
                  }

                  stringStack[strSp++] = text;
                  continue;
               }
               if(opcode == 5011) {
                  int index = intStack[--intSp];
                  String text = null;
                  if(index < 100) {
                     text = client.messagePrefixes[index];
                  }

                  if(text == null) {
                     text = "";
                  }

                  stringStack[strSp++] = text;
                  continue;
               }
               if(opcode == 5015) {
                  String playerName;
                  // Pushes the local player's name, or "" when there is no player or name yet.
                  if(GameState.localPlayer != null && GameState.localPlayer.name != null) {
                     playerName = GameState.localPlayer.name;
                  } else {
                     playerName = "";
                  }

                  stringStack[strSp++] = playerName;
                  continue;
               }
               if(opcode == 5016) {
                  // Pushes the third setting stored by 5001.
                  intStack[intSp++] = client.currentNode * 814113155;
                  continue;
               }
               if(opcode == 5017) {
                  intStack[intSp++] = client.chatSetting * 894323091;
                  continue;
               }
            }

            // Reached by any opcode no branch handled; the exception goes to the report below.
            throw new IllegalStateException();
         }
      } catch (Exception e) {
         // Lists the running script id, then each saved caller from the most recent back, then the
         // last opcode fetched, separated by spaces.
         StringBuilder sb = new StringBuilder(30);
         sb.append("").append(def.scriptId).append(" ");

         for(int depth = frameDepth * 1443791195 - 1; depth >= 0; --depth) {
            sb.append("").append(frameStack[depth].listener.scriptId).append(" ");
         }

         sb.append("").append(opcode);
         // Reported exceptions stay inside executeScript; the caller sees an ordinary return.
         WrappedException.reportError(sb.toString(), e);
      }
   }

   /**
    * -1 means no group. Invalid groups are skipped. A script is run for each component with a
    * loadListener list, with that component as the script's endNode.
    */
   static void runLoadHandlers(int groupId) {
      // The event for each component leaves its slots as the component's loadListener array and
      // sets endNode, so under executeScript's rules the endNode placeholders resolve to that
      // component.
      if(groupId == -1) {
         return;
      }

      if(!ObjectDefinition5.loadDefinitions(groupId)) {
         return;
      }

      ObjectDefinition5[] components = ObjectDefinition5.instances[groupId];

      for(int i = 0; i < components.length; ++i) {
         ObjectDefinition5 component = components[i];
         if(component.loadListener != null) {
            NameUtils script = new NameUtils();
            script.endNode = component;
            script.slots = component.loadListener;
            Overlay.run(script, -2112561531);
         }
      }

   }

   /**
    * Runs the loadListener of each component in a loaded group through Overlay.run; -1 and groups
    * that fail to load do nothing.
    */
   static void runUpdateHandlers(int groupId) {
      if(groupId == -1) {
         return;
      }

      if(!ObjectDefinition5.loadDefinitions(groupId)) {
         return;
      }

      ObjectDefinition5[] components = ObjectDefinition5.instances[groupId];

      for(int i = 0; i < components.length; ++i) {
         ObjectDefinition5 component = components[i];
         if(component.loadListener != null) {
            // A fresh event per component, with endNode set to the component and slots taken from
            // its loadListener.
            NameUtils script = new NameUtils();
            script.endNode = component;
            script.slots = component.loadListener;
            Overlay.run(script, -1894354796);
         }
      }

   }

   /**
    * Same loop over a loaded group's components with a loadListener, passing each event to
    * Overlay.run; -1 and unloadable groups are skipped.
    */
   static void runCloseHandlers(int groupId) {
      if(groupId == -1) {
         return;
      }

      if(!ObjectDefinition5.loadDefinitions(groupId)) {
         return;
      }

      ObjectDefinition5[] components = ObjectDefinition5.instances[groupId];

      for(int i = 0; i < components.length; ++i) {
         ObjectDefinition5 component = components[i];
         if(component.loadListener != null) {
            NameUtils script = new NameUtils();
            script.endNode = component;
            script.slots = component.loadListener;
            Overlay.run(script, -2110804509);
         }
      }

   }

   /**
    * With the group loaded, its instances go to GzipInflater.processNodes with -1. Otherwise it
    * throws only when check is at or above the threshold, and else returns doing nothing.
    */
   static final void openWidget(final int id, final int check) {
      if(!ObjectDefinition5.loadDefinitions(id)) {
         if(check >= -1349519755) {
            throw new IllegalStateException();
         }
      } else {
         GzipInflater.processNodes(ObjectDefinition5.instances[id], -1, 1961435253);
      }
   }

   /**
    * Unlinks the container stored under id in Minimap.containers; an unknown id does nothing.
    */
   static void removeInventory(int id, int check) {
      Minimap container = (Minimap)Minimap.containers.get(id);
      if(container == null) {
         return;
      }

      container.unlink();
   }
}
