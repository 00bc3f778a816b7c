/*
 * Shows a loading message in a borderless dialog with a transparent background; the text given to
 * the constructor is applied only after onCreate has inflated the layout.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.mikiapp.R;

public final class ProcessLoadingDialogAlt extends Dialog {
	private TextView textView;
	private String message;

    public ProcessLoadingDialogAlt(Context context, String message) {
		super(context, R.style.TKReader_Dialog);
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // This request must come before setContentView, because window features cannot change once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.process_loading_lstyle);
        // Clearing the window background leaves only the layout's own drawing on screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
             
        textView = (TextView) findViewById(R.id.itemTv);
        textView.setText(message);
    }
}
