/**
 * Decompresses bzip2 data into a caller-supplied array through one shared, synchronized decoder
 * instance, and also holds a static routine that places a map object into a scene. decompress
 * binds the input and output arrays to the shared state. decodeStream then checks the header and
 * walks block and end markers. decodeBlock reads the symbol map, selectors and code lengths,
 * builds canonical Huffman tables with buildTables and pulls symbols through nextSymbol. It then
 * undoes move-to-front and run coding into tt, inverts the Burrows–Wheeler transform and expands
 * four-byte runs through writeByte. All bit reads go through readBits, whose buffer and position
 * fields are shared, so these steps must run in stream order; placeObject uses none of the decoder
 * fields.
 */
public final class Bzip2Decoder {

	public static final int signatureR = 82;
   public static final int signatureU = 117;
   int bufferSize = 4096;
	/**
	 * Input array for the current decompress call; it is set at the start and set back to null in
	 * the finally block.
	 */
	byte[] inputBuffer;
	int inputPosition;
	/**
	 * Number of not-yet-consumed bits held in the low end of bitBuffer.
	 */
	int bitOffset;
	/**
	 * Bit accumulator: each new input byte is shifted in at the bottom, and readBits takes bits
	 * from just above the bitOffset position.
	 */
	int bitBuffer;
	/**
	 * Last byte written by the final run-length stage; it is compared with each new byte to count
	 * equal neighbours.
	 */
	byte currentByte;
	/**
	 * One past the last readable input index (offset + inLength); readBits throws when it would
	 * read at or beyond it.
	 */
	int streamSize;
	int blockSizeLimit;
	/**
	 * Per-byte-value count of the current block, filled while decoding symbols and turned into
	 * start positions in cumulativeFreq.
	 */
	int[] byteCounts;
	/**
	 * Prefix sums of byteCounts with 257 entries, so entry v is the first sorted position of byte
	 * value v.
	 */
	int[] cumulativeFreq;
	/**
	 * Count of equal consecutive bytes just written; when it reaches 4, the next block byte is
	 * read as a repeat count.
	 */
	int runLength;
	/**
	 * Number of symbols decoded with one selector before nextSymbol moves to the next selector.
	 */
	int groupSize;
	/**
	 * Header digit 1 to 9; a block holds at most blockCount * 100000 bytes, which also sizes tt.
	 */
	int blockCount;
	/**
	 * Number of Huffman tables in the current block, checked to be 2 to 6.
	 */
	int groupCount;
	int maxCodeLength;
	/**
	 * Used-byte bitmap from the block header; inUse16 marks which 16-byte ranges carry a second
	 * bitmap.
	 */
	boolean[] inUse;
	boolean[] inUse16;
	/**
	 * Maps a compact symbol index to the byte value it stands for, listing used bytes in ascending
	 * order.
	 */
	byte[] seqToUnseq;
	int unseqCount;
	/**
	 * Table number for each group of symbols, after move-to-front decoding of selectorFlags.
	 */
	byte[] selectors;
	/**
	 * Raw unary-coded selector positions as read from the stream, before move-to-front decoding.
	 */
	byte[] selectorFlags;
	int selectorCount;
	/**
	 * Per-table code lengths; the next three arrays hold, per table and indexed by code length,
	 * the largest code, the index offset and the symbol order that nextSymbol uses.
	 */
	byte[][] codeLengths;
	int[][] limitTable;
	int[][] baseTable;
	int[][] huffmanPerm;
	/**
	 * Shortest code length of each table, where nextSymbol starts reading.
	 */
	int[] minLengths;
	/**
	 * Number of bytes written to blockBuffer so far; it keeps growing across blocks and is the
	 * value decompress returns.
	 */
	int outputPosition;
	byte[] blockBuffer;
	int mtfPosition;
	int[] groupStartIndex;
	int blockIndex;
	/**
	 * Row index of the original data in the sorted block, where the inverse transform walk starts.
	 */
	int origPointer;
	/**
	 * Capacity limit for writes into blockBuffer; writeByte throws once outputPosition reaches it.
	 */
	int outputCount;
	/**
	 * Move-to-front list of compact symbol indices; only the first 256 entries are used, and they
	 * are reset to identity for each block.
	 */
	byte mtfBuffer[] = new byte[4096];
	/**
	 * Equal to the length of selectors and selectorFlags, so the selectorCount check in
	 * decodeBlock keeps writes inside those arrays.
	 */
	int maxSelectors = 18002;
	/**
	 * Index into selectors of the group being decoded; it starts at -1 so the first nextSymbol
	 * call moves to entry 0.
	 */
	int tableIndex;
	/**
	 * Stored CRC of the most recently started block.
	 */
	int crcValue;

	/**
	 * Places object id at tile (x, y) on level. It reads the definition, sizes the footprint and
	 * averages corner heights, then builds a scene key and a flag word. By type it adds
	 * renderables to sceneBuilder, updates collisionMap when it is not null, and writes shadow
	 * values into MouseRecorder.tileSettings and occlusion bits into OcclusionMap.clearDirtyFlags.
	 */
	static final void placeObject(int level, int x, int y, int id, int rotation, int type, SceneBuilder sceneBuilder, CollisionMap collisionMap, short dummy) {
		// With client.cameraFlag set and bit 2 clear at plane 0, bit 16 skips the object. Bit 8
		// forces plane 0, and bit 2 at plane 1 lowers a level above 0 by one. The object is then
		// kept only if that plane equals the value computed from client.cameraPlane.
		if (client.cameraFlag && (Collision.flags[0][x][y] & 2) == 0) {
			if (dummy == 2000)
				throw new IllegalStateException();
			if ((Collision.flags[level][x][y] & 16) != 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				return;
			}
			int plane;
			if ((Collision.flags[level][x][y] & 8) != 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				plane = 0;
			} else if (level > 0) {
				if (dummy == 2000)
					return;  
				if ((Collision.flags[1][x][y] & 2) != 0) {
					if (dummy == 2000)
						return;  
					plane = level - 1;
				} else
					plane = level;
			} else
				plane = level;
			if (client.cameraPlane * -2132438059 != plane) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				return;
			}
		}
		if (level < Collision.minLevel * 1876931163) {
			if (dummy == 2000)
				throw new IllegalStateException(); 
			Collision.minLevel = level * 1873948115;
		}
		ObjectDefinition object = TileDefinition.getDefinition(id, -749946159);
		int width;
		int length;
		// Rotations 1 and 3 swap the axes, so width is taken from sizeY and length from sizeX;
		// rotations 0 and 2 keep them.
		if (rotation != 1) {
			if (dummy == 2000)
				throw new IllegalStateException(); 
			if (rotation != 3) {
				width = object.sizeX * 858271983;
				length = object.sizeY * -583844493;
			} else {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				width = object.sizeY * -583844493;
				length = object.sizeX * 858271983;
			}
		} else {
			width = object.sizeY * -583844493;
			length = object.sizeX * 858271983;
		}
		int lowX;
		int highX;
		// Height sample columns sit near the footprint middle, since 1 + width >> 1 groups as (1 +
		// width) >> 1. For x = 10, width 3 this gives 11 and 12; for width 2, both are 11. A
		// footprint that runs past 104 falls back to x and x + 1.
		if (x + width <= 104) {
			if (dummy == 2000)
				throw new IllegalStateException(); 
			lowX = (width >> 1) + x;
			highX = x + (1 + width >> 1);
		} else {
			lowX = x;
			highX = x + 1;
		}
		int lowY;
		int highY;
		if (y + length <= 104) {
			lowY = y + (length >> 1);
			highY = (1 + length >> 1) + y;
		} else {
			lowY = y;
			highY = y + 1;
		}
		int[][] heights = Collision.tileHeights[level];
		// Average of the four sampled corner heights; for 100, 104, 108 and 112 the sum 424
		// shifted right by 2 gives 106.
		int _delta = heights[lowX][lowY] + heights[highX][lowY] + heights[lowX][highY] + heights[highX][highY];
		_delta >>= 2;
		// Footprint centre in fine units, where x << 7 is x * 128 and width << 6 is half a
		// footprint; x = 10, width 2 gives 1280 + 128 = 1408.
		int _x = (x << 7) + (width << 6);
		int _z = (y << 7) + (length << 6);
		// scene key: object id, tile position and a marker bit
		int _uid = (id << 14) + (x + (y << 7)) + 1073741824;
		if (object.ambient * 1303269409 == 0)
			_uid += 0x80000000;
		// Rotation sits in bits 6 and up above the type, and 256 is added when the interaction
		// value is 1; rotation 2, type 10 gives 128 + 10 = 138.
		int _flags = (rotation << 6) + type;
		if (object.interactionType * -1337597251 == 1)
			_flags += 256;
		// Ambient sound is registered before any type branch, so it is added even when a type 22
		// object is later skipped.
		if (object.hasSoundImpostor((byte) -12)) {
			if (dummy == 2000)
				return;  
			PathWalker.addAmbientSound(level, x, y, object, rotation, (byte) 75);
		}
		// Type 22 goes into a single slot through addSingle. With cameraFlag set, it is dropped
		// when the ambient value is 0, the solid value is not 1 and obstructs is false.
		if (type == 22) {
			if (dummy == 2000)
				throw new IllegalStateException(); 
			if (client.cameraFlag) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.ambient * 1303269409 == 0) {
					if (dummy == 2000)
						return;  
					if (object.solid * -259786061 != 1) {
						if (dummy == 2000)
							throw new IllegalStateException(); 
						if (!object.obstructs)
							return;
					}
				}
			}
			ForwardingWidget renderable;
			// Same choice in every branch: a static model from getRenderableChecked only when the
			// animation value is -1 and impostorIds is null; otherwise a SequencedObject that
			// keeps id, type, rotation and location.
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.impostorIds == null){
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(22, rotation, heights, _x, _delta, _z, 978075645);
				} else
					renderable = new SequencedObject(id, 22, rotation, level, x, y, object.animationId * 642574403, true, null);
			} else
				renderable = new SequencedObject(id, 22, rotation, level, x, y, object.animationId * 642574403, true, null);
			// Only a solid value of exactly 1 blocks the tile here, while the other types test for
			// any non-zero solid value.
			sceneBuilder.addSingle(level, x, y, _delta, renderable, _uid, _flags);
			if (object.solid * -259786061 == 1) {
				if (dummy == 2000)
					return;  
				if (collisionMap != null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					collisionMap.blockTile(x, y, 1713295618);
				}
			}
			return;
		}
		if (type != 10)
			if (dummy == 2000)
				throw new IllegalStateException(); 
		// Types 10 and 11 occupy the full width by length footprint; type 11 passes angle 256 and
		// type 10 passes 0.
		if (type == 10 || type == 11)  {
			ForwardingWidget renderable;
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					return;  
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(10, rotation, heights, _x, _delta, _z, -1156454411);
				} else
					renderable = new SequencedObject(id, 10, rotation, level, x, y, object.animationId * 642574403, true, null);
			} else
				renderable = new SequencedObject(id, 10, rotation, level, x, y, object.animationId * 642574403, true, null);
			// A null renderable skips the scene entry and the shadow, but collision flags below
			// are still applied.
			if (renderable != null) {
				int spanX = width;
				int spanY = length;
				ForwardingWidget renderable2 = renderable;
				int angle;
				if (type == 11) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					angle = 256;
				} else
					angle = 0;
				if (sceneBuilder.addLocationSized(level, x, y, _delta, spanX, spanY, renderable2, angle, _uid,
						_flags)) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					// Shadow strength is 15, or for a Model2 its height / 4 capped at 30; height
					// 100 gives 25 and height 200 gives 30. It only overwrites tiles whose current
					// value is lower.
					if (object.castsShadow) {
						if (dummy == 2000)
							throw new IllegalStateException(); 
						int shadow = 15;
						if (renderable instanceof Model2) {
							if (dummy == 2000)
								throw new IllegalStateException(); 
							shadow = ((Model2) renderable).getHeight() / 4;
							if (shadow > 30) {
								if (dummy == 2000)
									throw new IllegalStateException(); 
								shadow = 30;
							}
						}
						// Both loops use <=, so shading covers (width + 1) by (length + 1) tiles,
						// one row and one column beyond the footprint.
						for (int dx = 0; dx <= width; dx++) {
							if (dummy == 2000)
								throw new IllegalStateException(); 
							for (int dy = 0; dy <= length; dy++) {
								if (dummy == 2000)
									throw new IllegalStateException(); 
								if (shadow > MouseRecorder.tileSettings[level][dx + x][y + dy]) {
									if (dummy == 2000)
										throw new IllegalStateException(); 
									MouseRecorder.tileSettings[level][dx + x][y + dy] = (byte) shadow;
								}
							}
						}
					}
				}
			}
			// Collision covers the whole footprint; collisionMap may be null, and then nothing is
			// marked.
			if (object.solid * -259786061 != 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (collisionMap != null)
					collisionMap.addFlagsArea(x, y, width, length, object.clipped, -1542577876);
			}
			return;
		}
			// Types 12 and up are added as a one-by-one scene entry, while collision still uses
			// the full width and length.
			if (type >= 12) {
			if (dummy == 2000)
				return;  
			ForwardingWidget renderable;
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					return;  
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(type, rotation, heights, _x, _delta, _z, 620246716);
				} else
					renderable = new SequencedObject(id, type, rotation, level, x, y, object.animationId * 642574403, true, null);
			} else
				renderable = new SequencedObject(id, type, rotation, level, x, y, object.animationId * 642574403, true, null);
			sceneBuilder.addLocationSized(level, x, y, _delta, 1, 1, renderable, 0, _uid, _flags);
			if (type >= 12) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				// Of these, types 12 and 14 to 17 set occlusion bits 2340 on the tile, and only
				// above level 0.
				if (type <= 17 && type != 13) {
					if (dummy == 2000)
						return;  
					if (level > 0) {
						if (dummy == 2000)
							throw new IllegalStateException(); 
						OcclusionMap.clearDirtyFlags[level][x][y] |= 2340;
					}
				}
			}
			if (object.solid * -259786061 != 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (collisionMap != null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					collisionMap.addFlagsArea(x, y, width, length, object.clipped, 604882003);
				}
			}
		} else if (type == 0) {
			if (dummy == 2000)
				throw new IllegalStateException(); 
			ForwardingWidget renderable;
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(0, rotation, heights, _x, _delta, _z, 1588441605);
				} else
					renderable = new SequencedObject(id, 0, rotation, level, x, y, object.animationId * 642574403, true, null);
			} else
				renderable = new SequencedObject(id, 0, rotation, level, x, y, object.animationId * 642574403, true, null);
			sceneBuilder.addWallLocation(level, x, y, _delta, renderable, null, Collision.offsetsX[rotation], 0, _uid,
					_flags);
			// Rotations 0 and 2 darken tiles at column x or x + 1 and use bits 585; rotations 1
			// and 3 darken row y + 1 or y and use bits 1170.
			if (rotation == 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.castsShadow) {
					MouseRecorder.tileSettings[level][x][y] = 50;
					MouseRecorder.tileSettings[level][x][y + 1] = 50;
				}
				if (object.hidden)
					OcclusionMap.clearDirtyFlags[level][x][y] |= 585;
			} else if (rotation == 1) {
				if (object.castsShadow) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][x][y + 1] = 50;
					MouseRecorder.tileSettings[level][x + 1][y + 1] = 50;
				}
				if (object.hidden)
					OcclusionMap.clearDirtyFlags[level][x][1 + y] |= 1170;
			} else if (rotation == 2) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.castsShadow) {
					MouseRecorder.tileSettings[level][1 + x][y] = 50;
					MouseRecorder.tileSettings[level][x + 1][1 + y] = 50;
				}
				if (object.hidden) {
					if (dummy == 2000)
						return;  
					OcclusionMap.clearDirtyFlags[level][x + 1][y] |= 585;
				}
			} else if (rotation == 3) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.castsShadow) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][x][y] = 50;
					MouseRecorder.tileSettings[level][1 + x][y] = 50;
				}
				if (object.hidden)
					OcclusionMap.clearDirtyFlags[level][x][y] |= 1170;
			}
			if (object.solid * -259786061 != 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (collisionMap != null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					collisionMap.addWallFlags(x, y, type, rotation, object.clipped, 31960853);
				}
			}
			// A shading value other than 16 is passed to setLocationFlags; types 2 and 9 do the
			// same.
			if (object.shading * 2104604633 != 16) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				sceneBuilder.setLocationFlags(level, x, y, object.shading * 2104604633);
			}
		} else if (type == 1) {
			if (dummy == 2000)
				return;  
			ForwardingWidget renderable;
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					return;  
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(1, rotation, heights, _x, _delta, _z, 1206583265);
				} else
					renderable = new SequencedObject(id, 1, rotation, level, x, y, object.animationId * 642574403, true, null);
			} else
				renderable = new SequencedObject(id, 1, rotation, level, x, y, object.animationId * 642574403, true, null);
			sceneBuilder.addWallLocation(level, x, y, _delta, renderable, null, Collision.offsetsY[rotation], 0, _uid,
					_flags);
			if (object.castsShadow) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (rotation == 0) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][x][1 + y] = 50;
				} else if (rotation == 1) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][1 + x][1 + y] = 50;
				} else if (rotation == 2) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][1 + x][y] = 50;
				} else if (rotation == 3) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][x][y] = 50;
				}
			}
			if (object.solid * -259786061 != 0)
				if (collisionMap != null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					collisionMap.addWallFlags(x, y, type, rotation, object.clipped, -558613086);
				}
		} else if (type == 2) {
			if (dummy == 2000)
				throw new IllegalStateException(); 
			// Next rotation wraps with & 3; rotation 3 gives 0.
			int nextRotation = rotation + 1 & 3;
			ForwardingWidget renderable;
			ForwardingWidget cornerRenderable;
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.impostorIds == null) {
					renderable = object.getRenderableChecked(2, rotation + 4, heights, _x, _delta, _z, 1437706079);
					cornerRenderable = object.getRenderableChecked(2, nextRotation, heights, _x, _delta, _z, 834623325);
				} else {
					renderable = new SequencedObject(id, 2, 4 + rotation, level, x, y, object.animationId * 642574403,
							true, null);
					cornerRenderable = new SequencedObject(id, 2, nextRotation, level, x, y, object.animationId * 642574403,
							true, null);
				}
			} else {
				renderable = new SequencedObject(id, 2, 4 + rotation, level, x, y, object.animationId * 642574403,
						true, null);
				cornerRenderable = new SequencedObject(id, 2, nextRotation, level, x, y, object.animationId * 642574403,
						true, null);
			}
			sceneBuilder.addWallLocation(level, x, y, _delta, renderable, cornerRenderable,
					Collision.offsetsX[rotation], Collision.offsetsX[nextRotation], _uid, _flags);
			// Each rotation marks two edges of the corner with 585 and 1170 bits on the matching
			// tiles.
			if (object.hidden) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (rotation == 0) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					OcclusionMap.clearDirtyFlags[level][x][y] |= 585;
					OcclusionMap.clearDirtyFlags[level][x][y + 1] |= 1170;
				} else if (rotation == 1) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					OcclusionMap.clearDirtyFlags[level][x][y + 1] |= 1170;
					OcclusionMap.clearDirtyFlags[level][1 + x][y] |= 585;
				} else if (rotation == 2) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					OcclusionMap.clearDirtyFlags[level][1 + x][y] |= 585;
					OcclusionMap.clearDirtyFlags[level][x][y] |= 1170;
				} else if (rotation == 3) {
					OcclusionMap.clearDirtyFlags[level][x][y] |= 1170;
					OcclusionMap.clearDirtyFlags[level][x][y] |= 585;
				}
			}
			if (object.solid * -259786061 != 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (collisionMap != null) {
					if (dummy == 2000)
						return;  
					collisionMap.addWallFlags(x, y, type, rotation, object.clipped, -1860577687);
				}
			}
			if (object.shading * 2104604633 != 16) {
				if (dummy == 2000)
					return;  
				sceneBuilder.setLocationFlags(level, x, y, object.shading * 2104604633);
			}
		} else if (type == 3) {
			if (dummy == 2000)
				throw new IllegalStateException(); 
			ForwardingWidget renderable;
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(3, rotation, heights, _x, _delta, _z, -1689632587);
				} else
					renderable = new SequencedObject(id, 3, rotation, level, x, y, object.animationId * 642574403, true, null);
			} else
				renderable = new SequencedObject(id, 3, rotation, level, x, y, object.animationId * 642574403, true, null);
			sceneBuilder.addWallLocation(level, x, y, _delta, renderable, null, Collision.offsetsY[rotation], 0, _uid,
					_flags);
			if (object.castsShadow) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (rotation == 0) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][x][y + 1] = 50;
				} else if (rotation == 1) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][1 + x][1 + y] = 50;
				} else if (rotation == 2) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][1 + x][y] = 50;
				} else if (rotation == 3) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					MouseRecorder.tileSettings[level][x][y] = 50;
				}
			}
			if (object.solid * -259786061 != 0) {
				if (dummy == 2000)
					return;  
				if (collisionMap != null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					collisionMap.addWallFlags(x, y, type, rotation, object.clipped, -1033274074);
				}
			}
		} else if (type == 9) {
			ForwardingWidget renderable;
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(type, rotation, heights, _x, _delta, _z, 955753941);
				} else
					renderable = new SequencedObject(id, type, rotation, level, x, y, object.animationId * 642574403, true, null);
			} else
				renderable = new SequencedObject(id, type, rotation, level, x, y, object.animationId * 642574403, true, null);
			sceneBuilder.addLocationSized(level, x, y, _delta, 1, 1, renderable, 0, _uid, _flags);
			if (object.solid * -259786061 != 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (collisionMap != null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					collisionMap.addFlagsArea(x, y, width, length, object.clipped, 139864310);
				}
			}
			if (object.shading * 2104604633 != 16) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				sceneBuilder.setLocationFlags(level, x, y, object.shading * 2104604633);
			}
		} else if (type == 4) {
			if (dummy == 2000)
				throw new IllegalStateException(); 
			ForwardingWidget renderable;
			if (object.animationId * 642574403 == -1 && object.impostorIds == null)
				renderable = object.getRenderableChecked(4, rotation, heights, _x, _delta, _z, 1028185845);
			else
				renderable = new SequencedObject(id, 4, rotation, level, x, y, object.animationId * 642574403, true, null);
			sceneBuilder.addLocationComplex(level, x, y, _delta, renderable, null, Collision.offsetsX[rotation],
					0, 0, 0, _uid, _flags);
		} else if (type == 5) {
			int offset = 16;
			int wallData = sceneBuilder.getWallTag(level, x, y);
			ForwardingWidget renderable;
			if (wallData != 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				// The wall tag is a scene key, so >> 14 & 32767 recovers its id; the key
				// 1073824003 shifts to 65541, and masking drops the marker to give 5.
				offset = TileDefinition.getDefinition(wallData >> 14 & 32767, -749946159).shading * 2104604633;
			}
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					return;  
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(4, rotation, heights, _x, _delta, _z, -978585868);
				} else
					renderable = new SequencedObject(id, 4, rotation, level, x, y, object.animationId * 642574403, true, null);
			} else
				renderable = new SequencedObject(id, 4, rotation, level, x, y, object.animationId * 642574403, true, null);
			sceneBuilder.addLocationComplex(level, x, y, _delta, renderable, null, Collision.offsetsX[rotation],
					0, offset * Collision.scaleX[rotation], offset * Collision.scaleY[rotation], _uid, _flags);
		} else if (type == 6) {
			if (dummy == 2000)
				throw new IllegalStateException(); 
			int offset = 8;
			int wallData = sceneBuilder.getWallTag(level, x, y);
			ForwardingWidget renderable;
			if (wallData != 0) {
				if (dummy == 2000)
					return;  
				offset = TileDefinition.getDefinition(wallData >> 14 & 32767, -749946159).shading * 2104604633 / 2;
			}
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(4, rotation + 4, heights, _x, _delta, _z, -31657448);
				} else
					renderable = new SequencedObject(id, 4, rotation + 4, level, x, y, object.animationId * 642574403, true, null);
			} else
				renderable = new SequencedObject(id, 4, rotation + 4, level, x, y, object.animationId * 642574403,
						true, null);
			sceneBuilder.addLocationComplex(level, x, y, _delta, renderable, null, 256, rotation,
					Collision.wallOffsetX[rotation] * offset, Collision.wallOffsetY[rotation] * offset, _uid, _flags);
		} else if (type == 7) {
			// (2 + rotation) & 3 picks the opposite rotation; rotation 3 gives 1.
			int rotation2 = 2 + rotation & 3;
			ForwardingWidget renderable;
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(4, rotation2 + 4, heights, _x, _delta, _z, 1245643960);
					sceneBuilder.addLocationComplex(level, x, y, _delta, renderable, null, 256, rotation2, 0, 0, _uid,
							_flags);
					// The static-model case is added here and returns, so the SequencedObject
					// lines below only run when there is an animation or impostors.
					return;
				}
			}
			renderable = new SequencedObject(id, 4, 4 + rotation2, level, x, y, object.animationId * 642574403, true, null);
			sceneBuilder.addLocationComplex(level, x, y, _delta, renderable, null, 256, rotation2, 0, 0, _uid, _flags);
		} else if (type == 8) {
			if (dummy == 2000)
				return;  
			int offset = 8;
			int wallData = sceneBuilder.getWallTag(level, x, y);
			ForwardingWidget renderable;
			if (wallData != 0) {
				if (dummy == 2000)
					throw new IllegalStateException(); 
				offset = TileDefinition.getDefinition(wallData >> 14 & 32767, -749946159).shading * 2104604633 / 2;
			}
			// Opposite rotation, wrapped with & 3; rotation 1 gives 3.
			int oppositeRotation = rotation + 2 & 3;
			ForwardingWidget oppositeRenderable;
			if (object.animationId * 642574403 == -1) {
				if (dummy == 2000)
					return;  
				if (object.impostorIds == null) {
					if (dummy == 2000)
						throw new IllegalStateException(); 
					renderable = object.getRenderableChecked(4, rotation + 4, heights, _x, _delta, _z, -410600200);
					oppositeRenderable = object.getRenderableChecked(4, 4 + oppositeRotation, heights, _x, _delta, _z, 408332230);
				} else {
					renderable = new SequencedObject(id, 4, rotation + 4, level, x, y, object.animationId * 642574403,
							true, null);
					oppositeRenderable = new SequencedObject(id, 4, 4 + oppositeRotation, level, x, y, object.animationId * 642574403,
							true, null);
				}
			} else {
				renderable = new SequencedObject(id, 4, rotation + 4, level, x, y, object.animationId * 642574403,
						true, null);
				oppositeRenderable = new SequencedObject(id, 4, 4 + oppositeRotation, level, x, y, object.animationId * 642574403,
						true, null);
			}
			sceneBuilder.addLocationComplex(level, x, y, _delta, renderable, oppositeRenderable, 256, rotation,
					Collision.wallOffsetX[rotation] * offset, Collision.wallOffsetY[rotation] * offset, _uid, _flags);
		}
	}

	/**
	 * Tables are sized for at most 6 Huffman tables of 258 symbols (up to 256 used bytes plus 2)
	 * and 18002 selectors.
	 */
	Bzip2Decoder() {
		maxCodeLength = 16;
		blockSizeLimit = 258;
		groupCount = 6;
		groupSize = 50;
		bitBuffer = 0;
		bitOffset = 0;
		byteCounts = new int[256];
		cumulativeFreq = new int[257];
		inUse = new boolean[256];
		inUse16 = new boolean[16];
		seqToUnseq = new byte[256];
		groupStartIndex = new int[16];
		selectors = new byte[18002];
		selectorFlags = new byte[18002];
		codeLengths = new byte[6][258];
		limitTable = new int[6][258];
		baseTable = new int[6][258];
		huffmanPerm = new int[6][258];
		minLengths = new int[6];
	}

	/**
	 * Holds block byte values in the low 8 bits and, after sorting, the next walk index in the
	 * upper bits; it is kept between calls and only replaced when too small.
	 */
	int[] tt;
	/**
	 * Symbols left before nextSymbol moves to the next selector.
	 */
	int groupLeft;
	/**
	 * Single shared decoder; decompress locks it, so calls from different threads run one at a
	 * time.
	 */
	static final Bzip2Decoder state = new Bzip2Decoder();

	/**
	 * Decodes a complete bzip2 stream ("BZh" header, blocks, end marker) from in[offset..] into
	 * out and returns the number of bytes written. Block and stream CRCs are not checked.
	 */
	static int decompress(byte[] out, int outLength, byte[] in, int inLength, int offset) {
		// Input, output and bit state are reset on each call because the same instance serves
		// every call.
		synchronized (state) {
			state.inputBuffer = in;
			state.inputPosition = offset;
			state.streamSize = offset + inLength;
			state.blockBuffer = out;
			state.outputPosition = 0;
			state.outputCount = outLength;
			state.bitBuffer = 0;
			state.bitOffset = 0;
			// The finally block drops both array references even when decoding throws.
			try {
				state.decodeStream();
				return state.outputPosition;
			} finally {
				state.inputBuffer = null;
				state.blockBuffer = null;
			}
		}
	}

	/**
	 * Reads count bits most significant first, loading whole bytes until enough are buffered.
	 * Loaded 0xB5 with bitOffset 8, readBits(3) leaves bitOffset 5 and returns (0xB5 >> 5) & 7 =
	 * 5. At most 7 leftover plus 24 bits are held, so counts up to 24 fit in the int.
	 */
	int readBits(int count) {
		while (bitOffset < count) {
			if (inputPosition >= streamSize) {
				throw new RuntimeException("");
			}
			bitBuffer = bitBuffer << 8 | inputBuffer[inputPosition++] & 255;
			bitOffset += 8;
		}
		bitOffset -= count;
		// Stale bits above the requested ones are masked off, so bitBuffer never needs clearing.
		return bitBuffer >> bitOffset & (1 << count) - 1;
	}

	/**
	 * Runs a block for each 48-bit block marker and stops at the end marker; the bits after the
	 * end marker are not read.
	 */
	void decodeStream() {
		if (readBits(8) != 'B' || readBits(8) != 'Z' || readBits(8) != 'h') {
			throw new RuntimeException("");
		}
		// The level digit must be '1' to '9'; for example 'h9' allows 900000 bytes per block.
		blockCount = readBits(8) - '0';
		if (blockCount < 1 || blockCount > 9) {
			throw new RuntimeException("");
		}
		// tt is grown only when a larger level arrives, so later calls reuse the array.
		if (tt == null || tt.length < blockCount * 100000) {
			tt = new int[blockCount * 100000];
		}
		while (true) {
			// The 48-bit marker is read as two 24-bit halves and compared half by half.
			int high = readBits(24);
			int low = readBits(24);
			if (high == 0x314159 && low == 0x265359) {
				crcValue = readBits(16) << 16 | readBits(16);
				decodeBlock();
			} else if (high == 0x177245 && low == 0x385090) {
				return;
			} else {
				throw new RuntimeException("");
			}
		}
	}

	/**
	 * Decodes one block and appends its bytes through writeByte. Steps run in stream order: header
	 * fields, symbol map, selectors, code lengths, symbols into tt, the inverse transform, and
	 * finally run expansion.
	 */
	void decodeBlock() {
		// A set randomized bit is rejected, because this decoder has no derandomizing step.
		if (readBits(1) != 0) {
			throw new RuntimeException("");
		}
		// Start row of the original data, checked after symbol decoding against the real block
		// length.
		origPointer = readBits(24);
		// Bit 0x8000 >> i marks range i as used; byte 65 sits in range 4 at bit j = 1.
		int ranges = readBits(16);
		unseqCount = 0;
		for (int i = 0; i < 16; i++) {
			inUse16[i] = (ranges & 0x8000 >> i) != 0;
			int bits = inUse16[i] ? readBits(16) : 0;
			for (int j = 0; j < 16; j++) {
				inUse[i * 16 + j] = (bits & 0x8000 >> j) != 0;
				if (inUse[i * 16 + j]) {
					seqToUnseq[unseqCount++] = (byte) (i * 16 + j);
				}
			}
		}
		// Two extra symbols: 0 and 1 carry run lengths, and unseqCount + 1 ends the block.
		int alphaSize = unseqCount + 2;
		// groupCount and selectorCount are checked before use, so every table index stays below 6
		// and every selector write stays in bounds.
		groupCount = readBits(3);
		selectorCount = readBits(15);
		if (groupCount < 2 || groupCount > 6 || selectorCount < 1 || selectorCount > maxSelectors) {
			throw new RuntimeException("");
		}
		// Each selector is a count of 1 bits before a 0 and must stay below groupCount.
		for (int i = 0; i < selectorCount; i++) {
			int j = 0;
			while (readBits(1) != 0) {
				if (++j >= groupCount) {
					throw new RuntimeException("");
				}
			}
			selectorFlags[i] = (byte) j;
		}
		byte[] order = new byte[groupCount];
		for (int i = 0; i < groupCount; i++) {
			order[i] = (byte) i;
		}
		// Move-to-front decoding: the table at position v moves to the front. For flags 2, 0, 1
		// from [0,1,2], this gives tables 2, 2, 0 and leaves the list as [0,2,1].
		for (int i = 0; i < selectorCount; i++) {
			int v = selectorFlags[i];
			byte table = order[v];
			for (; v > 0; v--) {
				order[v] = order[v - 1];
			}
			order[0] = table;
			selectors[i] = table;
		}
		// Code lengths are delta coded from a 5-bit start: bit 0 ends the symbol, 10 adds one and
		// 11 subtracts one. Start 5 with 10 then 0 gives 6, and any value outside 1 to 20 throws.
		for (int t = 0; t < groupCount; t++) {
			int length = readBits(5);
			int min = 32;
			int max = 0;
			for (int i = 0; i < alphaSize; i++) {
				while (true) {
					if (length < 1 || length > 20) {
						throw new RuntimeException("");
					}
					if (readBits(1) == 0) {
						break;
					}
					// The range check runs before each bit read, so an out-of-range value throws
					// even when the next bit would end the symbol.
					length += readBits(1) == 0 ? 1 : -1;
				}
				codeLengths[t][i] = (byte) length;
				min = Math.min(min, length);
				max = Math.max(max, length);
			}
			buildTables(t, min, max, alphaSize);
		}

		// Highest symbol number, which ends the block; limit is the block capacity from the header
		// level.
		int end = unseqCount + 1;
		int limit = blockCount * 100000;
		for (int i = 0; i < 256; i++) {
			byteCounts[i] = 0;
			mtfBuffer[i] = (byte) i;
		}
		int count = 0;
		// tableIndex -1 and groupLeft 0 make the first nextSymbol call select selectors[0].
		tableIndex = -1;
		groupLeft = 0;
		int symbol = nextSymbol();
		while (symbol != end) {
			// Symbols 0 and 1 are digits of a bijective base-2 run length: symbol 0 adds weight
			// and symbol 1 adds twice the weight. So 0,1 gives 1 + 4 = 5 and 0,0 gives 3.
			if (symbol <= 1) {
				int run = 0;
				// The loop ends holding the first symbol after the run, so the outer loop handles
				// that symbol without reading another.
				for (int weight = 1; symbol <= 1; weight <<= 1) {
					run += (symbol + 1) * weight;
					symbol = nextSymbol();
				}
				// A run always repeats the byte at the front of the move-to-front list.
				int value = seqToUnseq[mtfBuffer[0] & 255] & 255;
				byteCounts[value] += run;
				if (count + run > limit) {
					throw new RuntimeException("");
				}
				while (run-- > 0) {
					tt[count++] = value;
				}
			} else {
				if (count >= limit) {
					throw new RuntimeException("");
				}
				int index = symbol - 1;
				byte front = mtfBuffer[index];
				// Entries 0 to index - 1 shift up one place so the chosen entry can take slot 0.
				System.arraycopy(mtfBuffer, 0, mtfBuffer, 1, index);
				mtfBuffer[0] = front;
				int value = seqToUnseq[front & 255] & 255;
				byteCounts[value]++;
				tt[count++] = value;
				symbol = nextSymbol();
			}
		}
		// A start row outside the decoded length would make the walk read an unfilled slot, so the
		// block is rejected.
		if (origPointer < 0 || origPointer >= count) {
			throw new RuntimeException("");
		}

		// After this loop, cumulativeFreq[v] is the number of bytes in the block smaller than v.
		cumulativeFreq[0] = 0;
		for (int i = 1; i <= 256; i++) {
			cumulativeFreq[i] = cumulativeFreq[i - 1] + byteCounts[i - 1];
		}
		// Each position i is stored above the byte in the next free slot for its byte value. This
		// links sorted order to the original order, and i < 900000 keeps i << 8 within a positive
		// int.
		for (int i = 0; i < count; i++) {
			int value = tt[i] & 255;
			tt[cumulativeFreq[value]++] |= i << 8;
		}
		// The walk starts from the link stored at the start row; each step takes the low byte as
		// output and the upper bits as the next index.
		blockIndex = tt[origPointer] >>> 8;
		runLength = 0;
		for (int k = 0; k < count; k++) {
			blockIndex = tt[blockIndex];
			byte value = (byte) blockIndex;
			blockIndex >>>= 8;
			// After four equal bytes, the next value is a count of extra copies from 0 to 255;
			// bytes A A A A then 3 give seven A's, and counting then restarts.
			if (runLength == 4) {
				for (int n = value & 255; n > 0; n--) {
					writeByte(currentByte);
				}
				runLength = 0;
			} else {
				// runLength 0 covers the first byte of the block and the byte after a count, so
				// neither is compared with a stale currentByte.
				if (runLength == 0 || value != currentByte) {
					currentByte = value;
					runLength = 1;
				} else {
					runLength++;
				}
				writeByte(value);
			}
		}
	}

	/**
	 * Output is bounded by outLength; writing past it throws instead of growing the array.
	 */
	void writeByte(byte value) {
		if (outputPosition >= outputCount) {
			throw new RuntimeException("");
		}
		blockBuffer[outputPosition++] = value;
	}

	/**
	 * Decodes one Huffman symbol with the table of the current selector group.
	 */
	int nextSymbol() {
		// Every 50 symbols the next selector is taken; running past selectorCount throws.
		if (groupLeft == 0) {
			if (++tableIndex >= selectorCount) {
				throw new RuntimeException("");
			}
			groupLeft = groupSize;
		}
		groupLeft--;
		int table = selectors[tableIndex];
		int length = minLengths[table];
		// Reading starts at the table's shortest length and adds one bit while the code is larger
		// than that length's last code; lengths beyond 20 throw.
		int code = readBits(length);
		while (code > limitTable[table][length]) {
			if (++length > 20) {
				throw new RuntimeException("");
			}
			code = code << 1 | readBits(1);
		}
		// Subtracting base for the final length turns the code into an index into the symbols
		// ordered by length.
		return huffmanPerm[table][code - baseTable[table][length]];
	}

	/**
	 * Builds canonical Huffman tables for table t. For lengths A=1, B=2, C=2 the codes are A=0,
	 * B=10 and C=11, giving limit[1]=0, limit[2]=3 and base[2]=1. Code 10 then decodes as perm[2 -
	 * 1] = B.
	 */
	void buildTables(int t, int min, int max, int alphaSize) {
		int[] limit = limitTable[t];
		int[] base = baseTable[t];
		int[] perm = huffmanPerm[t];
		byte[] lengths = codeLengths[t];
		int index = 0;
		// perm lists symbols by increasing code length and, within one length, by symbol number,
		// which is the order in which canonical codes are handed out.
		for (int length = min; length <= max; length++) {
			for (int i = 0; i < alphaSize; i++) {
				if (lengths[i] == length) {
					perm[index++] = i;
				}
			}
		}
		for (int i = 0; i < 23; i++) {
			base[i] = 0;
			limit[i] = 0;
		}
		// Counting each length at slot length + 1 and then summing leaves base[l] as the number of
		// symbols shorter than l.
		for (int i = 0; i < alphaSize; i++) {
			base[lengths[i] + 1]++;
		}
		for (int i = 1; i < 23; i++) {
			base[i] += base[i - 1];
		}
		// code grows by the count of symbols of each length and doubles between lengths, so
		// limit[l] is the largest code of length l.
		int code = 0;
		for (int length = min; length <= max; length++) {
			code += base[length + 1] - base[length];
			limit[length] = code - 1;
			code <<= 1;
		}
		// For longer lengths, base becomes the first code of that length minus the number of
		// shorter symbols; at min, base stays 0 because no symbol is shorter.
		for (int length = min + 1; length <= max; length++) {
			base[length] = (limit[length - 1] + 1 << 1) - base[length];
		}
		// Length entries below min are never read, because nextSymbol starts at this value.
		minLengths[t] = min;
	}

}
