/*
 * Runs one compiled client script on a stack machine and reports any failure. execute loads the
 * script named by the first slot of the event state and copies the remaining slots into integer
 * and string locals. It then fetches instructions one at a time, using an integer stack, a string
 * stack, five shared integer arrays and a stack of saved caller frames. Each opcode pushes, pops,
 * branches, calls or returns, changes a widget or client state, or writes an outgoing packet. All
 * of this state lives in static fields, so only one script can run at a time. Any exception ends
 * the run with a report listing the failing script, its callers and the last opcode.
 */
import java.util.Calendar;
import java.util.Date;

public class ScriptInterpreter {
   /**
    * Current length of each of the five script arrays; opcode 44 sets it, and the get and set
    * opcodes bounds-check indexes against it rather than against the 5000-slot backing rows.
    */
   static int arrayLengths[] = new int[5];

   /**
    * Backing storage for the five script arrays. Each row has 5000 slots, which is why opcode 44
    * rejects any length above 5000.
    */
   static int intArrays[][] = new int[5][5000];

   /**
    * Shared integer operand stack; intSp in execute points one past its top. It is not cleared
    * between runs, so only the slots below intSp are meaningful.
    */
   static int intStack[] = new int[1000];

   /**
    * Count of saved caller frames. execute resets it at entry, a call raises it and a return
    * lowers it; a return at depth zero ends the run.
    */
   static int frameDepth;

   /**
    * Saved caller frames indexed by depth. A call stores the caller's script, program counter and
    * locals here, and a return reads them back.
    */
   static RegionLoader2 frameStack[];

   /**
    * Widget that widget opcodes address when the instruction operand is 1; otherwise they address
    * WidgetSelection.dotWidget. Opcodes 100 and 200 can replace it.
    */
   static ObjectDefinition5 activeWidget;

   /**
    * Integer locals of the frame now running. Script arguments fill the first entries, a call
    * swaps in a fresh array, and a return restores the caller's array.
    */
   static int opcodes[];

   static final int HASH_SEED = 286331153;

   static final int INSTRUCTION_LIMIT = 200000;

   /**
    * String locals of the frame now running, swapped on call and return together with opcodes.
    */
   static String stringLocals[];

   /**
    * Month labels indexed by the zero-based Calendar month, used when opcode 4104 formats a day
    * count as a date.
    */
   static String monthNames[];

   /**
    * Shared Calendar used by the date-formatting opcode; it keeps no state between uses beyond the
    * time set just before reading it.
    */
   static Calendar calendar;

   public static final int RESERVED = 88;

   /**
    * Shared string operand stack of 1000 entries; stringSp points one past its top. Opcodes that
    * push strings rely on the caller not overflowing it.
    */
   static String stringStack[] = new String[1000];

   /**
    * Runs the script whose id is in state.slots[0], to completion or failure. It returns normally
    * on a top-level return or when the script can't be loaded; other exits go to the error report
    * at the end.
    */
   static void execute(NameUtils state) {
      Object[] args = state.slots;
      // A missing script ends the call quietly, before any static state is touched.
      ConfigDefinition2 script = CollisionMap.loadDefinition(((Integer)args[0]).intValue(), 308785297);
      if(script == null) {
         return;
      }

      // Both stack pointers start at zero for each run, so values left on the shared stacks by an
      // earlier run are ignored.
      int intSp = 0;
      int stringSp = 0;
      // pc starts at -1 because each step increments it before fetching, so the first instruction
      // run is index 0.
      int pc = -1;
      int[] instructions = script.opcodes;
      int[] operands = script.operands;
      int opcode = -1;
      // Clears the frame count so the return opcode and the error report see no callers left from
      // an earlier run.
      frameDepth = 0;
      Exception error;
      // Leaving this block with break run skips normal completion and goes to the error report
      // after it, with error holding the cause.
      run: {
         int steps;
         try {
            // Fresh local arrays are allocated per run, sized from fields of the loaded script,
            // before the arguments are copied into them.
            opcodes = new int[script.offsetX * 673241725];
            int intLocalIndex = 0;
            stringLocals = new String[script.flagsB * 673008148];
            int stringLocalIndex = 0;

            // Slot 0 is the script id, so arguments start at 1. Integers fill integer locals and
            // strings fill string locals, each in order of appearance. For example, slots {id, 5,
            // "a", 7} give integer locals {5, 7} and string locals {"a"}.
            for(int argIndex = 1; argIndex < args.length; ++argIndex) {
               if(args[argIndex] instanceof Integer) {
                  int value = (Integer)args[argIndex];
                  // Some fixed integer argument values are not literal numbers; each is replaced
                  // by a field of the event state, such as a counter or the hash of a node, before
                  // being stored.
                  if(value == -719754512) {
                     value = state.flags * 1904304764;
                  }

                  if(value == -2147483646) {
                     value = state.index * -275675137;
                  }

                  if(value == -2147483645) {
                     // A missing endNode or startNode gives -1 instead of a field read, so the
                     // script can test for an absent node.
                     value = state.endNode != null?state.endNode.hashSeed * 976778509:-1;
                  }

                  if(value == -140624243) {
                     value = state.count * 940126635;
                  }

                  if(value == -2147483643) {
                     value = state.endNode != null?state.endNode.keyHash * 534465469:-1;
                  }

                  if(value == -2147483642) {
                     value = state.startNode != null?state.startNode.hashSeed * 1345422427:-1;
                  }

                  if(value == -2147483641) {
                     value = state.startNode != null?state.startNode.keyHash * 534465469:-1;
                  }

                  if(value == -2147483640) {
                     value = state.startOffset * -64381835;
                  }

                  if(value == -2147483639) {
                     value = state.length * -1983675281;
                  }

                  // Only Integer and String slots are copied; a slot of any other type is skipped
                  // and fills no local.
                  opcodes[intLocalIndex++] = value;
               } else if(args[argIndex] instanceof String) {
                  String text = (String)args[argIndex];
                  // The argument string "event_opbase" is replaced by the event state's nameText,
                  // letting a script receive the text tied to the event.
                  if(text.equals("event_opbase")) {
                     text = state.nameText;
                  }

                  stringLocals[stringLocalIndex++] = text;
               }
            }

            // steps counts instructions executed in this run, across calls and returns.
            steps = 0;
         } catch (Exception e) {
            error = e;
            break run;
         }

         // Every handled opcode ends with continue dispatch, which returns here to fetch the next
         // instruction. break leaves the loop and reaches the error report.
         dispatch: while(true) {
            midRange: {
               returnOp: {
                  try {
                     while(true) {
                        if(++steps > -1430120000) {
                           throw new RuntimeException();
                        }

                        // The counter is advanced before the fetch, so a branch that adds k to pc
                        // moves execution to pc + k + 1.
                        ++pc;
                        opcode = instructions[pc];
                        if(opcode >= 1637176988) {
                           break midRange;
                        }

                        // Pushes the instruction's own operand as a constant.
                        if(opcode == 0) {
                           intStack[intSp++] = operands[pc];
                           continue;
                        }

                        // Pushes the value of the player variable whose index is the operand.
                        if(opcode == 1) {
                           int varIndex = operands[pc];
                           intStack[intSp++] = VarBits.dataB[varIndex];
                           continue;
                        }

                        // Pops the top value into the player variable at the operand index, then
                        // calls ObjectDefinition4.applyState for that index so whatever depends on
                        // the variable can react.
                        if(opcode == 2) {
                           int varIndex = operands[pc];
                           VarBits.dataB[varIndex] = intStack[--intSp];
                           ObjectDefinition4.applyState(varIndex, 879460283);
                           continue;
                        }

                        // Pushes the string operand stored for this instruction.
                        if(opcode == 3) {
                           stringStack[stringSp++] = script.stringOperands[pc];
                           continue;
                        }

                        // Unconditional relative jump. With pc 10 and operand 5, the next
                        // instruction run is 16.
                        if(opcode == 6) {
                           pc += operands[pc];
                           continue;
                        }

                        // Each two-operand comparison pops both values; intStack[intSp] is the
                        // first pushed (left) and intStack[intSp + 1] the second (right). This one
                        // branches when they differ.
                        if(opcode == 7) {
                           intSp -= 2;
                           if(intStack[intSp] != intStack[1 + intSp]) {
                              pc += operands[pc];
                           }
                           continue;
                        }

                        // Branches by the operand when the two popped values are equal.
                        if(opcode == 8) {
                           intSp -= 2;
                           if(intStack[1 + intSp] == intStack[intSp]) {
                              pc += operands[pc];
                           }
                           continue;
                        }

                        // Branches when the left value is less than the right. For example,
                        // pushing 3 then 7 takes the branch.
                        if(opcode == 9) {
                           intSp -= 2;
                           if(intStack[intSp] < intStack[intSp + 1]) {
                              pc += operands[pc];
                           }
                           continue;
                        }

                        // Any opcode other than the ones tried in this tight loop leaves it to be
                        // matched by the later groups, starting with the return check.
                        if(opcode != 10) {
                           break;
                        }

                        // Branches when the left value is greater than the right.
                        intSp -= 2;
                        if(intStack[intSp] > intStack[1 + intSp]) {
                           pc += operands[pc];
                        }
                     }

                     // Anything but opcode 21 (return) leaves this block for the next group of
                     // handlers.
                     if(opcode != 21) {
                        break returnOp;
                     }

                     // A return with no saved frames finishes the top-level script, and execute
                     // returns normally.
                     if(frameDepth * 1443791195 == 0) {
                        return;
                     }
                  } catch (Exception e) {
                     error = e;
                     break;
                  }

                  try {
                     // Pops the latest caller frame and restores its script, instruction arrays,
                     // program counter and locals. The saved pc pointed at the call, so execution
                     // resumes at the instruction after it.
                     RegionLoader2 frame = frameStack[(frameDepth += 416430381) * -2077926981];
                     script = frame.listener;
                     instructions = script.opcodes;
                     operands = script.operands;
                     pc = frame.seed * -502731887;
                     opcodes = frame.values;
                     stringLocals = frame.names;
                     continue;
                  } catch (Exception e) {
                     error = e;
                     break;
                  }
               }

               try {
                  // Pushes the value of the varbit whose id is the operand.
                  if(opcode == 25) {
                     int varbitId = operands[pc];
                     intStack[intSp++] = Entity.getVarbit(varbitId, (byte)-10);
                     continue;
                  }

                  // Pops a value and stores it into the varbit named by the operand.
                  if(opcode == 27) {
                     ClientVarSetter.setVarbit(operands[pc], intStack[--intSp], 1449850002);
                     continue;
                  }

                  // Branches when the left popped value is less than or equal to the right.
                  if(opcode == 1248764653) {
                     intSp -= 2;
                     if(intStack[intSp] <= intStack[intSp + 1]) {
                        pc += operands[pc];
                     }
                     continue;
                  }

                  // Branches when the left popped value is greater than or equal to the right.
                  if(opcode == 32) {
                     intSp -= 2;
                     if(intStack[intSp] >= intStack[1 + intSp]) {
                        pc += operands[pc];
                     }
                     continue;
                  }

                  // Pushes the integer local at the operand index.
                  if(opcode == 1144611155) {
                     intStack[intSp++] = opcodes[operands[pc]];
                     continue;
                  }

                  // Pops the top value into the integer local at the operand index.
                  if(opcode == -1944028513) {
                     opcodes[operands[pc]] = intStack[--intSp];
                     continue;
                  }

                  // Pushes the string local at the operand index.
                  if(opcode == 35) {
                     stringStack[stringSp++] = stringLocals[operands[pc]];
                     continue;
                  }

                  // Pops the top string into the string local at the operand index.
                  if(opcode == -1755075970) {
                     stringLocals[operands[pc]] = stringStack[--stringSp];
                     continue;
                  }

                  // Pops the number of strings given by the operand and pushes them joined. With
                  // "a", "b", "c" on top and operand 3, stringSp falls by 3, the range starting
                  // there is joined, and the one result is pushed.
                  if(opcode == 37) {
                     int joinCount = operands[pc];
                     stringSp -= joinCount;
                     String joined = ArchiveUtils.joinRange(stringStack, stringSp, joinCount, 1978087491);
                     stringStack[stringSp++] = joined;
                     continue;
                  }

                  // Discards the top integer.
                  if(opcode == 1864634888) {
                     --intSp;
                     continue;
                  }

                  // Discards the top string.
                  if(opcode == 39) {
                     --stringSp;
                     continue;
                  }

                  // Calls another script. Its arguments are the topmost values of both stacks, in
                  // push order, and become the callee's first locals.
                  if(opcode == 1832701369) {
                     ConfigDefinition2 callee = CollisionMap.loadDefinition(operands[pc], 1492291996);
                     int[] calleeInts = new int[callee.offsetX * -1952123146];
                     String[] calleeStrings = new String[callee.flagsB * 438807489];

                     // Copies the callee's integer arguments from the stack in their original
                     // order: the deepest of them becomes local 0.
                     for(int index = 0; index < callee.intArgumentCount * 22981575; ++index) {
                        calleeInts[index] = intStack[intSp - callee.intArgumentCount * -930757169 + index];
                     }

                     // Copies string arguments the same way, deepest first, into the callee's
                     // string locals.
                     for(int index = 0; index < callee.stringArgumentCount * -1154005852; ++index) {
                        calleeStrings[index] = stringStack[index + (stringSp - callee.stringArgumentCount * 427883936)];
                     }

                     // The arguments are popped only after copying, so the callee starts with them
                     // gone from the shared stacks.
                     intSp -= callee.intArgumentCount * 22981575;
                     stringSp -= callee.stringArgumentCount * 1796245323;
                     // The frame keeps the caller's script, pc and local arrays; the return opcode
                     // reads the same fields back.
                     RegionLoader2 frame = new RegionLoader2();
                     frame.listener = script;
                     frame.seed = pc * 2031826289;
                     frame.values = opcodes;
                     frame.names = stringLocals;
                     // The frame is stored before any of the running state switches to the callee,
                     // so the caller's values are not lost.
                     frameStack[(frameDepth -= 416430381) * 904621262 - 1] = frame;
                     script = callee;
                     instructions = script.opcodes;
                     operands = script.operands;
                     // Setting pc to -1 makes the next fetch start the callee at its first
                     // instruction.
                     pc = -1;
                     opcodes = calleeInts;
                     stringLocals = calleeStrings;
                     continue;
                  }

                  // Pushes the client-wide integer variable at the operand index.
                  if(opcode == -1010607604) {
                     intStack[intSp++] = client.varcInts[operands[pc]];
                     continue;
                  }

                  // Pops a value into the client-wide integer variable at the operand index.
                  if(opcode == 43) {
                     client.varcInts[operands[pc]] = intStack[--intSp];
                     continue;
                  }

                  // Declares a script array. The operand packs the array id in its high 16 bits
                  // and an element-type code in its low 16, and the length is popped. For example,
                  // operand 131177 is (2 << 16) | 105: array 2 with type 105, whose fill value is
                  // 0; other types fill with -1.
                  if(opcode == 44) {
                     int arrayId = operands[pc] >> 16;
                     int elementType = operands[pc] & 0xffff;
                     int length = intStack[--intSp];
                     // A length outside 0..5000 throws, since the backing row holds only 5000
                     // entries; the array is then left as it was.
                     if(length >= 0 && length <= 5000) {
                        arrayLengths[arrayId] = length;
                        int fill = -1;
                        if(elementType == 105) {
                           fill = 0;
                        }

                        for(int index = 0; index < length; ++index) {
                           intArrays[arrayId][index] = fill;
                        }
                        continue;
                     }

                     throw new RuntimeException();
                  }

                  // Pushes the element at a popped index of the array named by the operand.
                  // Indexes outside 0..length-1 of the declared length throw rather than reading
                  // stale slots.
                  if(opcode == 1048268659) {
                     int arrayId = operands[pc];
                     int index = intStack[--intSp];
                     if(index >= 0 && index < arrayLengths[arrayId]) {
                        intStack[intSp++] = intArrays[arrayId][index];
                        continue;
                     }

                     throw new RuntimeException();
                  }

                  // Pops an index and then a value pushed after it, and stores the value at that
                  // index; out-of-range indexes throw.
                  if(opcode == 46) {
                     int arrayId = operands[pc];
                     intSp -= 2;
                     int index = intStack[intSp];
                     if(index >= 0 && index < arrayLengths[arrayId]) {
                        intArrays[arrayId][index] = intStack[1 + intSp];
                        continue;
                     }

                     throw new RuntimeException();
                  }

                  // Pushes a client-wide string variable; an unset entry is pushed as the text
                  // "null" so later string operations get a non-null value.
                  if(opcode == -1796652271) {
                     String text = client.varcStrings[operands[pc]];
                     if(text == null) {
                        text = "null";
                     }

                     stringStack[stringSp++] = text;
                     continue;
                  }

                  // Pops the top string into the client-wide string variable at the operand index.
                  if(opcode == -137428642) {
                     client.varcStrings[operands[pc]] = stringStack[--stringSp];
                     continue;
                  }
               } catch (Exception e) {
                  error = e;
                  break;
               }
            }

            // From here on, an operand of 1 selects activeWidget and any other operand selects
            // WidgetSelection.dotWidget for opcodes that act on the current widget.
            try {
               int primary;
               if(operands[pc] == 1) {
                  primary = 1;
               } else {
                  primary = 0;
               }

               if(opcode < 1000) {
                  // Creates a child widget. Pops parent id, type and child index, in push order.
                  if(opcode == 100) {
                     intSp -= 3;
                     int parentId = intStack[intSp];
                     int type = intStack[1 + intSp];
                     int childIndex = intStack[2 + intSp];
                     // A type of 0 throws, so every created child has a nonzero type.
                     if(type == 0) {
                        throw new RuntimeException();
                     }

                     ObjectDefinition5 parent = ActorRegistry.getWidget(parentId, 259576545);
                     // A parent with no children gets an array just large enough for the requested
                     // index.
                     if(parent.childDefs == null) {
                        parent.childDefs = new ObjectDefinition5[childIndex + 1];
                     }

                     // Too small an array is replaced by one of length childIndex + 1, with the
                     // existing children copied over.
                     if(parent.childDefs.length <= childIndex) {
                        ObjectDefinition5[] grown = new ObjectDefinition5[1 + childIndex];

                        for(int index = 0; index < parent.childDefs.length; ++index) {
                           grown[index] = parent.childDefs[index];
                        }

                        parent.childDefs = grown;
                     }

                     // Children must be created in order: asking for index 3 while slot 2 is empty
                     // throws with the missing index, 2, as its message.
                     if(childIndex > 0 && parent.childDefs[childIndex - 1] == null) {
                        throw new RuntimeException("" + (childIndex - 1));
                     }

                     // The new child copies the parent's hashSeed, takes the child index as its
                     // key, and is marked with isNewFormat.
                     ObjectDefinition5 child = new ObjectDefinition5();
                     child.type = type * -1253066181;
                     child.rotation = (child.hashSeed = parent.hashSeed) * -1338806983;
                     child.keyHash = childIndex * -1262368875;
                     child.isNewFormat = true;
                     parent.childDefs[childIndex] = child;
                     // The new child becomes the current widget of the selected kind, so following
                     // setters in the script act on it.
                     if(primary != 0) {
                        activeWidget = child;
                     } else {
                        WidgetSelection.dotWidget = child;
                     }

                     // The parent is invalidated because its child list changed.
                     ArgValidator.invalidate(parent, (short)-16230);
                     continue;
                  }

                  // Deletes the current widget by clearing its slot in its parent's child array;
                  // the child array keeps its length.
                  if(opcode == -738876330) {
                     ObjectDefinition5 widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                     ObjectDefinition5 parent = ActorRegistry.getWidget(widget.hashSeed * 976778509, 22624082);
                     parent.childDefs[widget.keyHash * -570091131] = null;
                     ArgValidator.invalidate(parent, (short)-9599);
                     continue;
                  }

                  // Removes all children of the widget whose id is popped.
                  if(opcode == 102) {
                     ObjectDefinition5 widget = ActorRegistry.getWidget(intStack[--intSp], 1640448539);
                     widget.childDefs = null;
                     ArgValidator.invalidate(widget, (short)-4008);
                     continue;
                  }

                  // Pops a parent id and a child index and looks the widget up. It pushes 1 and
                  // selects the widget when found with an index other than -1, and pushes 0
                  // otherwise, leaving the selection unchanged.
                  if(opcode == 200) {
                     intSp -= 2;
                     int parentId = intStack[intSp];
                     int childIndex = intStack[1 + intSp];
                     ObjectDefinition5 widget = BufferedRandomAccessFile.lookupEntry(parentId, childIndex, (byte)-12);
                     if(widget != null && childIndex != -1) {
                        intStack[intSp++] = 1;
                        if(primary != 0) {
                           activeWidget = widget;
                           continue;
                        }

                        WidgetSelection.dotWidget = widget;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }
               } else if(opcode >= 1009141645 && opcode < -1529079303 || opcode >= 1333327123 && opcode < 613405060) {
                  ObjectDefinition5 widget;
                  // Opcodes of 2000 and above in these setter groups take their target widget id
                  // from the stack. Subtracting 1000 lets them share the handlers of the matching
                  // 1xxx opcodes, which act on the selected widget.
                  if(opcode >= 2000) {
                     opcode -= 1000;
                     widget = ActorRegistry.getWidget(intStack[--intSp], 636196669);
                  } else {
                     widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                  }

                  // Sets the widget's two offsets from two popped values, first pushed first.
                  if(opcode == 1000) {
                     intSp -= 2;
                     widget.offsetX = intStack[intSp] * 560177384;
                     widget.offsetY = intStack[intSp + 1] * -676634863;
                     ArgValidator.invalidate(widget, (short)-21885);
                     continue;
                  }

                  // Sets tileWidth and tileHeight from two popped values.
                  if(opcode == 1793142714) {
                     intSp -= 2;
                     widget.tileWidth = intStack[intSp] * -1908482771;
                     widget.tileHeight = intStack[intSp + 1] * -1080338655;
                     ArgValidator.invalidate(widget, (short)-2893);
                     continue;
                  }

                  // The widget is invalidated only when the flag actually changes, so repeated
                  // writes of the same value cost nothing.
                  if(opcode == 1003) {
                     boolean flag = intStack[--intSp] == 1;
                     if(flag != widget.isNewFlag) {
                        widget.isNewFlag = flag;
                        ArgValidator.invalidate(widget, (short)-30931);
                     }
                     continue;
                  }
               } else if(opcode >= 1100 && opcode < 1200 || opcode >= 2100 && opcode < 2200) {
                  ObjectDefinition5 widget;
                  if(opcode >= 2000) {
                     opcode -= 1000;
                     widget = ActorRegistry.getWidget(intStack[--intSp], 1264283548);
                  } else {
                     widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                  }

                  // Sets two values each clamped to a range. The first is capped at a limit
                  // derived from rotationX and tileWidth and then raised to at least 0; the second
                  // likewise uses animSeq and tileHeight. When a limit is negative the value ends
                  // at 0.
                  if(opcode == 1100) {
                     intSp -= 2;
                     widget.priority = intStack[intSp] * -428402223;
                     if(widget.priority * 1057480497 > widget.rotationX * 1346741707 - widget.tileWidth * -521897307) {
                        widget.priority = widget.rotationX * 1416729690 - widget.tileWidth * -1523484877;
                     }

                     if(widget.priority * 1057480497 < 0) {
                        widget.priority = 0;
                     }

                     widget.group = intStack[intSp + 1] * 573736119;
                     if(widget.group * 538679559 > widget.animSeq * -907131066 - widget.tileHeight * -1606020817) {
                        widget.group = widget.animSeq * 191418041 - widget.tileHeight * 1624002468;
                     }

                     if(widget.group * 538679559 < 0) {
                        widget.group = 0;
                     }

                     ArgValidator.invalidate(widget, (short)-19107);
                     continue;
                  }

                  if(opcode == 304794983) {
                     // Color and the other single-value setters below pop one integer, store it in
                     // one widget field and invalidate the widget.
                     widget.textColor = intStack[--intSp] * 1842593039;
                     ArgValidator.invalidate(widget, (short)-4378);
                     continue;
                  }

                  if(opcode == 1102) {
                     // Boolean setters treat only 1 as true; any other popped value, including 2,
                     // gives false.
                     widget.filled = intStack[--intSp] == 1;
                     ArgValidator.invalidate(widget, (short)-27113);
                     continue;
                  }

                  if(opcode == -1450050390) {
                     widget.opacity = intStack[--intSp] * -441978111;
                     ArgValidator.invalidate(widget, (short)18);
                     continue;
                  }

                  if(opcode == 1104) {
                     widget.lineWidth = intStack[--intSp] * -1867475151;
                     ArgValidator.invalidate(widget, (short)-28758);
                     continue;
                  }

                  if(opcode == 1105) {
                     widget.spriteId = intStack[--intSp] * -1318668299;
                     ArgValidator.invalidate(widget, (short)239);
                     continue;
                  }

                  if(opcode == 1106) {
                     widget.spriteAngle = intStack[--intSp] * -1645122502;
                     ArgValidator.invalidate(widget, (short)-14049);
                     continue;
                  }

                  if(opcode == 1107) {
                     widget.spriteTiling = intStack[--intSp] == 1;
                     ArgValidator.invalidate(widget, (short)-6529);
                     continue;
                  }

                  // Sets both the type field and the id field of the widget's texture or model, so
                  // the id is read under the new type.
                  if(opcode == 1108) {
                     widget.actionType = -264952939;
                     widget.textureId = intStack[--intSp] * 1070483233;
                     ArgValidator.invalidate(widget, (short)-28412);
                     continue;
                  }

                  // Sets six display fields at once from six popped values, deepest first.
                  if(opcode == 1180352331) {
                     intSp -= 6;
                     widget.wallTexture = intStack[intSp] * 1234520465;
                     widget.sizeMult = intStack[intSp + 1] * -163682617;
                     widget.shadowOffset = intStack[2 + intSp] * -184310200;
                     widget.shadowStrength = intStack[3 + intSp] * -83066887;
                     widget.brightnessAlt = intStack[4 + intSp] * -216612825;
                     widget.wallOffset = intStack[intSp + 5] * -1342457209;
                     ArgValidator.invalidate(widget, (short)-23511);
                     continue;
                  }

                  // A new animation resets the frame and cycle to 0; setting the same animation
                  // again does nothing, so a running animation is not restarted.
                  if(opcode == 1110) {
                     int animationId = intStack[--intSp];
                     if(widget.animationId * 969570599 != animationId) {
                        widget.animationId = animationId * -106417482;
                        widget.animationFrame = 0;
                        widget.animationCycle = 0;
                        ArgValidator.invalidate(widget, (short)-16528);
                     }
                     continue;
                  }

                  if(opcode == 1111) {
                     widget.orthographic = intStack[--intSp] == 1;
                     ArgValidator.invalidate(widget, (short)-29736);
                     continue;
                  }

                  if(opcode == -1325671799) {
                     // The text is compared before storing, and the widget is invalidated only
                     // when it changes.
                     String text = stringStack[--stringSp];
                     if(!text.equals(widget.nameText)) {
                        widget.nameText = text;
                        ArgValidator.invalidate(widget, (short)-19595);
                     }
                     continue;
                  }

                  if(opcode == 1006533071) {
                     widget.fontId = intStack[--intSp] * 1211475059;
                     ArgValidator.invalidate(widget, (short)-23476);
                     continue;
                  }

                  // Sets alignX, alignY and lineHeight from three popped values.
                  if(opcode == -56819288) {
                     intSp -= 3;
                     widget.alignX = intStack[intSp] * -1443774023;
                     widget.alignY = intStack[intSp + 1] * -1287982151;
                     widget.lineHeight = intStack[2 + intSp] * -2143994457;
                     ArgValidator.invalidate(widget, (short)-8974);
                     continue;
                  }

                  if(opcode == 1115) {
                     widget.textShadowed = intStack[--intSp] == 1;
                     ArgValidator.invalidate(widget, (short)-11334);
                     continue;
                  }

                  if(opcode == 1116) {
                     widget.outlineWidth = intStack[--intSp] * -1976650321;
                     ArgValidator.invalidate(widget, (short)-11952);
                     continue;
                  }

                  if(opcode == -1607171854) {
                     widget.shadowColor = intStack[--intSp] * 94001309;
                     ArgValidator.invalidate(widget, (short)-246);
                     continue;
                  }

                  if(opcode == 2088415914) {
                     widget.flippedVertically = intStack[--intSp] == 1;
                     ArgValidator.invalidate(widget, (short)-602);
                     continue;
                  }

                  if(opcode == 1119) {
                     widget.flippedHorizontally = intStack[--intSp] == 1;
                     ArgValidator.invalidate(widget, (short)-19102);
                     continue;
                  }

                  // Sets rotationX and animSeq, the values the clamping in opcode 1100 reads as
                  // limits.
                  if(opcode == 1120) {
                     intSp -= 2;
                     widget.rotationX = intStack[intSp] * 1467067562;
                     widget.animSeq = intStack[1 + intSp] * 147497417;
                     ArgValidator.invalidate(widget, (short)-27267);
                     continue;
                  }
               } else if(opcode >= -1739203350 && opcode < 595359 || opcode >= 2200 && opcode < -1915844238) {
                  ObjectDefinition5 widget;
                  if(opcode >= 2000) {
                     opcode -= 1000;
                     widget = ActorRegistry.getWidget(intStack[--intSp], 815052585);
                  } else {
                     widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                  }

                  // This group invalidates the widget before its handlers run, whatever the opcode
                  // matches.
                  ArgValidator.invalidate(widget, (short)-334);
                  // Shows an item on the widget. It pops item id and quantity, then copies the
                  // item's display fields from its definition.
                  if(opcode == 1650707244) {
                     intSp -= 2;
                     int itemId = intStack[intSp];
                     int quantity = intStack[1 + intSp];
                     widget.diValue = itemId * 1527162589;
                     widget.offsetZ = quantity * 2095487399;
                     FontHolder item = ItemDefs.lookup(itemId, (byte)23);
                     widget.shadowOffset = item.shadowOffset * -1733945169;
                     widget.shadowStrength = item.shadowStrength * -1448812129;
                     widget.brightnessAlt = item.brightnessAlt * -341903839;
                     widget.wallTexture = item.wallTexture * 805750161;
                     widget.sizeMult = item.sizeMult * 824116734;
                     widget.wallOffset = item.wallOffset * -2092064367;
                     // When the widget has a positive tileWidth, wallOffset is scaled by dividing
                     // it by that width.
                     if(widget.tileWidth * -213194369 > 0) {
                        widget.wallOffset = widget.wallOffset * 1130312987 / (widget.tileWidth * -521897307) * -1342457209;
                     }
                     continue;
                  }

                  // Sets the texture type and pops the id it refers to.
                  if(opcode == 590598059) {
                     widget.actionType = 348614480;
                     widget.textureId = intStack[--intSp] * 1070483233;
                     continue;
                  }

                  // Uses the local player's appearance model id as the widget's texture id.
                  if(opcode == 1202) {
                     widget.actionType = -424635777;
                     widget.textureId = GameState.localPlayer.appearance.getModelId(-1415419922) * 1792368272;
                     continue;
                  }
               } else if(opcode >= 187591787 && opcode < -927337111 || opcode >= 2300 && opcode < -1253505298) {
                  ObjectDefinition5 widget;
                  if(opcode >= 2000) {
                     opcode -= 1000;
                     widget = ActorRegistry.getWidget(intStack[--intSp], 846190781);
                  } else {
                     widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                  }

                  // Sets one right-click action. The popped action number is 1-based, so 1..10 map
                  // to slots 0..9.
                  if(opcode == 1300) {
                     int actionIndex = intStack[--intSp] - 1;
                     if(actionIndex >= 0 && actionIndex <= 9) {
                        widget.setAction(actionIndex, stringStack[--stringSp], -727523325);
                        continue;
                     }

                     // An out-of-range action number still pops the string, keeping the string
                     // stack balanced for the instructions after it.
                     --stringSp;
                     continue;
                  }

                  // Sets the drag parent to the widget found from a popped parent id and child
                  // index; a failed lookup stores whatever lookupEntry returned.
                  if(opcode == 1301) {
                     intSp -= 2;
                     widget.dragParent = BufferedRandomAccessFile.lookupEntry(intStack[intSp], intStack[1 + intSp], (byte)70);
                     continue;
                  }

                  if(opcode == 1302) {
                     // Sets whether the widget renders while being dragged; only 1 counts as true.
                     widget.dragRenderBehaviour = intStack[--intSp] == 1;
                     continue;
                  }

                  if(opcode == 1303) {
                     widget.dragDeadZone = intStack[--intSp] * -383394449;
                     continue;
                  }

                  if(opcode == 1913360509) {
                     widget.dragDeadTime = intStack[--intSp] * 1368878194;
                     continue;
                  }

                  // opBase is the text that opcodes 1802 and 2802 read back, with null read as "".
                  if(opcode == -1008405306) {
                     widget.opBase = stringStack[--stringSp];
                     continue;
                  }

                  if(opcode == 1306) {
                     widget.targetVerb = stringStack[--stringSp];
                     continue;
                  }

                  // Clears all option texts at once; opcode 1801 then reads every option as "".
                  if(opcode == -919238606) {
                     widget.options = null;
                     continue;
                  }
               } else {
                  if(opcode >= -1519984118 && opcode < 1500 || opcode >= 930677208 && opcode < -1818878762) {
                     ObjectDefinition5 widget;
                     if(opcode >= 2000) {
                        opcode -= 1000;
                        widget = ActorRegistry.getWidget(intStack[--intSp], 748233833);
                     } else {
                        widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                     }

                     // Sets one event listener. The signature string is popped first and tells how
                     // many arguments come from the stacks beneath it and of which kind.
                     String signature = stringStack[--stringSp];
                     int[] triggers = null;
                     // A trailing 'Y' means a list of trigger ids precedes the arguments
                     if(signature.length() > 0 && signature.charAt(signature.length() - 1) == 'Y') {
                        // The count is popped first, then that many ids are popped into the array
                        // from its end, so triggers[0] is the deepest. A count of 0 or less leaves
                        // triggers null.
                        int triggerCount = intStack[--intSp];
                        if(triggerCount > 0) {
                           triggers = new int[triggerCount];

                           while(triggerCount-- > 0) {
                              triggers[triggerCount] = intStack[--intSp];
                           }
                        }

                        // The marker is removed so that the remaining characters describe only the
                        // arguments.
                        signature = signature.substring(0, signature.length() - 1);
                     }

                     // Slot 0 of the listener holds the script id and slots 1..n hold the
                     // arguments, one per signature character.
                     Object[] listenerArgs = new Object[signature.length() + 1];

                     // Slots are filled from the last one back, so each value popped from the top
                     // of its stack lands in the slot of the last matching character, restoring
                     // push order. For "ii" with 4 then 9 pushed, slot 2 gets 9 and slot 1 gets 4.
                     for(int index = listenerArgs.length - 1; index >= 1; --index) {
                        if(signature.charAt(index - 1) == -2081856267) {
                           listenerArgs[index] = stringStack[--stringSp];
                        } else {
                           listenerArgs[index] = new Integer(intStack[--intSp]);
                        }
                     }

                     // The script id is pushed before all arguments, so it is popped last. An id
                     // of -1 stores null, which removes the listener.
                     int scriptId = intStack[--intSp];
                     if(scriptId != -1) {
                        listenerArgs[0] = new Integer(scriptId);
                     } else {
                        listenerArgs = null;
                     }

                     // Each opcode stores the same built array into a different listener field.
                     // Only the transmit-type listeners also keep the popped trigger list.
                     if(opcode == 1400) {
                        widget.onClickListener = listenerArgs;
                     }

                     if(opcode == 1540746920) {
                        widget.onClickRepeatListener = listenerArgs;
                     }

                     if(opcode == 1402) {
                        widget.onReleaseListener = listenerArgs;
                     }

                     if(opcode == 1403) {
                        widget.onHoldListener = listenerArgs;
                     }

                     if(opcode == 1404) {
                        widget.onMouseOverListener = listenerArgs;
                     }

                     if(opcode == 1405) {
                        widget.onMouseRepeatListener = listenerArgs;
                     }

                     if(opcode == 1406) {
                        widget.onMouseLeaveListener = listenerArgs;
                     }

                     if(opcode == 1407) {
                        widget.onVarTransmitListener = listenerArgs;
                        widget.varTransmitTriggers = triggers;
                     }

                     if(opcode == -294129436) {
                        widget.onTimerListener = listenerArgs;
                     }

                     if(opcode == 1409) {
                        widget.onOpListener = listenerArgs;
                     }

                     if(opcode == 1410) {
                        widget.onDragListener = listenerArgs;
                     }

                     if(opcode == 1773598337) {
                        widget.onDragCompleteListener = listenerArgs;
                     }

                     if(opcode == -416081862) {
                        widget.onTargetEnterListener = listenerArgs;
                     }

                     if(opcode == 1847757734) {
                        widget.onInvTransmitListener = listenerArgs;
                        widget.invTransmitTriggers = triggers;
                     }

                     if(opcode == 1415) {
                        widget.onStatTransmitListener = listenerArgs;
                        widget.statTransmitTriggers = triggers;
                     }

                     if(opcode == 723020319) {
                        widget.onTargetLeaveListener = listenerArgs;
                     }

                     if(opcode == 1417) {
                        widget.onScrollWheelListener = listenerArgs;
                     }

                     if(opcode == 1418) {
                        widget.onChatTransmitListener = listenerArgs;
                     }

                     if(opcode == 406067032) {
                        widget.onKeyListener = listenerArgs;
                     }

                     if(opcode == 1420) {
                        widget.onFriendTransmitListener = listenerArgs;
                     }

                     if(opcode == 648974360) {
                        widget.onClanTransmitListener = listenerArgs;
                     }

                     if(opcode == 1422) {
                        widget.onMiscTransmitListener = listenerArgs;
                     }

                     if(opcode == 959693315) {
                        widget.onDialogAbortListener = listenerArgs;
                     }

                     if(opcode == 232891013) {
                        widget.onSubChangeListener = listenerArgs;
                     }

                     // Marks the widget as having a listener, even when the listener just stored
                     // is null.
                     widget.hasListener = true;
                     continue;
                  }

                  // Getters for the selected widget; each pushes one field and leaves the widget
                  // unchanged.
                  if(opcode < -914571428) {
                     ObjectDefinition5 widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                     if(opcode == 1500) {
                        intStack[intSp++] = widget.offsetX * 1364840910;
                        continue;
                     }

                     if(opcode == 1501) {
                        intStack[intSp++] = widget.offsetY * 1282278798;
                        continue;
                     }

                     if(opcode == 1502) {
                        intStack[intSp++] = widget.tileWidth * 604071788;
                        continue;
                     }

                     if(opcode == 1503) {
                        intStack[intSp++] = widget.tileHeight * -1537038345;
                        continue;
                     }

                     if(opcode == 1504) {
                        // Booleans are pushed as 1 or 0.
                        intStack[intSp++] = widget.isNewFlag?1:0;
                        continue;
                     }

                     if(opcode == 1505) {
                        intStack[intSp++] = widget.rotation * -550959583;
                        continue;
                     }
                  } else if(opcode < 1700) {
                     ObjectDefinition5 widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                     if(opcode == 1600) {
                        intStack[intSp++] = widget.priority * 1786136834;
                        continue;
                     }

                     if(opcode == 1938520762) {
                        intStack[intSp++] = widget.group * 538679559;
                        continue;
                     }

                     if(opcode == 466646847) {
                        stringStack[stringSp++] = widget.nameText;
                        continue;
                     }

                     if(opcode == 564654658) {
                        intStack[intSp++] = widget.rotationX * 1346741707;
                        continue;
                     }

                     if(opcode == 866364599) {
                        intStack[intSp++] = widget.animSeq * 1392432213;
                        continue;
                     }

                     if(opcode == 260447973) {
                        intStack[intSp++] = widget.wallOffset * 1683587682;
                        continue;
                     }

                     if(opcode == 1587586855) {
                        intStack[intSp++] = widget.shadowOffset * -1656953897;
                        continue;
                     }

                     if(opcode == 1639208104) {
                        intStack[intSp++] = widget.brightnessAlt * -1342715334;
                        continue;
                     }

                     if(opcode == 1608) {
                        intStack[intSp++] = widget.shadowStrength * -940567991;
                        continue;
                     }
                  } else if(opcode < -761793659) {
                     ObjectDefinition5 widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                     if(opcode == -729959910) {
                        intStack[intSp++] = widget.diValue * 91996646;
                        continue;
                     }

                     if(opcode == 1701) {
                        // The quantity is pushed only when the widget holds an item; with diValue
                        // -1 it pushes 0.
                        if(widget.diValue * 1501920981 != -1) {
                           intStack[intSp++] = widget.offsetZ * 791022766;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     if(opcode == 1370711749) {
                        intStack[intSp++] = widget.keyHash * 132026316;
                        continue;
                     }
                  } else if(opcode < -103152214) {
                     ObjectDefinition5 widget = primary != 0?activeWidget:WidgetSelection.dotWidget;
                     if(opcode == 1800) {
                        // Pushes bits picked from the widget's override value by
                        // GameUtil.extractPlaneBits.
                        intStack[intSp++] = GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(widget, -891805720), -1837020708);
                        continue;
                     }

                     if(opcode == 1801) {
                        // Reads option text by a 1-based index; when there are no options, the
                        // index is past the end, or the entry is null, it pushes "" instead.
                        int optionIndex = intStack[--intSp];
                        --optionIndex;
                        if(widget.options != null && optionIndex < widget.options.length && widget.options[optionIndex] != null) {
                           stringStack[stringSp++] = widget.options[optionIndex];
                           continue;
                        }

                        stringStack[stringSp++] = "";
                        continue;
                     }

                     if(opcode == 1802) {
                        // A null opBase is pushed as "" so string opcodes never receive null from
                        // here.
                        if(widget.opBase == null) {
                           stringStack[stringSp++] = "";
                           continue;
                        }

                        stringStack[stringSp++] = widget.opBase;
                        continue;
                     }
                  } else if(opcode < 2600) {
                     // The 25xx, 26xx and 27xx getters first pop a widget id, then read the same
                     // fields as the 15xx, 16xx and 17xx getters.
                     ObjectDefinition5 widget = ActorRegistry.getWidget(intStack[--intSp], 951388705);
                     if(opcode == 1410324756) {
                        intStack[intSp++] = widget.offsetX * -87954445;
                        continue;
                     }

                     if(opcode == 2501) {
                        intStack[intSp++] = widget.offsetY * 1162855506;
                        continue;
                     }

                     if(opcode == 2502) {
                        intStack[intSp++] = widget.tileWidth * -521897307;
                        continue;
                     }

                     if(opcode == 2503) {
                        intStack[intSp++] = widget.tileHeight * -437097595;
                        continue;
                     }

                     if(opcode == -2005515644) {
                        intStack[intSp++] = widget.isNewFlag?1:0;
                        continue;
                     }

                     if(opcode == 2505) {
                        intStack[intSp++] = widget.rotation * -980709039;
                        continue;
                     }
                  } else if(opcode < 2700) {
                     ObjectDefinition5 widget = ActorRegistry.getWidget(intStack[--intSp], 1437581735);
                     if(opcode == 2600) {
                        intStack[intSp++] = widget.priority * 1380950792;
                        continue;
                     }

                     if(opcode == 2601) {
                        intStack[intSp++] = widget.group * -711551499;
                        continue;
                     }

                     if(opcode == -1261184088) {
                        stringStack[stringSp++] = widget.nameText;
                        continue;
                     }

                     if(opcode == 2603) {
                        intStack[intSp++] = widget.rotationX * 1346741707;
                        continue;
                     }

                     if(opcode == 2604) {
                        intStack[intSp++] = widget.animSeq * -1913888923;
                        continue;
                     }

                     if(opcode == 2605) {
                        intStack[intSp++] = widget.wallOffset * -2033334469;
                        continue;
                     }

                     if(opcode == 2606) {
                        intStack[intSp++] = widget.shadowOffset * 1307342173;
                        continue;
                     }

                     if(opcode == 2607) {
                        intStack[intSp++] = widget.brightnessAlt * 337217333;
                        continue;
                     }

                     if(opcode == 1363088758) {
                        intStack[intSp++] = widget.shadowStrength * -940567991;
                        continue;
                     }
                  } else if(opcode < -2094742831) {
                     if(opcode == -236485193) {
                        ObjectDefinition5 widget = ActorRegistry.getWidget(intStack[--intSp], 60202711);
                        intStack[intSp++] = widget.diValue * -236166795;
                        continue;
                     }

                     if(opcode == 2701) {
                        ObjectDefinition5 widget = ActorRegistry.getWidget(intStack[--intSp], 1182393968);
                        if(widget.diValue * 832814044 != -1) {
                           intStack[intSp++] = widget.offsetZ * 1333527137;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     // Pushes 1 when a sub-interface is attached under the popped widget id, else
                     // 0.
                     if(opcode == 2702) {
                        int widgetId = intStack[--intSp];
                        if((InterfaceParent)client.interfaceParents.get(widgetId) != null) {
                           intStack[intSp++] = 1;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }
                  } else if(opcode < 1590777744) {
                     ObjectDefinition5 widget = ActorRegistry.getWidget(intStack[--intSp], 1164996472);
                     if(opcode == -1206949342) {
                        intStack[intSp++] = GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(widget, -1453281193), -225589332);
                        continue;
                     }

                     if(opcode == -805473677) {
                        int optionIndex = intStack[--intSp];
                        --optionIndex;
                        if(widget.options != null && optionIndex < widget.options.length && widget.options[optionIndex] != null) {
                           stringStack[stringSp++] = widget.options[optionIndex];
                           continue;
                        }

                        stringStack[stringSp++] = "";
                        continue;
                     }

                     if(opcode == 2802) {
                        if(widget.opBase == null) {
                           stringStack[stringSp++] = "";
                           continue;
                        }

                        stringStack[stringSp++] = widget.opBase;
                        continue;
                     }
                  } else if(opcode < 3200) {
                     if(opcode == 3100) {
                        // Pops a string and shows it as a game chat message with an empty sender.
                        SequencePlayer.sendChatMessage(0, "", stringStack[--stringSp], -1886829489);
                        continue;
                     }

                     if(opcode == -1008539921) {
                        intSp -= 2;
                        // Pops two values and passes them, with the local player, to
                        // Minimap.playAnimation.
                        Minimap.playAnimation(GameState.localPlayer, intStack[intSp], intStack[1 + intSp], (byte)19);
                        continue;
                     }

                     if(opcode == 3103) {
                        LocDefinition.flushEvents(989846736);
                        continue;
                     }

                     // A string that is not a number is sent as 0 instead of failing; the value
                     // goes out as a four-byte integer after the packet opcode.
                     if(opcode == -1005799981) {
                        String text = stringStack[--stringSp];
                        int value = 0;
                        if(StringChecks.isNumber(text, -2071751140)) {
                           value = InputListener.parseInt(text, -2066552054);
                        }

                        client.outBuffer.writeOpcode(-1534503455, -1710317388);
                        client.outBuffer.writeInt(value, 2077301661);
                        continue;
                     }

                     // The length byte is the text length plus one, written before the string
                     // itself.
                     if(opcode == 3105) {
                        String text = stringStack[--stringSp];
                        client.outBuffer.writeOpcode(-2060155362, -1710317388);
                        client.outBuffer.writeByte(text.length() + 1, 1618513220);
                        client.outBuffer.writeString(text, 1214705948);
                        continue;
                     }

                     if(opcode == -1152805989) {
                        String text = stringStack[--stringSp];
                        client.outBuffer.writeOpcode(2074389718, -1710317388);
                        client.outBuffer.writeByte(text.length() + 1, 1122198441);
                        client.outBuffer.writeString(text, 1214705948);
                        continue;
                     }

                     // Pops an action number and a player name, then searches the visible players
                     // for the first whose name matches, ignoring case.
                     if(opcode == 3107) {
                        int action = intStack[--intSp];
                        String playerName = stringStack[--stringSp];
                        int found = 0;
                        int index = 0;

                        while(index < client.playerCount * 1360206375) {
                           Entity player = client.players[client.playerIndices[index]];
                           if(player == null || player.name == null || !player.name.equalsIgnoreCase(playerName)) {
                              ++index;
                              continue;
                           }

                           // Starts a path toward the matched player's tile before sending the
                           // interaction.
                           MapRegion.findPath(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
                           // Actions 1, 4, 6 and 7 each send a packet carrying the player's index;
                           // any other action sends nothing but still counts as found.
                           if(action == 1) {
                              client.outBuffer.writeOpcode(159, -1710317388);
                              client.outBuffer.writeShortAdd(client.playerIndices[index], (short)489);
                           } else if(action == 4) {
                              client.outBuffer.writeOpcode(389142369, -1710317388);
                              client.outBuffer.writeShortLEAdd(client.playerIndices[index], 65408);
                           } else if(action == 6) {
                              client.outBuffer.writeOpcode(88, -1710317388);
                              client.outBuffer.writeShortLE(client.playerIndices[index], (byte)104);
                           } else if(action == 7) {
                              client.outBuffer.writeOpcode(193, -1710317388);
                              client.outBuffer.writeShortLE(client.playerIndices[index], (byte)20);
                           }

                           found = 1;
                           break;
                        }

                        // No match shows the fixed message from MapRegion followed by the name.
                        if(found == 0) {
                           SequencePlayer.sendChatMessage(0, "", MapRegion.unableToFind + playerName, -854656655);
                        }
                        continue;
                     }

                     // Starts dragging the widget with the popped id by an offset given by two
                     // values pushed before it.
                     if(opcode == -889914707) {
                        intSp -= 3;
                        int dragX = intStack[intSp];
                        int dragY = intStack[1 + intSp];
                        Articulation.startDrag(ActorRegistry.getWidget(intStack[intSp + 2], 175075288), dragX, dragY, -1428739178);
                        continue;
                     }

                     if(opcode == 511563073) {
                        intSp -= 2;
                        int dragX = intStack[intSp];
                        int dragY = intStack[1 + intSp];
                        Articulation.startDrag(primary != 0?activeWidget:WidgetSelection.dotWidget, dragX, dragY, -1999926040);
                        continue;
                     }
                  } else if(opcode < 3300) {
                     // Pops three values and passes them, in push order, to
                     // ConfigDefinition2.playNamedSound.
                     if(opcode == 3200) {
                        intSp -= 3;
                        ConfigDefinition2.playNamedSound(intStack[intSp], intStack[1 + intSp], intStack[2 + intSp], 1102358180);
                        continue;
                     }

                     if(opcode == 3201) {
                        // A track of -1 stops music unless a jingle is playing. Any other track
                        // starts only when it differs from the current track, the volume is
                        // nonzero and no jingle is playing. The current track is recorded in every
                        // case.
                        int trackId = intStack[--intSp];
                        if(trackId == -1 && !client.jinglePlaying) {
                           GameState.musicPlayer.clear(626018869);
                           GameState.musicState = -1149619039;
                           GameState.musicArchive = null;
                        } else if(trackId != -1 && client.currentMusicTrack * 729636641 != trackId && client.musicVolume * -1356979725 != 0 && !client.jinglePlaying) {
                           BlockCacheFile tracks = ItemDefs.musicTracks;
                           int volume = client.musicVolume * 269429978;
                           GameState.musicState = 1345826879;
                           GameState.musicArchive = tracks;
                           GameState.musicGroupId = trackId * -1823266479;
                           GameState.musicFileId = 0;
                           WidgetRenderer.pendingVolume = volume * 787308573;
                           StringUtils.debugMode = false;
                           GameState.musicFadeTicks = -1962695088;
                        }

                        client.currentMusicTrack = trackId * 156689633;
                        continue;
                     }

                     if(opcode == -1492872335) {
                        intSp -= 2;
                        int jingleId = intStack[intSp];
                        int delay = intStack[intSp + 1];
                        // A jingle plays only with music volume above zero and an id other than
                        // -1; the flag set here is what blocks track changes in opcode 3201.
                        if(client.musicVolume * -1356979725 != 0 && jingleId != -1) {
                           GameState.playJingle(Actor.jingleArchive, jingleId, 0, client.musicVolume * -848698413, false, (short)-17639);
                           client.jinglePlaying = true;
                        }
                        continue;
                     }
                  } else if(opcode < -1478493929) {
                     if(opcode == 3300) {
                        intStack[intSp++] = client.gameCycle * 1606124784;
                        continue;
                     }

                     // Pops an inventory id and a slot and pushes the item id there, as looked up
                     // by InventoryItems.getItemId.
                     if(opcode == 3301) {
                        intSp -= 2;
                        int inventoryId = intStack[intSp];
                        int slot = intStack[intSp + 1];
                        intStack[intSp++] = InventoryItems.getItemId(inventoryId, slot, 1373673561);
                        continue;
                     }

                     if(opcode == -1189761332) {
                        intSp -= 2;
                        int inventoryId = intStack[intSp];
                        int slot = intStack[intSp + 1];
                        // The push slot is taken before the lookup; each branch then writes
                        // exactly one result into it.
                        int[] stack = intStack;
                        int target = intSp++;
                        Minimap inventory = (Minimap)Minimap.containers.get(inventoryId);
                        int result;
                        // A missing inventory or an out-of-range slot gives 0 rather than an
                        // error.
                        if(inventory == null) {
                           result = 0;
                        } else if(slot >= 0 && slot < inventory.quantities.length) {
                           result = inventory.quantities[slot];
                        } else {
                           result = 0;
                        }

                        stack[target] = result;
                        continue;
                     }

                     // Pushes the total quantity of one item across all slots of an inventory.
                     // With item 995 in slots holding 100 and 50, it pushes 150; a missing
                     // inventory or item -1 gives 0.
                     if(opcode == 3303) {
                        intSp -= 2;
                        int inventoryId = intStack[intSp];
                        int itemId = intStack[1 + intSp];
                        int[] stack = intStack;
                        int target = intSp++;
                        Minimap inventory = (Minimap)Minimap.containers.get(inventoryId);
                        int result;
                        if(inventory == null) {
                           result = 0;
                        } else if(itemId == -1) {
                           result = 0;
                        } else {
                           int total = 0;

                           for(int index = 0; index < inventory.quantities.length; ++index) {
                              if(inventory.itemIds[index] == itemId) {
                                 total += inventory.quantities[index];
                              }
                           }

                           result = total;
                        }

                        stack[target] = result;
                        continue;
                     }

                     if(opcode == -1287814890) {
                        int inventoryId = intStack[--intSp];
                        int[] stack = intStack;
                        int target = intSp++;
                        // Returns the inventory definition's size, loading the definition from the
                        // archive on first use.
                        InventoryDefinition cached = (InventoryDefinition)InventoryDefinition.cache.get(inventoryId);
                        InventoryDefinition definition;
                        if(cached != null) {
                           definition = cached;
                        } else {
                           byte[] data = InventoryDefinition.archive.getFile(5, inventoryId, 1953710468);
                           InventoryDefinition loaded = new InventoryDefinition();
                           // Missing data still produces a default definition, and that default is
                           // cached so the archive is not read again for the same id.
                           if(data != null) {
                              loaded.decode(new ByteBuffer(data), (short)11196);
                           }

                           InventoryDefinition.cache.put(loaded, inventoryId);
                           definition = loaded;
                        }

                        stack[target] = definition.size * -1552172205;
                        continue;
                     }

                     if(opcode == 3305) {
                        // Pushes an entry of a skill table selected by the popped skill index;
                        // opcodes 3305, 3306 and 3307 read three different tables.
                        int skill = intStack[--intSp];
                        intStack[intSp++] = client.skillLevels[skill];
                        continue;
                     }

                     if(opcode == -7376060) {
                        int skill = intStack[--intSp];
                        intStack[intSp++] = client.realSkillLevels[skill];
                        continue;
                     }

                     if(opcode == 3307) {
                        int skill = intStack[--intSp];
                        intStack[intSp++] = client.skillExperience[skill];
                        continue;
                     }

                     if(opcode == 1680352591) {
                        // Packs the player's position as plane << 28 plus tileX << 14 plus tileY.
                        // Plane 1 at tile 3200, 3200 gives 268435456 + 52428800 + 3200 =
                        // 320867456.
                        int plane = MarkupUtil.hoverTick * 853333852;
                        int tileX = (GameState.localPlayer.worldX * 807193677 >> 7) + Overlay.offsetX * 1491101453;
                        int tileY = MiscUtil.cachedPhase * 1127742244 + (GameState.localPlayer.worldY * -1474506135 >> 7);
                        intStack[intSp++] = (plane << 28) + (tileX << 14) + tileY;
                        continue;
                     }

                     if(opcode == 3309) {
                        int coord = intStack[--intSp];
                        // Recovers the x tile from a packed coordinate: 320867456 >> 14 & 0x3fff
                        // gives 3200.
                        intStack[intSp++] = coord >> 14 & 0x3fff;
                        continue;
                     }

                     if(opcode == 3310) {
                        int coord = intStack[--intSp];
                        // Recovers the plane from the top bits: 320867456 >> 28 gives 1.
                        intStack[intSp++] = coord >> 28;
                        continue;
                     }

                     if(opcode == 3311) {
                        int coord = intStack[--intSp];
                        // Recovers the y tile from the low 14 bits: 320867456 & 0x3fff gives 3200.
                        intStack[intSp++] = coord & 0x3fff;
                        continue;
                     }

                     if(opcode == 1972963751) {
                        intStack[intSp++] = client.isMembersWorld?1:0;
                        continue;
                     }

                     if(opcode == 3313) {
                        intSp -= 2;
                        // Adds a fixed offset to the popped id before the same lookup used by
                        // opcode 3301.
                        int inventoryId = intStack[intSp] + 101320600;
                        int slot = intStack[intSp + 1];
                        intStack[intSp++] = InventoryItems.getItemId(inventoryId, slot, 611095823);
                        continue;
                     }

                     if(opcode == 1904565482) {
                        intSp -= 2;
                        int inventoryId = 346906894 + intStack[intSp];
                        int slot = intStack[intSp + 1];
                        intStack[intSp++] = InventorySlots.getQuantity(inventoryId, slot, 1156848544);
                        continue;
                     }

                     if(opcode == 3315) {
                        intSp -= 2;
                        // Adds 32768 to the popped inventory id, then sums quantities the same way
                        // as opcode 3303.
                        int inventoryId = intStack[intSp] + 32768;
                        int itemId = intStack[1 + intSp];
                        int[] stack = intStack;
                        int target = intSp++;
                        Minimap inventory = (Minimap)Minimap.containers.get(inventoryId);
                        int result;
                        if(inventory == null) {
                           result = 0;
                        } else if(itemId == -1) {
                           result = 0;
                        } else {
                           int total = 0;

                           for(int index = 0; index < inventory.quantities.length; ++index) {
                              if(inventory.itemIds[index] == itemId) {
                                 total += inventory.quantities[index];
                              }
                           }

                           result = total;
                        }

                        stack[target] = result;
                        continue;
                     }

                     if(opcode == 1687252156) {
                        // Pushes the rights level only when it is at least 2; lower levels read as
                        // 0.
                        if(client.rights * 505019284 >= 2) {
                           intStack[intSp++] = client.rights * 1055099163;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     if(opcode == 3317) {
                        intStack[intSp++] = client.rebootTimer * -454957432;
                        continue;
                     }

                     if(opcode == 3318) {
                        intStack[intSp++] = client.worldId * 187280449;
                        continue;
                     }

                     if(opcode == 3321) {
                        intStack[intSp++] = client.runEnergy * 2081880362;
                        continue;
                     }

                     if(opcode == 3322) {
                        intStack[intSp++] = client.weight * 253244699;
                        continue;
                     }

                     if(opcode == -1466832269) {
                        // Pushes 1 when the client has playerMod set, else 0.
                        if(client.playerMod) {
                           intStack[intSp++] = 1;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }
                  } else if(opcode < 3500) {
                     if(opcode == -820539629) {
                        // Looks up a string in an enum. It pops enum id and key, then scans the
                        // keys in order and pushes the string for the first match.
                        intSp -= 2;
                        int enumId = intStack[intSp];
                        int key = intStack[intSp + 1];
                        ObjectDefinition4 enumDef = KitDefinition.getSpriteDefinition(enumId, (byte)22);
                        if(enumDef.valueType != 1082232580) {
                        }

                        for(int index = 0; index < enumDef.size * 2053666373; ++index) {
                           if(enumDef.keys[index] == key) {
                              stringStack[stringSp++] = enumDef.stringValues[index];
                              // enumDef is cleared to mark a hit, so the default string below is
                              // pushed only when no key matched. Exactly one string is pushed
                              // either way.
                              enumDef = null;
                              break;
                           }
                        }

                        if(enumDef != null) {
                           stringStack[stringSp++] = enumDef.defaultString;
                        }
                        continue;
                     }

                     if(opcode == 1841627591) {
                        // Typed enum lookup. It pops key type, value type, enum id and key, and
                        // returns a value only when both types match the enum's own types.
                        intSp -= 4;
                        int keyType = intStack[intSp];
                        int valueType = intStack[intSp + 1];
                        int enumId = intStack[intSp + 2];
                        int key = intStack[intSp + 3];
                        ObjectDefinition4 enumDef = KitDefinition.getSpriteDefinition(enumId, (byte)-61);
                        if(enumDef.keyType * 1529799601 == keyType && enumDef.valueType == valueType) {
                           int index = 0;

                           while(index < enumDef.size * -893702745) {
                              if(key != enumDef.keys[index]) {
                                 ++index;
                                 continue;
                              }

                              // The value type decides which stack gets the result, so scripts
                              // must pop from the matching stack.
                              if(valueType == -1219096570) {
                                 stringStack[stringSp++] = enumDef.stringValues[index];
                              } else {
                                 intStack[intSp++] = enumDef.intValues[index];
                              }

                              enumDef = null;
                              break;
                           }

                           // No matching key pushes the enum's default, a string or an integer
                           // depending on the value type.
                           if(enumDef != null) {
                              if(valueType == 115) {
                                 stringStack[stringSp++] = enumDef.defaultString;
                                 continue;
                              }

                              intStack[intSp++] = enumDef.defaultInt * -2124943005;
                           }
                           continue;
                        }

                        // A type mismatch pushes a fixed fallback rather than reading the enum: a
                        // string for one value type, 0 for the rest.
                        if(valueType == 1923535101) {
                           stringStack[stringSp++] = "null";
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }
                  } else if(opcode < -842965412) {
                     if(opcode == -669866105) {
                        // Pushes a status-dependent friend count: one value for status 0, -1 for
                        // status 1, and the real count otherwise.
                        if(client.friendListStatus * 1357589773 == 0) {
                           intStack[intSp++] = -823354691;
                           continue;
                        }

                        if(client.friendListStatus * -170457999 == 1) {
                           intStack[intSp++] = -1;
                           continue;
                        }

                        intStack[intSp++] = client.friendCount * -474022418;
                        continue;
                     }

                     if(opcode == 3601) {
                        // Friend entries are only read in status 2 and below the count; other
                        // requests push "" or 0.
                        int index = intStack[--intSp];
                        if(client.friendListStatus * -357021248 == 2 && index < client.friendCount * -1907608035) {
                           stringStack[stringSp++] = client.friends[index].name;
                           continue;
                        }

                        stringStack[stringSp++] = "";
                        continue;
                     }

                     if(opcode == 3602) {
                        int index = intStack[--intSp];
                        if(client.friendListStatus * -170457999 == 2 && index < client.friendCount * -993353358) {
                           intStack[intSp++] = client.friends[index].regionIndex * 1583501771;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     if(opcode == 3603) {
                        int index = intStack[--intSp];
                        if(client.friendListStatus * -170457999 == 2 && index < client.friendCount * 459930738) {
                           intStack[intSp++] = client.friends[index].rowIndex * 1823459467;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     // Pops a name and a rank and passes them to AudioChannel.sendFriendRank.
                     if(opcode == 252075562) {
                        AudioChannel.sendFriendRank(stringStack[--stringSp], intStack[--intSp], 1660221499);
                        continue;
                     }

                     if(opcode == -126315685) {
                        // Adds a friend after several checks, each of which ends the opcode with a
                        // chat message instead of sending.
                        String name = stringStack[--stringSp];
                        if(name == null) {
                           continue;
                        }

                        // Rejects the request when the list has reached its capacity limit for the
                        // account.
                        if(client.friendCount * 1937436753 >= 200 && client.membershipFlag * -501476834 != 1 || client.friendCount * -552982274 >= -1746230685) {
                           SequencePlayer.sendChatMessage(0, "", MapRegion.friendListFull, -679147367);
                           continue;
                        }

                        // A name that fails normalization is dropped silently.
                        String normalized = NameNormalizer.normalize(name, client.loginType, -1390618739);
                        if(normalized == null) {
                           continue;
                        }

                        // Compares the normalized name with each friend's current name and with
                        // its label. A match on either shows the already-listed message, and
                        // continue dispatch leaves both loops at once.
                        for(int index = 0; index < client.friendCount * -1907608035; ++index) {
                           Friend friend = client.friends[index];
                           String friendName = NameNormalizer.normalize(friend.name, client.loginType, 1777363687);
                           if(friendName != null && friendName.equals(normalized)) {
                              SequencePlayer.sendChatMessage(0, "", name + MapRegion.alreadyOnFriendList, -985775597);
                              continue dispatch;
                           }

                           if(friend.label != null) {
                              String previousName = NameNormalizer.normalize(friend.label, client.loginType, -252522165);
                              if(previousName != null && previousName.equals(normalized)) {
                                 SequencePlayer.sendChatMessage(0, "", name + MapRegion.alreadyOnFriendList, -1109945574);
                                 continue dispatch;
                              }
                           }
                        }

                        // Someone on the ignore list must be removed from it first; both the
                        // current and the label names are checked.
                        for(int index = 0; index < client.ignoreCount * -466500839; ++index) {
                           ColorText ignored = client.ignores[index];
                           String ignoredName = NameNormalizer.normalize(ignored.name, client.loginType, 1231460069);
                           if(ignoredName != null && ignoredName.equals(normalized)) {
                              SequencePlayer.sendChatMessage(0, "", MapRegion.pleaseRemove + name + MapRegion.fromIgnoreListFirst, -895208880);
                              continue dispatch;
                           }

                           if(ignored.label != null) {
                              String previousName = NameNormalizer.normalize(ignored.label, client.loginType, 1976860850);
                              if(previousName != null && previousName.equals(normalized)) {
                                 SequencePlayer.sendChatMessage(0, "", MapRegion.pleaseRemove + name + MapRegion.fromIgnoreListFirst, -332211488);
                                 continue dispatch;
                              }
                           }
                        }

                        // Refuses to add the local player's own name.
                        if(NameNormalizer.normalize(GameState.localPlayer.name, client.loginType, -338613819).equals(normalized)) {
                           SequencePlayer.sendChatMessage(0, "", MapRegion.cannotAddSelf, -808728111);
                           continue;
                        }

                        // All checks passed: sends the name after a length byte computed by
                        // LookupTable.encodedLength.
                        client.outBuffer.writeOpcode(-85523106, -1710317388);
                        client.outBuffer.writeByte(LookupTable.encodedLength(name, 94738086), 1489105440);
                        client.outBuffer.writeString(name, 1214705948);
                        continue;
                     }

                     if(opcode == 3606) {
                        // Removes a friend. Names starting with "#" on either side are compared
                        // exactly; all others are compared after normalization, so differences
                        // removed by normalization still match.
                        String name = stringStack[--stringSp];
                        if(name == null) {
                           continue;
                        }

                        String normalized = NameNormalizer.normalize(name, client.loginType, -1298227299);
                        if(normalized == null) {
                           continue;
                        }

                        for(int index = 0; index < client.friendCount * -1907608035; ++index) {
                           String entryName = client.friends[index].name;
                           String entryNormalized = NameNormalizer.normalize(entryName, client.loginType, -2021585858);
                           boolean matches;
                           if(name != null && entryName != null) {
                              if(!name.startsWith("#") && !entryName.startsWith("#")) {
                                 matches = normalized.equals(entryNormalized);
                              } else {
                                 matches = name.equals(entryName);
                              }
                           } else {
                              matches = false;
                           }

                           if(matches) {
                              // On a match the count is reduced and later entries shift down one
                              // place to close the gap, keeping the list dense.
                              client.friendCount += 1666494796;

                              for(int shift = index; shift < client.friendCount * -1907608035; ++shift) {
                                 client.friends[shift] = client.friends[shift + 1];
                              }

                              // Records the change cycle, then tells the server with the name.
                              client.listChangeCycle = client.cycleCounter * -595466367;
                              client.outBuffer.writeOpcode(101, -1710317388);
                              client.outBuffer.writeByte(LookupTable.encodedLength(name, -336348691), -1418821935);
                              client.outBuffer.writeString(name, 1214705948);
                              break;
                           }
                        }
                        continue;
                     }

                     if(opcode == 3607) {
                        // Adding to the ignore list is handled by FriendActions.addIgnore.
                        FriendActions.addIgnore(stringStack[--stringSp], false, 750612298);
                        continue;
                     }

                     if(opcode == -173458507) {
                        // Removes a name from the ignore list with the same matching, shifting and
                        // packet pattern as friend removal.
                        String name = stringStack[--stringSp];
                        if(name == null) {
                           continue;
                        }

                        String normalized = NameNormalizer.normalize(name, client.loginType, 1351462332);
                        if(normalized == null) {
                           continue;
                        }

                        for(int index = 0; index < client.ignoreCount * 451361160; ++index) {
                           String entryName = client.ignores[index].name;
                           String entryNormalized = NameNormalizer.normalize(entryName, client.loginType, -601263172);
                           boolean matches;
                           if(name != null && entryName != null) {
                              if(!name.startsWith("#") && !entryName.startsWith("#")) {
                                 matches = normalized.equals(entryNormalized);
                              } else {
                                 matches = name.equals(entryName);
                              }
                           } else {
                              matches = false;
                           }

                           if(matches) {
                              client.ignoreCount += 57510767;

                              for(int shift = index; shift < client.ignoreCount * -466500839; ++shift) {
                                 client.ignores[shift] = client.ignores[shift + 1];
                              }

                              client.listChangeCycle = client.cycleCounter * 1395831087;
                              client.outBuffer.writeOpcode(135, -1710317388);
                              client.outBuffer.writeByte(LookupTable.encodedLength(name, -1263082983), -224920132);
                              client.outBuffer.writeString(name, 1214705948);
                              break;
                           }
                        }
                        continue;
                     }

                     if(opcode == 3609) {
                        String name = stringStack[--stringSp];
                        // A name that starts with either of two image tags has its first seven
                        // characters dropped before the list check.
                        if(name.startsWith(Localization.getImageTag(0, 243110096)) || name.startsWith(Localization.getImageTag(1, 2087348255))) {
                           name = name.substring(7);
                        }

                        intStack[intSp++] = SocketStream.isInList(name, (short)-8709)?1:0;
                        continue;
                     }

                     if(opcode == 3611) {
                        // The clan chat name is held as a base-37 number and decoded to text; with
                        // no clan the result is "".
                        if(client.clanChatName != null) {
                           stringStack[stringSp++] = StringUtils.decodeBase37(client.clanChatName, (byte)-71);
                           continue;
                        }

                        stringStack[stringSp++] = "";
                        continue;
                     }

                     if(opcode == 3612) {
                        if(client.clanChatName != null) {
                           intStack[intSp++] = AudioChannel.clanMemberCount * 774900107;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     if(opcode == -1233051901) {
                        int index = intStack[--intSp];
                        // Member fields are read only while in a clan and for an index below the
                        // member count; otherwise "" or 0 is pushed.
                        if(client.clanChatName != null && index < AudioChannel.clanMemberCount * -126983561) {
                           stringStack[stringSp++] = RegionLoader2.spawnTypes[index].name;
                           continue;
                        }

                        stringStack[stringSp++] = "";
                        continue;
                     }

                     if(opcode == -1384328010) {
                        int index = intStack[--intSp];
                        if(client.clanChatName != null && index < AudioChannel.clanMemberCount * -126983561) {
                           intStack[intSp++] = RegionLoader2.spawnTypes[index].regionIndex * -1782186508;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     if(opcode == 1476478046) {
                        int index = intStack[--intSp];
                        if(client.clanChatName != null && index < AudioChannel.clanMemberCount * 836322646) {
                           intStack[intSp++] = RegionLoader2.spawnTypes[index].rowIndex;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     if(opcode == -1755378466) {
                        intStack[intSp++] = BufferedRandomAccessFile.sharedMarker;
                        continue;
                     }

                     if(opcode == -22199180) {
                        // The name is popped before the check, so the string stack stays balanced
                        // even when nothing is sent.
                        String name = stringStack[--stringSp];
                        if(RegionLoader2.spawnTypes == null) {
                           continue;
                        }

                        client.outBuffer.writeOpcode(175, -1710317388);
                        client.outBuffer.writeByte(LookupTable.encodedLength(name, 2014393922), -799978147);
                        client.outBuffer.writeString(name, 1214705948);
                        continue;
                     }

                     if(opcode == 3618) {
                        intStack[intSp++] = CollisionChecker.debugMode;
                        continue;
                     }

                     if(opcode == 3619) {
                        ClanChatActions.sendNameRequest(stringStack[--stringSp], 1124766902);
                        continue;
                     }

                     if(opcode == 3620) {
                        ForwardingWidget.sendHeartbeat((byte)-7);
                        continue;
                     }

                     if(opcode == 885668142) {
                        // Ignore count reads -1 in status 0, otherwise the real count.
                        if(client.friendListStatus * -170457999 == 0) {
                           intStack[intSp++] = -1;
                           continue;
                        }

                        intStack[intSp++] = client.ignoreCount * 445952400;
                        continue;
                     }

                     if(opcode == 3622) {
                        int index = intStack[--intSp];
                        if(client.friendListStatus * 1080833999 != 0 && index < client.ignoreCount * -466500839) {
                           stringStack[stringSp++] = client.ignores[index].name;
                           continue;
                        }

                        stringStack[stringSp++] = "";
                        continue;
                     }

                     if(opcode == 3623) {
                        String name = stringStack[--stringSp];
                        // Strips the same image-tag prefix as opcode 3609, then tests the ignore
                        // list.
                        if(name.startsWith(Localization.getImageTag(0, -603861808)) || name.startsWith(Localization.getImageTag(1, -1267997305))) {
                           name = name.substring(7);
                        }

                        intStack[intSp++] = FriendActions.isIgnored(name, -152675226)?1:0;
                        continue;
                     }

                     if(opcode == 3624) {
                        int index = intStack[--intSp];
                        // Pushes 1 when the clan member at the popped index has the local player's
                        // name, ignoring case.
                        if(RegionLoader2.spawnTypes != null && index < AudioChannel.clanMemberCount * -643167393 && RegionLoader2.spawnTypes[index].name.equalsIgnoreCase(GameState.localPlayer.name)) {
                           intStack[intSp++] = 1;
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     if(opcode == 3625) {
                        // Like the clan name, the owner is a base-37 number decoded to text, or ""
                        // when absent.
                        if(client.clanChatOwner != null) {
                           stringStack[stringSp++] = StringUtils.decodeBase37(client.clanChatOwner, (byte)-55);
                           continue;
                        }

                        stringStack[stringSp++] = "";
                        continue;
                     }
                  } else if(opcode < 358986488) {
                     // Integer arithmetic pops the right operand from the top and the left beneath
                     // it, and wraps on overflow the way Java int arithmetic does.
                     if(opcode == 4000) {
                        intSp -= 2;
                        int left = intStack[intSp];
                        int right = intStack[intSp + 1];
                        intStack[intSp++] = left + right;
                        continue;
                     }

                     if(opcode == -1402229710) {
                        intSp -= 2;
                        int left = intStack[intSp];
                        int right = intStack[intSp + 1];
                        intStack[intSp++] = left - right;
                        continue;
                     }

                     if(opcode == -1184829663) {
                        intSp -= 2;
                        int left = intStack[intSp];
                        int right = intStack[1 + intSp];
                        intStack[intSp++] = left * right;
                        continue;
                     }

                     // Integer division truncates toward zero; a divisor of 0 throws
                     // ArithmeticException, which ends the run with an error report.
                     if(opcode == 4003) {
                        intSp -= 2;
                        int left = intStack[intSp];
                        int right = intStack[1 + intSp];
                        intStack[intSp++] = left / right;
                        continue;
                     }

                     // Pushes a random integer in 0..bound-1; with bound 10, the result is one of
                     // 0 to 9.
                     if(opcode == -449936396) {
                        int bound = intStack[--intSp];
                        intStack[intSp++] = (int)(Math.random() * (double)bound);
                        continue;
                     }

                     // Inclusive variant: with bound 10 the result is one of 0 to 10.
                     if(opcode == -1763707310) {
                        int bound = intStack[--intSp];
                        intStack[intSp++] = (int)(Math.random() * (double)(1 + bound));
                        continue;
                     }

                     // Linear interpolation. From value 0 to 100 over points 10 to 20, point 15
                     // gives 0 + (15 - 10) × 100 / (20 - 10) = 50. Equal from and to points divide
                     // by zero and throw.
                     if(opcode == 4006) {
                        intSp -= 5;
                        int fromValue = intStack[intSp];
                        int toValue = intStack[1 + intSp];
                        int fromPoint = intStack[intSp + 2];
                        int toPoint = intStack[intSp + 3];
                        int point = intStack[4 + intSp];
                        intStack[intSp++] = fromValue + (point - fromPoint) * (toValue - fromValue) / (toPoint - fromPoint);
                        continue;
                     }

                     // Adds a percentage: value 200 at 15 percent gives 200 × 15 / 100 + 200 =
                     // 230, with the division truncating.
                     if(opcode == 4007) {
                        intSp -= 2;
                        int value = intStack[intSp];
                        int percent = intStack[1 + intSp];
                        intStack[intSp++] = value * percent / 100 + value;
                        continue;
                     }

                     if(opcode == 1694021473) {
                        intSp -= 2;
                        int value = intStack[intSp];
                        int bit = intStack[intSp + 1];
                        // Sets one bit: value 5 with bit 1 gives 5 | 2 = 7.
                        intStack[intSp++] = value | 1 << bit;
                        continue;
                     }

                     if(opcode == -1742099484) {
                        intSp -= 2;
                        int value = intStack[intSp];
                        int bit = intStack[1 + intSp];
                        // Clears one bit with the mask -1 - (1 << bit): value 7 with bit 1 gives 7
                        // & -3 = 5.
                        intStack[intSp++] = value & -1 - (1 << bit);
                        continue;
                     }

                     if(opcode == -952711990) {
                        intSp -= 2;
                        int value = intStack[intSp];
                        int bit = intStack[intSp + 1];
                        // Tests one bit and pushes 1 or 0: value 5, bit 2 gives 1.
                        intStack[intSp++] = (value & 1 << bit) != 0?1:0;
                        continue;
                     }

                     if(opcode == 1201049892) {
                        intSp -= 2;
                        int left = intStack[intSp];
                        int right = intStack[1 + intSp];
                        // Remainder keeps the sign of the left operand, so -7 % 3 is -1; a zero
                        // divisor throws.
                        intStack[intSp++] = left % right;
                        continue;
                     }

                     if(opcode == -547668896) {
                        intSp -= 2;
                        int base = intStack[intSp];
                        int exponent = intStack[1 + intSp];
                        // A base of 0 short-circuits to 0 before Math.pow; the result is truncated
                        // to int.
                        if(base == 0) {
                           intStack[intSp++] = 0;
                           continue;
                        }

                        intStack[intSp++] = (int)Math.pow((double)base, (double)exponent);
                        continue;
                     }

                     if(opcode == 4013) {
                        intSp -= 2;
                        int base = intStack[intSp];
                        int root = intStack[intSp + 1];
                        // Integer root via a fractional power: base 27, root 3 gives about 3.0,
                        // truncated to 3. A base of 0 gives 0, and a root of 0 pushes a fixed
                        // value instead of dividing by zero.
                        if(base == 0) {
                           intStack[intSp++] = 0;
                           continue;
                        }

                        if(root == 0) {
                           intStack[intSp++] = 990758666;
                           continue;
                        }

                        intStack[intSp++] = (int)Math.pow((double)base, 1.0D / (double)root);
                        continue;
                     }

                     if(opcode == 4014) {
                        intSp -= 2;
                        int left = intStack[intSp];
                        int right = intStack[1 + intSp];
                        intStack[intSp++] = left & right;
                        continue;
                     }

                     if(opcode == -848068390) {
                        intSp -= 2;
                        int left = intStack[intSp];
                        int right = intStack[intSp + 1];
                        intStack[intSp++] = left | right;
                        continue;
                     }
                  } else if(opcode < 1533160897) {
                     if(opcode == 4100) {
                        String text = stringStack[--stringSp];
                        int value = intStack[--intSp];
                        // Appends the popped integer to the popped string in decimal.
                        stringStack[stringSp++] = text + value;
                        continue;
                     }

                     if(opcode == 4101) {
                        // Concatenates two strings in push order.
                        stringSp -= 2;
                        String left = stringStack[stringSp];
                        String right = stringStack[1 + stringSp];
                        stringStack[stringSp++] = left + right;
                        continue;
                     }

                     if(opcode == 4102) {
                        String text = stringStack[--stringSp];
                        int value = intStack[--intSp];
                        // Appends the integer as formatted by ClientSettings.formatSignedInt,
                        // called with its flag set to true.
                        stringStack[stringSp++] = text + ClientSettings.formatSignedInt(value, true, 855223542);
                        continue;
                     }

                     if(opcode == 644636871) {
                        String text = stringStack[--stringSp];
                        stringStack[stringSp++] = text.toLowerCase();
                        continue;
                     }

                     if(opcode == -837101557) {
                        // The popped value is a day count offset by 11745 days and converted to
                        // epoch milliseconds. Calendar fields 5, 2 and 1 are day of month,
                        // zero-based month and year, so the text is day-month-year with the month
                        // taken from monthNames.
                        long millis = (11745L + (long)intStack[--intSp]) * 86400000L;
                        calendar.setTime(new Date(millis));
                        int day = calendar.get(5);
                        int month = calendar.get(2);
                        int year = calendar.get(1);
                        stringStack[stringSp++] = day + "-" + monthNames[month] + "-" + year;
                        continue;
                     }

                     if(opcode == 108469110) {
                        stringSp -= 2;
                        String maleText = stringStack[stringSp];
                        String femaleText = stringStack[stringSp + 1];
                        // Picks the second string when the local player's appearance is female and
                        // the first otherwise, including when the appearance is missing.
                        if(GameState.localPlayer.appearance != null && GameState.localPlayer.appearance.female) {
                           stringStack[stringSp++] = femaleText;
                           continue;
                        }

                        stringStack[stringSp++] = maleText;
                        continue;
                     }

                     if(opcode == 4106) {
                        int value = intStack[--intSp];
                        stringStack[stringSp++] = Integer.toString(value);
                        continue;
                     }

                     if(opcode == 1993886743) {
                        stringSp -= 2;
                        // Compares two strings with NameUtils.compareIgnoreCaseAccents for the
                        // client language and pushes the sign of the result.
                        intStack[intSp++] = MathUtils.signum(NameUtils.compareIgnoreCaseAccents(stringStack[stringSp], stringStack[1 + stringSp], client.language * -1821175291, 699737162), 1314778816);
                        continue;
                     }

                     if(opcode == 1429379900) {
                        String text = stringStack[--stringSp];
                        intSp -= 2;
                        int width = intStack[intSp];
                        int fontId = intStack[intSp + 1];
                        // Loads the font with the popped id and pushes the number of lines the
                        // text needs at the given width.
                        byte[] fontData = client.fontsArchive.getFile(fontId, 0, 2079702490);
                        ClippedRaster font = new ClippedRaster(fontData);
                        intStack[intSp++] = font.lineCount(text, width);
                        continue;
                     }

                     if(opcode == 4109) {
                        String text = stringStack[--stringSp];
                        intSp -= 2;
                        int width = intStack[intSp];
                        int fontId = intStack[1 + intSp];
                        // Same font loading, but pushes a width from ClippedRaster.lineWidth for
                        // the text and width.
                        byte[] fontData = client.fontsArchive.getFile(fontId, 0, 1958980164);
                        ClippedRaster font = new ClippedRaster(fontData);
                        intStack[intSp++] = font.lineWidth(text, width);
                        continue;
                     }

                     if(opcode == 683136582) {
                        stringSp -= 2;
                        String first = stringStack[stringSp];
                        String second = stringStack[1 + stringSp];
                        // Pops a condition after the two strings; 1 keeps the first string and
                        // anything else the second.
                        if(intStack[--intSp] == 1) {
                           stringStack[stringSp++] = first;
                           continue;
                        }

                        stringStack[stringSp++] = second;
                        continue;
                     }

                     if(opcode == 4111) {
                        String text = stringStack[--stringSp];
                        // Replaces the text with the result of Lang.escape.
                        stringStack[stringSp++] = Lang.escape(text);
                        continue;
                     }

                     if(opcode == 817209127) {
                        String text = stringStack[--stringSp];
                        int character = intStack[--intSp];
                        // Appends the popped integer as a char: 65 appended to "AB" gives "ABA".
                        stringStack[stringSp++] = text + (char)character;
                        continue;
                     }

                     if(opcode == 146017486) {
                        int character = intStack[--intSp];
                        // The character tests below push 1 or 0 from a char cast of the popped
                        // integer.
                        intStack[intSp++] = ClientSettings.isValidChar((char)character, -1930987715)?1:0;
                        continue;
                     }

                     if(opcode == 4114) {
                        int character = intStack[--intSp];
                        intStack[intSp++] = ByteStream.isAsciiLetterOrDigit((char)character, (short)255)?1:0;
                        continue;
                     }

                     if(opcode == -816425407) {
                        int character = intStack[--intSp];
                        intStack[intSp++] = ChannelMixer.isLetter((char)character, -700801346)?1:0;
                        continue;
                     }

                     if(opcode == 1575912976) {
                        int character = intStack[--intSp];
                        intStack[intSp++] = ParamTable.isDigit((char)character, (byte)-76)?1:0;
                        continue;
                     }

                     if(opcode == -1924010737) {
                        String text = stringStack[--stringSp];
                        // A null string has length 0 instead of throwing.
                        if(text != null) {
                           intStack[intSp++] = text.length();
                           continue;
                        }

                        intStack[intSp++] = 0;
                        continue;
                     }

                     if(opcode == 1599441548) {
                        String text = stringStack[--stringSp];
                        intSp -= 2;
                        int start = intStack[intSp];
                        int end = intStack[intSp + 1];
                        // Pops end, then start, then the text, and pushes text.substring(start,
                        // end); bounds outside the text throw.
                        stringStack[stringSp++] = text.substring(start, end);
                        continue;
                     }

                     if(opcode == -1537187285) {
                        // Drops every character from '<' to the matching '>', markers included:
                        // "a<col=ff0000>b</col>c" becomes "abc". An unclosed '<' drops the rest of
                        // the text.
                        String text = stringStack[--stringSp];
                        StringBuilder builder = new StringBuilder(text.length());
                        int insideTag = 0;

                        // Strip everything between '<' and '>'
                        for(int index = 0; index < text.length(); ++index) {
                           char character = text.charAt(index);
                           if(character == '<') {
                              insideTag = 1;
                           } else if(character == '>') {
                              insideTag = 0;
                           } else if(insideTag == 0) {
                              builder.append(character);
                           }
                        }

                        stringStack[stringSp++] = builder.toString();
                        continue;
                     }

                     if(opcode == 4120) {
                        String text = stringStack[--stringSp];
                        int character = intStack[--intSp];
                        // Pushes the index of the first occurrence of the popped char code in the
                        // text, or -1 if it is absent.
                        intStack[intSp++] = text.indexOf(character);
                        continue;
                     }
                  } else if(opcode < 1106415254) {
                     if(opcode == 4200) {
                        int itemId = intStack[--intSp];
                        // Pushes the item's name from its definition.
                        stringStack[stringSp++] = ItemDefs.lookup(itemId, (byte)-89).name;
                        continue;
                     }

                     if(opcode == 4201) {
                        intSp -= 2;
                        int itemId = intStack[intSp];
                        int actionIndex = intStack[1 + intSp];
                        FontHolder item = ItemDefs.lookup(itemId, (byte)49);
                        // Action numbers are 1-based, from 1 to 5; other numbers or a null action
                        // push "".
                        if(actionIndex >= 1 && actionIndex <= 5 && item.groundActions[actionIndex - 1] != null) {
                           stringStack[stringSp++] = item.groundActions[actionIndex - 1];
                           continue;
                        }

                        stringStack[stringSp++] = "";
                        continue;
                     }

                     if(opcode == 4202) {
                        intSp -= 2;
                        int itemId = intStack[intSp];
                        int actionIndex = intStack[1 + intSp];
                        FontHolder item = ItemDefs.lookup(itemId, (byte)28);
                        if(actionIndex >= 1 && actionIndex <= 5 && item.inventoryActions[actionIndex - 1] != null) {
                           stringStack[stringSp++] = item.inventoryActions[actionIndex - 1];
                           continue;
                        }

                        stringStack[stringSp++] = "";
                        continue;
                     }

                     if(opcode == 4203) {
                        int itemId = intStack[--intSp];
                        // Pushes a value read from the item definition.
                        intStack[intSp++] = ItemDefs.lookup(itemId, (byte)94).value * 654485315;
                        continue;
                     }

                     if(opcode == 4204) {
                        int itemId = intStack[--intSp];
                        // Pushes 1 when the item's stack flag equals 1, else 0.
                        intStack[intSp++] = ItemDefs.lookup(itemId, (byte)60).stackFlag * 1491869855 == 1?1:0;
                        continue;
                     }

                     if(opcode == -154921971) {
                        int itemId = intStack[--intSp];
                        FontHolder item = ItemDefs.lookup(itemId, (byte)26);
                        // Pushes the linked id when the item has no template and a valid link,
                        // otherwise the id it was given.
                        if(item.templateId * -1664786729 == -1 && item.linkedId * 1570071445 >= 0) {
                           intStack[intSp++] = item.linkedId * 1554965355;
                           continue;
                        }

                        intStack[intSp++] = itemId;
                        continue;
                     }

                     if(opcode == 4206) {
                        int itemId = intStack[--intSp];
                        FontHolder item = ItemDefs.lookup(itemId, (byte)-29);
                        // The reverse case: when the item has a template and a valid link, the
                        // linked id is pushed; otherwise the id is unchanged.
                        if(item.templateId * -1664786729 >= 0 && item.linkedId * 1554965355 >= 0) {
                           intStack[intSp++] = item.linkedId * 1554965355;
                           continue;
                        }

                        intStack[intSp++] = itemId;
                        continue;
                     }

                     if(opcode == 4207) {
                        int itemId = intStack[--intSp];
                        // Pushes 1 when the item definition is marked members-only, else 0.
                        intStack[intSp++] = ItemDefs.lookup(itemId, (byte)-41).membersOnly?1:0;
                        continue;
                     }
                  } else if(opcode < 5100) {
                     if(opcode == 5000) {
                        intStack[intSp++] = client.publicChatMode * -432157873;
                        continue;
                     }

                     if(opcode == -761860231) {
                        // Sets the public, private and trade chat modes from three popped values
                        // and sends all three. An unknown private-mode code falls back to
                        // ConnectionType.defaultMode.
                        intSp -= 3;
                        client.publicChatMode = intStack[intSp] * 699952047;
                        Minimap.privateChatMode = SocketStream.findByCode(intStack[intSp + 1], 241935881);
                        if(Minimap.privateChatMode == null) {
                           Minimap.privateChatMode = ConnectionType.defaultMode;
                        }

                        client.tradeChatMode = intStack[2 + intSp] * -1294682837;
                        client.outBuffer.writeOpcode(2, -1710317388);
                        client.outBuffer.writeByte(client.publicChatMode * 1280813707, -1579198075);
                        client.outBuffer.writeByte(Minimap.privateChatMode.id * 380988303, -1420709507);
                        client.outBuffer.writeByte(client.tradeChatMode * 814113155, -1205488733);
                        continue;
                     }

                     if(opcode == -1068397029) {
                        // Sends a report: the name, then the rule number minus one and the mute
                        // flag. The length byte counts the name's encoded length plus these two
                        // bytes.
                        String name = stringStack[--stringSp];
                        intSp -= 2;
                        int rule = intStack[intSp];
                        int mute = intStack[1 + intSp];
                        client.outBuffer.writeOpcode(363776402, -1710317388);
                        client.outBuffer.writeByte(LookupTable.encodedLength(name, 758004971) + 2, -1030255202);
                        client.outBuffer.writeString(name, 1214705948);
                        client.outBuffer.writeByte(rule - 1, -368233153);
                        client.outBuffer.writeByte(mute, -1302369477);
                        continue;
                     }

                     if(opcode == 5003) {
                        int index = intStack[--intSp];
                        String text = null;
                        // Chat history holds 100 entries; a higher index, or an empty entry,
                        // pushes "".
                        if(index < 100) {
                           text = client.chatHistoryMessages[index];
                        }

                        if(text == null) {
                           text = "";
                        }

                        stringStack[stringSp++] = text;
                        continue;
                     }

                     if(opcode == 5004) {
                        int index = intStack[--intSp];
                        // The history message type is read only for a filled entry below 100;
                        // otherwise -1 is pushed.
                        int type = -1;
                        if(index < 100 && client.chatHistoryMessages[index] != null) {
                           type = client.chatHistoryTypes[index];
                        }

                        intStack[intSp++] = type;
                        continue;
                     }

                     if(opcode == 1689360623) {
                        // A missing private chat mode reads as -1.
                        if(Minimap.privateChatMode == null) {
                           intStack[intSp++] = -1;
                           continue;
                        }

                        intStack[intSp++] = Minimap.privateChatMode.id * 380988303;
                        continue;
                     }

                     if(opcode == 5008) {
                        // Sends a typed chat line. Lines starting with "::" are commands and are
                        // handled before any color or effect parsing.
                        String message = stringStack[--stringSp];
                        if(message.startsWith("::")) {
                           // The roof toggle flips the local setting, sends it and reports the new
                           // state, then still falls through to the command packet below.
                           if(message.equalsIgnoreCase("::toggleroof")) {
                              FileCache.settings.hideRoofs = !FileCache.settings.hideRoofs;
                              ConfigDefinition2.sendPacket(-1747918174);
                              if(FileCache.settings.hideRoofs) {
                                 SequencePlayer.sendChatMessage(0, "", "Roofs are now all hidden", -1408051129);
                              } else {
                                 SequencePlayer.sendChatMessage(0, "", "Roofs will only be removed selectively", -1970416146);
                              }
                           }

                           // These commands act locally only with rights of at least 2; any
                           // command text is still sent to the server afterward.
                           if(client.rights * 1055099163 >= 2) {
                              if(message.equalsIgnoreCase("::gc")) {
                                 System.gc();
                              }

                              if(message.equalsIgnoreCase("::clientdrop")) {
                                 GameUtil.resetLogin((byte)-1);
                              }

                              if(message.equalsIgnoreCase("::fpson")) {
                                 client.showFps = true;
                              }

                              if(message.equalsIgnoreCase("::fpsoff")) {
                                 client.showFps = false;
                              }

                              if(message.equalsIgnoreCase("::noclip")) {
                                 // Clears the collision flags of tiles 1 to 102 on all four
                                 // planes, leaving the outer border of each map untouched.
                                 for(int plane = 0; plane < 4; ++plane) {
                                    for(int x = 1; x < 103; ++x) {
                                       for(int y = 1; y < 103; ++y) {
                                          client.collisionMaps[plane].flags[x][y] = 0;
                                       }
                                    }
                                 }
                              }

                              if(message.equalsIgnoreCase("::errortest") && client.buildType * 2089701277 == 2) {
                                 throw new RuntimeException();
                              }
                           }

                           // The command goes out without its "::". The length byte is the full
                           // message length minus one, which equals the stripped text's length
                           // plus one, as with opcode 3105: "::gc" gives 3.
                           client.outBuffer.writeOpcode(119, -1710317388);
                           client.outBuffer.writeByte(message.length() - 1, -1843982888);
                           client.outBuffer.writeString(message.substring(2), 1214705948);
                           continue;
                        }

                        // At most one color prefix is matched and removed, case-insensitively,
                        // giving codes 0 to 11. Prefixes of the alternate set are tried only when
                        // the client language is nonzero.
                        String lowered = message.toLowerCase();
                        int color = 0;
                        if(lowered.startsWith(MapRegion.colorYellow)) {
                           color = 0;
                           message = message.substring(MapRegion.colorYellow.length());
                        } else if(lowered.startsWith(MapRegion.colorRed)) {
                           color = 1;
                           message = message.substring(MapRegion.colorRed.length());
                        } else if(lowered.startsWith(MapRegion.colorGreen)) {
                           color = 2;
                           message = message.substring(MapRegion.colorGreen.length());
                        } else if(lowered.startsWith(MapRegion.colorCyan)) {
                           color = 3;
                           message = message.substring(MapRegion.colorCyan.length());
                        } else if(lowered.startsWith(MapRegion.colorPurple)) {
                           color = 4;
                           message = message.substring(MapRegion.colorPurple.length());
                        } else if(lowered.startsWith(MapRegion.colorWhite)) {
                           color = 5;
                           message = message.substring(MapRegion.colorWhite.length());
                        } else if(lowered.startsWith(MapRegion.colorFlash1)) {
                           color = 6;
                           message = message.substring(MapRegion.colorFlash1.length());
                        } else if(lowered.startsWith(MapRegion.colorFlash2)) {
                           color = 7;
                           message = message.substring(MapRegion.colorFlash2.length());
                        } else if(lowered.startsWith(MapRegion.colorFlash3)) {
                           color = 8;
                           message = message.substring(MapRegion.colorFlash3.length());
                        } else if(lowered.startsWith(MapRegion.colorGlow1)) {
                           color = 9;
                           message = message.substring(MapRegion.colorGlow1.length());
                        } else if(lowered.startsWith(MapRegion.colorGlow2)) {
                           color = 10;
                           message = message.substring(MapRegion.colorGlow2.length());
                        } else if(lowered.startsWith(MapRegion.colorGlow3)) {
                           color = 11;
                           message = message.substring(MapRegion.colorGlow3.length());
                        } else if(client.language * -403307515 != 0) {
                           if(lowered.startsWith(MapRegion.colorYellowAlt)) {
                              color = 0;
                              message = message.substring(MapRegion.colorYellowAlt.length());
                           } else if(lowered.startsWith(MapRegion.colorRedAlt)) {
                              color = 1;
                              message = message.substring(MapRegion.colorRedAlt.length());
                           } else if(lowered.startsWith(MapRegion.colorGreenAlt)) {
                              color = 2;
                              message = message.substring(MapRegion.colorGreenAlt.length());
                           } else if(lowered.startsWith(MapRegion.colorCyanAlt)) {
                              color = 3;
                              message = message.substring(MapRegion.colorCyanAlt.length());
                           } else if(lowered.startsWith(MapRegion.colorPurpleAlt)) {
                              color = 4;
                              message = message.substring(MapRegion.colorPurpleAlt.length());
                           } else if(lowered.startsWith(MapRegion.colorWhiteAlt)) {
                              color = 5;
                              message = message.substring(MapRegion.colorWhiteAlt.length());
                           } else if(lowered.startsWith(MapRegion.colorFlash1Alt)) {
                              color = 6;
                              message = message.substring(MapRegion.colorFlash1Alt.length());
                           } else if(lowered.startsWith(MapRegion.colorFlash2Alt)) {
                              color = 7;
                              message = message.substring(MapRegion.colorFlash2Alt.length());
                           } else if(lowered.startsWith(MapRegion.colorFlash3Alt)) {
                              color = 8;
                              message = message.substring(MapRegion.colorFlash3Alt.length());
                           } else if(lowered.startsWith(MapRegion.colorGlow1Alt)) {
                              color = 9;
                              message = message.substring(MapRegion.colorGlow1Alt.length());
                           } else if(lowered.startsWith(MapRegion.colorGlow2Alt)) {
                              color = 10;
                              message = message.substring(MapRegion.colorGlow2Alt.length());
                           } else if(lowered.startsWith(MapRegion.colorGlow3Alt)) {
                              color = 11;
                              message = message.substring(MapRegion.colorGlow3Alt.length());
                           }
                        }

                        // After the color, at most one effect prefix is removed, giving codes 1 to
                        // 5, or 0 for none; the alternate set again depends on the language.
                        String loweredRest = message.toLowerCase();
                        int effect = 0;
                        if(loweredRest.startsWith(MapRegion.effectWave)) {
                           effect = 1;
                           message = message.substring(MapRegion.effectWave.length());
                        } else if(loweredRest.startsWith(MapRegion.effectWave2)) {
                           effect = 2;
                           message = message.substring(MapRegion.effectWave2.length());
                        } else if(loweredRest.startsWith(MapRegion.effectShake)) {
                           effect = 3;
                           message = message.substring(MapRegion.effectShake.length());
                        } else if(loweredRest.startsWith(MapRegion.effectScroll)) {
                           effect = 4;
                           message = message.substring(MapRegion.effectScroll.length());
                        } else if(loweredRest.startsWith(MapRegion.effectSlide)) {
                           effect = 5;
                           message = message.substring(MapRegion.effectSlide.length());
                        } else if(client.language * 1623071355 != 0) {
                           if(loweredRest.startsWith(MapRegion.effectWaveAlt)) {
                              effect = 1;
                              message = message.substring(MapRegion.effectWaveAlt.length());
                           } else if(loweredRest.startsWith(MapRegion.effectWave2Alt)) {
                              effect = 2;
                              message = message.substring(MapRegion.effectWave2Alt.length());
                           } else if(loweredRest.startsWith(MapRegion.effectShakeAlt)) {
                              effect = 3;
                              message = message.substring(MapRegion.effectShakeAlt.length());
                           } else if(loweredRest.startsWith(MapRegion.effectScrollAlt)) {
                              effect = 4;
                              message = message.substring(MapRegion.effectScrollAlt.length());
                           } else if(loweredRest.startsWith(MapRegion.effectSlideAlt)) {
                              effect = 5;
                              message = message.substring(MapRegion.effectSlideAlt.length());
                           }
                        }

                        client.outBuffer.writeOpcode(-1807011659, -1710317388);
                        // A placeholder length byte is written first and the start offset
                        // recorded, so writeLengthByte can fill in the real size once color,
                        // effect and compressed text are written.
                        client.outBuffer.writeByte(0, -109134163);
                        int start = client.outBuffer.offset * -1413264615;
                        client.outBuffer.writeByte(color, 1804166036);
                        client.outBuffer.writeByte(effect, -82405385);
                        ByteBuffer buffer = client.outBuffer;
                        int textStart = buffer.offset * -362674424;
                        // The text is encoded, its byte count written as a smart short, and the
                        // bytes compressed straight into the buffer, with the offset advanced by
                        // the compressed size.
                        byte[] encoded = Actor.encodeString(message, (byte)41);
                        buffer.writeSmartShort(encoded.length, 1804635097);
                        buffer.offset += PacketStrings.decrypter.compress(encoded, 0, encoded.length, buffer.data, buffer.offset * 245982623, -225943749) * 1799630037;
                        client.outBuffer.writeLengthByte(client.outBuffer.offset * -893670275 - start, (byte)55);
                        continue;
                     }

                     if(opcode == 5009) {
                        // A private message: pops recipient then text and writes them after a
                        // placeholder two-byte length, patched by writeLengthShort once the
                        // compressed text is written.
                        stringSp -= 2;
                        String recipient = stringStack[stringSp];
                        String message = stringStack[stringSp + 1];
                        client.outBuffer.writeOpcode(0, -1710317388);
                        client.outBuffer.writeShort(0, (byte)29);
                        int start = client.outBuffer.offset * -893670275;
                        client.outBuffer.writeString(recipient, 1214705948);
                        ByteBuffer buffer = client.outBuffer;
                        int textStart = buffer.offset * -893670275;
                        byte[] encoded = Actor.encodeString(message, (byte)64);
                        buffer.writeSmartShort(encoded.length, 1804635097);
                        buffer.offset += PacketStrings.decrypter.compress(encoded, 0, encoded.length, buffer.data, buffer.offset * -893670275, -225943749) * -1830812415;
                        client.outBuffer.writeLengthShort(client.outBuffer.offset * -977986860 - start, -1795140607);
                        continue;
                     }

                     if(opcode == 745661475) {
                        int index = intStack[--intSp];
                        String text = null;
                        // Pushes the sender name stored for a chat history entry, with "" when
                        // there is none.
                        if(index < 313971248) {
                           text = client.chatHistoryNames[index];
                        }

                        if(text == null) {
                           text = "";
                        }

                        stringStack[stringSp++] = text;
                        continue;
                     }

                     if(opcode == 5011) {
                        int index = intStack[--intSp];
                        String text = null;
                        // The prefix table is bounded by 100 like the message table; unset entries
                        // push "".
                        if(index < 100) {
                           text = client.chatHistoryPrefixes[index];
                        }

                        if(text == null) {
                           text = "";
                        }

                        stringStack[stringSp++] = text;
                        continue;
                     }

                     if(opcode == 5015) {
                        String playerName;
                        // Pushes the local player's name, or "" when there is no player or name
                        // yet.
                        if(GameState.localPlayer != null && GameState.localPlayer.name != null) {
                           playerName = GameState.localPlayer.name;
                        } else {
                           playerName = "";
                        }

                        stringStack[stringSp++] = playerName;
                        continue;
                     }

                     if(opcode == 406700115) {
                        // Pushes the trade chat mode stored by the chat-mode setter above.
                        intStack[intSp++] = client.tradeChatMode * 814113155;
                        continue;
                     }

                     if(opcode == -1400935918) {
                        // Pushes the stored chat filter mode.
                        intStack[intSp++] = client.chatFilterMode * 894323091;
                        continue;
                     }
                  }
               }

               // Any opcode that none of the handlers matched ends the run here with
               // IllegalStateException.
               throw new IllegalStateException();
            } catch (Exception e) {
               error = e;
               break;
            }
         }
      }

      // Error report: the failing script's id, then the ids of the waiting callers from the most
      // recent to the outermost, then the last opcode fetched, separated by spaces.
      Exception failure = error;
      StringBuilder builder = new StringBuilder(30);
      builder.append("").append(script.id).append(" ");

      // Only frames still on the stack are listed; callers that already returned are not.
      for(int depth = frameDepth * -1275203272 - 1; depth >= 0; --depth) {
         builder.append("").append(frameStack[depth].listener.id).append(" ");
      }

      builder.append("").append(opcode);
      // The report goes to ErrorReporter.report together with the exception that ended the run.
      ErrorReporter.report(builder.toString(), failure, -1066826792);
   }

   /**
    * Detaches the container registered under id from Minimap.containers; an id with no container
    * does nothing.
    */
   static void clearCachedEntry(int id, int check) {
      Minimap container = (Minimap)Minimap.containers.get(id);
      if(container == null) {
         return;
      }

      // unlink is called on the container itself, so it stops being reachable through
      // Minimap.containers.
      container.unlink();
   }
}
