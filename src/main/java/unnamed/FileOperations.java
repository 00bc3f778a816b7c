package unnamed;

import java.io.File;

/**
 * File operations for extracted archive entries.
 */
public final class FileOperations {
	private FileOperations() {
	}

	static void setReadOnly(File file) {
		if (file.exists()) {
			file.setReadOnly();
		}
	}
}
