/*
 * Lets the user sign in with Facebook and then opens the home screen. signInFacebook checks the
 * connection, shows the loading indicator and passes loginListener to SimpleFacebook.a.
 * loginListener's onLogin passes profileListener on in turn. profileListener stores the profile
 * fields and queues a SigninFacebookWorker job. The job's outcome comes back as a WebserviceEvent
 * through EventBus to onEvent, which hides the loading state and, on success, starts HomeActivity
 * in a fresh task. Every failure path calls hideLoading so the Facebook button can be pressed
 * again.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.mikiapp.R;
import com.path.android.jobqueue.JobManager;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import tiki.vn.ebook.webservice.SigninFacebookWorker;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.LoginStateHolder;
import unnamed.TooltipPrefs;
import unnamed.UserPreferences;

public class LoginActivity extends Activity
{
	/**
	 * Disabled and marked selected while a Facebook sign-in is running; hideLoading re-enables it
	 * and clears the selection.
	 */
	private Button				signInFacebookButton;
	
	private Button				signInButton;
	
	/**
	 * Reloaded on every show or hide, so it holds whichever fade was started last.
	 */
	private Animation			fadeAnimation;
	
	/**
	 * Set in onResume, and again in signInFacebook if it is still null at click time.
	 */
	private SimpleFacebook		simpleFacebook;
	
	private LinearLayout		loadingIndicator;
	
	private TextView			notificationText;
	
	private RelativeLayout		signInView;
	
	/**
	 * Runs after a successful login. It copies profile data into preference holders and then
	 * queues the server-side sign-in.
	 */
	OnProfileListener			profileListener	= new OnProfileListener()
												{
													
													@Override
													public void a(Object obj)
													{
														Profile resp = (Profile) obj;
														
														final LoginStateHolder userIdPref = CustomAndroidApplication.getInstance().facebookUserIdPref;
														final LoginStateHolder usernamePref = CustomAndroidApplication.getInstance().facebookUsernamePref;
														final LoginStateHolder fullnamePref = CustomAndroidApplication.getInstance().facebookFullnamePref;
														// The sync username is cleared before the Facebook
														// identity is written.
														CustomAndroidApplication.getInstance().syncUsernamePref.set(null);
														
														userIdPref.set(resp.getId());
														// The username holder receives the profile's last
														// name, and the full-name holder receives the
														// display name.
														usernamePref.set(resp.getLastName());
														fullnamePref.set(resp.getName());
														
														// Facebook login info
														final LoginStateHolder facebookUserEmail = new LoginStateHolder("Temps", "Social:facebookUserEmail", "");
														final LoginStateHolder facebookUserGender = new LoginStateHolder("Temps", "Social:facebookUserGender", "");
														final LoginStateHolder facebookUserDOB = new LoginStateHolder("Temps", "Social:facebookUserDOB", "");
														
														// These holders are built fresh on each callback
														// with the "Temps" group and fixed keys, so each
														// login overwrites the previous values.
														facebookUserEmail.set(resp.getEmail());
														facebookUserGender.set(resp.getGender());
														facebookUserDOB.set(resp.getBirthday());
														
														JobManager jobManager = CustomAndroidApplication.getInstance().jobManager;
														// The token comes from the SDK's current access
														// token, not from the accessToken argument of
														// onLogin.
														String token = AccessToken.getCurrentAccessToken().getToken();
														// Runs off the UI thread through the job queue; the
														// result reaches this activity only as a
														// WebserviceEvent in onEvent.
														jobManager.addJobInBackground(new SigninFacebookWorker(token));
													}
													
													@Override
													public void onThinking()
													{
													}
													
													@Override
													public void onException(Throwable throwable)
													{
														// Exceptions show a generic alert instead of the
														// throwable's message.
														Crouton.makeText(LoginActivity.this, "Error", Style.ALERT).show();
														hideLoading();
													}
													
													@Override
													public void onFail(String reason)
													{
														Crouton.makeText(LoginActivity.this, reason, Style.ALERT).show();
														hideLoading();
													}
												};
	
	private OnLoginListener		loginListener	= new OnLoginListener()
												{
													@Override
													public void onFail(String reason)
													{
														Crouton.makeText(LoginActivity.this, reason, Style.ALERT).show();
														hideLoading();
													}
													
													@Override
													public void onException(Throwable throwable)
													{
														Crouton.makeText(LoginActivity.this, "Error", Style.ALERT).show();
														hideLoading();
													}
													
													@Override
													public void onCancel()
													{
														// A cancelled login only restores the UI and shows
														// no alert.
														hideLoading();
													}
													
													@Override
													public void onLogin(final String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions)
													{
														// The access token and both permission lists are
														// ignored here; only profileListener is handed on.
														SimpleFacebook.a(profileListener);
													}
												};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		// Registration lets onEvent receive WebserviceEvents. It is paired with the unregister in
		// onDestroy.
		de.greenrobot.event.EventBus.getDefault().register(this);
		
		// Login Buttons
		signInFacebookButton = (Button) findViewById(R.id.btnSignInFacebook);
		signInButton = (Button) findViewById(R.id.btnSignIn);
		
		loadingIndicator = (LinearLayout) findViewById(R.id.pbLoadingIndicator);
		notificationText = (TextView) findViewById(R.id.tvNotification);
		
		signInView = (RelativeLayout) findViewById(R.id.RlViewSignIn);
		// The plain sign-in button starts hidden and disabled.
		signInButton.setVisibility(View.INVISIBLE);
		signInButton.setEnabled(false);
		
		Analytics.trackActivity(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		SimpleFacebook.a(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		simpleFacebook = SimpleFacebook.a(LoginActivity.this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		
		// Removes queued alerts so none are shown for a destroyed activity.
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}
	
	public void createAccount(View v)
	{
		startActivity(new Intent(this, CreateAccountActivity.class));
	}
	
	/**
	 * EventBus calls this on the thread that posted the event, so all view work is wrapped in
	 * runOnUiThread. The loading state is hidden for every event type, including ones that fall to
	 * the default case.
	 */
	public void onEvent(WebserviceEvent e)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
            {
				hideLoading();
	            
            }
		});
		switch (e.getEvent())
		{
			case LOGIN_FACEBOOK:
				if (e.getResponse().isSuccess())
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							// Go in home screen
							Intent intent = Intent.makeRestartActivityTask(new Intent(LoginActivity.this, HomeActivity.class).getComponent());
							intent.putExtra("is_from_intro", true);
							UserPreferences.setFadeInDisplayer(true);
							startActivity(intent);
							
							// Do not display again
							TooltipPrefs tooltipPrefs = new TooltipPrefs("introduction", "v1", false);
							tooltipPrefs.setShown(true);
							
							// Also finishes this activity, after HomeActivity is started and the
							// tooltip flag is saved.
							finish();
							
						}
					});
				}
				else
				{
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
                        {
							// A LOGIN_FACEBOOK event with an unsuccessful response gets only this
							// generic alert.
							Crouton.makeText(LoginActivity.this, "Error", Style.ALERT).show();               
                        }
					});
				}
			break;
			
			case LOGIN_FACEBOOK_ERROR:
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
                    {
						Crouton.makeText(LoginActivity.this, "Login Facebook Error", Style.ALERT).show();               
                    }
				});
			break;
			
			default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens the email sign-in screen with a push-left transition in place of the default one.
	 */
	public void signIn(View v)
	{
		Intent signInActivity = new Intent(this, SignInActivity.class);
		signInActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(signInActivity);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Undoes the loading state set by signInFacebook. It touches views, so callers off the UI
	 * thread must post it, as onEvent does.
	 */
	final void hideLoading()
	{
		fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		loadingIndicator.startAnimation(fadeAnimation);
		loadingIndicator.setVisibility(View.GONE);
		notificationText.setVisibility(View.GONE);
		
		signInFacebookButton.setEnabled(true);
		signInFacebookButton.setSelected(false);
	}
	
	public void signInFacebook(View v)
	{
		// Without a connection the click does nothing and shows no message.
		boolean isConnected = AppUtils.checkInternetConnection(this);
		if (isConnected)
		{
			try
			{
				signInFacebookButton.setEnabled(false);
				fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				loadingIndicator.startAnimation(fadeAnimation);
				loadingIndicator.setVisibility(View.VISIBLE);
				notificationText.startAnimation(fadeAnimation);
				notificationText.setVisibility(View.VISIBLE);
				
				signInFacebookButton.setEnabled(false);
				signInFacebookButton.setSelected(true);
				
				// Guards the case where the field was not yet set by onResume.
				if (simpleFacebook == null)
					simpleFacebook = SimpleFacebook.a(LoginActivity.this);
				
				SimpleFacebook.a(loginListener);
			}
			catch (Exception e)
			{
				// Exceptions are only printed.
				e.printStackTrace();
			}
		}
	}
}
