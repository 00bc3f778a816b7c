package tiki.vn.ebook.webservice.response;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * One shared highlight, with its author and the current user's like state.
 */
public class QuoteResponse extends WebserviceResponse {

    /*"user_id": ...,
    "user_name": "...",
    "avatar": "",
    "facebook_id": "...",
    "search_count": 22,
    "active_count": 8,
    "new_book_count": 0,
    "created_time": "Feb 19, 2015 3:08:53 PM",
    "block": 0,
    "tiki_id": "",
    "email": "...",
    "highlight_country": 1,
    "reading_count": 0,
    "is_hot": 1,
    "highlight_id": "647771fe36c442c9347ab511266772f4",
    "value": "Suốt cuộc đời tôi rèn luyện và đeo đuổi việc tích thiện đến nỗi gân cốt đã cơ cực nhọc mệt nhưng vẫn không cam.. ý thành",
    "point": 0,
    "time_book": 0,
    "save_count": 0,
    "shares_count": 1,
    "count_like": 1,
    "liked": 1,
    "hot_location": [16,26,40]*/

    @SerializedName("user_id")
    public int id;

    @SerializedName("user_name")
    public String name;

    @SerializedName("facebook_id")
    public String facebookId;

    @SerializedName("created_time")
    public long createdTime;

    @SerializedName("highlight_id")
    public String highlightId;

    @SerializedName("count_like")
    public int like;

    @SerializedName("liked")
    public int isLike; // 1 - liked, 2- not like

    @SerializedName("value")
    public String highlight;


    /**
     * Reads fields in this exact order: int, string, string, long, string, int, int, string. The
     * writing side must use the same order, because changing any order or type here shifts every
     * later read.
     */
    protected QuoteResponse(Parcel in) {
        id = in.readInt();
        name = in.readString();
        facebookId = in.readString();
        createdTime = in.readLong();
        highlightId = in.readString();
        like = in.readInt();
        isLike = in.readInt();
        highlight = in.readString();
    }


}
