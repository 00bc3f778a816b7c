package unnamed;

import java.util.ArrayList;

/** Reads the toc_tree XML stored with a text model (see TocXml). */
public final class TocTreeParser {
    public ArrayList<TocEntry> parseTocTree(String xml) {
        ArrayList<TocEntry> entries = xml == null ? null : TocXml.parseTocList(xml);
        return entries != null ? entries : new ArrayList<TocEntry>();
    }
}
