/*
 * One link in a chain of validators: each link checks its EditText against its rule and on success
 * defers to the next link given to setNext. The first failing link reports its rule's message and
 * ends the chain.
 */
package unnamed;

import android.widget.EditText;

public final class EditTextValidator implements InputValidator {
    private EditText editText;        
    private InputValidator next;    
    private InputRule rule;       
    private ErrorListener listener = null;
    
    public EditTextValidator(EditText editText, InputRule rule, ErrorListener listener) {
        super();
        this.editText = editText;
        this.rule = rule;
        this.listener = listener;
    }
    
    @Override
    public final void setNext(InputValidator next) {
        this.next = next;
    }

    @Override
    public final boolean validate() {
        if (rule.isValid(editText)) {
            if (next == null)
            	return true;
            else
            	return next.validate();
        }
        // The listener is optional; without one, failure shows only as the false return.
        if (listener != null)
        	listener.onError(rule.getErrorMessage()); 
        return false;                 
    }
}
