/*
 * Callbacks a PaymentItem fires to report pending, failed or successful payment.
 */
package unnamed;

public interface PaymentItemListener {
    public void onPending(PaymentItem item);

    public void onFailure(PaymentItem item);

    public void onSuccess(PaymentItem item);
}
