package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An opened book's model: its token table, table of contents and hyperlink labels. The text chars
 * live in the "miki" chunk files and the labels in the "links" file, both written at import.
 */
public abstract class ReaderState {
    public final Book book;
    public final BookFile bookFile;
    public ArrayList<TocEntry> toc = new ArrayList<>();
    private BufferedTokenWriter textModel;
    private final HashMap<String, Integer> labels = new HashMap<>();

    protected ReaderState(Book book) {
        this.book = book;
        this.bookFile = book != null ? book.file : null;
    }

    public final void setTextModel(BufferedTokenWriter textModel) {
        this.textModel = textModel;
    }

    public final void setToc(ArrayList<TocEntry> toc) {
        this.toc = toc;
    }

    final void setLabels(Map<String, Integer> labels) {
        this.labels.putAll(labels);
    }

    /** Attaches the text chunks to the model and reads the labels. */
    public final void setResources(ResourceFile text, ResourceFile links) {
        textModel.setSource(new TextChunkSource(65536, text.path, text.kind));
        File file = linksFile(links);
        if (!file.exists()) return;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                int tab = line.lastIndexOf('\t');
                if (tab > 0) labels.put(line.substring(0, tab), Integer.parseInt(line.substring(tab + 1)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void saveLabels(ResourceFile links, Map<String, Integer> labels) throws IOException {
        File file = linksFile(links);
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            for (Map.Entry<String, Integer> e : labels.entrySet()) {
                out.write(e.getKey() + "\t" + e.getValue() + "\n");
            }
        }
    }

    private static File linksFile(ResourceFile links) {
        return new File(links.path + "_0." + links.kind);
    }

    public final TokenIndex getTokenIndex() {
        return textModel;
    }

    public final Object getValue() {
        return textModel;
    }

    /**
     * A label of this book ("file#id" or "file") resolves to its paragraph; anything else comes
     * back as an anchor with no paragraph. Null when the label is unknown.
     */
    public final PageLocation findLocation(String label) {
        if (label == null) return null;
        Integer paragraph = labels.get(label);
        if (paragraph == null && label.endsWith("#")) paragraph = labels.get(label.substring(0, label.length() - 1));
        if (paragraph != null) return new PageLocation(null, paragraph);
        try {
            return new PageLocation(null, Integer.parseInt(label));
        } catch (NumberFormatException e) {
            return label.contains("://") ? new PageLocation(label, -1) : null;
        }
    }
}
