/*
 * Parses table-of-contents XML into TocEntry objects through TocHandler, and builds XML fragments
 * for writing one: ids, titles and sub ids are each joined with a trailing '|' inside a single
 * CDATA section.
 */
package unnamed;

import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class TocXml
{
	public static ArrayList<TocEntry> parseTocList(String xml)
	{
		try
		{
			TocHandler handler = new TocHandler();
			Xml.parse(xml, handler);
			// The list is returned only if parsing left the handler in its start state; otherwise
			// null, the same as on a parse error.
			if (handler.state == ParseResult.START)
				return handler.tocEntries;
			else
				return null;
		}
		catch (SAXException ex)
		{
			System.err.println(xml);
			ex.printStackTrace();
		}
		return null;
	}

	public static void appendElement(StringBuilder sb, String tag, String text)
	{
		// Null text adds nothing at all, so an absent field leaves no empty element.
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

	public static String joinIds(ArrayList<TocEntry> tocEntries)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<![CDATA[");
		for (TocEntry entry : tocEntries)
		{
			buffer.append(entry.id);
			buffer.append("|");
		}
		buffer.append("]]>");
		return buffer.toString();
	}

	public static String joinTitles(ArrayList<TocEntry> tocEntries)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<![CDATA[");
		for (TocEntry entry : tocEntries)
		{
			buffer.append(entry.title);
			buffer.append("|");
		}
		buffer.append("]]>");
		return buffer.toString();
	}

	public static String joinSubIds(ArrayList<TocEntry> tocEntries)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<![CDATA[");
		for (TocEntry entry : tocEntries)
		{
			// Every entry needs a non-null sub, or this throws.
			buffer.append(entry.sub.id);
			buffer.append("|");
		}
		buffer.append("]]>");
		return buffer.toString();
	}

}
