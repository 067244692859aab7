/*
 * Gathers static text and input helpers: a lookup of EntityKind by numeric code and removal of the
 * shared MouseHandler listeners from an AWT Component. It also holds a base-37 packing of a name
 * that NameUtils turns back into text, and a Windows-1252 encoder writing into a caller's byte
 * array. Instances only hold seven settings from the constructor, six ints each stored multiplied
 * by its own constant plus a boolean. Most static methods take a guard argument, and certain
 * values of it make them throw IllegalStateException.
 */
import java.awt.Component;

public final class StringUtils {
    public static final int ENUM_MASK_A = 227;
    int capacity;
    int seed;
    int offset;
    int length;
    boolean enabled;
    int flags;
   static int[] LOOKUP_TABLE;
    public static boolean loopTrack;
   static int cameraY;
    public static final int MAX_SLOTS = 148;
    int limit;

    StringUtils(int seed, int capacity, int length, int offset, int limit, int flags, boolean enabled) {
       // enabled is first set true and then replaced by the argument, so its final value always
       // comes from the caller.
       this.enabled = true;
       this.seed = seed * -1627026797;
       this.capacity = capacity * -1550543419;
       this.length = length * 1149537245;
       this.offset = offset * 346336599;
       this.limit = limit * 721297491;
       this.flags = flags * 1206084059;
       this.enabled = enabled;
   }

    public static EntityKind findKindById(int id, byte guard) {
        // The array is rebuilt on every call and fixes the search order live, buildLive, wip, rc.
        // The first kind whose code, multiplied by a constant, equals id is returned, and null
        // comes back when none match, so callers must handle null.
        EntityKind[] kinds = new EntityKind[]{EntityKind.live, EntityKind.buildLive, EntityKind.wip, EntityKind.rc};

        for (int index = 0; index < kinds.length; ++index) {
            // guard must be 6 or the first iteration throws IllegalStateException.
            if (guard != 6) {
                throw new IllegalStateException();
            }

            EntityKind kind = kinds[index];
            if (id == kind.code * -1553513619) {
                if (guard != 6) {
                    throw new IllegalStateException();
                }

                return kind;
            }
        }

        return null;
    }

    public static void removeInputListeners(Component component, int guard) {
        // MouseHandler.instance is removed as mouse, motion and focus listener, and clickState is
        // then reset to 0 whether or not the component had them. guard is not used.
        component.removeMouseListener(MouseHandler.instance);
        component.removeMouseMotionListener(MouseHandler.instance);
        component.removeFocusListener(MouseHandler.instance);
        MouseHandler.clickState = 0;
    }

    // Packs the text into a base-37 value and turns that value back into a name.
    public static String decodeBase37(CharSequence text, byte guard) {
        // Letters of either case map to 1..26 and digits to 27..36, while any other character adds
        // 0 after the multiply and acts as padding. For "ab", packed goes to 1, then 1*37+2 = 39.
        long packed = 0L;
        int textLength = text.length();

        for(int index = 0; index < textLength; ++index) {
            packed *= 37L;
            char ch = text.charAt(index);
            label56: {
                if (ch >= 'A') {
                    // A guard of 11 or more throws IllegalStateException on any branch that checks
                    // it, including the padding loop below even for empty text.
                    if (guard >= 11) {
                        throw new IllegalStateException();
                    }

                    if (ch <= 'Z') {
                        if (guard >= 11) {
                            throw new IllegalStateException();
                        }

                        packed += (long)(ch + 1 - 65);
                        break label56;
                    }
                }

                if (ch >= 'a') {
                    if (guard >= 11) {
                        throw new IllegalStateException();
                    }

                    if (ch <= 'z') {
                        if (guard >= 11) {
                            throw new IllegalStateException();
                        }

                        packed += (long)(1 + ch - 97);
                        break label56;
                    }
                }

                if (ch >= '0') {
                    if (guard >= 11) {
                        throw new IllegalStateException();
                    }

                    if (ch <= '9') {
                        packed += (long)(27 + ch - 48);
                    }
                }
            }

            // Reading stops early once packed reaches this bound, so any later characters are
            // ignored.
            if (packed >= 177917621779460413L) {
                if (guard >= 11) {
                    throw new IllegalStateException();
                }
                break;
            }
        }

        // Strip trailing padding characters.
        while(packed % 37L == 0L) {
            if (guard >= 11) {
                throw new IllegalStateException();
            }

            // Without this exit, a packed value of 0 (empty text or only padding) would loop
            // forever, since 0 % 37 is 0. For "a_", packed is 1*37+0 = 37, which is divided down
            // to 1, the same as for "a".
            if (0L == packed) {
                break;
            }

            if (guard >= 11) {
                throw new IllegalStateException();
            }

            packed /= 37L;
        }

        // A null result from NameUtils becomes an empty string, so the method never returns null.
        String name = NameUtils.decodeBase37Name(packed);
        if (name == null) {
            if (guard >= 11) {
                throw new IllegalStateException();
            }

            name = "";
        }

        return name;
    }

    // Writes the characters as Windows-1252 bytes; unmapped characters become '?'.
    public static int encodeCp1252(CharSequence text, int start, int end, byte[] dest, int destOffset, byte guard) {
        // One byte is written per character, so dest needs count bytes from destOffset, and count
        // is what the method returns.
        int count = end - start;

        for(int index = 0; index < count; ++index) {
            // guard must be nonzero, otherwise the first iteration throws IllegalStateException.
            if (guard == 0) {
                throw new IllegalStateException();
            }

            char ch = text.charAt(index + start);
            label123: {
                // Characters 1..127 and 160..255 break out to the plain store and keep their own
                // low byte: 'A' (65) becomes 65 and char 233 becomes byte -23.
                if (ch > 0) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    if (ch < 128) {
                        break label123;
                    }
                }

                if (ch >= 160) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    if (ch <= 255) {
                        if (guard == 0) {
                            throw new IllegalStateException();
                        }
                        break label123;
                    }
                }

                // Every other character, char 0 included, is matched against a fixed list of code
                // points, each written as a byte from -128 to -97, that is 0x80..0x9F unsigned.
                // Anything not in the list, such as 0 or 256, becomes 63 ('?').
                if (ch == 8364) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -128;
                } else if (ch == 8218) {
                    dest[destOffset + index] = -126;
                } else if (ch == 402) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -125;
                } else if (ch == 8222) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -124;
                } else if (ch == 8230) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -123;
                } else if (ch == 8224) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -122;
                } else if (ch == 8225) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -121;
                } else if (ch == 710) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -120;
                } else if (ch == 8240) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -119;
                } else if (ch == 352) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -118;
                } else if (ch == 8249) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -117;
                } else if (ch == 338) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -116;
                } else if (ch == 381) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -114;
                } else if (ch == 8216) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -111;
                } else if (ch == 8217) {
                    dest[destOffset + index] = -110;
                } else if (ch == 8220) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -109;
                } else if (ch == 8221) {
                    dest[destOffset + index] = -108;
                } else if (ch == 8226) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -107;
                } else if (ch == 8211) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -106;
                } else if (ch == 8212) {
                    dest[index + destOffset] = -105;
                } else if (ch == 732) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -104;
                } else if (ch == 8482) {
                    dest[index + destOffset] = -103;
                } else if (ch == 353) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -102;
                } else if (ch == 8250) {
                    dest[destOffset + index] = -101;
                } else if (ch == 339) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[index + destOffset] = -100;
                } else if (ch == 382) {
                    dest[index + destOffset] = -98;
                } else if (ch == 376) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    dest[destOffset + index] = -97;
                } else {
                    dest[index + destOffset] = 63;
                }
                // continue skips the plain store below, which would otherwise overwrite the mapped
                // byte.
                continue;
            }

            dest[destOffset + index] = (byte)ch;
        }

        return count;
    }


}
