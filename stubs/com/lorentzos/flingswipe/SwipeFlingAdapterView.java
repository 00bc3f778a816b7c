package com.lorentzos.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import unnamed.adl;
import unnamed.adm;

/**
 * Replacement for Swipecards' card stack (its served version has other listener types than the
 * app's): the adapter's first items stacked, the first on top. The top card follows a horizontal
 * drag; let go past a quarter of the width it leaves (the fling listener drops it with b(), and a
 * card leaving to the right is also handed to a(Object)), else it springs back. A tap on the top
 * card calls the click listener.
 */
public class SwipeFlingAdapterView extends FrameLayout {
    private static final int MAX_VISIBLE = 2;

    private final int touchSlop;
    private Adapter adapter;
    private adl flingListener;
    private adm clickListener;
    private View topCard;
    private float downX;
    private float downY;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCards();
        }

        @Override
        public void onInvalidated() {
            layoutCards();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutCards();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setFlingListener(adl listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(adm listener) {
        clickListener = listener;
    }

    private void layoutCards() {
        removeAllViews();
        topCard = null;
        int count = adapter != null ? Math.min(MAX_VISIBLE, adapter.getCount()) : 0;
        // Added from the bottom of the stack up, so the first item is drawn on top.
        for (int i = count - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(card, lp);
            topCard = card;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return topCard != null && Math.abs(ev.getX() - downX) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topCard == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                topCard.setTranslationX(dx);
                topCard.setRotation(getWidth() == 0 ? 0 : 15f * dx / getWidth());
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 4f && dragging) {
                    exit(dx > 0);
                } else {
                    springBack();
                    if (!dragging && clickListener != null) {
                        clickListener.g_();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                springBack();
                return true;
            default:
                return true;
        }
    }

    private void springBack() {
        if (topCard != null) {
            topCard.setTranslationX(0);
            topCard.setRotation(0);
        }
    }

    private void exit(boolean right) {
        Object item = adapter.getItem(0);
        springBack();
        if (flingListener != null) {
            flingListener.b();
            if (right) {
                flingListener.a(item);
            }
        }
    }
}
