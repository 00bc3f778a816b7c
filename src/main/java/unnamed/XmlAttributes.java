package unnamed;

import java.util.HashMap;

/** Attributes of one start tag by name; getValue and getAttribute are the same lookup. */
public final class XmlAttributes {
    private final HashMap<String, String> values = new HashMap<>();

    void put(String name, String value) {
        values.put(name, value);
    }

    public String getValue(String name) {
        return values.get(name);
    }

    public String getAttribute(String name) {
        return values.get(name);
    }
}
