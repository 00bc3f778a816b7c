/*
 * A confirmation dialog that shows the given message, an OK button wired to the caller's listener,
 * a Cancel button that dismisses, and a public checkbox the caller can read. Button captions come
 * from the localized label tree. Any exception while setting up the views is printed and the
 * dialog is dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mikiapp.R;

public final class SmsPaymentConfirmDialog extends Dialog {
    private View.OnClickListener okListener;
    private LocalizedLabel labels;
    private String message;
    public CheckBox checkBox;
	
    public SmsPaymentConfirmDialog(Context context, String message, View.OnClickListener okListener) {
	super(context);
        this.okListener = okListener;
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sms_payment_question_checkbox_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        try {
            final LocalizedLabel parent = LocalizedLabel.forKey("buttonLabels");
            // The dialog-specific label node is resolved only on the first onCreate; later
            // creations reuse the cached field.
            if (labels == null) labels = LocalizedLabel.forKey("Bookstore").lookup("bookDetail").lookup("smsPaymentDialog");

            ((TextView)findViewById(R.id.contentTv)).setText(message);
            Button ok = (Button)findViewById(R.id.ok_button);
            ok.setText(parent.lookup("ok").text());
            // The listener is attached as given, so dismissing after OK is up to the caller's
            // listener.
            ok.setOnClickListener(okListener);
            
            checkBox = (CheckBox)findViewById(R.id.checkBox);
            // The checkbox starts unchecked on each onCreate; the public field stays null until
            // onCreate has run.
            checkBox.setChecked(false);

            Button cancel = (Button)findViewById(R.id.cancel_button);
            cancel.setText(parent.lookup("cancel").text());
            cancel.setOnClickListener(new View.OnClickListener() {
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
