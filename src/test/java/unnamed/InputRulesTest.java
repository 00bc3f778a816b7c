/*
 * Runs the input rule chains through EditTextValidator with a plain Application. Each Validator
 * holds its rules in order, and the listener appends every error message it is told of. The check
 * helper puts the text in a fresh EditText, clears the recorded errors and validates. Two
 * EditTextValidators linked by setNext make a chain that stops at its first failing field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rule chains of the sign-in and phone screens, run through EditTextValidator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputRulesTest {
    private final List<String> errors = new ArrayList<>();
    private final ErrorListener listener = errors::add;

    /**
     * Clearing first leaves the list holding only the messages from this one validation.
     */
    private boolean check(InputRule rule, String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        errors.clear();
        return new EditTextValidator(field, rule, listener).validate();
    }

    @Test
    public void phoneChainNeedsDigitsAndNineOfThem() {
        Validator phone = new Validator(new PhoneFormatRule("format"), new PhoneNumberRule("number"),
                new LengthRule("length", 9));
        assertTrue(check(phone, "+84912345678"));
        assertTrue(errors.isEmpty());
        // An empty field fails the first rule and only that message is reported, so the later
        // rules are not reached.
        assertFalse(check(phone, ""));
        assertEquals("[format]", errors.toString());
        assertFalse(check(phone, "09a12345"));
        assertEquals("[format]", errors.toString());
        // 0912345 passes format and number, and fails on length.
        assertFalse(check(phone, "0912345"));
        assertEquals("[length]", errors.toString());
        Validator login = new Validator(new RequiredRule("empty"), new PhoneNumberRule("number"),
                new LengthRule("length", 9));
        // Three spaces count as empty for RequiredRule; abc passes that rule and then fails the
        // number rule.
        assertFalse(check(login, "   "));
        assertEquals("[empty]", errors.toString());
        assertFalse(check(login, "abc"));
        assertEquals("[number]", errors.toString());
    }

    @Test
    public void signInChainStopsAtTheFirstFailingField() {
        Validator email = new Validator(new RequiredRule("email"), new EmailRule("email"));
        Validator password = new Validator(new LengthRule("password", 8));
        EditText emailField = new EditText(RuntimeEnvironment.getApplication());
        EditText passwordField = new EditText(RuntimeEnvironment.getApplication());
        InputValidator chain = new EditTextValidator(emailField, email, listener);
        chain.setNext(new EditTextValidator(passwordField, password, listener));

        emailField.setText("reader@example.com");
        passwordField.setText("short");
        // The email passes, so the chain goes on to the password, whose 5 characters are under 8.
        assertFalse(chain.validate());
        assertEquals("[password]", errors.toString());

        errors.clear();
        emailField.setText("not-an-email");
        // This time the email fails first and the still-short password is never checked, so only
        // the email message is recorded.
        assertFalse(chain.validate());
        assertEquals("[email]", errors.toString());

        errors.clear();
        emailField.setText("reader@example.com");
        passwordField.setText("longenough");
        assertTrue(chain.validate());
        assertTrue(errors.isEmpty());
        // After a passing run, the email validator holds no message from its earlier failure.
        assertNull(email.getErrorMessage());
    }

    @Test
    public void couponCodeIsLettersAndDigitsOnly() {
        Validator coupon = new Validator(new RequiredRule("charError"), new PatternRule("charError"));
        assertTrue(check(coupon, "MIKI2016"));
        // The hyphen breaks the letters-and-digits pattern. The empty code fails the required rule
        // and reports charError just once.
        assertFalse(check(coupon, "MIKI-2016"));
        assertFalse(check(coupon, ""));
        assertEquals("[charError]", errors.toString());
    }
}
