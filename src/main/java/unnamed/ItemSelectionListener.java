package unnamed;

/**
 * Told when the selected item of a grid (TopUpFromCardActivity's card type grid) changes.
 */
public interface ItemSelectionListener {
    void onItemSelected();
}
