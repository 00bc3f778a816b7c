/*
 * A title-less loading dialog that shows a message supplied by the caller; the message is stored
 * at construction and copied into the layout's text view during onCreate.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.mikiapp.R;

public final class ProcessLoadingDialog extends Dialog {
	private TextView textView;
	private String message;

    public ProcessLoadingDialog(Context context, String message) {
		super(context, R.style.TKReader_Dialog);
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
    	// The title feature has to be requested before content is set, otherwise the platform
    	// throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.process_loading_lstyle);
        
        // Making the window background transparent leaves only the inflated layout visible,
        // without the theme's dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
             
        textView = (TextView) findViewById(R.id.itemTv);
        textView.setText(message);
    }
}
