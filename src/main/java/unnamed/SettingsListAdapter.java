/*
 * Renders settings and profile entries from a list of BaseListElement, giving each non-null
 * element a back-reference to this adapter when built. getView never reuses convertView: each call
 * inflates a fresh row whose layout depends on the element. Selectable elements become section
 * headers, FacebookElement a profile row with the stored email, GenerateCodeElement a title and
 * PIN value, and every other element a profile row showing either an icon or a description. Each
 * row ends with the element's own click listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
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

public final class SettingsListAdapter extends ArrayAdapter<BaseListElement> {

    private Activity activity;

    private LayoutInflater inflater;

    private List<BaseListElement> elements;

    public SettingsListAdapter(Activity activity, List<BaseListElement> elements) {
        // The same list is given to ArrayAdapter and kept in elements, so getView and the
        // superclass count read one list.
        super(activity, R.id.selection_list, elements);
        this.elements = elements;

        // Null entries are skipped when setting the back-reference.
        for (int i = 0; i < elements.size(); ++i) {
            BaseListElement element = elements.get(i);
            if (element != null) {
                element.adapter = this;
            }
        }

        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BaseListElement element = elements.get(position);
        if (element != null)
        {
            // Selectable elements get a section layout: the profile style for
            // ProfileSectionElement, the settings style for all others.
            if (element.isSelectable()) {
                int retVal;
                if(element instanceof  ProfileSectionElement){
                    retVal = R.layout.profile_item_section;
                }else {
                    retVal = R.layout.setting_item_section;
                }
                // Inflated with no parent, so the layout root's own layout params are not applied.
                convertView = inflater.inflate(retVal, null);
            }
            else {
                if (element instanceof FacebookElement) {
                    convertView = inflater.inflate(R.layout.profile_list_item, null);
                    convertView.setOnClickListener(element.createClickListener());
                    ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                    TextView title = (TextView) convertView.findViewById(R.id.mainTextTv);
                    TextView desc = (TextView) convertView.findViewById(R.id.subTextTv);
                    icon.setVisibility(View.GONE);
                    title.setText("Facebook");
                    // The email line is filled only when a stored user name is non-empty;
                    // otherwise the description is cleared.
                    if (FacebookElement.getStoredUserName() != null && FacebookElement.getStoredUserName().length() > 0) {
                        desc.setText(FacebookElement.getStoredUserEmail());
                    }else{
                        desc.setText("");
                    }
                } else {
                    if (element instanceof GenerateCodeElement) {
                        // Shows the element's description as the PIN value under its localized
                        // title.
                        convertView = inflater.inflate(R.layout.dialog_pin_value, null);
                        TextView titleLabel = (TextView) convertView.findViewById(R.id.titleTv);
                        titleLabel.setText(element.getLocalizedTitle());
                        TextView code = (TextView) convertView.findViewById(R.id.pin_value);
                        code.setText(element.getDescription());
                    } else {
                        if (element instanceof LinkDeviceElement) {
                            LinkDeviceElement deviceElement = (LinkDeviceElement) element;
                            // The link title is updated before getLocalizedTitle is read further
                            // down.
                            deviceElement.setLinkTitle();
                        }
                        convertView = inflater.inflate(R.layout.profile_list_item, null);
                        convertView.setOnClickListener(element.createClickListener());
                        ImageView icon = (ImageView) convertView.findViewById(R.id.icon_image);
                        TextView title = (TextView) convertView.findViewById(R.id.mainTextTv);
                        TextView desc = (TextView) convertView.findViewById(R.id.subTextTv);
                        // An element with an icon shows it; without one the description is shown
                        // in place of the icon, in gray #545454 for AboutElement.
                        if (element.icon != null) {
                            icon.setImageDrawable(element.icon);
                            icon.setVisibility(View.VISIBLE);
                        } else if (desc != null) {
                            if (element instanceof AboutElement) {
                                desc.setTextColor(Color.parseColor("#545454"));
                            }
                            desc.setText(element.getDescription());
                            desc.setVisibility(View.VISIBLE);
                            icon.setVisibility(View.GONE);
                        }
                        if (title != null) {
                            title.setTypeface(null, Typeface.NORMAL);
                            title.setText(element.getLocalizedTitle());
                        }
                        // The description is written again here for every element in this branch,
                        // whether or not an icon was shown.
                        if(desc != null) {
                            desc.setText(element.getDescription());
                        }
                    }
                }
            }
        }
        // Applied to every row, section headers included; the Facebook and default branches
        // already set a listener, which this replaces.
        convertView.setOnClickListener(element.createClickListener());
        return convertView;
    }
}
