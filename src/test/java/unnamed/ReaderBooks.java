/*
 * Writes minimal EPUB 2 archives. Each holds a mimetype entry, a container.xml pointing at
 * OEBPS/content.opf, one XHTML file per chapter, an OPF with manifest and spine, and an NCX whose
 * entries link to each chapter's heading anchor. Every book's dc:title is "Test", and the author
 * is optional. pageText renders one page of a ScreenConfig onto a canvas whose drawText override
 * records the drawn text instead of pixels, so tests can compare page contents as strings.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small EPUB-structured books for the reader tests, and a canvas that keeps the words drawn. */
final class ReaderBooks {
    /** A book of the given chapters, each "title|paragraph|paragraph...", listed in the NCX. */
    static File write(File file, String... chapters) throws IOException {
        // With a null author the OPF gets no dc:creator element.
        return writeBy(null, file, chapters);
    }

    /** The same with the book's author (dc:creator). */
    static File writeBy(String author, File file, String... chapters) throws IOException {
        // Creating the parent directory first lets callers name files inside directories that do
        // not exist yet.
        file.getParentFile().mkdirs();
        // The three builders collect manifest items, spine references and NCX entries while the
        // chapter loop runs, so the OPF and NCX can only be written after all chapters.
        StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The mimetype entry is written first, as the EPUB container layout expects.
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (int c = 0; c < chapters.length; c++) {
                // For example, "One|Shared text" splits into the heading "One" and a single
                // paragraph "Shared text". Text is inserted without XML escaping, so chapter
                // strings must not contain characters such as < or &.
                String[] parts = chapters[c].split("\\|");
                // The heading carries id "top", which is the fragment every NCX entry links to.
                StringBuilder body = new StringBuilder("<h1 id=\"top\">" + parts[0] + "</h1>");
                for (int p = 1; p < parts.length; p++) body.append("<p>").append(parts[p]).append("</p>\n");
                // The head's title reads "ignored" because only body text is expected on the page.
                put(zip, "OEBPS/Text/ch" + c + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "<head><title>ignored</title></head><body>" + body + "</body></html>");
                manifest.append("<item id=\"c").append(c).append("\" href=\"Text/ch").append(c).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(c).append("\"/>");
                nav.append("<navPoint id=\"n").append(c).append("\"><navLabel><text>").append(parts[0])
                        .append("</text></navLabel><content src=\"Text/ch").append(c).append(".xhtml#top\"/></navPoint>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Test</dc:title>"
                    + (author == null ? "" : "<dc:creator>" + author + "</dc:creator>") + "</metadata><manifest>" + manifest
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>" + nav + "</navMap></ncx>");
        }
        return file;
    }

    /**
     * Entries are encoded as UTF-8 so that Vietnamese text survives the round trip.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** The words the page view draws on a page, space-separated. */
    static String pageText(ScreenConfig view, PageTurn turn, int width, int height) {
        final StringBuilder text = new StringBuilder();
        // The bitmap only gives the canvas a size; its pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)) {
            @Override
            public void drawText(char[] chars, int index, int count, float x, float y, Paint paint) {
                // Successive drawText runs are joined by single spaces, so a page reads as
                // space-separated words.
                if (text.length() > 0) text.append(' ');
                text.append(chars, index, count);
            }
        };
        view.renderPage(new PageCanvas(canvas, width, height, 0), turn);
        return text.toString();
    }
}
