package unnamed;

final class LinkHandler extends TagHandler {
	private int depth;
	private byte[] stack = new byte[10];

	/** Doesn't support "class" attributes. */
	@Override protected final void onOpen(ParseContext ctx, XmlAttributes atts) { 
		DocumentWriter w = ctx.writer;

		String href = atts.getValue("href");
		if (depth == stack.length)
			stack = ByteArrays.grow(stack, depth, depth * 2);
		if (href != null && href.length() > 0) {
			// DON'T touch safe links (http://, mailto:, etc)
			boolean safe = false;
			byte style = 15;

			char ch1 = href.charAt(0);
			switch (ch1) {
			case 'h':
				safe = href.startsWith("http://") 
						|| href.startsWith("https://");
				break;
			case 't':
				safe = href.startsWith("tkreader-action:");
				break;
			case 'f':
				safe = href.startsWith("ftp://");
				break;
			case 'm':
				safe = href.startsWith("mailto:");
				break;
			}

			final String link;

			if (safe) {
				// recognized safe jump link - no modifications
				link = href;
				style = 37;
			} else {
				int idx = href.indexOf('#');

				if (idx == 0) {
					link = new StringBuilder(ctx.anchorPrefix).append(href, 1, href.length()).toString();
				} else if (idx > 0) {
					// file link including anchor: resolve the file part and leave the anchor
					link = new StringBuilder(ctx.resolveLink(href.substring(0, idx))).append(href, idx, href.length()).toString();
				} else {
					// file link without anchor
					link = ctx.resolveLink(href);
				}
			}

			// push close handler
			this.stack[depth++] = style;
			w.addLink(style, link);
		} else {
			// no link and no handler
			this.stack[depth++] = 0;
		}

		String anchor = atts.getValue("name");
		if (anchor != null) {
			w.addAnchor(ctx.anchorPrefix + anchor);
		}
	}

	@Override protected final void onClose(ParseContext ctx) { 
		byte opened = this.stack[--depth];
		// 0 as a "trigger" for no handler 
		if (opened != 0) {
			ctx.writer.setStyle(opened, false);
		}
	}
	
}
