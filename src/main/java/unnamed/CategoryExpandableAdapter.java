/*
 * Shows categories as an expandable list. setCategories copies the flat list into groups, and
 * buildTree moves each category whose parent it finds into that parent's list in childrenByGroup,
 * leaving top-level and orphan categories as groups. Taps on childless group rows and on all child
 * rows open CategoryActivity. Both kinds of tap share selectedView, so a new tap resets the
 * previous row's background. DefaultTracker logs taps and group renders.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import tiki.vn.ebook.activity.CategoryActivity;
import tiki.vn.ebook.webservice.response.CategoryItemResponse;

public final class CategoryExpandableAdapter extends BaseExpandableListAdapter {
	private final ArrayList<CategoryItemResponse> groups = new ArrayList<CategoryItemResponse>();
	/**
	 * buildTree adds an entry for every item left in groups; getChildrenCount and getGroupView
	 * depend on that.
	 */
	private HashMap<CategoryItemResponse, ArrayList<CategoryItemResponse>> childrenByGroup = new HashMap<CategoryItemResponse, ArrayList<CategoryItemResponse>>();
	public Activity activity;
	public LayoutInflater inflater;
	View selectedView;

	public CategoryExpandableAdapter(Activity act) {
		activity = act;
		inflater = activity.getLayoutInflater();
		Analytics.init(activity.getApplication());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final CategoryItemResponse childCategory = (CategoryItemResponse) getChild(
				groupPosition, childPosition);
		String text = childCategory.title;
		if (convertView == null) {
			// A recycled child row keeps its layout and only gets new text and a listener bound to
			// the current positions.
			convertView = inflater.inflate(R.layout.category_children_layout,
					null);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.title);
		textView.setText(text);
		convertView.setOnClickListener(new CategoryChildClickListener(this, convertView, groupPosition, childPosition));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childrenByGroup.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final CategoryItemResponse response = groups.get(groupPosition);
		// Group rows ignore convertView and are inflated anew, so each one starts with the default
		// tap background.
		View v = inflater.inflate(R.layout.category_parent_layout, null);
		v.setBackgroundResource(R.drawable.category_tap_style);

		String text = response.title;
		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(text);

		final View groupView = v;
		TextView symbolTv = (TextView) v.findViewById(R.id.symbol);

		if (childrenByGroup.get(response).size() != 0) {
			// Minus marks an expanded group and plus a collapsed one. The event is logged each
			// time such a row is built, for example with the label "Novels - 0".
			symbolTv.setText(isExpanded ? "-" : "+");
			DefaultTracker.getInstance().trackCustomEvent(
					"Action On List",
					"Expand an item in list",
					response.title + " - " + groupPosition, 1);
		} else {
			symbolTv.setText("");

			// A childless group has nothing to expand, so a tap opens CategoryActivity directly
			// with its id and title.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedView != null)
						selectedView.setBackgroundResource(R.drawable.category_tap_style);
					groupView.setBackgroundResource(R.color.category_tap);
					selectedView = groupView;
					DefaultTracker.getInstance().trackCustomEvent(
							"Action On List",
							"Click item in list",
							response.title + " - " + groupPosition, 1);
					Intent i = new Intent(activity, CategoryActivity.class);
					i.putExtra("book_store_category_id",
							response.id);
					i.putExtra("book_store_title",
							response.title);
					activity.startActivity(i);
				}
			});

		}
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public void setCategories(ArrayList<CategoryItemResponse> categories) {
		// groups is final and never null. A null categories skips the reset, and buildTree then
		// runs again over the current groups and children.
		if (groups != null && categories != null) {
			groups.clear();
			groups.addAll(categories);
			childrenByGroup.clear();
		}
		buildTree();
		notifyDataSetChanged();
	}

	// Moves every category with a parent id under its parent; top-level categories become groups
	private void buildTree() {
		// Works in place: a child found under its parent is removed from groups, and i is stepped
		// back so the item that slides into slot i is not skipped. For [A, B(parent A), C], B goes
		// under A and the next pass examines C at index 1.
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).parentId == null
					|| groups.get(i).parentId.equals("")) {
				if (!childrenByGroup.containsKey(groups.get(i)))
					childrenByGroup.put(groups.get(i), new ArrayList<CategoryItemResponse>());
			} else {
				boolean found = false;
				// The parent is searched only among items still in groups. In [X, A(parent X),
				// B(parent A)], A is moved under X first, so B's parent is not found and B stays a
				// group.
				for (int j = 0; j < groups.size(); j++) {
					if (groups.get(j).id.equals(groups.get(i).parentId)) {
						if (!childrenByGroup.containsKey(groups.get(j)))
							childrenByGroup.put(groups.get(j), new ArrayList<CategoryItemResponse>());
						childrenByGroup.get(groups.get(j)).add(groups.get(i));
						groups.remove(i);
						i--;
						found = true;
						break;
					}
				}
				// A category whose parent id matches no remaining item stays a group with an empty
				// child list.
				if (!found && !childrenByGroup.containsKey(groups.get(i)))
					childrenByGroup.put(groups.get(i), new ArrayList<CategoryItemResponse>());
			}
		}
	}


}
