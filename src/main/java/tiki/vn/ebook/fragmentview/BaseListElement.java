/*
 * Base type for rows in a settings-style list. Each element carries a view type, an icon, and
 * title and subtitle keys that are resolved through a LocalizedLabel, and each one builds its own
 * click listener. Changing a key notifies the attached adapter so the row redraws, and subclasses
 * can show a wait dialog while work runs.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;

import unnamed.DialogFactory;
import unnamed.ProcessLoadingDialog;
import unnamed.LocalizedLabel;

public abstract class BaseListElement {
	boolean checked = false;

	protected LocalizedLabel stringsProvider;
	protected Activity activity;
	public int viewType;
	public Drawable icon;
	private ProcessLoadingDialog progressDialog;
	public BaseAdapter adapter;
	private String titleKey;
	private String subtitleKey;
    
    public BaseListElement(int viewType) {
    	icon = null;
		this.viewType = viewType;
		this.checked = false;
		this.stringsProvider = null;
	}
    
	public BaseListElement(int viewType, LocalizedLabel stringsProvider) {
		icon = null;
		this.viewType = viewType;
		this.checked = false;
		this.stringsProvider = stringsProvider;
	}

	public abstract View.OnClickListener createClickListener();

	/**
	 * Rows built from keys get view type 5 and no strings provider, so getLocalizedTitle and
	 * localize need stringsProvider to be set before they are used.
	 */
	public BaseListElement(String titleKey, String subtitleKey) {
		this.icon = null;
		this.titleKey = titleKey;
		this.subtitleKey = subtitleKey;
		this.viewType = 5;
		this.checked = false;
		this.stringsProvider = null;
	}

	public final String getLocalizedTitle() {
		// Concatenating with the empty string turns a null text into the string "null" instead of
		// returning null.
		return ""+this.stringsProvider.lookup(this.titleKey).text();
	}

	public final String getDescription() {
		// Joins the subtitle key itself with getSubtitle(), which is empty here; subclasses append
		// their own text by overriding getSubtitle.
		return this.subtitleKey + this.getSubtitle();
	}

	public final void setTitleKey(String titleKey){
		this.titleKey = titleKey;
		// The adapter is optional; without one, the new key takes effect on the next redraw.
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}
	
	public final void setSubtitleKey(String subtitleKey){
		this.subtitleKey = subtitleKey;
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	/**
	 * Rows are not selectable unless a subclass overrides this.
	 */
	public boolean isSelectable() {
		return false;
	}

	protected final String localize(String key){
		return this.stringsProvider.lookup(key).text();
	}

	protected final void showProgressDialog() {
        // Nothing is shown when no activity is set.
        if(this.activity == null) {
            return;
        }
        // Dismissing first keeps at most one wait dialog open per element.
        this.dismissProgressDialog();
        final LocalizedLabel dialogStrings = LocalizedLabel.forKey("dialog").lookup("waitMessage");
        this.progressDialog = DialogFactory.createWaitDialog(this.activity, dialogStrings.lookup("processing").text());
        this.progressDialog.show();
	}

	protected final void dismissProgressDialog(){
		if(this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	protected String getSubtitle(){
		return "";
	}

	public static interface ListElementHandler {
		public void onElementClicked(int paramInt);
	}
}
