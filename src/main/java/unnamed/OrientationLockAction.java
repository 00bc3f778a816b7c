/*
 * Reader action bound to one orientation name. Executing it sets the activity's requested
 * orientation, stores the name in AppHolder and refreshes the page view. getState reports whether
 * the stored name is this action's name.
 */
package unnamed;

import android.content.pm.ActivityInfo;

import tiki.vn.ebook.activity.ReaderActivity;

/**
 * An action that sets the reader's orientation lock setting.
 */
public final class OrientationLockAction extends ReaderComponent {
   private final String orientation;
   public OrientationLockAction(ReaderActivity activity, ReaderController controller, String orientation) {
      super(activity, controller);
      this.orientation = orientation;
   }

   @Override
   public final void execute(Object... args) {
      // Names match exactly and case-sensitively, e.g. "portrait" maps to
      // SCREEN_ORIENTATION_PORTRAIT; any other name, including null, falls back to UNSPECIFIED.
      readerActivity.setRequestedOrientation("sensor".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR :
            "portrait".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
            "landscape".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
            "reversePortrait".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
            "reverseLandscape".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
               ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      AppHolder.getInstance().setOrientation(orientation);
      controller.pageView.refresh();
   }

   @Override
   public final TriState getState() {
      // Calls equals on this action's name, so the name must be non-null here.
      if (orientation.equals(AppHolder.getInstance().getOrientation())) {
         return TriState.B3_TRUE;
      } else {
         return TriState.B3_FALSE;
      }
   }
}
