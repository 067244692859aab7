/**
 * Keeps a grid of per-tile bit flags that record walls and blocked footprints, and answers whether
 * a tile may be stepped from, or stands within reach of, a target. Incoming coordinates are
 * shifted into the grid by subtracting the base origin. Single-cell writes and the query lookups
 * then index flags directly with no bounds check, while the rectangle writers clip to the grid.
 * Wall writers set a one-way bit on the anchor cell and the opposite bit on each neighbour across
 * the wall, and with extended set they also handle a copy of the patterns shifted nine bits up.
 * The step and reach checks read only the origin cell, so they rely on both sides of a wall having
 * been marked. A static loader that parses and caches script definitions also sits here and shares
 * no state with the grid.
 */
public class CollisionMap
{
	/**
	 * Same value (256, 0x100) as the base bit that the rectangle methods OR in for a footprint.
	 * The 0x12C01xx step masks used by the shape 0 and shape 2 checks also test this bit, so a
	 * footprint cell refuses those steps.
	 */
	static final int FLOOR_BLOCKED = 256;
	/**
	 * 0x20000, which is 0x100 shifted left by 9. addFlagsArea adds it to the base footprint bit
	 * when extended is true, keeping the second layer in the same nine-bit-higher position the
	 * wall methods use.
	 */
	static final int DECOR_BLOCKED = 131072;
	/**
	 * 4096 is 0x1000, which is 8 << 9. The extended wall code writes this value where the base
	 * layer writes bit 8, for example on the x-1 neighbour of an orientation 0 straight wall.
	 */
	static final int OBJECT_BLOCKED = 4096;
	/**
	 * In the step checks, bit 0x2 on the origin refuses a step toward y+1. Straight walls of
	 * orientation 1 set it on the anchor, and orientation 3 sets it on the y-1 neighbour.
	 */
	static final int NORTH_WALL = 2;
	/**
	 * In the step checks, bit 0x80 on the origin refuses a step toward x-1. Straight walls of
	 * orientation 0 set it on the anchor, and orientation 2 sets it on the x+1 neighbour.
	 */
	static final int EAST_WALL = 128;
	/**
	 * In the step checks, bit 0x8 on the origin refuses a step toward x+1. Orientation 2 walls set
	 * it on the anchor, and orientation 0 walls set it on the x-1 neighbour.
	 */
	static final int WEST_WALL = 8;
	/**
	 * Corner bit: type 1/3 walls of orientation 2 set it on the anchor, and orientation 0 sets it
	 * on the (x-1, y+1) neighbour, so it pairs with corner bit 1 across that diagonal.
	 */
	static final int NORTH_WEST_CORNER = 16;
	/**
	 * Corner bit: orientation 1 corners set it on the anchor, and orientation 3 sets it on the
	 * (x-1, y-1) neighbour. It pairs with corner bit 64 across that diagonal.
	 */
	static final int SOUTH_EAST_CORNER = 4;
	/**
	 * Corner bit: orientation 0 corners set it on the anchor, and orientation 2 sets it on the
	 * (x+1, y-1) neighbour.
	 */
	static final int SOUTH_WEST_CORNER = 1;
	public static final int MAP_TYPE_A = 77;
	static final int MAP_TYPE_B = 101;
	public static final int MAP_TYPE_C = 121;
	public static final int MAP_TYPE_D = 58;
	/**
	 * Equals 0x12C0183, which is the full-tile bits of the 0x12C01xx step masks plus bits 0x80,
	 * 0x2 and 0x1.
	 */
	public static final int EAST_NORTH_BLOCK_MASK = 19661187;
	/**
	 * Equals 0x12C0108, the same mask canMoveWithFlags and canReachObject apply to a step from the
	 * x-1 neighbour toward x+1.
	 */
	public static final int WEST_BLOCK_MASK = 19661064;
	/**
	 * Indexed [x][y] in grid coordinates, after the base origin is subtracted. Entries outside the
	 * array throw ArrayIndexOutOfBoundsException from every method that does not clip.
	 */
	public int[][] flags;
	// sizes and base coordinates are stored scaled; reads multiply them back
	int width;
	int height;
	/**
	 * Grid origin in the caller's coordinate space. Methods read it back through a multiplier and
	 * subtract the result from incoming coordinates. It starts at 0, so incoming and grid
	 * coordinates match until it is set.
	 */
	int baseX = 0;
	int baseY = 0;

	/**
	 * Rewrites every cell. Cells in column 0, in row 0, or in the last five columns or rows get
	 * 16777215 (0xFFFFFF, all low 24 bits set), and the rest get 16777216 (0x1000000). All earlier
	 * wall and area bits are lost.
	 */
	public void resetBorderFlags()
	{
		for (int x = 0; x < this.width * -1277815911; x++)
		{
			for (int y = 0; y < this.height * 2146815123; y++)
			{
				// The border is one line wide on the low side and five lines wide on the high
				// side. For a 104-column grid, columns 0 and 99–103 are border and columns 1–98
				// are interior.
				if (x == 0 || y == 0 || x >= this.width * -1277815911 - 5 || y >= this.height * 2146815123 - 5)
				{
					this.flags[x][y] = 16777215;
				}
				else
				{
					this.flags[x][y] = 16777216;
				}
			}
		}
	}

	/**
	 * Produces the same grid as resetBorderFlags when guard is above -1486315915. A guard at or
	 * below that value throws at the first column of a non-empty grid, before any cell is written.
	 */
	public void resetFlagsChecked(int guard)
	{
		for (int x = 0; x < this.width * -1277815911; x++)
		{
			if (guard <= -1486315915)
			{
				throw new IllegalStateException();
			}
			for (int y = 0; y < this.height * 2146815123; y++)
			{
				// The nested tests send a cell to the interior write only when x and y are both
				// nonzero and both below their size minus 5. Every other path falls through to the
				// border value at the bottom of the inner loop.
				if (x != 0)
				{
					if (guard <= -1486315915)
					{
						throw new IllegalStateException();
					}
					if (y != 0)
					{
						if (guard <= -1486315915)
						{
							return;
						}
						if (x < this.width * -1277815911 - 5)
						{
							if (y < this.height * 2146815123 - 5)
							{
								this.flags[x][y] = 16777216;
								// Skips the border write below so that interior cells keep
								// 16777216.
								continue;
							}
							if (guard <= -1486315915)
							{
								throw new IllegalStateException();
							}
						}
					}
				}
				// Reached for x == 0, for y == 0, and for either coordinate within five of its
				// upper bound.
				this.flags[x][y] = 16777215;
			}
		}
	}

	/**
	 * Same border rule and the same two values as resetBorderFlags and initFlags.
	 */
	public void resetBorderFlagsSimple()
	{
		for (int x = 0; x < this.width * -1277815911; x++)
		{
			for (int y = 0; y < this.height * 2146815123; y++)
			{
				if (x == 0 || y == 0 || x >= this.width * -1277815911 - 5 || y >= this.height * 2146815123 - 5)
				{
					this.flags[x][y] = 16777215;
				}
				else
				{
					this.flags[x][y] = 16777216;
				}
			}
		}
	}

	/**
	 * ORs 0x100, plus 0x20000 when extended, into each grid cell of the w-by-h rectangle whose
	 * corner is (x, y) in incoming coordinates. Cells outside the grid are skipped without error,
	 * so a footprint hanging over an edge is clipped. A guard of -1887450783 throws at the first
	 * guard check reached; with extended set, that happens before any cell changes.
	 */
	public void addFlagsArea(int x, int y, int w, int h, boolean extended, int guard)
	{
		int flagBits = 256;
		if (extended)
		{
			if (guard == -1887450783)
			{
				throw new IllegalStateException();
			}
			flagBits += DECOR_BLOCKED;
		}
		// The translation happens once up front, so the loop bounds x + w and y + h are already in
		// grid coordinates.
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		// Example: x = -1 and w = 3 runs cx over -1, 0 and 1. Column -1 fails the cx >= 0 test, so
		// only columns 0 and 1 are flagged. A w or h of zero or less runs no iterations and
		// changes nothing.
		for (int cx = x; cx < x + w; cx++)
		{
			if (guard == -1887450783)
			{
				throw new IllegalStateException();
			}
			if (cx >= 0)
			{
				if (guard == -1887450783)
				{
					throw new IllegalStateException();
				}
				if (cx < this.width * -1277815911)
				{
					if (guard == -1887450783)
					{
						throw new IllegalStateException();
					}
					for (int cy = y; cy < y + h; cy++)
					{
						if (guard == -1887450783)
						{
							throw new IllegalStateException();
						}
						if (cy >= 0)
						{
							if (guard == -1887450783)
							{
								throw new IllegalStateException();
							}
							if (cy < this.height * 2146815123)
							{
								// addFlag ignores its byte argument, so the value passed here has
								// no effect.
								addFlag(cx, cy, flagBits, (byte) 91);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * ORs 0x200000 into one cell after translating to grid coordinates. There is no bounds check,
	 * so a point off the grid throws. The third argument is never read.
	 */
	public void setObjectFlag(int x, int y, int unused)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		this.flags[x][y] |= 2097152;
	}

	/**
	 * Decides whether one orthogonal step from the origin onto the target is allowed, for target
	 * shapes 6, 7 and 8. Any other shape, and any origin that is diagonal or more than one tile
	 * away, gives false. Only the origin cell's wall bits are read, never the target's.
	 */
	public boolean canMoveOneStep(int fromX, int fromY, int toX, int toY, int shape, int orientation)
	{
		// Standing on the target succeeds before any coordinate translation or grid lookup, so
		// this case works even for points off the grid.
		if ((fromX == toX) && (fromY == toY))
		{
			return true;
		}
		fromX -= this.baseX * 1840251369;
		fromY -= this.baseY * 1874632495;
		toX -= this.baseX * 1840251369;
		toY -= this.baseY * 1874632495;
		// Shape 7 reuses the shape 6 table with the orientation turned by two. For example,
		// orientation 3 becomes (3 + 2) & 3 = 1, and orientation 0 becomes 2.
		if ((shape == 6) || (shape == 7))
		{
			if (shape == 7)
			{
				orientation = orientation + 2 & 3;
			}
			// Orientation 0 accepts arrival from the x+1 neighbour if the origin has no 0x80 bit,
			// or from the y-1 neighbour if it has no 0x2 bit. Each flag test is reached only after
			// the adjacency tests pass, thanks to the short-circuit &&.
			if (orientation == 0)
			{
				if ((fromX == toX + 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x80) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				// Orientation 1 accepts the x-1 neighbour (bit 0x8 must be clear) and the y-1
				// neighbour (bit 0x2 must be clear).
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				// Orientation 2 accepts the x-1 neighbour (bit 0x8) and the y+1 neighbour, whose
				// step toward y-1 is refused by bit 0x20.
				if ((fromX == toX - 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x20) == 0))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				// Orientation 3 accepts the x+1 neighbour (bit 0x80) and the y+1 neighbour (bit
				// 0x20), which completes the rotation of open side pairs.
				if ((toX + 1 == fromX) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x80) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x20) == 0))
				{
					return true;
				}
			}
		}
		// Shape 8 accepts arrival from any of the four orthogonal neighbours and ignores
		// orientation. Each case checks the origin's wall bit for that step direction.
		if (shape == 8)
		{
			if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x20) == 0))
			{
				return true;
			}
			if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x2) == 0))
			{
				return true;
			}
			if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
			{
				return true;
			}
			if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x80) == 0))
			{
				return true;
			}
		}
		// Reached for unsupported shapes, for origins that are not orthogonally adjacent, and for
		// sides whose wall bit is set.
		return false;
	}

	/**
	 * Makes the same decisions as canMoveOneStep, with guard checks woven in. A guard of
	 * -766325320 throws at the first check reached, which can be the same-tile shortcut when fromX
	 * equals toX. Any other guard value gives the same result as canMoveOneStep.
	 */
	public boolean canMoveTo(int fromX, int fromY, int toX, int toY, int shape, int orientation, int guard)
	{
		if (fromX == toX)
		{
			if (guard == -766325320)
			{
				throw new IllegalStateException();
			}
			if (fromY == toY)
			{
				if (guard == -766325320)
				{
					throw new IllegalStateException();
				}
				return true;
			}
		}
		fromX -= this.baseX * 1840251369;
		fromY -= this.baseY * 1874632495;
		toX -= this.baseX * 1840251369;
		toY -= this.baseY * 1874632495;
		if ((shape == 6) || (shape == 7))
		{
			// With the rejected guard, shape 7 throws here, before its orientation is turned.
			// Shape 6 goes on to the orientation branches.
			if ((shape != 6) && (guard == -766325320))
			{
				throw new IllegalStateException();
			}
			if (shape == 7)
			{
				// Example: shape 7 with orientation 2 becomes (2 + 2) & 3 = 0 and is then tested
				// with the orientation 0 sides.
				orientation = orientation + 2 & 3;
			}
			if (orientation == 0)
			{
				if (guard == -766325320)
				{
					throw new IllegalStateException();
				}
				// Arrival from the x+1 neighbour. Bit 0x80 on the origin refuses the step toward
				// x-1.
				if (fromX == toX + 1)
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if ((toY == fromY) && ((this.flags[fromX][fromY] & 0x80) == 0))
					{
						if (guard == -766325320)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				// Arrival from the y-1 neighbour. Bit 0x2 on the origin refuses the step toward
				// y+1.
				if ((fromX == toX) && (toY - 1 == fromY))
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x2) == 0)
					{
						if (guard == -766325320)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
			else if (orientation == 1)
			{
				if (guard == -766325320)
				{
					throw new IllegalStateException();
				}
				if (fromX == toX - 1)
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if (fromY == toY)
					{
						if (guard == -766325320)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x8) == 0)
						{
							if (guard == -766325320)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
				if (toX == fromX)
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if (toY - 1 == fromY)
					{
						if (guard == -766325320)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x2) == 0)
						{
							return true;
						}
					}
				}
			}
			else if (orientation == 2)
			{
				// Orientation 2 covers the x-1 side (bit 0x8) and, below, the y+1 side (bit 0x20).
				if ((fromX == toX - 1) && (toY == fromY))
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x8) == 0)
					{
						if (guard == -766325320)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				if ((toX == fromX) && (fromY == toY + 1))
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x20) == 0)
					{
						return true;
					}
				}
			}
			else if (orientation == 3)
			{
				if (guard == -766325320)
				{
					throw new IllegalStateException();
				}
				if (toX + 1 == fromX)
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if (fromY == toY)
					{
						if (guard == -766325320)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x80) == 0)
						{
							if (guard == -766325320)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
				if (toX == fromX)
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if (toY + 1 == fromY)
					{
						if (guard == -766325320)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x20) == 0)
						{
							if (guard == -766325320)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
			}
		}
		// Shape 8 checks all four sides in turn, each against the origin's matching one-way wall
		// bit.
		if (shape == 8)
		{
			if (guard == -766325320)
			{
				throw new IllegalStateException();
			}
			if (fromX == toX)
			{
				if (guard == -766325320)
				{
					throw new IllegalStateException();
				}
				if (toY + 1 == fromY)
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x20) == 0)
					{
						return true;
					}
				}
			}
			if (toX == fromX)
			{
				if (guard == -766325320)
				{
					throw new IllegalStateException();
				}
				if (fromY == toY - 1)
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x2) == 0)
					{
						if (guard == -766325320)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
			if (fromX == toX - 1)
			{
				if (guard == -766325320)
				{
					throw new IllegalStateException();
				}
				if ((fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					return true;
				}
			}
			if (fromX == toX + 1)
			{
				if (guard == -766325320)
				{
					throw new IllegalStateException();
				}
				if ((fromY == toY) && ((this.flags[fromX][fromY] & 0x80) == 0))
				{
					if (guard == -766325320)
					{
						throw new IllegalStateException();
					}
					return true;
				}
			}
		}
		// Non-adjacent origins and unsupported shapes end here with no grid access.
		return false;
	}

	/**
	 * Clears the wall bits for the given type and orientation, on the anchor and on each neighbour
	 * across a blocked side. When extended is set, it then clears the same layout nine bits
	 * higher. A guard other than -1031612070 makes many branches throw or return early, some of
	 * them after bits have already been cleared, so callers need exactly that value.
	 */
	public void clearWallFlags(int x, int y, int type, int orientation, boolean extended, int guard)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		// Type 0 is one straight side. Orientation 0 faces x-1 (0x80 here, 0x8 on the x-1
		// neighbour), orientation 1 faces y+1, 2 faces x+1, and 3 faces y-1. Clearing both cells
		// removes the one-way bit on each side of the wall.
		if (type == 0)
		{
			if (orientation == 0)
			{
				if (guard != -1031612070)
				{
					throw new IllegalStateException();
				}
				removeFlag(x, y, 128, -467728034);
				removeFlag(x - 1, y, 8, -786537387);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 2, -1342336580);
				removeFlag(x, y + 1, 32, -1297692927);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 8, -210503664);
				removeFlag(x + 1, y, 128, 1384851241);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 32, -1639349029);
				removeFlag(x, y - 1, 2, 1986221764);
			}
		}
		// With a rejected guard, every type except 1 stops here, so nothing further is cleared for
		// it.
		if ((type != 1) && (guard != -1031612070))
		{
			return;
		}
		// Types 1 and 3 share one corner layout: a corner bit on the anchor and the opposite
		// corner bit on the diagonal neighbour. For example, orientation 0 clears bit 1 here and
		// bit 16 at (x-1, y+1).
		if ((type == 1) || (type == 3))
		{
			if ((type != 1) && (guard != -1031612070))
			{
				throw new IllegalStateException();
			}
			if (orientation == 0)
			{
				if (guard != -1031612070)
				{
					throw new IllegalStateException();
				}
				removeFlag(x, y, 1, 745344175);
				removeFlag(x - 1, y + 1, 16, 1708672196);
			}
			if (orientation == 1)
			{
				if (guard != -1031612070)
				{
					throw new IllegalStateException();
				}
				removeFlag(x, y, 4, 257163331);
				removeFlag(x + 1, y + 1, 64, 524432290);
			}
			if (orientation == 2)
			{
				if (guard != -1031612070)
				{
					throw new IllegalStateException();
				}
				removeFlag(x, y, 16, 654339450);
				removeFlag(x + 1, y - 1, 1, -584464138);
			}
			if (orientation == 3)
			{
				if (guard != -1031612070)
				{
					return;
				}
				removeFlag(x, y, 64, -1534328454);
				removeFlag(x - 1, y - 1, 4, 1969260025);
			}
		}
		// Type 2 covers two neighbouring sides at once. Orientation 0 clears 130 = 0x80 | 0x2 (the
		// x-1 and y+1 sides) on the anchor, plus 0x8 and 0x20 on those two neighbours. Each later
		// orientation turns the pair one side further.
		if (type == 2)
		{
			if (orientation == 0)
			{
				if (guard != -1031612070)
				{
					throw new IllegalStateException();
				}
				removeFlag(x, y, 130, 1978080187);
				removeFlag(x - 1, y, 8, 1730033953);
				removeFlag(x, y + 1, 32, 207356436);
			}
			if (orientation == 1)
			{
				if (guard != -1031612070)
				{
					throw new IllegalStateException();
				}
				removeFlag(x, y, 10, 752482478);
				removeFlag(x, y + 1, 32, -1638447665);
				removeFlag(x + 1, y, 128, 829306423);
			}
			if (orientation == 2)
			{
				if (guard != -1031612070)
				{
					throw new IllegalStateException();
				}
				removeFlag(x, y, 40, -1309185609);
				removeFlag(x + 1, y, 128, -947881158);
				removeFlag(x, y - 1, 2, -1711875803);
			}
			if (orientation == 3)
			{
				if (guard != -1031612070)
				{
					throw new IllegalStateException();
				}
				removeFlag(x, y, 160, 1864261300);
				removeFlag(x, y - 1, 2, 2057584660);
				removeFlag(x - 1, y, 8, -653638746);
			}
		}
		// Extended bits sit nine places higher: 0x80 becomes 65536, 0x8 becomes 4096, 0x2 becomes
		// 1024 and 0x20 becomes 16384, while corners 1, 4, 16 and 64 become 512, 2048, 8192 and
		// 32768.
		if (extended)
		{
			if (guard != -1031612070)
			{
				throw new IllegalStateException();
			}
			if (type == 0)
			{
				if (orientation == 0)
				{
					if (guard != -1031612070)
					{
						throw new IllegalStateException();
					}
					removeFlag(x, y, 65536, 1506694198);
					removeFlag(x - 1, y, 4096, 1246458029);
				}
				if (orientation == 1)
				{
					if (guard != -1031612070)
					{
						return;
					}
					removeFlag(x, y, 1024, -1412882700);
					removeFlag(x, y + 1, 16384, -1371664245);
				}
				if (orientation == 2)
				{
					if (guard != -1031612070)
					{
						throw new IllegalStateException();
					}
					removeFlag(x, y, 4096, -771499889);
					removeFlag(x + 1, y, 65536, -1030181952);
				}
				if (orientation == 3)
				{
					if (guard != -1031612070)
					{
						throw new IllegalStateException();
					}
					removeFlag(x, y, 16384, 906454056);
					removeFlag(x, y - 1, 1024, -526013679);
				}
			}
			if ((type != 1) && (guard != -1031612070))
			{
				throw new IllegalStateException();
			}
			if ((type == 1) || (type == 3))
			{
				if ((type != 1) && (guard != -1031612070))
				{
					throw new IllegalStateException();
				}
				if (orientation == 0)
				{
					if (guard != -1031612070)
					{
						return;
					}
					removeFlag(x, y, 512, 1193704655);
					removeFlag(x - 1, y + 1, 8192, 306737950);
				}
				if (orientation == 1)
				{
					if (guard != -1031612070)
					{
						throw new IllegalStateException();
					}
					removeFlag(x, y, 2048, -492199018);
					removeFlag(x + 1, y + 1, 32768, 156150000);
				}
				if (orientation == 2)
				{
					if (guard != -1031612070)
					{
						return;
					}
					removeFlag(x, y, 8192, -422453599);
					removeFlag(x + 1, y - 1, 512, 1829187464);
				}
				if (orientation == 3)
				{
					if (guard != -1031612070)
					{
						throw new IllegalStateException();
					}
					removeFlag(x, y, 32768, 1101945139);
					removeFlag(x - 1, y - 1, 2048, -1910411664);
				}
			}
			if (type == 2)
			{
				if (guard != -1031612070)
				{
					throw new IllegalStateException();
				}
				if (orientation == 0)
				{
					if (guard != -1031612070)
					{
						throw new IllegalStateException();
					}
					// 66560 = 65536 + 1024, the nine-bit-shifted form of the base value 130.
					removeFlag(x, y, 66560, 645002433);
					removeFlag(x - 1, y, 4096, 1148219725);
					removeFlag(x, y + 1, 16384, -1212753149);
				}
				if (orientation == 1)
				{
					if (guard != -1031612070)
					{
						return;
					}
					// 5120 = 4096 + 1024, the shifted form of 10 (0x8 | 0x2).
					removeFlag(x, y, 5120, 1851158636);
					removeFlag(x, y + 1, 16384, -202432259);
					removeFlag(x + 1, y, 65536, -1219079599);
				}
				if (orientation == 2)
				{
					if (guard != -1031612070)
					{
						return;
					}
					// 20480 = 16384 + 4096, the shifted form of 40 (0x20 | 0x8).
					removeFlag(x, y, 20480, -1407022311);
					removeFlag(x + 1, y, 65536, -74336694);
					removeFlag(x, y - 1, 1024, 1963622959);
				}
				if (orientation == 3)
				{
					if (guard != -1031612070)
					{
						throw new IllegalStateException();
					}
					// 81920 = 65536 + 16384, the shifted form of 160 (0x80 | 0x20).
					removeFlag(x, y, 81920, 1775441920);
					removeFlag(x, y - 1, 1024, -1734456933);
					removeFlag(x - 1, y, 4096, -1775461372);
				}
			}
		}
	}

	/**
	 * ORs bits into one cell. x and y must already be grid coordinates inside the array. The byte
	 * argument is not used.
	 */
	void addFlag(int x, int y, int flag, byte unused)
	{
		this.flags[x][y] |= flag;
	}

	/**
	 * flag ^ 0xFFFFFFFF is the bitwise complement, so only the named bits are cleared. Bits are
	 * not counted: clearing a bit that another wall or area also set removes it for both.
	 */
	void removeFlag(int x, int y, int flag, int unused)
	{
		this.flags[x][y] &= (flag ^ 0xFFFFFFFF);
	}

	/**
	 * -262145 is ~0x40000, so this clears only the bit that setBlockedFlag, addBlockedFlag and
	 * blockTile set. The third argument is ignored.
	 */
	public void clearBlockedFlag(int x, int y, int unused)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		this.flags[x][y] &= -262145;
	}

	/**
	 * Decides whether the origin is a valid spot next to a target of shape 0, 2 or 9, by checking
	 * adjacency and the origin's wall and full-tile bits. Other shapes give false. The byte guard
	 * must be negative: zero or more throws at the first check reached, including the same-tile
	 * test when toX equals fromX.
	 */
	public boolean canMoveWithFlags(int fromX, int fromY, int toX, int toY, int shape, int orientation, byte guard)
	{
		if (toX == fromX)
		{
			if (guard >= 0)
			{
				throw new IllegalStateException();
			}
			if (fromY == toY)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				return true;
			}
		}
		fromX -= this.baseX * 1840251369;
		fromY -= this.baseY * 1874632495;
		toX -= this.baseX * 1840251369;
		toY -= this.baseY * 1874632495;
		// Shape 0 is open on one side and never reachable from the opposite side. Orientation 0
		// accepts the x-1 neighbour with no flag check, accepts the y-1 and y+1 neighbours only
		// when the mask bits are clear, and never accepts x+1. Orientations 1, 2 and 3 move the
		// free side to y+1, x+1 and y-1.
		if (shape == 0)
		{
			if (guard >= 0)
			{
				throw new IllegalStateException();
			}
			if (orientation == 0)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				if ((fromX == toX - 1) && (fromY == toY))
				{
					return true;
				}
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY + 1 == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						// 0x12C0120 is wall bit 0x20 (step toward y-1) plus 0x100, 0x40000,
						// 0x80000, 0x200000 and 0x1000000. Any of those whole-tile bits on the
						// origin also refuses the step.
						if ((this.flags[fromX][fromY] & 0x12C0120) == 0)
						{
							if (guard >= 0)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY - 1 == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						// 0x12C0102 uses the same whole-tile bits with wall bit 0x2, for the step
						// from y-1 toward y+1.
						if ((this.flags[fromX][fromY] & 0x12C0102) == 0)
						{
							if (guard >= 0)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
			}
			else if (orientation == 1)
			{
				// With orientation 1, the y+1 neighbour is the free side, so it needs no flag
				// test.
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY + 1 == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				if (toX - 1 == fromX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						// 0x12C0108 adds wall bit 0x8, which refuses the step from x-1 toward x+1.
						if ((this.flags[fromX][fromY] & 0x12C0108) == 0)
						{
							return true;
						}
					}
				}
				if (fromX == toX + 1)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (fromY == toY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						// 0x12C0180 adds wall bit 0x80, which refuses the step from x+1 toward
						// x-1.
						if ((this.flags[fromX][fromY] & 0x12C0180) == 0)
						{
							if (guard >= 0)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
			}
			else if (orientation == 2)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				// Orientation 2 frees the x+1 side. The two y-side cases below keep their mask
				// checks, and x-1 is never accepted.
				if (toX + 1 == fromX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY == fromY)
					{
						return true;
					}
				}
				if ((toX == fromX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x12C0120) == 0))
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					return true;
				}
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY - 1 == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x12C0102) == 0)
						{
							if (guard >= 0)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
			}
			else if (orientation == 3)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				// Orientation 3 frees the y-1 side, checks both x sides with their masks, and
				// never accepts y+1.
				if (toX == fromX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (fromY == toY - 1)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				if (fromX == toX - 1)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (fromY == toY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x12C0108) == 0)
						{
							if (guard >= 0)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
				if ((fromX == toX + 1) && (toY == fromY))
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x12C0180) == 0)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
		}
		// Shape 2 leaves two neighbouring sides free and tests the other two. Orientation 0 frees
		// x-1 and y+1, 1 frees y+1 and x+1, 2 frees x+1 and y-1, and 3 frees y-1 and x-1. The
		// checked sides use the same 0x12C01xx masks as shape 0.
		if (shape == 2)
		{
			if (guard >= 0)
			{
				throw new IllegalStateException();
			}
			if (orientation == 0)
			{
				if (toX - 1 == fromX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY + 1 == fromY)
					{
						return true;
					}
				}
				// The x+1 side is checked under orientation 0 because the free pair here is x-1
				// and y+1.
				if (fromX == toX + 1)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if ((fromY == toY) && ((this.flags[fromX][fromY] & 0x12C0180) == 0))
					{
						return true;
					}
				}
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY - 1 == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x12C0102) == 0)
						{
							if (guard >= 0)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
			}
			else if (orientation == 1)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				// Under orientation 1, the x-1 and y-1 sides are the checked pair.
				if (fromX == toX - 1)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (fromY == toY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x12C0108) == 0)
						{
							return true;
						}
					}
				}
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (fromY == toY + 1)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				if (toX + 1 == fromX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				if (toX == fromX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (fromY == toY - 1)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x12C0102) == 0)
						{
							if (guard >= 0)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
			}
			else if (orientation == 2)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				// Under orientation 2, the x-1 and y+1 sides are checked, and x+1 and y-1 are
				// free.
				if (toX - 1 == fromX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x12C0108) == 0)
						{
							return true;
						}
					}
				}
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY + 1 == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x12C0120) == 0)
						{
							if (guard >= 0)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
				if (fromX == toX + 1)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (fromY == toY - 1)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
			else if (orientation == 3)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				// Under orientation 3, x-1 and y-1 are free, and y+1 and x+1 are checked below.
				if (toX - 1 == fromX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				if (toX == fromX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY + 1 == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						if ((this.flags[fromX][fromY] & 0x12C0120) == 0)
						{
							if (guard >= 0)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
				if ((toX + 1 == fromX) && (toY == fromY))
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x12C0180) == 0)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
				if (fromX == toX)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if (toY - 1 == fromY)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
		}
		// Shape 9 accepts all four sides, tests only the plain one-way wall bits (no whole-tile
		// bits), and ignores orientation.
		if (shape == 9)
		{
			if (guard >= 0)
			{
				throw new IllegalStateException();
			}
			if (fromX == toX)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				if (fromY == toY + 1)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x20) == 0)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
			if (toX == fromX)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				if (fromY == toY - 1)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x2) == 0)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
			if (fromX == toX - 1)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				if ((fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					return true;
				}
			}
			if (fromX == toX + 1)
			{
				if (guard >= 0)
				{
					throw new IllegalStateException();
				}
				if (fromY == toY)
				{
					if (guard >= 0)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[fromX][fromY] & 0x80) == 0)
					{
						if (guard >= 0)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
		}
		// Unsupported shapes and non-adjacent origins fall through to false.
		return false;
	}

	/**
	 * ORs 0x100, plus 0x20000 when extended, into the clipped w-by-h rectangle, exactly like
	 * addFlagsArea without the guard. There is no rotation parameter, so w and h are used as
	 * given.
	 */
	public void markOccupiedArea(int x, int y, int w, int h, boolean extended)
	{
		int flagBits = 256;
		if (extended)
		{
			flagBits += 131072;
		}
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		for (int cx = x; cx < x + w; cx++)
		{
			if ((cx >= 0) && (cx < this.width * -1277815911))
			{
				for (int cy = y; cy < y + h; cy++)
				{
					if ((cy >= 0) && (cy < this.height * 2146815123))
					{
						addFlag(cx, cy, flagBits, (byte) 17);
					}
				}
			}
		}
	}

	/**
	 * Runs the same side tests as reachesRect, with guard checks added. The guard must be above 2,
	 * or the first check reached throws. The inside-the-rectangle test uses incoming coordinates,
	 * and only the side tests translate to grid indexes.
	 */
	public boolean canReachRect(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight, int blockMask, byte guard)
	{
		// Inclusive far edges. Example: rectX = 10 and rectWidth = 2 gives maxX = 11, so x = 9 and
		// x = 12 are the adjacent columns.
		int maxX = rectWidth + rectX - 1;
		int maxY = rectY + rectHeight - 1;
		if (x >= rectX)
		{
			if (guard <= 2)
			{
				throw new IllegalStateException();
			}
			if ((x <= maxX) && (y >= rectY))
			{
				if (guard <= 2)
				{
					throw new IllegalStateException();
				}
				if (y <= maxY)
				{
					return true;
				}
			}
		}
		// The point sits in the column just before the rectangle. It needs the origin's 0x8 bit
		// clear (step toward x+1), and blockMask bit 0x8 must be clear for this side to count.
		if ((x == rectX - 1) && (y >= rectY))
		{
			if (guard <= 2)
			{
				throw new IllegalStateException();
			}
			if (y <= maxY)
			{
				if (guard <= 2)
				{
					throw new IllegalStateException();
				}
				if ((this.flags[x - this.baseX * 1840251369][y - this.baseY * 1874632495] & 0x8) == 0)
				{
					if (guard <= 2)
					{
						throw new IllegalStateException();
					}
					if ((blockMask & 0x8) == 0)
					{
						if (guard <= 2)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
		}
		// The column just after the rectangle. It uses origin bit 0x80 (step toward x-1), and
		// blockMask bit 0x2 excludes this side.
		if (x == maxX + 1)
		{
			if (guard <= 2)
			{
				throw new IllegalStateException();
			}
			if (y >= rectY)
			{
				if (guard <= 2)
				{
					throw new IllegalStateException();
				}
				if (y <= maxY)
				{
					if (guard <= 2)
					{
						throw new IllegalStateException();
					}
					if ((this.flags[x - this.baseX * 1840251369][y - this.baseY * 1874632495] & 0x80) == 0)
					{
						if (guard <= 2)
						{
							throw new IllegalStateException();
						}
						if ((blockMask & 0x2) == 0)
						{
							if (guard <= 2)
							{
								throw new IllegalStateException();
							}
							return true;
						}
					}
				}
			}
		}
		// The row just before the rectangle. It uses origin bit 0x2 (step toward y+1), and
		// blockMask bit 0x4 excludes this side.
		if (rectY - 1 == y)
		{
			if (guard <= 2)
			{
				throw new IllegalStateException();
			}
			if (x >= rectX)
			{
				if (guard <= 2)
				{
					throw new IllegalStateException();
				}
				if (x <= maxX)
				{
					if (guard <= 2)
					{
						throw new IllegalStateException();
					}
					if (((this.flags[x - this.baseX * 1840251369][y - this.baseY * 1874632495] & 0x2) == 0) && ((blockMask & 0x4) == 0))
					{
						if (guard <= 2)
						{
							throw new IllegalStateException();
						}
						return true;
					}
				}
			}
		}
		// The row just after the rectangle. It uses origin bit 0x20 (step toward y-1), and
		// blockMask bit 0x1 excludes this side.
		if (y == maxY + 1)
		{
			if (guard <= 2)
			{
				throw new IllegalStateException();
			}
			if ((x >= rectX) && (x <= maxX) && ((this.flags[x - this.baseX * 1840251369][y - this.baseY * 1874632495] & 0x20) == 0))
			{
				if (guard <= 2)
				{
					throw new IllegalStateException();
				}
				if ((blockMask & 0x1) == 0)
				{
					if (guard <= 2)
					{
						throw new IllegalStateException();
					}
					return true;
				}
			}
		}
		// Diagonal corners and distant points are never accepted, whatever the flags.
		return false;
	}

	/**
	 * Same border and interior rule as resetBorderFlags. Only the value written to border cells
	 * differs.
	 */
	public void resetFlagsBorderFilled()
	{
		for (int x = 0; x < this.width * -1277815911; x++)
		{
			for (int y = 0; y < this.height * 2146815123; y++)
			{
				if (x == 0 || y == 0 || x >= this.width * -1277815911 - 5 || y >= this.height * 2146815123 - 5)
				{
					this.flags[x][y] = 1944675498;
				}
				else
				{
					this.flags[x][y] = 16777216;
				}
			}
		}
	}

	/**
	 * ORs 0x40000 into one translated cell with no bounds check. It matches addBlockedFlag and
	 * blockTile.
	 */
	public void setBlockedFlag(int x, int y)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		this.flags[x][y] |= 0x40000;
	}

	/**
	 * Clears the same bits as clearWallFlags for the same arguments, but with no guard, so every
	 * type and orientation branch always runs. Neighbour indexes are not bounds-checked, so a wall
	 * on the outermost cell can throw.
	 */
	public void removeWall(int x, int y, int type, int orientation, boolean extended)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		if (type == 0)
		{
			if (orientation == 0)
			{
				removeFlag(x, y, 128, 1166257397);
				removeFlag(x - 1, y, 8, -1088059426);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 2, 1291040673);
				removeFlag(x, y + 1, 32, -576233110);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 8, 621680199);
				removeFlag(x + 1, y, 128, 1963114316);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 32, -1599111823);
				removeFlag(x, y - 1, 2, 717302990);
			}
		}
		if ((type == 1) || (type == 3))
		{
			if (orientation == 0)
			{
				removeFlag(x, y, 1, 915985382);
				removeFlag(x - 1, y + 1, 16, -1336211309);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 4, 253852979);
				removeFlag(x + 1, y + 1, 64, -1908295239);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 16, -679887550);
				removeFlag(x + 1, y - 1, 1, -134339113);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 64, 2026226914);
				removeFlag(x - 1, y - 1, 4, -356091879);
			}
		}
		if (type == 2)
		{
			if (orientation == 0)
			{
				removeFlag(x, y, 130, 1666381661);
				removeFlag(x - 1, y, 8, 1896827210);
				removeFlag(x, y + 1, 32, 917633284);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 10, 1338849512);
				removeFlag(x, y + 1, 32, 127473349);
				removeFlag(x + 1, y, 128, -1638070479);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 40, -988047694);
				removeFlag(x + 1, y, 128, -380026828);
				removeFlag(x, y - 1, 2, 1090224538);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 160, -1543141406);
				removeFlag(x, y - 1, 2, -1415285355);
				removeFlag(x - 1, y, 8, 73963291);
			}
		}
		if (extended)
		{
			if (type == 0)
			{
				if (orientation == 0)
				{
					removeFlag(x, y, 65536, 79106449);
					removeFlag(x - 1, y, 4096, 883882434);
				}
				if (orientation == 1)
				{
					removeFlag(x, y, 1024, -1107981850);
					removeFlag(x, y + 1, 16384, 1510055368);
				}
				if (orientation == 2)
				{
					removeFlag(x, y, 4096, -790956570);
					removeFlag(x + 1, y, 65536, -1365490877);
				}
				if (orientation == 3)
				{
					removeFlag(x, y, 16384, -1741691284);
					removeFlag(x, y - 1, 1024, 1134615927);
				}
			}
			if ((type == 1) || (type == 3))
			{
				if (orientation == 0)
				{
					removeFlag(x, y, 512, 931648875);
					removeFlag(x - 1, y + 1, 8192, 1877341418);
				}
				if (orientation == 1)
				{
					removeFlag(x, y, 2048, 599522945);
					removeFlag(x + 1, y + 1, 32768, 214899316);
				}
				if (orientation == 2)
				{
					removeFlag(x, y, 8192, -231657343);
					removeFlag(x + 1, y - 1, 512, 169835341);
				}
				if (orientation == 3)
				{
					removeFlag(x, y, 32768, -100718579);
					removeFlag(x - 1, y - 1, 2048, 1185392158);
				}
			}
			if (type == 2)
			{
				if (orientation == 0)
				{
					removeFlag(x, y, 66560, 585696025);
					removeFlag(x - 1, y, 4096, -1095724784);
					removeFlag(x, y + 1, 16384, -1551934072);
				}
				if (orientation == 1)
				{
					removeFlag(x, y, 5120, -753471265);
					removeFlag(x, y + 1, 16384, 582854322);
					removeFlag(x + 1, y, 65536, -1909788441);
				}
				if (orientation == 2)
				{
					removeFlag(x, y, 20480, -84066309);
					removeFlag(x + 1, y, 65536, 1318673461);
					removeFlag(x, y - 1, 1024, 355595357);
				}
				if (orientation == 3)
				{
					removeFlag(x, y, 81920, 635717527);
					removeFlag(x, y - 1, 1024, 1695308030);
					removeFlag(x - 1, y, 4096, -1874703188);
				}
			}
		}
	}

	/**
	 * Same effect as addFlag, without the ignored extra argument. It takes grid coordinates, not
	 * incoming ones.
	 */
	void setFlag(int x, int y, int flag)
	{
		this.flags[x][y] |= flag;
	}

	/**
	 * Translates the anchor and ORs bits into the anchor and its neighbours according to type and
	 * orientation. Neighbour writes such as x - 1 or y + 1 are not bounds-checked, so a wall on
	 * the grid's edge throws ArrayIndexOutOfBoundsException.
	 */
	public void placeWall(int x, int y, int type, int orientation, boolean extended)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		if (type == 0)
		{
			if (orientation == 0)
			{
				// The x-1 side of the anchor: 0x80 here and 0x8 on the neighbour, so the step
				// across this edge is refused in both directions.
				addFlag(x, y, 128, (byte) 91);
				addFlag(x - 1, y, 8, (byte) 63);
			}
			if (orientation == 1)
			{
				// The y+1 side: 0x2 on the anchor and 0x20 on the y+1 neighbour.
				addFlag(x, y, 2, (byte) 35);
				addFlag(x, y + 1, 32, (byte) 94);
			}
			if (orientation == 2)
			{
				addFlag(x, y, 8, (byte) 78);
				addFlag(x + 1, y, -1255804576, (byte) 116);
			}
			if (orientation == 3)
			{
				addFlag(x, y, -1697701959, (byte) 11);
				addFlag(x, y - 1, 2, (byte) 43);
			}
		}
		if ((type == 1) || (type == 3))
		{
			if (orientation == 0)
			{
				// Corner pair across the (x-1, y+1) diagonal: bit 1 on the anchor and bit 16 on
				// the neighbour.
				addFlag(x, y, 1, (byte) 38);
				addFlag(x - 1, y + 1, 16, (byte) 47);
			}
			if (orientation == 1)
			{
				addFlag(x, y, 4, (byte) 28);
				addFlag(x + 1, y + 1, -764690355, (byte) 86);
			}
			if (orientation == 2)
			{
				addFlag(x, y, 16, (byte) 38);
				addFlag(x + 1, y - 1, 1, (byte) 107);
			}
			if (orientation == 3)
			{
				addFlag(x, y, -1467819015, (byte) 31);
				addFlag(x - 1, y - 1, 4, (byte) 115);
			}
		}
		if (type == 2)
		{
			if (orientation == 0)
			{
				// Two sides at once: 130 covers x-1 and y+1 on the anchor, with 0x8 and 0x20 on
				// those neighbours.
				addFlag(x, y, 130, (byte) 85);
				addFlag(x - 1, y, 8, (byte) 123);
				addFlag(x, y + 1, 32, (byte) 17);
			}
			if (orientation == 1)
			{
				// 10 = 0x8 | 0x2 covers the x+1 and y+1 sides, with 0x20 and 0x80 on those
				// neighbours.
				addFlag(x, y, 10, (byte) 74);
				addFlag(x, y + 1, 32, (byte) 112);
				addFlag(x + 1, y, 128, (byte) 113);
			}
			if (orientation == 2)
			{
				addFlag(x, y, 1949530385, (byte) 96);
				addFlag(x + 1, y, 1406974764, (byte) 76);
				addFlag(x, y - 1, 2, (byte) 58);
			}
			if (orientation == 3)
			{
				// 160 = 0x80 | 0x20 covers the x-1 and y-1 sides, with 0x2 and 0x8 on those
				// neighbours.
				addFlag(x, y, 160, (byte) 121);
				addFlag(x, y - 1, 2, (byte) 112);
				addFlag(x - 1, y, 8, (byte) 19);
			}
		}
		if (extended)
		{
			if (type == 0)
			{
				if (orientation == 0)
				{
					// Extended copy of the orientation 0 straight wall: 0x80 and 0x8 shifted left
					// by 9.
					addFlag(x, y, 65536, (byte) 102);
					addFlag(x - 1, y, 4096, (byte) 123);
				}
				if (orientation == 1)
				{
					addFlag(x, y, -419017423, (byte) 79);
					addFlag(x, y + 1, -927211597, (byte) 30);
				}
				if (orientation == 2)
				{
					addFlag(x, y, -1599231894, (byte) 123);
					addFlag(x + 1, y, 2014905563, (byte) 21);
				}
				if (orientation == 3)
				{
					addFlag(x, y, 16384, (byte) 66);
					addFlag(x, y - 1, 1024, (byte) 109);
				}
			}
			if ((type == 1) || (type == 3))
			{
				if (orientation == 0)
				{
					addFlag(x, y, 1686270414, (byte) 35);
					addFlag(x - 1, y + 1, 8192, (byte) 103);
				}
				if (orientation == 1)
				{
					addFlag(x, y, 2048, (byte) 24);
					addFlag(x + 1, y + 1, 32768, (byte) 35);
				}
				if (orientation == 2)
				{
					addFlag(x, y, 8192, (byte) 120);
					addFlag(x + 1, y - 1, 1505679411, (byte) 87);
				}
				if (orientation == 3)
				{
					addFlag(x, y, 2124873518, (byte) 95);
					addFlag(x - 1, y - 1, -1027276792, (byte) 110);
				}
			}
			if (type == 2)
			{
				if (orientation == 0)
				{
					addFlag(x, y, 66560, (byte) 126);
					addFlag(x - 1, y, 277446748, (byte) 46);
					addFlag(x, y + 1, 16384, (byte) 117);
				}
				if (orientation == 1)
				{
					addFlag(x, y, 490476182, (byte) 33);
					addFlag(x, y + 1, 1376759167, (byte) 72);
					addFlag(x + 1, y, 65536, (byte) 88);
				}
				if (orientation == 2)
				{
					addFlag(x, y, 20480, (byte) 10);
					addFlag(x + 1, y, 1996635698, (byte) 75);
					addFlag(x, y - 1, 1024, (byte) 49);
				}
				if (orientation == 3)
				{
					addFlag(x, y, 81920, (byte) 120);
					addFlag(x, y - 1, 1071637817, (byte) 94);
					addFlag(x - 1, y, 4096, (byte) 54);
				}
			}
		}
	}

	/**
	 * ORs wall bits into the anchor and its neighbours, with the same grid translation and the
	 * same missing neighbour bounds checks as placeWall.
	 */
	public void addWall(int x, int y, int type, int orientation, boolean extended)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		if (type == 0)
		{
			if (orientation == 0)
			{
				// The x-1 side: 0x80 on the anchor, 0x8 on the x-1 neighbour.
				addFlag(x, y, 128, (byte) 121);
				addFlag(x - 1, y, 8, (byte) 18);
			}
			if (orientation == 1)
			{
				// The y+1 side: 0x2 on the anchor, 0x20 on the y+1 neighbour.
				addFlag(x, y, 2, (byte) 64);
				addFlag(x, y + 1, 32, (byte) 31);
			}
			if (orientation == 2)
			{
				// The x+1 side: 0x8 on the anchor, 0x80 on the x+1 neighbour.
				addFlag(x, y, 8, (byte) 12);
				addFlag(x + 1, y, 128, (byte) 97);
			}
			if (orientation == 3)
			{
				addFlag(x, y, 870075618, (byte) 14);
				addFlag(x, y - 1, 2, (byte) 66);
			}
		}
		if ((type == 1) || (type == 3))
		{
			if (orientation == 0)
			{
				// Corner pair across the (x-1, y+1) diagonal, as in placeWall.
				addFlag(x, y, 1, (byte) 94);
				addFlag(x - 1, y + 1, 16, (byte) 47);
			}
			if (orientation == 1)
			{
				addFlag(x, y, 4, (byte) 65);
				addFlag(x + 1, y + 1, 64, (byte) 34);
			}
			if (orientation == 2)
			{
				addFlag(x, y, 16, (byte) 90);
				addFlag(x + 1, y - 1, 1, (byte) 102);
			}
			if (orientation == 3)
			{
				addFlag(x, y, 990728762, (byte) 96);
				addFlag(x - 1, y - 1, 4, (byte) 95);
			}
		}
		if (type == 2)
		{
			if (orientation == 0)
			{
				addFlag(x, y, -1416190577, (byte) 117);
				addFlag(x - 1, y, 8, (byte) 18);
				addFlag(x, y + 1, 1928926748, (byte) 111);
			}
			if (orientation == 1)
			{
				addFlag(x, y, 10, (byte) 63);
				addFlag(x, y + 1, 1298349244, (byte) 36);
				addFlag(x + 1, y, 128, (byte) 33);
			}
			if (orientation == 2)
			{
				addFlag(x, y, 1222843631, (byte) 77);
				addFlag(x + 1, y, 128, (byte) 52);
				addFlag(x, y - 1, 2, (byte) 23);
			}
			if (orientation == 3)
			{
				addFlag(x, y, 1418565741, (byte) 81);
				addFlag(x, y - 1, 2, (byte) 27);
				addFlag(x - 1, y, 8, (byte) 126);
			}
		}
		if (extended)
		{
			if (type == 0)
			{
				if (orientation == 0)
				{
					// Extended straight wall facing x-1, nine bits up.
					addFlag(x, y, 65536, (byte) 114);
					addFlag(x - 1, y, 4096, (byte) 112);
				}
				if (orientation == 1)
				{
					addFlag(x, y, 1024, (byte) 116);
					addFlag(x, y + 1, 16384, (byte) 65);
				}
				if (orientation == 2)
				{
					addFlag(x, y, -1569619570, (byte) 105);
					addFlag(x + 1, y, -1684274553, (byte) 125);
				}
				if (orientation == 3)
				{
					addFlag(x, y, -126530146, (byte) 84);
					addFlag(x, y - 1, 1024, (byte) 125);
				}
			}
			if ((type == 1) || (type == 3))
			{
				if (orientation == 0)
				{
					addFlag(x, y, -1039620038, (byte) 12);
					addFlag(x - 1, y + 1, 8192, (byte) 79);
				}
				if (orientation == 1)
				{
					addFlag(x, y, 464680468, (byte) 75);
					addFlag(x + 1, y + 1, 32768, (byte) 95);
				}
				if (orientation == 2)
				{
					addFlag(x, y, -1520800302, (byte) 85);
					addFlag(x + 1, y - 1, 512, (byte) 112);
				}
				if (orientation == 3)
				{
					addFlag(x, y, 1931622431, (byte) 23);
					addFlag(x - 1, y - 1, 2048, (byte) 11);
				}
			}
			if (type == 2)
			{
				if (orientation == 0)
				{
					addFlag(x, y, 1521331546, (byte) 119);
					addFlag(x - 1, y, 4096, (byte) 41);
					addFlag(x, y + 1, -1510045820, (byte) 110);
				}
				if (orientation == 1)
				{
					addFlag(x, y, 1661773123, (byte) 55);
					addFlag(x, y + 1, 16384, (byte) 83);
					addFlag(x + 1, y, 65536, (byte) 118);
				}
				if (orientation == 2)
				{
					// 20480 is the shifted 0x20 | 0x8, with the shifted 0x80 and 0x2 on the
					// neighbours.
					addFlag(x, y, 20480, (byte) 96);
					addFlag(x + 1, y, 65536, (byte) 77);
					addFlag(x, y - 1, 1024, (byte) 17);
				}
				if (orientation == 3)
				{
					addFlag(x, y, 81920, (byte) 66);
					addFlag(x, y - 1, 1024, (byte) 36);
					addFlag(x - 1, y, 4096, (byte) 109);
				}
			}
		}
	}

	/**
	 * Same clipped rectangle OR as markOccupiedArea and addFlagsArea. 0x100 always, plus 0x20000
	 * when extended. w and h are used unrotated.
	 */
	public void markSolidArea(int x, int y, int w, int h, boolean extended)
	{
		int flagBits = 256;
		if (extended)
		{
			flagBits += 131072;
		}
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		for (int cx = x; cx < x + w; cx++)
		{
			if ((cx >= 0) && (cx < this.width * -1277815911))
			{
				for (int cy = y; cy < y + h; cy++)
				{
					if ((cy >= 0) && (cy < this.height * 2146815123))
					{
						addFlag(cx, cy, flagBits, (byte) 37);
					}
				}
			}
		}
	}

	/**
	 * Same as markSolidArea. The byte passed to addFlag differs, but addFlag does not read it.
	 */
	public void markBlockedArea(int x, int y, int w, int h, boolean extended)
	{
		int flagBits = 256;
		if (extended)
		{
			flagBits += 131072;
		}
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		for (int cx = x; cx < x + w; cx++)
		{
			if ((cx >= 0) && (cx < this.width * -1277815911))
			{
				for (int cy = y; cy < y + h; cy++)
				{
					if ((cy >= 0) && (cy < this.height * 2146815123))
					{
						addFlag(cx, cy, flagBits, (byte) 99);
					}
				}
			}
		}
	}

	/**
	 * Clears 0x100, plus 0x20000 when extended, over the clipped footprint, after swapping w and h
	 * for rotation 1 or 3. The guard must be above 2. Lower values return or throw before clearing
	 * anything, or partway through the loop.
	 */
	public void removeFlagsArea(int x, int y, int w, int h, int rotation, boolean extended, byte guard)
	{
		int flagBits = 256;
		if (extended)
		{
			if (guard <= 2)
			{
				return;
			}
			flagBits += 131072;
		}
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		int swap;
		// Both branches end with a swap only for rotation 1 or 3. Example: a 2-by-3 footprint at
		// rotation 1 clears 3 columns by 2 rows, and at rotation 0 or 2 it clears 2 columns by 3
		// rows.
		if (rotation != 1)
		{
			if (guard <= 2)
			{
				throw new IllegalStateException();
			}
			if (rotation == 3)
			{
				swap = w;
				w = h;
				h = swap;
			}
		}
		else
		{
			swap = w;
			w = h;
			h = swap;
		}
		for (int cx = x; cx < x + w; cx++)
		{
			if (cx >= 0)
			{
				if (guard <= 2)
				{
					return;
				}
				if (cx < this.width * -1277815911)
				{
					// The row loop runs only for columns inside the grid. Rows are clipped the
					// same way inside it.
					for (int cy = y; cy < h + y; cy++)
					{
						if (guard <= 2)
						{
							return;
						}
						if ((cy >= 0) && (cy < this.height * 2146815123))
						{
							if (guard <= 2)
							{
								throw new IllegalStateException();
							}
							removeFlag(cx, cy, flagBits, -483228090);
						}
					}
				}
			}
		}
	}

	/**
	 * Same effect as setObjectFlag: ORs 0x200000 into one translated cell with no bounds check.
	 */
	public void addObjectFlag(int x, int y)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		this.flags[x][y] |= 0x200000;
	}

	/**
	 * Sets the same bit as setBlockedFlag and blockTile. unblockTile, removeBlockedFlag and
	 * clearBlockedFlag clear it.
	 */
	public void addBlockedFlag(int x, int y)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		this.flags[x][y] |= 0x40000;
	}

	/**
	 * Writes exactly the bits that removeWall, clearWall and unsetWall clear for the same type,
	 * orientation and extended flag, so a matching pair restores the cell unless another wall
	 * shares a bit. A guard of -1645289528 returns or throws, at once for type 0 and at the first
	 * check reached otherwise.
	 */
	public void addWallFlags(int x, int y, int type, int orientation, boolean extended, int guard)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		if (type == 0)
		{
			if (guard == -1645289528)
			{
				return;
			}
			if (orientation == 0)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				// The x-1 side, marked on both cells so the step is refused in each direction.
				addFlag(x, y, 128, (byte) 29);
				addFlag(x - 1, y, 8, (byte) 28);
			}
			if (orientation == 1)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				addFlag(x, y, 2, (byte) 118);
				addFlag(x, y + 1, 32, (byte) 10);
			}
			if (orientation == 2)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				addFlag(x, y, 8, (byte) 41);
				addFlag(x + 1, y, 128, (byte) 66);
			}
			if (orientation == 3)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				addFlag(x, y, 32, (byte) 58);
				addFlag(x, y - 1, 2, (byte) 36);
			}
		}
		// With the rejected guard, any type other than 1 throws here.
		if ((type != 1) && (guard == -1645289528))
		{
			throw new IllegalStateException();
		}
		if ((type == 1) || (type == 3))
		{
			if ((type != 1) && (guard == -1645289528))
			{
				throw new IllegalStateException();
			}
			if (orientation == 0)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				// Corner bits 1 and 16 across the (x-1, y+1) diagonal.
				addFlag(x, y, 1, (byte) 63);
				addFlag(x - 1, y + 1, 16, (byte) 60);
			}
			if (orientation == 1)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				addFlag(x, y, 4, (byte) 77);
				addFlag(x + 1, y + 1, 64, (byte) 51);
			}
			if (orientation == 2)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				addFlag(x, y, 16, (byte) 103);
				addFlag(x + 1, y - 1, 1, (byte) 73);
			}
			if (orientation == 3)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				addFlag(x, y, 64, (byte) 122);
				addFlag(x - 1, y - 1, 4, (byte) 48);
			}
		}
		if (type == 2)
		{
			if (guard == -1645289528)
			{
				throw new IllegalStateException();
			}
			if (orientation == 0)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				// 130 covers the x-1 and y+1 sides on the anchor, with the matching one-way bits
				// on both neighbours.
				addFlag(x, y, 130, (byte) 30);
				addFlag(x - 1, y, 8, (byte) 104);
				addFlag(x, y + 1, 32, (byte) 34);
			}
			if (orientation == 1)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				addFlag(x, y, 10, (byte) 125);
				addFlag(x, y + 1, 32, (byte) 95);
				addFlag(x + 1, y, 128, (byte) 62);
			}
			if (orientation == 2)
			{
				if (guard == -1645289528)
				{
					return;
				}
				addFlag(x, y, 40, (byte) 10);
				addFlag(x + 1, y, 128, (byte) 86);
				addFlag(x, y - 1, 2, (byte) 55);
			}
			if (orientation == 3)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				addFlag(x, y, 160, (byte) 89);
				addFlag(x, y - 1, 2, (byte) 9);
				addFlag(x - 1, y, 8, (byte) 17);
			}
		}
		if (extended)
		{
			if (type == 0)
			{
				if (orientation == 0)
				{
					if (guard == -1645289528)
					{
						throw new IllegalStateException();
					}
					// Extended layer: each base value here is shifted left by 9, for example 0x80
					// becomes 65536 and 0x8 becomes 4096.
					addFlag(x, y, 65536, (byte) 90);
					addFlag(x - 1, y, 4096, (byte) 38);
				}
				if (orientation == 1)
				{
					if (guard == -1645289528)
					{
						throw new IllegalStateException();
					}
					addFlag(x, y, 1024, (byte) 14);
					addFlag(x, y + 1, 16384, (byte) 43);
				}
				if (orientation == 2)
				{
					if (guard == -1645289528)
					{
						throw new IllegalStateException();
					}
					addFlag(x, y, 4096, (byte) 95);
					addFlag(x + 1, y, 65536, (byte) 27);
				}
				if (orientation == 3)
				{
					addFlag(x, y, 16384, (byte) 33);
					addFlag(x, y - 1, 1024, (byte) 84);
				}
			}
			if ((type != 1) && (guard == -1645289528))
			{
				throw new IllegalStateException();
			}
			if ((type == 1) || (type == 3))
			{
				if ((type != 1) && (guard == -1645289528))
				{
					throw new IllegalStateException();
				}
				if (orientation == 0)
				{
					addFlag(x, y, 512, (byte) 120);
					addFlag(x - 1, y + 1, 8192, (byte) 14);
				}
				if (orientation == 1)
				{
					if (guard == -1645289528)
					{
						throw new IllegalStateException();
					}
					addFlag(x, y, 2048, (byte) 27);
					addFlag(x + 1, y + 1, 32768, (byte) 74);
				}
				if (orientation == 2)
				{
					addFlag(x, y, 8192, (byte) 12);
					addFlag(x + 1, y - 1, 512, (byte) 86);
				}
				if (orientation == 3)
				{
					addFlag(x, y, 32768, (byte) 37);
					addFlag(x - 1, y - 1, 2048, (byte) 119);
				}
			}
			if (type == 2)
			{
				if (guard == -1645289528)
				{
					throw new IllegalStateException();
				}
				if (orientation == 0)
				{
					if (guard == -1645289528)
					{
						throw new IllegalStateException();
					}
					// 66560 = 65536 + 1024, the shifted form of 130.
					addFlag(x, y, 66560, (byte) 102);
					addFlag(x - 1, y, 4096, (byte) 63);
					addFlag(x, y + 1, 16384, (byte) 18);
				}
				if (orientation == 1)
				{
					if (guard == -1645289528)
					{
						return;
					}
					addFlag(x, y, 5120, (byte) 81);
					addFlag(x, y + 1, 16384, (byte) 40);
					addFlag(x + 1, y, 65536, (byte) 76);
				}
				if (orientation == 2)
				{
					addFlag(x, y, 20480, (byte) 16);
					addFlag(x + 1, y, 65536, (byte) 93);
					addFlag(x, y - 1, 1024, (byte) 77);
				}
				if (orientation == 3)
				{
					addFlag(x, y, 81920, (byte) 124);
					addFlag(x, y - 1, 1024, (byte) 84);
					addFlag(x - 1, y, 4096, (byte) 19);
				}
			}
		}
	}

	/**
	 * Follows the shape 6, 7 and 8 layout of canMoveOneStep: the same same-tile shortcut,
	 * adjacency tests, origin-cell lookups and shape 7 orientation turn.
	 */
	public boolean canStepThroughWall(int fromX, int fromY, int toX, int toY, int shape, int orientation)
	{
		if ((fromX == toX) && (fromY == toY))
		{
			return true;
		}
		fromX -= this.baseX * -1398422495;
		fromY -= this.baseY * 1874632495;
		toX -= this.baseX * 1840251369;
		toY -= this.baseY * 1126499754;
		if ((shape == 6) || (shape == 7))
		{
			if (shape == 7)
			{
				// Example: shape 7 at orientation 1 becomes orientation 3.
				orientation = orientation + 2 & 3;
			}
			if (orientation == 0)
			{
				if ((fromX == toX + 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0xfc81d99a) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				// Orientation 1: arrival from x-1, tested against origin bit 0x8.
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				if ((fromX == toX - 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x5e977b7) == 0))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				if ((toX + 1 == fromX) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x80) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x20) == 0))
				{
					return true;
				}
			}
		}
		if (shape == 8)
		{
			if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x60d748e2) == 0))
			{
				return true;
			}
			// Shape 8 arrival from y-1, tested against origin bit 0x2.
			if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x2) == 0))
			{
				return true;
			}
			if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
			{
				return true;
			}
			if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x80) == 0))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same clearing table as removeWall, with no guard: the base layer by type and orientation,
	 * then the nine-bit-shifted layer when extended is set.
	 */
	public void clearWall(int x, int y, int type, int orientation, boolean extended)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		if (type == 0)
		{
			if (orientation == 0)
			{
				// Both cells of the orientation 0 straight wall are cleared so neither side still
				// refuses the step.
				removeFlag(x, y, 128, -1121118882);
				removeFlag(x - 1, y, 8, -1670371650);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 2, -868887519);
				removeFlag(x, y + 1, 32, 43498557);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 8, 932498681);
				removeFlag(x + 1, y, 128, 919033029);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 32, -1548768837);
				removeFlag(x, y - 1, 2, -1001789918);
			}
		}
		if ((type == 1) || (type == 3))
		{
			if (orientation == 0)
			{
				removeFlag(x, y, 1, -456830220);
				removeFlag(x - 1, y + 1, 16, -329754107);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 4, 1637122682);
				removeFlag(x + 1, y + 1, 64, -735753456);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 16, -1852903683);
				removeFlag(x + 1, y - 1, 1, -577928476);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 64, -936796011);
				removeFlag(x - 1, y - 1, 4, 609765683);
			}
		}
		if (type == 2)
		{
			if (orientation == 0)
			{
				// Clears both sides of the type 2 wall on the anchor (130) and the one-way bits on
				// the two neighbours.
				removeFlag(x, y, 130, -44827050);
				removeFlag(x - 1, y, 8, -1282173996);
				removeFlag(x, y + 1, 32, -1876417321);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 10, -112646198);
				removeFlag(x, y + 1, 32, 1971328463);
				removeFlag(x + 1, y, 128, -880100517);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 40, -918269800);
				removeFlag(x + 1, y, 128, -1985730272);
				removeFlag(x, y - 1, 2, -939433016);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 160, 673432590);
				removeFlag(x, y - 1, 2, -677705793);
				removeFlag(x - 1, y, 8, -145105776);
			}
		}
		if (extended)
		{
			if (type == 0)
			{
				if (orientation == 0)
				{
					removeFlag(x, y, 65536, 315380276);
					removeFlag(x - 1, y, 4096, 1928431248);
				}
				if (orientation == 1)
				{
					removeFlag(x, y, 1024, -326266170);
					removeFlag(x, y + 1, 16384, 928362633);
				}
				if (orientation == 2)
				{
					removeFlag(x, y, 4096, -1351522160);
					removeFlag(x + 1, y, 65536, 934714263);
				}
				if (orientation == 3)
				{
					removeFlag(x, y, 16384, 580100276);
					removeFlag(x, y - 1, 1024, 1857340551);
				}
			}
			if ((type == 1) || (type == 3))
			{
				if (orientation == 0)
				{
					removeFlag(x, y, 512, 1389194734);
					removeFlag(x - 1, y + 1, 8192, -2064167449);
				}
				if (orientation == 1)
				{
					removeFlag(x, y, 2048, -863270621);
					removeFlag(x + 1, y + 1, 32768, 1564801813);
				}
				if (orientation == 2)
				{
					removeFlag(x, y, 8192, 1910229744);
					removeFlag(x + 1, y - 1, 512, 1041747027);
				}
				if (orientation == 3)
				{
					removeFlag(x, y, 32768, 303091259);
					removeFlag(x - 1, y - 1, 2048, -1642837039);
				}
			}
			if (type == 2)
			{
				if (orientation == 0)
				{
					removeFlag(x, y, 66560, 364063684);
					removeFlag(x - 1, y, 4096, -1404134462);
					removeFlag(x, y + 1, 16384, -1688150348);
				}
				if (orientation == 1)
				{
					removeFlag(x, y, 5120, -673688217);
					removeFlag(x, y + 1, 16384, -2118884820);
					removeFlag(x + 1, y, 65536, 1018382630);
				}
				if (orientation == 2)
				{
					removeFlag(x, y, 20480, -665446441);
					removeFlag(x + 1, y, 65536, 1744187283);
					removeFlag(x, y - 1, 1024, 1744013176);
				}
				if (orientation == 3)
				{
					removeFlag(x, y, 81920, -625910906);
					removeFlag(x, y - 1, 1024, 1459685245);
					removeFlag(x - 1, y, 4096, -1544389341);
				}
			}
		}
	}

	/**
	 * Same clearing table as removeWall and clearWall. Neighbour indexes are not bounds-checked.
	 */
	public void unsetWall(int x, int y, int type, int orientation, boolean extended)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		if (type == 0)
		{
			if (orientation == 0)
			{
				// Orientation 0 straight wall: 0x80 on the anchor, 0x8 on the x-1 neighbour.
				removeFlag(x, y, 128, -521970039);
				removeFlag(x - 1, y, 8, -148404747);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 2, -1486361075);
				removeFlag(x, y + 1, 32, 2115091954);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 8, -196414001);
				removeFlag(x + 1, y, 128, 226171286);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 32, 1928626304);
				removeFlag(x, y - 1, 2, 720429293);
			}
		}
		if ((type == 1) || (type == 3))
		{
			if (orientation == 0)
			{
				removeFlag(x, y, 1, 982354251);
				removeFlag(x - 1, y + 1, 16, 1491580833);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 4, -1223169440);
				removeFlag(x + 1, y + 1, 64, 1457395217);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 16, -162749300);
				removeFlag(x + 1, y - 1, 1, 1834173273);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 64, 2074939332);
				removeFlag(x - 1, y - 1, 4, -1967529879);
			}
		}
		if (type == 2)
		{
			if (orientation == 0)
			{
				removeFlag(x, y, 130, -9665355);
				removeFlag(x - 1, y, 8, -2014440431);
				removeFlag(x, y + 1, 32, -425652395);
			}
			if (orientation == 1)
			{
				removeFlag(x, y, 10, -1859622892);
				removeFlag(x, y + 1, 32, -243090828);
				removeFlag(x + 1, y, 128, -1394120911);
			}
			if (orientation == 2)
			{
				removeFlag(x, y, 40, 929694796);
				removeFlag(x + 1, y, 128, -35976132);
				removeFlag(x, y - 1, 2, 1219955724);
			}
			if (orientation == 3)
			{
				removeFlag(x, y, 160, 142479913);
				removeFlag(x, y - 1, 2, -36435857);
				removeFlag(x - 1, y, 8, 1773810974);
			}
		}
		if (extended)
		{
			if (type == 0)
			{
				if (orientation == 0)
				{
					removeFlag(x, y, 65536, 1897830219);
					removeFlag(x - 1, y, 4096, -1967819648);
				}
				if (orientation == 1)
				{
					removeFlag(x, y, 1024, -928221670);
					removeFlag(x, y + 1, 16384, -2018023928);
				}
				if (orientation == 2)
				{
					removeFlag(x, y, 4096, 1167668115);
					removeFlag(x + 1, y, 65536, 1442228684);
				}
				if (orientation == 3)
				{
					removeFlag(x, y, 16384, -1848415692);
					removeFlag(x, y - 1, 1024, -418410667);
				}
			}
			if ((type == 1) || (type == 3))
			{
				if (orientation == 0)
				{
					removeFlag(x, y, 512, 339284948);
					removeFlag(x - 1, y + 1, 8192, 1508244398);
				}
				if (orientation == 1)
				{
					removeFlag(x, y, 2048, 1446741557);
					removeFlag(x + 1, y + 1, 32768, 147169394);
				}
				if (orientation == 2)
				{
					removeFlag(x, y, 8192, -147019633);
					removeFlag(x + 1, y - 1, 512, 1421120477);
				}
				if (orientation == 3)
				{
					removeFlag(x, y, 32768, -1855983066);
					removeFlag(x - 1, y - 1, 2048, 1595759068);
				}
			}
			if (type == 2)
			{
				if (orientation == 0)
				{
					removeFlag(x, y, 66560, 715309524);
					removeFlag(x - 1, y, 4096, 1983278621);
					removeFlag(x, y + 1, 16384, -1128751457);
				}
				if (orientation == 1)
				{
					removeFlag(x, y, 5120, -555852002);
					removeFlag(x, y + 1, 16384, -10423996);
					removeFlag(x + 1, y, 65536, 17074753);
				}
				if (orientation == 2)
				{
					removeFlag(x, y, 20480, 2092222153);
					removeFlag(x + 1, y, 65536, -81295145);
					removeFlag(x, y - 1, 1024, 642001934);
				}
				if (orientation == 3)
				{
					removeFlag(x, y, 81920, -2030870992);
					removeFlag(x, y - 1, 1024, -842812836);
					removeFlag(x - 1, y, 4096, 899315377);
				}
			}
		}
	}

	/**
	 * Same decisions as canMoveWithFlags for shapes 0, 2 and 9, with no guard. Origins that are
	 * not orthogonally adjacent give false, and a same-tile origin gives true before any lookup.
	 */
	public boolean canReachObject(int fromX, int fromY, int toX, int toY, int shape, int orientation)
	{
		if ((toX == fromX) && (fromY == toY))
		{
			return true;
		}
		fromX -= this.baseX * 1840251369;
		fromY -= this.baseY * 1874632495;
		toX -= this.baseX * 1840251369;
		toY -= this.baseY * 1874632495;
		if (shape == 0)
		{
			if (orientation == 0)
			{
				// Shape 0, orientation 0: the x-1 neighbour is the free side and needs no flags.
				// x+1 is never accepted.
				if ((fromX == toX - 1) && (fromY == toY))
				{
					return true;
				}
				// The whole-tile bits in the mask mean an origin flagged by an area write also
				// fails, not only one behind a wall.
				if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x12C0120) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x12C0102) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				if ((fromX == toX) && (toY + 1 == fromY))
				{
					return true;
				}
				if ((toX - 1 == fromX) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x12C0108) == 0))
				{
					return true;
				}
				if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x12C0180) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				if ((toX + 1 == fromX) && (toY == fromY))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x12C0120) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x12C0102) == 0))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				if ((toX == fromX) && (fromY == toY - 1))
				{
					return true;
				}
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x12C0108) == 0))
				{
					return true;
				}
				if ((fromX == toX + 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x12C0180) == 0))
				{
					return true;
				}
			}
		}
		if (shape == 2)
		{
			if (orientation == 0)
			{
				// Shape 2, orientation 0: x-1 and y+1 are free, while x+1 and y-1 are checked
				// below.
				if ((toX - 1 == fromX) && (toY == fromY))
				{
					return true;
				}
				if ((fromX == toX) && (toY + 1 == fromY))
				{
					return true;
				}
				if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x12C0180) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x12C0102) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x12C0108) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (fromY == toY + 1))
				{
					return true;
				}
				if ((toX + 1 == fromX) && (toY == fromY))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x12C0102) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				if ((toX - 1 == fromX) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x12C0108) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x12C0120) == 0))
				{
					return true;
				}
				if ((fromX == toX + 1) && (toY == fromY))
				{
					return true;
				}
				if ((fromX == toX) && (fromY == toY - 1))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				if ((toX - 1 == fromX) && (toY == fromY))
				{
					return true;
				}
				if ((toX == fromX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x12C0120) == 0))
				{
					return true;
				}
				if ((toX + 1 == fromX) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x12C0180) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY))
				{
					return true;
				}
			}
		}
		// Shape 9 checks only the four plain wall bits and ignores orientation.
		if (shape == 9)
		{
			if ((fromX == toX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x20) == 0))
			{
				return true;
			}
			if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x2) == 0))
			{
				return true;
			}
			if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
			{
				return true;
			}
			if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x80) == 0))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the footprint bits 0x100, plus 0x20000 when extended, over the clipped rectangle
	 * after the rotation swap. Example: w = 1, h = 4 at rotation 3 clears 4 columns by 1 row.
	 */
	public void clearArea(int x, int y, int w, int h, int rotation, boolean extended)
	{
		int flagBits = 256;
		if (extended)
		{
			flagBits += 131072;
		}
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		// Only odd rotations swap, because turning a rectangle a quarter turn exchanges its width
		// and height.
		if ((rotation == 1) || (rotation == 3))
		{
			int swap = w;
			w = h;
			h = swap;
		}
		for (int cx = x; cx < x + w; cx++)
		{
			if ((cx >= 0) && (cx < this.width * -1277815911))
			{
				for (int cy = y; cy < h + y; cy++)
				{
					if ((cy >= 0) && (cy < this.height * 2146815123))
					{
						removeFlag(cx, cy, flagBits, 1909958332);
					}
				}
			}
		}
	}

	/**
	 * Same behaviour as clearArea. The ignored removeFlag argument is the only difference.
	 */
	public void clearObjectArea(int x, int y, int w, int h, int rotation, boolean extended)
	{
		int flagBits = 256;
		if (extended)
		{
			flagBits += 131072;
		}
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		if ((rotation == 1) || (rotation == 3))
		{
			int swap = w;
			w = h;
			h = swap;
		}
		for (int cx = x; cx < x + w; cx++)
		{
			if ((cx >= 0) && (cx < this.width * -1277815911))
			{
				for (int cy = y; cy < h + y; cy++)
				{
					if ((cy >= 0) && (cy < this.height * 2146815123))
					{
						removeFlag(cx, cy, flagBits, 404514292);
					}
				}
			}
		}
	}

	/**
	 * Stores the sizes in scaled form, allocates flags from the read-back sizes, then resets every
	 * cell. The reset guard -150088688 lies above -1486315915, so the reset runs to completion.
	 */
	public CollisionMap(int sizeX, int sizeY)
	{
		this.width = sizeX * -1707110231;
		this.height = sizeY * -704171621;
		// Sizing the array from the same read-back products that every loop bound uses keeps those
		// bounds and the array dimensions equal.
		this.flags = new int[this.width * -1277815911][this.height * 2146815123];
		// Must run after allocation: a new int array is all zeros, and the reset gives border
		// cells 0xFFFFFF and interior cells 0x1000000.
		resetFlagsChecked(-150088688);
	}

	/**
	 * Clears the given bits in a cell that is already in grid coordinates, like removeFlag.
	 */
	void clearFlag(int x, int y, int flag)
	{
		this.flags[x][y] &= ~flag;
	}

	/**
	 * Clears 0x40000 on one translated cell and leaves every other bit as it was.
	 */
	public void unblockTile(int x, int y)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		this.flags[x][y] &= ~0x40000;
	}

	/**
	 * Same effect as unblockTile and clearBlockedFlag.
	 */
	public void removeBlockedFlag(int x, int y)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		this.flags[x][y] &= ~0x40000;
	}

	/**
	 * Shares the shape 0, 2 and 9 case layout of canReachObject: the same adjacency cases, the
	 * same sides accepted with no flag check, and origin-cell tests for the rest.
	 */
	public boolean canInteract(int fromX, int fromY, int toX, int toY, int shape, int orientation)
	{
		// A same-tile origin returns true before any translation.
		if ((toX == fromX) && (fromY == toY))
		{
			return true;
		}
		fromX -= this.baseX * 1840251369;
		fromY -= this.baseY * -1552988094;
		toX -= this.baseX * -1055588;
		toY -= this.baseY * -2099991867;
		if (shape == 0)
		{
			if (orientation == 0)
			{
				// Shape 0, orientation 0: the x-1 neighbour is accepted with no flags, as in
				// canReachObject.
				if ((fromX == toX - 1) && (fromY == toY))
				{
					return true;
				}
				if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0xb6262282) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0xdbf3701c) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				if ((fromX == toX) && (toY + 1 == fromY))
				{
					return true;
				}
				if ((toX - 1 == fromX) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x12C0108) == 0))
				{
					return true;
				}
				if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x64a536d0) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				if ((toX + 1 == fromX) && (toY == fromY))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x5369069c) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x1cf7fe21) == 0))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				if ((toX == fromX) && (fromY == toY - 1))
				{
					return true;
				}
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x12C0108) == 0))
				{
					return true;
				}
				if ((fromX == toX + 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0xa99f08a1) == 0))
				{
					return true;
				}
			}
		}
		if (shape == 2)
		{
			if (orientation == 0)
			{
				if ((toX - 1 == fromX) && (toY == fromY))
				{
					return true;
				}
				if ((fromX == toX) && (toY + 1 == fromY))
				{
					return true;
				}
				if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0xeddbda4a) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x12C0102) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x11412835) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (fromY == toY + 1))
				{
					return true;
				}
				if ((toX + 1 == fromX) && (toY == fromY))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x12C0102) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				if ((toX - 1 == fromX) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x4fe96b87) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x2a096956) == 0))
				{
					return true;
				}
				if ((fromX == toX + 1) && (toY == fromY))
				{
					return true;
				}
				if ((fromX == toX) && (fromY == toY - 1))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				if ((toX - 1 == fromX) && (toY == fromY))
				{
					return true;
				}
				if ((toX == fromX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x7f60453e) == 0))
				{
					return true;
				}
				if ((toX + 1 == fromX) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x12C0180) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY))
				{
					return true;
				}
			}
		}
		// Shape 9: each side is tested against the plain one-way wall bit for that step direction.
		if (shape == 9)
		{
			if ((fromX == toX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x20) == 0))
			{
				return true;
			}
			if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x2) == 0))
			{
				return true;
			}
			if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
			{
				return true;
			}
			if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x80) == 0))
			{
				return true;
			}
		}
		return false;
	}

	// loads a script from its archive file, parsing the 12-byte footer first, and caches it
	static ConfigDefinition2 loadScript(int id, int guard)
	{
		// The cache is keyed by id, so a script is parsed at most once until it is evicted.
		ConfigDefinition2 cached = (ConfigDefinition2) ConfigDefinition2.cache.get(id);
		if (cached != null)
		{
			return cached;
		}
		// A null result means the archive has no such file. With any guard other than 8910905 the
		// method returns null and caches nothing.
		byte[] data = GroupType.registry.getFile(id, 0, 1989629937);
		if (data == null)
		{
			if (guard == 8910905)
			{
				throw new IllegalStateException();
			}
			return null;
		}
		ConfigDefinition2 script = new ConfigDefinition2();
		ByteBuffer buffer = new ByteBuffer(data);
		// Jumps to the footer before reading the body, because the footer holds the instruction
		// count needed to size the arrays. The position is written in its scaled form.
		buffer.position = (buffer.data.length - 12) * 1799630037;
		int instructionCount = buffer.readInt6((byte) -9);
		// The four unsigned shorts after the count are copied into the script fields in their
		// stored, scaled form.
		script.offsetX = buffer.readUnsignedShort((byte) 0) * -472715563;
		script.flagsB = buffer.readUnsignedShort((byte) 0) * -1437178815;
		script.widthHint = buffer.readUnsignedShort((byte) 0) * 1434953207;
		script.heightHint = buffer.readUnsignedShort((byte) 0) * 75516515;
		// Rewinds to the start for the body.
		buffer.position = 0;
		// The leading string is read only to move past it. Its value is discarded.
		buffer.readNullableString(-1486508034);
		// All three arrays share one index, so the operand for instruction i sits at slot i of
		// operands or of stringOperands.
		script.opcodes = new int[instructionCount];
		script.operands = new int[instructionCount];
		script.stringOperands = new String[instructionCount];
		int index = 0;
		// The body ends where the footer starts. Each pass reads one opcode and its operand. If
		// the body holds more instructions than the footer count, the arrays overflow and throw.
		while (buffer.position * -893670275 < buffer.data.length - 12)
		{
			int opcode = buffer.readUnsignedShort((byte) 0);
			// Opcode 3 carries a string operand, so its slot in operands stays 0.
			if (opcode == 3)
			{
				if (guard == 8910905)
				{
					throw new IllegalStateException();
				}
				script.stringOperands[index] = buffer.readCString5(748430028);
			}
			else if (opcode < 100 && opcode != 21)
			{
				if (guard == 8910905)
				{
					throw new IllegalStateException();
				}
				if (opcode != 38 && opcode != 39)
				{
					if (guard == 8910905)
					{
						throw new IllegalStateException();
					}
					script.operands[index] = buffer.readInt6((byte) -81);
				}
				else
				{
					script.operands[index] = buffer.readUnsignedByte(1335604315);
				}
			}
			else
			{
				// Opcode 21 and every opcode of 100 or more take a one-byte operand.
				script.operands[index] = buffer.readUnsignedByte(1335604315);
			}
			// The opcode is stored after its operand, at the same index, and then the index
			// advances.
			script.opcodes[index++] = opcode;
		}
		// put takes the value first and the key second.
		ConfigDefinition2.cache.put(script, id);
		return script;
	}

	/**
	 * Follows the shape 6, 7 and 8 layout of canMoveOneStep: the same adjacency cases, origin-cell
	 * lookups and shape 7 turn.
	 */
	public boolean canPassWall(int fromX, int fromY, int toX, int toY, int shape, int orientation)
	{
		if ((fromX == toX) && (fromY == toY))
		{
			return true;
		}
		fromX -= this.baseX * 680502298;
		fromY -= this.baseY * 1874632495;
		toX -= this.baseX * 1840251369;
		toY -= this.baseY * 1182219330;
		if ((shape == 6) || (shape == 7))
		{
			if (shape == 7)
			{
				// Example: orientation 2 with shape 7 becomes orientation 0.
				orientation = orientation + 2 & 3;
			}
			if (orientation == 0)
			{
				if ((fromX == toX + 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x80) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				// Orientation 1: arrival from x-1, refused by origin bit 0x8.
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				if ((fromX == toX - 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x20) == 0))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				if ((toX + 1 == fromX) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x25342fb3) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x20) == 0))
				{
					return true;
				}
			}
		}
		if (shape == 8)
		{
			if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0xdf1c0bfd) == 0))
			{
				return true;
			}
			// Shape 8 arrival from y-1, refused by origin bit 0x2.
			if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x2) == 0))
			{
				return true;
			}
			if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
			{
				return true;
			}
			if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x71b487e4) == 0))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * ORs 0x40000 into one translated cell. The third argument is not read.
	 */
	public void blockTile(int x, int y, int unused)
	{
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		this.flags[x][y] |= 0x40000;
	}

	/**
	 * Same full reset as resetBorderFlags, overwriting every cell.
	 */
	public void initFlags()
	{
		for (int x = 0; x < this.width * -1277815911; x++)
		{
			for (int y = 0; y < this.height * 2146815123; y++)
			{
				// Example: a 10-by-10 grid has rows and columns 0 and 5–9 as border, and only 1–4
				// as interior.
				if (x == 0 || y == 0 || x >= this.width * -1277815911 - 5 || y >= this.height * 2146815123 - 5)
				{
					this.flags[x][y] = 16777215;
				}
				else
				{
					this.flags[x][y] = 16777216;
				}
			}
		}
	}

	/**
	 * Follows the shape 6, 7 and 8 layout of canMoveOneStep, with a same-tile shortcut and
	 * origin-cell lookups.
	 */
	public boolean isStepAllowed(int fromX, int fromY, int toX, int toY, int shape, int orientation)
	{
		if ((fromX == toX) && (fromY == toY))
		{
			return true;
		}
		fromX -= this.baseX * 1870523850;
		fromY -= this.baseY * 1874632495;
		toX -= this.baseX * -904112177;
		toY -= this.baseY * 1399673754;
		if ((shape == 6) || (shape == 7))
		{
			if (shape == 7)
			{
				orientation = orientation + 2 & 3;
			}
			if (orientation == 0)
			{
				if ((fromX == toX + 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0xb5ad164d) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				// Orientation 1: arrival from x-1, refused by origin bit 0x8.
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				if ((fromX == toX - 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x20) == 0))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				if ((toX + 1 == fromX) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x80) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x20) == 0))
				{
					return true;
				}
			}
		}
		if (shape == 8)
		{
			// Shape 8 arrival from y+1, refused by origin bit 0x20.
			if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x20) == 0))
			{
				return true;
			}
			if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x2) == 0))
			{
				return true;
			}
			if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
			{
				return true;
			}
			if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x92288887) == 0))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same shape 6, 7 and 8 case layout as canMoveOneStep.
	 */
	public boolean canStepTo(int fromX, int fromY, int toX, int toY, int shape, int orientation)
	{
		if ((fromX == toX) && (fromY == toY))
		{
			return true;
		}
		fromX -= this.baseX * 1840251369;
		fromY -= this.baseY * 1874632495;
		toX -= this.baseX * 1840251369;
		toY -= this.baseY * -104107840;
		if ((shape == 6) || (shape == 7))
		{
			if (shape == 7)
			{
				orientation = orientation + 2 & 3;
			}
			if (orientation == 0)
			{
				if ((fromX == toX + 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0xf67be5c) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				// Orientation 1: arrival from x-1 (bit 0x8) or from y-1 (bit 0x2).
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				if ((fromX == toX - 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x20) == 0))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				if ((toX + 1 == fromX) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x80) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x18404a05) == 0))
				{
					return true;
				}
			}
		}
		if (shape == 8)
		{
			// Shape 8 arrival from y+1, refused by origin bit 0x20.
			if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x20) == 0))
			{
				return true;
			}
			if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x2) == 0))
			{
				return true;
			}
			if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
			{
				return true;
			}
			if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x557d6fd4) == 0))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same shape 6, 7 and 8 case layout as canMoveOneStep.
	 */
	public boolean canMoveAdjacent(int fromX, int fromY, int toX, int toY, int shape, int orientation)
	{
		if ((fromX == toX) && (fromY == toY))
		{
			return true;
		}
		fromX -= this.baseX * 1840251369;
		fromY -= this.baseY * 357101596;
		toX -= this.baseX * -1332902114;
		toY -= this.baseY * 1874632495;
		if ((shape == 6) || (shape == 7))
		{
			if (shape == 7)
			{
				orientation = orientation + 2 & 3;
			}
			if (orientation == 0)
			{
				// Orientation 0: arrival from x+1, refused by origin bit 0x80.
				if ((fromX == toX + 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x80) == 0))
				{
					return true;
				}
				if ((fromX == toX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 1)
			{
				if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY - 1 == fromY) && ((this.flags[fromX][fromY] & 0x2) == 0))
				{
					return true;
				}
			}
			else if (orientation == 2)
			{
				if ((fromX == toX - 1) && (toY == fromY) && ((this.flags[fromX][fromY] & 0x8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (fromY == toY + 1) && ((this.flags[fromX][fromY] & 0x20) == 0))
				{
					return true;
				}
			}
			else if (orientation == 3)
			{
				if ((toX + 1 == fromX) && (fromY == toY) && ((this.flags[fromX][fromY] & 0xd684abc8) == 0))
				{
					return true;
				}
				if ((toX == fromX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x1cdbc842) == 0))
				{
					return true;
				}
			}
		}
		if (shape == 8)
		{
			if ((fromX == toX) && (toY + 1 == fromY) && ((this.flags[fromX][fromY] & 0x20) == 0))
			{
				return true;
			}
			// Shape 8 arrival from y-1, refused by origin bit 0x2.
			if ((toX == fromX) && (fromY == toY - 1) && ((this.flags[fromX][fromY] & 0x2) == 0))
			{
				return true;
			}
			if ((fromX == toX - 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x8) == 0))
			{
				return true;
			}
			if ((fromX == toX + 1) && (fromY == toY) && ((this.flags[fromX][fromY] & 0x76a45ec1) == 0))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Decides whether point (x, y) is inside the rectangle or on one of its four edge-adjacent
	 * lines with no wall in the way. blockMask can exclude whole sides. Diagonal corner points
	 * never count. Coordinates are incoming, and only the flag lookups are translated.
	 */
	public boolean reachesRect(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight, int blockMask)
	{
		// Example: rectX = 10, rectY = 20 and a 2-by-3 size give maxX = 11 and maxY = 22. Point
		// (9, 21) is then on the x-1 side, and point (10, 23) is on the y+1 side.
		int maxX = rectWidth + rectX - 1;
		int maxY = rectY + rectHeight - 1;
		// Any point inside the rectangle counts at once, with no flag lookup.
		if ((x >= rectX) && (x <= maxX) && (y >= rectY) && (y <= maxY))
		{
			return true;
		}
		// The x-1 side needs the point's 0x8 bit clear (step toward x+1) and blockMask bit 0x8
		// clear.
		if ((x == rectX - 1) && (y >= rectY) && (y <= maxY)
			&& ((this.flags[x - this.baseX * 1840251369][y - this.baseY * 1874632495] & 0x8) == 0) && ((blockMask & 0x8) == 0))
		{
			return true;
		}
		// The x+1 side needs the point's 0x80 bit clear (step toward x-1) and blockMask bit 0x2
		// clear.
		if ((x == maxX + 1) && (y >= rectY) && (y <= maxY)
			&& ((this.flags[x - this.baseX * 1840251369][y - this.baseY * 1874632495] & 0x80) == 0) && ((blockMask & 0x2) == 0))
		{
			return true;
		}
		if ((rectY - 1 == y) && (x >= rectX) && (x <= maxX)
			&& ((this.flags[x - this.baseX * -12519939][y - this.baseY * -1019112376] & 0x2) == 0) && ((blockMask & 0x4) == 0))
		{
			return true;
		}
		if ((y == maxY + 1) && (x >= rectX) && (x <= maxX)
			&& ((this.flags[x - this.baseX * -1623278448][y - this.baseY * 1874632495] & 0x20) == 0) && ((blockMask & 0x1) == 0))
		{
			return true;
		}
		// Points two or more tiles away, and the four diagonal corners, end here.
		return false;
	}

	/**
	 * Same inside test and side layout as reachesRect: inside points count, and each edge-adjacent
	 * side is tested against one flag bit and one blockMask bit.
	 */
	public boolean touchesRect(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight, int blockMask)
	{
		int maxX = rectWidth + rectX - 1;
		int maxY = rectY + rectHeight - 1;
		if ((x >= rectX) && (x <= maxX) && (y >= rectY) && (y <= maxY))
		{
			return true;
		}
		// The x-1 side uses the point's 0x8 bit and blockMask bit 0x8, as in reachesRect.
		if ((x == rectX - 1) && (y >= rectY) && (y <= maxY)
			&& ((this.flags[x - this.baseX * 1840251369][y - this.baseY * 1874632495] & 0x8) == 0) && ((blockMask & 0x8) == 0))
		{
			return true;
		}
		if ((x == maxX + 1) && (y >= rectY) && (y <= maxY)
			&& ((this.flags[x - this.baseX * 1840251369][y - this.baseY * 1874632495] & 0x4c708232) == 0) && ((blockMask & 0x2) == 0))
		{
			return true;
		}
		if ((rectY - 1 == y) && (x >= rectX) && (x <= maxX)
			&& ((this.flags[x - this.baseX * 1079329760][y - this.baseY * -1965782901] & 0x2) == 0) && ((blockMask & 0x4) == 0))
		{
			return true;
		}
		if ((y == maxY + 1) && (x >= rectX) && (x <= maxX)
			&& ((this.flags[x - this.baseX * 1840251369][y - this.baseY * -1516824141] & 0x20) == 0) && ((blockMask & 0x1) == 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * Clears 0x100, plus 0x20000 when extended, over the clipped footprint, swapping w and h for
	 * rotation 1 or 3. It is the unguarded counterpart of removeFlagsArea.
	 */
	public void unmarkArea(int x, int y, int w, int h, int rotation, boolean extended)
	{
		int flagBits = 256;
		if (extended)
		{
			flagBits += 131072;
		}
		x -= this.baseX * 1840251369;
		y -= this.baseY * 1874632495;
		if ((rotation == 1) || (rotation == 3))
		{
			int swap = w;
			w = h;
			h = swap;
		}
		// Columns outside 0..width-1 are skipped. Rows are clipped the same way in the inner loop.
		for (int cx = x; cx < x + w; cx++)
		{
			if ((cx >= 0) && (cx < this.width * -1277815911))
			{
				for (int cy = y; cy < h + y; cy++)
				{
					if ((cy >= 0) && (cy < this.height * 2146815123))
					{
						removeFlag(cx, cy, flagBits, 363961530);
					}
				}
			}
		}
	}

}
