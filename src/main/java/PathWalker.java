/**
 * Keeps a walker's queue of recent tiles in the parallel arrays pathX, pathY and pathFlags, with
 * the newest tile at index 0. It also keeps a four-slot table of timed hints and many timers and
 * coordinates. Tiles enter through moveTo and its copies o, s and f, which either push a nearby
 * tile or reset the queue and recompute screenX and screenY from size and the new head. Tiles also
 * enter through step and its copies h, t and w, which push the tile next to the head in one of
 * eight directions. Each of these first clears pendingActionId when the definition for it reports
 * 1. Static helpers encode UTF-8, register an ambient sound effect and read a label.
 */
public abstract class PathWalker extends ForwardingWidget {

	int queueLength;
	int animationFrame;
	/**
	 * Hint ids for the four hint slots; index i matches hintValues[i] and hintExpiry[i].
	 */
	int[] hintIds;
	boolean running = false;
	/**
	 * Read only through fixed multipliers when screenX and screenY are rebuilt after a queue
	 * reset.
	 */
	int size = -26492007;
	int coordKeyB = 1340842709;
	int coordKeyC = 440714965;
	int screenX;
	int idleTimer;
	int cooldownA;
	int cooldownB;
	int moveTimer;
	int cooldownD;
	String label;
	int stepDelay;
	static int sharedCounter;
	int turnCount;
	int blockedCount;
	int[] hintValues;
	/**
	 * Tick at which each hint slot becomes free again; a slot whose value is at or below the
	 * current tick may be overwritten.
	 */
	int[] hintExpiry;
	int stepCursor;
	int moveFlagA;
	int moveFlagB;
	int targetSlot;
	int waitTicks;
	int faceDirection;
	int sizeX;
	int sizeY;
	int speedA;
	int pendingActionId;
	int lastActionTick;
	int attackTimer;
	int hitCount;
	int deathTimer;
	int respawnDelay;
	int stanceSeed = 1304778775;
	int weightValue;
	int tempX;
	int tempY;
	public static final int MAX_STEP_DISTANCE = 223;
	int poisonTicks;
	int bonusA;
	int bonusB;
	int bonusC;
	int regenTicks;
	int drainTicks;
	int screenY;
	int eventSeed;
	int flagBits;
	/**
	 * Ten slots, with index 0 the newest tile; pathY and pathFlags shift in step with it so one
	 * index always names one queued tile.
	 */
	int[] pathX;
	int routeSeed;
	int pathLength;
	int turnSpeed;
	int[] pathY;
	boolean[] pathFlags;
	int pathCursorA;
	int pathCursorB;
	static Model[] spriteCache;
	static int spriteCount;
	public static final int DEFAULT_STANCE = 42;
	int secondaryFlags;
	public static final int IDLE_STANCE = 118;
	int cooldownC;
	static final int DEFAULT_SPRITE = 104;
	int health;
	int maxHealth;
	int graphicHeight;
	int graphicStartCycle;
	int graphicFrame;
	int graphicFrameCycle;
	int animationLoopCount;
	int lastUpdateCycle;
	int textX;
	int textY;
	int movementFrame;
	int movementFrameCycle;

	/**
	 * The base answer is always false; the method is not final, so a subclass can answer
	 * differently.
	 */
	boolean a() {
		return false;
	}

	/**
	 * Pushes (localX, localY) onto the queue when it lies within 8 tiles of the head on both axes,
	 * unless skipAppend is set; otherwise it resets the queue to that one tile. For a head at
	 * (10,10), a target of (14,7) gives dx=4 and dy=-3 and is pushed, while (30,10) gives dx=20
	 * and resets. A check of 0 throws as soon as dx is at least -8, so the push path needs a
	 * nonzero check.
	 */
	final void moveTo(int localX, int localY, boolean skipAppend, byte check) {
		// A pending action whose definition reports 1 is put back to the value the constructor
		// gives, before the queue changes.
		if (this.pendingActionId * 230112839 != -1 && Widget.getDefinition(this.pendingActionId * 230112839, -467452224).animationId * 1808270083 == 1) {
			this.pendingActionId = 399307913;
		}
		if (!skipAppend) {
			int dx = localX - this.pathX[0];
			int dy = localY - this.pathY[0];
			if (dx >= -8) {
				if (check == 0) {
					throw new IllegalStateException();
				}
				if (dx <= 8) {
					if (check == 0) {
						throw new IllegalStateException();
					}
					if (dy >= -8) {
						if (check == 0) {
							throw new IllegalStateException();
						}
						if (dy <= 8) {
							// pathLength only changes while its read value is under 9, so the
							// shift loop starts at most at index 9 of the ten-slot arrays.
							if (this.pathLength * 1804635097 < 9) {
								if (check == 0) {
									return;
								}
								this.pathLength -= 1686551447;
							}
							// Shifts from the tail toward the head so that no entry is overwritten
							// before it is copied.
							for (int index = this.pathLength * 1804635097; index > 0; --index) {
								if (check == 0) {
									return;
								}
								this.pathX[index] = this.pathX[index - 1];
								this.pathY[index] = this.pathY[index - 1];
								this.pathFlags[index] = this.pathFlags[index - 1];
							}
							this.pathX[0] = localX;
							this.pathY[0] = localY;
							// Tiles pushed by this route carry no action flag, unlike the
							// direction pushes.
							this.pathFlags[0] = false;
							return;
						}
					}
				}
			}
		}
		// Reset path: empties the queue, clears stepCursor and pathCursorA, and places the target
		// as the only head tile before screen coordinates are rebuilt from it.
		this.pathLength = 0;
		this.stepCursor = 0;
		this.pathCursorA = 0;
		this.pathX[0] = localX;
		this.pathY[0] = localY;
		this.screenX = this.size * -1963396288 + this.pathX[0] * -1213840768;
		this.screenY = this.size * -663054144 + this.pathY[0] * 935269760;
	}

	/**
	 * Pushes the tile next to the head. Directions 0-2 raise y, 5-7 lower it, 3 and 4 only change
	 * x, and the x offset runs -1, 0, +1 across each row. From (5,5), direction 2 gives (6,6) and
	 * direction 6 gives (5,4). Any other direction pushes a copy of the head. The flag marks the
	 * new tile.
	 */
	final void h(int direction, boolean action) {
		int nextX = this.pathX[0];
		int nextY = this.pathY[0];
		if (direction == 0) {
			--nextX;
			++nextY;
		}
		if (direction == 1) {
			++nextY;
		}
		if (direction == 2) {
			++nextX;
			++nextY;
		}
		if (direction == 3) {
			--nextX;
		}
		if (direction == 4) {
			++nextX;
		}
		if (direction == 5) {
			--nextX;
			--nextY;
		}
		if (direction == 6) {
			--nextY;
		}
		if (direction == 7) {
			++nextX;
			--nextY;
		}
		if (this.pendingActionId * 230112839 != -1 && Widget.getDefinition(this.pendingActionId * 230112839, 866661441).animationId * 1808270083 == 1) {
			this.pendingActionId = 399307913;
		}
		if (this.pathLength * 1804635097 < 9) {
			this.pathLength -= 1686551447;
		}
		for (int index = this.pathLength * 1804635097; index > 0; --index) {
			this.pathX[index] = this.pathX[index - 1];
			this.pathY[index] = this.pathY[index - 1];
			this.pathFlags[index] = this.pathFlags[index - 1];
		}
		this.pathX[0] = nextX;
		this.pathY[0] = nextY;
		this.pathFlags[0] = action;
	}

	/**
	 * Empties the queue by clearing pathLength and stepCursor only; pathCursorA and the stored
	 * tiles stay as they are.
	 */
	final void l() {
		this.pathLength = 0;
		this.stepCursor = 0;
	}

	/**
	 * Stores the hint in the first slot whose expiry has passed and gives it 70 ticks of life;
	 * when all four are live, the hint is dropped. At tick 100, with slot 0 expiring at 150 and
	 * slot 1 at 90, slot 1 takes the hint and expires at 170.
	 */
	final void as(int hintId, int hintValue, int currentTick) {
		for (int slot = 0; slot < 4; ++slot) {
			if (this.hintExpiry[slot] <= currentTick) {
				this.hintIds[slot] = hintId;
				this.hintValues[slot] = hintValue;
				this.hintExpiry[slot] = 70 + currentTick;
				return;
			}
		}

	}

	/**
	 * Same slot rule as as, but a check of 1401782788 or more throws once a free slot is found, so
	 * nothing is stored.
	 */
	final void p(int hintId, int hintValue, int currentTick, int check) {
		for (int slot = 0; slot < 4; ++slot) {
			if (this.hintExpiry[slot] <= currentTick) {
				if (check >= 1401782788) {
					throw new IllegalStateException();
				}
				this.hintIds[slot] = hintId;
				this.hintValues[slot] = hintValue;
				this.hintExpiry[slot] = 70 + currentTick;
				return;
			}
		}

	}

	boolean g() {
		return false;
	}

	boolean y() {
		return false;
	}

	// Writes the characters as 1-3 byte UTF-8 sequences and returns the number of bytes written.
	public static int encodeUtf8(byte[] dst, int dstOff, CharSequence src, byte check) {
		int length = src.length();
		int pos = dstOff;
		for (int index = 0; index < length; ++index) {
			if (check >= 64) {
				throw new IllegalStateException();
			}
			// A check of 64 or more throws at the first character; an empty source returns 0
			// without testing it.
			char ch = src.charAt(index);
			if (ch <= 127) {
				dst[pos++] = (byte)ch;
			} else if (ch <= 2047) {
				if (check >= 64) {
					throw new IllegalStateException();
				}
				dst[pos++] = (byte)(192 | ch >> 6);
				dst[pos++] = (byte)(128 | ch & 63);
			} else {
				dst[pos++] = (byte)(224 | ch >> 12);
				dst[pos++] = (byte)(128 | ch >> 6 & 63);
				dst[pos++] = (byte)(128 | ch & 63);
			}
		}
		int written = pos - dstOff;
		return written;
	}

	/**
	 * Same append-or-reset rule as moveTo, without the check argument.
	 */
	final void o(int localX, int localY, boolean skipAppend) {
		if (this.pendingActionId * 230112839 != -1 && Widget.getDefinition(this.pendingActionId * 230112839, 283940305).animationId * 1808270083 == 1) {
			this.pendingActionId = 399307913;
		}
		if (!skipAppend) {
			int dx = localX - this.pathX[0];
			int dy = localY - this.pathY[0];
			if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
				if (this.pathLength * 1804635097 < 9) {
					this.pathLength -= 1686551447;
				}
				for (int index = this.pathLength * 1804635097; index > 0; --index) {
					this.pathX[index] = this.pathX[index - 1];
					this.pathY[index] = this.pathY[index - 1];
					this.pathFlags[index] = this.pathFlags[index - 1];
				}
				this.pathX[0] = localX;
				this.pathY[0] = localY;
				this.pathFlags[0] = false;
				return;
			}
		}
		this.pathLength = 0;
		this.stepCursor = 0;
		this.pathCursorA = 0;
		this.pathX[0] = localX;
		this.pathY[0] = localY;
		this.screenX = size * -1963396288 + this.pathX[0] * -1213840768;
		this.screenY = size * -663054144 + this.pathY[0] * 935269760;
	}

	/**
	 * Same append-or-reset rule as moveTo, without the check argument.
	 */
	final void s(int localX, int localY, boolean skipAppend) {
		if (this.pendingActionId * 230112839 != -1 && Widget.getDefinition(this.pendingActionId * 230112839, 1212927086).animationId * 1808270083 == 1) {
			this.pendingActionId = 399307913;
		}
		if (!skipAppend) {
			int dx = localX - this.pathX[0];
			int dy = localY - this.pathY[0];
			if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
				if (this.pathLength * 1804635097 < 9) {
					this.pathLength -= 1686551447;
				}
				for (int index = this.pathLength * 1804635097; index > 0; --index) {
					this.pathX[index] = this.pathX[index - 1];
					this.pathY[index] = this.pathY[index - 1];
					this.pathFlags[index] = this.pathFlags[index - 1];
				}
				this.pathX[0] = localX;
				this.pathY[0] = localY;
				this.pathFlags[0] = false;
				return;
			}
		}
		this.pathLength = 0;
		this.stepCursor = 0;
		this.pathCursorA = 0;
		this.pathX[0] = localX;
		this.pathY[0] = localY;
		this.screenX = size * -1963396288 + this.pathX[0] * -1213840768;
		this.screenY = size * -663054144 + this.pathY[0] * 935269760;
	}

	/**
	 * Same append-or-reset rule as moveTo, without the check argument.
	 */
	final void f(int localX, int localY, boolean skipAppend) {
		if (this.pendingActionId * 230112839 != -1 && Widget.getDefinition(this.pendingActionId * 230112839, -295391868).animationId * 1808270083 == 1) {
			this.pendingActionId = 399307913;
		}
		if (!skipAppend) {
			int dx = localX - this.pathX[0];
			int dy = localY - this.pathY[0];
			if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
				if (this.pathLength * 1804635097 < 9) {
					this.pathLength -= 1686551447;
				}
				for (int index = this.pathLength * 1804635097; index > 0; --index) {
					this.pathX[index] = this.pathX[index - 1];
					this.pathY[index] = this.pathY[index - 1];
					this.pathFlags[index] = this.pathFlags[index - 1];
				}
				this.pathX[0] = localX;
				this.pathY[0] = localY;
				this.pathFlags[0] = false;
				return;
			}
		}
		this.pathLength = 0;
		this.stepCursor = 0;
		this.pathCursorA = 0;
		this.pathX[0] = localX;
		this.pathY[0] = localY;
		this.screenX = size * -1963396288 + this.pathX[0] * -1213840768;
		this.screenY = size * -663054144 + this.pathY[0] * 935269760;
	}

	/**
	 * Sizes the hint table to four slots and the tile queue to ten. It sets pendingActionId to the
	 * same value the push methods restore.
	 */
	PathWalker() {
		this.idleTimer = -1143229267;
		this.cooldownA = -137352499;
		this.cooldownB = -324103237;
		this.cooldownC = -1165512099;
		this.cooldownD = 1425472993;
		this.label = null;
		this.stepDelay = -1220872756;
		this.tempY = 0;
		this.hitCount = 0;
		this.hintIds = new int[4];
		this.hintValues = new int[4];
		this.hintExpiry = new int[4];
		this.moveTimer = -1963515608;
		this.animationFrame = -1719602505;
		this.waitTicks = 0;
		this.faceDirection = 0;
		this.sizeX = -172808081;
		this.sizeY = 0;
		this.speedA = 0;
		this.pendingActionId = 399307913;
		this.targetSlot = 0;
		this.attackTimer = 0;
		this.turnCount = 0;
		this.deathTimer = 0;
		this.respawnDelay = 1576396927;
		this.moveFlagA = 0;
		this.secondaryFlags = 0;
		this.lastActionTick = 0;
		this.eventSeed = 308958296;
		this.pathCursorB = 0;
		this.routeSeed = -963641824;
		this.pathLength = 0;
		this.pathX = new int[10];
		this.pathY = new int[10];
		this.pathFlags = new boolean[10];
		this.pathCursorA = 0;
		this.stepCursor = 0;
	}

	/**
	 * Same eight-direction push as h.
	 */
	final void t(int direction, boolean action) {
		int nextX = this.pathX[0];
		int nextY = this.pathY[0];
		if (direction == 0) {
			--nextX;
			++nextY;
		}
		if (direction == 1) {
			++nextY;
		}
		if (direction == 2) {
			++nextX;
			++nextY;
		}
		if (direction == 3) {
			--nextX;
		}
		if (direction == 4) {
			++nextX;
		}
		if (direction == 5) {
			--nextX;
			--nextY;
		}
		if (direction == 6) {
			--nextY;
		}
		if (direction == 7) {
			++nextX;
			--nextY;
		}
		if (this.pendingActionId * 230112839 != -1 && Widget.getDefinition(this.pendingActionId * 230112839, 853664838).animationId * 1808270083 == 1) {
			this.pendingActionId = 399307913;
		}
		if (this.pathLength * 1804635097 < 9) {
			this.pathLength -= 1686551447;
		}
		for (int index = this.pathLength * 1804635097; index > 0; --index) {
			this.pathX[index] = this.pathX[index - 1];
			this.pathY[index] = this.pathY[index - 1];
			this.pathFlags[index] = this.pathFlags[index - 1];
		}
		this.pathX[0] = nextX;
		this.pathY[0] = nextY;
		this.pathFlags[0] = action;
	}

	/**
	 * Same eight-direction push as h.
	 */
	final void w(int direction, boolean action) {
		int nextX = this.pathX[0];
		int nextY = this.pathY[0];
		if (direction == 0) {
			--nextX;
			++nextY;
		}
		if (direction == 1) {
			++nextY;
		}
		if (direction == 2) {
			++nextX;
			++nextY;
		}
		if (direction == 3) {
			--nextX;
		}
		if (direction == 4) {
			++nextX;
		}
		if (direction == 5) {
			--nextX;
			--nextY;
		}
		if (direction == 6) {
			--nextY;
		}
		if (direction == 7) {
			++nextX;
			--nextY;
		}
		if (this.pendingActionId * 230112839 != -1 && Widget.getDefinition(this.pendingActionId * 230112839, -1312697430).animationId * 1808270083 == 1) {
			this.pendingActionId = 399307913;
		}
		if (this.pathLength * 1804635097 < 9) {
			this.pathLength -= 1686551447;
		}
		for (int index = this.pathLength * 1804635097; index > 0; --index) {
			this.pathX[index] = this.pathX[index - 1];
			this.pathY[index] = this.pathY[index - 1];
			this.pathFlags[index] = this.pathFlags[index - 1];
		}
		this.pathX[0] = nextX;
		this.pathY[0] = nextY;
		this.pathFlags[0] = action;
	}

	/**
	 * Same queue clear as l.
	 */
	final void r() {
		this.pathLength = 0;
		this.stepCursor = 0;
	}

	/**
	 * Same queue clear as l; token is ignored.
	 */
	final void clearPath(short token) {
		this.pathLength = 0;
		this.stepCursor = 0;
	}

	/**
	 * The base answer is always false whatever check is.
	 */
	boolean isLoaded(int check) {
		return false;
	}

	final void q() {
		this.pathLength = 0;
		this.stepCursor = 0;
	}

	/**
	 * Same eight-direction push as h, except that check must be 710. Directions 0, 1, 3, 5, 6 and
	 * 7, the pending-action reset and the length change throw otherwise, while inside the shift
	 * loop a wrong check returns before the head is written.
	 */
	final void step(int direction, boolean action, short check) {
		int nextX = this.pathX[0];
		int nextY = this.pathY[0];
		if (direction == 0) {
			if (check != 710) {
				throw new IllegalStateException();
			}
			--nextX;
			++nextY;
		}
		if (direction == 1) {
			if (check != 710) {
				throw new IllegalStateException();
			}
			++nextY;
		}
		if (direction == 2) {
			++nextX;
			++nextY;
		}
		if (direction == 3) {
			if (check != 710) {
				throw new IllegalStateException();
			}
			--nextX;
		}
		if (direction == 4) {
			++nextX;
		}
		if (direction == 5) {
			if (check != 710) {
				throw new IllegalStateException();
			}
			--nextX;
			--nextY;
		}
		if (direction == 6) {
			if (check != 710) {
				throw new IllegalStateException();
			}
			--nextY;
		}
		if (direction == 7) {
			if (check != 710) {
				throw new IllegalStateException();
			}
			++nextX;
			--nextY;
		}
		if (this.pendingActionId * 230112839 != -1 && Widget.getDefinition(this.pendingActionId * 230112839, -612261522).animationId * 1808270083 == 1) {
			if (check != 710) {
				throw new IllegalStateException();
			}
			this.pendingActionId = 399307913;
		}
		if (this.pathLength * 1804635097 < 9) {
			if (check != 710) {
				throw new IllegalStateException();
			}
			this.pathLength -= 1686551447;
		}
		for (int index = this.pathLength * 1804635097; index > 0; --index) {
			if (check != 710) {
				return;
			}
			this.pathX[index] = this.pathX[index - 1];
			this.pathY[index] = this.pathY[index - 1];
			this.pathFlags[index] = this.pathFlags[index - 1];
		}
		this.pathX[0] = nextX;
		this.pathY[0] = nextY;
		this.pathFlags[0] = action;
	}

	/**
	 * Same 70-tick hint slot rule as as.
	 */
	final void ac(int hintId, int hintValue, int currentTick) {
		for (int slot = 0; slot < 4; ++slot) {
			if (this.hintExpiry[slot] <= currentTick) {
				this.hintIds[slot] = hintId;
				this.hintValues[slot] = hintValue;
				this.hintExpiry[slot] = 70 + currentTick;
				return;
			}
		}

	}

	final void ax(int hintId, int hintValue, int currentTick) {
		for (int slot = 0; slot < 4; ++slot) {
			if (this.hintExpiry[slot] <= currentTick) {
				this.hintIds[slot] = hintId;
				this.hintValues[slot] = hintValue;
				// This method adds 70 when setting the expiry, and uses the same slot rule.
				this.hintExpiry[slot] = 70 + currentTick;
				return;
			}
		}

	}

	/**
	 * Builds a scene effect at the given world position from the object's ambient sound fields and
	 * adds it to SceneEffect.spriteList. Shapes 1 and 3 swap the object's sizeX and sizeY when the
	 * effect's far corner is placed. With shape 3, a check of 0 or less throws.
	 */
	static void addAmbientSound(int worldX, int worldZ, int plane, ObjectDefinition locType, int shape, byte check) {
		SceneEffect spotAnim = new SceneEffect();
		spotAnim.startX = worldX * -1263181677;
		spotAnim.sourceX = worldZ * 851226496;
		spotAnim.startY = plane * 1046888320;
		int spanX = locType.sizeX * 858271983;
		int spanY = locType.sizeY * -583844493;
		if (shape != 1) {
			if (shape == 3) {
				if (check <= 0) {
					throw new IllegalStateException();
				}
				spanX = locType.sizeY * -583844493;
				spanY = locType.sizeX * 858271983;
			}
		} else {
			spanX = locType.sizeY * -583844493;
			spanY = locType.sizeX * 858271983;
		}
		spotAnim.screenX = (worldZ + spanX) * 13224064;
		spotAnim.screenY = (spanY + plane) * -653342336;
		spotAnim.frameId = locType.ambientSound * 1446063553;
		spotAnim.originX = locType.ambientSoundRadius * -2118835840;
		spotAnim.clipStart = locType.soundMinDelay * 869274919;
		spotAnim.clipEnd = locType.soundMaxDelay * -801535829;
		spotAnim.clipData = locType.ambientSoundIds;
		// Objects with impostor ids keep their definition on the effect and refresh it. With a
		// check of 0 or less, the method returns here before the effect is added to the list.
		if (locType.impostorIds != null) {
			if (check <= 0) {
				return;
			}
			spotAnim.locDef = locType;
			spotAnim.refreshDefinition((byte) -48);
		}
		SceneEffect.spriteList.add(spotAnim);
		if (spotAnim.clipData != null) {
			if (check <= 0) {
				throw new IllegalStateException();
			}
			// The first delay falls between the clip start and end, with Math.random in [0,1) and
			// int truncation. A start of 10 and an end of 30 give a value from 10 to 29. The
			// effect is already in the list when a check of 0 or less throws here.
			spotAnim.currentDelay = (spotAnim.clipStart * 1742345237 + (int)(Math.random() * (double)(spotAnim.clipEnd * -1942891827 - spotAnim.clipStart * 1742345237))) * 1357860645;
		}

	}

	/**
	 * Same queue clear as l.
	 */
	final void n() {
		this.pathLength = 0;
		this.stepCursor = 0;
	}

	/**
	 * Hands the buffer to SizeLevel.readLabel with a fixed 32767; the second argument is not used.
	 */
	public static String readLabel(ByteBuffer buffer, int unused) {
		return SizeLevel.readLabel(buffer, 32767, 1921728780);
	}

}
