/*
 * Handles files whose extension is "epub", as a JAVA-type plugin.
 */
package unnamed;

/** The "epub" books. */
public final class FirstFormatPlugin extends FormatPlugin {
    public FirstFormatPlugin() {
        super("epub");
    }

    @Override
    public PluginType getType() {
        return PluginType.JAVA;
    }
}
