package unnamed;

/** An opaque colour: red, green and blue in 0-255. */
public final class RgbColor {
    public final int red;
    public final int green;
    public final int blue;

    public RgbColor(int r, int g, int b) {
        this.red = r & 0xFF;
        this.green = g & 0xFF;
        this.blue = b & 0xFF;
    }

    /** From a packed 0xRRGGBB value. */
    public RgbColor(int rgb) {
        this(rgb >> 16, rgb >> 8, rgb);
    }

    public int getValue() {
        return (red << 16) | (green << 8) | blue;
    }
}
