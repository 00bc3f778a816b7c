package unnamed;

/** The host of a store list: told the list's title when it is shown. */
public interface BookStoreFragmentListener {
    void onTitleChanged(String title);
}
