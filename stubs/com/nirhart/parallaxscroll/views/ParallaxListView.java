package com.nirhart.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Replacement for ParallaxScroll's list (its served version lacks the obfuscated a(View) the app
 * calls): a ListView whose parallaxed header scrolls at half the speed of the list. Scroll
 * listeners that the app sets are still called.
 */
public class ParallaxListView extends ListView {
    private static final float PARALLAX_FACTOR = 0.5f;

    private View parallaxedHeader;
    private OnScrollListener appScrollListener;

    public ParallaxListView(Context context) {
        this(context, null);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (appScrollListener != null) {
                    appScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                parallax();
                if (appScrollListener != null) {
                    appScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    public void addParallaxedHeaderView(View header) {
        addHeaderView(header);
        parallaxedHeader = header;
    }

    /** Same as addParallaxedHeaderView(View). */
    public void a(View header) {
        addParallaxedHeaderView(header);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        appScrollListener = listener;
    }

    private void parallax() {
        if (parallaxedHeader == null) {
            return;
        }
        if (parallaxedHeader.getParent() == this) {
            // The header moves down by half of what it scrolled up, so it lags behind the list.
            parallaxedHeader.setTranslationY(-parallaxedHeader.getTop() * PARALLAX_FACTOR);
        }
    }
}
