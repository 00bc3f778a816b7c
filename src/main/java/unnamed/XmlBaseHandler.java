/*
 * Pull-parses an XML stream and turns its events into callbacks that subclasses override, with
 * namespace prefixes stripped from tag names. The BookFile overload opens the stream, delegates
 * and closes it. Both overloads return false on any exception and true otherwise, including when a
 * callback stops early. The defaults ignore every event and process all children, so subclasses
 * override only what they need.
 */
package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads an XML file and calls the callbacks below. startElement or endElement returning true stops
 * the parse; while shouldProcessChildren is false, the children of an element are skipped.
 */
public abstract class XmlBaseHandler {
    public void startDocument() {
    }

    public void endDocument() {
    }

    public boolean startElement(String tag, XmlAttributes attributes) {
        return false;
    }

    public boolean endElement(String tag) {
        return false;
    }

    public void characters(char[] chars, int start, int length) {
    }

    public boolean shouldProcessChildren() {
        return true;
    }

    public final boolean parse(BookFile file) {
        try {
            InputStream in = file.getInputStream();
            try {
                return parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean parse(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            try {
                // The feature is optional; if the parser rejects it, parsing goes on in the
                // parser's default mode.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            } catch (Exception ignored) {
                // not every parser has a relaxed mode
            }
            parser.setInput(in, null);
            try {
                // Maps HTML entity names that plain XML lacks to their characters, so that for
                // example &nbsp; reads as a no-break space.
                parser.defineEntityReplacementText("nbsp", "\u00a0");
                parser.defineEntityReplacementText("mdash", "\u2014");
                parser.defineEntityReplacementText("ndash", "\u2013");
                parser.defineEntityReplacementText("hellip", "\u2026");
            } catch (Exception ignored) {
                // entities are left as they are
            }
            startDocument();
            // A value of -1 means nothing is being skipped; otherwise it holds the depth of the
            // element whose children are skipped.
            int skipDepth = -1;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (skipDepth >= 0) {
                    // Events inside the skipped element are dropped. Its own end tag, at the same
                    // depth, clears the skip and still reaches endElement.
                    if (event == XmlPullParser.END_TAG && parser.getDepth() == skipDepth) skipDepth = -1;
                    else continue;
                }
                switch (event) {
                    case XmlPullParser.START_TAG:
                        XmlAttributes atts = new XmlAttributes();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            atts.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        if (startElement(localName(parser.getName()), atts)) return true;
                        // This is asked after startElement, so the handler can decide per element.
                        // For example, skipping an element at depth 3 ignores everything until its
                        // END_TAG at depth 3.
                        if (!shouldProcessChildren()) skipDepth = parser.getDepth();
                        break;
                    case XmlPullParser.END_TAG:
                        if (endElement(localName(parser.getName()))) return true;
                        break;
                    case XmlPullParser.TEXT:
                    case XmlPullParser.ENTITY_REF:
                        String text = parser.getText();
                        // Each call gets a fresh array starting at index 0 that covers the whole
                        // event text.
                        if (text != null) characters(text.toCharArray(), 0, text.length());
                        break;
                }
            }
            // Reached only when no callback stopped the parse, so endDocument is not called after
            // an early stop or an error.
            endDocument();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String localName(String name) {
        // "dc:title" becomes "title"; a name without a colon passes through unchanged.
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }
}
