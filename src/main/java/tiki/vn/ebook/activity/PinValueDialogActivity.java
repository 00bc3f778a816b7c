/*
 * Shows the current time-based one-time code with a countdown indicator that drains as the code's
 * time step runs out. onCreate creates an OtpProvider and takes its clock and counter. onStart
 * starts a TotpCountdownTask whose listener updates the phase on each tick, and fetches and shows
 * the next code whenever the counter value changes. onStop stops the task, so it runs only while
 * the screen is visible.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.google.android.apps.authenticator.CountdownIndicator;
import com.google.android.apps.authenticator.OtpProvider;
import com.google.android.apps.authenticator.OtpSourceException;
import com.google.android.apps.authenticator.TotpClock;
import com.google.android.apps.authenticator.TotpCountdownTask;
import com.google.android.apps.authenticator.TotpCounter;
import com.google.android.apps.authenticator.Utilities;
import com.mikiapp.R;

import unnamed.Analytics;

public class PinValueDialogActivity extends Activity
{
    OtpProvider otpProvider;
    private TotpClock totpClock;
    private TotpCountdownTask countdownTask;
    TotpCounter totpCounter;
    CountdownIndicator countdownIndicator;
    /**
     * The fraction of the current time step still left. With a 30 s step and 15000 ms remaining it
     * is 15000 / 30000 = 0.5; it is reset to 1.0 when a new code appears.
     */
    double phase;

    TextView pinValueView;

    PinInfo pinInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_pin_value);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        otpProvider = new OtpProvider();
        totpClock = otpProvider.getTotpClock();
        totpCounter = otpProvider.getTotpCounter();

        countdownIndicator = (CountdownIndicator) findViewById(R.id.countdown_icon);
        pinValueView = (TextView) findViewById(R.id.pin_value);

        Analytics.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void stopCountdown()
    {
        if (countdownTask != null)
        {
            countdownTask.stop();
            countdownTask = null;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Stops any earlier task first, so a restart never leaves two tasks updating the same
        // views.
        stopCountdown();

        // Remaining-time callbacks are requested every 100 ms so the indicator moves smoothly.
        countdownTask = new TotpCountdownTask(totpCounter, totpClock, 100);
        countdownTask.setListener(new TotpCountdownTask.Listener() {
            @Override
            public void onTotpCountdown(long millisRemaining) {
                // Callbacks that arrive while the activity is finishing are ignored.
                if (isFinishing()) {
                    return;
                }

                updatePhase(millisRemaining
                        / ((double) Utilities.secondsToMillis(totpCounter.getTimeStep())));
            }

            @Override
            public void onTotpCounterValueChanged() {
                if (isFinishing()) {
                    return;
                }

				if(pinInfo == null)
				{
					pinInfo = new PinInfo();
					pinInfo.code = "";
				}
				
				try
				{
					// If the provider fails, the previous code stays in pinInfo and on screen.
					pinInfo.code = otpProvider.getNextCode();
				}
				catch(OtpSourceException e)
				{
					e.printStackTrace();
				}

				if(pinValueView != null)
				{
					pinValueView.setText(pinInfo.code);
				}

                if(countdownIndicator != null)
                	countdownIndicator.setPhase(phase);
                // A new counter value starts a fresh step, so the indicator is set back to full.
                updatePhase(1.0);
            }
        });
        // Notifies the listener straight away, so a code shows as soon as the screen starts
        // instead of at the next step boundary.
        countdownTask.startAndNotifyListener();
    }

    @Override
    protected void onStop()
    {
        stopCountdown();

        super.onStop();
    }

    final void updatePhase(double phase)
    {
    	this.phase = phase;
        if(countdownIndicator != null)
        	countdownIndicator.setPhase(this.phase);
    }

	private static class PinInfo {
		String code; // Current OTP value
	}
}
