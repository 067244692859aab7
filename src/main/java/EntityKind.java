/**
 * Defines four named kinds, each with a label and an integer code, and offers two identical
 * lookups from a code to its kind. It also holds three static routines that act on shared client,
 * camera, mouse and time state. handleScrollbarDrag turns mouse clicks, drags and wheel movement
 * over a 16-pixel-wide vertical bar into changes of a definition's scrollY and invalidates the
 * definition after each change. updateCameraPosition moves the camera focus towards the local
 * player, applies key-driven rotation and height, and sets a zoom target from nearby terrain
 * height. nextMonotonicTime returns a wall-clock time that does not go backwards.
 */
public class EntityKind {
    public static final int DEFAULT_CODE = 245;

    /**
     * live and rc are built by these field initializers, and buildLive and wip by the static block
     * below; class initialization runs them in textual order, so all four exist before any lookup
     * can run.
     */
    static EntityKind live = new EntityKind("LIVE", 0);

    static EntityKind buildLive;

    static EntityKind rc = new EntityKind("RC", 1);

    static EntityKind wip;

    public String label;

    int code;

    public static EntityKind findByCode(int code) {
        // The array is built on each call rather than cached, so it always holds the four
        // instances once class initialization has finished; the search order is live, buildLive,
        // wip, rc.
        EntityKind[] values = new EntityKind[] { live, buildLive, wip, rc };
        for (int index = 0; index < values.length; index++) {
            EntityKind entry = values[index];
            // The constructor stores the code scaled by a fixed multiplier, and this comparison
            // applies a second fixed multiplier to the stored field before matching it against the
            // caller's plain code.
            if (code == entry.code * -1553513619) {
                return entry;
            }
        }
        // A code that matches none of the four kinds yields null, so callers must check the
        // result.
        return null;
    }

    static {
        // These two instances get codes 3 and 2, completing the set alongside live (0) and rc (1).
        buildLive = new EntityKind("BUILDLIVE", 3);
        wip = new EntityKind("WIP", 2);
    }

    /**
     * Same search and matching rule as findByCode, giving the same result for every code.
     */
    public static EntityKind findByCodeAlt(int code) {
        EntityKind[] values = new EntityKind[] { live, buildLive, wip, rc };
        for (int index = 0; index < values.length; index++) {
            EntityKind entry = values[index];
            if (code == entry.code * -1553513619) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The bar occupies x to x+16 horizontally and y to y+length vertically, with a 16-pixel arrow
     * button at each end; visibleLength is the full scrollable content height.
     */
    static final void handleScrollbarDrag(ObjectDefinition5 def, int x, int y, int length, int visibleLength, int mouseX, int mouseY, byte flag) {
        if (client.dragActive) {
            if (flag >= 101) {
                throw new IllegalStateException();
            }
            client.dragOffset = 1377210336;
        } else {
            client.dragOffset = 0;
        }
        // dragActive is cleared up front and set again only if this call moves the thumb, so a
        // drag continues only while the thumb region keeps receiving the click state.
        client.dragActive = false;
        // Breaking out of this block after the first match means a single call acts on at most one
        // of the top arrow, the bottom arrow or the thumb, checked in that order.
        buttons: {
            if (MouseHandler.cycleClickState * 766959125 != 0) {
                if (flag >= 101) {
                    throw new IllegalStateException();
                }
                // Arrow button at the top of the bar
                if (mouseX >= x) {
                    if (flag >= 101) {
                        throw new IllegalStateException();
                    }
                    if (mouseX < x + 16 && mouseY >= y) {
                        if (flag >= 101) {
                            throw new IllegalStateException();
                        }
                        if (mouseY < 16 + y) {
                            if (flag >= 101) {
                                return;
                            }
                            // The top arrow shifts scrollY by a fixed step, and the bottom arrow
                            // below subtracts the same encoded step, so the two buttons move in
                            // opposite directions.
                            def.scrollY += 2000022820;
                            ArgValidator.invalidate(def, (short) -22476);
                            break buttons;
                        }
                    }
                }
                // Arrow button at the bottom of the bar
                if (mouseX >= x) {
                    if (flag >= 101) {
                        return;
                    }
                    if (mouseX < x + 16) {
                        if (flag >= 101) {
                            throw new IllegalStateException();
                        }
                        if (mouseY >= length + y - 16) {
                            if (flag >= 101) {
                                throw new IllegalStateException();
                            }
                            if (mouseY < y + length) {
                                if (flag >= 101) {
                                    throw new IllegalStateException();
                                }
                                def.scrollY -= 2000022820;
                                ArgValidator.invalidate(def, (short) -1149);
                                break buttons;
                            }
                        }
                    }
                }
                // Dragging the thumb
                if (mouseX >= x - client.dragOffset * -955577473 && mouseX < 16 + x + client.dragOffset * -955577473) {
                    if (flag >= 101) {
                        throw new IllegalStateException();
                    }
                    if (mouseY >= 16 + y) {
                        if (flag >= 101) {
                            throw new IllegalStateException();
                        }
                        if (mouseY < length + y - 16) {
                            if (flag >= 101) {
                                throw new IllegalStateException();
                            }
                            // The thumb size is the track length (length minus both 32 pixels of
                            // arrows) scaled by the visible share of the content. For example,
                            // length 200 and visibleLength 800 give 168*200/800 = 42 pixels.
                            int thumbHeight = (length - 32) * length / visibleLength;
                            // An 8-pixel minimum keeps the thumb clickable when the content is
                            // much taller than the bar.
                            if (thumbHeight < 8) {
                                if (flag >= 101) {
                                    throw new IllegalStateException();
                                }
                                thumbHeight = 8;
                            }
                            // The cursor position, centred on the thumb, is mapped linearly from
                            // the free track onto the scroll range. Continuing the example, a
                            // cursor 100 pixels below y gives (100-16-21)*(800-200)/(200-32-42) =
                            // 63*600/126 = 300.
                            def.scrollY = (mouseY - y - 16 - thumbHeight / 2) * (visibleLength - length) / (length - 32 - thumbHeight) * 573736119;
                            ArgValidator.invalidate(def, (short) -17607);
                            client.dragActive = true;
                        }
                    }
                }
            }
        }
        // A nonzero wheelRotation scrolls by that amount when the cursor is over the bar or over the
        // widget's width to the left of it.
        if (client.wheelRotation * 1434566369 != 0) {
            if (flag >= 101) {
                throw new IllegalStateException();
            }
            // The left edge reaches back by the definition's width, so the wheel also scrolls when
            // the cursor is over the content area left of the bar.
            if (mouseX >= x - def.width * -521897307) {
                if (flag >= 101) {
                    throw new IllegalStateException();
                }
                if (mouseY >= y) {
                    if (flag >= 101) {
                        throw new IllegalStateException();
                    }
                    if (mouseX < 16 + x && mouseY <= y + length) {
                        if (flag >= 101) {
                            throw new IllegalStateException();
                        }
                        def.scrollY += client.wheelRotation * 1965941707;
                        ArgValidator.invalidate(def, (short) -21434);
                    }
                }
            }
        }
    }

    static final void updateCameraPosition(int flag) {
        // The target is the local player's screen position plus the current jitter on each axis.
        int targetX = client.jitterX * 568987137 + GameState.localPlayer.screenX * 807193677;
        int targetY = client.jitterY * -399425293 + GameState.localPlayer.screenY * -250654589;
        // Snap to the target when it is too far away, otherwise ease towards it
        if (BufferedRandomAccessFile.sharedCountA * -314175175 - targetX >= -500) {
            if (flag <= -441852547) {
                return;
            }
            if (BufferedRandomAccessFile.sharedCountA * -314175175 - targetX <= 500) {
                if (flag <= -441852547) {
                    return;
                }
                if (CameraState.focusY * -1054440251 - targetY >= -500) {
                    if (flag <= -441852547) {
                        throw new IllegalStateException();
                    }
                    if (CameraState.focusY * -1054440251 - targetY > 500) {
                        if (flag <= -441852547) {
                            throw new IllegalStateException();
                        }
                        BufferedRandomAccessFile.sharedCountA = targetX * -1032483575;
                        CameraState.focusY = targetY * 2126928397;
                    }
                } else {
                    BufferedRandomAccessFile.sharedCountA = targetX * -1032483575;
                    CameraState.focusY = targetY * 2126928397;
                }
            } else {
                BufferedRandomAccessFile.sharedCountA = targetX * -1032483575;
                CameraState.focusY = targetY * 2126928397;
            }
        } else {
            BufferedRandomAccessFile.sharedCountA = targetX * -1032483575;
            CameraState.focusY = targetY * 2126928397;
        }
        if (targetX != BufferedRandomAccessFile.sharedCountA * -314175175) {
            if (flag <= -441852547) {
                return;
            }
            // Each call closes one sixteenth of the remaining gap, for example 160 units away
            // moves 10 units; integer division means a gap under 16 produces no step.
            BufferedRandomAccessFile.sharedCountA += (targetX - BufferedRandomAccessFile.sharedCountA * -314175175) / 16 * -1032483575;
        }
        if (CameraState.focusY * -1054440251 != targetY) {
            if (flag <= -441852547) {
                throw new IllegalStateException();
            }
            CameraState.focusY += (targetY - CameraState.focusY * -1054440251) / 16 * 2126928397;
        }
        // Keys 96 and 97 pull the yaw speed halfway towards -24 or +24 on each call, so holding
        // one goes 0, -12, -18, -21 and so on; with neither held, the speed halves towards zero.
        if (KeyboardBuffer.pressedKeys[96]) {
            if (flag <= -441852547) {
                throw new IllegalStateException();
            }
            client.cameraSpeedX += (-24 - client.cameraSpeedX * -335940677) / 2 * 1752881523;
        } else if (KeyboardBuffer.pressedKeys[97]) {
            client.cameraSpeedX += (24 - client.cameraSpeedX * -335940677) / 2 * 1752881523;
        } else {
            client.cameraSpeedX = client.cameraSpeedX * -335940677 / 2 * 1752881523;
        }
        // Keys 98 and 99 drive the vertical velocity towards +12 or -12 in the same halving
        // pattern.
        if (KeyboardBuffer.pressedKeys[98]) {
            if (flag <= -441852547) {
                return;
            }
            client.cameraPitchVel += (12 - client.cameraPitchVel * -1071592173) / 2 * 1131611419;
        } else if (KeyboardBuffer.pressedKeys[99]) {
            client.cameraPitchVel += (-12 - client.cameraPitchVel * -1071592173) / 2 * 1131611419;
        } else {
            client.cameraPitchVel = client.cameraPitchVel * -1071592173 / 2 * 1131611419;
        }
        // Half the yaw speed is added to the rotation, and the 0x7FF mask wraps the result into
        // 0..2047.
        client.cameraRotation = 1282463449 * (client.cameraRotation * 2073315689 + client.cameraSpeedX * -335940677 / 2 & 0x7FF);
        client.cameraHeight += client.cameraPitchVel * -1071592173 / 2 * 1172056997;
        // A height that leaves the range 128..383 is reset to a fixed stored value.
        if (client.cameraHeight * -574962643 < 128) {
            if (flag <= -441852547) {
                throw new IllegalStateException();
            }
            client.cameraHeight = -300559744;
        }
        if (client.cameraHeight * -574962643 > 383) {
            if (flag <= -441852547) {
                throw new IllegalStateException();
            }
            client.cameraHeight = -2073736229;
        }
        // Shifting right by 7 converts the focus position into tile indices, at 128 units per
        // tile.
        int tileX = BufferedRandomAccessFile.sharedCountA * -314175175 >> 7;
        int tileY = CameraState.focusY * -1054440251 >> 7;
        int baseHeight = TileDefinition.interpolateHeight(BufferedRandomAccessFile.sharedCountA * -314175175, CameraState.focusY * -1054440251, MarkupUtil.plane * -991355777, -1470911883);
        int maxDelta = 0;
        // Only tiles 4 to 99 on both axes are scanned, so the 9-by-9 neighbourhood from tile-4 to
        // tile+4 stays within indices 0 to 103.
        if (tileX > 3) {
            if (flag <= -441852547) {
                return;
            }
            if (tileY > 3) {
                if (flag <= -441852547) {
                    throw new IllegalStateException();
                }
                if (tileX < 100) {
                    if (flag <= -441852547) {
                        throw new IllegalStateException();
                    }
                    if (tileY < 100) {
                        if (flag <= -441852547) {
                            throw new IllegalStateException();
                        }
                        for (int sx = tileX - 4; sx <= 4 + tileX; sx++) {
                            if (flag <= -441852547) {
                                throw new IllegalStateException();
                            }
                            for (int sy = tileY - 4; sy <= tileY + 4; sy++) {
                                if (flag <= -441852547) {
                                    return;
                                }
                                int plane = MarkupUtil.plane * -991355777;
                                // When bit 2 is set in level 1's collision flags for a tile, that
                                // tile's height is read one plane above the current one, provided
                                // the current plane is below 3.
                                if (plane < 3 && (Collision.flags[1][sx][sy] & 2) == 2) {
                                    if (flag <= -441852547) {
                                        throw new IllegalStateException();
                                    }
                                    plane++;
                                }
                                // maxDelta records how far the nearby terrain drops below the
                                // focus height; it stays 0 when no tile is lower or when the scan
                                // was skipped.
                                int delta = baseHeight - Collision.tileHeights[plane][sx][sy];
                                if (delta > maxDelta) {
                                    if (flag <= -441852547) {
                                        throw new IllegalStateException();
                                    }
                                    maxDelta = delta;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The zoom target grows by 192 per unit of height drop and is clamped to 32768..98048. For
        // example, a drop of 300 gives 57600.
        int zoomTarget = maxDelta * 192;
        if (zoomTarget > 98048) {
            zoomTarget = 98048;
        }
        if (zoomTarget < 32768) {
            if (flag <= -441852547) {
                return;
            }
            zoomTarget = 32768;
        }
        if (zoomTarget > client.cameraZoom3 * -1846858023) {
            if (flag <= -441852547) {
                return;
            }
            // Zoom rises by one twenty-fourth of the gap but falls by only one eightieth, so it
            // opens faster than it closes. From 32768 towards 57600, the first step is 24832/24 =
            // 1034.
            client.cameraZoom3 += (zoomTarget - client.cameraZoom3 * -1846858023) / 24 * -1136889495;
        } else if (zoomTarget < client.cameraZoom3 * -1846858023) {
            if (flag <= -441852547) {
                return;
            }
            client.cameraZoom3 += (zoomTarget - client.cameraZoom3 * -1846858023) / 80 * -1136889495;
        }
    }

    // Adds any backwards jump of the system clock to an offset so the returned time never decreases
    public static synchronized long nextMonotonicTime(int flag) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: if lastTime was 10,000 and the clock now reads 9,000, the offset grows by 1,000
        // and 10,000 is returned again. Later calls keep that offset, so returned times stay
        // shifted by every backward jump seen so far.
        if (currentTimeMillis < -1894856343342173123L * TimeState.lastTime) {
            if (flag == 1380395267) {
                throw new IllegalStateException();
            }
            TimeState.offset += 1356805635541876589L * (TimeState.lastTime * -1894856343342173123L - currentTimeMillis);
        }
        // lastTime stores the raw clock reading, not the adjusted result, so the next comparison
        // detects a further jump in the raw clock.
        TimeState.lastTime = currentTimeMillis * -7080666353693785323L;
        // The method is synchronized because it reads and writes the shared lastTime and offset,
        // and interleaved callers could otherwise lose an offset update.
        return currentTimeMillis + TimeState.offset * 7898102025797247589L;
    }

    EntityKind(String label, int code) {
        this.label = label;
        // The code is kept scaled by a fixed multiplier, and the lookups compare against it
        // through a matching second multiplier.
        this.code = 2061909605 * code;
    }

}
