/*
 * A dialog that thanks the user for adding a book. Its message comes from
 * commonMessage/thankYouAddBook and its single button is captioned from buttonLabels/close. The
 * button only dismisses the dialog. A failure during setup is printed and the dialog is dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mikiapp.R;

public final class ThankYouAddBookDialog extends Dialog {
	
    public ThankYouAddBookDialog(Context context) {
	super(context);
    }
    
    @Override 
    protected final void onCreate(Bundle savedInstanceState) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_thanks_add_book);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        try {
            final LocalizedLabel parent = LocalizedLabel.forKey("buttonLabels");

            final TextView messageTv = (TextView) findViewById(R.id.messageTv);
            final LocalizedLabel commonLabels = LocalizedLabel.forKey("commonMessage");
            // If ConfigNode.root is missing, forKey gives the placeholder, so the message shows
            // the placeholder text rather than failing.
            messageTv.setText(commonLabels.lookup("thankYouAddBook").text());

            final Button ok = (Button)findViewById(R.id.ok_button);
            ok.setText(parent.lookup("close").text());
            // Close only dismisses the dialog; no callback is passed in.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });

            show();
        } catch(Exception e) { 
            e.printStackTrace();
            dismiss();
        }
    }
}
