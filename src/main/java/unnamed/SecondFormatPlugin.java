/*
 * Format plugin for "mke" books, reported as a Java plugin type.
 */
package unnamed;

/** The "mke" books. */
public final class SecondFormatPlugin extends FormatPlugin {
    public SecondFormatPlugin() {
        super("mke");
    }

    @Override
    public PluginType getType() {
        return PluginType.JAVA;
    }
}
