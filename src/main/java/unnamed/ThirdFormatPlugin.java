/*
 * Format plugin for "smke" books, reported as a Java plugin type.
 */
package unnamed;

/** The "smke" books. */
public final class ThirdFormatPlugin extends FormatPlugin {
    public ThirdFormatPlugin() {
        super("smke");
    }

    @Override
    public PluginType getType() {
        return PluginType.JAVA;
    }
}
