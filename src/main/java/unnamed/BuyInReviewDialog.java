/*
 * A buy-the-book prompt for the reader screen, showing the caller's message, the book title in
 * quotes, a fixed Vietnamese phrase and the price. The constructor casts its context to
 * ReaderActivity, so it only works when built from that activity. onCreate builds the view and
 * shows the dialog itself. The buy button, the close button and onStop work together through the
 * reader's purchasePromptShown flag: buying sets the flag and finishes the reader; the first stop
 * only sets the flag, and any later stop finishes the reader.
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

import tiki.vn.ebook.activity.ReaderActivity;

public final class BuyInReviewDialog extends Dialog {
    String bookTitle;
    String price;
    ReaderActivity reader;
    String message;

    public BuyInReviewDialog(Context context, String bookTitle, String price, String message) {
        super(context);

        this.bookTitle = bookTitle;
        this.price = price;
        // Throws ClassCastException when the context is not a ReaderActivity.
        this.reader = (ReaderActivity) context;
        AnalyticsInitializer.init(reader.getApplication());

        this.message = message;
    }

    @Override
    protected final void onStop() {
        // The first time the dialog stops, only the flag is set. Once the flag is set, whether by
        // an earlier stop or by the buy button, the next stop closes the whole reader.
        if (reader.purchasePromptShown) {
            reader.finish();
        } else {
            reader.purchasePromptShown = true;
        }
        super.onStop();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Requesting the no-title feature has to happen before setContentView, or the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buyinreview);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        try {
            LocalizedLabel l = LocalizedLabel.forKey("buttonLabels");
            TextView mTitle = (TextView) findViewById(R.id.messageTv);
            mTitle.setText(message + "\"" + bookTitle + "\" với giá chỉ " + price);
            Button okButton = (Button)findViewById(R.id.ok_button);
            Button closeButton = (Button)findViewById(R.id.btnClose);
            okButton.setText(l.lookup("buy").text());
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().trackCustomEvent(
                            "Reading",
                            "Buy book after reading sample",
                            "", 1);
                    SessionState.isNightMode = true;
                    reader.purchasePromptShown = true;
                    reader.finish();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The dialog shows itself once its content is ready.
            show();
        } catch (Exception e) {
            // Any failure while building the view is printed, and the dialog is dismissed rather
            // than shown half-built.
            e.printStackTrace();
            dismiss();
        }
    }
}
