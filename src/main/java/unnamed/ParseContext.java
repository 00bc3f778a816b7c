package unnamed;

import java.util.HashMap;

/**
 * Reads one XHTML file of a book into a DocumentWriter: text goes into paragraphs, and each known
 * tag is handed to its TagHandler. Text before body (the head) is skipped.
 */
final class ParseContext extends XmlBaseHandler {
    private static final HashMap<String, TagHandler> HANDLERS = new HashMap<>();

    static {
        TagHandler block = new BreakHandler();
        for (String tag : new String[]{"p", "div", "blockquote", "tr", "dt", "dd"}) HANDLERS.put(tag, block);
        HANDLERS.put("br", new ClearHandler());
        HANDLERS.put("li", new BulletHandler());
        for (int i = 1; i <= 6; i++) HANDLERS.put("h" + i, new FontStyleHandler((byte) (30 + i)));
        HANDLERS.put("pre", new PreformattedHandler());
        HANDLERS.put("b", new StyleToggleHandler((byte) 28));
        HANDLERS.put("strong", new StyleToggleHandler((byte) 18));
        HANDLERS.put("i", new StyleToggleHandler((byte) 27));
        HANDLERS.put("em", new StyleToggleHandler((byte) 17));
        HANDLERS.put("code", new StyleToggleHandler((byte) 21));
        HANDLERS.put("sub", new StyleToggleHandler((byte) 19));
        HANDLERS.put("sup", new StyleToggleHandler((byte) 20));
        HANDLERS.put("img", new InternalLinkHandler("src", null));
        HANDLERS.put("image", new InternalLinkHandler("href", null));
    }

    final DocumentWriter writer;
    /** Archive path, ':' and the folder of this file inside the archive. */
    final String basePath;
    /** This file's path inside the archive and '#': the prefix of its anchors. */
    final String anchorPrefix;
    private final String folder;
    boolean preformatted;
    private boolean inBody;
    private final LinkHandler links = new LinkHandler();

    ParseContext(DocumentWriter writer, String archivePath, String entryPath) {
        this.writer = writer;
        int slash = entryPath.lastIndexOf('/');
        this.folder = slash < 0 ? "" : entryPath.substring(0, slash + 1);
        this.basePath = archivePath + ":" + folder;
        this.anchorPrefix = entryPath + "#";
    }

    final String attrValue(XmlAttributes atts, String name, String defaultValue) {
        String value = atts.getValue(name);
        if (value == null) value = atts.getValue("xlink:" + name);
        return value != null ? value : defaultValue;
    }

    /** The path inside the archive of a link relative to this file. */
    final String resolveLink(String href) {
        return normalize(folder + UrlUtils.decodePercent(href));
    }

    static String normalize(String path) {
        java.util.LinkedList<String> parts = new java.util.LinkedList<>();
        for (String part : path.split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) parts.removeLast();
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) sb.append('/');
            sb.append(part);
        }
        return sb.toString();
    }

    @Override
    public boolean startElement(String tag, XmlAttributes atts) {
        tag = tag.toLowerCase();
        if (tag.equals("body")) {
            inBody = true;
            // A link to the file itself lands on its first paragraph.
            writer.addAnchor(anchorPrefix.substring(0, anchorPrefix.length() - 1));
        }
        if (!inBody) return false;
        String id = atts.getValue("id");
        if (id != null) writer.addAnchor(anchorPrefix + id);
        TagHandler handler = tag.equals("a") ? links : HANDLERS.get(tag);
        if (handler != null) handler.onOpen(this, atts);
        // the first image of a page is also known by the page's path (e.g. the cover page)
        if (handler instanceof InternalLinkHandler) writer.nameLastImage(anchorPrefix.substring(0, anchorPrefix.length() - 1));
        return false;
    }

    @Override
    public boolean endElement(String tag) {
        tag = tag.toLowerCase();
        if (tag.equals("body")) {
            writer.endBlock();
            inBody = false;
        }
        if (!inBody) return false;
        TagHandler handler = tag.equals("a") ? links : HANDLERS.get(tag);
        if (handler != null) handler.onClose(this);
        return false;
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        if (inBody) writer.addText(chars, start, length, preformatted);
    }
}
