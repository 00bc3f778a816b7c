/*
 * Reads a table of contents in which names, levels and paragraph indexes each arrive as one
 * pipe-separated list inside a toc_tree element. A state value records which list element is open,
 * and each closing tag parses the collected text into the matching list. endDocument then pairs
 * the three lists by position into TocEntry objects, each with a TocLink to its paragraph index.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TocHandler extends DefaultHandler {
    int state = ParseResult.IDLE;

    private TagLogger logger;
    ArrayList<TocEntry> tocEntries;
    private StringBuffer text;
    private ArrayList<String> names;
    private ArrayList<Integer> levels;
    private ArrayList<Integer> paragraphIndexes;

    public TocHandler() {
        logger = TagLogger.forClass(TocHandler.class);
        tocEntries = new ArrayList<TocEntry>();
        names = new ArrayList<String>();
        levels = new ArrayList<Integer>();
        paragraphIndexes = new ArrayList<Integer>();
        text = new StringBuffer();
    }

    @Override
    public void startDocument() {
        this.state = ParseResult.IDLE;
    }

    @Override
    public void endDocument() {
        // Entries are driven by the paragraph index list. For example, names "A|B", levels "1|2"
        // and indexes "0|5" give (A, 1, 0) and (B, 2, 5). Shorter name or level lists throw
        // IndexOutOfBoundsException, and extra names or levels are ignored.
        int idx = 0;
        for (int p : this.paragraphIndexes) {
            TocLink link = new TocLink(p);
            TocEntry entry = new TocEntry(this.names.get(idx), this.levels.get(idx), link);
            tocEntries.add(entry);
            idx++;
        }
        logger.info("End document");
    }

    @Override
    public void startElement(String uri, String tag, String qName, Attributes attributes) throws SAXException {
        // Clears text so each element's content is read on its own.
        text.delete(0, text.length());

        switch(this.state) {
            case ParseResult.IDLE:
                // The first element must be toc_tree, or parsing stops with SAXException.
                if (!"toc_tree".equals(tag)) {
                    throw new SAXException("Unexpected tag " + tag);
                }
                this.state = ParseResult.IN_TREE;
                break;
            case ParseResult.IN_TREE:
                if ("toc_tree_name".equals(tag)) {
                    this.state = ParseResult.IN_NAME;
                } else if ("toc_tree_level".equals(tag)) {
                    this.state = ParseResult.IN_LEVEL;
                } else if ("toc_tree_paragraph_index".equals(tag)) {
                    this.state = ParseResult.IN_PARAGRAPH_INDEX;
                }
                break;
        }
    }

    @Override
    public void endElement(String uri, String tag, String qName) throws SAXException {
        // Splits on a literal pipe. Empty pieces are skipped below, so "|A||B|" yields A and B.
        String[] split = text.toString().split("\\|");
        switch (this.state) {
            case ParseResult.IDLE:
                // A closing tag outside toc_tree is rejected.
                throw new SAXException("Unexpected closing tag " + tag);
            case ParseResult.IN_TREE:
                // Closing tags other than toc_tree leave the state unchanged while inside the
                // tree.
                if ("toc_tree".equals(tag)) {
                    this.state = ParseResult.IDLE;
                }
                break;
            case ParseResult.IN_NAME:
                for (String s1 : split) {
                    if (!s1.equalsIgnoreCase("")) {
                        this.names.add(s1);
                    }
                }
                this.state = ParseResult.IN_TREE;
                break;
            case ParseResult.IN_LEVEL:
                for (String s1 : split) {
                    if (!s1.equalsIgnoreCase("")) {
                        // Pieces must be plain integers. Surrounding spaces or other text make
                        // parseInt throw NumberFormatException.
                        this.levels.add(Integer.parseInt(s1));
                    }
                }
                this.state = ParseResult.IN_TREE;
                break;
            case ParseResult.IN_PARAGRAPH_INDEX:
                for (String s1 : split) {
                    if (!s1.equalsIgnoreCase("")) {
                        this.paragraphIndexes.add(Integer.parseInt(s1));
                    }
                }
                this.state = ParseResult.IN_TREE;
                break;
            default:
                this.state = ParseResult.IN_TREE;
                break;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Character data can arrive in several calls for one element, so it is appended rather
        // than assigned.
        String chunk = new String(ch, start, length);
        this.text.append(chunk);
    }
}
