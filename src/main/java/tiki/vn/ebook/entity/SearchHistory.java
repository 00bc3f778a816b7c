package tiki.vn.ebook.entity;

import android.database.Cursor;

/**
 * A row of search_history. lastDay holds the last_time column as text, without parsing.
 */
public class SearchHistory extends BaseDTO {
	public static final String TABLE_NAME = "search_history";
	public static final String TOTAL_TIME = "total_time";
	public static final String SEARCH_DATA = "search_data";
	public static final String LAST_TIME = "last_time";
	
	private int totalTime;
	private String data;
	private String lastDay;
	
	/**
	 * Reads total_time, search_data and last_time from the current row. Each column must be in the
	 * query, since a missing one gives index -1.
	 */
	public SearchHistory(Cursor c) {
		this.totalTime = c.getInt(c.getColumnIndex(TOTAL_TIME));
		this.data = c.getString(c.getColumnIndex(SEARCH_DATA));
		this.lastDay = c.getString(c.getColumnIndex(LAST_TIME));
	}
	
	public SearchHistory(int totalTime, String data, String lastDay) {
		this.totalTime = totalTime;
		this.data = data;
		this.lastDay = lastDay;
	}
	
	/**
	 * @return the totalTime
	 */
	public int getTotalTime() {
		return totalTime;
	}

	/**
	 * @param totalTime the totalTime to set
	 */
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * @return the lastDay
	 */
	public String getLastDay() {
		return lastDay;
	}
	/**
	 * @param lastDay the lastDay to set
	 */
	public void setLastDay(String lastDay) {
		this.lastDay = lastDay;
	}
}
