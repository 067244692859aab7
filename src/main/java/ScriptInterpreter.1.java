/*
 * Runs compiled client scripts on a stack machine. runScript resolves the definition named by the
 * event's first slot, copies the other slots into integer and string locals, then fetches and
 * dispatches one opcode per step, passing values through the static intStack and stringStack. A
 * call saves the caller's definition, pc and locals as a RegionLoader2 frame on frameStack and a
 * return restores them, so a whole call chain runs in one invocation. Widget opcodes act on a
 * widget popped by id or on one of two selected widgets. Any exception in the loop is reported
 * with the script-id chain; openWidget processes a loaded group's nodes.
 */
import java.util.Calendar;
import java.util.Date;

public class ScriptInterpreter
{

	static Model currentFrame;
	/**
	 * Ceiling on instructions per runScript call. The counter starts at zero on every call, so a
	 * script that loops forever ends with a reported exception instead of holding the caller.
	 */
	static final int MAX_STEPS = 200000;
	/**
	 * String locals of the frame that is running. A call swaps in the callee's array and a return
	 * puts the caller's back, so this field always belongs to the innermost active script.
	 */
	static String[] stringLocals;
	/**
	 * Logical length of each of the five script arrays. Element reads and writes are checked
	 * against this value, not against the 5000-slot backing row, so stale entries past it stay
	 * unreachable.
	 */
	static int[] arrayLengths = new int[5];
	/**
	 * Backing storage for the five script arrays, 5000 ints each. Defining an array only resets
	 * the first size entries; the rest keep whatever an earlier script left there.
	 */
	static int[][] intArrays = new int[5][5000];
	/**
	 * Shared integer operand stack of 1000 slots. Only the local intStackLocation tracks its top,
	 * so entries persist between runs but every run starts writing at index 0.
	 */
	static int[] intStack = new int[1000];
	/**
	 * Number of caller frames saved on frameStack. It is reset to zero at the start of each run,
	 * and a return opcode that finds it at zero ends runScript.
	 */
	static int frameDepth = 0;
	/**
	 * Three-letter month names indexed by the Calendar month value, where 0 is January; the date
	 * opcode uses them to build its day-month-year string.
	 */
	static String[] monthNames;
	/**
	 * Saved caller frames, at most 50, each holding the calling definition, its pc and its two
	 * local arrays.
	 */
	static RegionLoader2[] frameStack = new RegionLoader2[50];
	/**
	 * First of the two widgets a script can keep selected. Widget opcodes whose operand is 1 use
	 * it; any other operand uses ScriptState.alternateWidget.
	 */
	static ObjectDefinition5 activeWidget;
	/**
	 * One Calendar shared by every date conversion. The date opcode sets its time before each
	 * read, so no value carries over between uses.
	 */
	static Calendar calendar = Calendar.getInstance();
	/**
	 * Integer locals of the running frame. runScript also declares a local named opcodes holding
	 * the instruction array, which is why every use of this field is qualified with the class
	 * name.
	 */
	static int[] opcodes;
	static final int HASH_SEED = 286331153;
	static ObjectDefinition5[] widgetTable;
	static final int opcodeBase = 400;
	public static final int CHECK_VALUE = 88;
	/**
	 * Runs in textual order before the declaration of stringStack below. Java allows this
	 * assignment by simple name, and because that declaration has no initializer the array created
	 * here is kept.
	 */
	static
	{
		stringStack = new String[1000];
		monthNames = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	}
	/**
	 * Shared string operand stack of 1000 slots, indexed by the local stringStackLocation in the
	 * same way intStack is.
	 */
	static String[] stringStack;

	// Runs a client script: the event's first slot holds the script id, the other slots its arguments.
	static void runScript(final NameUtils event)
	{
		// Slot 0 must be an Integer script id. This lookup sits before the try block, so a failed
		// cast or lookup propagates to the caller instead of going through the error report below.
		final Object[] scriptArgs = event.slots;
		ConfigDefinition2 listener = CollisionMap.loadDefinition(((Integer) scriptArgs[0]).intValue(), 588621644);
		// A script id with no definition runs nothing and leaves every shared array untouched.
		if (listener == null)
			return;
		int intStackLocation = 0;
		int stringStackLocation = 0;
		// pc starts at -1 because the loop increments it before fetching, so the first opcode read
		// is at index 0.
		int pc = -1;
		// These locals hold the running definition's instruction and operand arrays; calls and
		// returns replace them together with listener so all three stay in step.
		int[] opcodes = listener.opcodes;
		int[] operands = listener.operands;
		int opcode = -1;
		// Clearing the depth discards any frames left by an earlier run that ended in an
		// exception, so a new run never returns into a stale caller.
		frameDepth = 0;
		try
		{
			// Both local arrays are sized by the definition. Integer and string arguments are
			// placed in slot order, each kind from index 0; for slots [id, 5, "a", 7] the integer
			// locals start 5, 7 and the string locals start "a".
			ScriptInterpreter.opcodes = new int[listener.offsetX * 1906580977];
			int intArgCount = 0;
			stringLocals = new String[listener.flagsB * -1567860057];
			int stringArgCount = 0;
			// Starts at 1 to skip the script id. A slot that is neither Integer nor String is
			// passed over without taking a local.
			for (int i = 1; i < scriptArgs.length; i++)
			{
				if (scriptArgs[i] instanceof Integer)
				{
					int value = ((Integer) scriptArgs[i]).intValue();
					// Certain fixed integer values act as placeholders replaced by data from the
					// event: flags, index, fields of endNode or startNode, count, startOffset and
					// length. Any other integer passes through unchanged. The tests run one after
					// another, not as else-if, so a replacement that equals a later placeholder is
					// replaced again.
					if (value == -47118884)
						value = event.flags * 1957976431;
					if (value == -267400814)
						value = event.index * -275675137;
					if (value == -2147483645)
						value = event.endNode != null ? event.endNode.id * 280704490 : -1;
					if (value == -1182008454)
						value = event.count * 735757119;
					if (value == -2147483643)
						value = event.endNode != null ? event.endNode.slot * -28266457 : -1;
					if (value == -298379434)
						value = event.startNode != null ? event.startNode.id * -1949796276 : -1;
					if (value == 884112359)
						value = event.startNode != null ? event.startNode.slot * 534465469 : -1;
					if (value == -2147483640)
						value = event.startOffset * -1723368295;
					if (value == -431827355)
						value = event.length * -44338479;
					ScriptInterpreter.opcodes[intArgCount++] = value;
				}
				else if (scriptArgs[i] instanceof String)
				{
					String text = (String) scriptArgs[i];
					// The string placeholder event_opbase is swapped for the event's nameText; any
					// other string is stored as given.
					if (text.equals("event_opbase"))
						text = event.nameText;
					stringLocals[stringArgCount++] = text;
				}
			}
			int steps = 0;
			main: while (true)
			{
				// The RuntimeException is caught at the end of the method and reported like any
				// other failure, so a runaway script does not escape runScript.
				if (++steps > 200000)
				{
					throw new RuntimeException();
				}
				pc++;
				opcode = opcodes[pc];
				// The core instructions (constants, variables, branches, locals, calls, arrays and
				// globals) are tested inside this guard; an opcode that matches none of them drops
				// through to the widget and command ranges below.
				if (opcode < -1453395232)
				{
					if (opcode == 0)
					{
						// Pushes the instruction's own operand as an integer constant.
						intStack[intStackLocation++] = operands[pc];
						continue;
					}
					if (opcode == 1)
					{
						final int varpId = operands[pc];
						// Pushes the value stored in Varps.values at the id given by the operand.
						intStack[intStackLocation++] = Varps.values[varpId];
						continue;
					}
					if (opcode == 2)
					{
						final int varpId = operands[pc];
						// Pops the top integer into the variable, then passes the id to
						// KitDefinitionHolder.notifyVarpChanged after the store.
						Varps.values[varpId] = intStack[--intStackLocation];
						KitDefinitionHolder.notifyVarpChanged(varpId, -352229312);
						continue;
					}
					if (opcode == 3)
					{
						// Pushes the string literal stored in the definition's stringOperands at
						// the same pc.
						stringStack[stringStackLocation++] = listener.stringOperands[pc];
						continue;
					}
					if (opcode == 6)
					{
						// Relative jump. Because the loop increments pc before the next fetch, a
						// jump at pc 10 with operand 3 next executes instruction 14.
						pc += operands[pc];
						continue;
					}
					if (opcode == 7)
					{
						// The comparison branches pop two integers; the one pushed first sits at
						// the lower index. This one jumps when they differ, so pushing 4 then 7
						// takes the branch.
						intStackLocation -= 2;
						if (intStack[intStackLocation] != intStack[intStackLocation + 1])
							pc += operands[pc];
						continue;
					}
					if (opcode == 8)
					{
						// Jumps by the operand when the two popped values are equal; both values
						// are consumed either way.
						intStackLocation -= 2;
						if (intStack[intStackLocation + 1] == intStack[intStackLocation])
							pc += operands[pc];
						continue;
					}
					if (opcode == 9)
					{
						// Jumps when the earlier-pushed value is smaller: pushing 4 then 7
						// branches, pushing 7 then 4 does not.
						intStackLocation -= 2;
						if (intStack[intStackLocation] < intStack[intStackLocation + 1])
							pc += operands[pc];
						continue;
					}
					if (opcode == 10)
					{
						// Jumps when the earlier-pushed value is larger than the later one.
						intStackLocation -= 2;
						if (intStack[intStackLocation] > intStack[intStackLocation + 1])
							pc += operands[pc];
						continue;
					}
					if (opcode == 21)
					{
						// Return. At depth zero this ends runScript. Otherwise the caller's
						// definition, instruction arrays, pc and locals come back from its saved
						// frame; the stacks are left as they are, so values the callee pushed
						// become the caller's results.
						if (frameDepth * 1443791195 == 0)
						{
							return;
						}
						final RegionLoader2 frame = frameStack[(frameDepth += 416430381) * -200876217];
						listener = frame.listener;
						opcodes = listener.opcodes;
						operands = listener.operands;
						// Restoring the pc of the call instruction itself is enough, because the
						// loop's increment resumes execution at the instruction after it.
						pc = frame.seed * -502731887;
						ScriptInterpreter.opcodes = frame.values;
						stringLocals = frame.names;
						continue;
					}
					if (opcode == 25)
					{
						final int varbitId = operands[pc];
						// Pushes the varbit named by the operand, read through Player.getVarbit.
						intStack[intStackLocation++] = Player.getVarbit(varbitId, (byte) -12);
						continue;
					}
					if (opcode == 27)
					{
						// Pops the new value and writes it to the varbit named by the operand.
						VarbitWriter.setVarbit(operands[pc], intStack[--intStackLocation], -707892123);
						continue;
					}
					if (opcode == 31)
					{
						intStackLocation -= 2;
						// Jumps when the earlier-pushed value is less than or equal to the later
						// one.
						if (intStack[intStackLocation] <= intStack[intStackLocation + 1])
							pc += operands[pc];
						continue;
					}
					if (opcode == 1980336651)
					{
						intStackLocation -= 2;
						// Jumps when the earlier-pushed value is greater than or equal to the
						// later one.
						if (intStack[intStackLocation] >= intStack[intStackLocation + 1])
							pc += operands[pc];
						continue;
					}
					if (opcode == 366389533)
					{
						// Pushes integer local number operand of the current frame.
						intStack[intStackLocation++] = ScriptInterpreter.opcodes[operands[pc]];
						continue;
					}
					if (opcode == -1327700341)
					{
						// Pops the top integer into integer local number operand.
						ScriptInterpreter.opcodes[operands[pc]] = intStack[--intStackLocation];
						continue;
					}
					if (opcode == -1186046295)
					{
						// Pushes string local number operand of the current frame.
						stringStack[stringStackLocation++] = stringLocals[operands[pc]];
						continue;
					}
					if (opcode == -2052324205)
					{
						// Pops the top string into string local number operand.
						stringLocals[operands[pc]] = stringStack[--stringStackLocation];
						continue;
					}
					if (opcode == 37)
					{
						// Combines the top count strings. The stack position drops by count,
						// ArchiveUtils.joinRange reads those entries from that position, and the
						// one result is written back there, so three strings on the stack become
						// one.
						final int joinCount = operands[pc];
						stringStackLocation -= joinCount;
						final String joined = ArchiveUtils.joinRange(stringStack, stringStackLocation, joinCount, 1663451651);
						stringStack[stringStackLocation++] = joined;
						continue;
					}
					if (opcode == 308536707)
					{
						// Discards the top integer without using it.
						--intStackLocation;
						continue;
					}
					if (opcode == 39)
					{
						// Discards the top string without using it.
						--stringStackLocation;
						continue;
					}
					if (opcode == 40)
					{
						// Call. The callee gets fresh local arrays, its arguments are copied from
						// the top of each stack and dropped from them, the caller is saved in a
						// new frame, and execution moves to the callee. A missing callee
						// definition throws and is reported.
						final ConfigDefinition2 callee = CollisionMap.loadDefinition(operands[pc], -2120940265);
						final int[] calleeInts = new int[callee.offsetX * 673241725];
						final String[] calleeStrings = new String[callee.flagsB * 438807489];
						for (int i = 0; i < callee.widthHint * -2092219422; ++i)
						{
							calleeInts[i] = intStack[intStackLocation - callee.widthHint * -1071099083 + i];
						}
						for (int i = 0; i < callee.heightHint * 897881772; ++i)
						{
							calleeStrings[i] = stringStack[i + (stringStackLocation - callee.heightHint * 1480593106)];
						}
						intStackLocation -= callee.widthHint * 22981575;
						stringStackLocation -= callee.heightHint * 463913930;
						// The frame keeps the caller's definition, pc and locals, which are
						// exactly what the return opcode restores.
						final RegionLoader2 frame = new RegionLoader2();
						frame.listener = listener;
						frame.seed = pc * 2031826289;
						frame.values = ScriptInterpreter.opcodes;
						frame.names = stringLocals;
						frameStack[(frameDepth -= 416430381) * 1046769300 - 1] = frame;
						listener = callee;
						opcodes = listener.opcodes;
						operands = listener.operands;
						// The callee starts at -1 so the loop's increment fetches its instruction
						// 0.
						pc = -1;
						ScriptInterpreter.opcodes = calleeInts;
						stringLocals = calleeStrings;
						continue;
					}
					if (opcode == 42)
					{
						// Pushes client.globalInts at the index in the operand.
						intStack[intStackLocation++] = client.globalInts[operands[pc]];
						continue;
					}
					if (opcode == -175665948)
					{
						// Pops the top integer into client.globalInts at the operand index.
						client.globalInts[operands[pc]] = intStack[--intStackLocation];
						continue;
					}
					if (opcode == 1527463881 /* define_array */)
					{
						// The operand packs the array id in its high 16 bits and a type in its low
						// 16 bits; operand 65541 gives id 1 and type 5. An id outside the five
						// arrays throws and the run is reported.
						final int arrayId = operands[pc] >> 16;
						final int arrayType = operands[pc] & 0xFFFF;
						final int size = intStack[--intStackLocation];
						// Sizes 0 through 5000 are accepted; a negative or larger size reaches the
						// throw below.
						if (size >= 0 && size <= 5000)
						{
							arrayLengths[arrayId] = size;
							// Entries up to the new size are reset to a fill value chosen from the
							// type; entries past it keep old contents but are out of bounds for
							// reads and writes.
							int fill = -1;
							if (arrayType == 1907533439)
								fill = 0;
							for (int i = 0; i < size; ++i)
							{
								intArrays[arrayId][i] = fill;
							}
							continue;
						}
						throw new RuntimeException();
					}
					if (opcode == 45)
					{
						final int arrayId = operands[pc];
						final int index = intStack[--intStackLocation];
						// Reads fail with a RuntimeException unless the index is at least 0 and
						// below the array's logical length.
						if (index >= 0 && index < arrayLengths[arrayId])
						{
							intStack[intStackLocation++] = intArrays[arrayId][index];
							continue;
						}
						throw new RuntimeException();
					}
					if (opcode == 46)
					{
						final int arrayId = operands[pc];
						// The index is pushed before the value, so after dropping two the index is
						// at the lower slot and the value above it.
						intStackLocation -= 2;
						final int index = intStack[intStackLocation];
						if (index >= 0 && index < arrayLengths[arrayId])
						{
							intArrays[arrayId][index] = intStack[intStackLocation + 1];
							continue;
						}
						throw new RuntimeException();
					}
					if (opcode == 47 /* get_global_string */)
					{
						// A never-set global string is pushed as the text "null", so later string
						// opcodes always receive an object.
						String value = client.globalStrings[operands[pc]];
						if (value == null)
							value = "null";
						stringStack[stringStackLocation++] = value;
						continue;
					}
					if (opcode == 48)
					{
						// Pops the top string into client.globalStrings at the operand index.
						client.globalStrings[operands[pc]] = stringStack[--stringStackLocation];
						continue;
					}
				}
				// Worked out for every opcode that gets this far, though only widget opcodes use
				// it. Operand 1 picks activeWidget and any other operand picks
				// ScriptState.alternateWidget.
				final boolean useActiveWidget;
				if (operands[pc] == 1)
					useActiveWidget = true;
				else
					useActiveWidget = false;
				if (opcode < 1000)
				{
					if (opcode == -1768700240)
					{
						// Creates a child widget. The script pushes parent id, type and child
						// index in that order; type 0 is refused.
						intStackLocation -= 3;
						final int parentId = intStack[intStackLocation];
						final int childType = intStack[intStackLocation + 1];
						final int childIndex = intStack[intStackLocation + 2];
						if (childType == 0)
							throw new RuntimeException();
						final ObjectDefinition5 parent = DefinitionLookup.getDefinition(parentId, 1550105713);
						if (parent.childDefs == null)
							parent.childDefs = new ObjectDefinition5[childIndex + 1];
						// The child array grows to exactly index + 1, copying the existing
						// entries, so a larger index never loses earlier children.
						if (parent.childDefs.length <= childIndex)
						{
							final ObjectDefinition5[] grown = new ObjectDefinition5[childIndex + 1];
							for (int i = 0; i < parent.childDefs.length; ++i)
							{
								grown[i] = parent.childDefs[i];
							}
							parent.childDefs = grown;
						}
						// Children must be added in order: with children at slots 0 and 1, adding
						// slot 3 throws with the message "2", the empty slot before it.
						if (childIndex > 0 && parent.childDefs[childIndex - 1] == null)
							throw new RuntimeException("" + (childIndex - 1));
						// The child takes the parent's hashSeed and stores its own slot in
						// keyHash; the delete opcode uses these two values to find the parent and
						// clear that slot.
						final ObjectDefinition5 child = new ObjectDefinition5();
						child.type = childType * -1253066181;
						child.rotation = (child.hashSeed = parent.hashSeed) * -537675411;
						child.keyHash = childIndex * 723263949;
						child.isNewFormat = true;
						parent.childDefs[childIndex] = child;
						// The new child becomes the selected widget, so the following setter
						// opcodes in the script configure it.
						if (useActiveWidget)
							activeWidget = child;
						else
							ScriptState.alternateWidget = child;
						// The parent is marked dirty because its child list changed.
						DefinitionEvents.markDirty(parent, (short) -24260);
						continue;
					}
					if (opcode == 1754247080)
					{
						// Deletes the selected widget from its parent by clearing its slot; the
						// other children keep their slots, and the selection itself is left
						// pointing at the removed widget.
						final ObjectDefinition5 child = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
						final ObjectDefinition5 parent = DefinitionLookup.getDefinition(child.hashSeed * -977044958, 971826553);
						parent.childDefs[child.keyHash * -1461609822] = null;
						DefinitionEvents.markDirty(parent, (short) -31174);
						continue;
					}
					if (opcode == -710767823)
					{
						// Drops every dynamically created child of the widget whose id is popped.
						final ObjectDefinition5 parent = DefinitionLookup.getDefinition(intStack[--intStackLocation], 250564325);
						parent.childDefs = null;
						DefinitionEvents.markDirty(parent, (short) -5660);
						continue;
					}
					if (opcode == -244307499)
					{
						// Finds a child by parent id and child index. On success it pushes 1 and
						// selects the child; otherwise it pushes 0 and leaves the selection as it
						// was.
						intStackLocation -= 2;
						final int parentId = intStack[intStackLocation];
						final int childIndex = intStack[intStackLocation + 1];
						final ObjectDefinition5 child = BufferedRandomAccessFile.findChild(parentId, childIndex, (byte) -47);
						// An index of -1 counts as not found even when findChild returns a widget.
						if (child != null && childIndex != -1)
						{
							intStack[intStackLocation++] = 1;
							if (useActiveWidget)
								activeWidget = child;
							else
								ScriptState.alternateWidget = child;
							continue;
						}
						intStack[intStackLocation++] = 0;
						continue;
					}
				}
				else if (opcode >= -1083562541 && opcode < 1100 || opcode >= -924534549 && opcode < -1852433300)
				{
					ObjectDefinition5 widget;
					// In the by-id form the opcode is lowered by 1000 and the widget id is popped
					// before the setter's own values, so the script must push the id last.
					if (opcode >= -1090671020)
					{
						opcode -= 1000;
						widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 1005090041);
					}
					else
					{
						widget = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
					}
					// Pops x then y into the widget's offsets and marks it dirty.
					if (opcode == 92607659)
					{
						intStackLocation -= 2;
						widget.offsetX = intStack[intStackLocation] * 1847804251;
						widget.offsetY = intStack[intStackLocation + 1] * -437627705;
						DefinitionEvents.markDirty(widget, (short) -11053);
						continue;
					}
					// Pops width then height into tileWidth and tileHeight; the scroll clamp and
					// the item setter read these later.
					if (opcode == 2112721064)
					{
						intStackLocation -= 2;
						widget.tileWidth = intStack[intStackLocation] * -1847027671;
						widget.tileHeight = intStack[intStackLocation + 1] * -1080338655;
						DefinitionEvents.markDirty(widget, (short) -10220);
						continue;
					}
					if (opcode == -1014188914)
					{
						// Any popped value other than 1 means false. The widget is marked dirty
						// only when the flag really changes.
						final boolean flag = intStack[--intStackLocation] == 1;
						if (flag != widget.isNewFlag)
						{
							widget.isNewFlag = flag;
							DefinitionEvents.markDirty(widget, (short) -1958);
						}
						continue;
					}
				}
				else if (opcode >= 1100 && opcode < 1200 || opcode >= 2100 && opcode < 2200)
				{
					ObjectDefinition5 widget;
					if (opcode >= -860784796)
					{
						opcode -= 1000;
						widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 921786726);
					}
					else
					{
						widget = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
					}
					if (opcode == 1501668034)
					{
						// Each popped scroll value is capped at the content extent minus the
						// widget extent, then raised to 0 if negative. The floor check runs last,
						// so content smaller than the widget leaves the scroll at 0.
						intStackLocation -= 2;
						widget.priority = intStack[intStackLocation] * -451972100;
						if (widget.priority * 1057480497 > widget.contentWidth * 1346741707 - widget.tileWidth * -521897307)
							widget.priority = widget.contentWidth * -1426150990 - widget.tileWidth * 276328885;
						if (widget.priority * 1057480497 < 0)
							widget.priority = 0;
						widget.group = intStack[intStackLocation + 1] * 573736119;
						if (widget.group * 538679559 > widget.contentHeight * 1392432213 - widget.tileHeight * 224849121)
							widget.group = widget.contentHeight * -1405795833 - widget.tileHeight * -861316905;
						if (widget.group * 538679559 < 0)
							widget.group = 0;
						DefinitionEvents.markDirty(widget, (short) -30636);
						continue;
					}
					if (opcode == 1101)
					{
						// The single-value setters below each pop one integer, store it and mark
						// the widget dirty.
						widget.animSeq = intStack[--intStackLocation] * -1698015379;
						DefinitionEvents.markDirty(widget, (short) -32024);
						continue;
					}
					if (opcode == 1102)
					{
						// Boolean setters treat only 1 as true; 0, 2 or -1 all store false.
						widget.interactable = intStack[--intStackLocation] == 1;
						DefinitionEvents.markDirty(widget, (short) -1778);
						continue;
					}
					if (opcode == 1103)
					{
						widget.animId = intStack[--intStackLocation] * 326088859;
						DefinitionEvents.markDirty(widget, (short) -20604);
						continue;
					}
					if (opcode == -1461110)
					{
						widget.animDuration = intStack[--intStackLocation] * -1867475151;
						DefinitionEvents.markDirty(widget, (short) -3839);
						continue;
					}
					if (opcode == 1105)
					{
						widget.modelIdA = intStack[--intStackLocation] * 1561249899;
						DefinitionEvents.markDirty(widget, (short) -14276);
						continue;
					}
					if (opcode == -66132442)
					{
						widget.modelScale = intStack[--intStackLocation] * 847363457;
						DefinitionEvents.markDirty(widget, (short) -32405);
						continue;
					}
					if (opcode == -1155892172)
					{
						widget.hasAlpha = intStack[--intStackLocation] == 1;
						DefinitionEvents.markDirty(widget, (short) -23203);
						continue;
					}
					if (opcode == 1108)
					{
						// Sets a fixed action type together with the popped texture id; the other
						// texture setters further down set their own action types.
						widget.actionType = -141545259;
						widget.textureId = intStack[--intStackLocation] * 1070483233;
						DefinitionEvents.markDirty(widget, (short) -7364);
						continue;
					}
					if (opcode == 65148341)
					{
						// Pops six values at once; they are read in the order they were pushed,
						// the first into wallTexture and the last into wallOffset.
						intStackLocation -= 6;
						widget.wallTexture = intStack[intStackLocation] * -306384096;
						widget.sizeMult = intStack[intStackLocation + 1] * -163682617;
						widget.shadowOffset = intStack[intStackLocation + 2] * -2082815839;
						widget.shadowStrength = intStack[intStackLocation + 3] * -83066887;
						widget.brightnessAlt = intStack[intStackLocation + 4] * -1638622482;
						widget.wallOffset = intStack[intStackLocation + 5] * -1342457209;
						DefinitionEvents.markDirty(widget, (short) -18757);
						continue;
					}
					if (opcode == 1110)
					{
						final int range = intStack[--intStackLocation];
						// A new range resets offsetW and offsetV to 0 and marks the widget dirty;
						// pushing the current range again changes nothing.
						if (widget.textureRange * 2113691229 != range)
						{
							widget.textureRange = range * -1555339787;
							widget.offsetW = 0;
							widget.offsetV = 0;
							DefinitionEvents.markDirty(widget, (short) -13139);
						}
						continue;
					}
					if (opcode == 1111)
					{
						widget.hasAnim = intStack[--intStackLocation] == 1;
						DefinitionEvents.markDirty(widget, (short) -2174);
						continue;
					}
					if (opcode == 854661971)
					{
						// The text is stored and the widget dirtied only when it differs; a null
						// popped string makes the equals call throw and the run is reported.
						String text = stringStack[--stringStackLocation];
						if (!text.equals(widget.nameText))
						{
							widget.nameText = text;
							DefinitionEvents.markDirty(widget, (short) -23929);
						}
						continue;
					}
					if (opcode == 1113)
					{
						widget.iconId = intStack[--intStackLocation] * -582447452;
						DefinitionEvents.markDirty(widget, (short) -27447);
						continue;
					}
					if (opcode == 1114)
					{
						// Pops three values, read in push order into clipX, lengthValue and
						// heightOffset.
						intStackLocation -= 3;
						widget.clipX = intStack[intStackLocation] * -266056913;
						widget.lengthValue = intStack[intStackLocation + 1] * -1035072502;
						widget.heightOffset = intStack[intStackLocation + 2] * 1548618995;
						DefinitionEvents.markDirty(widget, (short) -15127);
						continue;
					}
					if (opcode == -1521966756)
					{
						widget.hasCollision = intStack[--intStackLocation] == 1;
						DefinitionEvents.markDirty(widget, (short) -17289);
						continue;
					}
					if (opcode == 1116)
					{
						widget.animFrame = intStack[--intStackLocation] * -1940145351;
						DefinitionEvents.markDirty(widget, (short) -20541);
						continue;
					}
					if (opcode == 754613705)
					{
						widget.brightness = intStack[--intStackLocation] * -82561459;
						DefinitionEvents.markDirty(widget, (short) -27245);
						continue;
					}
					if (opcode == 1238414960)
					{
						widget.blockWalk = intStack[--intStackLocation] == 1;
						DefinitionEvents.markDirty(widget, (short) -25851);
						continue;
					}
					if (opcode == 1119)
					{
						widget.hasWater = intStack[--intStackLocation] == 1;
						DefinitionEvents.markDirty(widget, (short) -396);
						continue;
					}
					if (opcode == 1120)
					{
						intStackLocation -= 2;
						// Sets the content extent that the scroll clamp compares against, so it
						// should be set before scroll positions that depend on it.
						widget.contentWidth = intStack[intStackLocation] * -1477290013;
						widget.contentHeight = intStack[intStackLocation + 1] * -420509443;
						DefinitionEvents.markDirty(widget, (short) -878);
						continue;
					}
				}
				else if (opcode >= 1138359218 && opcode < 1300 || opcode >= 664957021 && opcode < 1701824708)
				{
					ObjectDefinition5 widget;
					if (opcode >= 127711150)
					{
						opcode -= 1000;
						widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 1478743627);
					}
					else
					{
						widget = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
					}
					// The widget is marked dirty before dispatch, for every opcode that reaches
					// this range.
					DefinitionEvents.markDirty(widget, (short) -22048);
					if (opcode == 1200)
					{
						intStackLocation -= 2;
						// Pops item id and quantity, then copies the item definition's display
						// values onto the widget; when tileWidth is positive, wallOffset is
						// recomputed from the copied value and the width.
						final int itemId = intStack[intStackLocation];
						final int quantity = intStack[intStackLocation + 1];
						widget.itemId = itemId * 1573514740;
						widget.itemQuantity = quantity * 2095983126;
						final FontHolder item = ItemDefinitions.getItem(itemId, (byte) -69);
						widget.shadowOffset = item.shadowOffset * 1986533803;
						widget.shadowStrength = item.shadowStrength * -915512715;
						widget.brightnessAlt = item.brightnessAlt * -341903839;
						widget.wallTexture = item.wallTexture * -1536887168;
						widget.sizeMult = item.sizeMult * -413209107;
						widget.wallOffset = item.wallOffset * -2092064367;
						if (widget.tileWidth * -521897307 > 0)
						{
							widget.wallOffset = widget.wallOffset * 706568147 / (widget.tileWidth * -1006645584) * -1670626044;
						}
						continue;
					}
					if (opcode == 905623523)
					{
						// Sets another fixed action type with a texture id taken from the stack.
						widget.actionType = -283090518;
						widget.textureId = intStack[--intStackLocation] * 1070483233;
						continue;
					}
					if (opcode == 1202)
					{
						widget.actionType = -1582088578;
						// Takes the texture id from the local player's appearance model instead of
						// the stack; it pops nothing.
						widget.textureId = GameState.localPlayer.appearance.getModelId(1463153742) * 1070483233;
						continue;
					}
				}
				else if (opcode >= 1033173147 && opcode < 1400 || opcode >= -1965818774 && opcode < -431798451)
				{
					ObjectDefinition5 widget;
					if (opcode >= 2000)
					{
						opcode -= 1000;
						widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 1442547703);
					}
					else
					{
						widget = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
					}
					if (opcode == 1238172688)
					{
						// The pushed slot number counts from 1; slots 1 to 10 store the popped
						// string in text slots 0 to 9.
						final int slot = intStack[--intStackLocation] - 1;
						if (slot >= 0 && slot <= 9)
						{
							widget.setString(slot, stringStack[--stringStackLocation], -1812211192);
							continue;
						}
						// An out-of-range slot still pops the string, keeping the string stack
						// balanced for the instructions after it.
						--stringStackLocation;
						continue;
					}
					if (opcode == 913969320)
					{
						intStackLocation -= 2;
						// Pops a parent id and child index and stores the widget findChild
						// returns, which may be null.
						widget.dragParent = BufferedRandomAccessFile.findChild(intStack[intStackLocation], intStack[intStackLocation + 1], (byte) 35);
						continue;
					}
					if (opcode == 151236213)
					{
						widget.dragRender = intStack[--intStackLocation] == 1;
						continue;
					}
					if (opcode == 1303)
					{
						widget.dragDeadZone = intStack[--intStackLocation] * -358366529;
						continue;
					}
					if (opcode == -860465757)
					{
						widget.dragDeadTime = intStack[--intStackLocation] * 658072931;
						continue;
					}
					if (opcode == -1460289578)
					{
						// Replaces the widget's opBase text; the get-opBase opcodes later push ""
						// when it is null.
						widget.opBase = stringStack[--stringStackLocation];
						continue;
					}
					if (opcode == -740567674)
					{
						widget.targetName = stringStack[--stringStackLocation];
						continue;
					}
					if (opcode == -494876070)
					{
						// Clears every action text; the action getters then push "" for each
						// index.
						widget.actions = null;
						continue;
					}
				}
				else
				{
					if (opcode >= 270200441 && opcode < -228538696 || opcode >= -597813422 && opcode < -34517525)
					{
						ObjectDefinition5 widget;
						if (opcode >= -1574876641)
						{
							opcode -= 1000;
							widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 1974252438);
						}
						else
						{
							widget = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
						}
						// Event handler setter. The signature string is popped first, then any
						// trigger list, then the arguments in reverse, and last the handler script
						// id, so a script pushes them in the opposite order.
						String signature = stringStack[--stringStackLocation];
						int[] triggers = null;
						// A trailing Y means a trigger list sits on the int stack: its count on
						// top, the ids below it. The ids fill the array from the end, so they keep
						// their push order.
						if (signature.length() > 0 && signature.charAt(signature.length() - 1) == 'Y')
						{
							int triggerCount = intStack[--intStackLocation];
							if (triggerCount > 0)
							{
								triggers = new int[triggerCount];
								while (triggerCount-- > 0)
								{
									triggers[triggerCount] = intStack[--intStackLocation];
								}
							}
							// The Y is removed so it does not count as an argument.
							signature = signature.substring(0, signature.length() - 1);
						}
						// Element 0 is kept for the script id; each signature character decides
						// whether its argument is popped from the string stack or the int stack.
						Object[] handlerArgs = new Object[signature.length() + 1];
						for (int i = handlerArgs.length - 1; i >= 1; i--)
						{
							if (signature.charAt(i - 1) == -1282509121)
							{
								handlerArgs[i] = stringStack[--stringStackLocation];
							}
							else
							{
								handlerArgs[i] = new Integer(intStack[--intStackLocation]);
							}
						}
						// A handler script of -1 clears the handler by storing null instead of an
						// argument array.
						int handlerScript = intStack[--intStackLocation];
						if (handlerScript != -1)
							handlerArgs[0] = new Integer(handlerScript);
						else
							handlerArgs = null;
						// Exactly one field receives the array, chosen by the opcode; only the
						// trigger-based handlers also store the trigger list.
						if (opcode == 1400)
							widget.onClick = handlerArgs;
						if (opcode == 1401)
							widget.onHold = handlerArgs;
						if (opcode == -1190833548)
							widget.onRelease = handlerArgs;
						if (opcode == 1403)
							widget.onMouseOver = handlerArgs;
						if (opcode == 1404)
							widget.onMouseLeave = handlerArgs;
						if (opcode == 1042478239)
							widget.onDragStart = handlerArgs;
						if (opcode == -843591256)
							widget.onTargetLeave = handlerArgs;
						if (opcode == 1738611026)
						{
							widget.onVarTransmit = handlerArgs;
							widget.varTransmitTriggers = triggers;
						}
						if (opcode == -995780701)
							widget.onTimer = handlerArgs;
						if (opcode == -1900373673)
							widget.onOp = handlerArgs;
						if (opcode == 1410)
							widget.onDragComplete = handlerArgs;
						if (opcode == 1411)
							widget.onClickRepeat = handlerArgs;
						if (opcode == 1412)
							widget.onMouseRepeat = handlerArgs;
						if (opcode == 1414)
						{
							widget.onInvTransmit = handlerArgs;
							widget.invTransmitTriggers = triggers;
						}
						if (opcode == 2131987798)
						{
							widget.onStatTransmit = handlerArgs;
							widget.statTransmitTriggers = triggers;
						}
						if (opcode == -2124118454)
							widget.onTargetEnter = handlerArgs;
						if (opcode == 1417)
							widget.onScrollWheel = handlerArgs;
						if (opcode == -169084982)
							widget.onChatTransmit = handlerArgs;
						if (opcode == 1419)
							widget.onKey = handlerArgs;
						if (opcode == 1420)
							widget.onFriendTransmit = handlerArgs;
						if (opcode == 1421)
							widget.onClanTransmit = handlerArgs;
						if (opcode == 1422)
							widget.extraObjects = handlerArgs;
						if (opcode == 1423)
							widget.onDialogAbort = handlerArgs;
						if (opcode == 1424)
							widget.onSubChange = handlerArgs;
						// hasParams is set for any opcode in this range, including one that
						// matched no field.
						widget.hasParams = true;
						continue;
					}
					if (opcode < 1376845128)
					{
						// Getters for the selected widget: each pushes one field and pops nothing.
						ObjectDefinition5 widget = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
						if (opcode == 1500)
						{
							intStack[intStackLocation++] = widget.offsetX * -87954445;
							continue;
						}
						if (opcode == 1501)
						{
							intStack[intStackLocation++] = widget.offsetY * -1050316303;
							continue;
						}
						if (opcode == 1825318940)
						{
							intStack[intStackLocation++] = widget.tileWidth * -521897307;
							continue;
						}
						if (opcode == 1503)
						{
							intStack[intStackLocation++] = widget.tileHeight * -1894846970;
							continue;
						}
						if (opcode == 1504)
						{
							intStack[intStackLocation++] = widget.isNewFlag ? 1 : 0;
							continue;
						}
						if (opcode == 1505)
						{
							intStack[intStackLocation++] = widget.rotation * -874957522;
							continue;
						}
					}
					else if (opcode < 1700)
					{
						ObjectDefinition5 widget = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
						if (opcode == 1600)
						{
							intStack[intStackLocation++] = widget.priority * 470871040;
							continue;
						}
						if (opcode == 1601)
						{
							intStack[intStackLocation++] = widget.group * 538679559;
							continue;
						}
						if (opcode == 1602)
						{
							stringStack[stringStackLocation++] = widget.nameText;
							continue;
						}
						if (opcode == 1803303171)
						{
							intStack[intStackLocation++] = widget.contentWidth * 1346741707;
							continue;
						}
						if (opcode == 1458372082)
						{
							intStack[intStackLocation++] = widget.contentHeight * 1957104223;
							continue;
						}
						if (opcode == 1605)
						{
							intStack[intStackLocation++] = widget.wallOffset * 1844993063;
							continue;
						}
						if (opcode == 1606)
						{
							intStack[intStackLocation++] = widget.shadowOffset * 1307342173;
							continue;
						}
						if (opcode == 1607)
						{
							intStack[intStackLocation++] = widget.brightnessAlt * 190588252;
							continue;
						}
						if (opcode == 497816041)
						{
							intStack[intStackLocation++] = widget.shadowStrength * 558328562;
							continue;
						}
					}
					else if (opcode < 1800)
					{
						ObjectDefinition5 widget = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
						if (opcode == 955431817)
						{
							intStack[intStackLocation++] = widget.itemId * 934626690;
							continue;
						}
						if (opcode == 1701)
						{
							// The quantity is pushed only while an item is set; with itemId equal
							// to -1 the result is 0 whatever quantity holds.
							if (widget.itemId * -236166795 != -1)
							{
								intStack[intStackLocation++] = widget.itemQuantity * 538476055;
								continue;
							}
							intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == 1310600007)
						{
							intStack[intStackLocation++] = widget.keyHash * 1869316997;
							continue;
						}
					}
					else if (opcode < 1900)
					{
						ObjectDefinition5 widget = useActiveWidget ? activeWidget : ScriptState.alternateWidget;
						if (opcode == 1800)
						{
							// Pushes GameUtil.extractPlaneBits of the widget's override value from
							// RegionLoader2.getOverrideValue.
							intStack[intStackLocation++] = GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(widget, -198550769), -1222721719);
							continue;
						}
						if (opcode == 1801)
						{
							// The pushed action number counts from 1. A missing action list, a
							// number past its length or a null entry pushes "".
							int actionIndex = intStack[--intStackLocation];
							--actionIndex;
							if (widget.actions != null && actionIndex < widget.actions.length && widget.actions[actionIndex] != null)
							{
								stringStack[stringStackLocation++] = widget.actions[actionIndex];
								continue;
							}
							stringStack[stringStackLocation++] = "";
							continue;
						}
						if (opcode == -965786646)
						{
							// A null opBase is pushed as "" so string opcodes never see null from
							// here.
							if (widget.opBase == null)
							{
								stringStack[stringStackLocation++] = "";
								continue;
							}
							stringStack[stringStackLocation++] = widget.opBase;
							continue;
						}
					}
					else if (opcode < -1798459270)
					{
						// The getters in this range and the next pop a widget id first and read
						// that widget instead of the selection.
						ObjectDefinition5 widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 975837555);
						if (opcode == -826702499)
						{
							intStack[intStackLocation++] = widget.offsetX * -87954445;
							continue;
						}
						if (opcode == 2501)
						{
							intStack[intStackLocation++] = widget.offsetY * -1050316303;
							continue;
						}
						if (opcode == 2502)
						{
							intStack[intStackLocation++] = widget.tileWidth * -521897307;
							continue;
						}
						if (opcode == 139451763)
						{
							intStack[intStackLocation++] = widget.tileHeight * 224849121;
							continue;
						}
						if (opcode == 2504)
						{
							intStack[intStackLocation++] = widget.isNewFlag ? 1 : 0;
							continue;
						}
						if (opcode == 1590270097)
						{
							intStack[intStackLocation++] = widget.rotation * -550959583;
							continue;
						}
					}
					else if (opcode < 2700)
					{
						ObjectDefinition5 widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 1958177294);
						if (opcode == 2600)
						{
							intStack[intStackLocation++] = widget.priority * -1493079821;
							continue;
						}
						if (opcode == 2601)
						{
							intStack[intStackLocation++] = widget.group * -1312060191;
							continue;
						}
						if (opcode == 2602)
						{
							stringStack[stringStackLocation++] = widget.nameText;
							continue;
						}
						if (opcode == 117398778)
						{
							intStack[intStackLocation++] = widget.contentWidth * 175669682;
							continue;
						}
						if (opcode == 289131460)
						{
							intStack[intStackLocation++] = widget.contentHeight * 1392432213;
							continue;
						}
						if (opcode == -1373290907)
						{
							intStack[intStackLocation++] = widget.wallOffset * -1526207689;
							continue;
						}
						if (opcode == 2606)
						{
							intStack[intStackLocation++] = widget.shadowOffset * 1811384149;
							continue;
						}
						if (opcode == -746083209)
						{
							intStack[intStackLocation++] = widget.brightnessAlt * 943107991;
							continue;
						}
						if (opcode == -1616218340)
						{
							intStack[intStackLocation++] = widget.shadowStrength * -477194838;
							continue;
						}
					}
					else if (opcode < 2800)
					{
						if (opcode == 2042098251)
						{
							ObjectDefinition5 widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 1992761872);
							intStack[intStackLocation++] = widget.itemId * -236166795;
							continue;
						}
						if (opcode == 2701)
						{
							ObjectDefinition5 widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 1879984632);
							// Same rule as the selected-widget form: quantity only while an item
							// is set, otherwise 0.
							if (widget.itemId * -236166795 != -1)
							{
								intStack[intStackLocation++] = widget.itemQuantity * 538476055;
								continue;
							}
							intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == 1187199047)
						{
							final int interfaceId = intStack[--intStackLocation];
							// Pushes 1 when client.openInterfaces holds an entry under the popped
							// id, otherwise 0.
							if ((OpenInterface) client.openInterfaces.get(interfaceId) != null)
							{
								intStack[intStackLocation++] = 1;
								continue;
							}
							intStack[intStackLocation++] = 0;
							continue;
						}
					}
					else if (opcode < 2900)
					{
						ObjectDefinition5 widget = DefinitionLookup.getDefinition(intStack[--intStackLocation], 1251120165);
						if (opcode == 2800)
						{
							intStack[intStackLocation++] = GameUtil.extractPlaneBits(RegionLoader2.getOverrideValue(widget, -1220818868), -1035454543);
							continue;
						}
						if (opcode == -668605912)
						{
							int actionIndex = intStack[--intStackLocation];
							--actionIndex;
							if (widget.actions != null && actionIndex < widget.actions.length && widget.actions[actionIndex] != null)
							{
								stringStack[stringStackLocation++] = widget.actions[actionIndex];
								continue;
							}
							stringStack[stringStackLocation++] = "";
							continue;
						}
						if (opcode == 2802)
						{
							if (widget.opBase == null)
							{
								stringStack[stringStackLocation++] = "";
								continue;
							}
							stringStack[stringStackLocation++] = widget.opBase;
							continue;
						}
					}
					else if (opcode < -1709940642)
					{
						if (opcode == 3100)
						{
							// Shows the popped string as a game message of type 0 with an empty
							// sender.
							SequencePlayer.sendChatMessage(0, "", stringStack[--stringStackLocation], -796334658);
							continue;
						}
						if (opcode == 3101)
						{
							intStackLocation -= 2;
							// Pops two values and passes them to Inventory.playAnimation for the
							// local player.
							Inventory.playAnimation(GameState.localPlayer, intStack[intStackLocation], intStack[intStackLocation + 1], (byte) 47);
							continue;
						}
						if (opcode == 3103)
						{
							InterfaceActions.closeAll(1705206012);
							continue;
						}
						if (opcode == 3104)
						{
							String text = stringStack[--stringStackLocation];
							int value = 0;
							// Text that isNumeric rejects is sent as 0; the integer goes out in
							// packet 53.
							if (NumberParser.isNumeric(text, -2059792109))
								value = IntParser.parse(text, -2123585507);
							client.outBuffer.writeOpcode(53, -1710317388);
							client.outBuffer.writeInt(value, 2146512805);
							continue;
						}
						if (opcode == 3105)
						{
							String text = stringStack[--stringStackLocation];
							// The length byte is the text length plus one, followed by the text
							// from writeString.
							client.outBuffer.writeOpcode(171, -1710317388);
							client.outBuffer.writeByte(text.length() + 1, -201934257);
							client.outBuffer.writeString(text, 1214705948);
							continue;
						}
						if (opcode == 1833013066)
						{
							String text = stringStack[--stringStackLocation];
							client.outBuffer.writeOpcode(-19055858, -1710317388);
							client.outBuffer.writeByte(text.length() + 1, 388029576);
							client.outBuffer.writeString(text, 1214705948);
							continue;
						}
						if (opcode == 3107)
						{
							// Pops the option number then the player name, and looks for a visible
							// player whose name matches ignoring case.
							final int option = intStack[--intStackLocation];
							String playerName = stringStack[--stringStackLocation];
							boolean found = false;
							// playerIndices maps each position below playerCount to a slot in
							// client.players; null players and unnamed ones are skipped.
							for (int index = 0; index < client.playerCount * -362975331; index++)
							{
								Player player = client.players[client.playerIndices[index]];
								if (player == null || player.name == null || !player.name.equalsIgnoreCase(playerName))
									continue;
								// Routes the local player toward the target's first path tile
								// before the option packet is written.
								Localization.findPath(GameState.localPlayer.pathX[0], GameState.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, -1910517249);
								// Options 1, 4, 6 and 7 each send their own packet with the
								// player's index; any other option sends nothing but still counts
								// as found.
								if (option == 1)
								{
									client.outBuffer.writeOpcode(159, -1710317388);
									client.outBuffer.writeShortAdd(client.playerIndices[index], (short) -4123);
								}
								else if (option == 4)
								{
									client.outBuffer.writeOpcode(148, -1710317388);
									client.outBuffer.writeShortLittle(client.playerIndices[index], 65408);
								}
								else if (option == 6)
								{
									client.outBuffer.writeOpcode(165614668, -1710317388);
									client.outBuffer.writeShortLittleAdd(client.playerIndices[index], (byte) 94);
								}
								else if (option == 7)
								{
									client.outBuffer.writeOpcode(193, -1710317388);
									client.outBuffer.writeShortLittleAdd(client.playerIndices[index], (byte) 37);
								}
								found = true;
								break;
							}
							// With no matching player the name is appended to unableToFindPrefix
							// and shown as a game message.
							if (!found)
								SequencePlayer.sendChatMessage(0, "", Localization.unableToFindPrefix + playerName, -1566520643);
							continue;
						}
						if (opcode == -865784895)
						{
							// Pops two values and then a widget id, the id being pushed last, and
							// moves that widget with WidgetActions.moveWidget.
							intStackLocation -= 3;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							WidgetActions.moveWidget(DefinitionLookup.getDefinition(intStack[intStackLocation + 2], 1831999211), first, second, -841293427);
							continue;
						}
						if (opcode == 495095648)
						{
							intStackLocation -= 2;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							// Same move for the selected widget; only the two values are popped.
							WidgetActions.moveWidget(useActiveWidget ? activeWidget : ScriptState.alternateWidget, first, second, -1160304304);
							continue;
						}
					}
					else if (opcode < -173159912)
					{
						if (opcode == 3200)
						{
							intStackLocation -= 3;
							// Pops three values, in push order, and queues a sound effect with
							// them.
							ConfigDefinition2.queueSoundEffect(intStack[intStackLocation], intStack[intStackLocation + 1], intStack[intStackLocation + 2], 2055407812);
							continue;
						}
						if (opcode == 3201)
						{
							// Pops a song id. -1 stops the song unless a jingle has overridden
							// music; a new, different id with music volume on starts loading it
							// from the song archive.
							final int songId = intStack[--intStackLocation];
							// While songOverridden is set neither branch runs, but currentSong
							// below is still updated.
							if (songId == -1 && !client.songOverridden)
							{
								GameState.songPlayer.stop(1171315041);
								GameState.songState = -1149619039;
								GameState.songArchive = null;
							}
							else if (songId != -1 && client.currentSong * 1693422404 != songId && client.musicVolume * -1356979725 != 0 && !client.songOverridden)
							{
								CacheIndex songIndex = ItemDefinitions.songIndex;
								int volume = client.musicVolume * 1527423353;
								GameState.songState = 72596994;
								GameState.songArchive = songIndex;
								GameState.songId = songId * 700594502;
								GameState.songFileId = 0;
								MusicSettings.targetVolume = volume * 483835146;
								StringUtils.songFading = false;
								GameState.songFadeStep = -44368458;
							}
							// Recorded for every call, so a later request for the same id with
							// volume on does not restart it.
							client.currentSong = songId * 156689633;
							continue;
						}
						if (opcode == 3202)
						{
							intStackLocation -= 2;
							final int jingleId = intStack[intStackLocation];
							final int delay = intStack[intStackLocation + 1];
							// A jingle plays only with music volume on and an id other than -1; it
							// sets songOverridden, which blocks the song opcode's changes.
							if (client.musicVolume * -839307618 != 0 && jingleId != -1)
							{
								GameState.playSong(Actor.songIndex, jingleId, 0, client.musicVolume * -186762852, false, (short) -23609);
								client.songOverridden = true;
							}
							continue;
						}
					}
					else if (opcode < -195471535)
					{
						if (opcode == 1350142157)
						{
							intStack[intStackLocation++] = client.gameCycle * 1122031196;
							continue;
						}
						if (opcode == 202147214)
						{
							intStackLocation -= 2;
							final int inventoryId = intStack[intStackLocation];
							final int slot = intStack[intStackLocation + 1];
							// Pops inventory id and slot and pushes the item there via
							// InventoryQuery.itemAt.
							intStack[intStackLocation++] = InventoryQuery.itemAt(inventoryId, slot, -1099784557);
							continue;
						}
						if (opcode == 1156329262)
						{
							intStackLocation -= 2;
							final int inventoryId = intStack[intStackLocation];
							final int slot = intStack[intStackLocation + 1];
							// An unknown inventory or a slot outside its amounts array pushes 0
							// rather than throwing.
							Inventory inventory = (Inventory) Inventory.table.get(inventoryId);
							int amount;
							if (inventory == null)
								amount = 0;
							else if (slot >= 0 && slot < inventory.amounts.length)
								amount = inventory.amounts[slot];
							else
								amount = 0;
							intStack[intStackLocation++] = amount;
							continue;
						}
						if (opcode == 3303)
						{
							intStackLocation -= 2;
							final int inventoryId = intStack[intStackLocation];
							final int itemId = intStack[intStackLocation + 1];
							// Sums the amount over every slot holding the item; an unknown
							// inventory or item id -1 gives 0. Two slots of 5 and 3 of the item
							// push 8.
							Inventory inventory = (Inventory) Inventory.table.get(inventoryId);
							int total;
							if (inventory == null)
								total = 0;
							else if (itemId == -1)
								total = 0;
							else
							{
								int sum = 0;
								for (int i = 0; i < inventory.amounts.length; i++)
								{
									if (inventory.itemIds[i] == itemId)
										sum += inventory.amounts[i];
								}
								total = sum;
							}
							intStack[intStackLocation++] = total;
							continue;
						}
						if (opcode == 3304)
						{
							final int inventoryId = intStack[--intStackLocation];
							// Inventory definitions are cached by id; on a miss the definition is
							// read from file id of group 5 in the archive.
							InventoryDefinition cached = (InventoryDefinition) InventoryDefinition.cache.get(inventoryId);
							InventoryDefinition definition;
							if (cached != null)
							{
								definition = cached;
							}
							else
							{
								// A missing file still gives an empty definition, which is cached,
								// so later lookups of the same id skip the archive.
								byte[] data = InventoryDefinition.archive.getFile(5, inventoryId, 1774018950);
								InventoryDefinition created = new InventoryDefinition();
								if (data != null)
									created.decode(new PacketBuffer(data), (short) 31866);
								InventoryDefinition.cache.put(created, inventoryId);
								definition = created;
							}
							intStack[intStackLocation++] = definition.size * 17661552;
							continue;
						}
						if (opcode == -1932450977)
						{
							// The three stat opcodes pop a stat index and push from currentStats,
							// baseStats or statExperience; an index outside the array throws and
							// is reported.
							final int stat = intStack[--intStackLocation];
							intStack[intStackLocation++] = client.currentStats[stat];
							continue;
						}
						if (opcode == 3306)
						{
							final int stat = intStack[--intStackLocation];
							intStack[intStackLocation++] = client.baseStats[stat];
							continue;
						}
						if (opcode == 1470075271)
						{
							final int stat = intStack[--intStackLocation];
							intStack[intStackLocation++] = client.statExperience[stat];
							continue;
						}
						if (opcode == -1639801799)
						{
							// The fine coordinates are shifted right by 7, dividing by 128, before
							// the region base is added. Plane 1, x 3200, y 3200 pack to 268435456
							// + 52428800 + 3200 = 320867456.
							final int plane = SceneState.plane * -1315828273;
							final int x = (GameState.localPlayer.fineX * 1607259724 >> 7) + RegionOrigin.baseX * -1462679003;
							final int y = MapOffsets.baseY * -1675278256 + (GameState.localPlayer.fineY * -250654589 >> 7);
							// Packs plane, x and y into one coordinate
							intStack[intStackLocation++] = (plane << 28) + (x << 14) + y;
							continue;
						}
						if (opcode == 3309)
						{
							final int coord = intStack[--intStackLocation];
							// Recovers x from bits 14 to 27: 320867456 >> 14 is 19584, and masking
							// with 0x3fff leaves 3200.
							intStack[intStackLocation++] = coord >> 14 & 0x3fff;
							continue;
						}
						if (opcode == 1596016495)
						{
							final int coord = intStack[--intStackLocation];
							// Recovers the plane from the top bits: 320867456 >> 28 is 1.
							intStack[intStackLocation++] = coord >> 28;
							continue;
						}
						if (opcode == 699540830)
						{
							final int coord = intStack[--intStackLocation];
							intStack[intStackLocation++] = coord & 0xaca63d41;
							continue;
						}
						if (opcode == 1101599046)
						{
							intStack[intStackLocation++] = client.membersWorld ? 1 : 0;
							continue;
						}
						if (opcode == 3313)
						{
							intStackLocation -= 2;
							// This variant adds 32768 to the inventory id before reading the item.
							final int inventoryId = intStack[intStackLocation] + 32768;
							final int slot = intStack[intStackLocation + 1];
							intStack[intStackLocation++] = InventoryQuery.itemAt(inventoryId, slot, 559308181);
							continue;
						}
						if (opcode == -277088394)
						{
							intStackLocation -= 2;
							final int inventoryId = intStack[intStackLocation] - 865774994;
							final int slot = intStack[intStackLocation + 1];
							intStack[intStackLocation++] = InventoryCounts.amountAt(inventoryId, slot, 1156848544);
							continue;
						}
						if (opcode == 1850529644)
						{
							intStackLocation -= 2;
							final int inventoryId = intStack[intStackLocation] + 241545331;
							final int itemId = intStack[intStackLocation + 1];
							Inventory inventory = (Inventory) Inventory.table.get(inventoryId);
							int total;
							if (inventory == null)
								total = 0;
							else if (itemId == -1)
								total = 0;
							else
							{
								int sum = 0;
								for (int i = 0; i < inventory.amounts.length; i++)
								{
									if (inventory.itemIds[i] == itemId)
										sum += inventory.amounts[i];
								}
								total = sum;
							}
							intStack[intStackLocation++] = total;
							continue;
						}
						if (opcode == 1199475412)
						{
							// Values of magicCount below 2 are reported as 0.
							if (client.magicCount * -87990601 >= 2)
							{
								intStack[intStackLocation++] = client.magicCount * 1055099163;
								continue;
							}
							intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == 3317)
						{
							intStack[intStackLocation++] = client.rebootTimer * -896243293;
							continue;
						}
						if (opcode == 3318)
						{
							intStack[intStackLocation++] = client.currentWorld * 187280449;
							continue;
						}
						if (opcode == 3321)
						{
							intStack[intStackLocation++] = client.energy * 1708023801;
							continue;
						}
						if (opcode == 511934761)
						{
							intStack[intStackLocation++] = client.weight * 253244699;
							continue;
						}
						if (opcode == -590426579)
						{
							if (client.playerMod)
							{
								intStack[intStackLocation++] = 1;
								continue;
							}
							intStack[intStackLocation++] = 0;
							continue;
						}
					}
					else if (opcode < 3500)
					{
						if (opcode == 3400)
						{
							intStackLocation -= 2;
							final int kitId = intStack[intStackLocation];
							final int key = intStack[intStackLocation + 1];
							// Pops a definition id and a key, and pushes the string stored for
							// that key, or the definition's label when no key matches.
							KitDefinitionHolder kit = KitDefinitionLoader.load(kitId, (byte) -22);
							if (kit.separator != 's')
							{
							}
							// Setting kit to null marks a match, so the label is pushed only when
							// the loop finds nothing.
							for (int index = 0; index < kit.count * 624008371; ++index)
							{
								if (kit.keys[index] == key)
								{
									stringStack[stringStackLocation++] = kit.strings[index];
									kit = null;
									break;
								}
							}
							if (kit != null)
							{
								stringStack[stringStackLocation++] = kit.label;
							}
							continue;
						}
						if (opcode == 3408)
						{
							intStackLocation -= 4;
							final int keyType = intStack[intStackLocation];
							final int valueType = intStack[intStackLocation + 1];
							final int kitId = intStack[intStackLocation + 2];
							final int key = intStack[intStackLocation + 3];
							// Pops two type values, a definition id and a key. When the
							// definition's types match, the value for key is pushed on the stack
							// its value type selects, or the definition's default when no key
							// matches.
							KitDefinitionHolder kit = KitDefinitionLoader.load(kitId, (byte) -91);
							if (kit.modelId * -342135073 == keyType && kit.separator == valueType)
							{
								for (int index = 0; index < kit.count * 2053666373; ++index)
								{
									if (key != kit.keys[index])
										continue;
									if (valueType == 2004386929)
										stringStack[stringStackLocation++] = kit.strings[index];
									else
										intStack[intStackLocation++] = kit.values[index];
									kit = null;
									break;
								}
								if (kit != null)
								{
									if (valueType == -1831453004)
									{
										stringStack[stringStackLocation++] = kit.label;
										continue;
									}
									intStack[intStackLocation++] = kit.flags * -1821154762;
								}
								continue;
							}
							// A definition whose types differ pushes a fixed default: "null" on
							// the string stack for the string type, otherwise 0.
							if (valueType == 102932062)
							{
								stringStack[stringStackLocation++] = "null";
								continue;
							}
							intStack[intStackLocation++] = 0;
							continue;
						}
					}
					else if (opcode < -1157040399)
					{
						if (opcode == 3600)
						{
							// Pushes a status value while the list has not loaded, -1 while its
							// state is 1, and the entry count once it has.
							if (client.friendListState * -170457999 == 0)
								intStack[intStackLocation++] = -1881273246;
							else if (client.friendListState * 1685783761 == 1)
								intStack[intStackLocation++] = -1;
							else
								intStack[intStackLocation++] = client.ignoreCount * -831261991;
							continue;
						}
						if (opcode == 581914055)
						{
							final int index = intStack[--intStackLocation];
							// The three entry getters answer only in state 2 and for an index
							// below the count, otherwise "" or 0.
							if (client.friendListState * -357772438 == 2 && index < client.ignoreCount * -940014863)
								stringStack[stringStackLocation++] = client.ignoreList[index].name;
							else
								stringStack[stringStackLocation++] = "";
							continue;
						}
						if (opcode == 3602)
						{
							final int index = intStack[--intStackLocation];
							if (client.friendListState * -170457999 == 2 && index < client.ignoreCount * -1907608035)
								intStack[intStackLocation++] = client.ignoreList[index].world * 1583501771;
							else
								intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == 3603)
						{
							final int index = intStack[--intStackLocation];
							if (client.friendListState * -170457999 == 2 && index < client.ignoreCount * -1907608035)
								intStack[intStackLocation++] = client.ignoreList[index].rank * -1877718198;
							else
								intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == -1498804583)
						{
							final String name = stringStack[--stringStackLocation];
							final int rank = intStack[--intStackLocation];
							// Pops a name and a rank and passes both to ChannelState.applyRank.
							ChannelState.applyRank(name, rank, 2032397085);
							continue;
						}
						if (opcode == -1503200853)
						{
							// Adds a name to the ignore list after checks, each of which shows a
							// message and stops without sending: the list is full, the name is
							// already on this list or the friend list, or it is the player's own
							// name.
							final String name = stringStack[--stringStackLocation];
							if (name == null)
								continue;
							// Entries at 200 or more with memberStatus other than 1 are refused,
							// as is any count past the second bound.
							if (client.ignoreCount * -1907608035 >= 200 && client.memberStatus * -235776845 != 1 || client.ignoreCount * -1907608035 >= 194828068)
							{
								SequencePlayer.sendChatMessage(0, "", Localization.listFullMessage, -1605836032);
								continue;
							}
							// Names are compared after NameNormalizer.normalize; a name that
							// normalizes to null is dropped without a message.
							final String normalized = NameNormalizer.normalize(name, client.activeMenu, 1954851715);
							if (normalized == null)
								continue;
							// Each entry is checked by its name and by its label; a match ends the
							// opcode through continue main, skipping the rest of the checks and
							// the send.
							for (int index = 0; index < client.ignoreCount * 1154878282; ++index)
							{
								final SceneLoader entry = client.ignoreList[index];
								final String entryName = NameNormalizer.normalize(entry.name, client.activeMenu, -1948434624);
								if (entryName != null && entryName.equals(normalized))
								{
									SequencePlayer.sendChatMessage(0, "", name + Localization.alreadyListedSuffix, -1003997948);
									continue main;
								}
								if (entry.label != null)
								{
									final String entryLabel = NameNormalizer.normalize(entry.label, client.activeMenu, -734560305);
									if (entryLabel != null && entryLabel.equals(normalized))
									{
										SequencePlayer.sendChatMessage(0, "", name + Localization.alreadyListedSuffix, -659330611);
										continue main;
									}
								}
							}
							// The same duplicate check against the friend list shows the
							// other-list message instead.
							for (int index = 0; index < client.friendCount * -481385928; ++index)
							{
								final ColorText entry = client.friendList[index];
								final String entryName = NameNormalizer.normalize(entry.name, client.activeMenu, 467972986);
								if (entryName != null && entryName.equals(normalized))
								{
									SequencePlayer.sendChatMessage(0, "", Localization.onOtherListPrefix + name + Localization.onOtherListSuffix, -421869083);
									continue main;
								}
								if (entry.label != null)
								{
									final String entryLabel = NameNormalizer.normalize(entry.label, client.activeMenu, -2020524165);
									if (entryLabel != null && entryLabel.equals(normalized))
									{
										SequencePlayer.sendChatMessage(0, "", Localization.onOtherListPrefix + name + Localization.onOtherListSuffix, -641031503);
										continue main;
									}
								}
							}
							// Compares with the local player's normalized name so a player cannot
							// add themself.
							if (NameNormalizer.normalize(GameState.localPlayer.name, client.activeMenu, 564448822).equals(normalized))
							{
								SequencePlayer.sendChatMessage(0, "", Localization.cannotAddSelf, -1322396928);
								continue;
							}
							// Only a name that passed every check is sent, with its encoded length
							// byte before it.
							client.outBuffer.writeOpcode(1511554230, -1710317388);
							client.outBuffer.writeByte(LookupTable.encodedLength(name, 87845701), -1579789491);
							client.outBuffer.writeString(name, 1214705948);
							continue;
						}
						if (opcode == 3606)
						{
							final String name = stringStack[--stringStackLocation];
							if (name == null)
								continue;
							// Removes the first ignore entry matching the popped name and sends
							// the removal packet; no match sends nothing.
							final String normalized = NameNormalizer.normalize(name, client.activeMenu, 1839188288);
							if (normalized == null)
								continue;
							for (int index = 0; index < client.ignoreCount * -1907608035; ++index)
							{
								final String entryName = client.ignoreList[index].name;
								final String entryNormalized = NameNormalizer.normalize(entryName, client.activeMenu, 1227301885);
								boolean matches;
								// Names are compared normalized, except when either name starts
								// with '#', in which case the raw strings must be equal.
								if (name != null && entryName != null)
								{
									if (!name.startsWith("#") && !entryName.startsWith("#"))
										matches = normalized.equals(entryNormalized);
									else
										matches = name.equals(entryName);
								}
								else
								{
									matches = false;
								}
								if (matches)
								{
									// The count is adjusted before the shift loop, which runs up
									// to the adjusted count and moves each later entry one place
									// down over the removed one.
									client.ignoreCount -= 306076626;
									for (int shift = index; shift < client.ignoreCount * -1907608035; ++shift)
									{
										client.ignoreList[shift] = client.ignoreList[shift + 1];
									}
									// Records when the list last changed, from the client cycle
									// count.
									client.lastListChange = client.cycleCount * -1198612298;
									client.outBuffer.writeOpcode(101, -1710317388);
									client.outBuffer.writeByte(LookupTable.encodedLength(name, 568219814), 1332322048);
									client.outBuffer.writeString(name, 1214705948);
									break;
								}
							}
							continue;
						}
						if (opcode == 3607)
						{
							// Hands the popped name to FriendActions.addFriendName with the flag
							// false.
							FriendActions.addFriendName(stringStack[--stringStackLocation], false, 1726460810);
							continue;
						}
						if (opcode == -499206085)
						{
							final String name = stringStack[--stringStackLocation];
							if (name == null)
								continue;
							// Removes a friend entry with the same matching rules as the ignore
							// removal, then sends its own packet.
							final String normalized = NameNormalizer.normalize(name, client.activeMenu, 2050249816);
							if (normalized == null)
								continue;
							for (int index = 0; index < client.friendCount * -466500839; ++index)
							{
								final String entryName = client.friendList[index].name;
								final String entryNormalized = NameNormalizer.normalize(entryName, client.activeMenu, 1214881855);
								boolean matches;
								if (name != null && entryName != null)
								{
									if (!name.startsWith("#") && !entryName.startsWith("#"))
										matches = normalized.equals(entryNormalized);
									else
										matches = name.equals(entryName);
								}
								else
								{
									matches = false;
								}
								if (matches)
								{
									client.friendCount -= 705751295;
									for (int shift = index; shift < client.friendCount * 1112376262; ++shift)
									{
										client.friendList[shift] = client.friendList[shift + 1];
									}
									client.lastListChange = client.cycleCount * -595466367;
									client.outBuffer.writeOpcode(-348990121, -1710317388);
									client.outBuffer.writeByte(LookupTable.encodedLength(name, 1817430562), -1405088391);
									client.outBuffer.writeString(name, 1214705948);
									break;
								}
							}
							continue;
						}
						if (opcode == 3609)
						{
							String name = stringStack[--stringStackLocation];
							// A name starting with either prefix from NamePrefixes loses its first
							// seven characters before the list lookup.
							if (name.startsWith(NamePrefixes.getPrefix(0, 400843185)) || name.startsWith(NamePrefixes.getPrefix(1, 1353069876)))
								name = name.substring(7);
							intStack[intStackLocation++] = SocketStream.isInList(name, (short) -31011) ? 1 : 0;
							continue;
						}
						if (opcode == 96912446)
						{
							// With no last chat text "" is pushed; otherwise the stored value is
							// decoded with StringUtils.decodeBase37.
							if (client.lastChatText != null)
								stringStack[stringStackLocation++] = StringUtils.decodeBase37(client.lastChatText, (byte) -13);
							else
								stringStack[stringStackLocation++] = "";
							continue;
						}
						if (opcode == 3612)
						{
							if (client.lastChatText != null)
								intStack[intStackLocation++] = ChannelState.memberCount * -126983561;
							else
								intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == 3613)
						{
							final int index = intStack[--intStackLocation];
							// The member getters answer only while lastChatText is set and the
							// index is below the member count, otherwise "" or 0.
							if (client.lastChatText != null && index < ChannelState.memberCount * -126983561)
								stringStack[stringStackLocation++] = RegionLoader2.spawnTypes[index].name;
							else
								stringStack[stringStackLocation++] = "";
							continue;
						}
						if (opcode == 3614)
						{
							final int index = intStack[--intStackLocation];
							if (client.lastChatText != null && index < ChannelState.memberCount * -126983561)
								intStack[intStackLocation++] = RegionLoader2.spawnTypes[index].world * 234682896;
							else
								intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == 3615)
						{
							final int index = intStack[--intStackLocation];
							if (client.lastChatText != null && index < ChannelState.memberCount * 316667246)
								intStack[intStackLocation++] = RegionLoader2.spawnTypes[index].rank;
							else
								intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == -1133312902)
						{
							intStack[intStackLocation++] = BufferedRandomAccessFile.sharedMarker;
							continue;
						}
						if (opcode == -2130165555)
						{
							String name = stringStack[--stringStackLocation];
							// The name is popped even when spawnTypes is null, but the packet is
							// sent only when it is not.
							if (RegionLoader2.spawnTypes == null)
								continue;
							client.outBuffer.writeOpcode(175, -1710317388);
							client.outBuffer.writeByte(LookupTable.encodedLength(name, 1304466272), -1789281176);
							client.outBuffer.writeString(name, 1214705948);
							continue;
						}
						if (opcode == -323926416)
						{
							intStack[intStackLocation++] = CollisionChecker.debugMode;
							continue;
						}
						if (opcode == -1986629033)
						{
							ObjectDefinition.sendNameRequest(stringStack[--stringStackLocation], -361365155);
							continue;
						}
						if (opcode == 3620)
						{
							ForwardingWidget.sendHeartbeat((byte) -85);
							continue;
						}
						if (opcode == 3621)
						{
							// Pushes -1 while the friend list state is 0, otherwise the friend
							// count.
							if (client.friendListState * 483677650 == 0)
								intStack[intStackLocation++] = -1;
							else
								intStack[intStackLocation++] = client.friendCount * -466500839;
							continue;
						}
						if (opcode == 1461671692)
						{
							final int index = intStack[--intStackLocation];
							// Answers only when the list state is not 0 and the index is below the
							// count; otherwise "".
							if (client.friendListState * -170457999 != 0 && index < client.friendCount * -1642965601)
								stringStack[stringStackLocation++] = client.friendList[index].name;
							else
								stringStack[stringStackLocation++] = "";
							continue;
						}
						if (opcode == -664880284)
						{
							String name = stringStack[--stringStackLocation];
							if (name.startsWith(NamePrefixes.getPrefix(0, 984955605)) || name.startsWith(NamePrefixes.getPrefix(1, 433637489)))
								name = name.substring(7);
							// Strips a leading name prefix as above, then pushes 1 when
							// FriendActions.isNameInList finds the name.
							intStack[intStackLocation++] = FriendActions.isNameInList(name, -878984280) ? 1 : 0;
							continue;
						}
						if (opcode == -1532653734)
						{
							final int index = intStack[--intStackLocation];
							// Pushes 1 when the clan member at the index has the local player's
							// name, ignoring case.
							if (RegionLoader2.spawnTypes != null && index < ChannelState.memberCount * -1964077054 && RegionLoader2.spawnTypes[index].name.equalsIgnoreCase(GameState.localPlayer.name))
								intStack[intStackLocation++] = 1;
							else
								intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == -20490950)
						{
							// Pushes the channel owner decoded from its stored value, or "" when
							// there is none.
							if (client.channelOwner != null)
								stringStack[stringStackLocation++] = StringUtils.decodeBase37(client.channelOwner, (byte) -50);
							else
								stringStack[stringStackLocation++] = "";
							continue;
						}
					}
					else if (opcode < 1543910025)
					{
						if (opcode == -1704171345)
						{
							// The arithmetic opcodes pop two integers; the first pushed is the
							// left operand. Pushing 10 then 3 makes subtraction give 7 and
							// remainder give 1.
							intStackLocation -= 2;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							intStack[intStackLocation++] = first + second;
							continue;
						}
						if (opcode == 4001)
						{
							intStackLocation -= 2;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							intStack[intStackLocation++] = first - second;
							continue;
						}
						if (opcode == 4002)
						{
							intStackLocation -= 2;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							intStack[intStackLocation++] = first * second;
							continue;
						}
						if (opcode == 1281601763)
						{
							intStackLocation -= 2;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							// Integer division truncates toward zero; a divisor of 0 throws and
							// the run is reported.
							intStack[intStackLocation++] = first / second;
							continue;
						}
						if (opcode == 1101363493)
						{
							final int bound = intStack[--intStackLocation];
							// Pushes a random value from 0 to bound - 1; the variant below
							// includes bound itself.
							intStack[intStackLocation++] = (int) (Math.random() * bound);
							continue;
						}
						if (opcode == 1132877013)
						{
							final int bound = intStack[--intStackLocation];
							intStack[intStackLocation++] = (int) (Math.random() * (1 + bound));
							continue;
						}
						if (opcode == 2035724816)
						{
							intStackLocation -= 5;
							final int startValue = intStack[intStackLocation];
							final int endValue = intStack[intStackLocation + 1];
							final int startPoint = intStack[intStackLocation + 2];
							final int endPoint = intStack[intStackLocation + 3];
							final int point = intStack[intStackLocation + 4];
							// Linear interpolation. Values 0 and 100 over points 10 to 20, at
							// point 15, give 0 + 5 * 100 / 10 = 50. Equal start and end points
							// divide by zero and throw.
							intStack[intStackLocation++] = startValue + (point - startPoint) * (endValue - startValue) / (endPoint - startPoint);
							continue;
						}
						if (opcode == 4007)
						{
							intStackLocation -= 2;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							intStack[intStackLocation++] = first * second / -983271697 + first;
							continue;
						}
						if (opcode == -750218715)
						{
							intStackLocation -= 2;
							final int value = intStack[intStackLocation];
							final int bit = intStack[intStackLocation + 1];
							// Sets the given bit: value 9 with bit 2 gives 13.
							intStack[intStackLocation++] = value | 1 << bit;
							continue;
						}
						if (opcode == -548167436)
						{
							intStackLocation -= 2;
							final int value = intStack[intStackLocation];
							final int bit = intStack[intStackLocation + 1];
							// -1 - (1 << bit) has every bit set except that one, so value 13 with
							// bit 2 gives 9.
							intStack[intStackLocation++] = value & -1 - (1 << bit);
							continue;
						}
						if (opcode == 4010)
						{
							intStackLocation -= 2;
							final int value = intStack[intStackLocation];
							final int bit = intStack[intStackLocation + 1];
							// Pushes 1 when the bit is set: 13 and bit 2 gives 1, 9 and bit 2
							// gives 0.
							intStack[intStackLocation++] = (value & 1 << bit) != 0 ? 1 : 0;
							continue;
						}
						if (opcode == -681183478)
						{
							intStackLocation -= 2;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							// Java's remainder takes the sign of the dividend, so -7 and 3 give
							// -1.
							intStack[intStackLocation++] = first % second;
							continue;
						}
						if (opcode == 4012)
						{
							intStackLocation -= 2;
							final int base = intStack[intStackLocation];
							final int exponent = intStack[intStackLocation + 1];
							// A base of 0 pushes 0 even for exponent 0. The cast truncates, so
							// base 2 with exponent -1 gives 0.
							if (base == 0)
								intStack[intStackLocation++] = 0;
							else
								intStack[intStackLocation++] = (int) Math.pow(base, exponent);
							continue;
						}
						if (opcode == 4013)
						{
							intStackLocation -= 2;
							final int base = intStack[intStackLocation];
							final int degree = intStack[intStackLocation + 1];
							// A base of 0 pushes 0 and a degree of 0 pushes a fixed value.
							// Otherwise the cast truncates the root, so a result just below a
							// whole number drops to the integer beneath it.
							if (base == 0)
								intStack[intStackLocation++] = 0;
							else if (degree == 0)
								intStack[intStackLocation++] = 1677447120;
							else
								intStack[intStackLocation++] = (int) Math.pow(base, 1.0 / degree);
							continue;
						}
						if (opcode == 4014)
						{
							intStackLocation -= 2;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							intStack[intStackLocation++] = first & second;
							continue;
						}
						if (opcode == 642059723)
						{
							intStackLocation -= 2;
							final int first = intStack[intStackLocation];
							final int second = intStack[intStackLocation + 1];
							intStack[intStackLocation++] = first | second;
							continue;
						}
					}
					else if (opcode < -70134631)
					{
						if (opcode == 4100)
						{
							String text = stringStack[--stringStackLocation];
							int value = intStack[--intStackLocation];
							// The string is on top of the string stack and the integer on the int
							// stack; the integer is appended in decimal.
							stringStack[stringStackLocation++] = text + value;
							continue;
						}
						if (opcode == 4101)
						{
							stringStackLocation -= 2;
							final String first = stringStack[stringStackLocation];
							final String second = stringStack[stringStackLocation + 1];
							stringStack[stringStackLocation++] = first + second;
							continue;
						}
						if (opcode == 4102)
						{
							String text = stringStack[--stringStackLocation];
							final int value = intStack[--intStackLocation];
							// Appends the value formatted by ClientSettings.formatSignedInt with
							// the flag true.
							stringStack[stringStackLocation++] = text + ClientSettings.formatSignedInt(value, true, 855223542);
							continue;
						}
						if (opcode == 4103)
						{
							String text = stringStack[--stringStackLocation];
							stringStack[stringStackLocation++] = text.toLowerCase();
							continue;
						}
						if (opcode == 1220029062)
						{
							// The popped value is a day count offset by 11745 days and converted
							// to milliseconds since the Unix epoch; the shared calendar then reads
							// day of month, month and year in the default time zone.
							final long millis = (11745L + intStack[--intStackLocation]) * 86400000L;
							calendar.setTime(new Date(millis));
							int day = calendar.get(5);
							int month = calendar.get(2);
							int year = calendar.get(1);
							// Output takes the form day-Mon-year, with no zero padding on the day.
							stringStack[stringStackLocation++] = day + "-" + monthNames[month] + "-" + year;
							continue;
						}
						if (opcode == -1962817147)
						{
							stringStackLocation -= 2;
							final String first = stringStack[stringStackLocation];
							final String second = stringStack[stringStackLocation + 1];
							// Pops two strings and keeps the first pushed for players whose
							// appearance is not female, including when appearance is null.
							if (GameState.localPlayer.appearance != null && GameState.localPlayer.appearance.female)
								stringStack[stringStackLocation++] = second;
							else
								stringStack[stringStackLocation++] = first;
							continue;
						}
						if (opcode == 4106)
						{
							final int value = intStack[--intStackLocation];
							stringStack[stringStackLocation++] = Integer.toString(value);
							continue;
						}
						if (opcode == -782767979)
						{
							stringStackLocation -= 2;
							// Pops two strings and pushes the result of NameComparator.compare
							// applied to their accent-insensitive comparison, with
							// client.tickCounter passed along.
							intStack[intStackLocation++] = NameComparator.compare(NameUtils.compareIgnoreCaseAccents(stringStack[stringStackLocation], stringStack[stringStackLocation + 1], client.tickCounter * 1623071355, 1062112416), 1428506329);
							continue;
						}
						if (opcode == 4108)
						{
							String text = stringStack[--stringStackLocation];
							intStackLocation -= 2;
							final int limit = intStack[intStackLocation];
							final int fontId = intStack[intStackLocation + 1];
							// The font is read from the archive and built anew on every call; the
							// popped limit and text go to measureWidth.
							final byte[] fontData = client.fontArchive.getFile(fontId, 0, 1716369912);
							final ClippedRaster font = new ClippedRaster(fontData);
							intStack[intStackLocation++] = font.measureWidth(text, limit);
							continue;
						}
						if (opcode == 991167323)
						{
							String text = stringStack[--stringStackLocation];
							intStackLocation -= 2;
							final int limit = intStack[intStackLocation];
							final int fontId = intStack[intStackLocation + 1];
							final byte[] fontData = client.fontArchive.getFile(fontId, 0, 1676611927);
							final ClippedRaster font = new ClippedRaster(fontData);
							intStack[intStackLocation++] = font.measureLines(text, limit);
							continue;
						}
						if (opcode == 4110)
						{
							stringStackLocation -= 2;
							final String first = stringStack[stringStackLocation];
							final String second = stringStack[stringStackLocation + 1];
							// Keeps the first-pushed string when the popped integer is 1,
							// otherwise the second.
							if (intStack[--intStackLocation] == 1)
								stringStack[stringStackLocation++] = first;
							else
								stringStack[stringStackLocation++] = second;
							continue;
						}
						if (opcode == -2002281350)
						{
							String text = stringStack[--stringStackLocation];
							stringStack[stringStackLocation++] = Lang.formatName(text);
							continue;
						}
						if (opcode == 4112)
						{
							String text = stringStack[--stringStackLocation];
							int character = intStack[--intStackLocation];
							// The integer is cast to char, keeping its low 16 bits, and appended.
							stringStack[stringStackLocation++] = text + (char) character;
							continue;
						}
						if (opcode == 721396092)
						{
							final int character = intStack[--intStackLocation];
							intStack[intStackLocation++] = ClientSettings.isValidChar((char) character, -864661139) ? 1 : 0;
							continue;
						}
						if (opcode == 4114)
						{
							final int character = intStack[--intStackLocation];
							intStack[intStackLocation++] = ByteStream.isAsciiLetterOrDigit((char) character, (short) 255) ? 1 : 0;
							continue;
						}
						if (opcode == 4115)
						{
							final int character = intStack[--intStackLocation];
							intStack[intStackLocation++] = ChannelMixer.isLetter((char) character, -2031735300) ? 1 : 0;
							continue;
						}
						if (opcode == 932558369)
						{
							final int character = intStack[--intStackLocation];
							intStack[intStackLocation++] = ParamTable.isDigit((char) character, (byte) -76) ? 1 : 0;
							continue;
						}
						if (opcode == 4117)
						{
							String text = stringStack[--stringStackLocation];
							// A null string reports length 0 rather than throwing.
							if (text != null)
								intStack[intStackLocation++] = text.length();
							else
								intStack[intStackLocation++] = 0;
							continue;
						}
						if (opcode == 457306607)
						{
							String text = stringStack[--stringStackLocation];
							intStackLocation -= 2;
							final int begin = intStack[intStackLocation];
							final int end = intStack[intStackLocation + 1];
							// Begin and end follow String.substring; an out-of-range pair throws
							// and the run is reported.
							stringStack[stringStackLocation++] = text.substring(begin, end);
							continue;
						}
						if (opcode == 4119)
						{
							String text = stringStack[--stringStackLocation];
							StringBuilder builder = new StringBuilder(text.length());
							boolean inTag = false;
							for (int i = 0; i < text.length(); ++i)
							{
								char character = text.charAt(i);
								if (character == 180695264)
								{
									inTag = true;
								}
								else if (character == '>')
								{
									inTag = false;
								}
								else if (!inTag)
								{
									builder.append(character);
								}
							}
							stringStack[stringStackLocation++] = builder.toString();
							continue;
						}
						if (opcode == 4120)
						{
							String text = stringStack[--stringStackLocation];
							int character = intStack[--intStackLocation];
							// Pushes the index of the first occurrence of the character, or -1
							// when it does not occur.
							intStack[intStackLocation++] = text.indexOf(character);
							continue;
						}
					}
					else if (opcode < 1743450025)
					{
						if (opcode == 4200)
						{
							final int itemId = intStack[--intStackLocation];
							// Pushes the item definition's name for the popped item id.
							stringStack[stringStackLocation++] = ItemDefinitions.getItem(itemId, (byte) -55).name;
							continue;
						}
						if (opcode == 65184752)
						{
							intStackLocation -= 2;
							final int itemId = intStack[intStackLocation];
							final int option = intStack[intStackLocation + 1];
							final FontHolder item = ItemDefinitions.getItem(itemId, (byte) -90);
							// Option numbers count from 1 to 5; a number outside that range or a
							// null option pushes "".
							if (option >= 1 && option <= 5 && item.options[option - 1] != null)
								stringStack[stringStackLocation++] = item.options[option - 1];
							else
								stringStack[stringStackLocation++] = "";
							continue;
						}
						if (opcode == 4202)
						{
							intStackLocation -= 2;
							final int itemId = intStack[intStackLocation];
							final int option = intStack[intStackLocation + 1];
							final FontHolder item = ItemDefinitions.getItem(itemId, (byte) -8);
							if (option >= 1 && option <= 5 && item.secondaryOptions[option - 1] != null)
								stringStack[stringStackLocation++] = item.secondaryOptions[option - 1];
							else
								stringStack[stringStackLocation++] = "";
							continue;
						}
						if (opcode == -626848393)
						{
							final int itemId = intStack[--intStackLocation];
							intStack[intStackLocation++] = ItemDefinitions.getItem(itemId, (byte) 38).value * -442560442;
							continue;
						}
						if (opcode == 4204)
						{
							final int itemId = intStack[--intStackLocation];
							intStack[intStackLocation++] = ItemDefinitions.getItem(itemId, (byte) 32).stackable * -722428880 == 1 ? 1 : 0;
							continue;
						}
						if (opcode == -815549726)
						{
							final int itemId = intStack[--intStackLocation];
							FontHolder item = ItemDefinitions.getItem(itemId, (byte) -50);
							// Pushes linkedId when templateId is -1 and linkedId is not negative;
							// otherwise the item id comes back unchanged.
							if (item.templateId * -1664786729 == -1 && item.linkedId * 1554965355 >= 0)
								intStack[intStackLocation++] = item.linkedId * 1554965355;
							else
								intStack[intStackLocation++] = itemId;
							continue;
						}
						if (opcode == 1257535947)
						{
							final int itemId = intStack[--intStackLocation];
							FontHolder item = ItemDefinitions.getItem(itemId, (byte) -30);
							if (item.templateId * -1492634000 >= 0 && item.linkedId * 1278556976 >= 0)
								intStack[intStackLocation++] = item.linkedId * 1554965355;
							else
								intStack[intStackLocation++] = itemId;
							continue;
						}
						if (opcode == 4207)
						{
							final int itemId = intStack[--intStackLocation];
							intStack[intStackLocation++] = ItemDefinitions.getItem(itemId, (byte) 61).members ? 1 : 0;
							continue;
						}
					}
					else if (opcode < 5100)
					{
						if (opcode == -664101132)
						{
							intStack[intStackLocation++] = client.publicChatMode * -1014770444;
							continue;
						}
						if (opcode == -500593383)
						{
							intStackLocation -= 3;
							// Pops three modes in push order: public, private and trade. The
							// private code is looked up and falls back to
							// ConnectionType.defaultMode when unknown.
							client.publicChatMode = intStack[intStackLocation] * 347976557;
							Inventory.privateChatMode = SocketStream.findByCode(intStack[intStackLocation + 1], 241935881);
							// The fallback keeps the id written into packet 2 below from a real
							// mode.
							if (Inventory.privateChatMode == null)
								Inventory.privateChatMode = ConnectionType.defaultMode;
							client.tradeChatMode = intStack[intStackLocation + 2] * 2114186504;
							client.outBuffer.writeOpcode(2, -1710317388);
							client.outBuffer.writeByte(client.publicChatMode * -900776942, -1788717089);
							client.outBuffer.writeByte(Inventory.privateChatMode.id * 380988303, -1716448696);
							client.outBuffer.writeByte(client.tradeChatMode * 814113155, -1608226887);
							continue;
						}
						if (opcode == -915114426)
						{
							String name = stringStack[--stringStackLocation];
							intStackLocation -= 2;
							final int reason = intStack[intStackLocation];
							final int mute = intStack[intStackLocation + 1];
							client.outBuffer.writeOpcode(230, -1710317388);
							// The length byte covers the encoded name plus the two bytes after it;
							// the reason is sent less one.
							client.outBuffer.writeByte(LookupTable.encodedLength(name, -1248315762) + 2, -392766488);
							client.outBuffer.writeString(name, 1214705948);
							client.outBuffer.writeByte(reason - 1, 559695564);
							client.outBuffer.writeByte(mute, -212553447);
							continue;
						}
						if (opcode == -499236922)
						{
							final int index = intStack[--intStackLocation];
							String text = null;
							// Only indices below 100 are read; a missing entry pushes "".
							if (index < 100)
								text = client.chatNames[index];
							if (text == null)
								text = "";
							stringStack[stringStackLocation++] = text;
							continue;
						}
						if (opcode == 5004)
						{
							final int index = intStack[--intStackLocation];
							int type = -1;
							// Pushes the message type only when a name is stored at that index,
							// otherwise -1.
							if (index < 100 && client.chatNames[index] != null)
							{
								type = client.chatTypes[index];
							}
							intStack[intStackLocation++] = type;
							continue;
						}
						if (opcode == 5005)
						{
							if (Inventory.privateChatMode == null)
								intStack[intStackLocation++] = -1;
							else
								intStack[intStackLocation++] = Inventory.privateChatMode.id * 380988303;
							continue;
						}
						if (opcode == 5008)
						{
							String message = stringStack[--stringStackLocation];
							// Messages starting with :: are commands. Some run locally first, and
							// every command is then sent to the server without its :: prefix.
							if (message.startsWith("::"))
							{
								// Flips the hidden-roofs setting, saves settings, and confirms the
								// new state in a game message.
								if (message.equalsIgnoreCase("::toggleroof"))
								{
									FileCache.settings.hideRoofs = !FileCache.settings.hideRoofs;
									ConfigDefinition2.sendPacket(-443564228);
									if (FileCache.settings.hideRoofs)
										SequencePlayer.sendChatMessage(0, "", "Roofs are now all hidden", -1648467699);
									else
										SequencePlayer.sendChatMessage(0, "", "Roofs will only be removed selectively", -599152025);
								}
								// The remaining local commands run only when magicCount is 2 or
								// more.
								if (client.magicCount * 1055099163 >= 2)
								{
									if (message.equalsIgnoreCase("::gc"))
									{
										System.gc();
									}
									if (message.equalsIgnoreCase("::clientdrop"))
									{
										GameUtil.resetLogin((byte) -1);
									}
									if (message.equalsIgnoreCase("::fpson"))
									{
										client.cameraDriftX = true;
									}
									if (message.equalsIgnoreCase("::fpsoff"))
									{
										client.cameraDriftX = false;
									}
									if (message.equalsIgnoreCase("::noclip"))
									{
										// Clears collision flags from index 1 in each direction on
										// all four planes.
										for (int plane = 0; plane < 4; ++plane)
										{
											for (int x = 1; x < -2104963764; ++x)
											{
												for (int y = 1; y < 278366733; ++y)
												{
													client.planeScenes[plane].collisionFlags[x][y] = 0;
												}
											}
										}
									}
									if (message.equalsIgnoreCase("::errortest") && client.worldId * -809298989 == 2)
									{
										throw new RuntimeException();
									}
								}
								// The length byte is message length - 1, which is the text after
								// :: plus one; for ::gc it is 3.
								client.outBuffer.writeOpcode(-697966234, -1710317388);
								client.outBuffer.writeByte(message.length() - 1, -1720355154);
								client.outBuffer.writeString(message.substring(2), 1214705948);
								continue;
							}
							String lowered = message.toLowerCase();
							int color = 0;
							// At most one colour prefix is taken off, the first that matches in
							// order; the match is made on the lower-cased copy but the cut is made
							// on the original text.
							if (lowered.startsWith(Localization.colorPrefix0))
							{
								color = 0;
								message = message.substring(Localization.colorPrefix0.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix1))
							{
								color = 1;
								message = message.substring(Localization.colorPrefix1.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix2))
							{
								color = 2;
								message = message.substring(Localization.colorPrefix2.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix3))
							{
								color = 3;
								message = message.substring(Localization.colorPrefix3.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix4))
							{
								color = 4;
								message = message.substring(Localization.colorPrefix4.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix5))
							{
								color = 5;
								message = message.substring(Localization.colorPrefix5.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix6))
							{
								color = 6;
								message = message.substring(Localization.colorPrefix6.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix7))
							{
								color = 7;
								message = message.substring(Localization.colorPrefix7.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix8))
							{
								color = 8;
								message = message.substring(Localization.colorPrefix8.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix9))
							{
								color = 9;
								message = message.substring(Localization.colorPrefix9.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix10))
							{
								color = 10;
								message = message.substring(Localization.colorPrefix10.length());
							}
							else if (lowered.startsWith(Localization.colorPrefix11))
							{
								color = 11;
								message = message.substring(Localization.colorPrefix11.length());
							}
							else if (client.tickCounter * 1623071355 != 0)
							{
								if (lowered.startsWith(Localization.altColorPrefix0))
								{
									color = 0;
									message = message.substring(Localization.altColorPrefix0.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix1))
								{
									color = 1;
									message = message.substring(Localization.altColorPrefix1.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix2))
								{
									color = 2;
									message = message.substring(Localization.altColorPrefix2.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix3))
								{
									color = 3;
									message = message.substring(Localization.altColorPrefix3.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix4))
								{
									color = 4;
									message = message.substring(Localization.altColorPrefix4.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix5))
								{
									color = 5;
									message = message.substring(Localization.altColorPrefix5.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix6))
								{
									color = 6;
									message = message.substring(Localization.altColorPrefix6.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix7))
								{
									color = 7;
									message = message.substring(Localization.altColorPrefix7.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix8))
								{
									color = 8;
									message = message.substring(Localization.altColorPrefix8.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix9))
								{
									color = 9;
									message = message.substring(Localization.altColorPrefix9.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix10))
								{
									color = 10;
									message = message.substring(Localization.altColorPrefix10.length());
								}
								else if (lowered.startsWith(Localization.altColorPrefix11))
								{
									color = 11;
									message = message.substring(Localization.altColorPrefix11.length());
								}
							}
							// Effect prefixes are matched on what is left after the colour prefix,
							// again case-insensitively, with the same alternate set rule.
							String loweredRest = message.toLowerCase();
							int effect = 0;
							if (loweredRest.startsWith(Localization.effectPrefix1))
							{
								effect = 1;
								message = message.substring(Localization.effectPrefix1.length());
							}
							else if (loweredRest.startsWith(Localization.effectPrefix2))
							{
								effect = 2;
								message = message.substring(Localization.effectPrefix2.length());
							}
							else if (loweredRest.startsWith(Localization.effectPrefix3))
							{
								effect = 3;
								message = message.substring(Localization.effectPrefix3.length());
							}
							else if (loweredRest.startsWith(Localization.effectPrefix4))
							{
								effect = 4;
								message = message.substring(Localization.effectPrefix4.length());
							}
							else if (loweredRest.startsWith(Localization.effectPrefix5))
							{
								effect = 5;
								message = message.substring(Localization.effectPrefix5.length());
							}
							else if (client.tickCounter * 1623071355 != 0)
							{
								if (loweredRest.startsWith(Localization.altEffectPrefix1))
								{
									effect = 1;
									message = message.substring(Localization.altEffectPrefix1.length());
								}
								else if (loweredRest.startsWith(Localization.altEffectPrefix2))
								{
									effect = 2;
									message = message.substring(Localization.altEffectPrefix2.length());
								}
								else if (loweredRest.startsWith(Localization.altEffectPrefix3))
								{
									effect = 3;
									message = message.substring(Localization.altEffectPrefix3.length());
								}
								else if (loweredRest.startsWith(Localization.altEffectPrefix4))
								{
									effect = 4;
									message = message.substring(Localization.altEffectPrefix4.length());
								}
								else if (loweredRest.startsWith(Localization.altEffectPrefix5))
								{
									effect = 5;
									message = message.substring(Localization.altEffectPrefix5.length());
								}
							}
							// A zero size byte is written first and later overwritten; packetStart
							// marks the position right after it.
							client.outBuffer.writeOpcode(184, -1710317388);
							client.outBuffer.writeByte(0, -1777294836);
							final int packetStart = client.outBuffer.position * -751258761;
							client.outBuffer.writeByte(color, -2133034725);
							client.outBuffer.writeByte(effect, -2126823394);
							final PacketBuffer buffer = client.outBuffer;
							final int textStart = buffer.position * -893670275;
							// The text is encoded, its encoded length written with
							// writeSmartLength, then compressed straight into buffer.data, and the
							// position is moved past the compressed bytes.
							byte[] textBytes = Actor.encodeText(message, (byte) -12);
							buffer.writeSmartLength(textBytes.length, 1804635097);
							buffer.position += TextCodec.decrypter.compress(textBytes, 0, textBytes.length, buffer.data, buffer.position * -893670275, -225943749) * 383860998;
							// Fills in the size with the number of bytes written since
							// packetStart: colour, effect, length and compressed text.
							client.outBuffer.finishByteLength(client.outBuffer.position * -893670275 - packetStart, (byte) 37);
							continue;
						}
						if (opcode == -1937923987)
						{
							stringStackLocation -= 2;
							final String recipient = stringStack[stringStackLocation];
							final String message = stringStack[stringStackLocation + 1];
							// Same layout with a short size placeholder, the recipient name before
							// the compressed message, and finishShortLength filling the size.
							client.outBuffer.writeOpcode(0, -1710317388);
							client.outBuffer.writeShort(0, (byte) 89);
							final int packetStart = client.outBuffer.position * -893670275;
							client.outBuffer.writeString(recipient, 1214705948);
							final PacketBuffer buffer = client.outBuffer;
							final int textStart = buffer.position * -893670275;
							byte[] textBytes = Actor.encodeText(message, (byte) -32);
							buffer.writeSmartLength(textBytes.length, 1804635097);
							buffer.position += TextCodec.decrypter.compress(textBytes, 0, textBytes.length, buffer.data, buffer.position * -893670275, -225943749) * 905493910;
							client.outBuffer.finishShortLength(client.outBuffer.position * -893670275 - packetStart, -1793504732);
							continue;
						}
						if (opcode == 5010)
						{
							final int index = intStack[--intStackLocation];
							String text = null;
							if (index < -116941363)
							{
								text = client.chatSenders[index];
							}
							if (text == null)
							{
								text = "";
							}
							stringStack[stringStackLocation++] = text;
							continue;
						}
						if (opcode == -1859085224)
						{
							final int index = intStack[--intStackLocation];
							String text = null;
							if (index < 100)
								text = client.chatMessages[index];
							if (text == null)
								text = "";
							stringStack[stringStackLocation++] = text;
							continue;
						}
						if (opcode == 5015)
						{
							String playerName;
							// Pushes the local player's name, or "" when there is no local player
							// or no name yet.
							if (GameState.localPlayer != null && GameState.localPlayer.name != null)
								playerName = GameState.localPlayer.name;
							else
								playerName = "";
							stringStack[stringStackLocation++] = playerName;
							continue;
						}
						if (opcode == 5016)
						{
							intStack[intStackLocation++] = client.tradeChatMode * -1706661581;
							continue;
						}
						if (opcode == -250986756)
						{
							intStack[intStackLocation++] = client.chatFilter * 894323091;
							continue;
						}
					}
				}
				throw new IllegalStateException();
			}
		}
		catch (Exception execException)
		{
			// The report lists the running script id, then each saved caller from the most recent
			// down, then the last opcode fetched, separated by spaces.
			StringBuilder stringBuilder = new StringBuilder(30);
			stringBuilder.append("").append(listener.scriptId).append(" ");
			// Reads frameStack up to the current depth, so the report shows the chain at the
			// moment of failure.
			for (int depth = frameDepth * 2104627676 - 1; depth >= 0; --depth)
			{
				stringBuilder.append("").append(frameStack[depth].listener.scriptId).append(" ");
			}
			stringBuilder.append("").append(opcode);
			// Reported exceptions do not leave runScript; the caller sees a normal return.
			ErrorReporter.report(stringBuilder.toString(), execException, -973326783);
		}
	}

	/**
	 * When the widget group is loaded, its instances are passed to GzipInflater.processNodes with
	 * -1.
	 */
	static final void openWidget(final int id, final int check)
	{
		if (!DefinitionEvents.isLoaded(id, (byte) -31))
		{
			// An unloaded group throws only when check is at or above the threshold; otherwise the
			// call returns without doing anything.
			if (check >= -1349519755)
				throw new IllegalStateException();
		}
		else
		{
			GzipInflater.processNodes(ObjectDefinition5.instances[id], -1, 1961435253);
		}
	}

	/**
	 * Always throws, so the class is used only through its static members.
	 */
	ScriptInterpreter() throws Throwable
	{
		throw new Error();
	}
}
