/*
 * Reads a stored entry by passing bytes straight through from the shared buffer stream, stopping
 * after the header's compressed size.
 */
package unnamed;

import java.io.IOException;

public final class StoredDecompressor extends Decompressor{

	private final ZipEntryHeader entry;
	private final ZipBufferStream zipStream;
	private int bytesRead;

	public StoredDecompressor(ZipBufferStream zipStream, ZipEntryHeader zipEntryHeader) {
		this.entry = zipEntryHeader;
		this.zipStream = zipStream;
	}

	public final int read(byte[] b, int off, int len) throws IOException {
		int read = 0;

		int b2;
		while(read < len) {
			b2 = this.read();
			if(b2 == -1) {
				break;
			}

			// A null buffer counts bytes without storing them, which lets callers measure an
			// entry.
			if(b != null) {
				b[read + off] = (byte)b2;
			}

			++read;
		}

		// Reading zero bytes is reported as -1, including when len is 0.
		return read > 0?read:-1;
	}

	public final int read() throws IOException {
		if(this.bytesRead < this.entry.compressedSize) {
			++this.bytesRead;
			return this.zipStream.read();
		} else {
			return -1;
		}
	}

	public final int available() {
		return this.entry.uncompressedSize - this.bytesRead;
	}
}
