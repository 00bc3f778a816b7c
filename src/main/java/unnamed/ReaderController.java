/*
 * Drives the reading screen: it holds the persisted reader options, registers the named actions
 * that keys and menus trigger, and loads a Book into currentModel, whose token index is then
 * attached to pageView. Opening goes through the three-argument loadBook, which passes the work to
 * showConfirm, and then the synchronized two-argument loadBook, which builds the state, applies
 * bookmark highlights and restores either the saved data or a bookmark. addBookmark and
 * applyBookmarkHighlights read currentModel without a null check, so a book must be loaded first.
 * jumpToBookmark and restorePendingSelection share a one-time pending position that lasts two
 * minutes. navigatedFromBookmark keeps onShutdown from replacing the stored reading position after
 * the book was opened at a bookmark.
 */
package unnamed;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tiki.vn.ebook.entity.LocalBookEventBus;
import tiki.vn.ebook.entity.LocalEventBus;
import tiki.vn.ebook.entity.TextModelDTO;

/**
 * Bộ điều khiển điều hướng đọc sách.
 * Quản lý các chức năng như tìm kiếm trong sách, tạo đánh dấu trang...
 */
public final class ReaderController extends ScreenManager {
    public final TooltipPrefs screenBrightnessAdjustment = new TooltipPrefs(
            "LookNFeel", "AllowScreenBrightnessAdjustment", true);

    public final LoginStateHolder searchPattern = new LoginStateHolder("TextSearch", "Pattern", "");
    public final TooltipPrefs useSeparateBindings = new TooltipPrefs("KeysOptions", "UseSeparateBindings", false);
    public final TooltipPrefs enableDoubleTap = new TooltipPrefs("Options", "EnableDoubleTap", false);
    public final TooltipPrefs navigateAllWords = new TooltipPrefs("Options", "NavigateAllWords", false);
    public final EnumSetting<WordTapAction> wordTappingAction = new EnumSetting<>("Options", "WordTappingAction", WordTapAction.startSelecting);
    public final ColorSetting imageViewBackground = new ColorSetting("Colors", "ImageViewBackground", new RgbColor(255, 255, 255));
    public final EnumSetting<ImageFit> fitImagesToScreen = new EnumSetting<>("Options", "FitImagesToScreen", ImageFit.covers);
    public final EnumSetting<ImageTapAction> imageTappingAction = new EnumSetting<>("Options", "ImageTappingAction", ImageTapAction.openImageView);
    public final TooltipPrefs twoColumnView;
    public final PageLayout leftMargin;
    public final PageLayout rightMargin;
    public final PageLayout topMargin;
    public final PageLayout bottomMargin;
    public final PageLayout spaceBetweenColumns;
    public final PageLayout footerHeight;
    public final FontSizeSetting footerFontSize;
    public final PageLayout scrollbarType;
    public final LoginStateHolder colorProfile;
    public final SelectionHolder selectionHolder;
    public final FindResults findResults;
    public final NoteHolder noteHolder;
    public final BookLibrary bookStore;
    public final ArrayList<ReaderMenuEntry> pageRefs;
    private final ActionResolver keyBindings;
    /**
     * Written inside the synchronized loadBook and read elsewhere without that lock; volatile
     * makes each new value visible to other threads. It is null while no book is open and for a
     * short time while one book replaces another.
     */
    public volatile ReaderState currentModel;
    public EpubBook pageView;
    public Book openedBook;
    public long lastBookId;
    /**
     * Built lazily from colorProfile; setColorProfile clears it so that the next getColorProfile
     * reads the new name.
     */
    private ColorProfile cachedProfile;
    /**
     * Set when a book is opened at a bookmark; while it is true, saveReadingPosition and
     * saveScrollPosition do nothing, so the stored position is kept.
     */
    private boolean navigatedFromBookmark;
    /**
     * Position recorded by jumpToBookmark. restorePendingSelection uses it only while the view is
     * still there and pendingSelectionTime is at most 120 seconds old, and clears both fields
     * whatever the outcome.
     */
    private Version pendingSelection;
    private Date pendingSelectionTime;
    private TagLogger logger;
    public ReaderController(BookLibrary bookStore) {
        this.logger = TagLogger.forClass(ReaderController.class);
        this.lastBookId = -1;
        this.pageRefs = new ArrayList<ReaderMenuEntry>();
        int displayWidth = AppHolder.app.getScreenWidth();
        int displayHeight = AppHolder.app.getScreenHeight();
        int dpi = AppHolder.app.getDensity();
        // A size unit taken from the display: with width 1080, height 1920 and density 480, width
        // / 5 = 216 and min(1920, 480) / 30 = 16, so emWidth is 16.
        int emWidth = Math.min(displayWidth / 5, Math.min(displayHeight, dpi) / 30);
        // Two columns are on by default only when height² + dpi² >= 42 × width²; for 1080×1920 at
        // 480 that compares 3,916,800 with 48,988,800, so the default is false.
        twoColumnView = new TooltipPrefs("Options", "TwoColumnView", displayHeight * displayHeight + dpi * dpi >= displayWidth * 42 * displayWidth);
        // The margin values scale with emWidth; for emWidth 16 they are 16 * 155 / 30 = 82 and 16
        // * 55 / 30 = 29 after integer division.
        leftMargin = new PageLayout("Options", "LeftMargin", 0, emWidth * 155 / 30, emWidth * 55 / 30);
        rightMargin = new PageLayout("Options", "RightMargin", 0, emWidth * 155 / 30, emWidth * 55 / 30);
        topMargin = new PageLayout("Options", "TopMargin", 0, emWidth * 155 / 30, emWidth * 55 / 30);
        bottomMargin = new PageLayout("Options", "BottomMargin", 0, 100, displayWidth / 10);
        spaceBetweenColumns = new PageLayout("Options", "SpaceBetweenColumns", 0, 300, emWidth * 3);
        // For a width of 1080 this gives 1080 / 7 = 154 and 1080 / 8 = 135, and the footer font
        // size below gives 1080 * 18 / 160 = 121.
        footerHeight = new PageLayout("Options", "FooterHeight", 6, displayWidth / 7, displayWidth / 8);
        footerFontSize = new FontSizeSetting("Options", "FooterFontSize", displayWidth * 18 / 160);
        scrollbarType = new PageLayout("Options", "ScrollbarType", 0, 3, 3);
        colorProfile = new LoginStateHolder("Options", "ColorProfile", "defaultLight");
        selectionHolder = new SelectionHolder();
        findResults = new FindResults();
        noteHolder = new NoteHolder();
        keyBindings = new ActionResolver("Keys");
        this.navigatedFromBookmark = false;
        this.bookStore = bookStore;
        // Reapplies the bookmark highlights when bookmarks or their style change for the open
        // book. A null book in the event counts as a match, and nothing happens without an open
        // model or a page index.
        bookStore.addListener(new ChangeListener() {
            @Override
            public final void onBookUpdated(BookEventType eventType, Book book) {
                switch (eventType) {
                    case BookmarksUpdated:
                    case BookmarkStyleChanged:
                        if (currentModel != null && (book == null || book.equals(currentModel.book)) && pageView.pageIndex != null)
                            applyBookmarkHighlights(pageView);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLibraryEvent(ReaderEvent event) {
            }
        });
        // Each named action is bound to this controller; the font actions change the size by 2 in
        // either direction.
        this.registerCondition("increaseFont", new FontSizeAction(this, 2));
        this.registerCondition("decreaseFont", new FontSizeAction(this, -2));
        // 0: back to the default size
        this.registerCondition("defaultFontSize", new FontSizeAction(this, 0));
        this.registerCondition("selectionFontFirst", new FontSelectAction(this, "Roboto Slab", 1));
        this.registerCondition("selectionFontSecond", new FontSelectAction(this, "Open Sans", 2));
        this.registerCondition("selectionFontThird", new FontSelectAction(this, "Noto Serif", 3));
        this.registerCondition("findNext", new FindNextAction(this));
        this.registerCondition("findPrevious", new FindPreviousAction(this));
        this.registerCondition("clearFindResults", new ClearFindAction(this));
        this.registerCondition("selectionClear", new SelectionClearAction(this));
        this.registerCondition("nextPage", new PageTurnAction(this, true));
        this.registerCondition("previousPage", new PageTurnAction(this, false));
        this.registerCondition("moveCursorUp", new CursorMoveAction(this, ScrollDirection.up));
        this.registerCondition("moveCursorDown", new CursorMoveAction(this, ScrollDirection.down));
        this.registerCondition("moveCursorLeft", new CursorMoveAction(this, ScrollDirection.rightToLeft));
        this.registerCondition("moveCursorRight", new CursorMoveAction(this, ScrollDirection.leftToRight));
        this.registerCondition("volumeKeyScrollForward", new VolumeKeyAction(this, true));
        this.registerCondition("volumeKeyScrollBackward", new VolumeKeyAction(this, false));
        this.registerCondition("day", new ColorProfileAction(this, "defaultLight"));
        this.registerCondition("night", new ColorProfileAction(this, "defaultDark"));
        this.registerCondition("gray", new ColorProfileAction(this, "defaultGray"));
        this.registerCondition("exit", new ExitAction(this));
        // The view starts without a token index; loadBook attaches one from the loaded model.
        this.pageView = new EpubBook(this);
        applySettings(this.pageView);
    }

    /**
     * Returns at once when given no book while a model is open. Otherwise it passes loadAction to
     * showConfirm with a message key chosen by whether the book's file exists. loadAction loads
     * the book, then marks it "read" and saves it. Any exception, including a null book with no
     * open model, posts OPEN_BOOK_ERROR on the EventBus.
     */
    public final void loadBook(final Book book, final Bookmark bookmark, Runnable callback) {
        if (book == null && this.currentModel != null)
            return;

        try {
            final String bookFileName = String.valueOf(book.id);
            String message = this.bookStore.fileExists(bookFileName) ? "loadingBook" : "initializingBook";
            Runnable loadAction = new Runnable() {
                public final void run() {
                    loadBook(book, bookmark);
                    if (book != null) {
                        book.setStatus("read");
                        bookStore.updateBook(book, false);
                    }
                }
            };
            this.showConfirm(message, loadAction, callback);
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new LocalBookEventBus(LocalEventBus.LocalEventCase.OPEN_BOOK_ERROR));
        }
    }

    public final ColorProfile getColorProfile() {
        if (this.cachedProfile == null) {
            this.cachedProfile = ColorProfile.forName(colorProfile.getValue());
        }

        return this.cachedProfile;
    }

    public final void setColorProfile(String colorProfileName) {
        this.colorProfile.setValue(colorProfileName);
        this.cachedProfile = null;
    }

    @Override
    public final ActionResolver getActionResolver() {
        return this.keyBindings;
    }

    /**
     * Needs an open book and first drops any earlier pending position. When the location has no
     * anchor, the view jumps to it, and the position and time are recorded for
     * restorePendingSelection if the reader view is the active one. The session store is saved
     * whenever the location is found, even when it has an anchor.
     */
    public final void jumpToBookmark(String position) {
        if (this.currentModel != null) {
            this.pendingSelection = null;
            this.pendingSelectionTime = null;

            PageLocation location = this.currentModel.findLocation(position);

            if (location != null) {
                if (location.anchor == null) {
                    if ((EpubBook)this.settings == this.pageView) {
                        this.pendingSelection = new BaseToken(location.position, 0, 0);
                        this.pendingSelectionTime = new Date();
                    }

                    this.pageView.jumpTo(location.position, 0, 0);
                    applySettings(this.pageView);
                }

                getSessionStore().save();
            }
        }
    }

    /**
     * Requires an open book. Saves a bookmark over the current page range with style 1, colour
     * index 0 and an empty note, then redraws the page.
     */
    public final Bookmark addBookmark() {
        final EpubBook pageView = (EpubBook) settings;
        final String bookmarkPosition = pageView.getLocationKey();
        Bookmark bookmark = new Bookmark(currentModel.book, pageView.pageIndex.getId(), pageView.range.getStart(), pageView.range.getEnd(), bookmarkPosition);
        bookmark.style = 1;
        bookmark.colorIndex = 0;
        bookmark.note = "";
        // listed by the opening words of its page
        bookmark.text = pageView.getPageStartText();
        bookStore.saveBookmark(bookmark);
        pageView.redrawPage();
        return bookmark;
    }

    /**
     * Rebuilds every BookmarkHighlight of the given view. It clears them, then reads the book's
     * bookmarks page by page through query.next() until a page comes back empty, filling in
     * missing end positions and adding a highlight for each main-text bookmark.
     */
    private void applyBookmarkHighlights(ReaderBookmarkState readerState) {
        readerState.clearByType(BookmarkHighlight.class);
        logger.info("setBookmarkHighlightings");
        BookmarkPageQuery query = new BookmarkPageQuery(this.currentModel.book, 20, 1);
        List<Bookmark> bookmarks = bookStore.getBookmarks(query);

        while(!bookmarks.isEmpty()) {
            for (Bookmark bookmark : bookmarks) {
                if(bookmark.endVersion == null && bookmark.endVersion == null) {
                    // The end is measured from the view's current position, or from the alternate
                    // cursor when that position is at its end; if both are at their end, no end is
                    // computed.
                    MenuHelper cursor = readerState.getCurrentPosition();
                    if(cursor.isAtEnd()) {
                        cursor = readerState.getAltCursor();
                    }

                    if(!cursor.isAtEnd()) {
                        MenuHelper endCursor = new MenuHelper(cursor);
                        endCursor.setStart(bookmark.getStartPosition());
                        endCursor.setRange(bookmark.getStartOffset(), bookmark.getStartCharIndex());
                        // count is the bookmarked length in characters. The first word uses up its
                        // length, and each later word uses up its length plus one for the gap: for
                        // count 9 with "hello" and "world", 9 - 5 = 4, then 4 - 1 - 5 = -2, so the
                        // walk stops after "world".
                        int count = bookmark.count;
                        WordToken lastWord = null;

                        // walk the words until the bookmarked character count is used up
                        while(count > 0) {
                            if(endCursor.isEnd()) {
                                // At the end of a line the walk moves on to the next line, and it
                                // stops when there is none.
                                if(endCursor.moveToNextLine()) {
                                    continue;
                                }
                                break;
                            }

                            Marker marker = endCursor.current();
                            if(marker instanceof WordToken) {
                                if(lastWord != null) {
                                    --count;
                                }

                                lastWord = (WordToken)marker;
                                System.err.println(new String(lastWord.chars, lastWord.offset, lastWord.length));
                                count -= lastWord.length;
                            }

                            endCursor.advance();
                        }

                        // the walk stops just after the last word
                        if(lastWord != null) {
                            // The cursor has already moved past the last word, so endCursor.offset
                            // - 1 is that word's index; the word's length closes the range.
                            bookmark.endVersion = new BaseToken(endCursor.getOffset(), endCursor.offset - 1, lastWord.length);
                        }
                    }
                }

                // Only bookmarks in the main text (no model id; the store reads "" as null) get a
                // highlight. The session store is refreshed and saved after each one.
                if(ObjectUtils.equal((Object)null, (Object)bookmark.modelId)) {
                    BookmarkHighlight highlight = new BookmarkHighlight(readerState, bookStore, bookmark);
                    readerState.highlights.add(highlight);
                    readerState.screen.getSessionStore().refresh();
                    readerState.screen.getSessionStore().save();
                }
            }
            query = query.next();
            bookmarks = bookStore.getBookmarks(query);
        }

    }

    /**
     * Switches the open book. Reopening the current book only shows the given bookmark. Otherwise
     * the old screen is exited and the model and token index are dropped before the new state is
     * built, so a failure before the state exists leaves currentModel null. Every exception posts
     * OPEN_BOOK_ERROR.
     */
    final synchronized void loadBook(Book book, Bookmark bookmark) {
        if(book == null) return;

        if(this.currentModel != null && book.equals(this.currentModel.book)) {
            if(bookmark != null) {
                showHighlight(bookmark);
            }
            return;
        }

        this.onScreenExit();
        this.pageView.setTokenIndex(null);
        this.currentModel = null;
        System.gc();
        System.gc();

        try {
            String bookId = String.valueOf(book.id);
            this.openedBook = book;

            // the cache: the text model (models/<id>) and its chunks (encoded/<id>)
            if(!bookStore.hasFileRecord(bookId) || !new File(BookFileNames.getBookFilePath(book.id)).exists()) {
                // When the file record or the book file is missing, a reader state is created and
                // dropped at once; the state that is kept is then built from the stored text model
                // exactly as in the other branch.
                this.currentModel = book.createReaderState(this.bookStore);
                this.currentModel = null;
                System.gc();
                System.gc();
                TextModelDTO textModel = bookStore.loadTextModel(bookId);

                String xml = textModel.tocTree;
                TocTreeParser it1 = new TocTreeParser();
                ArrayList<TocEntry> toc1 = it1.parseTocTree(xml);
                ResourceFile mikiResourceFile = new ResourceFile(BookFileNames.mikiFileName(book.id), "miki");
                ResourceFile linksResourceFile = new ResourceFile(BookFileNames.linksFileName(book.id), "links");
                ReaderState newState1 = new BookReaderState(book);
                newState1.setTextModel(textModel.getTextModel());
                newState1.setToc(toc1);
                newState1.setResources(mikiResourceFile, linksResourceFile);
                this.currentModel = newState1;
            } else {
                TextModelDTO textModel = bookStore.loadTextModel(bookId);
                // The table of contents is parsed from the text model's tocTree XML, and both
                // resource files are named from the book id.
                String xml = textModel.tocTree;
                TocTreeParser it = new TocTreeParser();
                ArrayList<TocEntry> toc = it.parseTocTree(xml);
                ResourceFile mikiResourceFile = new ResourceFile(BookFileNames.mikiFileName(book.id), "miki");
                ResourceFile linksResourceFile = new ResourceFile(BookFileNames.linksFileName(book.id), "links");
                ReaderState newState = new BookReaderState(book);
                newState.setTextModel(textModel.getTextModel());
                newState.setToc(toc);
                newState.setResources(mikiResourceFile, linksResourceFile);
                this.currentModel = newState;
            }

            bookStore.updateBook(book, false);
            SourceRegistry.getInstance().register(book.sourceFile);
            // The view gets the new token index before the highlights below are computed on it.
            this.pageView.setTokenIndex(this.currentModel.getTokenIndex());
            applyBookmarkHighlights(this.pageView);
            if(this.currentModel.book != null && (EpubBook)this.settings == this.pageView) {
                this.bookStore.deleteBookmark(null);
            }

            // The book, and the book that its linkedFileId points to, are both moved to the top of
            // the library.
            this.bookStore.moveBookToTop(book);
            if(book.linkedFileId != null) {
                Book history = this.bookStore.getBookByFileId(book.linkedFileId);
                this.bookStore.moveBookToTop(history);
            }

            this.bookStore.resetBookStatus(book.id);
            this.bookStore.getBookVersion(book.id);
            this.lastBookId = book.id;
            // Without a bookmark the view restores the stored book data and normal position saving
            // resumes. With one, the flag stops those saves, and a main-text bookmark (null or
            // empty model id) becomes the view's highlight.
            if(bookmark == null) {
                this.pageView.setBookData(this.bookStore.getBookVersion(book.id));
                this.navigatedFromBookmark = false;
                applySettings(this.pageView);
            } else {
                this.navigatedFromBookmark = true;
                String text = bookmark.modelId;
                if(text == null || text.equals("")) {
                    this.pageView.setHighlight(new BookmarkHighlight(this.pageView, this.bookStore, bookmark));
                    applySettings(this.pageView);
                }

                this.getSessionStore().save();
            }

            // The session store is refreshed and saved on both paths.
            this.getSessionStore().refresh();
            this.getSessionStore().save();
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new LocalBookEventBus(LocalEventBus.LocalEventCase.OPEN_BOOK_ERROR));
        }
    }

    /**
     * Returns true after switching to the reader page when another view is active. In the reader
     * view it needs a position recorded by jumpToBookmark at most 120,000 ms ago that still equals
     * the current position; it then takes the first of the book's bookmarks in BookmarkOrder,
     * deletes it and shows it as a highlight. A position recorded 121 seconds earlier gives false.
     */
    public final boolean restorePendingSelection() {
        try {
            if((EpubBook)this.settings != this.pageView) {
                this.showReaderPage();
                return true;
            }

            if(this.pendingSelection == null || this.pendingSelectionTime == null) {
                return false;
            }

            if(this.pendingSelectionTime.getTime() + 120000L < (new Date()).getTime()) {
                return false;
            }

            if(!this.pendingSelection.equals(this.pageView.getCurrentPosition())) {
                return false;
            }

            BookmarkPageQuery query = new BookmarkPageQuery(this.currentModel.book, 0, 10);
            List<Bookmark> bookmarks = this.bookStore.getBookmarks(query);
            Collections.sort(bookmarks, new BookmarkOrder());
            if(bookmarks.isEmpty()) {
                return false;
            }

            Bookmark bookmark = bookmarks.get(0);
            this.bookStore.deleteBookmark(bookmark);
            this.showHighlight(bookmark);
        } finally {
            // Cleared on every path, including the early returns and exceptions, so a recorded
            // position is used at most once.
            this.pendingSelection = null;
            this.pendingSelectionTime = null;
        }

        return true;
    }

    /**
     * Always switches to the "HighlightTopPopup" overlay. Only a bookmark in the main text (no
     * model id) is drawn as a highlight.
     */
    public final void showHighlight(Bookmark bookmark) {
        this.switchOverlay("HighlightTopPopup");
        if(bookmark.modelId == null) {
            this.pageView.setHighlight(new BookmarkHighlight(this.pageView, this.bookStore, bookmark));
            applySettings(this.pageView);
        }

        this.getSessionStore().save();
    }

    public final void showReaderPage() {
        applySettings(this.pageView);
    }

    @Override
    public final void onShutdown() {
        // Saves the reading position and the progress first, then the position of each bookmark.
        this.saveReadingPosition();
        this.saveScrollPosition();
        this.updateBookmarkPositions();
    }

    public final void saveReadingPosition() {
        if(this.currentModel != null && this.currentModel.book != null && this.pageView != null && !this.navigatedFromBookmark) {
            this.bookStore.saveBookData(this.currentModel.book.id, this.pageView.getCurrentPosition());
        }
    }

    public final void saveScrollPosition() {
        if(this.currentModel != null && this.currentModel.book != null && this.pageView != null && !this.navigatedFromBookmark) {
            this.bookStore.saveProgress(this.currentModel.book.id, this.pageView.getScrollState().progress);
        }
    }

    /**
     * Saves each bookmark's position as a setting keyed by its id as text, reading the bookmarks
     * page by page until a page comes back empty.
     */
    private void updateBookmarkPositions() {
        if(this.currentModel != null && this.currentModel.book != null && this.pageView != null) {
            BookmarkPageQuery query = new BookmarkPageQuery(this.currentModel.book, 100, 1);
            List<Bookmark> bookmarks = this.bookStore.getBookmarks(query);

            while(!bookmarks.isEmpty()) {
                for (int i = 0; i < bookmarks.size(); i++) {
                    this.bookStore.saveSetting(String.valueOf(bookmarks.get(i).id), bookmarks.get(i).getPosition());
                }
                query = query.next();
                bookmarks = this.bookStore.getBookmarks(query);
            }
        }
    }

    /**
     * Returns the last TOC entry whose link position is not after the current offset. Entries
     * without a link are skipped, and the loop stops at the first later entry, so the TOC must be
     * in position order. At an end position the offset counts one further. With entries at 0, 120
     * and 300 and offset 200 the result is the entry at 120; it is null when no entry comes before
     * the offset or nothing is open.
     */
    public final TocEntry getCurrentTocEntry() {
        MenuHelper position = this.pageView.getCurrentPosition();
        if(this.currentModel != null && position != null) {
            TocEntry prevEntry = null;
            int offset = position.getOffset();
            if(position.isEnd()) {
                offset++;
            }

            for (TocEntry entry : this.currentModel.toc) {
                if(entry.link == null) {
                    continue;
                }

                if(entry.link.position > offset) {
                    break;
                }

                prevEntry = entry;
            }

            return prevEntry;
        } else {
            return null;
        }
    }

    /**
     * Errors while turning the page are printed and swallowed.
     */
    public final void moveToNextPage(){
        try{pageView.nextPage();} catch (Exception e){e.printStackTrace();}
    }
    public final void moveToPreviousPage(){
        try{pageView.redrawPage();} catch (Exception e){e.printStackTrace();}
    }

    /**
     * Replaces the view with a new EpubBook and applies the settings to it.
     */
    public final void resetPageView(){
        pageView = null;
        pageView = new EpubBook(this);
        applySettings(this.pageView);
    }

    @Override
    public final void initialize() {
        // Resetting the profile name this way also clears the cached profile.
        setColorProfile("defaultLight");
    }
}
