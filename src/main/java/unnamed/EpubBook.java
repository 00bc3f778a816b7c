/*
 * Layout runs in three cached stages. elements turns a paragraph's tokens into markers, layout
 * measures them into lines with the paint that track and applyStyle set, and pageAt stacks lines
 * until the text height is full. The only position state is startParagraph and startElement:
 * current rebuilds the page from them on demand and updates range, pageIndex and the footer's
 * progress, while relayout and a size change in renderPage drop every cache. Touch handlers map
 * points to (paragraph, element) through wordAt, which links, selection and highlights share. Most
 * methods are synchronized on this object; renderPage may also be called off the UI thread, where
 * it only lays out.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reader's text view. It splits the paragraphs of the open book's token table into words,
 * breaks them into lines for the page width and fills pages with lines. The position is the
 * first line of the page shown; next and previous pages are laid out from it. Style controls in
 * the text make words bold, italic, larger (headings), monospaced or link-coloured. It also keeps
 * the selection, the highlights and the search hit, and handles taps: a link, the left and right
 * thirds of the page (previous and next page) and the middle (navigation panel).
 */
public final class EpubBook extends ReaderBookmarkState {
    /** Element range of the page shown, within its first paragraph. */
    public static final class Range {
        /**
         * Set by current: start is the first element of the page's first line; end is the last
         * line's to when that line is still in the first paragraph, otherwise the size of that
         * paragraph's element list.
         */
        int start, end;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /** A hyperlink start inside a paragraph. */
    static final class LinkStart extends Marker {
        /**
         * The control kind this link opens; track counts it like a style until a closing control
         * of the same kind.
         */
        final byte kind;
        final String target;

        LinkStart(byte kind, String target) {
            this.kind = kind;
            this.target = target;
        }
    }

    /** One laid-out line: elements from..to-1 of a paragraph, with the x of each element. */
    private static final class Line {
        /**
         * index is the line's place in its paragraph's Layout.lines; height and baseline are 1.4
         * and 1.1 times the largest text size on the line, rounded.
         */
        final int paragraph, index, from, to, height, baseline;

        Line(int paragraph, int index, int from, int to, int height, int baseline) {
            this.paragraph = paragraph;
            this.index = index;
            this.from = from;
            this.to = to;
            this.height = height;
            this.baseline = baseline;
        }
    }

    /** A paragraph laid out: its lines and each element's x, width and char position in the text. */
    private static final class Layout {
        /**
         * Indexed by element number and sized to the paragraph's element count; entries of
         * non-word elements only hold the running x.
         */
        final ArrayList<Line> lines = new ArrayList<>();
        float[] x, w;
        int[] textPos;
    }

    /** A page: lines from (paragraph, line) on, each with its top y; end is where the next page starts. */
    private static final class Page {
        /**
         * tops runs parallel to lines, measured from the top of the text area, before the top
         * margin is added.
         */
        final ArrayList<Line> lines = new ArrayList<>();
        final ArrayList<Integer> tops = new ArrayList<>();
        int endParagraph, endLine;
    }

    public TokenIndex tokenIndex;
    public MenuHelper pageIndex;
    public final Range range = new Range();
    public boolean selecting;

    private final ReaderController controller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both caches are keyed by paragraph index and are cleared whole once they hold more than 300
     * entries, which bounds memory at the cost of laying paragraphs out again.
     */
    private final HashMap<Integer, ArrayList<Marker>> elementCache = new HashMap<>();
    private final HashMap<Integer, Layout> layoutCache = new HashMap<>();
    private final PageContent footer = new Footer();
    /**
     * Start at 1 so the text width and height stay positive before renderPage gives the real
     * canvas size.
     */
    private int width = 1, height = 1;
    /** The page shown starts at the line holding this element of this paragraph. */
    private int startParagraph, startElement;
    /**
     * Null means stale; current builds it again from the start position when asked.
     */
    private Page currentPage;
    private ReaderLocation selectedLocation;
    /**
     * selStartP of -1 means no selection; otherwise start and end are (paragraph, element) pairs
     * of words, both ends inclusive.
     */
    private int selStartP = -1, selStartE, selEndP, selEndE;
    private int dragX, dragY;

    public EpubBook(ReaderController controller) {
        super(controller);
        this.controller = controller;
    }

    public EpubBook getMenuData() {
        return this;
    }

    /**
     * Returns to the start of the book and drops highlights and selection; a null index leaves
     * pageIndex null, so canTurn is false and getPage gives null.
     */
    public synchronized void setTokenIndex(TokenIndex tokenIndex) {
        this.tokenIndex = tokenIndex;
        highlights.clear();
        startParagraph = startElement = 0;
        selStartP = -1;
        relayout();
        pageIndex = tokenIndex == null ? null : new MenuHelper(this, 0, 0);
    }

    /** Drops all layout, e.g. after a font or size change; the page keeps its first paragraph. */
    public synchronized void relayout() {
        elementCache.clear();
        layoutCache.clear();
        currentPage = null;
    }

    private synchronized int startLine() {
        ArrayList<Line> lines = layout(startParagraph).lines;
        for (Line line : lines) {
            if (startElement < line.to) return line.index;
        }
        return lines.size() - 1;
    }

    private synchronized void setStart(int paragraph, int line) {
        startParagraph = paragraph;
        // The paragraph check comes first so that the end of the book (paragraph equal to the
        // count) or a line past the end becomes element 0 without laying out a paragraph that does
        // not exist.
        startElement = paragraph < tokenIndex.getCount() && line < layout(paragraph).lines.size()
                ? layout(paragraph).lines.get(line).from : 0;
        currentPage = null;
    }

    // ---- elements -------------------------------------------------------------------------

    synchronized ArrayList<Marker> elements(int paragraph) {
        // Text tokens (type 1) split at whitespace into WordToken, controls (type 3) become
        // TaggedByte and link starts (type 4) become LinkStart; other token types add nothing.
        ArrayList<Marker> list = elementCache.get(paragraph);
        if (list != null) return list;
        if (elementCache.size() > 300) elementCache.clear();
        list = new ArrayList<>();
        TokenReader r = tokenIndex.tokenAt(paragraph).openCursor();
        // True when the last word ran to the end of its text token, so the first word of the next
        // text token continues it; a space resets it.
        boolean wordOpen = false;
        while (r.hasMore()) {
            r.advance();
            switch (r.getType()) {
                case 1: {
                    char[] c = r.getChars();
                    int i = r.getStart(), end = i + r.getLength();
                    while (i < end) {
                        if (isSpace(c[i])) {
                            wordOpen = false;
                            i++;
                            continue;
                        }
                        int j = i;
                        while (j < end && !isSpace(c[j])) j++;
                        // a word split by a style change is drawn with no gap
                        if (wordOpen) list.add(Marker.EMPTY);
                        list.add(new WordToken(c, i, j - i));
                        // e.g. the tokens "bo", a bold control and "ld" give bo, the control,
                        // EMPTY, ld; with " ld" instead, the leading space drops the EMPTY.
                        wordOpen = j == end;
                        i = j;
                    }
                    break;
                }
                case 3:
                    list.add(TaggedByte.of(r.getFlags(), r.isSpecial()));
                    break;
                case 4:
                    list.add(new LinkStart(r.getFlags(), r.getText()));
                    break;
                default:
                    break;
            }
        }
        elementCache.put(paragraph, list);
        return list;
    }

    private static boolean isSpace(char c) {
        // A non-breaking space stays inside a word, as DocumentWriter.addText also keeps it.
        return Character.isWhitespace(c) && c != '\u00a0';
    }

    // ---- styles ---------------------------------------------------------------------------

    private int baseTextSize() {
        int dpi = AppHolder.app != null ? AppHolder.app.getDensity() : 160;
        // The pageLayout setting scaled by density over 160, with density below 160 taken as 160
        // and the result at least 8; e.g. 18 at 320 dpi gives 36, and at 120 dpi gives 18.
        return Math.max(8, AppComponents.getInstance().appConfig.pageLayout.get() * Math.max(dpi, 160) / 160);
    }

    /** Sets the paint for the styles open in active (counts by control kind). */
    private void applyStyle(int[] active, int base) {
        float scale = 1f;
        boolean bold = active[28] + active[18] > 0, italic = active[27] + active[17] > 0;
        // Heading kinds are checked largest first, so when several are open the biggest scale
        // wins.
        if (active[1] > 0 || active[31] > 0) scale = 1.6f;
        else if (active[32] > 0) scale = 1.4f;
        else if (active[33] > 0) scale = 1.25f;
        else if (active[34] + active[35] + active[36] > 0) scale = 1.1f;
        // Any heading size also makes the text bold.
        if (scale > 1f) bold = true;
        // Kinds 19 and 20 shrink whatever scale was chosen, e.g. kind 32 with 19 gives 1.4 × 0.75
        // = 1.05.
        if (active[19] + active[20] > 0) scale *= 0.75f;
        // Kind 21 replaces the chosen font with monospace.
        Typeface family = active[21] > 0 ? Typeface.MONOSPACE : face(fontName());
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(family, style));
        paint.setTextSize(base * scale);
        paint.setUnderlineText(active[15] + active[37] > 0);
    }

    private static String fontName() {
        return AppComponents.getInstance().settings.fontHolder.getValue();
    }

    private static final HashMap<String, Typeface> faces = new HashMap<>();

    /** The face of a font the popup offers: its file in the assets (fontfamily/RobotoSlab-Regular.ttf), else the system's. */
    private static Typeface face(String name) {
        // The result is cached per name, fallback included, so a font missing from the assets is
        // looked for only once.
        Typeface face = faces.get(name);
        if (face == null) {
            try {
                // The name loses its spaces, e.g. "Roboto Slab" opens
                // fontfamily/RobotoSlab-Regular.ttf; createFromAsset throws a RuntimeException
                // when the asset is missing, which selects the system font.
                face = Typeface.createFromAsset(tiki.vn.reader.library.ui.android.library.CustomAndroidApplication.getAppContext().getAssets(),
                        "fontfamily/" + name.replace(" ", "") + "-Regular.ttf");
            } catch (RuntimeException e) {
                // Noto Serif is the system's serif family
                face = Typeface.create(name.equals("Noto Serif") ? "serif" : name, Typeface.NORMAL);
            }
            faces.put(name, face);
        }
        return face;
    }

    /** Counts a control (a tagged byte, or a link's start) in active; false for any other marker. */
    private static boolean track(int[] active, Marker m) {
        // a link's start opens its kind (15 or 37) until its control closes it
        if (m instanceof LinkStart) {
            // Masking with 0xFF maps the byte to 0–255, so a kind above 127 does not become a
            // negative index.
            active[((LinkStart) m).kind & 0xFF]++;
            return true;
        }
        if (!(m instanceof TaggedByte)) return false;
        TaggedByte control = (TaggedByte) m;
        int kind = control.value & 0xFF;
        // A closing control never takes a count below 0, so a stray close does not hide a later
        // opening.
        active[kind] = control.flag ? active[kind] + 1 : Math.max(0, active[kind] - 1);
        return true;
    }

    // ---- layout ---------------------------------------------------------------------------

    private int textWidth() {
        return Math.max(1, width - controller.leftMargin.get() - controller.rightMargin.get());
    }

    private int textHeight() {
        return Math.max(1, height - controller.topMargin.get() - controller.bottomMargin.get());
    }

    private synchronized Layout layout(int paragraph) {
        Layout layout = layoutCache.get(paragraph);
        if (layout != null) return layout;
        if (layoutCache.size() > 300) layoutCache.clear();
        ArrayList<Marker> els = elements(paragraph);
        layout = new Layout();
        int n = els.size();
        layout.x = new float[n];
        layout.w = new float[n];
        layout.textPos = new int[n];
        int base = baseTextSize();
        // Styles start closed in every paragraph. DocumentWriter writes the open styles again at
        // the start of each paragraph, so a paragraph can be laid out on its own.
        int[] active = new int[256];
        applyStyle(active, base);
        float lineWidth = textWidth(), x = 0, maxSize = base;
        int from = 0, textPos = 0, lastTextEnd = -1;
        boolean glue = false, lineHasWords = false;
        for (int i = 0; i < n; i++) {
            Marker m = els.get(i);
            layout.x[i] = x;
            if (m instanceof WordToken) {
                WordToken word = (WordToken) m;
                // Char positions count words joined by one space, with glued pieces joined without
                // one; e.g. "ab cd" gives 0 and 3, and bo glued to ld gives 0 and 2. textOf joins
                // words the same way.
                if (lastTextEnd >= 0) textPos += glue ? 0 : 1;
                layout.textPos[i] = textPos;
                textPos += word.length;
                lastTextEnd = textPos;
                float ww = paint.measureText(word.chars, word.offset, word.length);
                // No space goes before the first word of a line or before a glued piece.
                float gap = glue || !lineHasWords ? 0 : paint.measureText(" ");
                // A line breaks only once it already holds a word, so a word wider than the line
                // sits alone and overflows; glued pieces never break, so a word split by a style
                // change stays on one line.
                if (lineHasWords && x + gap + ww > lineWidth && !glue) {
                    addLine(layout, paragraph, from, i, maxSize);
                    from = i;
                    x = 0;
                    gap = 0;
                    // A new line's height starts from the size in effect now, not from base, so it
                    // follows only its own words.
                    maxSize = paint.getTextSize();
                }
                layout.x[i] = x + gap;
                layout.w[i] = ww;
                x += gap + ww;
                maxSize = Math.max(maxSize, paint.getTextSize());
                lineHasWords = true;
                glue = false;
            } else if (m == Marker.EMPTY) {
                glue = true;
            } else if (track(active, m)) {
                applyStyle(active, base);
            }
        }
        // The last line is always added, so a paragraph with no words still gets one line of base
        // height and every layout has at least one line.
        addLine(layout, paragraph, from, n, maxSize);
        layoutCache.put(paragraph, layout);
        return layout;
    }

    private static void addLine(Layout layout, int paragraph, int from, int to, float size) {
        // e.g. size 20 gives height 28 and baseline 22.
        layout.lines.add(new Line(paragraph, layout.lines.size(), from, to, Math.round(size * 1.4f), Math.round(size * 1.1f)));
    }

    private int paragraphGap() {
        return baseTextSize() / 2;
    }

    /** Lays out the page that starts at the given line, filling the page height. */
    private synchronized Page pageAt(int paragraph, int line) {
        Page page = new Page();
        int count = tokenIndex == null ? 0 : tokenIndex.getCount();
        int y = 0, limit = textHeight();
        while (paragraph < count) {
            Layout layout = layout(paragraph);
            if (line >= layout.lines.size()) {
                paragraph++;
                line = 0;
                continue;
            }
            Line l = layout.lines.get(line);
            // The gap goes only before a paragraph's first line, and never at the top of the page.
            int gap = line == 0 && !page.lines.isEmpty() ? paragraphGap() : 0;
            // The first line is always taken, so a line taller than the page still moves on and
            // turning cannot stall.
            if (!page.lines.isEmpty() && y + gap + l.height > limit) break;
            y += gap;
            page.lines.add(l);
            page.tops.add(y);
            y += l.height;
            line++;
        }
        // The end is the line after the last one placed; endParagraph equal to the count means the
        // page reaches the end of the book.
        page.endParagraph = paragraph;
        page.endLine = line;
        return page;
    }

    /** The first line of the page before the one starting at (paragraph, line). */
    private synchronized int[] previousStart(int paragraph, int line) {
        // Walks back one line at a time and adds up heights until one more line would overflow the
        // text height, mirroring pageAt.
        int y = 0, limit = textHeight();
        int p = paragraph, l = line;
        boolean any = false;
        while (true) {
            int pp = p, pl = l - 1;
            if (pl < 0) {
                pp = p - 1;
                // At the first line of the book the walk stops; from (0, 0) the result is (0, 0).
                if (pp < 0) break;
                pl = layout(pp).lines.size() - 1;
            }
            Line prev = layout(pp).lines.get(pl);
            // The gap counts when the line taken last starts a paragraph, i.e. it sits between
            // prev and that line; the line just before the current page gets none, as it ends the
            // page.
            int gap = any && l == 0 ? paragraphGap() : 0;
            if (any && y + gap + prev.height > limit) break;
            y += gap + prev.height;
            p = pp;
            l = pl;
            any = true;
        }
        return new int[]{p, l};
    }

    private synchronized Page current() {
        if (currentPage == null && tokenIndex != null) {
            currentPage = pageAt(startParagraph, startLine());
            Line line = layout(startParagraph).lines.get(startLine());
            pageIndex = new MenuHelper(this, startParagraph, line.from);
            range.start = line.from;
            Line last = currentPage.lines.isEmpty() ? line : currentPage.lines.get(currentPage.lines.size() - 1);
            range.end = last.paragraph == startParagraph ? last.to : elements(startParagraph).size();
            // Progress uses the page end, so a page reaching the last paragraph shows 100%.
            footer.progress = progressAt(currentPage.endParagraph, currentPage.endLine);
        }
        return currentPage;
    }

    private float progressAt(int paragraph, int line) {
        int count = tokenIndex.getCount();
        int total = tokenIndex.offsetAt(count - 1);
        // e.g. a page ending at paragraph 10, where offsetAt(9) is 500 and the total is 2000,
        // gives 25%.
        if (paragraph >= count || total <= 0) return 100.0f;
        int done = paragraph == 0 ? 0 : tokenIndex.offsetAt(paragraph - 1);
        return Math.min(100f, done * 100f / total);
    }

    // ---- turning --------------------------------------------------------------------------

    @Override
    public synchronized boolean canTurn(PageTurn turn) {
        if (tokenIndex == null) return false;
        switch (turn) {
            case next:
                // Next is possible while the current page does not reach the end of the book.
                return current().endParagraph < tokenIndex.getCount();
            case previous:
                return startParagraph > 0 || startLine() > 0;
            default:
                return true;
        }
    }

    @Override
    public synchronized void turnPage(PageTurn turn) {
        // A current turn changes nothing.
        if (!canTurn(turn) || turn == PageTurn.current) return;
        if (turn == PageTurn.next) {
            Page page = current();
            // The next page starts exactly where the current one ended, so no line is shown twice
            // or skipped.
            setStart(page.endParagraph, page.endLine);
        } else {
            int[] start = previousStart(startParagraph, startLine());
            setStart(start[0], start[1]);
        }
        // Builds the new page at once so range, pageIndex and the footer follow the turn.
        current();
    }

    public void nextPage() {
        turnPage(PageTurn.next);
        repaint();
    }

    /**
     * Redraws the page shown, as its callers (ReaderController.moveToPreviousPage
     * after the window is built and after a screenshot, addBookmark after saving) use it.
     */
    public void redrawPage() {
        repaint();
    }

    /** Shows the page holding the element of the paragraph. */
    public synchronized void jumpTo(int paragraph, int element, int charIndex) {
        if (tokenIndex == null || tokenIndex.getCount() == 0) return;
        // Only the paragraph is clamped; an element past its paragraph's end lands on the last
        // line through startLine.
        startParagraph = Math.max(0, Math.min(paragraph, tokenIndex.getCount() - 1));
        startElement = Math.max(0, element);
        currentPage = null;
        current();
    }

    /** Restores a stored position (paragraph, element, char); null keeps the start of the book. */
    public void setBookData(Version position) {
        // The position's major, minor and patch carry paragraph, element and char.
        if (position != null) jumpTo(position.getMajor(), position.getMinor(), position.getPatch());
    }

    public void setHighlight(BookmarkHighlight highlight) {
        // Added before jumping so that the page shown already has the highlight.
        highlights.add(highlight);
        jumpTo(highlight.startParagraph, highlight.startElement, 0);
    }

    public String getLocationKey() {
        return String.valueOf(startParagraph);
    }

    @Override
    public MenuHelper getCurrentPosition() {
        // current runs first so pageIndex matches the page shown; callers get a new MenuHelper
        // built from it.
        current();
        return pageIndex != null ? new MenuHelper(pageIndex) : new MenuHelper(this);
    }

    @Override
    public MenuHelper getAltCursor() {
        return new MenuHelper(this);
    }

    public PageContent getScrollState() {
        // current runs first so the footer's progress is up to date.
        current();
        return footer;
    }

    public ScreenSize getScreenSize() {
        return new ScreenSize(width, height);
    }

    public void refresh() {
        // Only asks the store to refresh; repaint resets the store first.
        SessionStore store = screen.getSessionStore();
        if (store != null) store.refresh();
    }

    private void repaint() {
        SessionStore store = screen.getSessionStore();
        if (store != null) {
            store.reset();
            store.repaint();
        }
    }

    // ---- drawing --------------------------------------------------------------------------

    @Override
    public synchronized void renderPage(PageCanvas pc, PageTurn turn) {
        // Line breaks depend on the width and page filling on the height, so any size change drops
        // every layout.
        if (pc.width != width || pc.height != height) {
            width = Math.max(1, pc.width);
            height = Math.max(1, pc.height);
            relayout();
        }
        Page page;
        if (tokenIndex == null) {
            page = null;
        } else if (turn == PageTurn.next) {
            Page cur = current();
            // The page after or before is laid out from the current position without moving it.
            page = pageAt(cur.endParagraph, cur.endLine);
        } else if (turn == PageTurn.previous) {
            int[] start = previousStart(startParagraph, startLine());
            page = pageAt(start[0], start[1]);
        } else {
            page = current();
        }
        // Off the UI thread only the layout is prepared: the canvas belongs to the view.
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        ColorProfile colors = controller.getColorProfile();
        Canvas canvas = pc.canvas;
        canvas.drawColor(colors.background);
        // Without a book only the background is drawn.
        if (page == null) return;
        int left = controller.leftMargin.get(), top = controller.topMargin.get(), base = baseTextSize();
        Paint fill = new Paint();
        Span hit = controller.findResults.current;
        for (int k = 0; k < page.lines.size(); k++) {
            Line line = page.lines.get(k);
            int y = top + page.tops.get(k);
            Layout layout = layout(line.paragraph);
            ArrayList<Marker> els = elements(line.paragraph);
            int[] active = new int[256];
            // Controls before the line's first element are replayed, so the line starts in the
            // styles open at that point of its paragraph.
            for (int i = 0; i < line.from; i++) track(active, els.get(i));
            applyStyle(active, base);
            for (int i = line.from; i < line.to; i++) {
                Marker m = els.get(i);
                if (track(active, m)) {
                    applyStyle(active, base);
                } else if (m instanceof WordToken) {
                    WordToken word = (WordToken) m;
                    float x = left + layout.x[i];
                    int mark = markColor(line.paragraph, i, layout, word, hit);
                    if (mark != 0) {
                        fill.setColor(mark);
                        canvas.drawRect(x, y, x + layout.w[i], y + line.height, fill);
                    }
                    // Words inside an open link (kind 15 or 37) take the link colour.
                    paint.setColor(active[15] + active[37] > 0 ? colors.link : colors.text);
                    canvas.drawText(word.chars, word.offset, word.length, x, y + line.baseline, paint);
                }
            }
        }
    }

    /** Background of a word: selection, then search hit, then a highlight; 0 for none. */
    private int markColor(int paragraph, int element, Layout layout, WordToken word, Span hit) {
        // Selection, search hit and highlights are checked in that order, and the first match
        // colours the word.
        if (selStartP >= 0 && BookmarkHighlight.compare(paragraph, element, selStartP, selStartE) >= 0
                && BookmarkHighlight.compare(paragraph, element, selEndP, selEndE) <= 0) return 0x6633B5E5;
        // A word is marked when its char span overlaps the hit; e.g. a hit at column 4 of length 3
        // covers 4–6, so a word at 3 of length 2 (3–4) is marked.
        if (hit != null && hit.line == paragraph && layout.textPos[element] < hit.column + hit.length
                && layout.textPos[element] + word.length > hit.column) return 0x66FF9800;
        // When highlights overlap, the first in the list gives the colour.
        for (BookmarkHighlight h : highlights) if (h.covers(paragraph, element)) return h.color;
        return 0;
    }

    /** The footer: reading progress in percent. */
    private final class Footer extends PageContent {
        @Override
        public int getPageHeight() {
            // Half the controller's footer height, at least 1.
            return Math.max(1, controller.footerHeight.get() / 2);
        }

        @Override
        public void draw(PageCanvas pc) {
            ColorProfile colors = controller.getColorProfile();
            pc.canvas.drawColor(colors.background);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(colors.text);
            // e.g. a 30-pixel footer gives 20-pixel text, with its baseline at 22 and its right
            // end at the right margin.
            p.setTextSize(Math.max(8, pc.height * 2 / 3));
            String text = Math.round(getProgress()) + "%";
            pc.canvas.drawText(text, pc.width - p.measureText(text) - controller.rightMargin.get(), pc.height * 3 / 4, p);
        }
    }

    @Override
    public PageContent getPage() {
        return tokenIndex == null ? null : getScrollState();
    }

    @Override
    public AnimationType getAnimationType() {
        return AnimationType.slide;
    }

    // ---- touches --------------------------------------------------------------------------

    /** The (paragraph, element) of the word under the point on the page shown, or null. */
    private synchronized int[] wordAt(int x, int y) {
        // Within the line under y, the word picked is the last whose left edge is at or left of x,
        // otherwise the line's first word; e.g. words at x 0, 50 and 100 with a tap at 70 give the
        // second.
        Page page = current();
        if (page == null) return null;
        int left = controller.leftMargin.get(), top = controller.topMargin.get();
        for (int k = 0; k < page.lines.size(); k++) {
            Line line = page.lines.get(k);
            int lineTop = top + page.tops.get(k);
            if (y < lineTop || y >= lineTop + line.height) continue;
            Layout layout = layout(line.paragraph);
            int best = -1;
            for (int i = line.from; i < line.to; i++) {
                if (!(elements(line.paragraph).get(i) instanceof WordToken)) continue;
                if (best < 0 || x >= left + layout.x[i]) best = i;
            }
            return best < 0 ? null : new int[]{line.paragraph, best};
        }
        return null;
    }

    /** The link whose text holds the element, or null. */
    private String linkAt(int paragraph, int element) {
        // The latest link start up to the element wins, and a closing control of kind 15 or 37
        // ends it.
        ArrayList<Marker> els = elements(paragraph);
        String link = null;
        for (int i = 0; i <= element && i < els.size(); i++) {
            Marker m = els.get(i);
            if (m instanceof LinkStart) link = ((LinkStart) m).target;
            else if (m instanceof TaggedByte && !((TaggedByte) m).flag && (((TaggedByte) m).value == 15 || ((TaggedByte) m).value == 37)) link = null;
        }
        return link;
    }

    @Override
    public void onSingleTap(int x, int y) {
        if (tokenIndex == null) return;
        int[] word = wordAt(x, y);
        String link = word == null ? null : linkAt(word[0], word[1]);
        if (link != null) {
            // A target containing "://" gets link type 2, any other gets type 1.
            selectedLocation = new ReaderLocation(new InternalLink(new LinkInfo(link.contains("://") ? 2 : 1, link)));
            screen.fireEvent("processHyperlink");
            // The location exists only while fireEvent runs, so a handler must call
            // getSelectedLocation during that call.
            selectedLocation = null;
            return;
        }
        SessionStore store = screen.getSessionStore();
        // e.g. on a 900-pixel page, taps left of 300 go back and taps right of 600 go on.
        if (x < width / 3) {
            if (store != null) store.animateTurn(PageTurn.previous, x, y, ScrollDirection.rightToLeft);
        } else if (x > width * 2 / 3) {
            if (store != null) store.animateTurn(PageTurn.next, x, y, ScrollDirection.rightToLeft);
        } else if (screen.currentScreen != null) {
            screen.clearCurrentScreen();
        } else {
            screen.switchScreen("NavigationPopup");
        }
    }

    @Override
    public void onLongPressStart(int x, int y) {
        dragX = x;
        dragY = y;
        SessionStore store = screen.getSessionStore();
        if (store != null) store.beginManualTurn(x, y, ScrollDirection.rightToLeft);
    }

    @Override
    public void onTouchMove(int x, int y) {
        SessionStore store = screen.getSessionStore();
        if (store != null) store.dragTo(x, y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        SessionStore store = screen.getSessionStore();
        if (store != null) store.finishManualTurn(x, y, 0);
    }

    @Override
    public boolean onLongPress(int x, int y) {
        int[] word = wordAt(x, y);
        if (word == null) return false;
        // A long press selects the single word under it; with no word there it returns false and
        // nothing is selected.
        selStartP = selEndP = word[0];
        selStartE = selEndE = word[1];
        selecting = true;
        repaint();
        return true;
    }

    @Override
    public void onLongPressMove(int x, int y) {
        int[] word = wordAt(x, y);
        if (word == null || selStartP < 0) return;
        // A word before the start moves the start; any other word moves the end, which can also
        // shrink the selection.
        if (BookmarkHighlight.compare(word[0], word[1], selStartP, selStartE) < 0) {
            selStartP = word[0];
            selStartE = word[1];
        } else {
            selEndP = word[0];
            selEndE = word[1];
        }
        repaint();
    }

    @Override
    public void onLongPressEnd(int x, int y) {
        if (selStartP < 0) return;
        // a press on one word of a saved highlight selects the highlight and opens its panel (recolour, remove)
        for (BookmarkHighlight h : highlights) {
            // Only a one-word selection lying inside a saved highlight takes that highlight's
            // range.
            if (selStartP != selEndP || selStartE != selEndE || !h.covers(selStartP, selStartE)) continue;
            selStartP = h.startParagraph;
            selStartE = h.startElement;
            selEndP = h.endParagraph;
            selEndE = h.endElement;
            screen.fireEvent("selectionBookmark", h.bookmark);
            // Returns so the plain selection panel is not shown as well.
            return;
        }
        screen.fireEvent("selectionShowPanel");
    }

    // ---- selection, links and search ------------------------------------------------------

    public ReaderLocation getSelectedLocation() {
        return selectedLocation;
    }

    /** Ends the selection, and closes its popup. */
    public void clearSelection() {
        // The popup is closed only when there was a selection, so calling this with none just
        // redraws.
        boolean selected = selStartP >= 0;
        selStartP = -1;
        selecting = false;
        if (selected) controller.clearCurrentScreen();
        repaint();
    }

    /** The selected words with the spaces between them. */
    public synchronized String getSelectedText() {
        return selStartP < 0 ? "" : textOf(selStartP, selStartE, selEndP, selEndE);
    }

    /** The words of the page's first line that has words: the text a page bookmark is listed by. */
    public synchronized String getPageStartText() {
        Page page = current();
        for (int k = 0; page != null && k < page.lines.size(); k++) {
            Line line = page.lines.get(k);
            // line.to is exclusive and textOf's end is inclusive, hence to − 1.
            String text = textOf(line.paragraph, line.from, line.paragraph, line.to - 1);
            if (text.length() > 0) return text;
        }
        return "";
    }

    /** The words from (startP, startE) to (endP, endE) with the spaces between them. */
    private String textOf(int startP, int startE, int endP, int endE) {
        StringBuilder sb = new StringBuilder();
        for (int p = startP; p <= endP; p++) {
            ArrayList<Marker> els = elements(p);
            // Both ends are inclusive; inner paragraphs are taken whole.
            int from = p == startP ? startE : 0, to = p == endP ? endE : els.size() - 1;
            boolean glue = false, newParagraph = p > startP;
            for (int i = from; i <= to && i < els.size(); i++) {
                Marker m = els.get(i);
                if (m == Marker.EMPTY) glue = true;
                if (!(m instanceof WordToken)) continue;
                // Words are joined by a space, glued pieces by nothing, and a new paragraph by a
                // newline; e.g. "a b" and "c" in two paragraphs give "a b\nc".
                if (sb.length() > 0 && !glue) sb.append(newParagraph ? '\n' : ' ');
                WordToken w = (WordToken) m;
                sb.append(w.chars, w.offset, w.length);
                glue = false;
                newParagraph = false;
            }
        }
        return sb.toString();
    }

    /** The selection as a highlight bookmark: its start (paragraph, element), its end, its text and its length. */
    public Bookmark createSelectionBookmark() {
        // Null when nothing is selected or no book model is open.
        if (selStartP < 0 || controller.currentModel == null) return null;
        Bookmark bookmark = new Bookmark(selStartP, selStartE, 0);
        bookmark.endParagraphIndex = selEndP;
        bookmark.endWordIndex = selEndE;
        // the end the store saves (end_paragraph, end_word, end_character): the selection's last word
        WordToken last = (WordToken) elements(selEndP).get(selEndE);
        // The end's char is the last word's length, i.e. the position just after its last
        // character.
        bookmark.endVersion = new BaseToken(selEndP, selEndE, last.length);
        bookmark.bookId = controller.currentModel.book.id;
        // a highlight keeps its text (the Notes tab lists it) and its length
        bookmark.text = getSelectedText();
        // The count is the length of that text in chars, separating spaces and newlines included.
        bookmark.count = bookmark.text.length();
        bookmark.type = 2;
        return bookmark;
    }

    /** Top y of the selection's first line on the page. */
    @Override
    public int getStart() {
        return selectionY(true);
    }

    /** Bottom y of the selection's last line on the page. */
    @Override
    public int getEnd() {
        return selectionY(false);
    }

    private synchronized int selectionY(boolean top) {
        Page page = current();
        // With no page or no selection, top gives 0 and bottom the height; when no line of the
        // page overlaps the selection, top gives the height and bottom 0.
        int result = top ? height : 0, offset = controller.topMargin.get();
        if (page == null || selStartP < 0) return top ? 0 : height;
        for (int k = 0; k < page.lines.size(); k++) {
            Line line = page.lines.get(k);
            // A line overlaps when its last element is at or after the selection's start and its
            // first is at or before the selection's end.
            boolean in = BookmarkHighlight.compare(line.paragraph, line.to - 1, selStartP, selStartE) >= 0
                    && BookmarkHighlight.compare(line.paragraph, line.from, selEndP, selEndE) <= 0;
            if (!in) continue;
            int y = offset + page.tops.get(k);
            result = top ? Math.min(result, y) : Math.max(result, y + line.height);
        }
        return result;
    }

    public int countMatches(String pattern) {
        // Counts over every paragraph of the book.
        return tokenIndex == null ? 0 : tokenIndex.search(pattern, 0, tokenIndex.getCount());
    }

    /** Moves to the next (or previous) search hit; false when there is none. */
    public boolean findNext(boolean forward) {
        if (tokenIndex == null) return false;
        Span from = controller.findResults.current;
        // Without a current hit the search starts in the paragraph shown, at column -1 forward or
        // Integer.MAX_VALUE backward, so the whole paragraph is searched.
        if (from == null) from = new Span(startParagraph, forward ? -1 : Integer.MAX_VALUE, 0);
        Span hit = forward ? tokenIndex.findAfter(from) : tokenIndex.findBefore(from);
        if (hit == null) return false;
        controller.findResults.current = hit;
        // The hit's char column becomes an element through elementAtColumn before the jump.
        jumpTo(hit.line, elementAtColumn(hit.line, hit.column), 0);
        repaint();
        return true;
    }

    /** The last word of the paragraph that starts at or before the char position, else 0. */
    private synchronized int elementAtColumn(int paragraph, int column) {
        if (tokenIndex == null || paragraph < 0 || paragraph >= tokenIndex.getCount()) return 0;
        Layout layout = layout(paragraph);
        ArrayList<Marker> els = elements(paragraph);
        int found = 0;
        // The last word starting at or before the column is kept; e.g. words at 0, 3 and 7 with
        // column 5 give the word at 3.
        for (int i = 0; i < els.size(); i++) {
            if (els.get(i) instanceof WordToken && layout.textPos[i] <= column) found = i;
        }
        return found;
    }

    /** Shows a search hit. */
    public void goTo(Span hit) {
        // Unlike findNext, this does not repaint.
        controller.findResults.current = hit;
        jumpTo(hit.line, elementAtColumn(hit.line, hit.column), 0);
    }

    public void clearSearchResults() {
        // The index's results are cleared before the current hit is dropped, so no hit is drawn
        // after the repaint.
        if (tokenIndex != null) tokenIndex.clear();
        controller.findResults.current = null;
        repaint();
    }

    /** Ends a search: results stay for the search panel, the view is redrawn. */
    public void close() {
        repaint();
    }
}
