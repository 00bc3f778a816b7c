/*
 * Runs a delayed tooltip request when its delay ends: it builds a DescriptionTooltip on the
 * application context and places it against the request's anchor view.
 */
package unnamed;

import tiki.vn.ebook.ReaderApplication;

final class PopupRequestTask implements Runnable {
	final PopupRequest owner;
	final String text;
	final PopupListener listener;
	final String key;

	PopupRequestTask(PopupRequest owner, String text, PopupListener listener, String key) {
		this.owner = owner;
		this.text = text;
		this.listener = listener;
		this.key = key;
	}

	@Override
	public final void run() {
		// anchorView is checked when the task runs, not when it was posted, so clearing it during
		// the delay means no tooltip is shown.
		if (this.owner.anchorView == null) {
			return;
		}
		final DescriptionTooltip tooltip = new DescriptionTooltip(ReaderApplication.getAppContext());
		// The description view gets the request's text (the tip's desc words). The request's key
		// goes into tooltip.text.
		tooltip.descriptionView.setText(this.text);
		tooltip.setCallback(this.listener);
		tooltip.text = this.key;
		if (this.owner.showAbove) {
			tooltip.showCentered(this.owner.anchorView);
		} else {
			tooltip.showAt(this.owner.anchorView);
		}
	}
}
