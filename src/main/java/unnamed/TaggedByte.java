/*
 * A Marker that carries a byte and a flag. of hands out one shared instance per value and flag
 * pair, created on the first request.
 */
package unnamed;

public class TaggedByte extends unnamed.Marker {
    public final byte value;

    public final boolean flag;

    private static final TaggedByte[] trueCache = new TaggedByte[256];

    private static final TaggedByte[] falseCache = new TaggedByte[256];

    static TaggedByte of(byte value, boolean flag) {
        TaggedByte[] cache = flag ? trueCache : falseCache;
        // Masking maps bytes -128..127 to slots 0..255, so -1 lands in slot 255.
        int index = value & 0xFF;
        TaggedByte instance = cache[index];
        if (instance == null) {
            instance = new TaggedByte(value, flag);
            cache[index] = instance;
        }
        return instance;
    }

    protected TaggedByte(byte value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
