package unnamed;

import android.app.Activity;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class SmsPaymentItem extends PaymentItem  {

    public SmsPaymentItem(Activity activity, String message, int productPrice) {
        super(activity, message, productPrice);
    }

    @Override
    public String buildMessage() {
        // Formatted price, then message, then position suffix, with no separators; message "X" at
        // position 1 ends in "X-01".
        String priceAsString = NetworkUtils
                .formatCarrierMessage(CustomAndroidApplication.getAppContext(), String.valueOf(price));

        return priceAsString + message + formatPosition();
    }

    @Override
    public void send() {
        // Stand-in for the carrier's SMS billing (not rebuilt): the message counts as handed on,
        // and only the server's payment info (which stays unpaid) says whether it was paid.
        if (listener != null) listener.onSuccess(this);
    }
}
