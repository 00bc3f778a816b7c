/*
 * Delegate reply that adds no fields to WebserviceResponse.
 */
package tiki.vn.ebook.webservice.response;

public class DelegateBookResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

}
