package unnamed;

import tiki.vn.ebook.android.api.TextPosition;

/**
 * The library service's interface to other programs (LibraryService.onBind hands it out):
 * books, bookmarks, highlight styles and positions exchanged as JSON strings.
 */
interface LibraryApi {
    void setWatchedFolders(in List<String> paths, boolean isAllowed);
    String getLibraryJson();
    int getBookCount();
    List<String> queryBooks(String queryDTOJson);
    boolean hasBook(String bookPathDTOJson);
    List<String> getBookmarkKeys();
    boolean isLibraryReady();
    List<String> getFavoriteBooks();
    String getBookJsonAt(int index);
    String getBookByUri(String uri);
    String getBookJsonById(long id);
    String findBookJson(String path1, String path2);
    List<String> getBookmarksOf(String bookPathDTOJson);
    List<String> getTitles();
    List<String> getLabels();
    boolean setFavorite(String bookDtoJson, boolean activate);
    void setPinned(String bookDtoJson, boolean store);
    void removeBook(String bookDtoJson);
    List<String> getAuthors();
    List<String> getCollections();
    TextPosition getPosition(long bookDtoId);
    void savePosition(long bookDtoId, in TextPosition arg1);
    boolean hasTag(String bookDtoJson, String tag);
    void addTag(String arg1, String arg2);
    List<String> getChaptersOf(String arg1);
    String addBookmark(String bookmarkDtoJSon);
    void removeBookmark(String bookmarkDtoJSon);
    long getBookmarkIdOf(String bookmarkDtoJSon);
    String getBookJsonByName(String name);
    String getHighlightStyleJson(int styleId);
    List<String> getHighlightsJson();
    void addHighlightStyle(String bookmarkStyleJson);
    List<String> getRecentSearches();
    List<String> getDownloads();
    long saveBook(String bookDto);
    long addTextSelection(String arg1, String arg2, String arg3);
    long getBookId(String bookDto);
    String getBookJsonByBook(String bookDto);
    String getNoteJson(long bookId);
    long getNoteId(String bookDto);
    String getBookByFileId(String fileId);
    String getBookmarkJson(long bookId);
    long addBookmarkFromJson(String bookmarkDtoJson);
    long storeBookmark(String bookmarkDtoJson);
    String getDeletedNote(long bookId);
    List<String> getNoteJsonList();
    List<String> getBookJsonList();
    List<String> getChaptersByKey(String bookDto);
    List<String> getPagesOf(String bookDto);
    String getBookJsonByUri(String uri);
    long getBookIdOf(String bookDtoJson);
    long getFileIdOf(String bookDtoJson);
    String getRawKey(String bookDto);
    void clearCache();
    long getSize();
    boolean isDownloaded(String hash);
    long importTextModel(String json);
    String exportTextModel(String key);
    List<String> getPagesByChapter(long bookId);
    boolean isAvailable(String arg1);
}
