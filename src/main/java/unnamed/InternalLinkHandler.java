/*
 * Turns a tag whose attribute names an embedded resource into an image. The attribute value, or
 * the given default, is percent-decoded, resolved against the context's base path, and added as an
 * anchor plus an image keyed by the resource's key; closing does nothing.
 */
package unnamed;

final class InternalLinkHandler extends TagHandler {
	private final String attrName;
	private final String defaultValue;

	InternalLinkHandler(String attrName, String defaultValue) {
		this.attrName = attrName;
		this.defaultValue = defaultValue;
	}

	@Override protected final void onOpen(ParseContext ctx, XmlAttributes atts) {
		String link = ctx.attrValue(atts, attrName, defaultValue);
		if (link == null) {
			return;
		}
		link = UrlUtils.decodePercent(link);
		
		BookFile bf = BookFile.fromPath(ctx.basePath + link);
		// Paths that BookFile.fromPath cannot resolve add nothing.
		if (bf != null) {
			DocumentWriter w = ctx.writer;

			// inside a list the image gets its own block
			boolean useBreakBlock = w.inList && !w.suppressLinks;
			if (useBreakBlock) {
				w.endBlock();
			}
			
			String resFileName = bf.getKey();
			w.setAnchor(resFileName, false);
			
			ImageResource imr = new ImageResource(ImageType.EMBEDDED, bf);
			w.addImage(resFileName, imr);
			
			if (useBreakBlock) {
				w.startBlock();
			}
		}
	}
	
	@Override protected final void onClose(ParseContext context) {
		// DO NOTHING
	}

}
