package unnamed;

/** What an XHTML tag does to the text being built. */
abstract class TagHandler {
    protected abstract void onOpen(ParseContext context, XmlAttributes atts);

    protected abstract void onClose(ParseContext context);
}
