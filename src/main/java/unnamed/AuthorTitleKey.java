/*
 * Value key that pairs a title with an author, usable in hash collections and sortable by author
 * first, then title. equals and hashCode both use exactly these two fields, so equal keys always
 * hash alike. All three methods throw NullPointerException if either field is null. EMPTY holds
 * two empty strings.
 */
package unnamed;

import tiki.vn.ebook.entity.BaseDTO;

/**
 * A POJO object that represents sorting keys for columns.
 */
public final class AuthorTitleKey extends BaseDTO implements
                                                            Comparable {
   public static final AuthorTitleKey EMPTY = new AuthorTitleKey("", "");
   public String title;
   public String author;

   public static String authorColumn(String tableName) {
      return getTableColName("author", tableName);
   }

   public AuthorTitleKey(String bookTitle, String author) {
      this.title = bookTitle;
      this.author = author;
   }

   @Override
   public final boolean equals(Object another) {
      if (another == this) {
         return true;
      } else if (!(another instanceof AuthorTitleKey)) {
         return false;
      }
      final AuthorTitleKey atk = (AuthorTitleKey) another;
      return this.author.equals(atk.author) && this.title.equals(atk.title);
   }

   @Override
   public final int hashCode() {
      return this.author.hashCode() + this.title.hashCode();
   }

   @Override
   public final int compareTo(Object another) {
      final AuthorTitleKey atk = (AuthorTitleKey) another;
      // Author decides unless it is equal. A key with author "B" compared to one with author "A"
      // gives a positive result whatever the titles; only equal authors fall through to the title
      // comparison.
      int result = this.author.compareTo(atk.author);
      if (result != 0) return result;
      return this.title.compareTo(atk.title);
   }
}
