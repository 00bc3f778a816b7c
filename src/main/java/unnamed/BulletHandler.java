package unnamed;

final class BulletHandler extends TagHandler {
	// bullet followed by a non-breaking space
	private final char[] bulletChars = { '\u2022', '\u00a0' };

	@Override protected final void onOpen(ParseContext context, XmlAttributes atts) {
		DocumentWriter w = context.writer;

		// force new paragraph
		w.endBlock();

		w.startBlock();
		w.addBullets(bulletChars);
	}

	@Override protected final void onClose(ParseContext context) {
		context.writer.endBlock();
	}

}
