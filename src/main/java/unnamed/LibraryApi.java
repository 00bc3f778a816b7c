package unnamed;

import android.os.Binder;

import java.util.List;

import tiki.vn.ebook.android.api.TextPosition;

/**
 * The library service's interface to other programs (LibraryService.onBind hands it out):
 * books, bookmarks, highlight styles and positions exchanged as JSON strings.
 */
public abstract class LibraryApi extends Binder {
    public abstract void setWatchedFolders(List<String> paths, boolean isAllowed);

    public abstract String getLibraryJson();

    public abstract int getBookCount();

    public abstract List<String> queryBooks(String queryDTOJson);

    public abstract boolean hasBook(String bookPathDTOJson);

    public abstract List<String> getBookmarkKeys();

    public abstract boolean isLibraryReady();

    public abstract List<String> getFavoriteBooks();

    public abstract String getBookJsonAt(int index);

    public abstract String getBookByUri(String uri);

    public abstract String getBookJsonById(long id);

    public abstract String findBookJson(String path1, String path2);

    public abstract List<String> getBookmarksOf(String bookPathDTOJson);

    public abstract List<String> getTitles();

    public abstract List<String> getLabels();

    public abstract boolean setFavorite(String bookDtoJson, boolean activate);

    public abstract void setPinned(String bookDtoJson, boolean store);

    public abstract void removeBook(String bookDtoJson);

    public abstract List<String> getAuthors();

    public abstract List<String> getCollections();

    public abstract TextPosition getPosition(long bookDtoId);

    public abstract void savePosition(long bookDtoId, TextPosition arg1);

    public abstract boolean hasTag(String bookDtoJson, String tag);

    public abstract void addTag(String arg1, String arg2);

    public abstract List<String> getChaptersOf(String arg1);

    public abstract String addBookmark(String bookmarkDtoJSon);

    public abstract void removeBookmark(String bookmarkDtoJSon);

    public abstract long getBookmarkIdOf(String bookmarkDtoJSon);

    public abstract String getBookJsonByName(String name);

    public abstract String getHighlightStyleJson(int styleId);

    public abstract List<String> getHighlightsJson();

    public abstract void addHighlightStyle(String bookmarkStyleJson);

    public abstract List<String> getRecentSearches();

    public abstract List<String> getDownloads();

    public abstract long saveBook(String bookDto);

    public abstract long addTextSelection(String arg1, String arg2, String arg3);

    public abstract long getBookId(String bookDto);

    public abstract String getBookJsonByBook(String bookDto);

    public abstract String getNoteJson(long bookId);

    public abstract long getNoteId(String bookDto);

    public abstract String getBookByFileId(String fileId);

    public abstract String getBookmarkJson(long bookId);

    public abstract long addBookmarkFromJson(String bookmarkDtoJson);

    public abstract long storeBookmark(String bookmarkDtoJson);

    public abstract String getDeletedNote(long bookId);

    public abstract List<String> getNoteJsonList();

    public abstract List<String> getBookJsonList();

    public abstract List<String> getChaptersByKey(String bookDto);

    public abstract List<String> getPagesOf(String bookDto);

    public abstract String getBookJsonByUri(String uri);

    public abstract long getBookIdOf(String bookDtoJson);

    public abstract long getFileIdOf(String bookDtoJson);

    public abstract String getRawKey(String bookDto);

    public abstract void clearCache();

    public abstract long getSize();

    public abstract boolean isDownloaded(String hash);

    public abstract long importTextModel(String json);

    public abstract String exportTextModel(String key);

    public abstract List<String> getPagesByChapter(long bookId);

    public abstract boolean isAvailable(String arg1);
}
