/*
 * Indexes and opens entries of a ZIP archive by scanning its local headers in order from the start
 * of the stream. Entries go into a case-insensitive map keyed by name. readEntries scans the whole
 * archive once, while getEntry scans only until the wanted name appears. Buffer streams are pooled
 * under the reader's lock, so several entry streams can be open at once, each with its own
 * position.
 */
package unnamed;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Queue;

public final class ZipReader {
	private final LinkedHashMap<String, ZipEntryHeader> entries;
	private final Queue<ZipBufferStream> pool;
	private final StreamSource source;
	private boolean initialized;

	public ZipReader(StreamSource source) {
		this.entries = new CaseInsensitiveMap(this);
		this.pool = new LinkedList<>();
		this.source = source;
	}

	public final Collection<ZipEntryHeader> readEntries() {
		try {
			if(!this.initialized) {
				// Set before scanning, and cleared again below if the scan fails.
				this.initialized = true;
				ZipBufferStream stream = this.acquire();
				stream.seekTo(0);
				this.entries.clear();

				try {
					// Stops when the stream reports nothing available; readEntry with a null name
					// never matches, so the scan runs to the end.
					do {
						if(stream.available() <= 0) {
							break;
						}
					} while(!this.readEntry(stream, (String)null));
				} finally {
					this.release(stream);
				}
			}
		} catch (IOException e) {
			this.initialized = false;
			// entries read so far are still returned
		}

		return this.entries.values();
	}

	private boolean readEntry(ZipBufferStream stream, String entryName) throws IOException {
		ZipEntryHeader fileHeader = new ZipEntryHeader();
		fileHeader.readFrom(stream);
		// Only local headers are recorded; other records are parsed and passed over.
		if (fileHeader.signature == 67324752) {
			if (fileHeader.fileName != null) {
				this.entries.put(fileHeader.fileName, fileHeader);
				if (fileHeader.fileName.equalsIgnoreCase(entryName))  {
					return true;
				}
			}

			// Without flag bit 3 the header carries the sizes and the data is skipped; with it,
			// the entry is decoded to find where it ends.
			if ((fileHeader.flags & 8) == 0) {
				stream.skip((long) fileHeader.compressedSize);
			} else {
				measureEntry(stream, fileHeader);
			}
		}

		return false;
	}

	private static void measureEntry(ZipBufferStream stream, ZipEntryHeader fileHeader) throws IOException {
		Decompressor decompressor = Decompressor.createDecompressor(stream, fileHeader);

		int len;
		int bytesRead;
		for(bytesRead = 0; (len = decompressor.read((byte[])null, 0, 2048)) > 0; bytesRead += len) {
			;
		}

		// Stores the count of decoded bytes, read without keeping them, as the uncompressed size.
		fileHeader.uncompressedSize = bytesRead;
		Decompressor.returnToPool(decompressor);
	}

	final synchronized void release(ZipBufferStream stream) {
		this.pool.add(stream);
	}

	final synchronized ZipBufferStream acquire() throws IOException {
		ZipBufferStream stream = this.pool.poll();
		if (stream != null) {
			return stream;
		} else {
			return new ZipBufferStream(this.source, (byte) 0);
		}
	}

	public final boolean containsEntry(String filePath) {
		try {
			return this.getEntry(filePath) != null;
		} catch (IOException e) {
			return false;
		}
	}

	public final ZipEntryHeader getEntry(String filePath) throws IOException {
		if (!this.entries.isEmpty()) {
			ZipEntryHeader entry = this.entries.get(filePath);
			if (entry != null) {
				return entry;
			}

			// After a full scan a miss is final; before that, the scan below searches for the
			// name.
			if (this.initialized) {
				throw new ZipReadException("Entry " + filePath + " is not found");
			}
		}

		ZipBufferStream stream = this.acquire();
		stream.seekTo(0);
		try {
			do {
				if (stream.available() <= 0) {
					break;
				}
			} while(!this.readEntry(stream, filePath));

			ZipEntryHeader res = this.entries.get(filePath);
			if (res == null) {
				throw new ZipReadException("Entry " + filePath + " is not found");
			} else {
				ZipEntryHeader result = res;
				return result;
			}
		} finally {
			this.release(stream);
		}
	}
}
