/*
 * Names a class by a record's name, access value and nullable flag, and looks that name up in the
 * shared class map each time resolve is called.
 */
package unnamed;

import java.util.Map;

public final class ClassRef {
    public final String name;

    public final short access;

    public final boolean nullable;

    private final Map<String, ClassDef> classes;

    public final ClassDef resolve() {
        // Yields null when the map holds no entry for the name.
        ClassDef resolvedClass = classes.get(name);
        return resolvedClass;
    }

    ClassRef(Map<String, ClassDef> classes, String name, short access, boolean nullable) {
        this.classes = classes;
        this.name = name;
        this.access = access;
        this.nullable = nullable;
    }
}
