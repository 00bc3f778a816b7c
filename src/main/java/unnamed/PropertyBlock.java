/*
 * Holds properties decoded from a type 5 or 6 record. Bit i of presentMask tells which parts are
 * set: bits 0 to 5 are the entries, 6 the tag, 7 the label and 8 the tri-state bytes.
 */
package unnamed;

public abstract class PropertyBlock {
    short presentMask;

    public byte tag;

    String label;

    byte lowByte;

    byte highByte;

    public PropertyEntry[] entries = new PropertyEntry[6];

    protected PropertyBlock() {
    }

    public final boolean isSet(int bit) {
        return testBit(this.presentMask, bit);
    }

    public final TriState getTriState(byte bitmask) {
        // lowByte marks which bits are defined and highByte gives their values: with lowByte 5 and
        // highByte 4, mask 4 yields TRUE, mask 1 yields FALSE and mask 2 yields UNDEFINED.
        if ((this.lowByte & bitmask) == 0) {
            return TriState.B3_UNDEFINED;
        }
        return ((bitmask & this.highByte) == 0) ? TriState.B3_FALSE : TriState.B3_TRUE;
    }

    static boolean testBit(short bitfield, int bit) {
        return ((bitfield & 1 << bit) != 0);
    }
}
