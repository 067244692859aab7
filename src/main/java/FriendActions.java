/*
 * Subclass of ForwardingWidget whose four Model2 accessors look a model up through ItemDefs from
 * the scaled baseIndex and rowIndex fields, plus static helpers that act on shared client state.
 * The helpers check and send an add-name request, queue player entities into the scene for a
 * frame, show a three-line message box for a response code and then set game state 10, load and
 * cache an ActorRegistry only when every file it references is present, drain an AWT event queue,
 * and look a name up in client.ignores. Most of them read the same client globals: friendCount,
 * ignoreCount, the ignores and friends arrays, nameCleaning and outBuffer.
 */
import java.awt.event.ActionEvent;

/**
 * Instances hold only baseIndex and rowIndex, and every accessor reads both on each call, so
 * changing either field changes the next Model2 returned.
 */
public final class FriendActions extends ForwardingWidget
{

	@Override
	protected final Model2 findChild(int offset)
	{
		// The offset argument is not used, so findChild returns the same item and model ids as
		// getPrimaryChild; only the trailing byte and int arguments differ.
		return ItemDefs.get(baseIndex * 1361609809, (byte)87).getModel(rowIndex * 1398354247, 687584859);
	}

	@Override
	protected final Model2 getPrimaryChild()
	{
		return ItemDefs.get(baseIndex * 1361609809, (byte)-86).getModel(rowIndex * 1398354247, 1466637457);
	}

	@Override
	protected final Model2 getSecondaryChild()
	{
		// The multiplier applied to baseIndex here differs from the one in findChild and
		// getPrimaryChild, and the tertiary accessor uses a third one, so the same baseIndex can
		// resolve to different ItemDefs ids.
		return ItemDefs.get(baseIndex * -1997045999, (byte)-23).getModel(rowIndex * 1398354247, 419652970);
	}
	@Override
	protected final Model2 getTertiaryChild()
	{
		return ItemDefs.get(baseIndex * -1859507735, (byte)-23).getModel(rowIndex * 1398354247, 708293156);
	}

	public static final int FRIEND_LIMIT = 51;
	public static final int DEFAULT_SLOT_COUNT = 6;
	public static final int REQUEST_TIMEOUT = 5000;
	public static final int MAX_PLAYERS = 143;
	int baseIndex;
	int rowIndex;
	static BlockCacheFile sceneTable;

	static final int MAX_IGNORE_COUNT = 100;
	static final int TILE_BATCH = 16;
	static final int PROBE_RANGE = 90;
	static final int SCROLL_STEP = 45;
	static final int RETRY_COUNT = 5;
	static final int MIN_LEVEL_GAP = 3;

	FriendActions()
	{
	}

	/**
	 * Adds a name to the ignore list (script op 3607, packet 80).
	 */
	static final void addFriendName(String user, boolean flag, int guard) {
		// A null name returns without sending anything. The guard test seen throughout this method
		// throws IllegalStateException, or returns early, whenever guard is at or below
		// -991355777.
		if (user == null) {
			if (guard <= -991355777) {
				throw new IllegalStateException();
			}
			return;
		}

		// At 100 or more entries the request is refused with the full-list message unless the
		// scaled drawEntityOverlays value is 1. In that case only the next check, at 400, applies:
		// 150 entries with the value 1 pass, and 150 with any other value are refused.
		if (client.friendCount * -466500839 >= 100) {
			if (guard <= -991355777) {
				return;
			}

			if (client.drawEntityOverlays * -2069102197 != 1) {
				SequencePlayer.sendChatMessage(0, "", MapRegion.friendListFull, -1144227786);
				return;
			}
		}

		if (client.friendCount * -466500839 >= 400) {
			SequencePlayer.sendChatMessage(0, "", MapRegion.friendListFull, -1144227786);
			return;
		}

		// Names are compared in normalized form, so names that normalize maps to the same string
		// count as equal.
		String cleaned = ByteArrays.normalize(user, client.nameCleaning, 246069359);
		if (cleaned == null) {
			if (guard <= -991355777) {
				throw new IllegalStateException();
			}
			return;
		}

		// The first scan walks client.ignores for friendCount entries and compares the cleaned
		// name with each entry's normalized current name, then with its previous name. A hit shows
		// the already-on-list message built from the raw user text and returns before any packet
		// is written.
		for(int index = 0; index < client.friendCount * -466500839; ++index) {
			if (guard <= -991355777) {
				throw new IllegalStateException();
			}

			ColorText friend = client.ignores[index];
			String friendName = ByteArrays.normalize(friend.name, client.nameCleaning, -2044693842);
			// An entry whose name normalizes to null is skipped, not matched. The comparison is
			// exact equals, so case differences that survive normalize count as different names.
			if (friendName != null) {
				if (guard <= -991355777) {
					throw new IllegalStateException();
				}

				if (friendName.equals(cleaned)) {
					if (guard <= -991355777) {
						throw new IllegalStateException();
					}
					SequencePlayer.sendChatMessage(0, "", user + MapRegion.alreadyOnFriendList, -1715310481);
					return;
				}
			}

			// The previous name is checked even when the current name failed to normalize, so a
			// renamed entry still blocks a re-add under its old name.
			if (friend.previousName != null) {
				if (guard <= -991355777) {
					throw new IllegalStateException();
				}

				String previousName = ByteArrays.normalize(friend.previousName, client.nameCleaning, 1352459515);
				if (previousName != null) {
					if (guard <= -991355777) {
						return;
					}

					if (previousName.equals(cleaned)) {
						if (guard <= -991355777) {
							throw new IllegalStateException();
						}
						SequencePlayer.sendChatMessage(0, "", user + MapRegion.alreadyOnFriendList, -1593131003);
						return;
					}
				}
			}
		}

		// The second scan walks client.friends for ignoreCount entries with the same
		// current-then-previous comparison. A hit shows a message built from ignoreListPrefix, the
		// user text and ignoreListSuffix.
		for(int index = 0; index < client.ignoreCount * -1907608035; ++index) {
			if (guard <= -991355777) {
				return;
			}

			SceneLoader ignored = client.friends[index];
			String ignoredName = ByteArrays.normalize(ignored.name, client.nameCleaning, -1844529825);
			if (ignoredName != null) {
				if (guard <= -991355777) {
					return;
				}

				if (ignoredName.equals(cleaned)) {
					SequencePlayer.sendChatMessage(0, "", MapRegion.ignoreListPrefix + user + MapRegion.ignoreListSuffix, -329631631);
					return;
				}
			}

			if (ignored.previousName != null) {
				if (guard <= -991355777) {
					return;
				}

				String ignoredLabel = ByteArrays.normalize(ignored.previousName, client.nameCleaning, -325049763);
				if (ignoredLabel != null) {
					if (guard <= -991355777) {
						throw new IllegalStateException();
					}

					if (ignoredLabel.equals(cleaned)) {
						if (guard <= -991355777) {
							throw new IllegalStateException();
						}
						SequencePlayer.sendChatMessage(0, "", MapRegion.ignoreListPrefix + user + MapRegion.ignoreListSuffix, -750104774);
						return;
					}
				}
			}
		}

		// The result of normalize on the local player's display name is used without a null check.
		if (ByteArrays.normalize(GameState.localPlayer.displayName, client.nameCleaning, -1255693226).equals(cleaned)) {
			// The self check runs only after both scans, so a name already held in either list
			// reports that list's message instead.
			SequencePlayer.sendChatMessage(0, "", MapRegion.cannotAddSelf, -1775078006);
			return;
		}

		// The packet is opcode 80, one length byte from cstringSize, then the string. The raw
		// user text is sent, not the cleaned form.
		client.outBuffer.writeOpcode(80, -1710317388);
		client.outBuffer.writeByte(ByteBuffer.cstringSize(user), 2021663405);
		client.outBuffer.writeString(user, 1214705948);
	}

	static final void renderSceneLocations(boolean localPlayerOnly, int guard) {
		// The tile is the scaled fine position shifted right by 7, so 128 fine units make one
		// tile: screenX 6464 gives tile 50. Only destinationX is zeroed when both tile coordinates
		// equal the destination.
		if (client.destinationX * -282268073 == GameState.localPlayer.screenX * 807193677 >> 7) {
			// Here guard must equal 1703341899; any other value throws IllegalStateException or
			// returns at each check in this method.
			if (guard != 1703341899) {
				throw new IllegalStateException();
			}

			if (client.destinationY * -711522845 == GameState.localPlayer.screenY * -250654589 >> 7) {
				client.destinationX = 0;
			}
		}

		// With localPlayerOnly the loop runs once, on GameState.localPlayer with a fixed tag, and
		// ignores playerIndices.
		int count = client.playerCount * 1360206375;
		if (localPlayerOnly) {
			if (guard != 1703341899) {
				throw new IllegalStateException();
			}
			count = 1;
		}

		for(int index = 0; index < count; ++index) {
			if (guard != 1703341899) {
				throw new IllegalStateException();
			}

			Entity player;
			int tag;
			if (localPlayerOnly) {
				if (guard != 1703341899) {
					return;
				}
				player = GameState.localPlayer;
				tag = 33538048;
			} else {
				player = client.players[client.playerIndices[index]];
				// The tag is the player's index shifted left by 14: index 3 gives 49152.
				tag = client.playerIndices[index] << 14;
			}

			// Null or not-yet-loaded players are skipped entirely and queue nothing this frame.
			if (player != null && player.isLoaded(-1950686504)) {
				if (guard != 1703341899) {
					throw new IllegalStateException();
				}

				// The flag is reset every frame, so it stays true only when the crowded test below
				// sets it again.
				player.isUnanimated = false;
				// in crowded scenes, idle players other than the local one are drawn without animation
				notCrowded: {
					crowded: {
						if (client.lowMemory) {
							if (guard != 1703341899) {
								throw new IllegalStateException();
							}

							// In low-memory mode more than 50 players counts as crowded; otherwise
							// the threshold is more than 200. For example, 120 players is crowded
							// in low-memory mode but not otherwise.
							if (client.playerCount * 1360206375 > 50) {
								break crowded;
							}

							if (guard != 1703341899) {
								return;
							}
						}

						if (client.playerCount * 1360206375 <= 200) {
							break notCrowded;
						}

						if (guard != 1703341899) {
							throw new IllegalStateException();
						}
					}

					if (!localPlayerOnly) {
						if (guard != 1703341899) {
							throw new IllegalStateException();
						}

						// Only non-local players whose scaled sizeX equals their scaled coordKeyB
						// are marked unanimated.
						if (player.sizeX * 261409137 == player.coordKeyB * 1226930563) {
							player.isUnanimated = true;
						}
					}
				}

				int tileX = player.screenX * 807193677 >> 7;
				int tileY = player.screenY * -250654589 >> 7;
				// Players whose tile falls outside 0 to 103 on either axis are not added to the
				// scene.
				if (tileX >= 0) {
					if (guard != 1703341899) {
						return;
					}

					if (tileX < 104 && tileY >= 0) {
						if (guard != 1703341899) {
							throw new IllegalStateException();
						}

						if (tileY < 104) {
							if (guard != 1703341899) {
								throw new IllegalStateException();
							}

							if (player.attachedModel != null) {
								if (guard != 1703341899) {
									throw new IllegalStateException();
								}

								// An attached model is active while currentCycle lies in the
								// half-open range from attachedModelStart to attachedModelEnd.
								// During that range the player is added with explicit min and max
								// bounds through addEntityWithBounds, is forced animated, and
								// bypasses the tile-centre check below.
								if (client.currentCycle * 1835440783 >= player.attachedModelStart * 1302834513) {
									if (guard != 1703341899) {
										throw new IllegalStateException();
									}

									if (client.currentCycle * 1835440783 < player.attachedModelEnd * 286571815) {
										player.isUnanimated = false;
										player.height = TileDefinition.interpolateHeight(player.screenX * 807193677, player.screenY * -250654589, MarkupUtil.plane * -991355777, -452855635) * 626042891;
										ClientSettings.configHolder.addEntityWithBounds(MarkupUtil.plane * -991355777, player.screenX * 807193677, player.screenY * -250654589, player.height * 28484515, 60, player, player.weightValue * -1787223779, tag, player.minX * 1847567577, player.minY * 972971617, player.maxX * 631418861, player.maxY * 843153853);
										continue;
									}
								}
							}

							// A player whose fine position sits at the centre of a tile (offset 64
							// of 128, e.g. screenX 6464 gives 6464 & 127 = 64) is added only once
							// per animTick2. Any later player centred on the same tile in
							// that cycle is skipped.
							if ((player.screenX * 807193677 & 127) == 64 && (player.screenY * -250654589 & 127) == 64) {
								if (guard != 1703341899) {
									throw new IllegalStateException();
								}

								if (client.animTick2 * -66009925 == client.tileMarkers[tileX][tileY]) {
									if (guard != 1703341899) {
										throw new IllegalStateException();
									}
									continue;
								}

								client.tileMarkers[tileX][tileY] = client.animTick2 * -66009925;
							}

							// Every other player gets its height from the plane and fine position
							// and is added through addEntity, which also takes the running flag.
							player.height = TileDefinition.interpolateHeight(player.screenX * 807193677, player.screenY * -250654589, MarkupUtil.plane * -991355777, -1694466635) * 626042891;
							ClientSettings.configHolder.addEntity(MarkupUtil.plane * -991355777, player.screenX * 807193677, player.screenY * -250654589, player.height * 28484515, 60, player, player.weightValue * -1787223779, tag, player.running);
						}
					}
				}
			}
		}

	}

	/**
	 * Maps a response code to three MapRegion lines and shows them in a MessageBox. Codes without
	 * a branch, such as 0, 1, 2, 15 or 21, use the default lines. When guard is not 1, most
	 * branches throw or return before both the box and the state change. Codes 3, 23, 27 and 31,
	 * and the default branch, never test guard.
	 */
	static void playSoundSet(int code, byte guard) {
		if (code == -3) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.responseMinus3Line1, MapRegion.responseMinus3Line2, MapRegion.responseMinus3Line3, 1509756063);
		} else if (code == -2) {
			if (guard != 1) {
				return;
			}
			MessageBox.show(MapRegion.responseMinus2Line1, MapRegion.responseMinus2Line2, MapRegion.responseMinus2Line3, 422679002);
		} else if (code == -1) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.responseMinus1Line1, MapRegion.responseMinus1Line2, MapRegion.responseMinus1Line3, 1060017403);
		} else if (code == 3) {
			MessageBox.show(MapRegion.response3Line1, MapRegion.response3Line2, MapRegion.response3Line3, 1475753988);
		} else if (code == 4) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response4Line1, MapRegion.response4Line2, MapRegion.response4Line3, 1456567253);
		} else if (code == 5) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response5Line1, MapRegion.response5Line2, MapRegion.response5Line3, 1988979976);
		} else if (code == 6) {
			if (guard != 1) {
				return;
			}
			MessageBox.show(MapRegion.response6Line1, MapRegion.response6Line2, MapRegion.response6Line3, 2032441125);
		} else if (code == 7) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response7Line1, MapRegion.response7Line2, MapRegion.response7Line3, 516146291);
		} else if (code == 8) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response8Line1, MapRegion.response8Line2, MapRegion.response8Line3, 1942810221);
		} else if (code == 9) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response9Line1, MapRegion.response9Line2, MapRegion.response9Line3, 1213322698);
		} else if (code == 10) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response10Line1, MapRegion.response10Line2, MapRegion.response10Line3, 1789354139);
		} else if (code == 11) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response11Line1, MapRegion.response11Line2, MapRegion.response11Line3, 1859292851);
		} else if (code == 12) {
			if (guard != 1) {
				return;
			}
			MessageBox.show(MapRegion.response12Line1, MapRegion.response12Line2, MapRegion.response12Line3, 1028298259);
		} else if (code == 13) {
			if (guard != 1) {
				return;
			}
			MessageBox.show(MapRegion.response13Line1, MapRegion.response13Line2, MapRegion.response13Line3, 1068885541);
		} else if (code == 14) {
			if (guard != 1) {
				return;
			}
			MessageBox.show(MapRegion.response14Line1, MapRegion.response14Line2, MapRegion.response14Line3, 715101460);
		} else if (code == 16) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response16Line1, MapRegion.response16Line2, MapRegion.response16Line3, 1349286911);
		} else if (code == 17) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response17Line1, MapRegion.response17Line2, MapRegion.response17Line3, 2006956599);
		} else if (code == 18) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response18Line1, MapRegion.response18Line2, MapRegion.response18Line3, 576680295);
		} else if (code == 19) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response19Line1, MapRegion.response19Line2, MapRegion.response19Line3, 1850841658);
		} else if (code == 20) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response20Line1, MapRegion.response20Line2, MapRegion.response20Line3, 1856025545);
		} else if (code == 22) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response22Line1, MapRegion.response22Line2, MapRegion.response22Line3, 1166610244);
		} else if (code == 23) {
			MessageBox.show(MapRegion.response23Line1, MapRegion.response23Line2, MapRegion.response23Line3, 1463139908);
		} else if (code == 24) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response24Line1, MapRegion.response24Line2, MapRegion.response24Line3, 897355937);
		} else if (code == 25) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response25Line1, MapRegion.response25Line2, MapRegion.response25Line3, 2009549416);
		} else if (code == 26) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response26Line1, MapRegion.response26Line2, MapRegion.response26Line3, 1919888449);
		} else if (code == 27) {
			MessageBox.show(MapRegion.response27Line1, MapRegion.response27Line2, MapRegion.response27Line3, 1792606437);
		} else if (code == 31) {
			MessageBox.show(MapRegion.response31Line1, MapRegion.response31Line2, MapRegion.response31Line3, 539308575);
		} else if (code == 32) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response32Line1, MapRegion.response32Line2, MapRegion.response32Line3, 873844937);
		} else if (code == 37) {
			if (guard != 1) {
				return;
			}
			MessageBox.show(MapRegion.response37Line1, MapRegion.response37Line2, MapRegion.response37Line3, 1402154146);
		} else if (code == 38) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response38Line1, MapRegion.response38Line2, MapRegion.response38Line3, 1096616583);
		} else if (code == 55) {
			if (guard != 1) {
				throw new IllegalStateException();
			}
			MessageBox.show(MapRegion.response55Line1, MapRegion.response55Line2, MapRegion.response55Line3, 1394746488);
		} else {
			MessageBox.show(MapRegion.responseDefaultLine1, MapRegion.responseDefaultLine2, MapRegion.responseDefaultLine3, 479722097);
		}
        // The state change follows every branch that shows a box; the early-return guard branches
        // skip it.
        client.setGameState(10, 307313777);
	}

	static ActorRegistry loadCachedDefinition(int id, int guard) {
		// A cache hit is returned at once, without re-checking the archive files.
		ActorRegistry cached = (ActorRegistry)ObjectDefinition3.modelCache.get(id);
		if (cached != null) {
			return cached;
		} else {
			FileArchive groupArchive = Raster2.groupArchive;
			FileArchive modelArchive = ObjectDefinition3.modelArchive;
			boolean complete = true;
			// Every file in group id is checked, and the loop does not stop at the first miss. The
			// group counts as incomplete if any file is missing or if the model-archive group it
			// names lacks file 0.
			int[] fileIds = groupArchive.getFileIds(id, (short) -26931);

			int fileIndex;
			for(fileIndex = 0; fileIndex < fileIds.length; ++fileIndex) {
				if (guard <= -466500839) {
					throw new IllegalStateException();
				}

				byte[] data = groupArchive.getFile(id, fileIds[fileIndex], (byte) -49);
				if (data == null) {
					complete = false;
				} else {
					// the first two bytes of each file reference a group in the model archive
					int referencedId = (data[0] & 255) << 8 | data[1] & 255;
					if (modelArchive.getFile(referencedId, 0, (byte) -56) == null) {
						if (guard <= -466500839) {
							throw new IllegalStateException();
						}
						complete = false;
					}
				}
			}

			ActorRegistry loaded;
			// An incomplete group yields null without being cached, so a later call checks the
			// archives again.
			if (!complete) {
				if (guard <= -466500839) {
					throw new IllegalStateException();
				}
				loaded = null;
			} else {
				// Any exception from the constructor is swallowed and treated like a missing file:
				// null is returned and nothing is cached.
				try {
					loaded = new ActorRegistry(groupArchive, modelArchive, id, false);
				} catch (Exception exception) {
					loaded = null;
				}
			}

			if (loaded != null) {
				if (guard <= -466500839) {
					throw new IllegalStateException();
				}
				// Only successful loads are stored, keyed by id, so later calls take the fast
				// path.
				ObjectDefinition3.modelCache.put(loaded, id);
			}

			return loaded;
		}
	}


	public static void pokeEventQueue(AsyncRequestQueue asyncRequestQueue, Object source, int guard) {
		// Without an event queue the method returns without waiting or posting.
		if (asyncRequestQueue.eventQueue == null) {
			if (guard <= 155069039) {
				throw new IllegalStateException();
			}
			return;
		}

		// This polls at most 50 times with a 1 ms sleep between polls while peekEvent still
		// reports a pending event, so it waits roughly 50 ms at most before giving up.
		for (int attempt = 0; attempt < 50; attempt++) {
			if (guard <= 155069039) {
				throw new IllegalStateException();
			}

			if (asyncRequestQueue.eventQueue.peekEvent() == null) {
				break;
			}

			GameTicker.sleepMillis(1L);
		}

		// A null source means wait only. Otherwise an ActionEvent with id 1001 (ACTION_PERFORMED)
		// and command "dummy" is posted after the wait.
		if (source != null) {
			if (guard <= 155069039) {
				throw new IllegalStateException();
			}
			asyncRequestQueue.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
		}
	}

	/**
	 * Checks the ignore list only, matching the current or previous name case-insensitively after
	 * normalizing. A name that normalizes to null never matches, since equalsIgnoreCase(null) is
	 * false.
	 */
	static boolean isNameInList(String name, int guard) {
		if (name == null) {
			if (guard == -2061367299) {
				throw new IllegalStateException();
			}
			return false;
		} else {
            // The parameter is replaced by its normalized form, which is then compared against
            // each normalized entry.
            name = ByteArrays.normalize(name, client.nameCleaning, 1279688624);

			// This walks client.ignores for friendCount entries, the same bounds as the first scan
			// in addFriendName. When guard equals -2061367299, the checks here throw
			// IllegalStateException.
			for(int index = 0; index < client.friendCount * -466500839; ++index) {
				if (guard == -2061367299) {
					throw new IllegalStateException();
				}

				ColorText friend = client.ignores[index];
				if (name.equalsIgnoreCase(ByteArrays.normalize(friend.name, client.nameCleaning, -938443682))) {
					return true;
				}

				// A match on either the current or the previous name returns true. Unlike
				// addFriendName, the comparison ignores case.
				if (name.equalsIgnoreCase(ByteArrays.normalize(friend.previousName, client.nameCleaning, 1388644425))) {
					if (guard == -2061367299) {
						throw new IllegalStateException();
					}
					return true;
				}
			}

			return false;
		}
	}
}
