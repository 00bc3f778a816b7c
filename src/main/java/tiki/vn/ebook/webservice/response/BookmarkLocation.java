/*
 * A position inside a book, given as paragraph, word and character indexes.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookmarkLocation {

	@Expose
	@SerializedName("paragraph_index")
	public int paragraphIndex;

	@Expose
	@SerializedName("word_index")
	public int wordIndex;

	@Expose
	@SerializedName("char_index")
	public int charIndex;
}
