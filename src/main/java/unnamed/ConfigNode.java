package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

/**
 * A node of the label tree that LocalizedLabel.forKey reads: the app's labels, loaded from its
 * assets by XmlNodeHandler in the language of the setting LookNFeel/Language ("vi", or else "en",
 * as the tooltips pick theirs): the English texts of default/labels.xml, and for "vi" the texts of
 * default/labels_vi.xml read over them (a label that file lacks stays English). When the setting
 * changes, the next lookup reads them again into the same nodes, so the labels a screen holds
 * follow. A key it does not hold gives the fallback.
 */
final class ConfigNode extends LocalizedLabel {
    static final String LABELS = "default/labels.xml";
    static final String LABELS_VI = "default/labels_vi.xml";
    static ConfigNode root;
    private static String language;

    private String value;
    HashMap<String, ConfigNode> children;
    LinkedHashMap<Condition2, String> conditions;

    ConfigNode(String name, String value, byte unused) {
        super(name);
        this.value = value;
    }

    static synchronized void ensureLoaded() {
        if (CustomAndroidApplication.getAppContext() == null) return;
        String wanted = LocalizedLabel.languageSettingsKey().getValue().equalsIgnoreCase("vi") ? "vi" : "en";
        if (root != null && wanted.equals(language)) return;
        ConfigNode node = root != null ? root : new ConfigNode("", null, (byte) 0);
        new XmlNodeHandler((byte) 0).reset(node, new LabelsFile(LABELS));
        if (wanted.equals("vi")) new XmlNodeHandler((byte) 0).reset(node, new LabelsFile(LABELS_VI));
        if (node.children != null) {
            root = node;
            language = wanted;
        }
    }

    /** "3" holds for one value, "2-4" for a range; anything else is not understood (null). */
    static Condition2 parseCondition(String condition) {
        try {
            int dash = condition.indexOf('-', 1);
            if (dash < 0) return new SingleValueCondition(Integer.parseInt(condition.trim()));
            return new RangeCondition(Integer.parseInt(condition.substring(0, dash).trim()),
                    Integer.parseInt(condition.substring(dash + 1).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    void setValue(String value) {
        this.value = value;
    }

    @Override
    public LocalizedLabel lookup(String name) {
        ensureLoaded();
        ConfigNode child = children == null ? null : children.get(name);
        return child != null ? child : FallbackLabels.INSTANCE;
    }

    @Override
    public String text() {
        return value != null ? value : "";
    }

    /** A labels file in the app's assets. */
    private static final class LabelsFile extends BookFile {
        LabelsFile(String asset) {
            path = asset;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return CustomAndroidApplication.getAppContext().getAssets().open(path);
        }

        @Override public String getName() { return path.substring(path.lastIndexOf('/') + 1); }
        @Override public BookFile getParent() { return null; }
        @Override public FileSource getSource() { return null; }
        @Override public boolean exists() { return true; }
        @Override public boolean isDirectory() { return false; }
        @Override public boolean isAvailable() { return true; }
        @Override public List<BookFile> listFiles() { return Collections.emptyList(); }
        @Override public long size() { return -1; }
    }
}
