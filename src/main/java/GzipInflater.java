/*
 * Decompresses gzip-framed bytes from a ByteBuffer and updates trees of interface components. The
 * two decompress methods check the two gzip magic bytes, feed the deflate body to one lazily
 * created raw Inflater and reset it after every attempt, so calls must not overlap on one
 * instance. resolveNode climbs a chain of parents chosen by flag bits, processNodes walks
 * components by parent id, recursing and advancing their animation and rotation state, and
 * hasFlagBit tests bit 0.
 */
import java.util.zip.Inflater;

/**
 * Unpacks gzip-framed data from a ByteBuffer with one raw-deflate Inflater. The Inflater is
 * created on first use, reused, and reset after every call, including failed ones.
 */
public class GzipInflater {

	/**
	 * Raw (nowrap) Inflater shared by both decompress methods; it cannot parse the gzip header
	 * itself, so the callers hand it only the bytes after the header.
	 */
	Inflater inflater;
	static Sink sink;

	static final int TRAILER_SIZE = 8;

	static final int BUFFER_SIZE = 32768;

	static final int FLAG_B = 32;

	public static final int FLAG_A = 57;

	public static final int FLAG_C = 118;

	GzipInflater(int level, int bufferLimit, int maxDecompressLength) {
	}

	public GzipInflater() {
		this(-1, 1000000, 1000000);
	}

	/**
	 * Works like decompress, except that idx equal to 186506153 makes it return quietly when no
	 * Inflater exists yet, and makes a bad second magic byte throw IllegalStateException instead
	 * of RuntimeException.
	 */
	public void decompressChecked(ByteBuffer src, byte[] output, int idx) {
		// gzip magic bytes 0x1f 0x8b
		if (src.data[src.position * -893670275] == 31) {
			if (src.data[src.position * -893670275 + 1] == -117) {
				if (this.inflater == null) {
					if (idx == 186506153) {
						return;
					}

					this.inflater = new Inflater(true);
				}

				try {
					// skip the 10-byte gzip header and the 8-byte trailer
					this.inflater.setInput(src.data, src.position * -893670275 + 10,
							src.data.length - (8 + 10 + src.position * -893670275));
					// Fills output up to its length; the count of bytes written is not returned,
					// so callers must know how much of output holds data.
					this.inflater.inflate(output);
				} catch (Exception ex) {
					// Resetting before rethrowing leaves the Inflater usable for the next call
					// after corrupt input; the original exception is not attached.
					this.inflater.reset();
					throw new RuntimeException("");
				}

				// Reset after success too, so each call starts a fresh stream instead of
				// continuing the previous one.
				this.inflater.reset();
			} else {
				if (idx == 186506153) {
					throw new IllegalStateException();
				}

				throw new RuntimeException("");
			}
		} else {
			// Any first byte other than 0x1f fails here with an empty-message RuntimeException.
			throw new RuntimeException("");
		}
	}

	public void decompress(ByteBuffer src, byte[] output) {
		// gzip magic bytes 0x1f 0x8b
		if (src.data[src.position * -893670275] == 31) {
			if (src.data[src.position * -893670275 + 1] == -117) {
				if (this.inflater == null) {
					this.inflater = new Inflater(true);
				}

				try {
					// skip the 10-byte gzip header and the 8-byte trailer
					this.inflater.setInput(src.data, src.position * -893670275 + 10,
							src.data.length - (8 + 10 + src.position * -893670275));
					this.inflater.inflate(output);
				} catch (Exception ex) {
					this.inflater.reset();
					throw new RuntimeException("");
				}

				this.inflater.reset();
			} else {
				throw new RuntimeException("");
			}
		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * Walks up a number of parents given by the flags. If that number is 0 or a parent is missing,
	 * it falls back to parentDef. For example, flags 0x60000 give (0x60000 >> 17) & 7 = 3
	 * steps.
	 */
	static ObjectDefinition5 resolveNode(ObjectDefinition5 component, int guard) {
		ObjectDefinition5 result = null;
		ObjectDefinition5 current = component;
		// bits 17..19 of the flags hold how many parents to walk up
		int depth = RegionLoader2.getOverrideValue(current, -1799152904) >> 17 & 7;
		if (depth != 0) {
			int step = 0;

			// Each pass replaces current with its parent looked up by parentId; after depth passes
			// the last one reached is the result.
			while (true) {
				if (step >= depth) {
					result = current;
					break;
				}

				if (guard == -555243473) {
					throw new IllegalStateException();
				}

				current = ObjectDefinition5.getInstance(current.parentId * -550959583);
				if (current == null) {
					if (guard == -555243473) {
						throw new IllegalStateException();
					}

					// A broken chain counts as no result, which sends control to the parentDef
					// fallback below.
					result = null;
					break;
				}

				++step;
			}
		}

		ObjectDefinition5 resolved = result;
		// Also reached when depth is 0, since result then stays null.
		if (resolved == null) {
			if (guard == -555243473) {
				throw new IllegalStateException();
			}

			resolved = component.parentDef;
		}

		return resolved;
	}

	static final void processNodes(ObjectDefinition5[] components, int parentId, int guard) {
		for (int index = 0; index < components.length; ++index) {
			// Top-level callers must pass a guard above 1903352607; the recursive calls below pass
			// 1959521161 and 2092711005, which meet that rule.
			if (guard <= 1903352607) {
				throw new IllegalStateException();
			}

			ObjectDefinition5 component = components[index];
			if (component == null) {
				if (guard <= 1903352607) {
					throw new IllegalStateException();
				}
			} else if (component.parentId * -550959583 != parentId) {
				if (guard <= 1903352607) {
					throw new IllegalStateException();
				}
			} else {
				// New-format components that isInteractable accepts are skipped entirely,
				// including their animation below.
				if (component.isNewFormat) {
					if (guard <= 1903352607) {
						return;
					}

					if (MenuActionHandler.isInteractable(component, -1216322948)) {
						if (guard <= 1903352607) {
							throw new IllegalStateException();
						}
						continue;
					}
				}

				if (component.type * 372838131 == 0) {
					if (guard <= 1903352607) {
						return;
					}

					// An old-format interactable component is skipped unless it is the hovered
					// one, so its children are not visited.
					if (!component.isNewFormat) {
						if (guard <= 1903352607) {
							throw new IllegalStateException();
						}

						if (MenuActionHandler.isInteractable(component, -254516304)) {
							if (guard <= 1903352607) {
								throw new IllegalStateException();
							}

							if (component != SequencePlayer.hoveredComponent) {
								if (guard <= 1903352607) {
									throw new IllegalStateException();
								}
								continue;
							}
						}
					}

					// Recurses into both the flat list and the component's childDefs array, since
					// either may hold its descendants.
					processNodes(components, component.componentId * 976778509, 1959521161);
					if (component.childDefs != null) {
						if (guard <= 1903352607) {
							throw new IllegalStateException();
						}

						processNodes(component.childDefs, component.componentId * 976778509, 2092711005);
					}

					// The cache is keyed by componentId; a hit opens the widget identified by the
					// cached entry's counter.
					ClientUtils clientUtils = (ClientUtils) client.objectCache.get(component.componentId * 976778509);
					if (clientUtils != null) {
						if (guard <= 1903352607) {
							throw new IllegalStateException();
						}
						ScriptInterpreter.openWidget(clientUtils.counter * 564803477, -2080569402);
					}
				}

				if (component.type * 372838131 == 6) {
					if (guard <= 1903352607) {
						throw new IllegalStateException();
					}

					animation: {
						// With both ids -1 there is nothing to animate; with only textureRange -1
						// an inactive component still gets definitionId -1 and skips the frame
						// loop.
						if (component.textureRange * 2113691229 == -1) {
							if (guard <= 1903352607) {
								return;
							}

							if (component.textureIdAlt * 1282504735 == -1) {
								break animation;
							}

							if (guard <= 1903352607) {
								throw new IllegalStateException();
							}
						}

						boolean active = ComponentState.isActive(component, 1575180701);
						int definitionId;
						if (active) {
							if (guard <= 1903352607) {
								throw new IllegalStateException();
							}

							definitionId = component.textureIdAlt * 1282504735;
						} else {
							definitionId = component.textureRange * 2113691229;
						}

						if (definitionId != -1) {
							if (guard <= 1903352607) {
								throw new IllegalStateException();
							}

							ObjectDefinition3 definition = Widget.getDefinition(definitionId, -2138014661);
							// Adds this tick's elapsed amount to the component's accumulated time
							// before frames are consumed.
							component.offsetV += client.cameraZoom2 * 460761233;

							// advance frames while the elapsed time exceeds the current frame's length
							while (component.offsetV * -1576157287 > definition.modelIds[component.offsetW * -44628451]) {
								if (guard <= 1903352607) {
									return;
								}

								// Spends the current frame's length from the accumulated time,
								// then moves offsetW to the next frame.
								component.offsetV -= definition.modelIds[component.offsetW * -44628451] * -827120471;
								component.offsetW += 1299049525;
								// Past the last frame, offsetW is pulled back by an amount taken
								// from interactType; a decoded index below 0 or still at least
								// packedModelRefs.length restarts at frame 0.
								if (component.offsetW * -44628451 >= definition.packedModelRefs.length) {
									if (guard <= 1903352607) {
										throw new IllegalStateException();
									}

									component.offsetW -= definition.interactType * 827812089;
									if (component.offsetW * -44628451 >= 0) {
										if (component.offsetW * -44628451 >= definition.packedModelRefs.length) {
											if (guard <= 1903352607) {
												throw new IllegalStateException();
											}
											component.offsetW = 0;
										}
									} else {
										component.offsetW = 0;
									}
								}

								// Invalidated once per consumed frame, so a long tick that skips
								// several frames invalidates several times.
								ArgValidator.invalidate(component, (short) -16186);
							}
						}
					}

					if (component.bqValue * 988261437 != 0) {
						if (guard <= 1903352607) {
							return;
						}

						// Rotation is applied only to old-format components.
						if (!component.isNewFormat) {
							if (guard <= 1903352607) {
								throw new IllegalStateException();
							}

							// high and low 16 bits are signed per-tick deltas
							int deltaX = component.bqValue * 988261437 >> 16;
							int deltaY = component.bqValue * 988261437 << 16 >> 16;
							deltaX *= client.cameraZoom2 * 1124855209;
							deltaY *= client.cameraZoom2 * 1124855209;
							// The mask keeps each angle in 0..2047, so rotation wraps instead of
							// growing without bound.
							component.shadowOffset = (deltaX + component.shadowOffset * 1307342173 & 2047) * 856262389;
							component.shadowStrength = (component.shadowStrength * -940567991 + deltaY & 2047) * -83066887;
							ArgValidator.invalidate(component, (short) -13232);
						}
					}
				}
			}
		}
	}

	/**
	 * True exactly when bit 0 is set, e.g. flags 5 gives true and 4 gives false; a set bit with
	 * any guard other than 380985818 throws instead.
	 */
	public static boolean hasFlagBit(int flags, int guard) {
		boolean result = false;
		if ((flags & 1) != 0) {
			if (guard != 380985818) {
				throw new IllegalStateException();
			}

			result = true;
		}

		return result;
	}

	static FileArchive shadows;
}
