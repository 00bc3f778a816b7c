/*
 * Abstract node of a label tree: lookup steps to a named child and text yields its string. forKey
 * ensures the configuration is loaded, then resolves the name from ConfigNode.root, or returns the
 * placeholder singleton when there is no root.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public abstract class LocalizedLabel {
    private static final List<Object> pendingObservers = new LinkedList<Object>();
    public final String key;
	
    public static LoginStateHolder languageSettingsKey() {
	return new LoginStateHolder("LookNFeel", "Language", "vi");
    }

    public static LocalizedLabel forKey(String name) {
	ConfigNode.ensureLoaded();
	if (ConfigNode.root == null) return FallbackLabels.INSTANCE;
	return ConfigNode.root.lookup(name);
    }

    protected LocalizedLabel(String key) {
	this.key = key;
    }
	
    public abstract LocalizedLabel lookup(String name);
    public abstract String text();
}
