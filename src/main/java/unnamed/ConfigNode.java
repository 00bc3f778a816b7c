package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

/**
 * A node of the label tree that LocalizedLabel.forKey reads: the app's labels, loaded once from
 * its assets (default/labels.xml) by XmlNodeHandler. A key it does not hold gives the fallback.
 */
final class ConfigNode extends LocalizedLabel {
    static final String LABELS = "default/labels.xml";
    static ConfigNode root;

    private String value;
    HashMap<String, ConfigNode> children;
    LinkedHashMap<Condition2, String> conditions;

    ConfigNode(String name, String value, byte unused) {
        super(name);
        this.value = value;
    }

    static synchronized void ensureLoaded() {
        if (root != null || CustomAndroidApplication.getAppContext() == null) return;
        ConfigNode node = new ConfigNode("", null, (byte) 0);
        new XmlNodeHandler((byte) 0).reset(node, new LabelsFile());
        if (node.children != null) root = node;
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
        ConfigNode child = children == null ? null : children.get(name);
        return child != null ? child : FallbackLabels.INSTANCE;
    }

    @Override
    public String text() {
        return value != null ? value : "";
    }

    /** The labels file in the app's assets. */
    private static final class LabelsFile extends BookFile {
        LabelsFile() {
            path = LABELS;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return CustomAndroidApplication.getAppContext().getAssets().open(LABELS);
        }

        @Override public String getName() { return "labels.xml"; }
        @Override public BookFile getParent() { return null; }
        @Override public FileSource getSource() { return null; }
        @Override public boolean exists() { return true; }
        @Override public boolean isDirectory() { return false; }
        @Override public boolean isAvailable() { return true; }
        @Override public List<BookFile> listFiles() { return Collections.emptyList(); }
        @Override public long size() { return -1; }
    }
}
