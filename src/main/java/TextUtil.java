/**
 * Static helpers for text and numbers: concatenating a range of CharSequences with nulls written
 * as "null", parsing signed ints in radix 2 to 36 with overflow detection (by throwing or by
 * returning false), formatting ints with an optional leading '+', ASCII and Windows-1252-range
 * character tests, rewriting letter case with a small state machine, repeating a char, and
 * 31-based rolling hashes. The class has no mutable fields of its own, and its constructor throws
 * on every call. The last three methods form a separate group: one averages noise samples around a
 * grid point, and the other two clear static caches and reset fields of the shared client held in
 * other classes. Many short wrappers hand their input to ValueUtils.parseIntRadix or
 * ClientSettings.isParsableInRadix with a fixed radix or flag.
 */
public final class TextUtil {

    public static final int ONE = 1;
    public static final int TWO_FORTY_SEVEN = 247;
    public static final int ONE_SEVENTY_FIVE = 175;
    static final int SIX = 6;
    static final int FOUR_HUNDRED = 400;

    /**
     * Joins sequences[start..start+count) and writes each null element as the four characters
     * "null". A count of 0 gives "", and a count of 1 returns that element's toString without a
     * builder. A negative count leaves both loops empty and also gives "". Indices outside the
     * array throw ArrayIndexOutOfBoundsException.
     */
    public static String concatRange(CharSequence[] sequences, int start, int count) {
        if (count == 0) {
            return "";
        } else if (count == 1) {
            CharSequence single = sequences[start];
            return single == null ? "null" : single.toString();
        } else {
            int end = start + count;
            int totalLength = 0;

            // The first pass sums the exact output length, counting 4 for a null to match "null",
            // so the builder in the second pass never has to grow.
            for (int index = start; index < end; ++index) {
                CharSequence part = sequences[index];
                if (part != null) {
                    totalLength += part.length();
                } else {
                    totalLength += 4;
                }
            }

            StringBuilder builder = new StringBuilder(totalLength);

            for (int index = start; index < end; ++index) {
                CharSequence part = sequences[index];
                if (part == null) {
                    builder.append("null");
                } else {
                    builder.append(part);
                }
            }

            return builder.toString();
        }
    }

    /**
     * Inserts no separator between parts: for the same arguments it returns exactly what
     * concatRange returns, including "null" for null elements and "" for a count of 0 or less.
     */
    public static String joinRange(CharSequence[] sequences, int start, int count) {
        if (count == 0) {
            return "";
        } else if (count == 1) {
            CharSequence single = sequences[start];
            return single == null ? "null" : single.toString();
        } else {
            int end = start + count;
            int totalLength = 0;

            for (int index = start; index < end; ++index) {
                CharSequence part = sequences[index];
                if (part == null) {
                    totalLength += 4;
                } else {
                    totalLength += part.length();
                }
            }

            // The capacity comes from the first pass: the parts "ab", null and "c" give 2 + 4 + 1
            // = 7 and the result "abnullc".
            StringBuilder builder = new StringBuilder(totalLength);

            for (int index = start; index < end; ++index) {
                CharSequence part = sequences[index];
                if (part == null) {
                    builder.append("null");
                } else {
                    builder.append(part);
                }
            }

            return builder.toString();
        }
    }

    /**
     * Parses text as a signed int in the given radix, which must be 2 to 36 or
     * IllegalArgumentException is thrown. It throws NumberFormatException for empty text, a lone
     * sign, any character that is not a digit of that radix, or a value outside the int range. A
     * '+' is accepted only at index 0 and only when allowPlus is true.
     */
    public static int parseRadixStrictNegative(CharSequence text, int radix, boolean allowPlus) {
        if (radix >= 2 && radix <= 36) {
            boolean negative = false;
            boolean hasDigits = false;
            int value = 0;
            int length = text.length();

            for (int index = 0; index < length; ++index) {
                char ch = text.charAt(index);
                // A sign is recognised only at index 0. A '-' or '+' anywhere else falls through
                // to the digit mapping and fails there.
                if (index == 0) {
                    if (ch == 45) {
                        negative = true;
                        continue;
                    }

                    if (ch == 43 && allowPlus) {
                        continue;
                    }
                }

                int digit;
                // Maps '0'-'9' to 0-9 and 'A'-'Z' to 10-35. For example, 'A' (65) - 55 = 10 and
                // 'Z' (90) - 55 = 35.
                if (ch >= 48 && ch <= 57) {
                    digit = ch - 48;
                } else if (ch >= 65 && ch <= 90) {
                    digit = ch - 55;
                } else {
                    if (ch < 97 || ch > 122) {
                        throw new NumberFormatException();
                    }

                    // This equals ch - 87, so lowercase letters map to 10-35 like uppercase: 'a'
                    // (97) gives 10 and 'f' (102) gives 15.
                    digit = ch + -1 - 60 - 26;
                }

                // Rejects digits that are valid only in a larger radix, such as '8' in radix 8 or
                // 'g' (16) in radix 16.
                if (digit >= radix) {
                    throw new NumberFormatException();
                }

                hasDigits = true;
                // After a minus sign, digits are subtracted so the running value stays at or below
                // zero. This lets "-2147483648" reach Integer.MIN_VALUE, which has no positive
                // counterpart.
                if (negative) {
                    digit = -digit;
                }

                int next = radix * value + digit;
                // Overflow test: if the multiply-add wrapped, dividing back does not give the old
                // value. For "2147483648" the value 214748364 produces 2147483648, which wraps to
                // -2147483648; dividing by 10 gives -214748364, which differs, so it throws. For
                // the negative text, value -214748364 with digit -8 gives exactly -2147483648, and
                // the quotient matches.
                if (next / radix != value) {
                    throw new NumberFormatException();
                }

                value = next;
            }

            // Text that is empty or consists only of a sign reaches this point with no digits.
            if (!hasDigits) {
                throw new NumberFormatException();
            } else {
                return value;
            }
        } else {
            throw new IllegalArgumentException("");
        }
    }

    /**
     * Behaves exactly like concatRange: count 0 or 1 takes the shortcuts, nulls become "null", and
     * the builder is pre-sized from a first length pass.
     */
    public static String concatNullAsText(final CharSequence[] arr, final int start, final int count) {
        if (count == 0) {
            return "";
        } else if (count == 1) {
            final CharSequence single = arr[start];
            return (single == null) ? "null" : single.toString();
        } else {
            final int end = start + count;
            int totalLength = 0;
            for (int i = start; i < end; ++i) {
                final CharSequence cs = arr[i];
                if (cs == null) {
                    totalLength += 4;
                } else {
                    totalLength += cs.length();
                }
            }
            final StringBuilder sb = new StringBuilder(totalLength);
            for (int i = start; i < end; ++i) {
                final CharSequence cs = arr[i];
                if (cs == null) {
                    sb.append("null");
                } else {
                    sb.append(cs);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Delegates to ClientSettings.isParsableInRadix with radix 10 and the flag true. isIntegerText
     * and isIntegerString make the identical call.
     */
    public static boolean isValidInt(CharSequence str) {
        return ClientSettings.isParsableInRadix(str, 10, true, 1670978427);
    }

    /**
     * Applies the same parsing rules and exceptions as parseRadixStrictNegative. The loop's update
     * step here is value = next, so every path through the body must advance index itself.
     */
    public static int parseSignedRadix(CharSequence text, int radix, boolean allowPlus) {
        if (radix >= 2 && radix <= 36) {
            boolean negative = false;
            boolean hasDigits = false;
            int value = 0;
            int length = text.length();

            int next = 0;
            for (int index = 0; index < length; value = next) {
                char ch = text.charAt(index);
                if (index == 0) {
                    if (ch == 45) {
                        negative = true;
                        // A sign jumps to the update step, which assigns value = next. At index 0,
                        // next is still 0, so value stays 0.
                        ++index;
                        continue;
                    }

                    if (ch == 43 && allowPlus) {
                        ++index;
                        continue;
                    }
                }

                int digit;
                if (ch >= 48 && ch <= 57) {
                    digit = ch - 48;
                } else if (ch >= 65 && ch <= 90) {
                    // 'A' (65) - 65 + 10 = 10, the same mapping as ch - 55 in the other parsers.
                    digit = ch - 65 + 10;
                } else {
                    if (ch < 97 || ch > 122) {
                        throw new NumberFormatException();
                    }

                    digit = ch - 97 + 10;
                }

                if (digit >= radix) {
                    throw new NumberFormatException();
                }

                hasDigits = true;
                if (negative) {
                    digit = -digit;
                }

                // The result is held in next and committed to value only by the loop update, after
                // the overflow check below has passed.
                next = radix * value + digit;
                if (next / radix != value) {
                    throw new NumberFormatException();
                }

                // This increment is required because the for header does not advance index.
                // Without it the loop would reread the same character forever.
                ++index;
            }

            if (!hasDigits) {
                throw new NumberFormatException();
            } else {
                return value;
            }
        } else {
            throw new IllegalArgumentException("");
        }
    }

    /**
     * Passes text and radix to ValueUtils.parseIntRadix with the flag true. The later wrappers
     * make the same call and differ only in the final int they pass.
     */
    public static int parseRadixValue(CharSequence text, int radix) {
        return ValueUtils.parseIntRadix(text, radix, true, 1639325463);
    }

    /**
     * Runs the same sign, digit and overflow checks as parseRadixStrict but returns false where
     * that method throws NumberFormatException. It returns true exactly when parseRadixStrict with
     * the same arguments would return a value. An out-of-range radix still throws
     * IllegalArgumentException.
     */
    static boolean isParsableRadix(CharSequence text, int radix, boolean allowPlus) {
        if (radix >= 2 && radix <= 36) {
            boolean negative = false;
            boolean hasDigits = false;
            int value = 0;
            int index = 0;

            for (int length = text.length(); index < length; ++index) {
                char ch = text.charAt(index);
                if (index == 0) {
                    if (ch == 45) {
                        negative = true;
                        continue;
                    }

                    if (ch == 43 && allowPlus) {
                        continue;
                    }
                }

                int digit;
                if (ch >= 48 && ch <= 57) {
                    digit = ch - 48;
                } else if (ch >= 65 && ch <= 90) {
                    digit = ch - 55;
                } else {
                    if (ch < 97 || ch > 122) {
                        // Any character outside 0-9, A-Z and a-z fails, including a '-' or '+'
                        // past index 0.
                        return false;
                    }

                    digit = ch - 87;
                }

                if (digit >= radix) {
                    return false;
                }

                hasDigits = true;
                if (negative) {
                    digit = -digit;
                }

                int next = value * radix + digit;
                if (value != next / radix) {
                    return false;
                }

                value = next;
            }

            // Returns false for "" and "-", and for "+" when allowPlus is true, because none of
            // them sets hasDigits.
            return hasDigits;
        } else {
            throw new IllegalArgumentException("");
        }
    }

    /**
     * Performs the same checks and gives the same results as isParsableRadix.
     */
    static boolean isParsableRadixPlus(CharSequence text, int radix, boolean allowPlus) {
        if (radix >= 2 && radix <= 36) {
            boolean negative = false;
            boolean hasDigits = false;
            int value = 0;
            int index = 0;

            for (int length = text.length(); index < length; ++index) {
                char ch = text.charAt(index);
                if (index == 0) {
                    if (ch == 45) {
                        negative = true;
                        continue;
                    }

                    if (ch == 43 && allowPlus) {
                        continue;
                    }
                }

                int digit;
                if (ch >= 48 && ch <= 57) {
                    digit = ch - 48;
                } else if (ch >= 65 && ch <= 90) {
                    digit = ch - 55;
                } else {
                    if (ch < 97 || ch > 122) {
                        return false;
                    }

                    digit = ch - 87;
                }

                if (digit >= radix) {
                    return false;
                }

                hasDigits = true;
                if (negative) {
                    digit = -digit;
                }

                int next = value * radix + digit;
                if (value != next / radix) {
                    return false;
                }

                value = next;
            }

            return hasDigits;
        } else {
            throw new IllegalArgumentException("");
        }
    }

    /**
     * A radix-10 wrapper over ValueUtils.parseIntRadix. parseDecimalAlt and parseDecimalPlain
     * differ only in the final int they pass.
     */
    public static int parseDecimal(CharSequence text) {
        return ValueUtils.parseIntRadix(text, 10, true, 1894147863);
    }

    public static int parseDecimalAlt(CharSequence text) {
        return ValueUtils.parseIntRadix(text, 10, true, 1686806141);
    }

    public static int parseDecimalPlain(CharSequence text) {
        return ValueUtils.parseIntRadix(text, 10, true, 827862836);
    }

    /**
     * Tests only for ASCII letters A-Z and a-z, so digits return false: '7' gives false and 'g'
     * gives true.
     */
    public static boolean isDigitOrUpperHex(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    public static int parseRadixChecked(CharSequence text, int radix) {
        return ValueUtils.parseIntRadix(text, radix, true, 767258467);
    }

    public static int parseRadixUnsigned(CharSequence text, int radix) {
        return ValueUtils.parseIntRadix(text, radix, true, 1054827329);
    }

    /**
     * When withSign is set and the value is zero or positive, builds the decimal digits behind a
     * '+' by hand. Every other case returns Integer.toString(value), which already carries a '-'
     * for negatives. For example, (305, true) gives "+305", (0, true) gives "+0" and (-7, true)
     * gives "-7".
     */
    public static String formatSignedInt(int value, boolean withSign) {
        if (withSign && value >= 0) {
            if (withSign && value >= 0) {
                // Starts at 2 for the '+' and the first digit, then adds one per further digit:
                // 305 -> 30 -> 3 -> 0 makes the size 4.
                int size = 2;

                for (int rest = value / 10; rest != 0; rest /= 10) {
                    ++size;
                }

                char[] chars = new char[size];
                chars[0] = '+';

                // Writes digits from the right, taking value % 10 as previous - value * 10. For
                // 305 this puts 5 at index 3, then 0, then 3 at index 1, and stops before the sign
                // at index 0.
                for (int pos = size - 1; pos > 0; --pos) {
                    int previous = value;
                    value /= 10;
                    int digit = previous - value * 10;
                    if (digit >= 10) {
                        chars[pos] = (char) (digit - 730545230);
                    } else {
                        chars[pos] = (char) (digit + 48);
                    }
                }

                return new String(chars);
            } else {
                return Integer.toString(value, 10);
            }
        } else {
            return Integer.toString(value);
        }
    }

    public static int parseRadixLenient(CharSequence text, int radix) {
        return ValueUtils.parseIntRadix(text, radix, true, 354240795);
    }

    /**
     * Has the same contract as parseRadixStrictNegative. Its loop commits value in the for update,
     * as parseSignedRadix does, so each branch increments index explicitly.
     */
    public static int parseRadixStrict(CharSequence text, int radix, boolean allowPlus) {
        if (radix >= 2 && radix <= 36) {
            boolean negative = false;
            boolean hasDigits = false;
            int value = 0;
            int length = text.length();

            int next = 0;
            for (int index = 0; index < length; value = next) {
                char ch = text.charAt(index);
                if (index == 0) {
                    if (ch == 45) {
                        negative = true;
                        ++index;
                        continue;
                    }

                    if (ch == 43 && allowPlus) {
                        ++index;
                        continue;
                    }
                }

                int digit;
                if (ch >= 48 && ch <= 57) {
                    digit = ch - 48;
                } else if (ch >= 65 && ch <= 90) {
                    digit = ch - 55;
                } else {
                    if (ch < 97 || ch > 122) {
                        throw new NumberFormatException();
                    }

                    digit = ch - 87;
                }

                if (digit >= radix) {
                    throw new NumberFormatException();
                }

                hasDigits = true;
                if (negative) {
                    digit = -digit;
                }

                next = value * radix + digit;
                if (next / radix != value) {
                    throw new NumberFormatException();
                }

                ++index;
            }

            if (!hasDigits) {
                throw new NumberFormatException();
            } else {
                return value;
            }
        } else {
            throw new IllegalArgumentException("");
        }
    }

    /**
     * Rewrites letter case with a three-state scan. State 2 means the start of the text or just
     * after '.', '?' or '!'; state 1 means after any other non-letter; state 0 means after a
     * letter. The output length always equals the input length, and a null text throws
     * NullPointerException.
     */
    public static String toSentenceCase(String text) {
        int length = text.length();
        char[] chars = new char[length];
        byte state = 2;

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            // Inside a word every character is lowercased. At a sentence start, or for an
            // uppercase character in state 1, the character goes through
            // MouseRecorder.toTitleCase. A lowercase character in state 1 is kept as it is.
            if (state == 0) {
                ch = Character.toLowerCase(ch);
            } else if (state == 2 || Character.isUpperCase(ch)) {
                ch = MouseRecorder.toTitleCase(ch, (byte) 1);
            }

            // The next state is chosen from the converted character. In "hi. you", 'h' sees state
            // 2, 'i' is lowercased, '.' sets 2, the space keeps 2, and 'y' again sees state 2.
            if (Character.isLetter(ch)) {
                state = 0;
            } else if (ch != 46 && ch != 63 && ch != 33) {
                // Spaces leave state 2 in place, so a sentence start survives the blanks after
                // punctuation, but they turn state 0 into 1. Other non-letters, such as digits or
                // '-', set state 1.
                if (Character.isSpaceChar(ch)) {
                    if (state != 2) {
                        state = 1;
                    }
                } else {
                    state = 1;
                }
            } else {
                state = 2;
            }

            chars[index] = ch;
        }

        return new String(chars);
    }

    /**
     * Applies the same rules and exceptions as parseRadixStrict; only the arithmetic for uppercase
     * letters is written differently.
     */
    public static int parseRadixLoose(CharSequence text, int radix, boolean allowPlus) {
        if (radix >= 2 && radix <= 36) {
            boolean negative = false;
            boolean hasDigits = false;
            int value = 0;
            int length = text.length();

            int next = 0;
            for (int index = 0; index < length; value = next) {
                char ch = text.charAt(index);
                if (index == 0) {
                    if (ch == 45) {
                        negative = true;
                        ++index;
                        continue;
                    }

                    if (ch == 43 && allowPlus) {
                        ++index;
                        continue;
                    }
                }

                int digit;
                if (ch >= 48 && ch <= 57) {
                    digit = ch - 48;
                } else if (ch >= 65 && ch <= 90) {
                    // ch - 1 - 64 + 10 equals ch - 55, so 'A' still maps to 10.
                    digit = ch + -1 - '@' + 10;
                } else {
                    if (ch < 97 || ch > 122) {
                        throw new NumberFormatException();
                    }

                    digit = ch - 87;
                }

                if (digit >= radix) {
                    throw new NumberFormatException();
                }

                hasDigits = true;
                if (negative) {
                    digit = -digit;
                }

                next = value * radix + digit;
                if (next / radix != value) {
                    throw new NumberFormatException();
                }

                ++index;
            }

            if (!hasDigits) {
                throw new NumberFormatException();
            } else {
                return value;
            }
        } else {
            throw new IllegalArgumentException("");
        }
    }

    public static boolean isIntegerText(CharSequence text) {
        return ClientSettings.isParsableInRadix(text, 10, true, 1670978427);
    }

    /**
     * Accepts printable ASCII 32-126, Latin-1 160-255 and five further code points. The values
     * 8364, 338, 8212, 339 and 376 are hex 20AC, 152, 2014, 153 and 178, the values listed in
     * isWinAnsiChar, so both methods accept the same set.
     */
    public static boolean isPrintableChar(char c) {
        return c >= 32 && c <= 126 ? true : (c >= 160 && c <= 255 ? true : c == 8364 || c == 338 || c == 8212 || c == 339 || c == 376);
    }

    /**
     * Produces the same output as formatSignedInt, returned through a single result variable: (42,
     * true) gives "+42" and (42, false) gives "42".
     */
    public static String formatSignedIntAlt(int value, boolean withSign) {
        String result;
        if (withSign && value >= 0) {
            if (withSign && value >= 0) {
                int size = 2;

                for (int rest = value / 10; rest != 0; rest /= 10) {
                    ++size;
                }

                char[] chars = new char[size];
                chars[0] = '+';

                for (int pos = size - 1; pos > 0; --pos) {
                    int previous = value;
                    value /= 10;
                    int digit = previous - value * 10;
                    if (digit >= 10) {
                        chars[pos] = (char) (digit - 10 + 97);
                    } else {
                        chars[pos] = (char) (digit + 48);
                    }
                }

                result = new String(chars);
            } else {
                result = Integer.toString(value, 10);
            }
        } else {
            result = Integer.toString(value);
        }

        return result;
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    // Rolling hash (factor 31) over the encoded characters.
    public static int hashSequence(CharSequence text) {
        int length = text.length();
        int hash = 0;

        for (int index = 0; index < length; ++index) {
            // (hash << 5) - hash is hash * 31, and int arithmetic wraps on overflow. Each char
            // contributes the value PreferencesStore.toCp1252Byte returns for it rather than the
            // char itself. An empty text hashes to 0.
            hash = (hash << 5) - hash + PreferencesStore.toCp1252Byte(text.charAt(index), (short) -5725);
        }

        return hash;
    }

    /**
     * Returns 1, -1 or 0 according to the sign of value, the same result as Integer.signum.
     */
    public static int signum(int value) {
        if (value > 0) {
            return 1;
        } else {
            return value < 0 ? -1 : 0;
        }
    }

    /**
     * Uses the same 31-based rolling hash as hashSequence; only the short passed to toCp1252Byte
     * differs.
     */
    public static int hashChars(CharSequence text) {
        int length = text.length();
        int hash = 0;

        for (int index = 0; index < length; ++index) {
            hash = (hash << 5) - hash + PreferencesStore.toCp1252Byte(text.charAt(index), (short) -2158);
        }

        return hash;
    }

    public static boolean isAsciiLetter(char c) {
        return c >= 'A' && c <= 'Z' ? true : c >= 'a' && c <= 'z';
    }

    /**
     * Uses the same rolling hash as hashSequence and hashChars, with yet another short argument.
     */
    public static int hashText(CharSequence text) {
        int length = text.length();
        int hash = 0;

        for (int index = 0; index < length; ++index) {
            hash = (hash << 5) - hash + PreferencesStore.toCp1252Byte(text.charAt(index), (short) -2551);
        }

        return hash;
    }

    /**
     * Throws on every call, so no instance can be created, even through reflection.
     */
    TextUtil() throws Throwable {
        throw new Error();
    }

    /**
     * Accepts only ASCII A-Z and a-z, so a Latin-1 letter such as e-acute gives false.
     */
    public static boolean isLetterExtended(char c) {
        return c >= 'A' && c <= 'Z' ? true : c >= 'a' && c <= 'z';
    }

    public static int parseRadixCheck(CharSequence text, int radix) {
        return ValueUtils.parseIntRadix(text, radix, true, 1973917757);
    }

    /**
     * This check and the three after it are identical: they accept only ASCII 0-9, A-Z and a-z.
     */
    public static boolean isAlphanumeric(char c) {
        return c >= '0' && c <= '9' ? true : (c >= 'A' && c <= 'Z' ? true : c >= 'a' && c <= 'z');
    }

    public static boolean isAlphanumericExtended(char c) {
        return c >= '0' && c <= '9' ? true : (c >= 'A' && c <= 'Z' ? true : c >= 'a' && c <= 'z');
    }

    public static boolean isAsciiAlphanumeric(char c) {
        return c >= '0' && c <= '9' ? true : (c >= 'A' && c <= 'Z' ? true : c >= 'a' && c <= 'z');
    }

    public static boolean isAsciiWordChar(char c) {
        return c >= '0' && c <= '9' ? true : (c >= 'A' && c <= 'Z' ? true : c >= 'a' && c <= 'z');
    }

    /**
     * Uses the same state machine and gives the same output as toSentenceCase. A word that starts
     * lowercase after a plain space stays lowercase, because only sentence starts and uppercase
     * letters reach MouseRecorder.toTitleCase.
     */
    public static String toTitleCase(String text) {
        int length = text.length();
        char[] chars = new char[length];
        byte state = 2;

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            if (state == 0) {
                ch = Character.toLowerCase(ch);
            } else if (state == 2 || Character.isUpperCase(ch)) {
                ch = MouseRecorder.toTitleCase(ch, (byte) 1);
            }

            if (Character.isLetter(ch)) {
                state = 0;
            } else if (ch != 46 && ch != 63 && ch != 33) {
                if (Character.isSpaceChar(ch)) {
                    if (state != 2) {
                        state = 1;
                    }
                } else {
                    state = 1;
                }
            } else {
                state = 2;
            }

            chars[index] = ch;
        }

        return new String(chars);
    }

    /**
     * Uses the same state machine and gives the same output as toSentenceCase and toTitleCase.
     */
    public static String toSentenceCaseStrict(String text) {
        int length = text.length();
        char[] chars = new char[length];
        byte state = 2;

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            if (state == 0) {
                ch = Character.toLowerCase(ch);
            } else if (state == 2 || Character.isUpperCase(ch)) {
                ch = MouseRecorder.toTitleCase(ch, (byte) 1);
            }

            if (Character.isLetter(ch)) {
                state = 0;
            } else if (ch != 46 && ch != 63 && ch != 33) {
                if (Character.isSpaceChar(ch)) {
                    if (state != 2) {
                        state = 1;
                    }
                } else {
                    state = 1;
                }
            } else {
                state = 2;
            }

            chars[index] = ch;
        }

        return new String(chars);
    }

    public static boolean isIntegerString(CharSequence text) {
        return ClientSettings.isParsableInRadix(text, 10, true, 1670978427);
    }

    /**
     * Returns count copies of ch. A count of 0 gives "", and a negative count throws
     * NegativeArraySizeException from the array allocation.
     */
    public static String repeatChar(char ch, int count) {
        final char[] arr = new char[count];
        for (int i = 0; i < count; ++i) {
            arr[i] = ch;
        }
        return new String(arr);
    }

    /**
     * Gives the same result and the same failure on a negative length as repeatChar.
     */
    public static String repeatCharAlt(final char ch, final int len) {
        final char[] arr = new char[len];
        for (int i = 0; i < len; ++i) {
            arr[i] = ch;
        }
        return new String(arr);
    }

    /**
     * Gives the same result and the same failure on a negative count as repeatChar.
     */
    public static String repeatCharNew(final char ch, final int times) {
        final char[] chars = new char[times];
        for (int i = 0; i < times; i++) {
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Accepts printable ASCII, the whole 00A0-00FF block, and five more characters: the euro sign,
     * the OE and oe ligatures, the em dash and Y with diaeresis.
     */
    public static boolean isWinAnsiChar(char c) {
        if (c >= ' ' && c <= '~') {
            return true;
        } else if (c >= '\u00a0' && c <= '\u00ff') {
            return true;
        } else {
            return c == '\u20ac' || c == '\u0152' || c == '\u2014' || c == '\u0153' || c == '\u0178';
        }
    }

    public static boolean isAsciiLetterOnly(char ch) {
        return ch >= 'A' && ch <= 'Z' ? true : ch >= 'a' && ch <= 'z';
    }

    /**
     * Gives the same output as formatSignedInt and formatSignedIntAlt.
     */
    public static String formatSignedIntLegacy(int value, boolean withSign) {
        String result;
        if (withSign && value >= 0) {
            if (withSign && value >= 0) {
                int size = 2;

                for (int rest = value / 10; rest != 0; rest /= 10) {
                    ++size;
                }

                char[] chars = new char[size];
                chars[0] = '+';

                for (int pos = size - 1; pos > 0; --pos) {
                    int previous = value;
                    value /= 10;
                    int digit = previous - value * 10;
                    if (digit >= 10) {
                        chars[pos] = (char) (digit - 10 + 97);
                    } else {
                        chars[pos] = (char) (digit + 48);
                    }
                }

                result = new String(chars);
            } else {
                result = Integer.toString(value, 10);
            }
        } else {
            result = Integer.toString(value);
        }

        return result;
    }

    /**
     * Gives the same result as signum.
     */
    public static int signOf(int value) {
        if (value > 0) return 1;
        return (value < 0) ? -1 : 0;
    }

    // Weighted average of the sample at (x, y) and its eight neighbours.
    static final int computeSmoothNoise(final int x, final int y, final int check) {
        final int prevX = x - 1;
        final int prevY = y - 1;
        final int corners = NoiseField.sample(prevX, prevY, -1355075821) + NoiseField.sample(x + 1, prevY, 1255984108) + NoiseField.sample(prevX, y + 1, 66067313) + NoiseField.sample(x + 1, y + 1, 1573313741);
        final int sides = NoiseField.sample(x + -1, y, -458441629) + NoiseField.sample(x + 1, y, 1789063144) + NoiseField.sample(x, y + -1, 1744164487) + NoiseField.sample(x, y + 1, 684710759);
        // The weights are 1/16 per corner, 1/8 per side and 1/4 for the centre, which sum to 1.
        // Each group sum is divided before adding, so truncation toward zero happens three times.
        // With all nine samples at 100: 400/16 + 400/8 + 100/4 = 25 + 50 + 25 = 100.
        return corners / 16 + sides / 8 + NoiseField.sample(x, y, -1107374241) / 4;
    }

    /**
     * Drops the references held in these static fields so their arrays and objects can be garbage
     * collected once nothing else points to them. Any later read of these fields sees null.
     */
    static void clearCaches(int check) {
        LayerCache.primaryBytes = (byte[][][]) null;
        LayerCache.secondaryBytes = (byte[][][]) null;
        LayerCache.tertiaryBytes = (byte[][][]) null;
        LayerCache.quaternaryBytes = (byte[][][]) null;
        IntLayerCache.intLayers = (int[][][]) null;
        CaseConversion.byteLayers = (byte[][][]) null;
        GridCache.intGrid = (int[][]) null;
        DataHolder.cachedData = null;
        LayerCache.extraData = null;
        EntryHolder.cachedEntry = null;
        ObjectHolder.cachedObject = null;
        RefHolder.cachedRef = null;
    }

    /**
     * Returns the shared client to a starting condition: both queues are emptied by size, the four
     * state codes are set to fixed values, and the tick, language and scroll fields are zeroed.
     * Every non-null entity is then stamped, item containers are reset, the game state is
     * switched, and dirty flags are set.
     */
    static void resetClientState(int guard) {
        client.primaryQueue.size = 0;
        client.secondaryQueue.size = 0;
        client.pendingStateCode = 1179296167;
        client.activeStateCode = 1950825397;
        client.previousStateCode = -584172071;
        client.targetStateCode = 1745162663;
        client.elapsedTicks = 0;
        client.idleTicks = 0;
        client.pendingTicks = 0;
        client.language = 0;
        client.stateDirty = false;
        client.scrollOffset = 0;
        client.scrollLimit = 0;

        int index;
        // With guard at 65535 or more, the first non-null primary entity throws
        // IllegalStateException after the fields above have already been reset, so the reset stops
        // partway.
        for (index = 0; index < client.primaryEntities.length; ++index) {
            if (client.primaryEntities[index] != null) {
                if (guard >= 65535) {
                    throw new IllegalStateException();
                }

                client.primaryEntities[index].resetStamp = -1719602505;
            }
        }

        for (index = 0; index < client.secondaryEntities.length; ++index) {
            // In this loop the guard is tested before the null check, so for a large guard any
            // non-empty secondaryEntities array throws even if every slot is null.
            if (guard >= 65535) {
                throw new IllegalStateException();
            }

            if (client.secondaryEntities[index] != null) {
                if (guard >= 65535) {
                    throw new IllegalStateException();
                }

                client.secondaryEntities[index].resetStamp = -1719602505;
            }
        }

        // This runs only after both entity loops finish, so a throw triggered by the guard skips
        // the container reset, the state change and the dirty flags.
        ConfigDefinition2.resetItemContainers((byte) 0);
        client.setGameState(30, 307313777);

        // The index runs to a fixed 100, so dirtyFlags needs at least 100 entries; otherwise an
        // ArrayIndexOutOfBoundsException ends the reset.
        for (index = 0; index < 100; ++index) {
            client.dirtyFlags[index] = true;
        }

    }
}
