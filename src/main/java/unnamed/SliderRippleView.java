/*
 * Draws the slider's value bubble as a frame-by-frame animation. While growing, each onDraw moves
 * the circle up by 6 dp and enlarges it by 2 dp, centred horizontally on the ball. Once the radius
 * reaches maxRadius, the value text view is placed over the circle and shows the current value.
 * SliderValueDialog.dismiss resets currentY, currentRadius and growing, so the next showing starts
 * again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import tiki.vn.ebook.widget.materialdesign.Slider;

public final class SliderRippleView extends RelativeLayout {
    final Slider slider;
    public float offset = 0.0f;
    public float startY = 0.0f;
    public float maxRadius = 0.0f;
    float currentY = 0.0f;
    float currentRadius = 0.0f;
    boolean growing = true;
    boolean finished = false;

    public SliderRippleView(Slider slider, Context context) {
        super(context);
        this.slider = slider;
        this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until finished is set, the value view is resized on every frame to the bubble diameter;
        // the cast happens before doubling, so a maxRadius of 10.6 gives 20.
        if (!finished) {
            RelativeLayout.LayoutParams params = (LayoutParams) slider.numberIndicator.valueView.getLayoutParams();
            params.height = (int) maxRadius * 2;
            params.width = (int) maxRadius * 2;
            slider.numberIndicator.valueView.setLayoutParams(params);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(slider.backgroundColor);

        if (growing) {
            // A currentY of zero marks a fresh start, and the circle then begins one diameter
            // below startY; for example, startY 100 with maxRadius 20 gives 140.
            if (currentY == 0.0f) currentY = startY + maxRadius * 2;

            final float DRAW_VELOCITY_Y = 6;
            final float DRAW_VELOCITY_RADIUS = 2;

            currentY -= ViewUtils.dpToPixels(DRAW_VELOCITY_Y, getResources());
            currentRadius += ViewUtils.dpToPixels(DRAW_VELOCITY_RADIUS, getResources());
        }

        canvas.drawCircle(ViewPropertyCompat.getX(slider.ball) + ViewUtils.getOffsetLeft((View) slider.ball.getParent()) + slider.ball.getWidth() / 2, currentY, currentRadius, paint);
        // Growth stops on the first frame where the radius is at least maxRadius, so the final
        // radius can exceed it by part of one step.
        if (growing && currentRadius >= maxRadius) growing = false;

        if (!growing) {
            ViewPropertyCompat.setX(slider.numberIndicator.valueView, ViewPropertyCompat.getX(slider.ball) + ViewUtils.getOffsetLeft((View) slider.ball.getParent()) + (slider.ball.getWidth() / 2) - currentRadius);
            View valueView = slider.numberIndicator.valueView;
            // The y of the circle's top edge, so the text view's top lines up with the top of the
            // bubble, just as its x was set to the circle's left edge.
            float y = currentY - currentRadius;
            // Older platforms position the view through a translation proxy
            if (LegacyViewAnimator.enabled) {
                LegacyViewAnimator proxy = LegacyViewAnimator.forView(valueView);
                View view = proxy.viewRef.get();
                // The proxy works in translation, so the view's layout top is subtracted to reach
                // the same absolute y.
                if (view != null) proxy.setTranslationY(y - view.getTop());
            } else valueView.setY(y);
            slider.numberIndicator.valueView.setText("" + slider.value);
        }

        // Invalidating from inside onDraw schedules the next frame, so the view keeps redrawing
        // even after growth has ended.
        invalidate();
    }
}
