/*
 * Shows a title-less dialog with a transparent background and privacy text loaded from a bundled
 * HTML asset in Vietnamese or English, and keeps the user's answer in a boolean preference.
 * onCreate reads the stored flag to decide whether the disagree button is shown and whether
 * touching outside closes the dialog. onClick writes the flag, then either simply closes (agree)
 * or opens the home screen and closes (disagree). Back presses are swallowed, so until the user
 * has agreed the dialog closes through its buttons.
 */
package tiki.vn.ebook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mikiapp.R;

import unnamed.Analytics;
import unnamed.LocalizedLabel;
import unnamed.LoginStateHolder;
import unnamed.TooltipPrefs;

public class PrivacyDialogActivity extends Activity implements View.OnClickListener {
    private TooltipPrefs privacyAgreement;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; Android throws if a window
        // feature is requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.privacy_layout);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ScrollView sv = (ScrollView) findViewById(R.id.privacyContentSV);
        sv.setVerticalScrollBarEnabled(false);
        sv.setHorizontalScrollBarEnabled(false);
        sv.clearFocus();

        LocalizedLabel label = LocalizedLabel.forKey("homeScreen");
        String locale = new LoginStateHolder("LookNFeel", "Language", "vi").getValue();
        // Any stored language other than "vi" (in any letter case), for example "EN" or "fr",
        // falls back to "en", so the asset loaded is kiwi_privacy_vi.html or kiwi_privacy_en.html.
        String lang = locale.equalsIgnoreCase("vi") ? "vi" : "en";
        WebView view = (WebView) findViewById(R.id.privacyContentWebView);
        view.loadUrl("file:///android_asset/resources/kiwi_privacy_" + lang + ".html");
        TextView title = (TextView) findViewById(R.id.privacyTitleTv);
        title.setText(label.lookup("titlePrivacyPopupLabel").text());

        Button ok = (Button) findViewById(R.id.agreeBtn);
        ok.setText(label.lookup("agreeLabel").text());
        ok.setOnClickListener(this);

        Button no = (Button) findViewById(R.id.disAgreeBtn);
        no.setText(label.lookup("disAgreeLabel").text());
        no.setOnClickListener(this);

        // Boolean preference stored under "introduction"/"privacy_v1" with default false; onClick
        // sets it to true on agree and to false on disagree.
        privacyAgreement = new TooltipPrefs("introduction", "privacy_v1", false);
        // Once the flag is true the disagree button is hidden and a touch outside finishes the
        // dialog; while it is false both buttons show and outside touches are ignored.
        no.setVisibility(privacyAgreement.getValue() ? View.GONE : View.VISIBLE);
        // setFinishOnTouchOutside only exists from API 14, hence the version check and the NewApi
        // suppression on onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            setFinishOnTouchOutside(privacyAgreement.getValue());

        Analytics.trackActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreeBtn: {
                privacyAgreement.setValue(true);
                finish();
                break;
            }
            case R.id.disAgreeBtn: {
                // Disagreeing clears the flag and launches the home screen, so the user leaves the
                // app instead of returning to it.
                privacyAgreement.setValue(false);
                startActivity(new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME));
                finish();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored for this dialog
    }

}
