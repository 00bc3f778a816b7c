/*
 * Builds the SMS text from three parts in order: the carrier-formatted price, then the product
 * message, then the position suffix, so position 1 gives "-01". The text is sent through sendText.
 */
package unnamed;

import android.app.Activity;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class SmsPaymentItem extends PaymentItem  {

    public SmsPaymentItem(Activity activity, String message, int productPrice) {
        super(activity, message, productPrice);
    }

    @Override
    public String buildMessage() {
        String priceAsString = NetworkUtils
                .formatCarrierMessage(CustomAndroidApplication.getAppContext(), String.valueOf(price));

        return priceAsString + message + formatPosition();
    }

    @Override
    public void send() {
        sendText();
    }
}
