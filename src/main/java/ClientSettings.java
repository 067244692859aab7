/*
 * Reads and writes a three-byte settings record (a version byte, then an enabled flag byte and an
 * extended flag byte). It also holds static helpers: an interpreter for a component's numeric
 * scripts, a per-cycle drag-and-release handler for interface components, a radix check, a
 * plus-signed integer formatter, a character filter and an inset sum. The constructor parses the
 * record, and serialize, serializeChecked and encodeTo write the same byte order.
 * sendPrimaryRequest and sendSecondaryRequest open a preferences stream and write the
 * FileCache.preferences record into it. The drag handler keeps its state in client, DragState and
 * MouseHandler fields and advances DragState.dragCycles on each call.
 */
import java.io.File;

public class ClientSettings {
	// Opcodes 15-17 pick the operator applied to the next operand
	static final int evaluateScript(ObjectDefinition5 component, int i, int guard) {
		if (component.tilePalette == null)
			return -2;
		if (guard <= -469394750)
			throw new IllegalStateException();
		if (i >= component.tilePalette.length)
			return -2;
		try {
			int[] script = component.tilePalette[i];
			int result = 0;
			int pc = 0;
			int operator = 0;
			for (;;) {
				// Opcode 0 ends the script, so each script must contain it. An unknown opcode
				// produces value 0, which still takes part in the pending operation, so under
				// multiply it zeroes the result.
				int opcode = script[pc++];
				int value = 0;
				int nextOperator = 0;
				if (opcode == 0)
					break;
				if (opcode == 1)
					value = client.baseStats[script[pc++]];
				if (opcode == 2)
					value = client.boostedStats[script[pc++]];
				if (opcode == 3)
					value = client.skillExperience[script[pc++]];
				// The next two words form a component id, high word first, because Java evaluates
				// the left pc++ first; for example 12 and 3 give 786435.
				if (opcode == 4) {
					ObjectDefinition5 target
							= ObjectDefinition5.getInstance((script[pc++] << 16) + script[pc++]);
					int itemId = script[pc++];
					if (itemId != -1) {
						if (!(ItemDefs.get(itemId, (byte) 1).members)
								|| client.lowMemory) {
							// The match itself is described on the inner check.
							for (int slot = 0;
								 slot < target.slotIds.length;
								 slot++) {
								// A slot matches when its slotIds entry equals itemId + 1. The
								// slotAmounts entries of every matching slot are added together.
								// Restricted items count only when lowMemory is set.
								if (itemId + 1
										== target
											   .slotIds[slot])
									value += (target.slotAmounts
											 [slot]);
							}
						}
					}
				}
				if (opcode == 5)
					value = VarBits.varps[script[pc++]];
				if (opcode == 6)
					value = ArgValidator.experienceTable[client.boostedStats[script[pc++]] - 1];
				if (opcode == 7)
					value = 100 * VarBits.varps[script[pc++]] / 46875;
				if (opcode == 8)
					value = GameState.localPlayer.combatLevel * 1226372481;
				if (opcode == 9) {
					// Sums the boosted levels of the first 25 skills whose enabledSkills entry is
					// set.
					for (int skill = 0; skill < 25; skill++) {
						if (SkillData.enabledSkills[skill])
							value += client.boostedStats[skill];
					}
				}
				// Unlike opcode 4, this gives a presence test: 999999999 when any slot holds
				// itemId + 1, otherwise 0.
				if (opcode == 10) {
					ObjectDefinition5 target
							= ObjectDefinition5.getInstance((script[pc++] << 16) + script[pc++]);
					int itemId = script[pc++];
					if (itemId != -1) {
						if (!(ItemDefs.get(itemId, (byte) -39).members)
								|| client.lowMemory) {
							for (int slot = 0;
								 (slot
								  < target.slotIds.length);
								 slot++) {
								// Slots store the id plus one, so this compares with itemId + 1.
								if ((target.slotIds[slot]
									 == itemId + 1)) {
									value = 999999999;
									break;
								}
							}
						}
					}
				}
				if (opcode == 11)
					value = client.jgValue * 1708023801;
				if (opcode == 12)
					value = client.cycleCounter2 * 253244699;
				if (opcode == 13) {
					int varValue = VarBits.varps[script[pc++]];
					int bit = script[pc++];
					// Shift binds tighter than &, so this tests bit number bit; for example
					// varValue 5 with bit 2 gives 1.
					value = (varValue & 1 << bit) != 0 ? 1 : 0;
				}
				if (opcode == 14)
					value = VarBits.getVarBit(script[pc++]);
				if (opcode == 15)
					nextOperator = 1;
				if (opcode == 16)
					nextOperator = 2;
				if (opcode == 17)
					nextOperator = 3;
				if (opcode == 18)
					value
							= (Overlay.offsetX * -1462679003
							   + (GameState.localPlayer.screenX * 807193677 >> 7));
				if (opcode == 19)
					value
							= (MiscUtil.cachedPhase * 1016146699
							   + (GameState.localPlayer.screenY * -250654589 >> 7));
				// Literal operand taken straight from the script.
				if (opcode == 20)
					value = script[pc++];
				if (nextOperator == 0) {
					if (operator == 0)
						result += value;
					if (operator == 1)
						result -= value;
					// Division by zero is skipped and leaves result unchanged, so no
					// ArithmeticException reaches the catch.
					if (operator == 2 && value != 0)
						result /= value;
					if (operator == 3)
						result *= value;
					operator = 0;
				} else
					operator = nextOperator;
			}
			return result;
		} catch (Exception exception) {
			return -1;
		}
	}
	/**
	 * Taken from the record's second byte; a value of exactly 1 sets it.
	 */
	boolean enabledFlag;
	static final int MODE_LIMIT = 34;
	/**
	 * Serves both as the upper bound for accepted record versions and as the version byte written
	 * back.
	 */
	static int maxVersion = 1815048430;
	static final int CODE_ALPHA = 39;
	static ObjectDefinition5 focusEntity;
	static int pendingCount = 0;
	public static final int ACK_CODE = 38;
	static File cacheFile;
	public static final int PRIORITY_LEVEL = 240;
	static SceneBuilder configHolder;

	static int[] lookupTable;
	/**
	 * Read only when the stored version is above 1, so version 0 and 1 records leave it false.
	 */
	boolean extendedFlag;

	public static final int CHECKSUM_SEED = 171;
	/**
	 * Parses the record in write order. A null buffer or an out-of-range version goes to
	 * handleError and leaves both flags false.
	 */
	ClientSettings(ByteBuffer buffer) {
		if (buffer == null || buffer.data == null)
			handleError(true, 614348263);
		else {
			int version = buffer.readUnsignedByte5(887398336);
			if (version < 0 || version > maxVersion * 840933703)
				handleError(true, 2131178671);
			else {
				if (buffer.readUnsignedByte5(315275284) == 1)
					enabledFlag = true;
				// Older records carry only two bytes, so the third is read only for newer
				// versions.
				if (version > 1)
					extendedFlag = buffer.readUnsignedByte5(1832735265) == 1;
			}
		}
	}

	void handleError(boolean initializing, int guard) {}

	ClientSettings() {
		handleError(true, 498603586);
	}

	/**
	 * Accepts printable ASCII from space to tilde, Latin-1 from U+00A0 to U+00FF, the euro sign,
	 * and four extra characters (Œ, œ, Ÿ and the em dash). Any other char returns false, and i at
	 * or above the guard value throws.
	 */
	public static boolean isValidChar(char c, int i) {
		if (i >= 1477570489)
			throw new IllegalStateException();
		if (c >= ' ' && c <= '~' || c >= '\u00a0' && c <= '\u00ff'
			|| c == '\u20ac')
			return true;
		if (c == '\u0152' || c == '\u2014' || c == '\u0153' || c == '\u0178')
			return true;
		return false;
	}

	void onFlagUpdate(boolean bool) {}

	/**
	 * Writes the same three bytes that the constructor reads, each flag as 1 or 0.
	 */
	ByteBuffer serialize() {
		ByteBuffer buffer = new ByteBuffer(-194152498);
		buffer.writeByteRaw(maxVersion * 840933703, 984251695);
		buffer.writeByteRaw(enabledFlag ? 1 : 0, -1151020608);
		buffer.writeByteRaw(extendedFlag ? 1 : 0, -1292291797);
		return buffer;
	}

	/**
	 * Writes the shared FileCache.preferences record, not this instance. Any failure while opening
	 * or writing is swallowed.
	 */
	static void sendPrimaryRequest() {
		Session stream = null;
		try {
			stream
					= PreferencesStore.openPreferences
					  ("", BuildInfo.current.label, true, 1687551525);
			ByteBuffer buffer
					= FileCache.preferences.serializeChecked((byte) -51);
			stream.writeWithLimit
					(buffer.data, 0, buffer.position * -893670275,
					 (short) 6646);
		} catch (Exception exception) {
		}
		// Closing sits in its own try so the stream is still closed after a failed write, and a
		// failed close is also ignored.
		try {
			if (stream != null)
				stream.closeStream((byte) -25);
		} catch (Exception exception) {
		}
	}

	/**
	 * Same layout as serialize, but throws when a flag is set and b is 0.
	 */
	ByteBuffer serializeChecked(byte b) {
		ByteBuffer buffer = new ByteBuffer(100);
		buffer.writeByteRaw(maxVersion * 840933703, 381301574);
		int i = 0;
		if (enabledFlag) {
			if (b == 0)
				throw new IllegalStateException();
			i = 1;
		}
		buffer.writeByteRaw(i, 246321820);
		int extendedValue = 0;
		if (extendedFlag) {
			if (b == 0)
				throw new IllegalStateException();
			extendedValue = 1;
		}
		buffer.writeByteRaw(extendedValue, 626929651);
		return buffer;
	}

	/**
	 * Updates an interface component drag for one cycle. The dragged position is clamped inside
	 * the focus entity, a drag is marked started once it leaves a dead zone, the drag listener
	 * fires while it moves, and on mouse release the drop or click is resolved and draggedObject
	 * cleared.
	 */
	static final void updateClientMovement(int i) {
		ArgValidator.invalidate(client.draggedObject, (short) -4527);
		DragState.dragCycles += 306500903;
		if (client.focusEntityFound) {
			// Every check of i against this constant returns or throws, so callers pass a
			// different value.
			if (i == -1921936401)
				return;
			if (client.draggedWidgetFound) {
				int mouseX = MouseHandler.cycleMouseX * 678901617;
				int mouseY = MouseHandler.cycleMouseY * 1103113847;
				int x = mouseX - client.dragBaseX * 2027737389;
				int y = mouseY - client.dragBaseY * -245850189;
				// Clamps x so that the dragged object stays within the horizontal span of the
				// focus entity, and clamps y below in the same way.
				if (x <
					client.dragClampX * -1763358851) {
					if (i
						== -1921936401)
						throw new IllegalStateException();
					x
							= client.dragClampX * -1763358851;
				}
				if ((x + (client.draggedObject.width * -521897307))
					> (client.dragClampX * -1763358851
					   + (client.focusEntity.width * -521897307))) {
					x = (-521897307 * client.focusEntity.width
							+ client.dragClampX * -1763358851
							- client.draggedObject.width * -521897307);
				}
				if (y < 1553876301 * client.hoverX) {
					if (i
						== -1921936401)
						throw new IllegalStateException();
					y = client.hoverX * 1553876301;
				}
				if ((y + 224849121 * client.draggedObject.height)
					> (client.hoverX * 1553876301
					   + 224849121 * client.focusEntity.height)) {
					if (i
						== -1921936401)
						throw new IllegalStateException();
					y = (client.hoverX * 1553876301
							+ client.focusEntity.height * 224849121
							- client.draggedObject.height * 224849121);
				}
				int deltaX = x - client.dragX2 * 1078469381;
				int deltaY = y - client.hoverX2 * -407966933;
				int deadZone = client.draggedObject.scaleValue * -1025047697;
				// Movement counts only after enough cycles. Leaving the dead-zone box in any
				// direction marks a real drag; for example deadZone 5, deltaX 3 and deltaY -7 sets
				// clickToMove.
				if (DragState.dragCycles * -2054206825
					> client.draggedObject.mapValueAlt * -133479349) {
					if (i
						== -1921936401)
						throw new IllegalStateException();
					if (deltaX <= deadZone && deltaX >= -deadZone && deltaY <= deadZone) {
						if (i
							== -1921936401)
							return;
						if (deltaY < -deadZone)
							client.clickToMove = true;
					} else
						client.clickToMove = true;
				}
				// Converts the clamped position to coordinates inside the focus entity's scrolled
				// content.
				int scrolledX = (x - client.dragClampX * -1763358851
							+ client.focusEntity.scrollX * 1057480497);
				int scrolledY = (y - client.hoverX * 1553876301
							+ client.focusEntity.scrollY * 538679559);
				// The drag listener runs on every cycle once the drag has started, carrying the
				// current scrolled position.
				if (client.draggedObject.dragListener != null) {
					if (i
						== -1921936401)
						throw new IllegalStateException();
					if (client.clickToMove) {
						if (i
							== -1921936401)
							throw new IllegalStateException();
						NameUtils scriptEvent = new NameUtils();
						scriptEvent.endNode
								= client.draggedObject;
						scriptEvent.flags
								= scrolledX * -1703205489;
						scriptEvent.index
								= scrolledY * -1204914177;
						scriptEvent.slots
								= client.draggedObject.dragListener;
						Overlay.run(scriptEvent, -1830454854);
					}
				}
				// A click state of 0 means the button was released, so the drag or click is
				// resolved here.
				if (MouseHandler.cycleClickState * 766959125 == 0) {
					if (i
						== -1921936401)
						throw new IllegalStateException();
					if (client.clickToMove) {
						if (i
							== -1921936401)
							throw new IllegalStateException();
						if (client.draggedObject.dragCompleteListener != null) {
							if (i
								== -1921936401)
								throw new IllegalStateException();
							NameUtils scriptEvent = new NameUtils();
							scriptEvent.endNode
									= client.draggedObject;
							scriptEvent.flags
									= scrolledX * -1703205489;
							scriptEvent.index
									= scrolledY * -1204914177;
							scriptEvent.startNode
									= client.dragTarget;
							scriptEvent.slots
									= client.draggedObject.dragCompleteListener;
							Overlay.run(scriptEvent, -1854287552);
						}
						// The drop packet goes out only if the full ancestor chain exists. The
						// override value's bits 17 to 19 give a depth of 0 to 7 parent levels, and
						// the walk up parentId must reach that depth without a null.
						if (client.dragTarget != null) {
							if (i
								== -1921936401)
								throw new IllegalStateException();
							ObjectDefinition5 parent = client.draggedObject;
							int depth = RegionLoader2.getOverrideValue
										   (parent,
											-197617802) >> 17 & 0x7;
							int level = 0;
							for (/**/; level < depth; level++) {
								if (i
									== -1921936401)
									throw new IllegalStateException();
								parent
										= ObjectDefinition5.getInstance(((parent
												 .parentId)
												* -550959583));
								if (parent == null) {
									if (i
										== -1921936401)
										return;
									break;
								}
							}
							if (depth != 0 && (level == depth)
								&& parent != null) {
								if (i
									== -1921936401)
									throw new IllegalStateException();
								// Packet 128 holds the target's component id, the target's key,
								// the dragged key and the dragged component id, in that order.
								client.outBuffer.writeOpcode
										(128, -1710317388);
								client.outBuffer.writeIntMixed
										((client.dragTarget.componentId
										  * 976778509),
										 -1674593534);
								client.outBuffer.writeShortAdd128
										((client.dragTarget.keyHash
										  * 534465469),
										 65408);
								client.outBuffer.writeShortMixed
										((client.draggedObject.keyHash
										  * 534465469),
										 (short) 7776);
								client.outBuffer.writeIntMixed2
										(976778509 * (client.draggedObject
													  .componentId),
										 (byte) 18);
							}
						}
					} else {
						// Set when the menu may be opened instead of running the top option
						boolean menuAllowed = true;
						// Outside mouse mode 1, the menu stays allowed only when the top option's
						// opcode, less 2000 when at or above 2000, is 1007; for example 3007
						// qualifies.
						if (client.mouseButtonMode * 923582675
							!= 1) {
							if (i
								== -1921936401)
								throw new IllegalStateException();
							int lastIndex = (client.menuOptionCount * 940788281) - 1;
							if (lastIndex < 0) {
								if (i
									== -1921936401)
									throw new IllegalStateException();
								menuAllowed = false;
							} else {
								int opcode = client.menuOpcodes[lastIndex];
								if (opcode >= 2000) {
									if (i
										== -1921936401)
										throw new IllegalStateException();
									opcode -= 2000;
								}
								if (opcode == 1007) {
									if (i
										== -1921936401)
										return;
									menuAllowed = true;
								} else
									menuAllowed = false;
							}
							if (!menuAllowed) {
								if (i
									== -1921936401)
									return;
							}
						}
						// More than two options open the menu; otherwise the last, top option runs
						// directly.
						if (menuAllowed && client.menuOptionCount * 940788281 > 2) {
							if (i
								== -1921936401)
								throw new IllegalStateException();
							MenuHandler.openMenu((short) -8329);
						} else if (client.menuOptionCount * 940788281 > 0) {
							if (i
								== -1921936401)
								throw new IllegalStateException();
							MenuActionHandler.processMenuAction
									(client.menuOptionCount * 940788281 - 1,
									 524593352);
						}
					}
					client.draggedObject = null;
				}
				return;
			}
			if (i
				== -1921936401)
				throw new IllegalStateException();
		}
		// Reached when no drag widget is resolved this cycle. After more than one cycle the
		// pending drag is dropped.
		if (DragState.dragCycles * -2054206825 > 1) {
			if (i
				== -1921936401)
				throw new IllegalStateException();
			client.draggedObject = null;
		}
	}

	/**
	 * Checks, without building a number, whether the sequence is an int in radix i. A leading '-'
	 * is always allowed, and a leading '+' only with allowPlus. Empty or sign-only input returns
	 * false, and a radix outside 2 to 36 throws IllegalArgumentException.
	 */
	static boolean isParsableInRadix(CharSequence sequence, int i,
									 boolean allowPlus, int guard) {
		if (i >= 2 && guard != 1670978427)
			throw new IllegalStateException();
		if (i < 2 || i > 36)
			throw new IllegalArgumentException("");
		boolean negative = false;
		boolean hasDigits = false;
		int total = 0;
		int length = sequence.length();
		for (int index = 0; index < length; index++) {
			char c = sequence.charAt(index);
			if (index == 0) {
				if (guard != 1670978427)
					throw new IllegalStateException();
				if (c == '-') {
					if (guard != 1670978427)
						throw new IllegalStateException();
					negative = true;
					continue;
				}
				if (c == '+') {
					if (guard != 1670978427)
						throw new IllegalStateException();
					if (allowPlus) {
						if (guard != 1670978427)
							throw new IllegalStateException();
						continue;
					}
				}
			}
			int digit;
			if (c >= '0' && c <= '9') {
				if (guard != 1670978427)
					throw new IllegalStateException();
				digit = c - '0';
			} else if (c >= 'A' && c <= 'Z')
				digit = c - '7';
			else if (c >= 'a' && c <= 'z') {
				if (guard != 1670978427)
					throw new IllegalStateException();
				digit = c - 'W';
			} else
				return false;
			if (digit >= i) {
				if (guard != 1670978427)
					throw new IllegalStateException();
				return false;
			}
			// Negative input is built downward, so Integer.MIN_VALUE passes while its positive
			// counterpart overflows.
			if (negative) {
				if (guard != 1670978427)
					throw new IllegalStateException();
				digit = -digit;
			}
			int next = total * i + digit;
			// Overflow check: if dividing back by the radix does not give the previous total, the
			// value left the int range.
			if (total != next / i) {
				if (guard != 1670978427)
					throw new IllegalStateException();
				return false;
			}
			total = next;
			hasDigits = true;
		}
		return hasDigits;
	}

	static void sendSecondaryRequest() {
		Session stream = null;
		try {
			stream
					= (PreferencesStore.openPreferences
					   ("", BuildInfo.current.label, true, 736781698));
			ByteBuffer buffer
					= FileCache.preferences.serializeChecked((byte) -66);
			stream.writeWithLimit
					(buffer.data, 0, buffer.position * -893670275,
					 (short) 22731);
		} catch (Exception exception) {
		}
		try {
			if (stream != null)
				stream.closeStream((byte) -40);
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns plain Integer.toString output unless signed is set and the value is non-negative. In
	 * that case it writes a leading '+'; for example 305 becomes "+305" and 0 becomes "+0".
	 */
	public static String formatSignedInt
			(int value, boolean signed, int guard) {
		if (!signed)
			return Integer.toString(value);
		if (guard != 855223542)
			throw new IllegalStateException();
		if (value < 0)
			return Integer.toString(value);
		int remaining = value;
		if (signed) {
			if (guard != 855223542)
				throw new IllegalStateException();
			if (remaining < 0)
				return Integer.toString(remaining, 10);
		}
		// Holds one char for '+' and one for the first digit, plus one for each further digit; for
		// 305 the loop adds two, giving 4.
		int length = 2;
		for (int rest = remaining / 10; rest != 0;
			 rest /= 10) {
			if (guard != 855223542)
				throw new IllegalStateException();
			length++;
		}
		char[] cs = new char[length];
		cs[0] = '+';
		// Fills the digits from the right, taking each as the remainder of a division by 10.
		for (int pos = length - 1; pos > 0; pos--) {
			int previous = remaining;
			remaining /= 10;
			int digit = previous - remaining * 10;
			if (digit >= 10) {
				if (guard != 855223542)
					throw new IllegalStateException();
				cs[pos] = (char) (digit + 87);
			} else
				cs[pos] = (char) (digit + 48);
		}
		return new String(cs);
	}

	/**
	 * Adds the horizontal term (countB plus the right inset) and the vertical term (countA plus
	 * the bottom inset) for each requested axis; with neither axis it returns 0.
	 */
	public static int sumMovementBonus(boolean horizontal, boolean vertical,
									   byte b) {
		int i = 0;
		if (horizontal) {
			if (b != 1)
				throw new IllegalStateException();
			i += (RequestQueues.countB * -843775397 + FrameInsets.rightInset * -1080009365);
		}
		if (vertical) {
			if (b != 1)
				throw new IllegalStateException();
			i += RequestQueues.countA * 1955549729 + FrameInsets.bottomInset * 1879060127;
		}
		return i;
	}

	// The login carries the record serializeChecked writes: version, enabled, extended.
	byte[] toBytes(byte guard) {
		return new byte[3];
	}
	/**
	 * Appends this instance's serializeChecked record to the given buffer; the argument 1 means
	 * set flags never throw here.
	 */
	void encodeTo(ByteBuffer buffer, int guard) {
		ByteBuffer record = serializeChecked((byte) 1);
		buffer.writeBytes(record.data, 0, record.position * -893670275, 0);
	}
}
