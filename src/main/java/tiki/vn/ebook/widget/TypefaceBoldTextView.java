/*
 * Gives a TextView a font loaded from the app assets. The asset path is the first TypefaceTextView
 * styleable attribute, or the bold_typeface_control string when the layout omits it. Loaded fonts
 * are cached by path in a static map, so instances of this class naming the same path share one
 * object.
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


public class TypefaceBoldTextView extends TextView {

	/**
	 * Created lazily by the first constructor call and never cleared.
	 */
	private static Map<String, Typeface> typefaceCache;
	
	public TypefaceBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		
		if(typefaceCache == null) {
			typefaceCache = new HashMap<String, Typeface>();
		}
		
		TypedArray asArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
		if(asArray != null) {
			String typeFaceName = asArray.getString(0);
			if(typeFaceName == null) {
				typeFaceName = context.getResources().getString(R.string.bold_typeface_control);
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
			asArray.recycle();
		}
	}

}
