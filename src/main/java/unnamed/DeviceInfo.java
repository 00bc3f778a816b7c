/*
 * Builds a readable device name from the build fields, and supplies a device id that is made once
 * from the hashed Android id, stored in the user preferences and read back on later calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class DeviceInfo
{
	public static String getDeviceName()
	{
		try
		{
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// Example: manufacturer "acme" and model "acme One" give "Acme One"; model "One" also
			// gives "Acme One", through the prefixed branch.
			if (model.startsWith(manufacturer))
			{
				return capitalize(model);
			}
			else
			{
				return capitalize(manufacturer) + " " + model;
			}
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String getDeviceId()
	{
		String deviceId = UserPreferences.getDeviceId();
		if (TextUtils.isEmpty(deviceId))
		{
			String androidId = Settings.Secure.getString(CustomAndroidApplication.getAppContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			deviceId = StringHelper.md5(androidId);
			deviceId = (deviceId == null) ? "" : deviceId;

			SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("device_id", deviceId);
			edit.commit();
			// Reads the id back through UserPreferences so the caller gets the persisted value; a
			// null hash stores "", so the next call generates again.
			deviceId = UserPreferences.getDeviceId();

		}
		return deviceId;
	}

	private static String capitalize(String s)
	{
		if (s == null || s.length() == 0)
		{
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first))
		{
			return s;
		}
		else
		{
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
}
