/*
 * Base class for a named action. Subclasses supply execute, and runIfEnabled runs it only when
 * isEnabled, which defaults to checkAvailable and so to true.
 */
package unnamed;

public abstract class Condition {

    protected abstract void execute(Object... args);

    public boolean checkAvailable() {
        return true;
    }

    public boolean isEnabled() {
        return checkAvailable();
    }

    public TriState getState() {
        return TriState.B3_UNDEFINED;
    }

    public final boolean runIfEnabled(Object... args) {
        if (isEnabled()) {
            execute(args);
            return true;
        }
        return false;
    }
}
