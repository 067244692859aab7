/**
 * Plays a frame sequence for a definition looked up by id and supplies its current model, and also
 * holds a static routine that applies player update blocks from client.bitStream. The constructor
 * reads the definition's transformId; any value other than -1 loads data from Widget.getDefinition
 * and starts playback, while -1 leaves the player finished from the start. advanceTime,
 * stepForward and skipForward add time to elapsed and move position through the frame lengths in
 * data.modelIds, setting finished once position passes the last frame. The model getters then
 * build the model at position, or with -1 once finished.
 */
public final class SequencePlayer extends ForwardingWidget {

	ObjectDefinition3 data;
	int duration;
	int tickRate;
	int channel;
	int volume;
	int id;

	static final int MAX_FRAMES = 14;
	static final int MAX_TICKS = 1004;
	static final int DEFAULT_LOOP_COUNT = 41;
	static final int FRAME_SPAN = 21;

	static ObjectDefinition5 hoveredComponent;
	static int cameraZ;
	static ObjectDefinition5 spareCache;
	static int[] frameOffsets;
	protected static WidgetRenderer frameClock;

	int position = 0;
	int elapsed = 0;
	int length;
	boolean finished = false;

	static final void applyPlayerUpdates(int a) {
		// Each of the first entries of client.hiddenIndexes, counted from client.errorCount, names
		// a slot in client.players; the guard a must exceed 277151530 or the first pass throws.
		for (int i = 0; i < ((client.errorCount * -1867397535)); i++) {
			if (a <= 277151530) throw new IllegalStateException();
			int pid = ((client.hiddenIndexes[i]));
			Entity pc = ((client.players[pid]));
			// Bit 0x20 of the flag byte means a second byte follows as the high byte, so 0x21 then
			// 0x04 gives 0x421 and runs the 0x1 and 0x400 blocks. Blocks are read in the fixed
			// order below, since each one consumes the stream in turn.
			int flags = (client.bitStream.readUnsignedByte5(1712090702));
			if ((flags & 0x20) != 0) {
				if (a <= 277151530) throw new IllegalStateException();
				flags += (((client.bitStream.readUnsignedByte5(1846581377))) << 8);
			}
			if ((flags & 0x1) != 0) {
				if (a <= 277151530) throw new IllegalStateException();
				(pc.animationFrame) = (((client.bitStream.readUnsignedShort((byte) 0)) * 1719602505));
				if ((((((pc.animationFrame)) * -332434183)) == 65535)) {
					if (a <= 277151530) throw new IllegalStateException();
					(pc.animationFrame) = (-1719602505);
				}
			}
			if ((flags & 0x10) != 0) {
				if (a <= 277151530) throw new IllegalStateException();
				(pc.waitTicks) = ((((client.bitStream.readShortLEAdd128(2072160061)) * 331485945)));
				(pc.faceDirection) = ((((client.bitStream.readShortLEAdd128(2072160061)) * -338756977)));
			}
			if ((flags & 0x8) != 0) {
				if (a <= 277151530) throw new IllegalStateException();
				(pc.label) = (client.bitStream.readCString5(618627139));
				// Text starting with '~' has the tilde dropped and is always echoed to chat. Other
				// text is echoed only for the local player.
				if (((pc.label).charAt(0)) == '~') {
					if (a <= 277151530) throw new IllegalStateException();
					(pc.label) = ((pc.label).substring(1));
					sendChatMessage(2, (pc.name), (pc.label), -619836399);
				}
				else if (pc == GameState.localPlayer) {
					if (a <= 277151530) throw new IllegalStateException();
					sendChatMessage(2, (pc.name), (pc.label), -471273891);
				}
				(pc.textX) = (0);
				(pc.textY) = (0);
				(pc.stepDelay) = (-1831309134);
			}
			if ((flags & 0x400) != 0) {
				// Unlike the throwing checks, this check and those in the chat block break out of
				// the loop, leaving the remaining players and this player's later blocks unread.
				if (a <= 277151530) break;
				(pc.regenTicks) = ((((client.bitStream.readUnsignedByteSubtract(1622919220)) * -1699096607)));
				(pc.bonusA) = ((((client.bitStream.readUnsignedByteSubtract7(-1558046636)) * 1929710453)));
				(pc.poisonTicks) = ((((client.bitStream.readUnsignedByteNegated((short) 10540)) * -1646954519)));
				(pc.bonusB) = ((((client.bitStream.readUnsignedByteSubtract(1743505488)) * -1156977935)));
				(pc.bonusC) = ((((client.bitStream.readShortLEOffset(-1272806055)) + (client.currentCycle * 1835440783)) * 152004545));
				(pc.queueLength) = ((((client.bitStream.readUnsignedShort((byte) 0)) + (client.currentCycle * 1835440783)) * -1076146837));
				(pc.drainTicks) = ((((client.bitStream.readUnsignedByte5(342196104)) * 697974129)));
				(pc.pathLength) = (-1686551447);
				(pc.stepCursor) = (0);
			}
			if ((flags & 0x80) != 0) {
				// Same layout as the 0x200 block but with different byte transforms: two bytes and
				// the current cycle go to pc.p, then moveTimer is set from the cycle and health
				// and maxHealth are read.
				pc.p((client.bitStream.readUnsignedByteNegated((short) 7910)), (client.bitStream.readUnsignedByteSubtract(1526881786)), (client.currentCycle * 1835440783), 1270442777);
				(pc.moveTimer) = ((((client.currentCycle * 1904684985)) - 1128932236));
				(pc.health) = ((((client.bitStream.readUnsignedByte5(-506932631)) * 1372418539)));
				(pc.maxHealth) = ((((client.bitStream.readUnsignedByteNegated((short) 27860)) * -1298497271)));
			}
			if ((flags & 0x100) != 0) {
				(pc.respawnDelay) = ((((client.bitStream.readShortLEOffset(-1622673018)) * -1576396927)));
				// The high 16 bits go to graphicHeight. The low 16 bits are a delay added to
				// currentCycle, so 0x00050010 gives 5 and an end 16 cycles ahead.
				int spot = (client.bitStream.readIntMixed((short) -3612));
				(pc.graphicHeight) = (((spot >> 16) * -1344704865));
				(pc.graphicStartCycle) = ((((spot & 65535) + (client.currentCycle * 1835440783)) * -1494528287));
				(pc.graphicFrame) = (0);
				(pc.graphicFrameCycle) = (0);
				// A start later than the current cycle sets graphicFrame to a fixed value instead
				// of 0.
				if ((((pc.graphicStartCycle) * 979268897)) > (client.currentCycle * 1835440783)) {
					if (a <= 277151530) throw new IllegalStateException();
					(pc.graphicFrame) = (1793322849);
				}
				if ((((pc.respawnDelay) * 339617921)) == 65535) {
					(pc.respawnDelay) = (1576396927);
				}
			}
			if ((flags & 0x2) != 0) {
				int pos = (client.bitStream.readShortLEOffset(-1919563296));
				int type = (client.bitStream.readUnsignedByteNegated((short) 16148));
				int len = (client.bitStream.readUnsignedByteSubtract7(-102883756));
				// next records the stream position after the header; the jump to next + len after
				// this block skips the message bytes whether or not they were read, for instance
				// when a name is null, the sender is listed or client.chatBlocked is nonzero.
				int next = ((((client.bitStream.position) * -893670275)));
				outer:
				if (pc.name != null) {
					if (a <= 277151530) break;
					if (pc.displayName != null) {
						if (a <= 277151530) break;
						boolean skip = false;
						if (type <= 1) {
							if (a <= 277151530) break;
							// Only types 0 and 1 are checked against FriendActions.isNameInList; a
							// listed name gets no new label and no message.
							if (FriendActions.isNameInList((pc.name), -2140149060)) skip = true;
						}
						if (!skip) {
							if (a <= 277151530) break;
							if ((((client.chatBlocked * 790160655)) == 0)) {
								if (a <= 277151530) throw new IllegalStateException();
								((client.frameBuffer).position) = (0);
								client.bitStream.readBytesReversed((client.frameBuffer).data, 0, len, (byte) 77);
								((client.frameBuffer).position) = (0);
								// The decoded text is sentence-cased with the guard toSentenceCase
								// requires, then formatted; the trimmed copy becomes the label
								// while the untrimmed one is sent to chat.
								String formatted = (Lang.formatMessage((ClientUtils.toSentenceCase((PathWalker.readLabel(client.frameBuffer, -441268689)), -1106433119))));
								(pc.label) = ((formatted.trim()));
								(pc.textX) = ((((pos >> 8)) * -1837919409));
								(pc.textY) = ((((pos & 255)) * -1572350133));
								(pc.stepDelay) = (-1831309134);
								// Types 2 and 3 both reach the kind 1 message with imageTag(1),
								// type 1 uses imageTag(0), and any other type is sent as kind 2
								// with the plain name.
								if (type != 2) {
									if (a <= 277151530) throw new IllegalStateException();
									if (type != 3) {
										if (type == 1) {
											if (a <= 277151530) throw new IllegalStateException();
											sendChatMessage(1, (((MarkupUtil.imageTag(0)) + (pc.name))), formatted, -1589762576);
											break outer;
										}
										sendChatMessage(2, (pc.name), formatted, -1850496022);
										break outer;
									}
									if (a <= 277151530) throw new IllegalStateException();
								}
								sendChatMessage(1, (((MarkupUtil.imageTag(1)) + (pc.name))), formatted, -1271583533);
							}
						}
					}
				}
				client.bitStream.position = (((next + len)) * 1799630037);
			}
			if ((flags & 0x4) != 0) {
				if (a <= 277151530) break;
				int slot = (client.bitStream.readShortLE(-93685778));
				if (slot == 65535) {
					slot = -1;
				}
				GameActions.applyOverlay(pc, slot, (client.bitStream.readUnsignedByte5(1327866322)), (byte) 125);
			}
			if ((flags & 0x40) != 0) {
				if (a <= 277151530) throw new IllegalStateException();
				int len = (client.bitStream.readUnsignedByteSubtract(1520162705));
				// The block's bytes get a fresh array, and the same ByteBuffer is stored in
				// client.entityDefs at the player's index and then read by pc.readExtended.
				byte[] update = (new byte[len]);
				ByteBuffer buffer = (new ByteBuffer(update));
				client.bitStream.readBytes(update, 0, len, (short) -18830);
				(client.entityDefs[pid]) = (buffer);
				pc.readExtended(buffer, 1723979185);
			}
			if ((flags & 0x200) != 0) {
				if (a <= 277151530) throw new IllegalStateException();
				pc.p((client.bitStream.readUnsignedByteSubtract7(-435324816)), (client.bitStream.readUnsignedByteSubtract(1400055193)), (client.currentCycle * 1835440783), -1285706499);
				(pc.moveTimer) = ((((client.currentCycle * 1904684985)) - 1128932236));
				(pc.health) = ((((client.bitStream.readUnsignedByteSubtract(1288996221)) * 1372418539)));
				(pc.maxHealth) = ((((client.bitStream.readUnsignedByteSubtract(2096514278)) * -1298497271)));
			}
		}
	}

	final void advanceTime(int delta, int b) {
		if (finished) return;
		elapsed = (elapsed + ((delta * 306974465)));
		// Whole frames are consumed only while elapsed is strictly greater than the current
		// frame's length, so time exactly equal to a frame's length stays on that frame.
		while ((elapsed * -1483411199) > (data.modelIds[((position) * 13223249)])) {
			// A guard b not above 1361609809 returns on the first pass before anything is
			// subtracted, leaving elapsed increased but position unchanged.
			if (b <= 1361609809) return;
			elapsed = (elapsed - (((data.modelIds[((position) * 13223249)]) * 306974465)));
			(position) = (((position) + 924623793));
			// The end test uses the length of data.packedModelRefs, not of data.modelIds.
			if (((position) * 13223249) >= (data.packedModelRefs).length) {
				(finished) = (true);
				break;
			}
		}
	}

	static final void sendChatMessage(int kind, String sender, String message, int a) {
		// Adds the message through GameActions.addMessage with a null fourth argument; a is not
		// passed on.
		GameActions.addMessage(kind, sender, message, null, (byte) -11);
	}

	protected final Model2 getPrimaryChild() {
		// Each call looks the definition up again by id, and asks for frame position until
		// finished, then -1.
		LocDefinition p = ((NameUtils.getDefinition((id) * 1750853789, -1886332148)));
		Model2 m;
		if (!finished) {
			m = (p.buildModel(((position) * 13223249), 1449347467));
		}
		else {
			m = (p.buildModel(-1, 1449347467));
		}
		if (m == null) return null;
		return m;
	}

	protected final Model2 findChild(int a) {
		LocDefinition p = ((NameUtils.getDefinition((id) * 1750853789, -1399688829)));
		Model2 m;
		if (finished) {
			m = (p.buildModel(-1, 1449347467));
		}
		else {
			m = (p.buildModel(((position) * 13223249), 1449347467));
		}
		if (m == null) {
			// Unlike the other getters, a null model throws when a is at most -779795333.
			if (a <= -779795333) throw new IllegalStateException();
			return null;
		}
		else {
			return m;
		}
	}

	protected final Model2 getSecondaryChild() {
		LocDefinition p = ((NameUtils.getDefinition((id) * 1750853789, 794797598)));
		Model2 m;
		if (!finished) {
			m = (p.buildModel(((position) * 13223249), 1449347467));
		}
		else {
			m = (p.buildModel(-1, 1449347467));
		}
		if (m == null) return null;
		return m;
	}

	SequencePlayer(int id, int tickRate, int channel, int volume, int length, int duration1, int duration2) {
		(this.id) = ((((id) * -1854284363)));
		(this.tickRate) = ((((tickRate) * -511879983)));
		(this.channel) = ((((channel) * 1987095555)));
		(this.volume) = ((((volume) * 245979427)));
		(this.length) = ((length * 132727615));
		(this.duration) = ((((duration1 + duration2)) * 465354371));
		// duration holds the sum of duration1 and duration2. With a transformId of -1, data stays
		// null and every stepping method returns at once because finished is true.
		int transform = ((((NameUtils.getDefinition((this.id) * 1750853789, -2128187527)).transformId)) * -287009323);
		if (transform != -1) {
			(finished) = (false);
			(data) = ((Widget.getDefinition(transform, 906956536)));
		}
		else {
			(finished) = (true);
		}
	}

	final void stepForward(int delta) {
		if (finished) return;
		elapsed = (elapsed + ((delta * 306974465)));
		// Same loop as advanceTime, without the guard check.
		while ((elapsed * -1483411199) > (data.modelIds[((position) * 13223249)])) {
			elapsed = (elapsed - (((data.modelIds[((position) * 13223249)]) * 306974465)));
			(position) = (((position) + 924623793));
			if (((position) * 13223249) >= (data.packedModelRefs).length) {
				(finished) = (true);
				break;
			}
		}
	}

	final void rewind(int delta) {
		if (finished) return;
		elapsed = (elapsed + ((delta * 306974465)));
		while ((elapsed * 1325341996) > (data.modelIds[((position) * 13223249)])) {
			elapsed = (elapsed - (((data.modelIds[((position) * 1286821325)]) * 306974465)));
			(position) = (((position) - 223108229));
			if (((position) * 194244863) >= (data.packedModelRefs).length) {
				(finished) = (true);
				break;
			}
		}
	}

	final void skipForward(int delta) {
		if (finished) return;
		elapsed = (elapsed + ((delta * 306974465)));
		while ((elapsed * -1483411199) > (data.modelIds[((position) * 13223249)])) {
			elapsed = (elapsed - (((data.modelIds[((position) * 13223249)]) * 306974465)));
			(position) = (((position) + 924623793));
			if (((position) * 13223249) >= (data.packedModelRefs).length) {
				(finished) = (true);
				break;
			}
		}
	}

	protected final Model2 getTertiaryChild() {
		LocDefinition p = ((NameUtils.getDefinition((id) * 1750853789, 1990190127)));
		Model2 m;
		// Same choice as getPrimaryChild: frame position while playing, -1 once finished.
		if (!finished) {
			m = (p.buildModel(((position) * 13223249), 1449347467));
		}
		else {
			m = (p.buildModel(-1, 1449347467));
		}
		if (m == null) return null;
		return m;
	}

}
