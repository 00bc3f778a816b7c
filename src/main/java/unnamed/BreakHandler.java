/*
 * Opening the tag starts a writer block and closing it ends that block.
 */
package unnamed;

final class BreakHandler extends TagHandler {
	@Override protected final void onClose(ParseContext context) {
		context.writer.endBlock();
	}

	@Override protected final void onOpen(ParseContext context, XmlAttributes atts) {
		context.writer.startBlock();
	}

}
