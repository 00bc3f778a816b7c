/*
 * Checks the reader's core pieces without an activity. DocumentWriter turns XHTML into tokenised
 * paragraphs and labels, and TocTreeParser reads a serialised TOC back. EpubBook pages a generated
 * two-chapter book, and MetadataReader parses comic JSON. openBook builds the book and records
 * every word in reading order, so that paging can be checked against the full text. The text
 * helper flattens one paragraph's tokens into a string with numeric tags for styles and links.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the reader rests on: XHTML into paragraphs, the stored TOC, pages and positions. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {
    /**
     * Type 1 tokens add their characters. Type 3 adds <n> when isSpecial is true and </n>
     * otherwise. Type 4 adds a link with its target. Any other type adds nothing.
     */
    private static String text(TokenIndex index, int paragraph) {
        StringBuilder sb = new StringBuilder();
        // The cursor is advanced before each read, so the first advance yields the paragraph's
        // first token.
        TokenReader r = index.tokenAt(paragraph).openCursor();
        while (r.hasMore()) {
            r.advance();
            if (r.getType() == 1) sb.append(r.getChars(), r.getStart(), r.getLength());
            if (r.getType() == 3) sb.append(r.isSpecial() ? "<" : "</").append(r.getFlags()).append('>');
            if (r.getType() == 4) sb.append("<a ").append(r.getText()).append('>');
        }
        return sb.toString();
    }

    @Test
    public void xhtmlBecomesParagraphsWithStylesLinksAndAnchors() {
        BufferedTokenWriter model = new BufferedTokenWriter("t", null, "miki", new HashMap<String, ClassDef>());
        DocumentWriter writer = new DocumentWriter(model);
        String xhtml = "<html><head><title>not text</title></head><body><h1 id=\"t\">Head</h1>"
                + "<p>  one \n  <b>two</b>three </p><div>see <a href=\"../Text/b.xhtml#n\">this</a> <a href=\"http://x.vn\">web</a></div></body></html>";
        // The base path OEBPS/Text/a.xhtml lets the relative href ../Text/b.xhtml resolve to
        // OEBPS/Text/b.xhtml, as asserted below.
        new ParseContext(writer, "/b.mke", "OEBPS/Text/a.xhtml").parse(new ByteArrayInputStream(xhtml.getBytes(StandardCharsets.UTF_8)));
        // finish is called before the checks so the last paragraph, the div, is part of the model.
        writer.finish();

        // The h1, p and div give three paragraphs; the head's title gives none.
        assertEquals(3, model.getCount());
        assertEquals("<31>Head", text(model, 0));
        // Leading and repeated whitespace collapse, so "  one \n  " becomes "one ". The bold run
        // is bracketed by style 28, with no space added before "three".
        assertEquals("one <28>two</28>three ", text(model, 1));
        // The internal link keeps its resolved path and the web link its URL; each link's text is
        // followed by a closing style tag.
        assertEquals("see <a OEBPS/Text/b.xhtml#n>this</15> <a http://x.vn>web</37>", text(model, 2));
        // The file path and its #t anchor both label paragraph 0, where the heading starts.
        assertEquals(Integer.valueOf(0), writer.getLabels().get("OEBPS/Text/a.xhtml"));
        assertEquals(Integer.valueOf(0), writer.getLabels().get("OEBPS/Text/a.xhtml#t"));
    }

    @Test
    public void storedTocReadsBackWithLevelsAndParagraphsAndDropsUnlinkedEntries() {
        ArrayList<TocEntry> toc = new ArrayList<>(Arrays.asList(new TocEntry("Bìa", 1, new TocLink(0)),
                new TocEntry("Phần 1", 1, null), new TocEntry("Chương 1.1", 2, new TocLink(7))));

        ArrayList<TocEntry> read = new TocTreeParser().parseTocTree(FormatPlugin.tocTree(toc));

        // The unlinked "Phần 1" is dropped, so "Chương 1.1" becomes the second entry.
        assertEquals(2, read.size());
        assertEquals("Chương 1.1", read.get(1).title);
        assertEquals(2, read.get(1).level);
        assertEquals(7, read.get(1).link.position);
        // Malformed XML yields an empty list instead of an exception.
        assertTrue(new TocTreeParser().parseTocTree("<toc_tree><oops").isEmpty());
    }

    /** A book of two chapters with enough paragraphs for several pages. */
    private static ReaderState openBook(BookLibrary library, StringBuilder allWords) throws Exception {
        String[] chapters = new String[2];
        for (int c = 0; c < 2; c++) {
            StringBuilder chapter = new StringBuilder("Chapter" + c);
            // Each heading word goes into allWords, preceded by a space except at the very start.
            allWords.append(allWords.length() > 0 ? " " : "").append("Chapter").append(c);
            for (int p = 0; p < 40; p++) {
                StringBuilder para = new StringBuilder();
                // Paragraph p has (p*7)%30+1 words. For example, p=5 gives 35%30=5, so six words
                // w0_5_0 to w0_5_5; lengths from 1 to 30 words put paragraph ends at varied points
                // on the page.
                for (int w = 0; w <= (p * 7) % 30; w++) para.append(para.length() > 0 ? " " : "").append("w").append(c).append('_').append(p).append('_').append(w);
                chapter.append('|').append(para);
                allWords.append(' ').append(para);
            }
            chapters[c] = chapter.toString();
        }
        File file = ReaderBooks.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "42.mke"), chapters);
        Book book = new Book();
        book.id = 42;
        book.file = BookFile.fromPath(file.getPath());
        return book.createReaderState(library);
    }

    @Test
    public void pagesCoverTheTextOnceInOrderAndTurnBackExactly() throws Exception {
        BookLibrary library = new BookLibrary();
        ReaderController controller = new ReaderController(library);
        StringBuilder allWords = new StringBuilder();
        ReaderState state = openBook(library, allWords);
        EpubBook view = controller.pageView;
        view.setTokenIndex(state.getTokenIndex());

        // Every render in this test uses 400 by 600, so pages break in the same places across
        // calls.
        String first = ReaderBooks.pageText(view, PageTurn.current, 400, 600);
        assertFalse(view.canTurn(PageTurn.previous));
        StringBuilder all = new StringBuilder(first);
        int pages = 1;
        while (view.canTurn(PageTurn.next)) {
            // Progress must stay under 100 on every page but the last.
            assertTrue(view.getScrollState().getProgress() < 100f);
            view.turnPage(PageTurn.next);
            all.append(' ').append(ReaderBooks.pageText(view, PageTurn.current, 400, 600));
            pages++;
        }
        assertTrue(pages > 3);
        // Joining the pages with single spaces reproduces the full word list only if no word is
        // lost or repeated across page breaks.
        assertEquals(allWords.toString(), all.toString());
        assertEquals(100f, view.getScrollState().getProgress(), 0f);

        view.jumpTo(0, 0, 0);
        // Rendering PageTurn.next shows page two without moving the position.
        String second = ReaderBooks.pageText(view, PageTurn.next, 400, 600);
        view.turnPage(PageTurn.next);
        assertEquals(second, ReaderBooks.pageText(view, PageTurn.current, 400, 600));
        view.turnPage(PageTurn.previous);
        // Turning back must give exactly the first page, so backward paging finds the same break
        // as forward paging.
        assertEquals(first, ReaderBooks.pageText(view, PageTurn.current, 400, 600));
    }

    @Test
    public void aSavedPositionReopensItsPageAndNamesItsChapter() throws Exception {
        BookLibrary library = new BookLibrary();
        ReaderController controller = new ReaderController(library);
        ReaderState state = openBook(library, new StringBuilder());
        controller.currentModel = state;
        EpubBook view = controller.pageView;
        view.setTokenIndex(state.getTokenIndex());
        // The second TOC entry links to the paragraph where chapter 1 begins.
        int chapter1 = state.toc.get(1).link.position;

        // Five paragraphs into chapter 1 still lies inside that chapter, so its TOC entry is the
        // current one.
        view.jumpTo(chapter1 + 5, 0, 0);
        String page = ReaderBooks.pageText(view, PageTurn.current, 400, 600);
        Version saved = view.getCurrentPosition();
        assertSame(state.toc.get(1), controller.getCurrentTocEntry());

        view.jumpTo(0, 0, 0);
        // Restoring the saved position from its major, minor and patch parts returns to the same
        // page.
        view.setBookData(new BaseToken(saved.getMajor(), saved.getMinor(), saved.getPatch()));
        assertEquals(page, ReaderBooks.pageText(view, PageTurn.current, 400, 600));
        // The location key is the major part alone as a string, and findLocation maps it back to
        // the paragraph.
        assertEquals(String.valueOf(saved.getMajor()), view.getLocationKey());
        assertEquals(chapter1 + 5, state.findLocation(view.getLocationKey()).position);
    }

    @Test
    public void comicMetadataListsThePagesOfItsFirstChapter() {
        tiki.vn.ebook.entity.comic.Metadata meta = MetadataReader.parse("{\"title\":\"Truyện\",\"drm_public_key\":\"k1\","
                + "\"chapters\":[{\"pages\":[{\"img\":{\"path\":\"p1.jpg\",\"width\":600,\"height\":900},\"index\":1},"
                + "{\"img\":{\"path\":\"p2.jpg\",\"width\":600,\"height\":800},\"index\":2}]}]}");

        assertEquals("k1", meta.getDrmPublicKey());
        assertEquals(2, meta.getChapters().get(0).getPages().size());
        assertEquals("p2.jpg", meta.getChapters().get(0).getPages().get(1).getComicImage().getPath());
        assertEquals(800, meta.getChapters().get(0).getPages().get(1).getComicImage().getHeight());
        // Input that is not JSON gives null.
        assertEquals(null, MetadataReader.parse("not json"));
    }
}
