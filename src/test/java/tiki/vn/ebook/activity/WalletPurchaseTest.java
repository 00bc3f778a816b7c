/*
 * Runs a whole wallet purchase against the stub server. It signs in through SignInActivity, opens
 * the details of book b102, tries to buy it with an empty wallet, redeems a promo code through the
 * PromoCodeElement dialog, buys again, and then opens the wallet screen. Each server round trip is
 * awaited with AppHost.runFor polling a condition, and state is read straight from the activities'
 * fields. The buy button's label changes to the localized download text only once book.isBuy turns
 * 1.
 */
package tiki.vn.ebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mikiapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tiki.vn.ebook.AppHost;
import tiki.vn.ebook.fragmentview.PromoCodeElement;
import unnamed.EditTextDialog;
import unnamed.LocalizedLabel;
import unnamed.UserPreferences;

/**
 * A wallet purchase is refused without the coins, goes through after a
 * promo code credits them, and the wallet screen shows the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPurchaseTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void walletPurchaseNeedsTheCoinsThatAPromoCodeGives() throws Exception {
        // A fixed ANDROID_ID is put in Robolectric's secure settings before any screen starts, so
        // anything reading the device id gets the same value on each run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4a61");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.etEmail)).setText("reader@example.com");
        ((EditText) signIn.findViewById(R.id.etPassword)).setText("reader123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // Sign-in finishes asynchronously, and the test goes on only once a token has been saved.
        AppHost.runFor(10000, () -> UserPreferences.getAccessToken() != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStoreInfoActivity.class)
                .putExtra("book_store_id", "b102");
        BookStoreInfoActivity details = Robolectric.buildActivity(BookStoreInfoActivity.class, intent).setup().get();
        AppHost.runFor(10000, () -> details.book != null);
        String download = LocalizedLabel.forKey("buttonLabels").lookup("download").text();
        TextView buyText = details.detailHeaderView.findViewById(R.id.btnImportTv);
        View buy = details.detailHeaderView.findViewById(R.id.btnImport);

        // The button shows what is charged; the new account's wallet is empty: the server refuses the 30.000 xu book.
        assertEquals("30.000 Xu", buyText.getText().toString().trim());
        buy.performClick();
        // The condition is expected to stay false here, so this wait only gives the refused
        // purchase time to come back before isBuy is checked to be still 0.
        AppHost.runFor(3000, () -> details.book.isBuy == 1);
        assertEquals(0, details.book.isBuy);
        assertNotEquals(download, buyText.getText().toString());

        // A promo code credits 50.000 xu.
        new PromoCodeElement(details, LocalizedLabel.forKey("profile")).onClick(new View(details));
        // The promo element shows its input as the latest dialog; the code is typed into it and
        // confirmed through the dialog's ok_button.
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        dialog.input.setText("WELCOME50");
        dialog.findViewById(R.id.ok_button).performClick();
        // A condition that is never true makes runFor use up its whole wait, giving the redemption
        // time to reach the server, since nothing read here marks its end.
        AppHost.runFor(3000, () -> false);

        buy.performClick();
        AppHost.runFor(15000, () -> details.book.isBuy == 1);
        assertEquals(1, details.book.isBuy);
        assertEquals(download, buyText.getText().toString());

        // The wallet screen shows what is left: 50.000 - 30.000.
        UserWalletActivity wallet = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        // The balance shows as a plain number: 50000 credited minus 30000 charged leaves 20000.
        // The null check covers the wallet layout before its credit view exists.
        AppHost.runFor(10000, () -> wallet.findViewById(R.id.user_credit) != null
                && "20000".equals(((TextView) wallet.findViewById(R.id.user_credit)).getText().toString()));
        assertEquals("20000", ((TextView) wallet.findViewById(R.id.user_credit)).getText().toString());
    }
}
