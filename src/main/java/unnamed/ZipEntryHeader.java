/*
 * Parses one ZIP record from a ZipBufferStream, dispatching on its 4-byte signature, and keeps the
 * fields the reader and decoders use. After parsing, localHeaderOffset holds the stream position
 * just past the record, which for a local entry is where its data begins. An unrecognized
 * signature leaves every other field at its default.
 */
package unnamed;

import java.io.IOException;

public final class ZipEntryHeader {
	public String fileName;
	public int compressedSize;
	public int uncompressedSize;
	int localHeaderOffset;
	int signature;
	int versionNeeded;
	int flags;
	int compressionMethod;
	int modTime;
	int modDate;
	int crc32;
	int nameLength;
	int extraLength;


	ZipEntryHeader() {
	}

	final void readFrom(ZipBufferStream stream) throws IOException {
		this.signature = stream.readInt();

		switch(this.signature) {
			case 33639248: // central directory entry
				this.versionNeeded = stream.readInt();
				this.flags = stream.readShort();
				this.compressionMethod = stream.readShort();
				this.modTime = stream.readShort();
				this.modDate = stream.readShort();
				this.crc32 = stream.readInt();
				this.compressedSize = stream.readInt();
				this.uncompressedSize = stream.readInt();
				// For stored entries the uncompressed size wins, so the stored decoder reads
				// exactly that many bytes.
				if(this.compressionMethod == 0 && this.compressedSize != this.uncompressedSize) {
					this.compressedSize = this.uncompressedSize;
				}

				this.nameLength = stream.readShort();
				this.extraLength = stream.readShort();
				int commentsLength = stream.readShort();
				// Passes over the disk number, the internal and external attributes and the local
				// header offset, 12 bytes in all.
				stream.skip(12L);
				this.fileName = stream.readString(this.nameLength);
				stream.skip(this.extraLength);
				stream.skip(commentsLength);
				break;
			case 67324752: // local entry
				this.versionNeeded = stream.readShort();
				this.flags = stream.readShort();
				this.compressionMethod = stream.readShort();
				this.modTime = stream.readShort();
				this.modDate = stream.readShort();
				this.crc32 = stream.readInt();
				this.compressedSize = stream.readInt();
				this.uncompressedSize = stream.readInt();
				if(this.compressionMethod == 0 && this.compressedSize != this.uncompressedSize) {
					this.compressedSize = this.uncompressedSize;
				}

				this.nameLength = stream.readShort();
				this.extraLength = stream.readShort();
				this.fileName = stream.readString(this.nameLength);
				stream.skip(this.extraLength);
				break;
			case 134695760: // data descriptor
				this.crc32 = stream.readInt();
				this.compressedSize = stream.readInt();
				this.uncompressedSize = stream.readInt();
				break;
			case 101010256: // end of central directory
				// Passes over the disk numbers, entry counts, directory size and directory offset,
				// 16 bytes before the comment length.
				stream.skip(16L);
				int zipCommentLength = stream.readShort();
				stream.skip(zipCommentLength);
		}

		this.localHeaderOffset = stream.position;
	}
}
