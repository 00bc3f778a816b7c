package unnamed;

import java.io.IOException;

/** A zip that cannot be read as expected. */
public class ZipReadException extends IOException {
    public ZipReadException(String message) {
        super(message);
    }
}
