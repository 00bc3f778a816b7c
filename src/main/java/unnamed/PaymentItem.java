package unnamed;

import android.app.Activity;
import android.telephony.SmsManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * One way of paying for a product. Subclasses decide how it is sent and what message text it
 * carries.
 */
public abstract class PaymentItem {
    protected Activity activity;
    protected PaymentItemListener listener;

    public int price;
    public String message;
    public String recipient;
    /**
     * 1-based place among the offered items; total is the item count. Both are set by
     * PaymentItemFactory.
     */
    public int position;
    public int total;
    private NumberFormat priceFormat;

    public PaymentItem(Activity activity, String message, int productPrice) {
        this.message = message;
        this.price = productPrice;
        this.activity = activity;
    }

    public abstract void send();

    public abstract String buildMessage();

    /**
     * Hands the item's message for its recipient number to the phone's SMS service and reports
     * whether it took it; only the server's payment info says whether the carrier billed it.
     */
    protected final void sendText() {
        try {
            SmsManager.getDefault().sendTextMessage(recipient, null, buildMessage(), null, null);
        } catch (RuntimeException e) { // no SMS service, or a number or text it refuses
            if (listener != null) listener.onFailure(this);
            return;
        }
        if (listener != null) listener.onSuccess(this);
    }

    /** Tries the payment's check again; a payment with nothing to retry does nothing. */
    public void startRetry() {
    }

    public final void setListener(PaymentItemListener listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        listener = null;
    }

    public final String formatPosition() {
        if (priceFormat == null) {
            // "##00" pads to at least two digits, e.g. position 3 gives "-03" and 12 gives "-12".
            // The format is created once per item.
            priceFormat = new DecimalFormat("##00");
        }
        return "-" + priceFormat.format(position);
    }

    @Override
    public String toString() {
        String buff = "price: " + price + " | message: " + buildMessage()
                + " | to: " + recipient;
        return buff;
    }
}
