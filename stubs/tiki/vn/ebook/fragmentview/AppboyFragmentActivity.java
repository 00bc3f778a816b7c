/*
 * Stand-in for the in-app messaging SDK's base activity that FeedbackFragmentActivity extends
 * (the SDK is an outside service and is not rebuilt): a plain FragmentActivity.
 */
package tiki.vn.ebook.fragmentview;

import android.support.v4.app.FragmentActivity;

public class AppboyFragmentActivity extends FragmentActivity {
}
