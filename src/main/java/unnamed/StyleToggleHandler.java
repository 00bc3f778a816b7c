/*
 * Enables one style for a tag's content: opening pushes and switches it on, and closing switches
 * it off and finishes the span, with no block started.
 */
package unnamed;

final class StyleToggleHandler extends TagHandler {
	final byte style;
	
	StyleToggleHandler(byte style) { 
		this.style = style;
	} 

	@Override protected final void onOpen(ParseContext context, XmlAttributes atts) { 
		DocumentWriter w = context.writer;
		w.pushStyle(style);
		w.setStyle(style, true);
	} 
	
	@Override protected final void onClose(ParseContext context) { 
		DocumentWriter w = context.writer;
		w.setStyle(style, false);
		w.finishSpan();
	}
	
}
