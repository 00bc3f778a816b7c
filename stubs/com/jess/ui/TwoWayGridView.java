package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import unnamed.ItemSelectionListener;

/**
 * Replacement for TwoWayGridView (only on a non-served repository): a grid of the adapter's items
 * (as many columns of about 96dp as fit, rows at least the row height) that tells an
 * ItemSelectionListener when its selected item changes.
 */
public class TwoWayGridView extends GridView {
    private int rowHeight;

    public TwoWayGridView(Context context) {
        this(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(AUTO_FIT);
        setColumnWidth((int) (96 * context.getResources().getDisplayMetrics().density));
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setMinimumHeight(rowHeight);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public void setRowHeight(int rowHeight) {
        if (this.rowHeight == rowHeight) {
            return;
        }
        this.rowHeight = rowHeight;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setMinimumHeight(rowHeight);
        }
        requestLayout();
    }

    public void setOnItemSelectedListener(final ItemSelectionListener listener) {
        setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
