/*
 * Sends an SMS reading the product name, MUA and the message, plus the position suffix, for
 * example ending "MUA abc-02" for position 2.
 */
package unnamed;

import android.app.Activity;

public final class SmsPlusPaymentItem extends PaymentItem {

    public SmsPlusPaymentItem(Activity activity, String message, int productPrice) {
        super(activity, message, productPrice);
    }

    @Override
    public String buildMessage() {
        return String.format("%1$s MUA %2$s", MikiConfig.getProductName(),
                 message) + formatPosition();
    }

    @Override
    public void send() {
        sendText();
    }
}
