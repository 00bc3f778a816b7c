package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Top search keywords as plain strings; the list is null if top_keywords is absent.
 */
public class SearchTopKeywordResponse extends WebserviceResponse {

    private static final long serialVersionUID = 1L;

    /**
     * top_keywords=
     * [Game throne, ho ngoc ha, dac nhan tam]
     */

    @SerializedName("top_keywords")
    public ArrayList<String> topKeywords;

}
