/*
 * A list row that is always selectable, passes 0 to its base constructor, and has a click listener
 * that does nothing.
 */
package tiki.vn.ebook.fragmentview;

import android.view.View;

public class ProfileSectionElement extends BaseListElement {

	@Override
	public final boolean isSelectable() {
		return true;
	}

	protected ProfileSectionElement() {
		super(0);
	}
	@Override
	public final View.OnClickListener createClickListener() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

}
