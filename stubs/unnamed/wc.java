package unnamed;

/**
 * Stand-in for the in-app billing library's handler interface (obfuscated name): the callbacks
 * that wb gives to the screen that created it.
 */
public interface wc {
    /** Billing error: the purchase did not go through. */
    void a();

    /** A product was bought. */
    void a(wg details);

    /** The billing service is ready. */
    void b();

    /** The owned purchases were restored. */
    void c();
}
