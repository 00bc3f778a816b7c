/*
 * Group node in a vector drawing tree. It holds rotation, pivot, scale and translation values and
 * an ordered list of child groups and paths. The copy constructor builds a deep copy: child groups
 * are copied recursively and paths or clip paths through their own copy constructors. Every named
 * node in the copy is put into the targets map, so a lookup by name finds the new nodes, not the
 * originals.
 */
package unnamed;

import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * Group node of a vector drawing tree: holds its transform values and its child groups and paths.
 */
final class VectorGroup {
    /**
     * Starts as a new identity matrix in both constructors. The copy constructor does not take it
     * from the source.
     */
    final Matrix transform;
    final ArrayList<Object> children;
    float rotation, pivotX, pivotY;
    /**
     * Scale defaults to 1, so a new group does not scale its children.
     */
    float scaleX = 1.0f , scaleY = 1.0f;
    float translateX, translateY;

    // A holder for the local transformation matrix
    final Matrix localMatrix = new Matrix();

    int[] attrs;
    String name = null;
    int changingConfigurations;

    public VectorGroup(VectorGroup copy, StringObjectMap<String, Object> vgTargetsMap) {
        transform = new Matrix();
        children = new ArrayList<Object>();
        rotation = copy.rotation;
        pivotX = copy.pivotX;
        pivotY = copy.pivotY;
        scaleX = copy.scaleX;
        scaleY = copy.scaleY;
        translateX = copy.translateX;
        translateY = copy.translateY;
        // The array reference is shared with the source, not duplicated.
        attrs = copy.attrs;
        name = copy.name;
        changingConfigurations = copy.changingConfigurations;

        // A named group is registered before its children, so a child with the same name
        // overwrites it in the map.
        if (name != null) {
            vgTargetsMap.put(name, this);
        }

        // The local matrix values are copied into this group's own Matrix instance.
        localMatrix.set(copy.localMatrix);

        // This local variable shadows the field and refers to the source's children. this.children
        // is the new list being filled.
        final ArrayList<Object> children = copy.children;
        for (int i = 0; i < children.size(); i++) {
            final Object copyChild = children.get(i);
            if (copyChild instanceof VectorGroup) {
                final VectorGroup copyGroup = (VectorGroup) copyChild;
                this.children.add(new VectorGroup(copyGroup, vgTargetsMap));
            } else {
                VectorNode newPath;
                if (copyChild instanceof VectorPath) {
                    newPath = new VectorPath((VectorPath) copyChild);
                } else if (copyChild instanceof VectorClipPath) {
                    newPath = new VectorClipPath((VectorClipPath) copyChild);
                } else {
                    // Any child other than a group, a path or a clip path stops the copy with an
                    // exception.
                    throw new IllegalStateException("Unknown object in the tree!");
                }
                this.children.add(newPath);
                // Only named paths are registered in the targets map.
                if (newPath.name != null) {
                    vgTargetsMap.put(newPath.name, newPath);
                }
            }
        }
    }

    /**
     * Creates an empty group with default transform values and no children.
     */
    public VectorGroup() {
        transform = new Matrix();
        children = new ArrayList<Object>();
    }
}
