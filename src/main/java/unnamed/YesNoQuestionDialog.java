/*
 * A yes/no question dialog. The caller supplies listeners for OK and Cancel and sets the public
 * message before creation. Button captions come from buttonLabels. An exception during setup is
 * printed and the dialog is dismissed.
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

public final class YesNoQuestionDialog extends Dialog {
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;
    /**
     * Must be set before the dialog is first created, because onCreate copies it into the text
     * view only once.
     */
    public String message;
	
    public YesNoQuestionDialog(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener) {
	super(context);
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    @Override 
    protected final void onCreate(Bundle savedInstanceState) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yes_no_question);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        try {
            final LocalizedLabel parent = LocalizedLabel.forKey("buttonLabels");
            ((TextView)findViewById(R.id.messageTv)).setText(message);
            final Button ok = (Button)findViewById(R.id.ok_button);
            ok.setText(parent.lookup("ok").text());
            // Both listeners are attached as given, and neither button dismisses by itself, so
            // closing is up to the callbacks.
            ok.setOnClickListener(okListener);

            final Button cancel = (Button)findViewById(R.id.cancel_button);
            cancel.setText(parent.lookup("cancel").text());
            cancel.setOnClickListener(cancelListener);
        } catch(Exception e) { 
            e.printStackTrace();
            dismiss();
        }
    }
}
