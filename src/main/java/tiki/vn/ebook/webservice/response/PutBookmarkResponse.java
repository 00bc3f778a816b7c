/*
 * Wraps the "bookmarks" array as PutBookmarkDTO items.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tiki.vn.ebook.entity.PutBookmarkDTO;

public class PutBookmarkResponse {
    @Expose
    @SerializedName(value = "bookmarks")
    public List<PutBookmarkDTO> bookmarks;
}
