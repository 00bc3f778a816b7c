package unnamed;

/** The "md" comics (a folder of pages, opened by ComicReaderActivity). */
public final class FourthFormatPlugin extends FormatPlugin {
    public FourthFormatPlugin() {
        super("md");
    }

    @Override
    public PluginType getType() {
        return PluginType.JAVA;
    }

    /** Keeps the file name as the title: comic folders have no OPF. */
    @Override
    public void readMetaInfo(Book book) {
    }
}
