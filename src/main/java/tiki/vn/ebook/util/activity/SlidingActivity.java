/*
 * Wraps a subclass's layout in a swipe-to-dismiss frame. setContentView puts a shell layout on
 * screen, adds an optional title bar and the requested layout inside its content frame, and shows
 * a preview bitmap from the launching intent behind them. As the panel slides, the preview grows
 * from 85% to full size, fades in and moves back into place. When the slide reaches 1 the activity
 * finishes with no transition animation. titleHidden is read only inside setContentView, so a
 * subclass must set it before that call.
 */
package tiki.vn.ebook.util.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mikiapp.R;

import unnamed.ActivityNavigator;
import unnamed.SimplePanelSlideListener;
import unnamed.ViewPropertyCompat;

public class SlidingActivity extends AppCompatActivity {

    View previewView;
    float slideWidth;
    protected boolean titleHidden = false;
    private int titleLayoutId = -1;

    @SuppressLint("NewApi")
    @Override
    public void setContentView(int layoutResId) {
        // The shell layout is set instead of layoutResId; the requested layout is inflated into
        // its content_view frame further down.
        super.setContentView(R.layout.slide_layout);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Half of about 15% of the screen width, the distance the preview is offset at the start
        // of a slide; e.g. a 1080 px wide screen gives about 81 px.
        slideWidth = (metrics.widthPixels * 0.14999998f) / 2;

        previewView = findViewById(R.id.iv_preview);
        FrameLayout container = (FrameLayout) findViewById(R.id.content_view);

        if (!titleHidden) {
            // -1 selects the default title layout.
            inflater.inflate(titleLayoutId == -1 ? R.layout.title_layout : titleLayoutId, container);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        // 48 dp converted to pixels and rounded, e.g. density 2.0 gives 96 px, leaving room for
        // the title bar above the content.
        params.setMargins(0, titleHidden ? 0 : (int) (48 * metrics.density + 0.5f), 0, 0);



        container.addView(inflater.inflate(layoutResId, null), params);

        SlidingLayout slidingLayout = (SlidingLayout) findViewById(R.id.slide_layout);
        slidingLayout.setShadowResource(R.drawable.sliding_back_shadow);
        slidingLayout.setSliderFadeColor(0);
        slidingLayout.setPanelSlideListener(new SimplePanelSlideListener() {
            @Override
            public void onPanelSlide(float slide) {
                // View's scale, alpha and translation setters need API 11; older devices go
                // through ViewPropertyCompat.
                int sdk = Build.VERSION.SDK_INT;
                if (slide <= 0) {
                    if (sdk >= 11) {
                        previewView.setScaleX(0.85f);
                        previewView.setScaleY(0.85f);
                    } else {
                        ViewPropertyCompat.setScaleX(previewView, 0.85f);
                        ViewPropertyCompat.setScaleY(previewView, 0.85f);
                    }
                } else if (slide < 1) {

                    float alpha = Math.abs(slide);

                    // Scale runs linearly from 0.85 to 1; e.g. slide 0.5 gives scale 0.925, alpha
                    // 0.5 and an offset of half of slideWidth.
                    float s = 0.85f + alpha * 0.14999998f;
                    if (sdk >= 11) {
                        previewView.setAlpha(slide);
                        previewView.setTranslationX(slideWidth * (1f - slide));
                        previewView.setScaleX(s);
                        previewView.setScaleY(s);
                    } else {
                        ViewPropertyCompat.setAlpha(previewView, slide);
                        ViewPropertyCompat.setTranslationX(previewView, slideWidth * (1f - slide));
                        ViewPropertyCompat.setScaleX(previewView, s);
                        ViewPropertyCompat.setScaleY(previewView, s);
                    }

                } else {
                    if (sdk >= 11) {
                        previewView.setScaleX(1f);
                        previewView.setScaleY(1f);
                        previewView.setAlpha(1f);
                        previewView.setTranslationX(0f);
                    }
                    else {
                        ViewPropertyCompat.setScaleX(previewView, 1f);
                        ViewPropertyCompat.setScaleY(previewView, 1f);
                        ViewPropertyCompat.setAlpha(previewView, 1f);
                        ViewPropertyCompat.setTranslationX(previewView, 0f);
                    }

                    // After the preview is reset to its full state, the activity closes and
                    // overridePendingTransition(0, 0) suppresses the exit animation.
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        byte[] bytes = getIntent().getByteArrayExtra(ActivityNavigator.EXTRA_PREVIEW);

        // Without preview bytes, or when they fail to decode, sliding is turned off.
        if (bytes != null && bytes.length > 0) {

            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bmp != null) {
                ((ImageView)previewView).setImageBitmap(bmp);

                // Starts at the same 85% scale the listener uses at slide 0, so the first frame of
                // a slide does not jump.
                if (Build.VERSION.SDK_INT >= 11) {
                    previewView.setScaleX(0.85f);
                    previewView.setScaleY(0.85f);
                } else {
                    ViewPropertyCompat.setScaleX(previewView, 0.85f);
                    ViewPropertyCompat.setScaleY(previewView, 0.85f);
                }

            } else
                slidingLayout.setSlideable(false);
        } else
            slidingLayout.setSlideable(false);
    }
}
