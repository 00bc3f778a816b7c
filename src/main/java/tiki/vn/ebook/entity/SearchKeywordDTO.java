package tiki.vn.ebook.entity;

import android.database.Cursor;

/**
 * A row of search_keyword. Unlike SearchHistory, it has an id and no total time.
 */
public class SearchKeywordDTO extends BaseDTO {
    public static final String TABLE_NAME = "search_keyword";
    public static final String ID = "id";
    public static final String SEARCH_DATA = "search_data";
    public static final String LAST_TIME = "last_time";

    private String id;
    private String data;
    private String lastDay;

    /**
     * Reads id, search_data and last_time from the current row. All three must be in the query,
     * since a missing one gives index -1.
     */
    public SearchKeywordDTO(Cursor c) {
        this.setId(c.getString(c.getColumnIndex(ID)));
        this.data = c.getString(c.getColumnIndex(SEARCH_DATA));
        this.lastDay = c.getString(c.getColumnIndex(LAST_TIME));
    }

    /**
     * Builds an entry from given values. Each value is kept as given, null included.
     */
    public SearchKeywordDTO(String id, String data, String lastDay) {
        this.setId(id);
        this.data = data;
        this.lastDay = lastDay;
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

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

}
