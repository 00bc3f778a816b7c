package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class ZipCrcReader {
    // Locates the end of central directory record and reads the central directory size and offset
    private static ZipEndRecord findEndRecord(RandomAccessFile in) throws IOException {
        final int ENDHDR = 22; // End of central directory record size in zip file without comments
        final int END_MAX_LENGTH = 0x10000; // How far back the record is searched for, to allow for a trailing comment
        final long endPosition = in.length() - ENDHDR;
        if (endPosition < 0) throw new ZipException("File too short to be a zip file: " + in.length());
        else {
            // The search window is clamped at 0 for short files. For example, a 1000-byte file is
            // scanned from position 978 down to 0.
            final long realStart = Math.max(0, endPosition - END_MAX_LENGTH);
            for (long position = endPosition; position >= realStart; --position) {
                in.seek(position);
                // Zip fields are little-endian but readInt reads big-endian, so the signature is
                // compared byte-reversed.
                if (in.readInt() == Integer.reverseBytes(0x06054b50)) {
                    // Skip disk numbers and entry counts
                    in.skipBytes(2 + 2 + 2 + 2);
                    ZipEndRecord ze = new ZipEndRecord();
                    // Masking keeps sizes and offsets up to 4 GiB minus 1 positive as unsigned
                    // 32-bit values.
                    ze.size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    ze.offset = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    return ze;
                }
            }
        }
	throw new ZipException("End Of Central Directory signature not found");
    }
   
    // starts at zip central dir absOffset
    private static long computeCrc(RandomAccessFile zipFile, ZipEndRecord ze) throws IOException {
        CRC32 crc = new CRC32();
        long crcSize = ze.size;
        zipFile.seek(ze.offset);
        int crcReadSize = (int) Math.min(ZipCrcReader.ZIP_FILE_SECTOR_SIZE, crcSize);
        byte[] crcBuffer = new byte[ZIP_FILE_SECTOR_SIZE];
        int readSize = zipFile.read(crcBuffer, 0, crcReadSize);
        while (readSize != -1) {
            crc.update(crcBuffer, 0, readSize);
            crcSize -= readSize;
            // The loop stops once size bytes are consumed, or earlier at end of file. A size of 0
            // reads nothing and returns the CRC of no bytes, which is 0.
            if (crcSize == 0) break;
            crcReadSize = (int) Math.min(ZipCrcReader.ZIP_FILE_SECTOR_SIZE, crcSize);
	    readSize = zipFile.read(crcBuffer, 0, crcReadSize);
        }
        return crc.getValue();
    }

    private final static int ZIP_FILE_SECTOR_SIZE = 16384;
    static long crc32Of(File zipFile) {
	try {
	    RandomAccessFile zipRa = new RandomAccessFile(zipFile, "r");
	    try {
                final ZipEndRecord entry = findEndRecord(zipRa);
		return computeCrc(zipRa, entry);
	    } finally { zipRa.close(); }
	} catch (IOException e) {
	    // The IOException escapes unchecked, so callers of crc32Of are not forced to catch it.
	    throw sneakyThrow(e);
	}
    }

    // Rethrows the checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
