/*
 * A dialog with two titled text fields and OK/Cancel buttons. OK runs both fields through a chain
 * of EditTextValidator objects, first field then second, and runs onOk only if all pass. Failures
 * come back through onError, which shows the message on the activity with CroutonHelper. Cancel
 * runs onCancel. The public validator fields are read in onCreate, so they must be set before the
 * dialog is created. onCreate shows the dialog itself.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mikiapp.R;

public final class TwoInputDialog extends Dialog implements ErrorListener {
    Runnable
        onOk,
        onCancel;
    public EditText
        firstInput,
        secondInput;
    private String
        firstTitle,
        secondTitle;

    public Validator
            firstValidator,
            secondValidator;

    private Activity activity;
    DescriptionTooltip tooltip;

    public TwoInputDialog(
            Activity activity,
            Runnable onOk, Runnable onCancel,
            String firsTitle, String secondTitle) {
        super(activity);
        this.onOk = onOk;
        this.onCancel = onCancel;
        this.firstTitle = firsTitle;
        this.secondTitle = secondTitle;
        this.activity = activity;

        tooltip = new DescriptionTooltip(this.activity);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_2_edit_text_question);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        try	{
            LocalizedLabel l = LocalizedLabel.forKey("buttonLabels");
            // Set the input titles.
            TextView edtTitle1 = (TextView) findViewById(R.id.title_1);
            edtTitle1.setText(this.firstTitle);
            this.firstInput = (EditText) findViewById(R.id.edt_1);

            TextView edtTitle2 = (TextView) findViewById(R.id.title);
            edtTitle2.setText(this.secondTitle);
            this.secondInput = (EditText) findViewById(R.id.edt);

            // ok button click event handling.
            Button okButton = (Button) findViewById(R.id.ok_button);
            okButton.setText(l.lookup("ok").text());
            // The validator values at onCreate time are passed into the chain, so assigning
            // firstValidator or secondValidator later does not change it.
            final InputValidator validator = new EditTextValidator(this.firstInput, this.firstValidator, this);
            validator.setNext(new EditTextValidator(this.secondInput, this.secondValidator, this));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a field fails, the dialog stays open and onOk is not run.
                    if (!validator.validate()) {
                        return;
                    }

                    // The dialog does not dismiss itself on OK or Cancel. That is left to the
                    // callbacks.
                    TwoInputDialog.this.onOk.run();
                }
            });

            // cancel button click event handling.
            Button cancelButton = (Button) findViewById(R.id.cancel_button);
            cancelButton.setText(l.lookup("cancel").text());
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoInputDialog.this.onCancel.run();
                }
            });

            show();
        } catch (Exception e) {
            // Any failure while building the view is printed, and the dialog is dismissed instead
            // of shown.
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public final void onError(String message) {
        // Shows the message reported by a failing validator.
        CroutonHelper.showError(this.activity, message);
    }
}
