/*
 * Captures the platform file encoding and separator once, when the interface initializes.
 */
package unnamed;

public interface SystemProperties { public final String fileEncoding = System.getProperty("file.encoding");

public final String fileSeparator = System.getProperty("file.separator");

}
