/*
 * Gson target for a list of comments, read from the JSON key "comments".
 */
package tiki.vn.ebook.webservice.response;

import java.util.List;

public class CommentAllResponse extends WebserviceResponse {

	public List<CommentResponse> comments;
}
