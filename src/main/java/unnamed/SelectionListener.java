package unnamed;

/** Told when the picked items change: whether any is picked, and their count first in values. */
public interface SelectionListener {
    void updateSelection(boolean enable, Object... values);
}
