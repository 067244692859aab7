/*
 * Models a projectile that flies from a launch point to a target along a parabola, and also holds
 * several static client routines: HSL colour packing, menu entries for a player, removal of
 * interface-related menu entries, drawing of the world-select and login screens with their flame
 * effect, and a pending-widget event step. An aim method takes the target position and the current
 * cycle. On its first call it places the projectile on the line to the target and sets the climb
 * from launchAngle. On every call it solves a horizontal velocity and a gravity that land the
 * projectile on the target when its time runs out. advance or advanceStep then integrates motion
 * over the given ticks, derives heading and pitch, and steps the path frame index, which the four
 * child-model getters use to build a pitched model. The initialised flag ties these together:
 * after any advance, later aim calls keep the current position and vertical speed and only
 * re-solve the rest.
 */
import java.awt.Graphics;

/*
 * Integer fields are kept multiplied by fixed odd constants; every read multiplies
 * by the matching inverse. Guard parameters must carry the value their callers
 * always pass; any other value makes the method throw or return early.
 */
public final class Projectile extends ForwardingWidget {

    static IndexedSprite[] spriteArray;

    int plane;

    /**
     * Launch point on the ground plane; the aim methods read originX and originY to place the
     * projectile before its first advance.
     */
    int originX;

    int originY;

    /**
     * Height given to positionZ when the first aim call places the projectile.
     */
    int startHeight;

    int startCycle;

    int targetIndex;

    int endHeight;

    /**
     * Ticks gathered toward the current path frame; the frame loop in advance subtracts each
     * finished frame's length, so afterwards it holds the ticks already spent in frame pathIndex.
     */
    int distanceTravelled;

    /**
     * How far from the origin, along the horizontal line to the target, the projectile appears on
     * its first aim call.
     */
    int startDistance;

    /**
     * Initial climb angle; each unit is 0.02454369 radians, and a positive value gives a negative
     * velocityZ in the aim methods.
     */
    int launchAngle;

    static ClippedRaster graphicsBuffer;

    /**
     * World position, moved by advance; the first aim call sets it and later aim calls keep it.
     */
    double positionX;

    double positionY;

    double positionZ;

    /**
     * Cycle at which the projectile should reach its target; the aim methods divide by endCycle +
     * 1 - elapsed.
     */
    int endCycle;

    double velocityY;

    /**
     * Length of the (velocityX, velocityY) vector per tick; pitch is measured against it, and the
     * first aim call scales it into velocityZ.
     */
    double horizontalSpeed;

    /**
     * Vertical speed per tick; set once from launchAngle, then changed only by gravity in advance.
     */
    double velocityZ;

    /**
     * Vertical acceleration per tick squared, solved by the aim methods so that the arc ends at
     * targetZ.
     */
    double gravity;

    /**
     * Direction of horizontal travel as one of 2048 steps, turned by 1024.
     */
    int heading;

    /**
     * Climb or dive angle in 2048 steps, applied to every model the child getters build.
     */
    int pitch;

    /**
     * Frame sequence, or null when the definition has no transformId; modelIds gives each frame's
     * length in ticks, packedModelRefs.length the frame count, and interactType how far to step
     * back when the index wraps.
     */
    ObjectDefinition3 path;

    /**
     * Per-tick velocity along X, solved on each aim call from the remaining distance and time.
     */
    double velocityX;

    /**
     * Definition id passed to NameUtils.getDefinition, both for the path lookup and for building
     * each model.
     */
    int typeId;

    /**
     * Current frame within path, kept in range by the wrap logic in advance; it stays 0 when path
     * is null.
     */
    int pathIndex;

    static int secondaryPort;

    static final int CONSTANT_105 = 105;

    /**
     * False until the first advance; while false the aim methods place the projectile and set
     * velocityZ, and afterwards they only re-solve horizontal velocity and gravity.
     */
    boolean initialised = false;

    public static final int CONSTANT_89 = 89;

    public static final int CONSTANT_62 = 62;

    /**
     * Stores each argument, resets the frame counters and resolves the frame path. Position and
     * velocities stay zero until an aim method runs. An aim must therefore come before the first
     * advance: advance sets initialised, after which aiming no longer places the projectile,
     * leaving it at the zero position.
     */
    Projectile(
            int typeId,
            int plane,
            int originX,
            int originY,
            int startHeight,
            int startCycle,
            int endCycle,
            int launchAngle,
            int startDistance,
            int targetIndex,
            int endHeight
    ) {
        initialised = false;
        pathIndex = 0;
        distanceTravelled = 0;
        this.typeId = typeId * -1790750243;
        this.plane = plane * -2074015837;
        this.originX = originX * 716440197;
        this.originY = originY * -1488227515;
        this.startHeight = startHeight * 1794049013;
        this.startCycle = startCycle * 886746235;
        this.endCycle = endCycle * 530838117;
        this.launchAngle = launchAngle * 1945308675;
        this.startDistance = startDistance * -1415839181;
        this.targetIndex = targetIndex * -733830107;
        this.endHeight = endHeight * 1278115059;
        initialised = false;

        // A transformId of -1 means no path. Frame stepping is then skipped and pathIndex stays
        // 0.
        int rootId = NameUtils.getDefinition(this.typeId * -1703965067, 1837778092).transformId * -287009323;
        if (rootId != -1) {
            // Any id other than -1 loads the frame definition through Widget.getDefinition.
            this.path = Widget.getDefinition(rootId, -537363999);
        } else {
            this.path = null;
        }
    }

    /**
     * Moves the projectile by ticks steps of constant acceleration and re-derives its angles and
     * frame; it does the same work as advance but without guard checks.
     */
    final void advanceStep(int ticks) {
        initialised = true;

        positionX += velocityX * ticks;
        positionY += velocityY * ticks;
        // Height uses the exact constant-gravity step vz*t + g*t*t/2 with the old velocityZ, so it
        // must run before the next line raises velocityZ; for t 2, vz -4 and g 1 it adds -8 + 2 =
        // -6.
        positionZ += ticks * velocityZ + ticks * (0.5D * gravity) * ticks;
        velocityZ += gravity * ticks;

        // atan2 in radians times 325.949 maps a quarter turn to about 512, so & 2047 keeps the
        // angle within one 2048-step turn; the + 1024 adds half a turn, and the argument order
        // (velocityX, velocityY) measures the angle from the Y axis.
        heading = ((int) (Math.atan2(velocityX, velocityY) * 325.949D) + 1024 & 2047) * -257375373;
        // Pitch is the angle of velocityZ against horizontalSpeed on the same scale; a negative
        // angle wraps through the mask to a value near 2048.
        pitch = ((int) (Math.atan2(velocityZ, horizontalSpeed) * 325.949D) & 2047) * -1020699035;

        if (path != null) {
            distanceTravelled += ticks * -1189901641;

            // Consumes whole frames while the gathered ticks exceed the current frame's length.
            // Example: lengths {3, 4}, two frames, interactType 1, index 0 and 8 new ticks. 8 > 3
            // leaves 5 at index 1; 5 > 4 leaves 1 at index 2; that wraps back by 1 to index 1; and
            // 1 > 4 stops the loop.
            while (distanceTravelled * -1525583097 > path.modelIds[pathIndex * -2092997609]) {
                distanceTravelled -= path.modelIds[pathIndex * -2092997609] * -1189901641;
                pathIndex += 663229351;

                if (pathIndex * -2092997609 >= path.packedModelRefs.length) {
                    // Past the last frame the index steps back interactType frames to loop the
                    // tail; a step that lands outside the frame range restarts at frame 0.
                    pathIndex -= path.interactType * -1909430381;

                    if (pathIndex * -2092997609 < 0 || pathIndex * -2092997609 >= path.packedModelRefs.length) {
                        pathIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Same integration and frame stepping as advanceStep, but the guard is checked only inside the
     * path branch, so the motion and angle updates are already applied when a wrong guard throws.
     */
    final void advance(int ticks, int guard) {
        initialised = true;

        positionX += ticks * velocityX;
        positionY += velocityY * ticks;
        positionZ += ticks * velocityZ + ticks * (0.5D * gravity) * ticks;
        velocityZ += gravity * ticks;

        heading = ((int) (Math.atan2(velocityX, velocityY) * 325.949D) + 1024 & 2047) * -257375373;
        pitch = ((int) (Math.atan2(velocityZ, horizontalSpeed) * 325.949D) & 2047) * -1020699035;

        if (path != null) {
            if (guard != 613196328) {
                throw new IllegalStateException();
            }
            distanceTravelled += ticks * -1189901641;

            while (distanceTravelled * -1525583097 > path.modelIds[pathIndex * -2092997609]) {
                if (guard != 613196328) {
                    throw new IllegalStateException();
                }
                distanceTravelled -= path.modelIds[pathIndex * -2092997609] * -1189901641;
                pathIndex += 663229351;

                if (pathIndex * -2092997609 >= path.packedModelRefs.length) {
                    if (guard != 613196328) {
                        throw new IllegalStateException();
                    }
                    pathIndex -= path.interactType * -1909430381;

                    // After the step back, an index inside the range resumes the loop; only an
                    // index outside the range falls through to the reset to frame 0.
                    if (pathIndex * -2092997609 >= 0) {
                        if (guard != 613196328) {
                            return;
                        }
                        if (pathIndex * -2092997609 < path.packedModelRefs.length) {
                            continue;
                        }
                        if (guard != 613196328) {
                            throw new IllegalStateException();
                        }
                    }
                    pathIndex = 0;
                }
            }
        }
    }

    /**
     * Scales the 7-bit lightness of a packed colour by factor/128 and clamps it to 2..126; for
     * example, lightness 64 with factor 96 gives 96*64/128 = 48.
     */
    static final int adjustLightness(int hsl, int factor, byte guard) {
        if (hsl != -1) {
            int lightness = factor * (hsl & 0x7f) / 128;
            if (lightness < 2) {
                // The guard is checked only when clamping is needed, so inputs that need no
                // clamping return normally with any guard.
                if (guard >= 0) {
                    throw new IllegalStateException();
                }
                lightness = 2;
            } else if (lightness > 126) {
                if (guard >= 0) {
                    throw new IllegalStateException();
                }
                lightness = 126;
            }
            // Hue and saturation in bits 7 to 15 are kept; any bits above 15 are dropped by the
            // 0xff80 mask.
            return (hsl & 0xff80) + lightness;
        }
        // A colour of -1 is not scaled and returns the fixed value 12345678.
        return 12345678;
    }

    // Packs hue, saturation and lightness; saturation is halved for each lightness step passed.
    static final int packHsl(int hue, int saturation, int lightness, int guard) {
        if (lightness > 179) {
            if (guard == 230112839) {
                throw new IllegalStateException();
            }
            saturation /= 2;
        }
        if (lightness > 192) {
            if (guard == 230112839) {
                throw new IllegalStateException();
            }
            saturation /= 2;
        }
        if (lightness > 217) {
            if (guard == 230112839) {
                throw new IllegalStateException();
            }
            saturation /= 2;
        }
        if (lightness > 243) {
            if (guard == 230112839) {
                throw new IllegalStateException();
            }
            saturation /= 2;
        }
        // Hue/4 fills bits 10 and up, saturation/32 bits 7 to 9 and lightness/2 bits 0 to 6.
        // Example: hue 200, saturation 200, lightness 200 halves saturation twice to 50 and packs
        // 51200 + 128 + 100 = 51428.
        return (saturation / 32 << 7) + (hue / 4 << 10) + lightness / 2;
    }

    @Override
    protected final Model2 getPrimaryChild() {
        // Builds the type definition's model for frame pathIndex and tilts it by pitch; if the
        // definition builds no model, the result is null.
        Model2 model = NameUtils.getDefinition(typeId * -1703965067, 1398884654).buildModel(pathIndex * -2092997609, 1449347467);
        if (model == null) {
            return null;
        } else {
            model.applyPitch(pitch * -664853651);
            return model;
        }
    }

    @Override
    protected final Model2 getSecondaryChild() {
        // Same frame model and pitch as getPrimaryChild; only the extra value passed to
        // getDefinition differs.
        Model2 model = NameUtils.getDefinition(typeId * -1703965067, -763151069).buildModel(pathIndex * -2092997609, 1449347467);
        if (model == null) {
            return null;
        }
        model.applyPitch(pitch * -664853651);
        return model;
    }

    @Override
    protected final Model2 getTertiaryChild() {
        // Same frame model and pitch as getPrimaryChild.
        Model2 model = NameUtils.getDefinition(typeId * -1703965067, 2061728911).buildModel(pathIndex * -2092997609, 1449347467);
		if (model == null) {
    		return null;
    	}
    	model.applyPitch(pitch * -664853651);
    	return model;
    }

    @Override
    protected final Model2 findChild(int unused) {
        // Ignores its argument and returns the same pitched frame model as the other getters.
        Model2 model = NameUtils.getDefinition(typeId * -1703965067, 1436223179).buildModel(pathIndex * -2092997609, 1449347467);
        if (model == null) {
            return null;
        }
        model.applyPitch(pitch * -664853651);
        return model;
    }

    /**
     * Re-solves the flight toward a target point given the current cycle, elapsed; it can be
     * called again with a new target, and each call bends the arc to end at that target after
     * endCycle + 1 - elapsed more ticks.
     */
    final void aimAtTarget(int targetX, int targetY, int targetZ, int elapsed) {
        // Only before the first advance: the projectile starts startDistance units from the origin
        // along the line to the target, at startHeight. A target exactly at the origin makes
        // horizontalDist zero and the position NaN.
        if (!initialised) {
            double dx = targetX - originX * 489006669;
            double dy = targetY - originY * -1770379379;
            double horizontalDist = Math.sqrt(dx * dx + dy * dy);

            // Example: origin (0, 0), target (30, 40) and startDistance 10 give horizontalDist 50
            // and a start at (6, 8), a fifth of the way along.
            positionX = dx * (startDistance * 342280443) / horizontalDist + originX * 489006669;
            positionY = startDistance * 342280443 * dy / horizontalDist + originY * -1770379379;
            positionZ = startHeight * -2016194467;
        }

        // Ticks left to reach the target, and velocities divide by it. An elapsed of endCycle + 1
        // makes it zero, and every velocity becomes infinite or NaN.
        double travelTime = endCycle * -1892126867 + 1 - elapsed;
        // Horizontal velocity covers the remaining gap in travelTime ticks at constant speed; for
        // example, 24 units over 8 ticks gives 3 per tick.
        velocityX = (targetX - positionX) / travelTime;
        velocityY = (targetY - positionY) / travelTime;
        horizontalSpeed = Math.sqrt(velocityY * velocityY + velocityX * velocityX);

        if (!initialised) {
            // Only the first aim sets the climb, so later aims keep the vertical speed that
            // advance has built up. launchAngle 32 is about 0.785 radians with a tangent near 1,
            // so velocityZ becomes about -horizontalSpeed.
            velocityZ = -horizontalSpeed * Math.tan(launchAngle * 1481936043 * 0.02454369D);
        }

        // Solves targetZ = z + vz*T + g*T*T/2 for g, which matches the height step in advance, so
        // the arc ends at targetZ after T ticks; for example, T 10, z 0, vz -5 and targetZ 0 give
        // g = 2*50/100 = 1.
        gravity = 2.0D * (targetZ - positionZ - velocityZ * travelTime) / (travelTime * travelTime);
    }

    /**
     * Performs the same start placement, velocity and gravity solution as aimAtTarget.
     */
    final void aimAtPosition(int targetX, int targetY, int targetZ, int elapsed) {
        if (!initialised) {
            double dx = targetX - originX * 489006669;
            double dy = targetY - originY * -1770379379;
            double horizontalDist = Math.sqrt(dx * dx + dy * dy);

            positionX = dx * (startDistance * 342280443) / horizontalDist + originX * 489006669;
            positionY = startDistance * 342280443 * dy / horizontalDist + originY * -1770379379;
            positionZ = startHeight * -2016194467;
        }

        double travelTime = endCycle * -1892126867 + 1 - elapsed;
        velocityX = (targetX - positionX) / travelTime;
        velocityY = (targetY - positionY) / travelTime;
        horizontalSpeed = Math.sqrt(velocityY * velocityY + velocityX * velocityX);

        if (!initialised) {
            velocityZ = -horizontalSpeed * Math.tan(launchAngle * 1481936043 * 0.02454369D);
        }

        gravity = 2.0D * (targetZ - positionZ - velocityZ * travelTime) / (travelTime * travelTime);
    }

    /**
     * Same calculation again; a guard of 2 throws only before the first advance, since both checks
     * sit in the !initialised branches.
     */
    final void aimAtChecked(int targetX, int targetY, int targetZ, int elapsed, byte guard) {
        if (!initialised) {
            if (guard == 2) {
                throw new IllegalStateException();
            }
            double dx = targetX - originX * 489006669;
            double dy = targetY - originY * -1770379379;
            double horizontalDist = Math.sqrt(dx * dx + dy * dy);

            positionX = dx * (startDistance * 342280443) / horizontalDist + originX * 489006669;
            positionY = startDistance * 342280443 * dy / horizontalDist + originY * -1770379379;
            positionZ = startHeight * -2016194467;
        }

        double travelTime = endCycle * -1892126867 + 1 - elapsed;
        velocityX = (targetX - positionX) / travelTime;
        velocityY = (targetY - positionY) / travelTime;
        horizontalSpeed = Math.sqrt(velocityY * velocityY + velocityX * velocityX);

        if (!initialised) {
            if (guard == 2) {
                throw new IllegalStateException();
            }
            velocityZ = -horizontalSpeed * Math.tan(launchAngle * 1481936043 * 0.02454369D);
        }

        gravity = 2.0D * (targetZ - positionZ - velocityZ * travelTime) / (travelTime * travelTime);
    }

    /**
     * Adds menu entries for a player target, labelled with name and level, in one of three modes:
     * an item-use entry when chatMode is 1, a single entry while needsRedraw is set, or one entry
     * for each non-null menuActions slot. Nothing is added for the local player or when the menu
     * already holds 400 entries.
     */
    static final void drawPlayerOption(Entity target, int identifier, int firstArgument, int secondArgument, int guard) {
        if (GameState.localPlayer == target) {
            if (guard == 1670337253) {
                throw new IllegalStateException();
            }
            return;
        }

        if (client.menuOptionCount * 940788281 >= 400) {
            if (guard == 1670337253) {
                throw new IllegalStateException();
            }
            return;
        }

        String text;
        // A skillLevel of 0 labels the player by combat level, coloured by comparison with the
        // local player; otherwise the label shows skillLevel without a colour tag.
        if (target.skillLevel * 885474143 == 0) {
            if (guard == 1670337253) {
                throw new IllegalStateException();
            }
            String name = target.name;
            int targetLevel = target.combatLevel * 1226372481;
            // A positive difference means the local player is higher. For example, local 50
            // against target 58 gives -8, which falls in the < -6 band. Bands span three levels
            // each, out to beyond 9 either way, and equal levels take the final else branch.
            int levelDifference = GameState.localPlayer.combatLevel * 1226372481 - targetLevel;
            String colour;
            if (levelDifference < -9) {
                if (guard == 1670337253) {
                    throw new IllegalStateException();
                }
                colour = MarkupUtil.colorTag(16711680);
            } else if (levelDifference < -6) {
                if (guard == 1670337253) {
                    return;
                }
                colour = MarkupUtil.colorTag(16723968);
            } else if (levelDifference < -3) {
                if (guard == 1670337253) {
                    return;
                }
                colour = MarkupUtil.colorTag(16740352);
            } else if (levelDifference < 0) {
                if (guard == 1670337253) {
                    return;
                }
                colour = MarkupUtil.colorTag(16756736);
            } else if (levelDifference > 9) {
                if (guard == 1670337253) {
                    throw new IllegalStateException();
                }
                colour = MarkupUtil.colorTag(65280);
            } else if (levelDifference > 6) {
                if (guard == 1670337253) {
                    throw new IllegalStateException();
                }
                colour = MarkupUtil.colorTag(4259584);
            } else if (levelDifference > 3) {
                colour = MarkupUtil.colorTag(8453888);
            } else if (levelDifference > 0) {
                colour = MarkupUtil.colorTag(12648192);
            } else {
                colour = MarkupUtil.colorTag(16776960);
            }
            text = name + colour + " " + Strings.levelPrefix + Texts.combatLevelLabel + target.combatLevel * 1226372481 + Strings.levelSuffix;
        } else {
            text = target.name + " " + Strings.levelPrefix + Texts.skillLevelLabel + target.skillLevel * 885474143 + Strings.levelSuffix;
        }

        if (client.chatMode * 881743139 == 1) {
            if (guard == 1670337253) {
                throw new IllegalStateException();
            }
            // Opcode 14 entry whose text joins actionName, the separator and the white-tagged
            // label.
            ResourceStream.addMenuEntry(Texts.itemUseOption, client.actionName + " " + Strings.targetSeparator + " " + MarkupUtil.colorTag(16777215) + text, 14, identifier, firstArgument, secondArgument, (byte) 0);
        } else if (client.needsRedraw) {
            if (guard == 1670337253) {
                return;
            }
            // While needsRedraw is set, an entry with opcode 15 is added only when the 8 bit of
            // pendingCount is set.
            if ((ClientSettings.pendingCount * -1572704635 & 8) == 8) {
                if (guard == 1670337253) {
                    throw new IllegalStateException();
                }
                ResourceStream.addMenuEntry(client.examineName, client.chatPrefix + " " + Strings.targetSeparator + " " + MarkupUtil.colorTag(16777215) + text, 15, identifier, firstArgument, secondArgument, (byte) 0);
            }
        } else {
            // Slots run from 7 down to 0, so slot 7's entry is added first.
            for (int option = 7; option >= 0; --option) {
                if (guard == 1670337253) {
                    throw new IllegalStateException();
                }
                if (client.menuActions[option] != null) {
                    int priority = 0;
                    // Attack gets the 2000 raise against a higher-level target. When both players
                    // have a nonzero team, team decides instead, overriding the level rule: 2000
                    // for the same team, 0 for different teams.
                    if (client.menuActions[option].equalsIgnoreCase(Texts.attackOption)) {
                        if (guard == 1670337253) {
                            throw new IllegalStateException();
                        }
                        if (target.combatLevel * 1226372481 > GameState.localPlayer.combatLevel * 1226372481) {
                            if (guard == 1670337253) {
                                throw new IllegalStateException();
                            }
                            priority = 2000;
                        }

                        if (GameState.localPlayer.team * 957612337 != 0) {
                            if (guard == 1670337253) {
                                throw new IllegalStateException();
                            }
                            if (target.team * 957612337 != 0) {
                                if (guard == 1670337253) {
                                    return;
                                }
                                if (GameState.localPlayer.team * 957612337 == target.team * 957612337) {
                                    priority = 2000;
                                } else {
                                    priority = 0;
                                }
                            }
                        }
                    } else if (client.headerHidden[option]) {
                        // Slots other than attack that are flagged in headerHidden also get the
                        // 2000 raise.
                        if (guard == 1670337253) {
                            throw new IllegalStateException();
                        }
                        priority = 2000;
                    }

                    int baseOffset = 0;
                    // The final opcode is the slot's drawEntity value plus the raise of 0 or 2000.
                    int opcode = priority + client.drawEntity[option];
                    ResourceStream.addMenuEntry(client.menuActions[option], MarkupUtil.colorTag(16777215) + text, opcode, identifier, firstArgument, secondArgument, (byte) 0);
                }
            }
        }
        int index;
        // Only the first entry with opcode 23 gets its itemNames text replaced by the label, and
        // this includes entries added before this call.
        for (index = 0; index < client.menuOptionCount * 940788281; ++index) {
            if (guard == 1670337253) {
                throw new IllegalStateException();
            }
            if (client.menuOpcodes[index] == 23) {
                if (guard == 1670337253) {
                    return;
                }
                client.itemNames[index] = MarkupUtil.colorTag(16777215) + text;
                break;
            }
        }
    }

    /**
     * Detaches an interface node and clears what depends on it. It optionally unloads the
     * interface, notifies cached nodes with its id and invalidates the widget found by its key. It
     * then removes menu entries with opcodes 57, 58, 1007, 25 or 30, and finally dispatches a
     * callback for the root interface if one is set.
     */
    static final void processInteraction(ClientUtils node, boolean unload, int guard) {
        int widgetId = node.counter * 564803477;
        int key = (int) node.key;
        node.unlink();

        int index;
        int opcode;
        int removed;
        if (unload) {
            if (guard == 300206229) {
                throw new IllegalStateException();
            }
            // With unload set, the interface for widgetId is also unloaded before the
            // notifications.
            FileStore.unloadInterface(widgetId, 16711935);
        }

        FileCache.notifyNodesById(widgetId, (byte) -51);
        ObjectDefinition5 widget = ObjectDefinition5.getInstance(key);
        if (widget != null) {
            if (guard == 300206229) {
                throw new IllegalStateException();
            }
            ArgValidator.invalidate(widget, (short) -3978);
        }

        for (index = 0; index < client.menuOptionCount * 940788281; ++index) {
            if (guard == 300206229) {
                throw new IllegalStateException();
            }
            {
                opcode = client.menuOpcodes[index];
                boolean matches = opcode == 57 || opcode == 58 || opcode == 1007 || opcode == 25 || opcode == 30;
                removed = matches ? 1 : 0;
            }

            if (removed != 0) {
                // Every later entry in the six parallel menu arrays moves down one slot; removing
                // the last entry needs no shift, only the drop in count.
                if (index < client.menuOptionCount * 940788281 - 1) {
                    for (int next = index; next < client.menuOptionCount * 940788281 - 1; ++next) {
                        client.menuTexts[next] = client.menuTexts[next + 1];
                        client.itemNames[next] = client.itemNames[1 + next];
                        client.menuOpcodes[next] = client.menuOpcodes[next + 1];
                        client.menuArguments0[next] = client.menuArguments0[next + 1];
                        client.menuArguments1[next] = client.menuArguments1[next + 1];
                        client.menuArguments2[next] = client.menuArguments2[next + 1];
                    }
                }

                client.menuOptionCount -= 1903526921;
                // The index steps back so that the entry shifted into this slot is tested too.
                // Example: opcodes {57, 20, 30} remove slot 0, recheck 20 at slot 0, then remove
                // 30 at slot 1, leaving one entry.
                --index;
            }
        }
        // A rootInterface of -1 means none, and then no callback is dispatched.
        if (client.rootInterface * 783789859 != -1) {
            if (guard == 300206229) {
                return;
            }
            SceneEffect.dispatchCallback(client.rootInterface * 783789859, 1, 1126628431);
        }
    }

    /**
     * Draws one frame of the pre-game screen and copies the frame buffer to the canvas. When
     * worldSelectOpen is set it draws the world list. Otherwise gameState and loginState choose
     * among the loading bar, the login boxes, the flame animation, the sound icon and the world
     * panel.
     */
    static void drawLobbyScreen(ClippedRaster mainRaster, ClippedRaster overlayRaster, byte guard) {
        if (LoginScreen.worldSelectOpen) {
            if (guard != 20) {
                throw new IllegalStateException();
            }
            // Sprite sets load lazily on first use; if a lookup returns null it is retried next
            // frame, and the parts that need it are skipped.
            if (MouseHandler.widgetsA == null) {
                MouseHandler.widgetsA = Overlay.loadSprites(Archives.spriteArchive, "sl_back", "", (byte) 0);
            }

            if (FlagSprites.sources == null) {
                FlagSprites.sources = FileCache.lookupEntries(Archives.spriteArchive, "sl_flags", "", 65535);
            }

            if (SortArrows.cacheDefs == null) {
                SortArrows.cacheDefs = FileCache.lookupEntries(Archives.spriteArchive, "sl_arrows", "", 65535);
            }

            if (LoginScreen.starSprites == null) {
                LoginScreen.starSprites = FileCache.lookupEntries(Archives.spriteArchive, "sl_stars", "", 65535);
            }

            // Clears the list area below the 23-pixel header, which two gradients then fill.
            DrawUtil.fillRect(0, 23, 765, 480, 0);
            Rasterizer2D.fillGradient(0, 0, 125, 23, 12425273, 9135624);
            Rasterizer2D.fillGradient(125, 0, 640, 23, 5197647, 2697513);
            mainRaster.drawCentered(Texts.worldListTitle, 62, 23 - 8, 0, -1);

            int column;
            int arrowX;
            if (LoginScreen.starSprites != null) {
                LoginScreen.starSprites[1].drawSprite(140, 1);
                overlayRaster.drawLeft(Texts.starLegendTop, 12 + 140, 10, 16777215, -1);
                LoginScreen.starSprites[0].drawSprite(140, 12);
                overlayRaster.drawLeft(Texts.starLegendBottom, 140 + 12, 23 - 2, 16777215, -1);
            }

            if (SortArrows.cacheDefs != null) {
                // The loop runs once, for column 0, and draws four sort keys at x 280, 390, 500
                // and 610. Each key's first arrow is sprite 2 when sorted by it with direction 0,
                // else sprite 0. Its second arrow is sprite 3 when sorted by it with direction 1,
                // else sprite 1.
                for (column = 0; column < 1; ++column) {
                    arrowX = 280 + 110 * column;
                    if (LoginScreen.sortColumns[column] == 0) {
                        if (LoginScreen.sortDirections[column] == 0) {
                            SortArrows.cacheDefs[2].drawSprite(arrowX, 4);
                        } else {
                            SortArrows.cacheDefs[0].drawSprite(arrowX, 4);
                        }
                    } else {
                        SortArrows.cacheDefs[0].drawSprite(arrowX, 4);
                    }

                    if (LoginScreen.sortColumns[column] == 0 && LoginScreen.sortDirections[column] == 1) {
                        SortArrows.cacheDefs[3].drawSprite(arrowX + 15, 4);
                    } else {
                        SortArrows.cacheDefs[1].drawSprite(arrowX + 15, 4);
                    }

                    mainRaster.drawLeft(Texts.firstSortLabel, arrowX + 32, 4 + 13, 16777215, -1);
                    arrowX = 390 + 110 * column;
                    if (LoginScreen.sortColumns[column] == 1) {
                        if (LoginScreen.sortDirections[column] == 0) {
                            SortArrows.cacheDefs[2].drawSprite(arrowX, 4);
                        } else {
                            SortArrows.cacheDefs[0].drawSprite(arrowX, 4);
                        }
                    } else {
                        SortArrows.cacheDefs[0].drawSprite(arrowX, 4);
                    }

                    if (LoginScreen.sortColumns[column] == 1 && LoginScreen.sortDirections[column] == 1) {
                        SortArrows.cacheDefs[3].drawSprite(arrowX + 15, 4);
                    } else {
                        SortArrows.cacheDefs[1].drawSprite(arrowX + 15, 4);
                    }

                    mainRaster.drawLeft(Texts.secondSortLabel, arrowX + 32, 4 + 13, 16777215, -1);
                    arrowX = 500 + 110 * column;
                    if (LoginScreen.sortColumns[column] == 2) {
                        if (LoginScreen.sortDirections[column] == 0) {
                            SortArrows.cacheDefs[2].drawSprite(arrowX, 4);
                        } else {
                            SortArrows.cacheDefs[0].drawSprite(arrowX, 4);
                        }
                    } else {
                        SortArrows.cacheDefs[0].drawSprite(arrowX, 4);
                    }

                    if (LoginScreen.sortColumns[column] == 2 && LoginScreen.sortDirections[column] == 1) {
                        SortArrows.cacheDefs[3].drawSprite(arrowX + 15, 4);
                    } else {
                        SortArrows.cacheDefs[1].drawSprite(arrowX + 15, 4);
                    }

                    mainRaster.drawLeft(Texts.thirdSortLabel, arrowX + 32, 4 + 13, 16777215, -1);
                    arrowX = 610 + 110 * column;
                    if (LoginScreen.sortColumns[column] == 3) {
                        if (LoginScreen.sortDirections[column] == 0) {
                            SortArrows.cacheDefs[2].drawSprite(arrowX, 4);
                        } else {
                            SortArrows.cacheDefs[0].drawSprite(arrowX, 4);
                        }
                    } else {
                        SortArrows.cacheDefs[0].drawSprite(arrowX, 4);
                    }

                    if (LoginScreen.sortColumns[column] == 3 && LoginScreen.sortDirections[column] == 1) {
                        SortArrows.cacheDefs[3].drawSprite(arrowX + 15, 4);
                    } else {
                        SortArrows.cacheDefs[1].drawSprite(arrowX + 15, 4);
                    }

                    mainRaster.drawLeft(Texts.fourthSortLabel, arrowX + 32, 4 + 13, 16777215, -1);
                }
            }

            DrawUtil.fillRect(708, 4, 50, 16, 0);
            overlayRaster.drawCentered(Texts.cancelLabel, 733, 16, 16777215, -1);
            // Resets hoveredWorld to -1 in the same stored form the hover test uses for
            // worldIndex, since -1 * -1220441427 is 1220441427.
            LoginScreen.hoveredWorld = 1220441427;
            if (MouseHandler.widgetsA != null) {
                int cellWidth = 88;
                int cellHeight = 19;
                // Starts from the most 88x19 cells with one-pixel spacing that fit in 765x480: 8
                // columns and 24 rows.
                int columns = 765 / (cellWidth + 1);
                int rows = 480 / (cellHeight + 1);

                // Shrink the grid until it no longer has a spare row or column.
                while (true) {
                    int previousRows = rows;
                    int previousColumns = columns;
                    // Each pass drops a column and up to two rows while the smaller grid still
                    // holds worldCount. For example, 50 worlds go 8x24, 7x22, 6x20, 5x18, 4x16,
                    // 4x14, 4x13, and stop at 4 columns and 13 rows, which is 52 cells.
                    if ((columns - 1) * rows >= LoginScreen.worldCount * 2118022849) {
                        --columns;
                    }

                    if ((rows - 1) * columns >= LoginScreen.worldCount * 2118022849) {
                        --rows;
                    }

                    if ((rows - 1) * columns >= LoginScreen.worldCount * 2118022849) {
                        --rows;
                    }

                    if (previousRows == rows && columns == previousColumns) {
                        // Gaps share out the leftover space between cells, capped at 5; for 4x13
                        // the raw gaps of 82 and 16 both become 5, and the margins centre the
                        // block at 199 and 86 pixels.
                        int gapX = (765 - cellWidth * columns) / (columns + 1);
                        if (gapX > 5) {
                            gapX = 5;
                        }

                        int gapY = (480 - cellHeight * rows) / (rows + 1);
                        if (gapY > 5) {
                            gapY = 5;
                        }

                        int marginX = (765 - cellWidth * columns - gapX * (columns - 1)) / 2;
                        int marginY = (480 - cellHeight * rows - gapY * (rows - 1)) / 2;
                        int cellY = 23 + marginY;
                        int cellX = marginX;
                        int rowInColumn = 0;
                        boolean hovering = false;

                        for (int worldIndex = 0; worldIndex < LoginScreen.worldCount * 2118022849; ++worldIndex) {
                            ArchiveUtils world = LoginScreen.worlds[worldIndex];
                            boolean selectable = true;
                            // sourceId is shown as the population; -1 marks the world offline and
                            // a value above 1980 marks it full, and either case makes the world
                            // unselectable.
                            String populationText = Integer.toString(world.sourceId * -1916652479);
                            if (world.sourceId * -1916652479 == -1) {
                                populationText = Texts.offlineLabel;
                                selectable = false;
                            } else if (world.sourceId * -1916652479 > 1980) {
                                populationText = Texts.fullLabel;
                                selectable = false;
                            }

                            byte backgroundIndex;
                            // Background sprite index is 2 for hidden plus 1 for visible, giving 0
                            // to 3.
                            if (world.hidden) {
                                if (world.visible) {
                                    backgroundIndex = 3;
                                } else {
                                    backgroundIndex = 2;
                                }
                            } else if (world.visible) {
                                backgroundIndex = 1;
                            } else {
                                backgroundIndex = 0;
                            }

                            // Only a selectable world under the mouse is drawn blended and becomes
                            // hoveredWorld; a world that cannot be selected is drawn plain even
                            // when hovered.
                            if (MouseHandler.cycleMouseX * 678901617 >= cellX && MouseHandler.cycleMouseY * 1103113847 >= cellY && MouseHandler.cycleMouseX * 678901617 < cellX + cellWidth && MouseHandler.cycleMouseY * 1103113847 < cellY + cellHeight) {
                                if (selectable) {
                                    MouseHandler.widgetsA[backgroundIndex].drawBlended(cellX, cellY, 128, 16777215);
                                    LoginScreen.hoveredWorld = worldIndex * -1220441427;
                                    hovering = true;
                                } else {
                                    MouseHandler.widgetsA[backgroundIndex].drawOpaque(cellX, cellY);
                                }
                            } else {
                                MouseHandler.widgetsA[backgroundIndex].drawOpaque(cellX, cellY);
                            }

                            if (FlagSprites.sources != null) {
                                // The flag sprite index is offset by 8 when the world is visible.
                                FlagSprites.sources[world.offset * -1526390259 + (world.visible ? 8 : 0)].drawSprite(cellX + 29, cellY);
                            }

                            mainRaster.drawCentered(Integer.toString(world.height * 588542411), cellX + 15, 5 + cellY + cellHeight / 2, 0, -1);
                            overlayRaster.drawCentered(populationText, cellX + 60, 5 + cellY + cellHeight / 2, 268435455, -1);
                            // Worlds fill a column from top to bottom, then move one cell width
                            // plus gap to the right.
                            cellY += gapY + cellHeight;
                            ++rowInColumn;
                            if (rowInColumn >= rows) {
                                cellY = 23 + marginY;
                                cellX += cellWidth + gapX;
                                rowInColumn = 0;
                            }
                        }

                        if (hovering) {
                            // The tooltip with the hovered world's description is centred under
                            // the cursor, 25 pixels below it, in a box six pixels wider than the
                            // text.
                            int tooltipWidth = overlayRaster.textWidth(LoginScreen.worlds[LoginScreen.hoveredWorld * 1929275685].description) + 6;
                            int tooltipHeight = overlayRaster.height + 8;
                            DrawUtil.fillRect(MouseHandler.cycleMouseX * 678901617 - tooltipWidth / 2, 20 + (MouseHandler.cycleMouseY * 1103113847 + 5), tooltipWidth, tooltipHeight, 16777120);
                            DrawUtil.drawRect(MouseHandler.cycleMouseX * 678901617 - tooltipWidth / 2, 20 + (MouseHandler.cycleMouseY * 1103113847 + 5), tooltipWidth, tooltipHeight, 0);
                            overlayRaster.drawCentered(LoginScreen.worlds[LoginScreen.hoveredWorld * 1929275685].description, MouseHandler.cycleMouseX * 678901617, 5 + (MouseHandler.cycleMouseY * 1103113847 + 20) + overlayRaster.height + 4, 0, -1);
                        }
                        // The break leaves the sizing loop once a pass changes nothing and the
                        // grid has been drawn.
                        break;
                    }
                }
            }

            // If drawing to the canvas graphics throws, a repaint is requested instead.
            try {
                Graphics graphics = ResourceStream.canvas.getGraphics();
                SequencedObject.frameBuffer.drawRegion(graphics, 0, 0, -2145391059);
            } catch (Exception exception) {
                ResourceStream.canvas.repaint();
            }
        } else {
            // In this branch the guard throws only when gameState is not 0.
            if (client.gameState * 1553832203 != 0 && guard != 20) {
                throw new IllegalStateException();
            }
            // States 0 and 5 show the loading bar: a 304x34 outline and an inner border, then
            // loadingPercent pixels of fill, with the rest of the 300-pixel track cleared.
            if (client.gameState * 1553832203 == 0 || client.gameState * 1553832203 == 5) {
                int yOffset = 20;
                mainRaster.drawCentered(Texts.loadingTitle, 191 + 191, 245 - yOffset, 16777215, -1);
                int barY = 245 - yOffset + 8;
                DrawUtil.drawRect(153 + 77, barY, 304, 34, 9179409);
                DrawUtil.drawRect(153 + 78, barY + 1, 302, 32, 0);
                DrawUtil.fillRect(232, barY + 2, LoginScreen.loadingPercent * 2008566971, 30, 9179409);
                DrawUtil.fillRect(232 + 2008566971 * LoginScreen.loadingPercent, barY + 2, 300 - LoginScreen.loadingPercent * 2008566971, 30, 0);
                mainRaster.drawCentered(LoginScreen.loadingText, 191 + 191, 276 - yOffset, 16777215, -1);
            }

            if (client.gameState * 1553832203 == 20) {
                // State 20 shows the three message lines and the username cut from the end to fit
                // 200 pixels, with the password masked.
                TitleBoxHolder.titleBox.drawSprite(191 + 191 - TitleBoxHolder.titleBox.clipWidth / 2, 271 - TitleBoxHolder.titleBox.clipHeight / 2);
                int textY = 96 + 115;
                mainRaster.drawCentered(LoginScreen.messageTop, 191 + 191, textY, 16776960, 0);
                textY += 15;
                mainRaster.drawCentered(LoginScreen.messageMiddle, 191 + 191, textY, 16776960, 0);
                textY += 15;
                mainRaster.drawCentered(LoginScreen.messageBottom, 191 + 191, textY, 16776960, 0);
                textY += 15;
                textY += 10;
                mainRaster.drawLeft(Texts.usernameLabel, 176 + 96, textY, 16777215, 0);
                int maxWidth = 200;

                // Trim trailing characters until the name fits.
                String displayName;
                for (displayName = LoginScreen.username; mainRaster.textWidth(displayName) > maxWidth; displayName = displayName.substring(0, displayName.length() - 1)) {
                }

                mainRaster.drawLeft(Lang.formatMessage(displayName), 216 + 96, textY, 16777215, 0);
                textY += 15;
                // The password is drawn as one asterisk per character.
                mainRaster.drawLeft(Texts.passwordLabel + ValueUtils.repeatChar('*', LoginScreen.password.length(), 561332092), 178 + 96, textY, 16777215, 0);
                textY += 15;
            }

            if (client.gameState * 1553832203 == 10) {
                TitleBoxHolder.titleBox.drawSprite(202, 171);
                // loginState 0 shows the welcome text with two buttons, 2 the credentials form,
                // and 3 a four-line notice with a cancel button; any other value draws only the
                // title box.
                if (LoginScreen.loginState * -2085723917 == 0) {
                    int textY = 140 + 111;
                    mainRaster.drawCentered(Texts.welcomeText, 191 + 191, textY, 16776960, 0);
                    textY += 30;
                    int buttonX = 111 + 191;
                    int buttonY = 270 + 21;
                    ErrorReporter.titleButton.drawSprite(buttonX - 73, buttonY - 20);
                    mainRaster.drawInBox(Texts.leftButtonLabel, buttonX - 73, buttonY - 20, 144, 40, 16777215, 0, 1, 1, 0);
                    buttonX = 351 + 111;
                    ErrorReporter.titleButton.drawSprite(buttonX - 73, buttonY - 20);
                    mainRaster.drawInBox(Texts.rightButtonLabel, buttonX - 73, buttonY - 20, 144, 40, 16777215, 0, 1, 1, 0);
                } else if (LoginScreen.loginState * -2085723917 == 2) {
                    int textY = 96 + 115;
                    mainRaster.drawCentered(LoginScreen.messageTop, 191 + 191, textY, 16776960, 0);
                    textY += 15;
                    mainRaster.drawCentered(LoginScreen.messageMiddle, 191 + 191, textY, 16776960, 0);
                    textY += 15;
                    mainRaster.drawCentered(LoginScreen.messageBottom, 191 + 191, textY, 16776960, 0);
                    textY += 15;
                    textY += 10;
                    mainRaster.drawLeft(Texts.usernameLabel, 176 + 96, textY, 16777215, 0);
                    int maxWidth = 200;

                    // Trim leading characters until the name fits.
                    String displayName;
                    // Cutting from the front keeps the end of a long name, where the cursor sits,
                    // in view.
                    for (displayName = LoginScreen.username; mainRaster.textWidth(displayName) > maxWidth; displayName = displayName.substring(1)) {
                    }

                    // A blinking cursor follows the focused field.
                    mainRaster.drawLeft(Lang.formatMessage(displayName) + (LoginScreen.focusedField * -1067613999 == 0 & client.currentCycle * 1835440783 % 40 < 20 ? MarkupUtil.colorTag(16776960) + Strings.cursor : ""), 216 + 96, textY, 16777215, 0);
                    textY += 15;
                    // focusedField 1 puts the same cursor, visible for 20 of every 40 cycles,
                    // after the password stars.
                    mainRaster.drawLeft(Texts.passwordLabel + ValueUtils.repeatChar('*', LoginScreen.password.length(), 1424741755) + (LoginScreen.focusedField * -1067613999 == 1 & client.currentCycle * 1835440783 % 40 < 20 ? MarkupUtil.colorTag(16776960) + Strings.cursor : ""), 178 + 96, textY, 16777215, 0);
                    textY += 15;
                    int buttonX = 111 + 191;
                    int buttonY = 270 + 51;
                    ErrorReporter.titleButton.drawSprite(buttonX - 73, buttonY - 20);
                    mainRaster.drawCentered(Texts.loginButtonLabel, buttonX, 5 + buttonY, 16777215, 0);
                    buttonX = 351 + 111;
                    ErrorReporter.titleButton.drawSprite(buttonX - 73, buttonY - 20);
                    mainRaster.drawCentered(Texts.cancelLabel, buttonX, buttonY + 5, 16777215, 0);
                } else if (LoginScreen.loginState * -2085723917 == 3) {
                    mainRaster.drawCentered(Texts.noticeTitle, 191 + 191, 96 + 115, 16776960, 0);
                    int textY = 96 + 140;
                    mainRaster.drawCentered(Texts.noticeFirstLine, 191 + 191, textY, 16777215, 0);
                    textY += 15;
                    mainRaster.drawCentered(Texts.noticeSecondLine, 191 + 191, textY, 16777215, 0);
                    textY += 15;
                    mainRaster.drawCentered(Texts.noticeThirdLine, 191 + 191, textY, 16777215, 0);
                    textY += 15;
                    mainRaster.drawCentered(Texts.noticeFourthLine, 191 + 191, textY, 16777215, 0);
                    textY += 15;
                    int buttonX = 191 + 191;
                    int buttonY = 270 + 51;
                    ErrorReporter.titleButton.drawSprite(buttonX - 73, buttonY - 20);
                    mainRaster.drawCentered(Texts.cancelLabel, buttonX, buttonY + 5, 16777215, 0);
                }
            }

            // Flame work runs only when cycles have built up, and each step below scales with that
            // count so several missed cycles are applied at once.
            if (LoginScreen.pendingFlameCycles * -555243473 > 0) {
                if (guard != 20) {
                    throw new IllegalStateException();
                }
                int cycles = -555243473 * LoginScreen.pendingFlameCycles;

                int flameHeight = 256;
                LoginScreen.flameOffset += 521693824 * cycles;
                // Once the offset passes the length of tempSlots it wraps back, and the cooling
                // map is reseeded from one of 12 sprites chosen at random.
                if (LoginScreen.flameOffset * 460163197 > PlayerAppearance.tempSlots.length) {

                    LoginScreen.flameOffset -= -834785067 * PlayerAppearance.tempSlots.length;
                    int spriteIndex = (int) (Math.random() * 12.0D);
                    FlameGenerator.seed(GameUtil.sprites[spriteIndex], -106186814);
                }

                // Scroll the flames up by the elapsed cycles, cooling them as they rise.
                int pixel = 0;
                int shift = cycles * 128;
                int limit = 128 * (flameHeight - cycles);

                for (int step = 0; step < limit; ++step) {
                    // Each pixel copies the pixel cycles rows below it, minus a cooling value from
                    // tempSlots scaled by cycles/6, floored at 0; the & (length - 1) wraps the
                    // lookup correctly only when tempSlots.length is a power of two.
                    int value = AlphaMask.buffer[step + shift] - PlayerAppearance.tempSlots[pixel + LoginScreen.flameOffset * 460163197 & PlayerAppearance.tempSlots.length - 1] * cycles / 6;
                    if (value < 0) {
                        value = 0;
                    }

                    AlphaMask.buffer[pixel++] = value;
                }

                for (int row = flameHeight - cycles; row < flameHeight; ++row) {
                    int rowStart = row * 128;

                    for (int column = 0; column < 128; ++column) {
                        // The newly exposed bottom rows are reseeded: columns 11 to 117 get 255
                        // with even odds, and the edges and the remaining pixels get 0.
                        if ((int) (Math.random() * 100.0D) < 50 && column > 10 && column < 118) {
                            AlphaMask.buffer[column + rowStart] = 255;
                        } else {
                            AlphaMask.buffer[column + rowStart] = 0;
                        }
                    }
                }

                // Fade counters run down with the cycles while they are positive.
                if (FlameState.primaryFade * -1290495381 > 0) {
                    FlameState.primaryFade -= 26282252 * cycles;
                }

                if (FlameState.secondaryFade * -4197455 > 0) {
                    FlameState.secondaryFade -= -1802382012 * cycles;
                }

                if (FlameState.primaryFade * -1290495381 == 0 && FlameState.secondaryFade * -4197455 == 0) {
                    // With both fades idle, a roll over 2000 / cycles values starts at most one of
                    // them: 0 starts the primary, 1 the secondary; at 2 cycles each has a one in
                    // 1000 chance per call.
                    int roll = (int) (Math.random() * (double) (2000 / cycles));
                    if (roll == 0) {
                        FlameState.primaryFade = -1861678080;
                    }

                    if (roll == 1) {
                        FlameState.secondaryFade = -1848294400;
                    }
                }

                for (int row = 0; row < flameHeight - cycles; ++row) {
                    LoginScreen.flameWave[row] = LoginScreen.flameWave[row + cycles];
                }

                for (int row = flameHeight - cycles; row < flameHeight; ++row) {
                    // New rows of flameWave sum three sines of wavePhase with divisors 14, 15 and
                    // 16, so the value stays within plus or minus 42.
                    LoginScreen.flameWave[row] = (int) (16.0D * Math.sin((double) (72532773 * LoginScreen.wavePhase) / 14.0D) + 14.0D * Math.sin((double) (72532773 * LoginScreen.wavePhase) / 15.0D) + 12.0D * Math.sin((double) (72532773 * LoginScreen.wavePhase) / 16.0D));
                    LoginScreen.wavePhase -= 1002463059;
                }

                LoginScreen.sparkCount += 1649941529 * cycles;
                // With one pending cycle, blur alternates between 0 and 1 by the parity of
                // currentCycle, so sparks and blurring happen on every other frame.
                int blur = (cycles + (client.currentCycle * 1835440783 & 1)) / 2;
                if (blur > 0) {

                    for (int spark = 0; spark < LoginScreen.sparkCount * 932057092; ++spark) {
                        // Sparks land at x 2 to 125 in the lower half, rows 128 to 255, with value
                        // 192.
                        int sparkX = (int) (Math.random() * 124.0D) + 2;
                        int sparkY = (int) (Math.random() * 128.0D) + 128;
                        int sparkPixel = sparkX + (sparkY << 7);
                        AlphaMask.buffer[sparkPixel] = 192;
                    }

                    LoginScreen.sparkCount = 0;

                    // Horizontal box blur into the scratch buffer.
                    for (int row = 0; row < flameHeight; ++row) {
                        int sum = 0;
                        int rowStart = row * 128;

                        // Sliding window sum of 2*blur+1 pixels; taps past the row ends are
                        // skipped but the divisor stays the same, so the edges fade; for example,
                        // blur 1 over 255, 0, 0 gives 85.
                        for (int column = -blur; column < 128; ++column) {
                            if (blur + column < 128) {
                                sum += AlphaMask.buffer[column + rowStart + blur];
                            }

                            if (column - (blur + 1) >= 0) {
                                sum -= AlphaMask.buffer[column + rowStart - (blur + 1)];
                            }

                            if (column >= 0) {
                                SceneEffect.tileBuffer[rowStart + column] = sum / (blur * 2 + 1);
                            }
                        }
                    }

                    // Vertical box blur back into the flame buffer.
                    for (int column = 0; column < 128; ++column) {
                        int sum = 0;

                        // The same window runs down each column, reading the row-blurred values
                        // and writing them back into AlphaMask.buffer.
                        for (int row = -blur; row < flameHeight; ++row) {
                            int rowStart = row * 128;
                            if (row + blur < flameHeight) {
                                sum += SceneEffect.tileBuffer[column + rowStart + blur * 128];
                            }

                            if (row - (blur + 1) >= 0) {
                                sum -= SceneEffect.tileBuffer[column + rowStart - (blur + 1) * 128];
                            }

                            if (row >= 0) {
                                AlphaMask.buffer[rowStart + column] = sum / (blur * 2 + 1);
                            }
                        }
                    }
                }

                // Clearing the count means the next frame processes only the cycles that arrive
                // after this one.
                LoginScreen.pendingFlameCycles = 0;
            }

            Overlay.blendPalette(1623767183);
            int iconIndex;
            // The sound icon is the second mute sprite when extendedFlag is set, and the first
            // otherwise.
            if (FileCache.preferences.extendedFlag) {
                if (guard != 20) {
                    throw new IllegalStateException();
                }
                iconIndex = 1;
            } else {
                iconIndex = 0;
            }
            IndexedSprite soundIcon = MuteIconHolder.muteIcons[iconIndex];
            soundIcon.drawSprite(948 + -223, 477 + -14);
            // The world panel appears only when gameState is above 5 and language is 0; if its
            // sprite is not loaded yet, this frame loads it and the next frame draws it.
            if (client.gameState * 1553832203 > 5 && client.language * 1623071355 == 0) {
                if (LoginSprites.mainPanel != null) {
                    int panelX = 5;
                    int panelY = 463;
                    int panelWidth = 100;
                    int panelHeight = 35;
                    LoginSprites.mainPanel.drawSprite(panelX, panelY);
                    mainRaster.drawCentered(Texts.worldLabel + " " + client.worldId * 187280449, panelX + panelWidth / 2, panelHeight / 2 + panelY - 2, 16777215, 0);
                    // The hint text depends on whether ErrorReporter.connectStep is set.
                    if (ErrorReporter.connectStep != null) {
                        overlayRaster.drawCentered(Texts.worldListLoadedHint, panelX + panelWidth / 2, panelY + panelHeight / 2 + 12, 16777215, 0);
                    } else {
                        overlayRaster.drawCentered(Texts.worldListHint, panelX + panelWidth / 2, panelY + panelHeight / 2 + 12, 16777215, 0);
                    }
                } else {
                    LoginSprites.mainPanel = MouseRecorder.loadArchiveEntry(Archives.spriteArchive, "sl_button", "", -1841222658);
                }
            }

            try {
                Graphics graphics = ResourceStream.canvas.getGraphics();
                SequencedObject.frameBuffer.drawRegion(graphics, 0, 0, -526475570);
            } catch (Exception exception) {
                ResourceStream.canvas.repaint();
            }
        }
    }

    /**
     * When needsRedraw is set, looks up the pending widget and runs an event for its dataCq
     * handler if it has one, then clears needsRedraw and invalidates the widget; when needsRedraw
     * is not set it does nothing.
     */
    static void clearLoadingState(int guard) {
        if (!client.needsRedraw) {
            if (guard <= -1488280835) {
                throw new IllegalStateException();
            }
            return;
        }
        ObjectDefinition5 widget = BufferedRandomAccessFile.lookupEntry(GameUtil.pendingCount * 878447979, client.activeSlotIndex * -573478407, (byte) -41);
        if (widget != null) {
            if (guard <= -1488280835) {
                throw new IllegalStateException();
            }
            if (widget.dataCq != null) {
                if (guard <= -1488280835) {
                    throw new IllegalStateException();
                }
                // The event carries the widget as endNode and its dataCq as slots before
                // Overlay.run executes it.
                NameUtils event = new NameUtils();
                event.endNode = widget;
                event.slots = widget.dataCq;
                Overlay.run(event, -1873772963);
            }
        }

        // needsRedraw is cleared whether or not a widget was found, so each setting of the flag
        // triggers one lookup.
        client.needsRedraw = false;
        ArgValidator.invalidate(widget, (short) -10545);
    }
}
