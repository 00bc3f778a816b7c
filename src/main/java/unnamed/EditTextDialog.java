/*
 * A dialog with a title, one text field and OK/Cancel buttons. The caller supplies the click
 * listeners, the hint and optional starting text, and reads the trimmed entry with getText.
 * getText only works after onCreate has run, because that is where input is assigned.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mikiapp.R;

public final class EditTextDialog extends Dialog {
  public EditText input;
  private String title;
  private View.OnClickListener okListener, cancelListener;
  private String hint;
  private String initialText;

  public EditTextDialog(Context context, View.OnClickListener ok, View.OnClickListener cancel, String title,
      String init, String hint) {
    super(context);
    this.okListener = ok;
    this.cancelListener = cancel;
    this.title = title;
    this.initialText = init;
    this.hint = hint;
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate but before setContentView, which is the point by which the
    // window feature must be requested.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_edit_text_question);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    try  {
      LocalizedLabel l = LocalizedLabel.forKey("buttonLabels");
      this.input = (EditText) findViewById(R.id.edt);
      input.setHint(hint);
      // With no initial text the field stays empty, so the hint shows.
      if (initialText != null)
        input.setText(initialText);
      TextView titleView = (TextView) findViewById(R.id.title);
      titleView.setText(title);

      Button okButton = (Button) findViewById(R.id.ok_button);
      okButton.setText(l.lookup("ok").text());

      // The dialog does not dismiss itself on either button. Any closing is left to the supplied
      // listeners.
      okButton.setOnClickListener(okListener);
      Button cancelButton = (Button) findViewById(R.id.cancel_button);
      cancelButton.setText(l.lookup("cancel").text());
      cancelButton.setOnClickListener(cancelListener);
    } catch (Exception e) {
      // On failure the error is printed and the dialog stays open with whatever was set up before
      // the exception.
      e.printStackTrace();
    }
  }

  /**
   * Leading and trailing spaces are removed, so an entry of "  a b " returns "a b". Throws
   * NullPointerException if called before onCreate has set input.
   */
  public final String getText() {
    return input.getText().toString().trim();
  }
}
