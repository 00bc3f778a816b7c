/*
 * Gives an EditText a font loaded from the app assets. The path is the first TypefaceTextView
 * styleable attribute, or the default_typeface_control string when that is absent. Loaded fonts
 * are cached by path in a static map, so instances of this class naming the same path reuse one
 * Typeface.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mikiapp.R;

import java.util.HashMap;
import java.util.Map;


public class TypefaceEditText extends EditText {

	private static Map<String, Typeface> typefaceCache;
	
	public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

		if(typefaceCache == null) {
			typefaceCache = new HashMap<String, Typeface>();
		}
		
		TypedArray asArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
		if(asArray != null) {
			String typeFaceName = asArray.getString(0);
			if(typeFaceName == null) {
				typeFaceName = context.getResources().getString(R.string.default_typeface_control);
			}
			if(typeFaceName != null) {
				Typeface typeface;
				if(typefaceCache.containsKey(typeFaceName)) {
					typeface = typefaceCache.get(typeFaceName);
				} else {
					typeface = Typeface.createFromAsset(context.getAssets(), typeFaceName);
					typefaceCache.put(typeFaceName, typeface);
				}
				setTypeface(typeface);
			}
			// Recycled after the last read, because the array returns to a shared pool.
			asArray.recycle();
		}
    }
}
