package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Replacement for ViewPagerExtensions' tab button (not published): a Button, shown selected
 * while its page is the current one.
 */
public class ViewPagerTabButton extends Button {
    public ViewPagerTabButton(Context context) {
        super(context);
    }

    public ViewPagerTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
