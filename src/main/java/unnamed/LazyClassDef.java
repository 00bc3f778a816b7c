/*
 * Holds a book archive's cover image as bytes. load() scans the zip's entries in order and copies
 * the first one whose lowercased name contains "cover" and ends in .jpg, .jpeg or .png.
 * openStream() then serves a new in-memory stream over those bytes on each call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The cover picture inside a book archive, read when {@link #load()} runs: the first image entry
 * whose name contains "cover". Until then, or when there is none, it has no bytes.
 */
public final class LazyClassDef extends ClassDef {

    public boolean loaded;
    private final String archivePath;
    private byte[] bytes;

    public LazyClassDef(String archivePath) {
        this.archivePath = archivePath;
    }

    public void load() {
        // Set first, so the flag is true even when the archive can't be opened or has no cover; it
        // records that a load was tried, not that one succeeded.
        loaded = true;
        ZipFile zip = null;
        try {
            zip = new ZipFile(archivePath);
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName().toLowerCase();
                if (name.contains("cover") && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".png"))) {
                    bytes = readAll(zip.getInputStream(entry));
                    // Returning from inside the try still runs the finally block, so the zip is
                    // closed after the cover is copied.
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public InputStream openStream() {
        // Null until load finds a cover; each call gives an independent stream that starts at the
        // first byte.
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read gives -1 at the end of the stream, which stops the copy; the entry stream is closed
        // afterwards.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
