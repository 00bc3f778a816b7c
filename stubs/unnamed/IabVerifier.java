package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the store verifier of in-app purchases. No store is reached: a purchase is paid
 * only when a test recorded it (wb.recordPurchase with the token); otherwise it fails.
 */
public class IabVerifier {
    private final IabActions actions;

    public IabVerifier(Activity activity, String publicKey, IabActions actions) {
        this.actions = actions;
    }

    public void verify(Activity activity, String token) {
        wg paid = wb.recorded(token);
        if (paid == null) {
            actions.onPurchaseFailed();
            return;
        }
        actions.onPurchaseSucceeded();
        actions.verify(new PurchaseVerification(paid.e.a, paid.e.b));
    }

    public boolean isPurchased(String token) {
        return wb.recorded(token) != null;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
