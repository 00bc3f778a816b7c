package unnamed;

/**
 * A purchase receipt to verify: the store's purchase data and its signature.
 */
public class PurchaseVerification {
    public final Purchase purchase;

    public PurchaseVerification(String data, String signature) {
        purchase = new Purchase(data, signature);
    }

    public static class Purchase {
        public final String data;
        public final String signature;

        Purchase(String data, String signature) {
            this.data = data;
            this.signature = signature;
        }
    }
}
