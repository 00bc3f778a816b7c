package unnamed;

/**
 * Stand-in for the in-app billing library's transaction details (obfuscated name): the purchase
 * receipt, e.a the purchase data and e.b its signature.
 */
public class wg {
    public final Receipt e;

    public wg(String data, String signature) {
        e = new Receipt(data, signature);
    }

    public static class Receipt {
        public final String a;
        public final String b;

        Receipt(String data, String signature) {
            a = data;
            b = signature;
        }
    }
}
