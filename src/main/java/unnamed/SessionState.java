/*
 * Process-wide mutable session values kept in public static fields, readable and writable from
 * anywhere without synchronization.
 */
package unnamed;

public final class SessionState {
   public static String lastQuery = "";
   public static String lastTitle = "";
   public static String lastAuthor = "";
   public static int pageSize = 1;
   public static int currentPage = 0;
   public static int scrollPosition = 0;
   public static boolean isLoading = false;
   public static boolean isNightMode = false;
   public static int selectedIndex = 0;
}
