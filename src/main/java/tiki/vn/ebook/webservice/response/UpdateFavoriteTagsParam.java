package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

/**
 * Body that sends tags as a flat string array rather than id/title objects.
 */
public class UpdateFavoriteTagsParam {

    /**
     * tags:
     * [
     * {
     * "id": "43b40f78f0c42129399c6a9d77fea67c",
     * "title": "Nổi bật"
     * },
     * {
     * "id": "a8c388f0155766f49e0e18a8de64fedd",
     * "title": "Tình yêu"
     * },
     */

    @SerializedName("tags")
    public String[] tags;

}
