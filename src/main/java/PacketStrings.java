/**
 * Reads length-prefixed text from a ByteBuffer: it reads a length, caps it at a maximum, has the
 * shared decrypter decompress that many bytes into a new array, moves the buffer position on by a
 * scaled result, and decodes the bytes as CP1252. Every exception in that path, including a null
 * decrypter, yields a fixed fallback string instead. The readString methods pass through to
 * SizeLevel.readLabel, which uses the same decrypter, so setDecrypter must run before any reads.
 */
public class PacketStrings {

	static String readText(ByteBuffer buffer, int maxLength) {
		try {
			int length = buffer.readUnsignedShortSmart((byte) -44);
			if (length > maxLength) {
				length = maxLength;
			}

			byte[] bytes = new byte[length];
			// The decompress result, scaled by the constant, is added to position, so the next
			// read starts after this text.
			buffer.position += decrypter.decompress(buffer.data, buffer.position * -893670275, bytes, 0, length, -1820557433) * -1881095731;
			return ByteStream.decodeCp1252(bytes, 0, length, -521897307);
		} catch (Exception e) {
			return "Cabbage";
		}
	}

	static final int TEXT_FLAG = 1;

	PacketStrings() throws Throwable {
		throw new Error();
	}

	/**
	 * Sets the decrypter that both this class and SizeLevel.readLabel use.
	 */
	public static void setDecrypter(Decrypter decrypter) {
		PacketStrings.decrypter = decrypter;
	}

	public static String readStringDefault(ByteBuffer buffer) {
		return SizeLevel.readLabel(buffer, 32767, 1373366124);
	}

	public static String readStringShort(ByteBuffer buffer) {
		return SizeLevel.readLabel(buffer, -228949703, 1443480649);
	}

	public static Decrypter decrypter;

	public static String readStringLong(ByteBuffer buffer) {
		return SizeLevel.readLabel(buffer, 32767, 1491229965);
	}

	public static void setDecrypterAlt(Decrypter decrypter) {
		PacketStrings.decrypter = decrypter;
	}
}
