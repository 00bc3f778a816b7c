/*
 * Shows a dialog of top-up methods: mobile card, ATM, credit and in-app billing. Buttons appear
 * only for method codes the server reports. onCreate requests the enabled types through
 * WebserviceUtil, with this activity as the handler, and shows a progress dialog. responseReceived
 * reveals, labels and wires one button per matching code. onClick opens the chosen top-up activity
 * and closes the chooser. On failure, or when the only type returned has code 1, a message is
 * stored in SessionState and the dialog closes.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mikiapp.R;

import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.EnableTopupTypeGroupResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.SessionState;

public class TopUpChooserDialogActivity extends Activity implements View.OnClickListener, WebserviceUtil.WebserviceHandler {
    private ProcessLoadingDialogAlt progressDialog;
    WebserviceUtil webserviceUtil;
    /**
     * Each button is assigned only when its code appears in the response; otherwise it stays null.
     */
    Button cardButton;
    Button atmButton;
    Button creditButton;
    Button appButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_top_up_chooser_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Full width but only as tall as the content, so the transparent window wraps the buttons
        // that are revealed.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        webserviceUtil = new WebserviceUtil(this);
        // The requested class determines what responseReceived later casts responseObject to.
        webserviceUtil.getEnableTopypType(EnableTopupTypeGroupResponse.class, this);
        Analytics.init(getApplication());
        // Shown right after the request; hideProgressDialog runs in both the success and failure
        // branches of responseReceived.
        progressDialog = DialogFactory.createProgressDialog(this, LocalizedLabel.forKey("dialog").lookup("waitMessage").lookup("processing").text());
        progressDialog.show();
    }

    /**
     * Setting the field to null makes later calls no-ops, so the success path can call this twice
     * without harm.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Only the in-app and mobile-card choices send a tracking event, each with value 1. Every
     * branch finishes the chooser after starting the target, so back does not return to it.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.topup_from_app_button) {
            DefaultTracker.getInstance().trackCustomEvent("Wallet", "Choose payment service to refill",
                    "Google in-app billing", 1);
            Intent i = new Intent(this, TopUpFromAppActivity.class);
            startActivity(i);
            finish();
            return;
        }
        if(v.getId() == R.id.topup_from_atm_button){
            Intent i = new Intent(this, TopUpFromAtmActivity.class);
            startActivity(i);
            finish();
            return;
        }
        if(v.getId() == R.id.topup_from_card_button){
            DefaultTracker.getInstance().trackCustomEvent("Wallet", "Choose payment service to refill", "Mobile Card",
                    1);
            Intent i = new Intent(this, TopUpFromCardActivity.class);
            startActivity(i);
            finish();
            return;
        }
        if(v.getId() == R.id.topup_from_credit_button){
            Intent i = new Intent(this, TopUpFromCreditActivity.class);
            startActivity(i);
            finish();
            return;
        }

    }

    @Override
    public void responseReceived(WebserviceResponse response)
    {
        if(response.isSuccess())
        {
            EnableTopupTypeGroupResponse topupTypes = (EnableTopupTypeGroupResponse) response.responseObject;
            // A list holding a single code-1 entry counts as "nothing available": a fixed message
            // is stored and the dialog closes. finish() does not return, so the loop below still
            // runs.
            if(topupTypes.listTopupType.size()==1 && topupTypes.listTopupType.get(0).code == 1)
            {
                SessionState.lastQuery = "Không có dịch vụ nạp xu khả dụng";
                // Copies currentPage into selectedIndex, the same bookkeeping the failure branch
                // does alongside lastQuery.
                SessionState.selectedIndex = SessionState.currentPage;
                hideProgressDialog();
                finish();
            }
            // Codes map to buttons as 0 card, 2 ATM, 3 credit and 4 in-app. Codes 2, 3 and 4 also
            // reveal their containing row, line2, line3 and line1. Each button takes its label
            // from the entry's text, and other codes are ignored.
            for(int i =0; i< topupTypes.listTopupType.size();i++)
            {
                if(topupTypes.listTopupType.get(i).code == 0)
                {
                    cardButton = (Button) findViewById(R.id.topup_from_card_button);
                    cardButton.setVisibility(View.VISIBLE);
                    cardButton.setOnClickListener(this);
                    cardButton.setText(topupTypes.listTopupType.get(i).text);
                }
                if(topupTypes.listTopupType.get(i).code == 2)
                {
                    ((LinearLayout) findViewById(R.id.line2)).setVisibility(View.VISIBLE);
                    atmButton = (Button) findViewById(R.id.topup_from_atm_button);
                    atmButton.setVisibility(View.VISIBLE);
                    atmButton.setOnClickListener(this);
                    atmButton.setText(topupTypes.listTopupType.get(i).text);
                }
                if(topupTypes.listTopupType.get(i).code == 3)
                {
                    ((LinearLayout) findViewById(R.id.line3)).setVisibility(View.VISIBLE);
                    creditButton = (Button) findViewById(R.id.topup_from_credit_button);
                    creditButton.setVisibility(View.VISIBLE);
                    creditButton.setOnClickListener(this);
                    creditButton.setText(topupTypes.listTopupType.get(i).text);
                }
                if(topupTypes.listTopupType.get(i).code == 4)
                {
                    ((LinearLayout) findViewById(R.id.line1)).setVisibility(View.VISIBLE);
                    appButton = (Button) findViewById(R.id.topup_from_app_button);
                    appButton.setVisibility(View.VISIBLE);
                    appButton.setOnClickListener(this);
                    appButton.setText(topupTypes.listTopupType.get(i).text);
                }
            }
            hideProgressDialog();
        }
        else
        {
            // The server error's message is stored for whatever reads SessionState, and the dialog
            // closes without showing any options.
            SessionState.lastQuery = response.error.message;
            SessionState.selectedIndex = SessionState.currentPage;
            hideProgressDialog();
            finish();
        }
    }
}
