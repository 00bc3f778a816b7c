/*
 * A row of the label table holding an id and a name. The Cursor constructor reads both columns
 * from the current row, while the name-only constructor leaves labelId null until setLabelId is
 * called.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

public class Label extends BaseDTO {
    public static final String TABLE_NAME = "label";
    public static final String LABEL_ID = "label_id";
    public static final String NAME = "name";

    private String labelId;
    private String name;


    public Label(Cursor c) {
        this.labelId = c.getString(c.getColumnIndex(LABEL_ID));
        this.name = c.getString(c.getColumnIndex(NAME));
    }

    public Label(String name) {
        this.name = name;

    }

    public String getLabelId() {
        return labelId;
    }

    public String getName() {
        return name;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Passes TABLE_NAME and the column name to the inherited getTableColName.
     */
    public static String getColName(String name) {
        return getTableColName(TABLE_NAME, name);
    }

}
