/*
 * SAX handler for one text_model element whose image_map_key and image_map_value children each
 * hold a '|'-separated list. Keys and values are collected into two lists as their closing tags
 * arrive, then paired by index into imageMap at endDocument, each value becoming an ImageResource
 * for the file at that path. A small state machine tracks the open element and rejects tags
 * outside text_model.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImageMapXmlHandler extends DefaultHandler
{
	private int state = ParseState.START;

	protected Map<String, ClassDef> imageMap = new HashMap<String, ClassDef>();

	private TagLogger logger = TagLogger.forClass(ImageMapXmlHandler.class);

	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	private StringBuilder textBuffer = new StringBuilder();

	// The state only returns to START after the closing text_model tag
	public final Map<String, ClassDef> getImageMap()
	{

		if (state == ParseState.START)
		{

			return imageMap;
		}
		else
		{

			return null;
		}
	}

	@Override
	public void startDocument()
	{
		state = ParseState.START;
	}

	@Override
	public void endDocument()
	{
		int i = 0;
		for (int size = keys.size(); i < size; i++)
		{
			String key = keys.get(i);
			// Pairing is by position, so there must be at least as many values as keys, or get
			// throws.
			String value = values.get(i);
			ClassDef resource = new ImageResource(BookFile.fromPath(value));
			imageMap.put(key, resource);
		}
		logger.info("End document");
	}

	@Override
	public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException
	{
		// Cleared at each opening tag so that a closing tag sees only the text since the last
		// opening tag.
		textBuffer.delete(0, textBuffer.length());
		switch (state)
		{
		case ParseState.START:
			if ("text_model".equals(localName))
			{
				state = ParseState.TEXT_MODEL;
			}
			else
			{
				throw new SAXException("Unexpected tag " + localName);
			}
			break;
		case ParseState.TEXT_MODEL:
			if ("image_map_key".equals(localName))
			{
				state = ParseState.IMAGE_MAP_KEY;
			}
			else if ("image_map_value".equals(localName))
			{
				state = ParseState.IMAGE_MAP_VALUE;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		String text = textBuffer.toString();
		// String.split drops trailing empty strings, so the '|' that ends each joined list adds no
		// empty entry: "a|b|" yields [a, b].
		String[] texts = text.split("\\|");
		int i = 0, size = texts.length;
		switch (state)
		{
		case ParseState.START:
			throw new SAXException("Unexpected closing tag " + localName);
		case ParseState.TEXT_MODEL:
			if ("text_model".equals(localName))
			{
				state = ParseState.START;
			}
			break;
		case ParseState.IMAGE_MAP_KEY:
			for (; i < size; i++)
				keys.add(texts[i]);
			state = ParseState.TEXT_MODEL;
			break;
		case ParseState.IMAGE_MAP_VALUE:
			for (; i < size; i++)
				values.add(texts[i]);
			state = ParseState.TEXT_MODEL;
			break;
		default:
			state = ParseState.TEXT_MODEL;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		String chars = new String(ch, start, length);
		textBuffer.append(chars);
	}
}
