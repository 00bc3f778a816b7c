/*
 * Creates a logger per class, tagged with the class's simple name; info and debug each combine the
 * tag and message as "tag-> message".
 */
package unnamed;

public final class TagLogger
{
	private String tag;

	private TagLogger(String tag)
	{
		this.tag = tag;
	}

	public final void info(String str)
	{
		StringBuilder s = new StringBuilder().append(tag).append("-> ").append(str);
	}

	public final void debug(String str)
	{
		StringBuilder s = new StringBuilder().append(tag).append("-> ").append(str);
	}

	public static TagLogger forClass(Class<?> clazz)
	{
		String tagName = clazz.getSimpleName();
		return new TagLogger(tagName);
	}
}
