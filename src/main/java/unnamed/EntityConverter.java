package unnamed;

import tiki.vn.ebook.entity.HighlightingStyle;

/**
 * An abstract implementation of a conversion scheme between the structured
 * entities and their String representation, and vice versa.
 */
abstract class EntityConverter {
   /**
    * Parse methods turn a String into an entity. Format methods produce a String from one.
    * parseTag has no format counterpart.
    */
   public abstract Note parseNote(String content);

   public abstract HighlightingStyle parseStyle(String s);

   public abstract Bookmark parseHighlight(String content);

   public abstract BookmarkPageQuery parseTag(String content);

   public abstract Book parseBookmark(String content);

   public abstract String formatStyle(HighlightingStyle hs);

   public abstract String formatHighlight(Bookmark nb);

   public abstract String formatNote(Note note);

   public abstract String formatBookmark(Book btr);
}
