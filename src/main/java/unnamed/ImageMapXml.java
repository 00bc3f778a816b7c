/*
 * Parses image-map XML into a key-to-resource map through ImageMapXmlHandler, and builds the
 * matching XML pieces: keys and file paths are each joined with a trailing '|' inside one CDATA
 * section, the form the handler splits apart.
 */
package unnamed;

import android.util.Xml;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public final class ImageMapXml
{
	public static Map<String, ClassDef> parseImageMap(String xml)
	{
		try
		{
			ImageMapXmlHandler handler = new ImageMapXmlHandler();
			Xml.parse(xml, handler);
			return handler.getImageMap();
		}
		catch (SAXException ex)
		{
			System.err.println(xml);
			ex.printStackTrace();
		}
		// Null both on a parse error and when the handler did not return to its start state.
		return null;
	}

	public static void appendElement(StringBuilder sb, String tag, String text)
	{
		if (text == null)
			return;
		sb.append('<');
		sb.append(tag);
		sb.append('>');
		sb.append(text);
		sb.append("</");
		sb.append(tag);
		sb.append(">");
	}

	// Join trong ImageMap
	public static String joinKeys(Set<String> keySet)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<![CDATA[");
		for (String key : keySet)
		{
			buffer.append(key);
			buffer.append("|");
		}
		buffer.append("]]>");
		return buffer.toString();
	}

	public static String joinValues(List<ClassDef> resources)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<![CDATA[");
		for (ClassDef res : resources)
		{
			// Every element must be an ImageResource, or the cast throws.
			buffer.append(((ImageResource) res).file.getPath());
			buffer.append("|");
		}
		buffer.append("]]>");
		return buffer.toString();
	}

}
