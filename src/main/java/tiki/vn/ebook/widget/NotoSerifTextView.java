/*
 * A TextView that sets its typeface from a font asset path; the path comes from the
 * TypefaceTextView attribute at index 0, or else from a string resource. Loaded typefaces are kept
 * in a static map keyed by path and shared by all instances, so each path is read from assets once
 * while the class stays loaded.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.HashMap;
import java.util.Map;


public class NotoSerifTextView extends TextView
{
    /**
     * Created lazily by the first constructor call.
     */
    private static Map<String, Typeface> typefaceCache;

    public NotoSerifTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private NotoSerifTextView(Context context, AttributeSet attrs, int defaultStyle)
    {
        super(context, attrs, defaultStyle);

        if (typefaceCache == null)
        {
            typefaceCache = new HashMap<String, Typeface>();
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        if (a != null)
        {
            String typefaceAssetPath = a.getString(0);

            if (typefaceAssetPath == null)
            {
                typefaceAssetPath = context.getResources().getString(R.string.notoserif_typeface_control);
            }

            if (typefaceAssetPath != null)
            {
                Typeface typeface = null;

                // A repeated path reuses the cached Typeface instead of reading the asset again.
                if (typefaceCache.containsKey(typefaceAssetPath))
                {
                    typeface = typefaceCache.get(typefaceAssetPath);
                }
                else
                {
                    typeface = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);

                    typefaceCache.put(typefaceAssetPath, typeface);
                }

                setTypeface(typeface);
            }

            a.recycle();
        }
    }
}
