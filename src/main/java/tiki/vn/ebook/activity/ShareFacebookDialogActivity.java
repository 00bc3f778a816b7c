/*
 * Shows a dialog-style activity that previews a screenshot file with editable text and posts it
 * through SimpleFacebook. The file path comes in the "screen_shot_file_patch" extra, and the
 * starting text comes in "text_share". If the file exists it is shared as a photo, otherwise the
 * text is posted as a feed. Outcomes are reported to the caller as RESULT_OK with a boolean
 * "screen_shot_share_success" extra. Every exit passes through the overridden finish, which closes
 * the progress dialog that publishListener opens.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.LoginStateHolder;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.StorageUtils;

public class ShareFacebookDialogActivity extends Activity implements View.OnClickListener {
    private EditText shareTextEdit;
    private ImageView screenShotImage;
    private Bitmap screenShot;
    SimpleFacebook facebook;
    ProcessLoadingDialogAlt loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.share_facebook_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        String screenShotPath = "file:///" + getIntent().getStringExtra("screen_shot_file_patch");
        TextView titleTextView = (TextView) findViewById(R.id.titleTv);
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setText("Facebook");
        String textShare = getIntent().getStringExtra("text_share");
        if (null == textShare) {
            textShare = "";
        }
        shareTextEdit = ((EditText) findViewById(R.id.contentEdt));
        // A null extra becomes an empty string, so the text always begins with the appended tag
        // line.
        shareTextEdit.setText(textShare + "\n#readerapp: http://readerapp.example");
        screenShotImage = ((ImageView) findViewById(R.id.screenShotImg));
        LocalizedLabel buttonLabels = LocalizedLabel.forKey("buttonLabels");
        Button agreeButton = (Button) findViewById(R.id.agreeBtn);
        agreeButton.setText(buttonLabels.lookup("share").text());
        agreeButton.setOnClickListener(this);
        Button disagreeButton = (Button) findViewById(R.id.disAgreeBtn);
        disagreeButton.setText(buttonLabels.lookup("cancel").text());
        disagreeButton.setOnClickListener(this);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Uses the disk cache but not the memory cache, RGB_565 (2 bytes per pixel) and EXIF
        // orientation. The bitmap is decoded to the popup's image dimensions.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // With no file, the preview area is hidden and the text box loses its padding so it fills
        // the dialog.
        if (!StorageUtils.fileExists(getIntent().getStringExtra("screen_shot_file_patch"))) {
            findViewById(R.id.screenShotContainer).setVisibility(View.GONE);
            shareTextEdit.setPadding(0, 0, 0, 0);
        } else {
            screenShot = imageLoader
                    .loadImageSync(screenShotPath,
                            new ImageSize((int) this.getResources().getDimension(R.dimen.share_popup_image_width),
                                    (int) this.getResources().getDimension(R.dimen.share_popup_image_height)), options);
            screenShotImage.setImageBitmap(screenShot);
        }
    }

    public void onResume() {
        super.onResume();
        facebook = SimpleFacebook.a(this);
    }

    @Override
    protected void onDestroy() {
        // Drops both references to the preview bitmap so it can be reclaimed after the activity
        // goes away.
        if (null != screenShotImage) {
            screenShotImage.setImageBitmap(null);
        }
        screenShot = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.agreeBtn:
            shareToFacebook();
            break;
        case R.id.disAgreeBtn:
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void finish() {
        // The dialog is dismissed on the UI thread whatever thread calls finish, and it is then
        // nulled so onThinking builds a new one if needed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
        super.finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        SimpleFacebook.a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void onLogin(final String accessToken, final List<Permission> acceptedPermissions,
                final List<Permission> declinedPermissions) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(final String reason) {
        }

        @Override
        public void onException(final Throwable throwable) {
        }
    };

    /**
     * Receives the publish calls that shareToFacebook starts for both the photo and the feed.
     */
    private OnPublishListener publishListener = new OnPublishListener() {

        // Empties the temp screenshot directory on external storage. It then reports success and
        // closes the dialog.
        public final void a(final Object response) {
            StorageUtils.clearDirectory(new File(Environment.getExternalStorageDirectory().getPath()
                    + "/.temp_screen_shot/"));
            final Intent resultIntent = new Intent();
            resultIntent.putExtra("screen_shot_share_success", true);
            ShareFacebookDialogActivity.this.setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onThinking() {
            // The progress dialog is created once and reused on later onThinking calls.
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.createProgressDialog(ShareFacebookDialogActivity.this, LocalizedLabel
                        .forKey("dialogLabels").lookup("processing").text());
            }
            loadingDialog.show();
        }

        @Override
        public void onFail(final String reason) {
            // The choice between calling facebook.a with loginListener and reporting failure
            // depends on SimpleFacebook.b().
            if (!SimpleFacebook.b()) {
                facebook.a(loginListener);
            } else {
                showShareFailed();
            }
        }

        @Override
        public void onException(final Throwable throwable) {
            if (!SimpleFacebook.b()) {
                facebook.a(loginListener);
            } else {
                showShareFailed();
            }
        }
    };

    /**
     * Uses RESULT_OK here too, so the caller must read the boolean extra to tell success from
     * failure.
     */
    final void showShareFailed() {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("screen_shot_share_success", false);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public final void shareToFacebook() {
        try {
            final String screenShotPath = getIntent().getStringExtra("screen_shot_file_patch");
            final String message = shareTextEdit.getText().toString().trim();
            // share the screen shot as a photo if the file exists, otherwise post a feed
            if (StorageUtils.fileExists(screenShotPath)) {
                // The trimmed text becomes the photo's name.
                final Photo photo = new Photo.Builder().setImage(new File(screenShotPath)).setName(message).build();
                final List<Photo> photos = new ArrayList<Photo>();
                photos.add(photo);
                SimpleFacebook.a("me", photo, publishListener);
            } else {
                // Without a screenshot file, only the trimmed text is posted.
                final Feed feed = new Feed.Builder().setMessage(message).build();
                SimpleFacebook.a(feed, publishListener);
            }
        } catch (final Exception e) {
            // Any exception while building or sending the share ends the dialog as a failed share.
            e.printStackTrace();
            showShareFailed();
        }
    }

    /**
     * Stores the profile id, last name and full name in the application's Facebook preferences. It
     * then calls shareToFacebook again, and a failed or broken profile fetch ends as a failed
     * share.
     */
    private OnProfileListener profileListener = new OnProfileListener() {
        public final void a(final Object profileObject) {
            final Profile profile = (Profile) profileObject;
            final LoginStateHolder idHolder = CustomAndroidApplication.getInstance().facebookUserIdPref;
            final LoginStateHolder signInIdHolder = CustomAndroidApplication.getInstance().facebookUsernamePref;
            final LoginStateHolder fullNameHolder = CustomAndroidApplication.getInstance().facebookFullnamePref;
            // Clears the sync username preference before the Facebook values are written.
            CustomAndroidApplication.getInstance().syncUsernamePref.set(null);
            idHolder.set(profile.getId());
            signInIdHolder.set(profile.getLastName());
            fullNameHolder.set(profile.getName());
            shareToFacebook();
        }

        @Override
        public void onThinking() {
        }

        @Override
        public void onFail(final String reason) {
            showShareFailed();
        }

        @Override
        public void onException(final Throwable throwable) {
            showShareFailed();
        }

    };

}
