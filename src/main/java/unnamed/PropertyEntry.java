/*
 * One stored property of a block: a value and a kind read from a record, with a link back to the
 * owning block.
 */
package unnamed;

public final class PropertyEntry {
    final unnamed.PropertyBlock owner;

    public final short value;

    public final byte kind;

    PropertyEntry(PropertyBlock block, short value, byte kind) {
        this.owner = block;
        this.value = value;
        this.kind = kind;
    }
}
