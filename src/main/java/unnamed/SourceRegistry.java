package unnamed;

import java.util.LinkedHashSet;

/** The source files of the books opened in this process. */
public final class SourceRegistry {
    private static final SourceRegistry INSTANCE = new SourceRegistry();
    private final LinkedHashSet<Object> sources = new LinkedHashSet<>();

    public static SourceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Object source) {
        if (source != null) sources.add(source);
    }
}
