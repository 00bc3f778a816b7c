package unnamed;

/**
 * Stand-in for Swipecards' card click listener (obfuscated name): g_() is told of a tap on the
 * top card.
 */
public interface adm {
    void g_();
}
