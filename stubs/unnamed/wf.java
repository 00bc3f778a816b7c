package unnamed;

/**
 * Stand-in for the in-app billing library's product listing (obfuscated name): currency, price
 * value and price text as the store shows them.
 */
public class wf {
    public final String e;
    public final Double f;
    public final String g;

    public wf(String currency, Double priceValue, String priceText) {
        e = currency;
        f = priceValue;
        g = priceText;
    }
}
