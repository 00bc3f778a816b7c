/*
 * Reader action that follows the link at the current selection in the EPUB page view. It does
 * nothing when no location is selected or when the link is not internal. For internal links it
 * ends selection, clears the screen, and jumps only for link type 1. isEnabled reports the same
 * selected-location condition that execute needs.
 */
package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/**
 * An action responding to navigation to the link under user's finger; if the
 * link points to somewhere in the book itself, flip to it.
 */

public final class LinkNavigationAction extends ReaderComponent {
   public LinkNavigationAction(ReaderActivity activity, ReaderController controller) {
      super(activity, controller);
   }

   @Override
   public final void execute(Object... args) {
      final ReaderLocation destination = ((EpubBook) controller.pageView).getSelectedLocation();
      if (destination == null) {
         return;
      }

      final LinkTarget linkTarget = destination.link;
      if (linkTarget instanceof InternalLink) {
         ((EpubBook) controller.pageView).selecting = false;
         ((EpubBook) controller.pageView).clearSelection();
         controller.clearCurrentScreen();
         final LinkInfo li = ((InternalLink) linkTarget).info;
         // Type 1 jumps to the link target; type 2 and every other type stop after the screen has
         // been cleared.
         switch (li.type) {
            case 1:
               controller.jumpToBookmark(li.target);
               break;
            case 2:
               return;
            default:
               break;
         }
      }
   }

   @Override
   public final boolean isEnabled() {
      final ReaderLocation location = ((EpubBook) controller.pageView).getSelectedLocation();
      return location == null ? false : true;
   }
}
