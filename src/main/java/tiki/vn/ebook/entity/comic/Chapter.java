package tiki.vn.ebook.entity.comic;

import java.util.ArrayList;
import java.util.List;

/** A chapter of a comic: its pages in order. */
public class Chapter {
    public static final String PAGES = "pages";

    private final List<Pages> pages = new ArrayList<>();

    public List<Pages> getPages() {
        return pages;
    }
}
