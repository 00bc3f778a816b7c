/*
 * Buffered stream over an archive that keeps an absolute position, reading through a 1024-byte
 * buffer refilled from the source's stream. Because position counts every byte returned or
 * skipped, seekTo moves forward by skipping and backward by reopening the source and skipping from
 * the start. readShort, readInt and readString decode the little-endian fields and names used by
 * the header parser.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ZipBufferStream extends InputStream {
	private final StreamSource source;
	private InputStream inputStream;
	private final byte[] buffer;
	int bufferRemaining;
	int bufferPos;
	/**
	 * Absolute offset of the next byte, counted from the start of the archive.
	 */
	public int position;

	private ZipBufferStream(StreamSource source) throws IOException {
		this.source = source;
		this.inputStream = source.openStream();
		this.buffer = new byte[1024];
		this.bufferRemaining = 0;
		this.bufferPos = 0;
	}

	public ZipBufferStream(StreamSource source, byte unused) throws IOException {
		this(source);
	}

	public final int available() throws IOException {
		return this.inputStream.available() + this.bufferRemaining;
	}

	public final int read(byte[] b, int offset, int count) throws IOException {
		// Drains the buffered bytes first, then fills the rest with one direct read of the
		// underlying stream, so fewer than count bytes may come back.
		int bytesToRead = count < this.bufferRemaining ? count : this.bufferRemaining;
		int bytesRead = bytesToRead;
		if (bytesToRead > 0) {
			System.arraycopy(this.buffer, this.bufferPos, b, offset, bytesToRead);
			count -= bytesToRead;
			this.bufferRemaining -= bytesToRead;
			this.bufferPos += bytesToRead;
			offset += bytesToRead;
		}

		if (count > 0) {
			int read = this.inputStream.read(b, offset, count);
			if (read >= 0) {
				bytesRead += read;
			}
		}

		this.position += bytesRead;
		return bytesRead > 0 ? bytesRead : -1;
	}

	public final int read() throws IOException {
		++this.position;
		if (this.bufferRemaining <= 0) {
			this.bufferPos = 0;
			this.bufferRemaining = this.inputStream.read(this.buffer);
			if (this.bufferRemaining <= 0) {
				return -1;
			}
		}

		--this.bufferRemaining;
		return this.buffer[this.bufferPos++] & 255;
	}

	final int readShort() throws IOException {
		int bytes = this.read();
		int bytes0 = this.read();
		if (bytes0 >= 0) {
			// Little-endian: bytes 0x34 then 0x12 give 0x1234.
			return (bytes0 << 8) + bytes;
		} else {
			throw new ZipReadException("unexpected end of file at position " + this.position);
		}
	}

	final int readInt() throws IOException {
		int byte0 = this.read();
		int byte1 = this.read();
		int byte2 = this.read();
		int byte3 = this.read();
		// Only the last byte is checked, since once the data ends every later read also returns
		// -1.
		if (byte3 >= 0) {
			return (byte3 << 24) + (byte2 << 16) + (byte1 << 8) + byte0;
		} else {
			throw new ZipReadException("unexpected end of file at position " + this.position);
		}
	}

	final String readString(int count) throws IOException {
		char[] res = new char[count];
		for (int i = 0; i < count; ++i) {
			// Each byte becomes the char with the same code, and a -1 at end of data becomes the
			// char 0xFFFF.
			res[i] = (char) this.read();
		}

		return new String(res);
	}

	public final long skip(long amount) throws IOException {
		long skipped;
		if (this.bufferRemaining >= amount) {
			this.bufferRemaining = (int) ((long) this.bufferRemaining - amount);
			this.bufferPos = (int) ((long) this.bufferPos + amount);
			this.position = (int) ((long) this.position + amount);
			return amount;
		} else {
			// Whatever the source's skip leaves undone is consumed by reading into the buffer and
			// discarding the bytes.
			long remaining = amount - (long) this.bufferRemaining;
			this.bufferRemaining = 0;

			skipped = this.inputStream.skip(remaining);
			for(remaining -= skipped; remaining > 0L; remaining -= skipped) {
				skipped = (long)this.inputStream.read(this.buffer, 0, Math.min((int)remaining, this.buffer.length));
				if(skipped <= 0L) {
					break;
				}
			}

			// Counts what was actually passed over, which is less than amount if the data ended.
			skipped = amount - remaining;
			this.position = (int) ((long) this.position + skipped);
			return skipped;
		}
	}

	public final void rewind(int count) throws IOException {
		if(count <= 0) {
			return;
		}

		this.inputStream.close();
		this.inputStream = this.source.openStream();
		this.bufferRemaining = 0;
		this.bufferPos = 0;
		// Reopens the source and skips from zero to the new offset; at position 500, rewinding 200
		// skips 300 bytes.
		int diff = this.position - count;
		this.position = 0;
		this.skip((long)diff);
	}

	public final void seekTo(int offset) throws IOException {
		int current = this.position;
		if(current < offset) {
			this.skip((long)(offset - current));
		} else {
			this.rewind(current - offset);
		}
	}

	public final void close() throws IOException {
		this.inputStream.close();
		this.bufferRemaining = 0;
	}
}
