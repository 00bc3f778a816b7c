/*
 * Marks the context as preformatted while the tag is open and wraps its content in a block with
 * style 21; closing undoes both in reverse order.
 */
package unnamed;

final class PreformattedHandler extends TagHandler {

	@Override protected final void onOpen(ParseContext ctx, XmlAttributes atts) { 
		ctx.preformatted = true;
		
		DocumentWriter w = ctx.writer;
		w.startBlock();
		w.setStyle((byte) 21, true);
	} 

	@Override protected final void onClose(ParseContext ctx) { 
		DocumentWriter w = ctx.writer;
		w.setStyle((byte) 21, false);
		w.endBlock();

		ctx.preformatted = false;
	}

}
