/*
 * Builds settings list rows from BaseListElement objects, choosing a layout and binding by each
 * element's kind. The constructor gives every element a back-reference to this adapter before any
 * row is drawn. For a non-null element, getView ignores convertView and inflates a fresh row on
 * each call, so no view is shared between element kinds.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.List;

import tiki.vn.ebook.fragmentview.AboutElement;
import tiki.vn.ebook.fragmentview.BaseListElement;
import tiki.vn.ebook.fragmentview.FacebookElement;
import tiki.vn.ebook.fragmentview.GenerateCodeElement;
import tiki.vn.ebook.fragmentview.LinkDeviceElement;
import tiki.vn.ebook.fragmentview.ProfileSectionElement;

public final class SettingsListAdapter2 extends ArrayAdapter<BaseListElement>
{
   private Activity activity;
   private List<BaseListElement> elements;
   private LayoutInflater inflater;

   public SettingsListAdapter2(Activity activity, List<BaseListElement> elements)
   {
      super(activity, R.id.selection_list, elements);
      this.elements = elements;
      // The back-reference is set on each element present at construction; elements added to the
      // list later do not get it here.
      for (int i = 0; i < this.elements.size(); i++)
        this.elements.get(i).adapter = this;
      this.activity = activity;
      this.inflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
   }

   public final View getView(int position, View convertView, ViewGroup parent)
   {
      // A null element returns convertView unchanged, and that view may itself be null.
      Object obj = this.elements.get(position);
      View currentView = convertView;
      if (obj != null)
      {
         BaseListElement element = (BaseListElement)obj;
         // Selectable elements get a bare section layout, profile or generic, and no text or click
         // listener is set on it here.
         if (element.isSelectable())
         {
            if ((obj instanceof ProfileSectionElement))
               currentView = this.inflater.inflate(R.layout.profile_item_section, parent, false);
            else
               currentView = this.inflater.inflate(R.layout.setting_item_section, parent, false);
         }
         else if ((obj instanceof FacebookElement))
            if ((FacebookElement.getStoredUserName() == null) || (FacebookElement.getStoredUserName().length() <= 0))
            {
               // With no stored Facebook user name, the row shows only the "Facebook" title, with
               // an empty subtitle and no icon; 8 is View.GONE.
               currentView = this.inflater.inflate(R.layout.setting_list_item, parent, false);
               currentView.setOnClickListener(element.createClickListener());
               ImageView imageView = (ImageView)currentView.findViewById(R.id.icon);
               TextView mainTextTv = (TextView)currentView.findViewById(R.id.mainTextTv);
               TextView subTextTv = (TextView)currentView.findViewById(R.id.subTextTv);
               imageView.setVisibility(8);
               subTextTv.setText("");
               mainTextTv.setText("Facebook");
            }
            else
            {
               // Once a user name is stored, the subtitle shows the stored email instead.
               currentView = this.inflater.inflate(R.layout.setting_list_item, parent, false);
               currentView.setOnClickListener(element.createClickListener());
               ImageView imageView = (ImageView)currentView.findViewById(R.id.icon);
               TextView mainTextTv = (TextView)currentView.findViewById(R.id.mainTextTv);
               TextView subTextTv = (TextView)currentView.findViewById(R.id.subTextTv);
               imageView.setVisibility(View.GONE);
               subTextTv.setText(FacebookElement.getStoredUserEmail());
               mainTextTv.setText("Facebook");
            }
         else if ((obj instanceof GenerateCodeElement))
         {
            // Code-generation elements use the PIN dialog layout, with the title above and the
            // description as the PIN text, and get no click listener.
            currentView = this.inflater.inflate(R.layout.dialog_pin_value, parent, false);
            ((TextView)currentView.findViewById(R.id.titleTv)).setText(element.getLocalizedTitle());
            ((TextView)currentView.findViewById(R.id.pin_value)).setText(element.getDescription());
         }
         else
         {
            // Link-device elements refresh their title before it is read below.
            if ((obj instanceof LinkDeviceElement))
               ((LinkDeviceElement)obj).setLinkTitle();
            currentView = this.inflater.inflate(R.layout.setting_list_item, parent, false);
            currentView.setOnClickListener(element.createClickListener());
            ImageView imageView = (ImageView)currentView.findViewById(R.id.icon);
            TextView mainTextTv = (TextView)currentView.findViewById(R.id.mainTextTv);
            TextView subTextTv = (TextView)currentView.findViewById(R.id.subTextTv);
            // When the element has an icon, the subtitle is hidden. Without one, the description
            // is shown in the subtitle and the icon is hidden, and About rows get a fixed subtitle
            // color.
            if (element.icon != null)
            {
               imageView.setImageDrawable(element.icon);
               subTextTv.setVisibility(View.GONE);
               imageView.setVisibility(View.VISIBLE);
            }
            else if (subTextTv != null)
            {
               if (obj instanceof AboutElement)
                  subTextTv.setTextColor(Color.parseColor("#545454"));
               subTextTv.setText(element.getDescription());
               subTextTv.setVisibility(View.VISIBLE);
               imageView.setVisibility(View.GONE);
            }
            if (mainTextTv != null)
            {
               // Sets the normal typeface explicitly on each bind.
               mainTextTv.setTypeface(null, Typeface.NORMAL);
               mainTextTv.setText(element.getLocalizedTitle());
            }
         }
      }
      return currentView;
   }
}
