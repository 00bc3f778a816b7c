/*
 * Registry that picks a FormatPlugin for a book file. A lazily created single instance registers
 * five plugins and groups them by PluginType. findPlugin maps the file to a FileType through
 * FileTypeCollection, searches NATIVE plugins first and JAVA plugins second, and returns the first
 * one whose supported file type matches the type id, ignoring case, or null.
 */
package tiki.vn.ebook.format.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BookFile;
import unnamed.FifthFormatPlugin;
import unnamed.FileType;
import unnamed.FileTypeCollection;
import unnamed.FirstFormatPlugin;
import unnamed.FormatPlugin;
import unnamed.FourthFormatPlugin;
import unnamed.PluginType;
import unnamed.SecondFormatPlugin;
import unnamed.ThirdFormatPlugin;

public class PluginCollection {

    /**
     * Each list keeps registration order, which decides the winner when two plugins of one type
     * support the same file type.
     */
    private final Map<PluginType, List<FormatPlugin>> pluginsByType =
        new HashMap<PluginType, List<FormatPlugin>>();

    private static PluginCollection ourInstance;

    private PluginCollection() {
        register(new FirstFormatPlugin());
        register(new SecondFormatPlugin());
        register(new ThirdFormatPlugin());
        register(new FourthFormatPlugin());
        register(new FifthFormatPlugin());
    }

    public static PluginCollection getInstance() {
        if (ourInstance == null) {
            ourInstance = new PluginCollection();
        }
        return ourInstance;
    }

    private void register(FormatPlugin plugin) {
        final PluginType type = plugin.getType();
        List<FormatPlugin> list = pluginsByType.get(type);
        if (list == null) {
            // A type's list is created and stored when its first plugin is registered.
            pluginsByType.put(type, list = new ArrayList<FormatPlugin>());
        }
        list.add(plugin);
    }

    public final FormatPlugin findPlugin(BookFile file) {
        return findPlugin(file, PluginType.ANY);
    }

    private FormatPlugin findPlugin(BookFile file, PluginType type) {
        return findPlugin(FileTypeCollection.instance.typeOf(file), type);
    }

    private FormatPlugin findPlugin(FileType info, PluginType type) {
        // An unrecognised file, seen here as a null FileType, gives null.
        if (info == null) {
            return null;
        }
        // ANY is resolved only into NATIVE and then JAVA, so a plugin registered under any other
        // type is never returned by the public findPlugin.
        if (type == PluginType.ANY) {
            FormatPlugin plugin = findPlugin(info, PluginType.NATIVE);
            if (plugin == null) {
                plugin = findPlugin(info, PluginType.JAVA);
            }
            return plugin;
        } else {
            final List<FormatPlugin> plugins = pluginsByType.get(type);
            if (plugins == null) {
                return null;
            }
            for (FormatPlugin plugin : plugins) {
                if (info.id.equalsIgnoreCase(plugin.supportedFileType)) {
                    return plugin;
                }
            }
            return null;
        }
    }

    /**
     * Calls the native free when the collection is garbage collected, then the superclass
     * finalizer.
     */
    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    private native void free();
}
