package unnamed;

/** Top and bottom y of the selected text on screen. */
public interface SelectableText {
    int getStart();

    int getEnd();
}
