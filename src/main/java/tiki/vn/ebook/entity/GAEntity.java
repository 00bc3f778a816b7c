/*
 * Bundles a category and an action with an optional string value and an optional long value. The
 * four constructors choose which optional values are set; strValue stays null and longValue stays
 * 0 when not given.
 */
package tiki.vn.ebook.entity;

public class GAEntity {
	public String category = null;
	public String action = null;
	public String strValue = null;
	public long longValue = 0;
	
	public GAEntity(String category, String action){
		this.category = category;
		this.action = action;
	}
	
	public GAEntity(String category, String action, long longValue){
		this.category = category;
		this.action = action;
		this.longValue = longValue;
	}
	
	public GAEntity(String category, String action, String strValue){
		this.category = category;
		this.action = action;
		this.strValue = strValue;
	}
	public GAEntity(String category, String action, String strValue,long longValue){
		this.category = category;
		this.action = action;
		this.strValue = strValue;
		this.longValue = longValue;
	}
}
