package unnamed;

/** The "mobi" books (listed in the library; their text is not read here). */
public final class FifthFormatPlugin extends FormatPlugin {
    public FifthFormatPlugin() {
        super("mobi");
    }

    @Override
    public PluginType getType() {
        return PluginType.JAVA;
    }

    /** Keeps the file name as the title: the text of these is not read here. */
    @Override
    public void readMetaInfo(Book book) {
    }
}
