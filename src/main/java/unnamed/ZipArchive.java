/*
 * Opens an existing zip file and extracts it into a folder. isEncrypted reads the encryption flag
 * from the header at the start of the file. extractAll calls isEncrypted first and refuses
 * encrypted archives. It then streams each entry through ZipFile, under the destination, and stops
 * with an ArchiveException at the first entry whose canonical path falls outside that destination.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A zip file on storage that can be extracted into a folder. */
public class ZipArchive {
    private final File file;
    private String password;

    /**
     * Fails at once unless the path names an existing regular file, so a directory or a missing
     * path never reaches the reading methods.
     */
    public ZipArchive(String path) throws ArchiveException {
        file = new File(path);
        if (!file.isFile()) throw new ArchiveException("zip file does not exist: " + path);
    }

    /** True when the first entry's header has the encryption flag (general purpose bit 0). */
    public boolean isEncrypted() throws ArchiveException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The zip format stores the header signature little-endian, while readInt reads
            // big-endian, so the bytes are reversed before comparing. A file shorter than 8 bytes,
            // or one with another signature, counts as not encrypted.
            if (in.length() < 8 || Integer.reverseBytes(in.readInt()) != 0x04034b50) return false;
            // Byte 6 of the local header is the low byte of the general purpose flags.
            in.seek(6);
            return (in.readUnsignedByte() & 1) != 0;
        } catch (IOException e) {
            throw new ArchiveException(e);
        }
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void extractAll(String destination) throws ArchiveException {
        if (isEncrypted()) throw new ArchiveException("encrypted zip files are not supported");
        File root = new File(destination);
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(root, entry.getName());
                String rootPath = root.getCanonicalPath(), outPath = out.getCanonicalPath();
                // Compares canonical paths, so "a/../../x" is caught as well. With root /d, entry
                // "../x" resolves to /x and throws. Appending the separator stops a sibling such
                // as /dx from passing the prefix test for /d.
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) throw new IOException("zip entry outside destination: " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive need not list its directory
                // entries before their files.
                out.getParentFile().mkdirs();
                try (InputStream is = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    // read returns -1 at the end of the stream, so the loop stops when n is not
                    // positive.
                    for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            throw new ArchiveException(e);
        }
    }
}
