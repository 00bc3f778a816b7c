/*
 * Static accessors over the "pref_user_key" SharedPreferences file, one key per setting, with each
 * setter committing synchronously. The OTP secret goes through SecurePreferences instead, and the
 * registration id is read from a file named after IntroActivity. Some setters also reset
 * AppContext's last update time or start Analytics, and resetUserState returns a group of flags to
 * their defaults.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public class UserPreferences {

	public static void saveAccessToken(String token) {
		// A null or empty token is ignored, leaving any stored token in place.
		if (TextUtils.isEmpty(token))
			return;

		SharedPreferences prefs = CustomAndroidApplication
				.getAppContext().getSharedPreferences(
						"pref_user_key",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("access_token", token);
		// commit blocks until the write finishes, so the token is stored before Analytics is
		// initialized.
		editor.commit();
        if (!TextUtils.isEmpty(token)) {
            Analytics.init(CustomAndroidApplication.getInstance());
        }
	}

	public static String getAccessToken() {
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key", Context.MODE_PRIVATE);
		// Null when no token has been saved.
		return prefs.getString("access_token", null);
	}

	public static void setFadeInDisplayer(boolean enable) {
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("fade_in_displayer", enable);
		editor.commit();
	}

	public static void setLocalFadeInDisplayer(boolean enable) {
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("local_fade_in_displayer", enable);
		editor.commit();
	}

	/**
	 * Cleared by writing an empty string, not by removing the key, so readers get "" instead of
	 * their own default.
	 */
	private static void clearFacebookUserName() {
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("facebook_user_name", "");
		editor.commit();
	}

	private static void clearFacebookUserId() {
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("facebook_user_id", "");
		editor.commit();
	}

	public static boolean isSynchronizing() {
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		// Must match the key string written in clearSynchronizing exactly.
		return prefs.getBoolean("is_synchronzing_network", false);
	}

	public static void clearSynchronizing() {
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_synchronzing_network", false);
		editor.commit();
	}

	public static void setLinkCode(String code)
	{
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Unlike the other string setters, null is not turned into ""; putString with null removes
		// the key.
		editor.putString("link_code_prefs", code);
		editor.commit();
	}

	public static String getUserPhoneNumber()
	{
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		return prefs.getString("user_phone_number", "");
	}

	public static void setUserPhoneNumber(String phoneNumber)
	{
		// Read before overwriting so that a change can be detected.
		String oldPhone = getUserPhoneNumber();
		phoneNumber = (phoneNumber == null) ? "" : phoneNumber;
		// Only a change to a different non-empty number, compared ignoring case, zeroes the last
		// update time. Example: old "" and new "0901" resets it; new "" leaves it alone.
		if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.equalsIgnoreCase(oldPhone))
		{
			AppContext.getInstance().setLastUpdateTime(0L);
		}
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("user_phone_number", phoneNumber);
		editor.commit();
	}

	public static void setWalletInfo(int amount)
	{
		// Negative amounts are stored as 0, for example -5 becomes 0.
		amount = (amount <= 0) ? 0 : amount;

		// Reset on every call, even when the amount is unchanged.
		AppContext.getInstance().setLastUpdateTime(0L);

		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("user_wallet_info", amount);
		editor.commit();
	}

	public static void setAccessTokenLinkUser(String access_token)
	{
		access_token = (access_token == null) ? "" : access_token;
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("access_token_link_user", access_token);
		editor.commit();
	}

	public static String getSecretKeyOtp()
	{
		SecurePreferences prefs = new SecurePreferences(CustomAndroidApplication.getAppContext());
		String secretKey = prefs.getString("secret_key_otp", "");
		if (TextUtils.isEmpty(secretKey)) return secretKey;

		return secretKey;
	}

	public static void setSecretKeyOtp(String secretKey)
	{
		secretKey = (secretKey == null) ? "" : secretKey;
		// Constructed before the static getEditor call; the instance itself is not kept.
		new SecurePreferences(CustomAndroidApplication.getAppContext());
		SharedPreferences.Editor editor = SecurePreferences.getEditor();
		editor.putString("secret_key_otp", secretKey);
		editor.commit();
	}

	public static String getReferalCode()
	{
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		return prefs.getString("referal_code_ref", "");
	}

	public static void setReferalCode(String referalCode)
	{
		referalCode = (referalCode == null) ? "" : referalCode;
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("referal_code_ref", referalCode);
		editor.commit();
	}

	public static String getRegistrationId()
	{
		// Read from a separate preferences file named after IntroActivity's simple class name, not
		// from pref_user_key.
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences(IntroActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
		return prefs.getString("registration_id", "");
	}

	public static String getDeviceId()
	{
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
				Context.MODE_PRIVATE);
		// Returns "" when absent; DeviceInfo.getDeviceId generates and stores an id in that case.
		return prefs.getString("device_id", "");
	}

	public static void resetUserState()
	{
		// Fade-in goes back to enabled, the two Facebook fields become empty and the synchronizing
		// flag becomes false; the token, phone and wallet values are left untouched.
		UserPreferences.setFadeInDisplayer(true);
		UserPreferences.clearFacebookUserName();
		UserPreferences.clearFacebookUserId();
		UserPreferences.clearSynchronizing();
	}
}
