/*
 * Static string helpers for resource paths: cutting a file name off its path, dropping a scheme
 * and decoding percent escapes.
 */
package unnamed;

public final class UrlUtils {

	public static String getBasePath(BookFile file) {
		String basepath;
		String name = file.fileName;
		String source = file.getPath();
		// The path must end with the file name; e.g. OEBPS/ch1.html with ch1.html gives OEBPS/.
		basepath = source.substring(0, source.length() - name.length());
		return basepath;
	}

	public static String stripScheme(String uri) {
		int idx = uri.lastIndexOf(':');
		// A colon at index 0 or 1, such as a drive letter, is kept.
		if (idx >= 2) {	
			return uri.substring(idx+1);
		}
		return uri;
	}

	public static String decodePercent(String s) {
		int i = 0;
		if (s==null) {
			return null;
		}
		while (true) {
			i = s.indexOf('%', i);
			if (i == -1 || i >= s.length()-2) {
				break;
			}

			// valid index
			i++;
			if (isHexDigit(s.charAt(i))
					&& isHexDigit(s.charAt(i+1))) {
				char c = 0 ;
				try {
					c = (char) Integer.decode("0x" + s.substring(i, i + 2)).intValue();
				} catch (NumberFormatException e) {
				}
				// The three characters become one char, and the search resumes after it, so %2541
				// yields %41, not A.
				s = s.substring(0, i-1) + c + s.substring(i + 2);
			}
		}
		return s;
	}

	private static boolean isHexDigit(final char c) {
		return c >= '0' && c <= '9'
			|| c >= 'a' && c <= 'f'
			|| c >= 'A' && c <= 'F';
	}
}
