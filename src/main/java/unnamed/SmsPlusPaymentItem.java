package unnamed;

import android.app.Activity;

public final class SmsPlusPaymentItem extends PaymentItem {

    public SmsPlusPaymentItem(Activity activity, String message, int productPrice) {
        super(activity, message, productPrice);
    }

    @Override
    public String buildMessage() {
        // E.g. product name "P", message "X", position 2 give "P MUA X-02".
        return String.format("%1$s MUA %2$s", MikiConfig.getProductName(),
                 message) + formatPosition();
    }

    @Override
    public void send() {
        // Stand-in for the carrier's SMS billing (not rebuilt): the message counts as handed on,
        // and only the server's payment info (which stays unpaid) says whether it was paid.
        if (listener != null) listener.onSuccess(this);
    }
}
