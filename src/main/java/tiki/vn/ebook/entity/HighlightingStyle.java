/*
 * Describes a highlight style by int id, display name and background color, loaded from a
 * highlighting_style row, built directly, or filled by Gson from name and background_color. A null
 * or empty name is shown as a localized default built from the id, and setName stores null when
 * given that default, so default names follow the id. The color is held as an RgbColor; getBgColor
 * derives the decimal string used by the bg_color column and setBgHexColor the six-digit hex
 * string, with -1 standing for no color.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import unnamed.LocalizedLabel;
import unnamed.RgbColor;

public class HighlightingStyle {
    public int id;
    public static final String STYLE_ID = "style_id";
    @Expose
    @SerializedName("name")
    public String name;
    public static final String NAME = "name";
    @Expose
    @SerializedName("background_color")
    public String bgHexColor;
    /**
     * Recomputed from backgroundColor on every getBgColor call, so a value set through setBgColor
     * does not survive the next getBgColor.
     */
    private String bgColor;


    public static final String BG_COLOR = "bg_color";
    public static final String TABLE_NAME = "highlighting_style";

    public String getName() {
        if (name != null && !"".equals(name))
            return name;
        else
            return defaultName();
    }

    public int getId() {
        return id;
    }

    private RgbColor backgroundColor;

    public HighlightingStyle(int id, String name, RgbColor backgroundColor) {
        this.id = id;
        this.name = name;
        this.backgroundColor = backgroundColor;
    }

    public HighlightingStyle(Cursor c) {
        // Id and color are stored as text and parsed with Integer.parseInt, which throws
        // NumberFormatException on null or non-numeric values; a bg_color of -1 means no color and
        // leaves backgroundColor null.
        this.id = Integer.parseInt(c.getString(c.getColumnIndex(STYLE_ID)));
        this.name = c.getString(c.getColumnIndex(NAME));
        int bgColor = Integer.parseInt(c.getString(c.getColumnIndex(BG_COLOR)));
        this.backgroundColor = bgColor != -1 ? new RgbColor(bgColor) : null;
    }

    public HighlightingStyle() {
    }

    public RgbColor getMyBackgroundColor() {
        return backgroundColor;
    }


    public String getBgColor() {
        RgbColor c = getBackgroundColor();
        bgColor = String.valueOf(c != null ? c.getValue() : -1);
        return bgColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        // Storing null for the default name keeps it derived, so after setId(4) getName reports
        // the id-4 default rather than a stale label.
        this.name = defaultName().equals(name) ? null : name;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public RgbColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(RgbColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    private String defaultName() {
        // Replaces %s in the localized "style" label with the id; a label of "Style %s" with id 3
        // gives "Style 3".
        return LocalizedLabel.forKey("style").text().replace("%s", String.valueOf(id));
    }

    public void setBgHexColor() {

        RgbColor c = getBackgroundColor();
        // Keeps only the low 24 bits and prints six uppercase hex digits, so a color value of
        // 0x12AB34 gives "12AB34", and no color (-1) gives "FFFFFF".
        this.bgHexColor = String.format("%06X", 0xFFFFFF & (c != null ? c.getValue() : -1));
    }
}
