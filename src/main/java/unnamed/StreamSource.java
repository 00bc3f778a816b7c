/*
 * Opens the archive's input stream; ZipBufferStream calls it again whenever it rewinds.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {
	InputStream openStream() throws IOException;
}
