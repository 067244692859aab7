/**
 * Static helpers for names and definitions: a cached loader for LocDefinition records, a
 * comparison of two char sequences, and a decoder that turns a base-37 long into a display name.
 * The comparison walks both strings, expanding ligatures into two letters and folding accents
 * through MiscUtil, then breaks ties on the raw text. PacketBuffer.charOrder ranks characters
 * wherever two of them differ. Most methods compare a trailing guard argument with a fixed value
 * and throw IllegalStateException on a match.
 */
public class NameUtils extends CacheNode2 {

	ObjectDefinition5 startNode;

	ObjectDefinition5 endNode;

	public static final int MAX_CHARS = 234;
	int index;
	public static final int PAGE_KEY = 71;
	String nameText;
	int startOffset;
	int length;
	static final int TABLE_SIZE = 81;
	static final int BUCKET_COUNT = 8;
	int flags;

	Object slots[];

	static CacheNode codeTable;

	public static final int SIZE_LIMIT = 19661088;
	int count;

	public static LocDefinition getDefinition(int id, int guard) {
		// Returns the cached definition when present; otherwise it reads file id from archive
		// group 13, decodes it if found, and caches the result, so an id with no file still caches
		// a default LocDefinition and is not fetched again.
		LocDefinition definition = (LocDefinition) LocDefinition.definitionCache.get(id);
		if (definition != null) {
			if (guard == -1598754687)
				throw new IllegalStateException();
			return definition;
		}
		byte[] data = LocDefinition.definitionArchive.getFile(13, id, 1992205581);
		definition = new LocDefinition();
		definition.definitionId = -2077296993 * id;
		if (data != null) {
			if (guard == -1598754687)
				throw new IllegalStateException();
			definition.decode(new ByteBuffer(data), 896512038);
		}
		LocDefinition.definitionCache.put(definition, id);
		return definition;
	}

	/**
	 * Compares two CharSequences ignoring case and checking special character
	 * equivalence; ligatures are expanded into two letters.
	 */
	public static int compareIgnoreCaseAccents(CharSequence a, CharSequence b, int method, int guard) {
		int lenA = a.length();
		int lenB = b.length();
		int indexA = 0;
		int indexB = 0;
		int latinA = 0;
		int latinB = 0;

		while (true) {
			// check if we expanded all the chars in both strings
			if (indexA - latinA >= lenA && indexB - latinB >= lenB) {
				if (guard <= -1971202740)
					throw new IllegalStateException();

				// Both expanded forms matched, so ties are broken on the raw text: a
				// case-insensitive pass without accent folding, then length, then exact
				// characters; "abc" and "ABC" only differ at the last step, where charOrder of 'a'
				// against 'A' decides.
				int len = Math.min(lenA, lenB);

				// loop through each character
				for (int i = 0; i < len; i++) {
					if (guard <= -1971202740)
						throw new IllegalStateException();
					char charA = a.charAt(i);
					char charB = b.charAt(i);

					if (charA != charB) {
						if (guard <= -1971202740)
							throw new IllegalStateException();

						// look for uppercase
						char upA = Character.toUpperCase(charA);
						char upB = Character.toUpperCase(charB);
						if (upA != upB) {
							// look for lowercase
							char lowA = Character.toLowerCase(charA);
							char lowB = Character.toLowerCase(charB);
							if (lowA != lowB) {
								// these are the differences
								if (guard <= -1971202740)
									throw new IllegalStateException();
								return PacketBuffer.charOrder(lowA, method, -337062410) - PacketBuffer.charOrder(lowB, method, 894242174);
							}
						}
					}
				}

				int diff = lenA - lenB;
				if (diff != 0) {
					if (guard <= -1971202740)
						throw new IllegalStateException();
					return diff;
				}

				for (int i = 0; i < len; ++i) {
					if (guard <= -1971202740)
						throw new IllegalStateException();
					char charA = a.charAt(i);
					char charB = b.charAt(i);
					if (charA != charB) {
						if (guard <= -1971202740)
							throw new IllegalStateException();
						return PacketBuffer.charOrder(charA, method, -63982633) - PacketBuffer.charOrder(charB, method, -1051768744);
					}
				}

				// we got to the end of both strings
				return 0;
			}

			// One string ran out while the other still has characters, so the shorter one sorts
			// first.
			if (indexA - latinA >= lenA) {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				return -1;
			}

			if (indexB - latinB >= lenB) {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				return 1;
			}

			char curA;

			// A queued second ligature letter is used before any further character is read from
			// the string.
			if (latinA != 0) {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				curA = (char) latinA;
				latinA = 0;
			} else {
				curA = a.charAt(indexA++);
			}

			char curB;
			if (latinB == 0) {
				curB = b.charAt(indexB++);
			} else {
				curB = (char) latinB;
				latinB = 0;
			}

			// a ligature queues its second letter for the next round
			if (curA == '\u00c6') {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				// Æ is compared this round in its folded form and as 'E' the next round, so it
				// lines up letter for letter with "AE".
				latinA = 69;
			} else if (curA == '\u00e6') {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				latinA = 101;
			} else if (curA == '\u00df') {
				latinA = 115;
			} else if (curA == '\u0152') { //OE
				if (guard <= -1971202740)
					throw new IllegalStateException();
				latinA = 69;
			} else if (curA == '\u0153') {
				latinA = 101;
			} else {
				latinA = 0;
			}

			if (curB == '\u00c6') {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				latinB = 69;
			} else if (curB == '\u00e6') {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				latinB = 101;
			} else if (curB == '\u00df') {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				latinB = 115;
			} else if (curB == '\u0152') {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				latinB = 69;
			} else if (curB == '\u0153') {
				if (guard <= -1971202740)
					throw new IllegalStateException();
				latinB = 101;
			} else {
				latinB = 0;
			}

			// Characters are compared after accent folding; a difference that disappears under
			// toUpperCase or toLowerCase is ignored, and otherwise the lowercased forms are ranked
			// by charOrder.
			char foldedA = MiscUtil.foldAccent(curA, method, 525369289);
			char foldedB = MiscUtil.foldAccent(curB, method, 2016245836);
			if (foldedB != foldedA) {
				if (guard <= -1971202740)
					throw new IllegalStateException();

				// look for uppercase
				char upA = Character.toUpperCase(foldedA);
				char upB = Character.toUpperCase(foldedB);
				if (upA != upB) {
					// look for lowercase
					char lowA = Character.toLowerCase(foldedA);
					char lowB = Character.toLowerCase(foldedB);
					if (lowA != lowB) {
						if (guard <= -1971202740)
							throw new IllegalStateException();
						return PacketBuffer.charOrder(lowA, method, 1935553218) - PacketBuffer.charOrder(lowB, method, 402015782);
					}
				}
			}
		}
	}

	public static String decodeBase37Name(long encoded) {
		// Only positive values below the fixed upper bound decode; a value divisible by 37 has a
		// zero lowest digit and gives null.
		if (encoded > 0L && encoded < 6582952005840035281L) {
			if (encoded % 37L == 0L) {
				return null;
			} else {
				int digits = 0;

				// count the base-37 digits
				for (long digitCounter = encoded; 0L != digitCounter; digitCounter /= 37L) {
					++digits;
				}

				StringBuilder name = new StringBuilder(digits);

				// Digits come out least significant first, so the name is built backwards and
				// reversed at the end.
				while (0L != encoded) {
					long temp = encoded;
					encoded /= 37L;
					char digit = Base37Table.characters[(int) (temp - 37L * encoded)];
					// An underscore uppercases the character appended just before it, which
					// follows it once the name is reversed, and itself becomes a non-breaking
					// space, so it capitalizes the next word.
					if (digit == '_') {
						int length = name.length() - 1;
						name.setCharAt(length, Character.toUpperCase(name.charAt(length)));
						digit = '\u00a0';
					}
					name.append(digit);
				}

				name.reverse();
				// After reversal the most significant digit comes first, and that character is
				// uppercased.
				name.setCharAt(0, Character.toUpperCase(name.charAt(0)));

				return name.toString();
			}
		} else {
			return null;
		}
	}

	NameUtils() {
	}
}
