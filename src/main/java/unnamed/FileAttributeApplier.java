/*
 * Applies an entry's attribute header to an extracted file by switching on the first attribute
 * byte.
 */
package unnamed;

import java.io.File;

public final class FileAttributeApplier {
	// Only the read-only flag changes the file; the hidden and archive checks have no effect.
	static void applyAttributes(FileAttributeHeader fileAttributeHeader, File file, boolean setReadOnly, boolean setHidden, boolean setArchive)
	throws ArchiveException {
		// A missing header is an error, but a header with null attributes leaves the file
		// unchanged.
		if (fileAttributeHeader == null) {
			throw new ArchiveException("invalid file header. cannot set file attributes");
		} else {
			byte[] attributes = fileAttributeHeader.attributes;
			if (attributes != null) {
				// Only the first byte is read, and an empty array throws
				// ArrayIndexOutOfBoundsException.
				switch (attributes[0]) {
					case 1:
					case 33:
					case 38:
						if (setReadOnly) {
							FileOperations.setReadOnly(file);
						}
						break;
					case 3:
					case 35:
						if (setReadOnly) {
							FileOperations.setReadOnly(file);
						}
						if (setHidden) {
							return;
						}
						break;
					case 2:
					case 18:
					case 34:
					case 50:
						if (setHidden) {
							return;
						}
						break;
					case 32:
					case 48:
						if (setArchive) {
							return;
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
