/*
 * Opening the tag emits an empty block, a start directly followed by an end, and closing does
 * nothing.
 */
package unnamed;

final class ClearHandler extends TagHandler {

	@Override protected final void onOpen(ParseContext ctx, XmlAttributes atts) {
		ctx.writer.startBlock();
		ctx.writer.endBlock();
	}

	@Override protected final void onClose(ParseContext ctx) {
		return;
	}

}
