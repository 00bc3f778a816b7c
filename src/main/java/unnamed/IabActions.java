package unnamed;

/**
 * What the store verifier reports back to an in-app payment.
 */
public interface IabActions {
    void verify(PurchaseVerification pv);

    void onPurchaseFailed();

    void onPurchaseSucceeded();
}
