/*
 * Provides the promo code row: a click opens a text dialog, submitting sends the code to the web
 * service, and the response shows a message and records the referral result. The element is its
 * own click listener, for the row and for the dialog's OK and cancel buttons, and its own web
 * service handler. Because of that, promoCode, promoDialog and the progress dialog are shared
 * between the click and the response callback. showPromoCodeDialog opens the same dialog with a
 * code already filled in.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.mikiapp.R;

import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.VerifyResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.Analytics;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.EditTextDialog;
import unnamed.LocalizedLabel;
import unnamed.SessionState;

public class PromoCodeElement extends BaseListElement implements
		View.OnClickListener, WebserviceHandler {
	String promoCode = null;

	private EditTextDialog promoDialog;

	private WebserviceUtil webserviceUtil;

	public PromoCodeElement(Activity activity, LocalizedLabel stringsProvider) {
		super(5);
		this.activity = activity;
		Analytics.init(activity.getApplication());

		this.stringsProvider = stringsProvider;
		webserviceUtil = new WebserviceUtil(this.activity);

		// Any exception while setting the title, icon or subtitle is caught, so construction still
		// completes.
		try {
			this.setTitleKey("promoCodeTitle");
			icon = this.activity.getResources().getDrawable(R.drawable.profile_icon_coupon);
			this.setSubtitleKey("");
		} catch (Exception e) {
		}

	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		// OK and cancel come from the dialog's buttons; any other view id is a click on the row
		// itself.
		switch (v.getId()) {
		case R.id.ok_button:
			showProgressDialog();

			// Read before the dialog is dismissed and kept in the field, so responseReceived can
			// report it to Analytics.
			promoCode = promoDialog.getText();
			DefaultTracker.getInstance().trackCustomEvent("Promotion Code",
					"Submit code to get promotion", promoCode, 1);

            webserviceUtil.verifyPromoCode(promoCode, VerifyResponse.class, this);
			promoDialog.dismiss();
			break;
		case R.id.cancel_button:
			promoDialog.dismiss();
			break;
		default:
			DefaultTracker.getInstance().trackCustomEvent("Action On List",
					"Click item in list", this.getLocalizedTitle(), 1);
			promoDialog = new EditTextDialog(activity, this, this,
					LocalizedLabel.forKey("commonMessage").lookup("enterPromoCode").text(), null,
					LocalizedLabel.forKey("commonMessage").lookup("enterPromoCodeHint").text());
			promoDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			promoDialog.show();
			break;
		}
	}

	@Override
	public void responseReceived(WebserviceResponse response) {
		if (response.isSuccess()) {
			switch (response.requestType) {
			case verifyPromoCode:
				VerifyResponse verifyResponse = (VerifyResponse) response.responseObject;
				CroutonHelper.showSuccess(this.activity,
						verifyResponse.message);
				Analytics.trackReferral(promoCode, true);
				dismissProgressDialog();
				// Type 2 also sets SessionState.isLoading and switches the parent's tab host to
				// tab_store; other types only show the message.
				if (verifyResponse.type == 2) {
					SessionState.isLoading = true;
					((MainTabActivity) activity.getParent()).getTabHost()
							.setCurrentTabByTag("tab_store");
				}
				break;
			default:
				break;
			}

		} else {
			// A failed verification records the referral as false and closes the progress dialog
			// without showing a message.
			Analytics.trackReferral(promoCode, false);
			dismissProgressDialog();
		}
	}

	/**
	 * Opens the same dialog as a row click, but with the text prefilled with the given code and
	 * without tracking a click event.
	 */
	public final void showPromoCodeDialog(String pendingPromoCode) {
		promoDialog = new EditTextDialog(activity, this, this, LocalizedLabel.forKey("commonMessage").lookup("enterPromoCode").text(),
				pendingPromoCode, LocalizedLabel.forKey("commonMessage").lookup("enterPromoCodeHint").text());
		promoDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		promoDialog.show();
	}

	@Override
	public final View.OnClickListener createClickListener() {
		return this;
	}

}
