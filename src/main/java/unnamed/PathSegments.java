/*
 * A separate list type for path name strings, filled leaf-first by StringHelper.splitPath.
 */
package unnamed;

import java.util.ArrayList;

public final class PathSegments extends ArrayList<String> {
    private static final long serialVersionUID = 1L;
}
