/*
 * Every path through this class goes through readRootFile, which reads META-INF/container.xml for
 * the OPF path, and parse, which feeds one zip entry to an XmlBaseHandler and fails when the entry
 * is absent. createReaderState reads the OPF manifest and spine, writes each spine file into one
 * DocumentWriter in spine order, then reads the NCX, whose src values are looked up in the labels
 * that writer gathered, so the spine pass must come first. The result is both stored (links file,
 * TextModelDTO via the library) and returned as a BookReaderState; readMetaInfo only reads the
 * OPF.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import tiki.vn.ebook.entity.TextModelDTO;

/**
 * A book format. The text formats here are EPUB-structured zips: META-INF/container.xml names the
 * OPF, whose spine lists the XHTML files in reading order and whose NCX holds the table of
 * contents. createReaderState parses such a book into the token model, stores the model (text
 * chunks, hyperlink labels, the encrypted TextModelDTO) and returns it.
 */
public abstract class FormatPlugin {
    public final String supportedFileType;

    protected FormatPlugin(String supportedFileType) {
        this.supportedFileType = supportedFileType;
    }

    public abstract PluginType getType();

    public ReaderState createReaderState(Book book, BookLibrary library) throws IOException {
        String archive = book.file.getPath();
        BufferedTokenWriter model = new BufferedTokenWriter(String.valueOf(book.id),
                BookFileNames.mikiFileName(book.id), "miki", new HashMap<String, ClassDef>());
        DocumentWriter writer = new DocumentWriter(model);
        ArrayList<TocEntry> toc = new ArrayList<>();
        try (ZipFile zip = new ZipFile(archive)) {
            String opf = readRootFile(zip);
            // The OPF's directory with its slash: "OEBPS/content.opf" gives "OEBPS/", a root-level
            // OPF gives "". Manifest hrefs are relative to it, so each is prefixed, decoded and
            // normalized into a zip entry name.
            final String folder = opf.lastIndexOf('/') < 0 ? "" : opf.substring(0, opf.lastIndexOf('/') + 1);
            final LinkedHashMap<String, String> manifest = new LinkedHashMap<>();
            final ArrayList<String> spine = new ArrayList<>();
            // A one-slot array lets the anonymous handler hand back the spine's toc attribute,
            // since a captured local must stay effectively final.
            final String[] tocId = new String[1];
            parse(zip, opf, new XmlBaseHandler() {
                @Override
                public boolean startElement(String tag, XmlAttributes atts) {
                    if (tag.equals("item") && atts.getValue("id") != null && atts.getValue("href") != null) {
                        manifest.put(atts.getValue("id"), ParseContext.normalize(folder + UrlUtils.decodePercent(atts.getValue("href"))));
                    } else if (tag.equals("itemref") && atts.getValue("idref") != null) {
                        spine.add(atts.getValue("idref"));
                    } else if (tag.equals("spine")) {
                        tocId[0] = atts.getValue("toc");
                    }
                    return false;
                }
            });
            // Spine order is reading order; an idref with no manifest item, or whose path is not
            // in the zip, is skipped without error.
            for (String id : spine) {
                String path = manifest.get(id);
                if (path != null && zip.getEntry(path) != null) {
                    parse(zip, path, new ParseContext(writer, archive, path));
                }
            }
            // Finished before the NCX pass, whose lookups rely on the labels gathered while
            // writing.
            writer.finish();
            // Without a toc attribute on the spine, or without its entry in the zip, the toc stays
            // empty.
            String ncx = tocId[0] != null ? manifest.get(tocId[0]) : null;
            if (ncx != null && zip.getEntry(ncx) != null) {
                readToc(zip, ncx, writer, toc);
            }
        }
        // Checked after the zip is closed and before anything is saved, so a book with no text
        // stores nothing.
        if (model.getCount() == 0) throw new IOException("No text in " + archive);

        TextModelDTO dto = new TextModelDTO(model);
        dto.bookId = String.valueOf(book.id);
        dto.tocTree = tocTree(toc);
        ResourceFile links = new ResourceFile(BookFileNames.linksFileName(book.id), "links");
        // The same labels go both to the links file and to the returned state.
        ReaderState.saveLabels(links, writer.getLabels());
        library.saveTextModel(dto);

        ReaderState state = new BookReaderState(book);
        state.setTextModel(model);
        state.setToc(toc);
        state.setLabels(writer.getLabels());
        return state;
    }

    /** Takes the book's title and author from its OPF (dc:title, dc:creator); a file that is not such a book fails. */
    public void readMetaInfo(final Book book) throws IOException {
        try (ZipFile zip = new ZipFile(book.file.getPath())) {
            parse(zip, readRootFile(zip), new XmlBaseHandler() {
                StringBuilder text;

                @Override
                public boolean startElement(String tag, XmlAttributes atts) {
                    // Only title and creator elements open a buffer; any end tag reads it and
                    // drops it.
                    if (tag.equals("title") || tag.equals("creator")) text = new StringBuilder();
                    return false;
                }

                @Override
                public boolean endElement(String tag) {
                    String value = text == null ? "" : text.toString().trim();
                    // A title or author already on the book is kept, and only the first non-empty
                    // title and creator are taken, since later ones find the field set.
                    if (tag.equals("title") && book.title == null && value.length() > 0) book.title = value;
                    if (tag.equals("creator") && book.authors.isEmpty() && value.length() > 0) book.authors.add(new AuthorTitleKey(value, value));
                    text = null;
                    return false;
                }

                @Override
                public void characters(char[] chars, int start, int length) {
                    if (text != null) text.append(chars, start, length);
                }
            });
        }
    }

    private static String readRootFile(ZipFile zip) throws IOException {
        final String[] path = new String[1];
        parse(zip, "META-INF/container.xml", new XmlBaseHandler() {
            @Override
            public boolean startElement(String tag, XmlAttributes atts) {
                // Only the first rootfile counts.
                if (tag.equals("rootfile") && path[0] == null) path[0] = atts.getValue("full-path");
                return false;
            }
        });
        if (path[0] == null) throw new IOException("No OPF in " + zip.getName());
        return path[0];
    }

    /** NCX navPoints, nested for the levels; each points at the paragraph its src label names. */
    private static void readToc(ZipFile zip, String ncx, final DocumentWriter writer, final ArrayList<TocEntry> toc) throws IOException {
        final String folder = ncx.lastIndexOf('/') < 0 ? "" : ncx.substring(0, ncx.lastIndexOf('/') + 1);
        parse(zip, ncx, new XmlBaseHandler() {
            int level;
            boolean inText;
            StringBuilder title = new StringBuilder();

            @Override
            public boolean startElement(String tag, XmlAttributes atts) {
                if (tag.equals("navPoint")) {
                    // Nesting depth of navPoints: a top-level point is level 1, one inside it
                    // level 2; the title buffer restarts with each point.
                    level++;
                    title.setLength(0);
                } else if (tag.equals("text")) {
                    inText = true;
                } else if (tag.equals("content") && atts.getValue("src") != null) {
                    String src = atts.getValue("src");
                    int hash = src.indexOf('#');
                    String file = ParseContext.normalize(folder + UrlUtils.decodePercent(hash < 0 ? src : src.substring(0, hash)));
                    // The label with the fragment is tried first, then the bare file: in folder
                    // "OEBPS/", src "ch1.xhtml#s2" tries "OEBPS/ch1.xhtml#s2", then
                    // "OEBPS/ch1.xhtml". With neither, the entry gets a null link.
                    Integer paragraph = writer.getLabels().get(hash < 0 ? file : file + src.substring(hash));
                    if (paragraph == null) paragraph = writer.getLabels().get(file);
                    // Each '|' in the title becomes '/', and a blank title becomes one space.
                    String name = title.toString().trim().replace('|', '/');
                    toc.add(new TocEntry(name.isEmpty() ? " " : name, level, paragraph == null ? null : new TocLink(paragraph)));
                }
                return false;
            }

            @Override
            public boolean endElement(String tag) {
                if (tag.equals("navPoint")) level--;
                else if (tag.equals("text")) inText = false;
                return false;
            }

            @Override
            public void characters(char[] chars, int start, int length) {
                if (inText) title.append(chars, start, length);
            }
        });
    }

    /** The toc_tree XML that TocTreeParser reads back; entries without a link are left out. */
    static String tocTree(ArrayList<TocEntry> toc) {
        ArrayList<TocEntry> linked = new ArrayList<>();
        // Unlinked entries (no label found in readToc) are dropped before the three lists are
        // joined.
        for (TocEntry entry : toc) if (entry.link != null) linked.add(entry);
        StringBuilder sb = new StringBuilder("<toc_tree>");
        TocXml.appendElement(sb, "toc_tree_name", TocXml.joinTitles(linked));
        TocXml.appendElement(sb, "toc_tree_level", TocXml.joinIds(linked));
        TocXml.appendElement(sb, "toc_tree_paragraph_index", TocXml.joinSubIds(linked));
        return sb.append("</toc_tree>").toString();
    }

    private static void parse(ZipFile zip, String path, XmlBaseHandler handler) throws IOException {
        ZipEntry entry = zip.getEntry(path);
        // A missing entry fails with its path and the archive name; the stream is closed after the
        // handler returns.
        if (entry == null) throw new IOException("No " + path + " in " + zip.getName());
        try (InputStream in = zip.getInputStream(entry)) {
            handler.parse(in);
        }
    }
}
