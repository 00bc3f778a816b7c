/*
 * Shows the user's referral code and offers several ways to use it. Tapping the code opens a
 * dialog where a new code can be typed; it is validated, sent with updatePromoCode, and saved
 * locally only after the server answers with success. The share buttons send a message containing
 * the saved code by email, through the host activity's Facebook share dialog, or by text message,
 * logging an analytics event for each. A long press copies the code to the clipboard, and
 * onActivityResult reports the outcome of a screenshot share.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mikiapp.R;

import tiki.vn.ebook.activity.BookStoreActivity;
import tiki.vn.ebook.activity.ProfileActivity;
import tiki.vn.ebook.webservice.response.VerifyResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.AnalyticsInitializer;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.DialogFactory;
import unnamed.EditTextDialog;
import unnamed.EditTextValidator;
import unnamed.ErrorListener;
import unnamed.ProcessLoadingDialog;
import unnamed.LocalizedLabel;
import unnamed.PatternRule;
import unnamed.RequiredRule;
import unnamed.CroutonHelper;
import unnamed.InputRule;
import unnamed.Validator;

public class GetFreeBooksFragment extends FragmentBase implements View.OnClickListener, View.OnLongClickListener, ErrorListener {

    /**
     * Created on each tap of the code view; the cancel_button and ok_button cases in onClick
     * dereference it, so they depend on that tap having happened first.
     */
    private EditTextDialog codeDialog;

    /**
     * Code that was last submitted; responseReceived saves it as the referral code only when the
     * update succeeds.
     */
    private String couponCode = "";
    /**
     * Wait dialog shown while the promo code update is in flight, or null when none is showing.
     */
    private ProcessLoadingDialog progressDialog;

    private TextView couponCodeView;

    private TextView captionOneView;

    private TextView captionTwoView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.get_free_books_layout, container, false);
        initViews(root);
        // These views exist only after initViews has run, which is why the text is set after that
        // call.
        captionOneView.setText(getStrings().lookup("getFreeBooksCaption01").text());
        captionTwoView.setText(getStrings().lookup("getFreeBooksCaption02").text());
        couponCodeView.setText(AppSettings.getReferalCode());
        AnalyticsInitializer.trackFragment(GetFreeBooksFragment.this);

        return root;
    }

    @Override
    public final void initViews(final View parent) {
        super.initViews(parent);
        captionOneView = (TextView) parent.findViewById(R.id.caption01Tv);
        captionTwoView = (TextView) parent.findViewById(R.id.caption02Tv);
        couponCodeView = (TextView) parent.findViewById(R.id.couponCodeTv);
        couponCodeView.setOnClickListener(this);
        couponCodeView.setOnLongClickListener(this);
        // Places an edit icon at the end of the code text, with an empty drawable at the start.
        couponCodeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nothing,0,R.drawable.ic_edit_text,0);
        parent.findViewById(R.id.shareCouponByEmailBtn).setOnClickListener(this);
        parent.findViewById(R.id.shareCouponByFacebookBtn).setOnClickListener(this);
        parent.findViewById(R.id.shareCouponByTextMessageBtn).setOnClickListener(this);
    }

    @Override
    public final String getTitle() {
        return getStrings().lookup("title").text();
    }

    private LocalizedLabel strings;

    /**
     * Builds the profile/getFreeBooks label on first use and reuses the cached one after that.
     */
    public final LocalizedLabel getStrings() {
        if (strings == null) {
            strings = LocalizedLabel.forKey("profile").lookup("getFreeBooks");
        }
        return strings;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.couponCodeTv:
                final FragmentActivity activity = getActivity();
                final String hint = LocalizedLabel.forKey("commonMessage").lookup("enterNewCode").text();
                final String title = LocalizedLabel.forKey("commonMessage").lookup("enterNewCode").text();
                codeDialog = new EditTextDialog(activity, this, this, hint, null, title);
                // Asks for the soft keyboard to be visible when the dialog opens, so the user can
                // type straight away.
                codeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                codeDialog.show();
                break;
            case R.id.cancel_button:
                codeDialog.dismiss();
                break;
            case R.id.ok_button:
                String str = LocalizedLabel.forKey("errorMessage").lookup("charError").text();
                // The code must pass both the required rule and the pattern rule, and both report
                // the same charError message.
                final InputRule[] rules = {
                        new RequiredRule(str),
                        new PatternRule(str)
                };
                final Validator savePasswordForm = new Validator(rules);
                // The dialog's input field is looked up lazily.
                if (codeDialog.input == null) {
                    codeDialog.input = (EditText) codeDialog.findViewById(R.id.edt);
                }
                final EditText input = codeDialog.input;
                // This fragment is passed as the ErrorListener, and its onError shows failures as
                // an error crouton.
                final EditTextValidator editTextValidator = new EditTextValidator(input, savePasswordForm, this);
                if (editTextValidator.validate()) {
                    if(getActivity() != null) {

                        // Any earlier wait dialog is closed before a new one is created, so the
                        // field only ever refers to the dialog that is showing; if the fragment is
                        // detached, no dialog is shown but the request is still sent.
                        dismissProgressDialog();
                        final LocalizedLabel dg = LocalizedLabel.forKey("dialog").lookup("waitMessage");
                        progressDialog = DialogFactory.createWaitDialog(getActivity(), dg.lookup("processing").text());
                        progressDialog.show();
                    }
                    // The text is read before the dialog is dismissed and kept in couponCode, so
                    // the success handler can save it.
                    couponCode = codeDialog.getText();

                    webservice.updatePromoCode(couponCode, VerifyResponse.class, this);

                    codeDialog.dismiss();
                }
                break;


            case R.id.shareCouponByEmailBtn: {

                // ACTION_SENDTO with a bare mailto: URI targets email apps; when no app can handle
                // it, the error crouton is shown, and the analytics event is logged either way.
                Uri selectedUri = Uri.parse("mailto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, selectedUri);
                intent.putExtra(Intent.EXTRA_SUBJECT, getStrings().lookup("shareTitle").text());
                intent.putExtra(Intent.EXTRA_TEXT, getShareMessage());

                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                }

                AnalyticsInitializer.trackCustomEvent("Social", "Share Referral Code", "Via Email", -1);

            }
            break;
            // Facebook sharing goes through the share dialog owned by the host activity, whose
            // field name differs between ProfileActivity and BookStoreActivity; under any other
            // host nothing is shared, but the event is still logged.
            case R.id.shareCouponByFacebookBtn: {
                final String message = getFacebookShareMessage();
                if (getActivity() instanceof ProfileActivity) {
                    final ProfileActivity context = (ProfileActivity) getActivity();
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentDescription(message)
                                .setImageUrl(Uri.parse(AppConfig.getWebsiteUrl() + "/img/link_preview_referral.jpg"))
                                .setContentUrl(Uri.parse(AppConfig.getWebsiteUrl() + "/?ref=referral_code"))
                                .build();
                        context.shareDialog.show(linkContent);
                    } else {
                        CroutonHelper.showError(context, LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                    }
                } else if (getActivity() instanceof BookStoreActivity) {
                    final BookStoreActivity context = (BookStoreActivity) getActivity();
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentDescription(message)
                                .setImageUrl(Uri.parse(AppConfig.getWebsiteUrl() + "/img/link_preview_referral.jpg"))
                                .setContentUrl(Uri.parse(AppConfig.getWebsiteUrl() + "/?ref=referral_code"))
                                .build();
                        context.mShareDialog.show(linkContent);
                    } else {
                        CroutonHelper.showError(context, LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                    }
                }
                AnalyticsInitializer.trackCustomEvent("Social", "Share Referral Code", "Via Facebook", -1);
            }
            break;
            case R.id.shareCouponByTextMessageBtn: {
                // smsto: with the sms_body extra opens a messaging app with the share message
                // already filled in.
                Uri selectedUri = Uri.parse("smsto:");
                Intent i = new Intent(Intent.ACTION_SENDTO, selectedUri);
                i.putExtra("sms_body", getShareMessage());
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                }

                AnalyticsInitializer.trackCustomEvent("Social", "Share Referral Code", "Via Text Message", -1);

            }
            break;
        }
    }

    private String getFacebookShareMessage() {
        // The localized template receives the saved referral code through String.format; for
        // example, a template ending in %s with code ABC ends in ABC.
        return String.format(getStrings().lookup("shareMessageViaFB").text(), AppSettings.getReferalCode());
    }

    private String getShareMessage() {
        return String.format(getStrings().lookup("shareMessage").text(), AppSettings.getReferalCode());
    }

    /**
     * updatePromoCode is the only request this fragment sends, so every response is handled as its
     * reply without checking the request type.
     */
    @Override
    public void responseReceived(final WebserviceResponse response) {
        if (response.isSuccess()) {
            final VerifyResponse verifyResponse = (VerifyResponse) response.responseObject;

            // The code is stored only now, so a rejected code never replaces the saved one.
            AppSettings.setReferalCode(couponCode);
            try{
                // Any exception while updating the view, for example when the view is no longer
                // usable, is ignored; the code has already been saved.
                couponCodeView.setText(AppSettings.getReferalCode());
            }catch(Exception e) {

            }
            CroutonHelper.showSuccess(getActivity(), verifyResponse.message);
        } else {
            CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
        }
        // The wait dialog is closed whether the update succeeded or failed.
        dismissProgressDialog();
    }

    @Override
    public final void onError(final String error) {
        CroutonHelper.showError(getActivity(), error);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Context context = getActivity();
        String text = AppSettings.getReferalCode();
        // The clipboard is written only on HONEYCOMB or later, yet the copied toast is shown on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData
                    .newPlainText("PageTurner copied text", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(getActivity(), getStrings().lookup("copiedCouponCode").text(), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so the normal click that opens the edit dialog
        // does not also fire.
        return true;
    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 3 with RESULT_OK is handled, and it reads data directly, so that
        // result must carry an Intent; the screen_shot_share_success extra picks the success or
        // failure message.
        if(requestCode == 3) {
            if(resultCode == Activity.RESULT_OK) {
                if(data.getBooleanExtra("screen_shot_share_success", false)) {
                    CroutonHelper.showSuccess(getActivity(),getScreenshotMessage("actionShareSuccess"));
                } else {
                    CroutonHelper.showError(getActivity(),getScreenshotMessage("actionFailed"));
                }

            }
        }

    }

    /**
     * Reads messages from the bookReaderScreen label group by key.
     */
    private static String getScreenshotMessage(final String key) {
        return LocalizedLabel.forKey("bookReaderScreen").lookup(key).text();
    }
}
