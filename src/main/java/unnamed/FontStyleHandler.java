/*
 * Applies one fixed style byte to a tag's content: opening pushes the style and starts a block,
 * and closing ends the block and finishes the span.
 */
package unnamed;

final class FontStyleHandler extends TagHandler {
	final byte style;

	FontStyleHandler(byte style) {
		this.style = style;
	}

	@Override protected final void onOpen(ParseContext ctx, XmlAttributes atts) { 
		DocumentWriter w = ctx.writer;

		// styles 1, 31 and 32 remember whether they were opened inside nested blocks
		switch (this.style) {
		case 1:
		case 31:
		case 32:
			if (w.builder.blocks.size() > 1) {
				w.inNestedBlock = true;
			}
			break;
		}

		w.pushStyle(this.style);
		w.startBlock();
	}

	@Override protected final void onClose(ParseContext ctx) { 
		DocumentWriter w = ctx.writer;
		w.endBlock();
		w.finishSpan();

		switch (this.style) {
		case 1:
		case 31:
		case 32:
			break;
		default:
			return;
		}

		// The flag is cleared when any of these three styles closes, whether or not that tag set
		// it.
		w.inNestedBlock = false;
	}

}
