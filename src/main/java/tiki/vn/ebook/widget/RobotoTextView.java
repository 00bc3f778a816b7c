/*
 * Gives a TextView a font loaded from the app assets. The asset path is the first TypefaceTextView
 * styleable attribute, or the roboto_typeface_control string when that attribute is unset. Loaded
 * fonts are cached by path in a static map shared by all instances of this class.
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


public class RobotoTextView extends TextView {
  /**
   * Created by the first constructor call and never cleared, so loaded fonts stay in memory as
   * long as the class does.
   */
  private static Map<String, Typeface> sFontCache;

  public RobotoTextView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);

    if (sFontCache == null) {
      sFontCache = new HashMap<String, Typeface>();
    }

    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
    if (array != null) {
      String fontName = array.getString(0);
      // Default to Roboto
      if (fontName == null) {
        fontName = context.getResources().getString(R.string.roboto_typeface_control);
      }
      if (fontName != null) {
        Typeface font;
        if (sFontCache.containsKey(fontName)) {
          font = sFontCache.get(fontName);
        } else {
          font = Typeface.createFromAsset(context.getAssets(), fontName);
          sFontCache.put(fontName, font);
        }
        setTypeface(font);
      }
      array.recycle();
    }
  }
}
