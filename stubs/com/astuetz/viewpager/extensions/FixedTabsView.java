package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.TabViewAdapter;

/**
 * Replacement for ViewPagerExtensions' fixed tabs (not published): a row of equal-width tabs, one
 * per page of the ViewPager, made by the TabViewAdapter. Tapping a tab shows its page, and the
 * current page's tab is shown selected.
 */
public class FixedTabsView extends LinearLayout {
    private TabViewAdapter adapter;
    private ViewPager pager;

    public FixedTabsView(Context context) {
        this(context, null);
    }

    public FixedTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabViewAdapter adapter) {
        this.adapter = adapter;
        initTabs();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        initTabs();
    }

    private void initTabs() {
        removeAllViews();
        PagerAdapter pages = pager != null ? pager.getAdapter() : null;
        if (adapter == null || pages == null) {
            return;
        }
        for (int i = 0; i < pages.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
