/*
 * Zooms and pans the image by switching between FIT_CENTER and a matrix of its own. Pinches change
 * scale and the matrix through a ScaleGestureDetector, single-finger moves translate the matrix,
 * and apply shows the result.
 */
package tiki.vn.ebook.customview.comicview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** A comic page: pinch to zoom (1x to 4x), drag to pan while zoomed. */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f, lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // At scale 1 the matrix starts from the one the view uses to fit the image, so the
                // first pinch zooms from what is on screen.
                if (scale == 1f) matrix.set(getImageMatrix());
                // Clamps the new total scale to 1..4 and applies only the step that reaches it: at
                // 3.5 a pinch factor of 1.5 would give 5.25, so the step is 4 / 3.5, about 1.14.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    private void apply() {
        // Back at 1x the matrix is cleared and the view fits the image again, dropping any pan.
        if (scale <= 1f) {
            matrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scale > 1f && event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                apply();
            }
            // Recorded on every single-finger event, so the first move is measured from where the
            // finger went down.
            lastX = event.getX();
            lastY = event.getY();
            // a zoomed page keeps the touch for panning
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
