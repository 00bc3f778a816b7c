package unnamed;

/**
 * Header of an archive entry as far as its file attributes go: the entry's external attribute bytes.
 */
public class FileAttributeHeader {
	public byte[] attributes;
}
