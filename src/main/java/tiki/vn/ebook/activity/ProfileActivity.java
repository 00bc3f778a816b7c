/*
 * Hosts ProfileFragment in one container view and wires up Facebook sharing and activity-result
 * handling for it. onCreate creates a CallbackManager, registers it with a public ShareDialog
 * whose callbacks are empty (share outcomes are ignored), obtains the SimpleFacebook helper and
 * installs the fragment through the inherited fragmentMaster. onActivityResult hands each result
 * to SimpleFacebook, the base class and the CallbackManager, in that order.
 */
package tiki.vn.ebook.activity;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.ShareDialog;
import com.fragmentmaster.app.Request;
import com.mikiapp.R;
import com.sromku.simple.fb.SimpleFacebook;

import tiki.vn.ebook.fragmentview.ProfileFragment;

public class ProfileActivity extends BaseMasterActivity {
    private SimpleFacebook simpleFacebook;
    private CallbackManager callbackManager;
    /**
     * Public field; results of dialogs it opens return through onActivityResult to
     * callbackManager.
     */
    public ShareDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        getIntent().getData();

        simpleFacebook = SimpleFacebook.a(this);

        // The layout must be set first so that R.id.container exists when the fragment is
        // installed into it.
        setContentView(R.layout.fragment_container_activity);
        fragmentMaster.install(R.id.container, new Request(ProfileFragment.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Obtained again on every resume, with this activity passed in again.
        simpleFacebook = SimpleFacebook.a(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SimpleFacebook.a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // The CallbackManager also needs the result; without it the callback registered on
        // shareDialog in onCreate would never be invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onTitleChanged(final String title) {
        setTitle(title);
    }
}
