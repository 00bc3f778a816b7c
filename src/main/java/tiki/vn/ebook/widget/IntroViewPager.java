/*
 * A pager whose swiping can be switched off: while pagingEnabled is false, both touch handling and
 * interception return false, so drags neither change the page nor get taken from child views.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IntroViewPager extends TransformableViewPager {

	private boolean pagingEnabled = true;

	public IntroViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
