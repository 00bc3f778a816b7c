/*
 * Asks for confirmation before the first restore. restoreRequest defers to the base class once the
 * tooltip prefs are confirmed; otherwise it shows a yes/no exit dialog whose yes answer stores the
 * confirmation and runs restoreRequest again.
 */
package tiki.vn.ebook.fragmentview;

import android.app.AlertDialog;
import android.content.DialogInterface;

import unnamed.BaseMasterFragment;
import unnamed.TooltipPrefs;
import unnamed.AppContext;
import unnamed.LocalizedLabel;

public class BaseTabFragment extends BaseMasterFragment {
	@Override
	public final void restoreRequest() {
		final TooltipPrefs prefs = AppContext.getTooltipPrefs();
		if (prefs.isConfirmed())
			super.restoreRequest();
		else {
			final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						prefs.setConfirmed(true);
						// With the flag now set, this call takes the super path. A no answer
						// stores nothing, so the dialog appears again the next time.
						restoreRequest();
					}
				}
			};
			final AlertDialog.Builder builder = new AlertDialog.Builder(BaseTabFragment.this.getActivity());
			builder.setMessage(LocalizedLabel.forKey("homeScreen").lookup("exitApp").text())
			.setPositiveButton(LocalizedLabel.forKey("buttonLabels").lookup("yes").text(), listener)
			.setNegativeButton(LocalizedLabel.forKey("buttonLabels").lookup("no").text(), listener).show();
		}
	}
}
