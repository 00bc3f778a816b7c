/*
 * Builds a settings list row that switches the stored app language between "en" and "vi". Each
 * switch reads the current value, stores the other one, records a tracking event, notifies the
 * optional handler with the row's view type and recomputes the subtitle. A dialog listener does
 * this only for the positive button, while the row click listener does it on every tap.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.LoginStateHolder;
import unnamed.LocalizedLabel;

public class LanguageElement extends BaseListElement {
	private DialogInterface.OnClickListener clickListener;
	ListElementHandler handler = null;
	public LanguageElement(Activity activity, ListElementHandler handler,LocalizedLabel t) {
		super(6,t);
		Analytics.init(activity.getApplication());
		this.handler = handler;
		clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Other dialog buttons leave the stored language unchanged.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					LoginStateHolder stateHolder = new LoginStateHolder("LookNFeel","Language","vi");
						// Any stored value other than "en" (ignoring case) becomes "en", so "EN"
						// turns into "vi" and "vi" into "en".
						final String language = stateHolder.getValue().equalsIgnoreCase("en")?"vi":"en";
						DefaultTracker.getInstance().trackCustomEvent(
								"App Setting", "Set language", language, 1);
						icon = null;
						stateHolder.setValue(language);
						ListElementHandler currentHandler = LanguageElement.this.handler;
						if(currentHandler!=null){
							currentHandler.onElementClicked(viewType);
						}
						// The subtitle is recomputed only after the new value is stored.
						setSubtitleKey(localize("languageKey"));
					}
			}

		};
		setTitleKey("changeLanguageTitle");
		setSubtitleKey(localize("languageKey"));
		icon = null;
	}

	@Override
	public final View.OnClickListener createClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginStateHolder stateHolder = new LoginStateHolder("LookNFeel","Language","vi");
				final String language = stateHolder.getValue().equalsIgnoreCase("en")?"vi":"en";
				DefaultTracker.getInstance().trackCustomEvent(
						"App Setting", "Set language", language, 1);
				icon = null;
				stateHolder.setValue(language);
				// With no handler, the tap still switches and stores the language.
				if(handler!=null){
					handler.onElementClicked(viewType);
				}
				setSubtitleKey(localize("languageKey"));
			}
		};
	}
}
