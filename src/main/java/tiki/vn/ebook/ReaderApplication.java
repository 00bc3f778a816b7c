/*
 * Application class that runs AppInitializer.init on itself as soon as the superclass has attached
 * the base context, which happens before onCreate.
 */
package tiki.vn.ebook;

import android.content.Context;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AppInitializer;

public class ReaderApplication extends CustomAndroidApplication {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		AppInitializer.init(this);
	}
}
