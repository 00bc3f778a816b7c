/*
 * Base for actions tied to a ReaderController; getActionLabel returns the text that the
 * "actionLabels" label set holds under a name.
 */
package unnamed;

public abstract class ReaderPresenterBase extends Condition {
    protected final ReaderController controller;
    protected LocalizedLabel labels;

    public ReaderPresenterBase(ReaderController controller) {
        this.controller = controller;
        labels = LocalizedLabel.forKey("actionLabels");
    }

    protected final String getActionLabel(String name) {
        return labels.lookup(name).text();
    }
}
