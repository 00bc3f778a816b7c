/*
 * Input stream over one entry's decoded contents. It borrows a buffer stream from the reader,
 * seeks to the entry's data offset and decodes through a decompressor chosen by the header. close,
 * also called from finalize, returns the buffer stream and the decompressor for reuse only once.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ZipEntryStream extends InputStream {
	private final ZipReader reader;
	private final ZipBufferStream entryStream;
	private final Decompressor decoder;
	private boolean closed;

	public ZipEntryStream(ZipReader streamHolder, ZipEntryHeader fileHeader) throws IOException {
		this.reader = streamHolder;
		this.entryStream = streamHolder.acquire();
		this.entryStream.seekTo(fileHeader.localHeaderOffset);
		this.decoder = Decompressor.createDecompressor(this.entryStream, fileHeader);
	}

	public final int available() {
		return this.decoder.available();
	}

	public final int read(byte[] b, int off, int len) throws IOException {
		if(b == null) {
			throw new NullPointerException();
		} else if(off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
			return len == 0?0:this.decoder.read(b, off, len);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public final int read() throws IOException {
		return this.decoder.read();
	}

	public final void close() {
		if(!this.closed) {
			this.closed = true;
			this.reader.release(this.entryStream);
			Decompressor.returnToPool(this.decoder);
		}
	}

	protected final void finalize() throws Throwable {
		try {
			this.close();
		} finally {
			super.finalize();
		}

	}
}
