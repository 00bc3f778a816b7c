/*
 * Gson fills the public fields from the JSON keys in the annotations, and the nested User and
 * Image classes mirror the nested "user" and "user_image" objects; every class is Serializable, so
 * a whole review can travel as one object.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One review of a book: who wrote it, the text, the rating and the time (epoch seconds).
 */
public class CommentResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("user")
    public User user;

    @SerializedName("content")
    public String content;

    /**
     * The rating and the time are both kept as the raw strings from the JSON; nothing here
     * converts them to numbers.
     */
    @SerializedName("rate")
    public String rate;

    @SerializedName("created_at")
    public String createdAt;

    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("name")
        public String name;

        @SerializedName("user_image")
        public Image userImage;
    }

    public static class Image implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("source")
        public String source;
    }
}
