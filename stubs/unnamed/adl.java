package unnamed;

/**
 * Stand-in for Swipecards' fling listener (obfuscated name): b() drops the top card from the
 * adapter, a(Object) is told of a card swiped out to the right.
 */
public interface adl {
    void b();

    void a(Object dataObject);
}
