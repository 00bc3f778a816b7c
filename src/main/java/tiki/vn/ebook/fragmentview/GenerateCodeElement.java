/*
 * A list element created with the number 2 and the given icon labels, titled by the
 * linkDeviceDescription key, whose click listener has no effect.
 */
package tiki.vn.ebook.fragmentview;

import android.view.View;

import unnamed.LocalizedLabel;

public class GenerateCodeElement extends BaseListElement {

    public GenerateCodeElement(LocalizedLabel iconKeys) {
        super(2,iconKeys);
        setTitleKey( "linkDeviceDescription");

    }

    @Override
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicking this element does nothing.
            }
        };
    }
}
