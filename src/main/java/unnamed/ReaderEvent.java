package unnamed;

/** Build status of the library; scanPaths waits until it is initialized. */
public enum ReaderEvent {
    NotStarted(false), Started(false), Succeeded(true), Failed(true);

    public final boolean initialized;

    ReaderEvent(boolean initialized) {
        this.initialized = initialized;
    }
}
