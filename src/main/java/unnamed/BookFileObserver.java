/*
 * Keeps a BookLibrary in step with one directory: each change to a file inside it triggers a
 * rescan of that file's full path. The change can be an attribute change, a finished write, a move
 * or a delete.
 */
package unnamed;

import android.os.FileObserver;

public final class BookFileObserver extends FileObserver {
	private final BookLibrary library;
	private final String directory;

	public BookFileObserver(final String path, final BookLibrary l) {
		super(path, ATTRIB | CLOSE_WRITE | MOVED_FROM | MOVED_TO | DELETE | DELETE_SELF | MOVE_SELF);
		// The trailing slash lets a relative event name be appended directly, as "/books" + "/" +
		// "a.epub".
		directory = path + "/";
		library = l;
	}

	@Override
	public void onEvent(final int event, final String path) {
		// Masking drops flag bits such as the directory flag, so such events still match the cases
		// below.
		final int maskedEvent = event & FileObserver.ALL_EVENTS;
		System.err.println("Event " + maskedEvent + " on " + path);
		switch (maskedEvent) {
    		case ATTRIB:
    		case CLOSE_WRITE:
    		case MOVED_FROM:
    		case MOVED_TO:
    			library.scanPaths(directory + path);
    			break;
    		case DELETE:
    			library.scanPaths(directory + path);
    			break;
    	    // Events on the watched directory itself trigger no rescan.
    	    case DELETE_SELF:
    		case MOVE_SELF:
    			break;
    		default: System.err.println("Unexpected event " + maskedEvent + " on " + directory + path);
    	}
	}
}
