/*
 * Handles a tap on one child row of CategoryExpandableAdapter by moving the selection highlight to
 * that row, logging the tap and opening CategoryActivity for the tapped category. The adapter's
 * selectedView is shared with the group-row listener, so whichever row was tapped before gets its
 * normal background back.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mikiapp.R;

import tiki.vn.ebook.activity.CategoryActivity;
import tiki.vn.ebook.webservice.response.CategoryItemResponse;

final class CategoryChildClickListener implements View.OnClickListener {
	final CategoryExpandableAdapter adapter;
	final View itemView;
	final int groupPosition;
	final int childPosition;

	CategoryChildClickListener(CategoryExpandableAdapter adapter, View itemView, int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.itemView = itemView;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

    @Override
    public void onClick(View v) {
        // The previous selection may be a group row or a child row; it is restored before this row
        // is highlighted.
        if (adapter.selectedView != null)
            adapter.selectedView.setBackgroundResource(R.drawable.category_tap_style);
        itemView.setBackgroundResource(R.color.category_tap);
        // The event label joins title and child index, so the third child titled "Comics" logs
        // "Comics - 2".
        DefaultTracker.getInstance().trackCustomEvent(
                "Action On List",
                "Click sub item in list",
                ((CategoryItemResponse) adapter.getChild(groupPosition, childPosition)).title + " - " + childPosition, 1);
        adapter.selectedView = itemView;
        Intent i = new Intent(adapter.activity, CategoryActivity.class);
        i.putExtra("book_store_category_id",
                ((CategoryItemResponse) adapter.getChild(groupPosition, childPosition)).id);
        i.putExtra("book_store_title",
                ((CategoryItemResponse) adapter.getChild(groupPosition, childPosition)).title);
        adapter.activity.startActivity(i);
    }
}
