/*
 * Static helpers that assemble little-endian integers from raw bytes and narrow chars to bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class ByteUtils {
	public static long toLongLE(byte[] bytes) {
		// Byte 7 ends up most significant and byte 0 least, so bytes 01 00 00 00 00 00 00 00 give
		// 1.
		return (((((((bytes[7] & 0xFFL) << 8 | bytes[6] & 0xFF) << 8 | bytes[5] & 0xFF) << 8 | bytes[4] & 0xFF) << 8
				| bytes[3] & 0xFF) << 8 | bytes[2] & 0xFF) << 8 | bytes[1] & 0xFF) << 8 | bytes[0] & 0xFF;
	}

	public static int readIntLE(DataInput input, byte[] buf) throws ArchiveException {
		try {
			input.readFully(buf, 0, 4);
			return toIntLE(buf);
		} catch (IOException e) {
			throw new ArchiveException(e);
		}
	}

	public static int readShortLE(byte[] buf, int offset){
		return (buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8);
	}

	/**
	 * Each byte is masked to 0..255 before shifting; when byte 3 is 0x80 or more, the result is
	 * negative.
	 */
	public static int toIntLE(byte[] x) {
		return (x[0] & 0xFF) | ((x[1] & 0xFF) << 8) |
				((x[2] & 0xFF) << 16) | ((x[3] & 0xFF) << 24);
	}

	public static byte[] toBytes(char[] value) {
		if(value == null) throw new NullPointerException();
		byte res[] = new byte[value.length];
		for(int i = 0; i < value.length; i++) {
			// Keeps only the low 8 bits of each char.
			res[i] = (byte) value[i];
		}
		return res;
	}
}
