package unnamed;

/** When images are scaled to the page. */
public enum ImageFit {
    none, covers, all
}
