/*
 * A dialog that thanks the user for buying a book. It uses the dialog_thanks layout, takes its
 * text from commonMessage/thankYouBuyBook, and gets its button caption from buttonLabels/close.
 * Pressing the button just dismisses the dialog, and any exception during setup is printed before
 * dismissing.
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

public final class ThankYouBookDialog extends Dialog {
	
    public ThankYouBookDialog(Context context) {
	super(context);
    }

    @Override 
    protected final void onCreate(Bundle savedInstanceState) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_thanks);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        try {
            final LocalizedLabel parent = LocalizedLabel.forKey("buttonLabels");
            
            final TextView messageTv = (TextView) findViewById(R.id.messageTv);
            final LocalizedLabel commonLabels = LocalizedLabel.forKey("commonMessage");
            // Without a loaded ConfigNode.root this falls back to the placeholder string instead
            // of throwing.
            messageTv.setText(commonLabels.lookup("thankYouBuyBook").text());
            
            final Button ok = (Button) findViewById(R.id.ok_button);
            ok.setText(parent.lookup("close").text());
            // The only action is dismissal; the caller gets no notification of the press.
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
