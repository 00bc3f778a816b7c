package tiki.vn.ebook.entity;

/**
 * Reading session figures. Durations are in seconds where the name says so.
 */
public class ReadBookMixPanel {
	public long readingStartTime = 0l;
	public String stringReadingStartTime = null;
	public long readingTimeInSeconds = 0l;
	//Interrupting number
	public long interruptCount = 0l;
	//Total time you are interrupted. (s)
	public long interruptTotalTimeInSeconds = 0l;
}
