package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a book's token table from parsed XHTML. Each paragraph is one entry; inside it, text
 * (type 1), style on/off controls (type 3), hyperlink starts (type 4) and images (type 2) follow in
 * reading order. Open styles are repeated at the start of every paragraph. Anchors map to the
 * paragraph that follows them.
 */
final class DocumentWriter {
    /** Open blocks, innermost last. */
    static final class BlockStack {
        final ArrayList<Object> blocks = new ArrayList<>();
    }

    final BlockStack builder = new BlockStack();
    final BufferedTokenWriter model;
    final HashMap<String, Integer> labels = new HashMap<>();
    boolean inNestedBlock;
    boolean inList;
    boolean suppressLinks;

    private final ArrayList<Byte> styles = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private boolean open;
    private boolean hasContent;

    DocumentWriter(BufferedTokenWriter model) {
        this.model = model;
    }

    final void startBlock() {
        if (open) closeParagraph();
        builder.blocks.add(this);
        openParagraph();
    }

    final void endBlock() {
        if (!builder.blocks.isEmpty()) builder.blocks.remove(builder.blocks.size() - 1);
        if (open) closeParagraph();
    }

    private void openParagraph() {
        model.startToken(styles.isEmpty() ? 0 : styles.get(styles.size() - 1));
        for (byte style : styles) model.writeByteFlag(style, true);
        open = true;
        hasContent = false;
    }

    private void closeParagraph() {
        flushText();
        open = false;
    }

    private void flushText() {
        if (text.length() > 0) {
            char[] chars = text.toString().toCharArray();
            model.writeChars(chars, chars.length);
            text.setLength(0);
        }
    }

    private void ensureOpen() {
        if (!open) openParagraph();
    }

    /** Whitespace runs become one space, and a paragraph starts with no space, unless preformatted. */
    final void addText(char[] chars, int start, int length, boolean preformatted) {
        for (int i = start; i < start + length; i++) {
            char c = chars[i];
            if (!preformatted && Character.isWhitespace(c) && c != '\u00a0') {
                if (!open || !hasContent || (text.length() > 0 && text.charAt(text.length() - 1) == ' ')) continue;
                c = ' ';
            }
            ensureOpen();
            text.append(c);
            hasContent = true;
        }
    }

    final void addBullets(char[] bullet) {
        addText(bullet, 0, bullet.length, true);
    }

    final void pushStyle(byte style) {
        styles.add(style);
    }

    /** Ends the span of the innermost pushed style. */
    final void finishSpan() {
        if (!styles.isEmpty()) styles.remove(styles.size() - 1);
    }

    final void setStyle(byte style, boolean on) {
        if (!open) {
            if (!on) return;
            openParagraph();
        }
        flushText();
        model.writeByteFlag(style, on);
    }

    /** Starts a hyperlink of the given kind (15 inside the book, 37 outside). */
    final void addLink(byte kind, String target) {
        if (suppressLinks) return;
        ensureOpen();
        flushText();
        model.writeTaggedString(kind, (byte) (kind == 15 ? 1 : 2), target);
    }

    final void addAnchor(String label) {
        if (!labels.containsKey(label)) labels.put(label, open ? model.getCount() - 1 : model.getCount());
    }

    final void setAnchor(String label, boolean unused) {
        addAnchor(label);
    }

    private ImageResource lastImage;

    final void nameLastImage(String name) {
        if (lastImage != null && !model.getClasses().containsKey(name)) model.getClasses().put(name, lastImage);
    }

    final void addImage(String name, ImageResource image) {
        lastImage = image;
        model.getClasses().put(name, image);
        ensureOpen();
        flushText();
        model.writeString(name, false);
        hasContent = true;
    }

    /** Closes the last paragraph and writes the last chunk. */
    final void finish() {
        if (open) closeParagraph();
        model.getSource().closeChunk();
    }

    final Map<String, Integer> getLabels() {
        return labels;
    }
}
