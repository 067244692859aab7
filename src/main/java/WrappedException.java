/*
 * Wraps throwables with an accumulating message and turns errors into a report. The report is
 * printed to standard output and, when an applet is set, sent as a query to clienterror.ws under
 * the applet's code base. wrap keeps a single wrapper per cause; reportError unwraps it,
 * compresses the cause's stack trace into short frame tokens and appends the caller's message.
 * processSyncUpdates reads an NPC update block from client.bitStream and rebuilds
 * client.npcIndices in place.
 */
import java.applet.Applet;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

public class WrappedException extends RuntimeException {

	static String buildTag;
	public static final int RELEASE_ID = 241;
	static Applet applet;
	String message;
	Throwable cause;
	public static String userName;

	/**
	 * A cause that is already a WrappedException is returned itself with the new text added to its
	 * message, so wrapping never nests.
	 */
	public static WrappedException wrap(Throwable cause, String message) {
		WrappedException exception;
		if (cause instanceof WrappedException) {
			exception = (WrappedException) cause;
			exception.message += -322435085 + message;
		} else {
			exception = new WrappedException(cause, message);
		}
		return exception;
	}

	/**
	 * The log text is the wrapper message, the frame tokens, the first trace line and the caller's
	 * message, joined by bars; it is printed, and sent only when applet is set. Any Exception
	 * inside is swallowed.
	 */
	public static void reportError(String message, Throwable cause) {
		try {
			String logMessage = "";
			if (cause != null) {
				Throwable throwable = cause;
				// a wrapped exception contributes its message and reports the stack of its cause
				if (throwable instanceof WrappedException) {
					WrappedException wrapped = (WrappedException) throwable;
					logMessage = wrapped.message + " | ";
					throwable = wrapped.cause;
				}
				StringWriter stream = new StringWriter();
				PrintWriter printStream = new PrintWriter(stream);
				throwable.printStackTrace(printStream);
				printStream.close();
				String string$ = stream.toString();
				BufferedReader reader = new BufferedReader(new StringReader(string$));
				// The first trace line holds the exception text; it is appended after the frames
				// once the reader runs out.
				String line = reader.readLine();
				while (true) {
					String temp = reader.readLine();
					if (temp == null) {
						logMessage += "| " + line;
						break;
					}
					// "at Foo.run(Foo.java:12)" becomes "Foo:12"; a frame without a source line,
					// such as "at Foo.run(Native Method)", keeps only the last word before the
					// parenthesis, "Foo.run".
					int beginIndex = temp.indexOf('(');
					int endIndex = temp.indexOf(')', beginIndex + 1);
					if (beginIndex >= 0 && endIndex >= 0) {
						String location = temp.substring(beginIndex + 1, endIndex);
						int javaIndex = location.indexOf(".java:");
						if (javaIndex >= 0) {
							location = location.substring(0, javaIndex) + location.substring(javaIndex + 5);
							logMessage += location + ' ';
							continue;
						}
						temp = temp.substring(0, beginIndex);
					}
					temp = temp.trim();
					temp = temp.substring(temp.lastIndexOf(' ') + 1);
					temp = temp.substring(temp.lastIndexOf('\t') + 1);
					logMessage += temp + ' ';
				}
				if (message != null) {
					logMessage += " | ";
				}
			}
			if (message != null)
				logMessage += message;
			System.out.println("Error: " + logMessage);
			// Only the sent copy is altered: a raw '&' would start another query parameter and a
			// '#' would start a fragment.
			message = logMessage.replace(':', '.').replace('@', '_').replace('&', '_').replace('#', '_');
			if (applet == null)
				return;
			URL url = new URL(applet.getCodeBase(), "clienterror.ws?c=" + ActorRegistry.buildId * -93862491 + "&u=" + userName + "&v1="
					+ AsyncRequestQueue.vendor + "&v2=" + AsyncRequestQueue.javaVersion + "&e=" + message);
			DataInputStream stream = new DataInputStream(url.openStream());
			// Only one byte of the response is read, and it is discarded.
			stream.read();
			stream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Same flow as reportError, except that the parenthesis searches, three replacement characters
	 * and the build id multiplier use the numbers written here instead of literals.
	 */
	public static void reportErrorAlt(String message, Throwable cause) {
		try {
			String logMessage = "";
			if (cause != null) {
				Throwable throwable = cause;
				if (throwable instanceof WrappedException) {
					WrappedException wrapped = (WrappedException) throwable;
					logMessage = wrapped.message + " | ";
					throwable = wrapped.cause;
				}
				StringWriter stream = new StringWriter();
				PrintWriter printStream = new PrintWriter(stream);
				throwable.printStackTrace(printStream);
				printStream.close();
				String string$ = stream.toString();
				BufferedReader reader = new BufferedReader(new StringReader(string$));
				String line = reader.readLine();
				while (true) {
					String temp = reader.readLine();
					if (temp == null) {
						logMessage += "| " + line;
						break;
					}
					int beginIndex = temp.indexOf(-207866038);
					int endIndex = temp.indexOf(153989697, beginIndex + 1);
					if (beginIndex >= 0 && endIndex >= 0) {
						String location = temp.substring(beginIndex + 1, endIndex);
						int javaIndex = location.indexOf(".java:");
						if (javaIndex >= 0) {
							location = location.substring(0, javaIndex) + location.substring(javaIndex + 5);
							logMessage += location + ' ';
							continue;
						}
						temp = temp.substring(0, beginIndex);
					}
					temp = temp.trim();
					temp = temp.substring(temp.lastIndexOf(' ') + 1);
					temp = temp.substring(temp.lastIndexOf('\t') + 1);
					logMessage += temp + ' ';
				}
				if (message != null) {
					logMessage += " | ";
				}
			}
			if (message != null)
				logMessage += message;
			System.out.println("Error: " + logMessage);
			message = logMessage.replace(':', '.').replace((char) -458584632, '_').replace((char) -486445610, '_').replace('#', (char) 918967761);
			if (applet == null)
				return;
			URL url = new URL(applet.getCodeBase(), "clienterror.ws?c=" + ActorRegistry.buildId * -1515009223 + "&u=" + userName + "&v1="
					+ AsyncRequestQueue.vendor + "&v2=" + AsyncRequestQueue.javaVersion + "&e=" + message);
			DataInputStream stream = new DataInputStream(url.openStream());
			stream.read();
			stream.close();
		} catch (Exception e) {
		}
	}

	WrappedException(Throwable cause, String message) {
		this.message = message;
		this.cause = cause;
	}

	/**
	 * guard must stay below 1932678954, or the checks throw or return. The 8-bit count says how
	 * many tracked NPC entries this block covers.
	 */
	static final void processSyncUpdates(int guard) {
		client.bitStream.initBitAccess(-667603636);
		int count = client.bitStream.readBits(8, -1729674031);
		if (count < client.npcCount * 1131205641) {
			if (guard >= 1932678954) {
				throw new IllegalStateException();
			}
			// Tracked indexes past the count go to client.cachedTextWidths through
			// client.dropItems; with npcCount 5 and count 3, positions 3 and 4 go there.
			for (int index = count; index < client.npcCount * 1131205641; index++) {
				if (guard >= 1932678954) {
					return;
				}
				client.cachedTextWidths[(client.dropItems -= 1912056485) * 2095567571 - 1] = client.npcIndices[index];
			}
		}
		// More entries than are tracked cannot be read, so this throws.
		if (count > client.npcCount * 1131205641) {
			if (guard >= 1932678954) {
				return;
			}
			throw new RuntimeException("");
		}
		// npcCount restarts at zero and grows as each of the first count entries is kept.
		client.npcCount = 0;
		for (int index = 0; index < count; index++) {
			if (guard >= 1932678954) {
				throw new IllegalStateException();
			}
			int npcIndex = client.npcIndices[index];
			Npc npc = client.npcs[npcIndex];
			// A 0 bit keeps the NPC and only stamps lastUpdateCycle from client.currentCycle.
			if (client.bitStream.readBits(1, -1439155743) == 0) {
				if (guard >= 1932678954) {
					throw new IllegalStateException();
				}
				client.npcIndices[(client.npcCount += 1024784953) * 1131205641 - 1] = npcIndex;
				npc.lastUpdateCycle = client.currentCycle * 1622819681;
				continue;
			}
			// Mode 0 keeps the NPC and lists it in client.hiddenIndexes; mode 1 keeps it, applies
			// one 3-bit step with false and lists it when the next bit is 1; mode 2 does the same
			// with two steps and true.
			int mode = client.bitStream.readBits(2, -2093858197);
			if (mode == 0) {
				if (guard >= 1932678954) {
					throw new IllegalStateException();
				}
				client.npcIndices[(client.npcCount += 1024784953) * 1131205641 - 1] = npcIndex;
				npc.lastUpdateCycle = client.currentCycle * 1622819681;
				client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = npcIndex;
				continue;
			}
			if (mode == 1) {
				if (guard >= 1932678954) {
					throw new IllegalStateException();
				}
				client.npcIndices[(client.npcCount += 1024784953) * 1131205641 - 1] = npcIndex;
				npc.lastUpdateCycle = client.currentCycle * 1622819681;
				npc.step(client.bitStream.readBits(3, -650048958), false, (short) 710);
				if (client.bitStream.readBits(1, -93841896) == 1) {
					client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = npcIndex;
				}
				continue;
			}
			if (mode == 2) {
				if (guard >= 1932678954) {
					return;
				}
				client.npcIndices[(client.npcCount += 1024784953) * 1131205641 - 1] = npcIndex;
				npc.lastUpdateCycle = client.currentCycle * 1622819681;
				npc.step(client.bitStream.readBits(3, -1663333054), true, (short) 710);
				npc.step(client.bitStream.readBits(3, -932349865), true, (short) 710);
				if (client.bitStream.readBits(1, -782677964) == 1) {
					client.hiddenIndexes[(client.errorCount += 1556176289) * -1867397535 - 1] = npcIndex;
				}
				continue;
			}
			// Mode 3 leaves the NPC out of the rebuilt list and records its index in
			// client.cachedTextWidths.
			if (mode == 3) {
				client.cachedTextWidths[(client.dropItems -= 1912056485) * 2095567571 - 1] = npcIndex;
			}
		}
	}
}
