/*
 * Replaces Xml.parse(String, ContentHandler) under Robolectric by replaying the events of
 * Android's pull parser as SAX callbacks. The handler gets startDocument, then start and end tags
 * and text in document order, then endDocument.
 */
package tiki.vn.ebook;

import android.util.Xml;

import java.io.StringReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xmlpull.v1.XmlPullParser;

/**
 * Host part: Android parses SAX with the native Expat library, which Robolectric does not load.
 * This feeds Xml.parse(String, ContentHandler) from the pure-Java pull parser instead.
 */
@Implements(Xml.class)
public class ShadowXmlSax {
    @Implementation
    protected static void parse(String xml, ContentHandler handler) throws SAXException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Namespace processing makes getNamespace and getAttributeNamespace return URIs, as a
            // namespace-aware SAX parser reports them.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(xml));
            handler.startDocument();
            // Starts at the parser's first event and stops at END_DOCUMENT; events other than tags
            // and text are not passed to the handler.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    AttributesImpl atts = new AttributesImpl();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // The local name also serves as the qualified name, and every attribute is
                        // typed CDATA.
                        atts.addAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i),
                                parser.getAttributeName(i), "CDATA", parser.getAttributeValue(i));
                    }
                    handler.startElement(parser.getNamespace(), parser.getName(), parser.getName(), atts);
                } else if (event == XmlPullParser.END_TAG) {
                    handler.endElement(parser.getNamespace(), parser.getName(), parser.getName());
                } else if (event == XmlPullParser.TEXT) {
                    char[] text = parser.getText().toCharArray();
                    handler.characters(text, 0, text.length);
                }
            }
            handler.endDocument();
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
}
