/*
 * Base for entry decoders: createDecompressor picks one by the header's compression method, and
 * returnToPool keeps used DeflatingDecompressor instances in a static synchronized queue. Stored
 * entries (method 0) get a new StoredDecompressor each time. Method 8 reuses a pooled decoder,
 * after calling b with the stream and header, when one is waiting. Any other method throws
 * ZipReadException.
 */
package unnamed;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import org.amse.ys.zip.DeflatingDecompressor;

public abstract class Decompressor {
	private static Queue<DeflatingDecompressor> pool = new LinkedList<>();

	//decompress
	public abstract int read(byte[] buf, int offset, int count) throws IOException;

	public abstract int read() throws IOException;

	/**
	 * -1 here means the remaining size is unknown.
	 */
	public int available() {
		return -1;
	}

	protected Decompressor() {
	}

	static void returnToPool(Decompressor decompressor) {
		if(decompressor instanceof DeflatingDecompressor) {
			synchronized(Decompressor.pool) {
				Decompressor.pool.add((DeflatingDecompressor) decompressor);
			}
		}
	}

	static Decompressor createDecompressor(final ZipBufferStream stream, final ZipEntryHeader fileHeader)
			throws ZipReadException {
		switch(fileHeader.compressionMethod) {
			case 0:
				return (new StoredDecompressor(stream, fileHeader));
			case 8:
				DeflatingDecompressor decompressor = null;
				synchronized(Decompressor.pool) {
					if(!Decompressor.pool.isEmpty()) {
						decompressor = Decompressor.pool.poll();
						decompressor.b(stream, fileHeader);
						return decompressor;
					}
				}
				decompressor = new DeflatingDecompressor(stream, fileHeader);
				return decompressor;
			default:
				throw new ZipReadException("Unsupported method of compression");
		}
	}
}
