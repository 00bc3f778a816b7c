/*
 * Builds an image file for sharing and reports its path over the default EventBus. With both a
 * title and a bitmap, it saves a titled screenshot of the supplied bitmap. Otherwise it tidies the
 * text and takes the cover image of the book open in the reader. It decodes that cover downsampled
 * to the screen, scales it up when it is smaller, and saves it with the text as a caption. A null
 * file from either path posts SCREEN_SHOT_ERROR; a non-null one posts SCREEN_SHOT_SUCCESS with the
 * file path.
 */
package tiki.vn.ebook.webservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.File;

import tiki.vn.ebook.entity.LocalBookEventBus;
import tiki.vn.ebook.entity.LocalEventBus;

import unnamed.ClassDef;
import unnamed.EpubBook;
import unnamed.ImageResource;
import unnamed.PurchaseImageRenderer;
import unnamed.ReaderController;
import unnamed.ScreenManager;
import unnamed.ScreenSize;
import unnamed.StorageUtils;

public class ShareFacebookJob extends Job {

    private static final long serialVersionUID = 1L;
    private String mTitle;
    private String mText;
    private String mAuthors;
    /**
     * Set only by the four-argument constructor; the text-only constructor leaves this and the
     * title null, which sends onRun down the cover branch.
     */
    private Bitmap bitmap;

    public ShareFacebookJob(String text) {
        super(new Params(Priority.MID).requireNetwork().groupBy("webservice_sync"));
        mText = text;
    }

    public ShareFacebookJob(Bitmap bitmap, String text, String title, String authors) {
        super(new Params(Priority.MID).requireNetwork().groupBy("webservice_sync"));

        // Text
        mText = text;

        // Cover
        mTitle = title;
        mAuthors = authors;
        this.bitmap = bitmap;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        File saveFile = null;
        String title = mTitle;
        String authors = mAuthors;

        if (title != null && bitmap != null) {

            saveFile = StorageUtils.saveTitledScreenshot(bitmap, mText, title, authors);
        } else {

            // Collapses runs of blank lines and puts a space after each remaining line break; for
            // example, a word, three newlines and another word end as the first word, one newline,
            // a space and the second word.
            String text = mText.trim()
                    .replace("\n\n\n", "\n")
                    .replace("\n\n", "\n")
                    .replace("\n", "\n ");


            ReaderController readerController = (ReaderController) ScreenManager.instance;
            // bóp méo ảnh cover => bóp méo bitmap
            ClassDef obj = (ClassDef) ((EpubBook) readerController.pageView).tokenIndex.getClasses().get("OEBPS/Text/cover.xhtml");
            // If the book has no entry for that path, or the entry is not an image resource,
            // saveFile stays null and the error event is posted.
            if (obj != null && obj instanceof ImageResource) {
                ImageResource img = ((ImageResource) obj);

                BitmapFactory.Options options = new BitmapFactory.Options();
                int width, height;
                ScreenSize screenSize = ((EpubBook) readerController.pageView).getScreenSize();

                // First decode with inJustDecodeBounds=true to check dimensions
                options.inJustDecodeBounds = true;
                PurchaseImageRenderer.decodeImage(img, options);
                width = options.outWidth;
                height = options.outHeight;
                options.inJustDecodeBounds = false;

                // Calculate inSampleSize
                int sampleSize = 1;
                // Downsampling happens only when the cover exceeds the screen in some dimension.
                // If calculateInSampleSize still returns 1 but a side is more than 1.3 times the
                // screen, sample size 2 is forced; a 1400-tall cover on a 1000-tall screen gives
                // ratio 1.4 and so is decoded at half size.
                if (height > screenSize.height || width > screenSize.width) {
                    sampleSize = PurchaseImageRenderer.calculateInSampleSize(options, screenSize.width, screenSize.height);
                    if (sampleSize == 1) {

                        float rh = ((float) height) / ((float) screenSize.height);
                        float rw = ((float) width) / ((float) screenSize.width);

                        if (rh > 1.3f || rw > 1.3f)
                            sampleSize = 2;
                    }
                }

                // Decode bitmap with inSampleSize set
                options.inSampleSize = sampleSize;
                Bitmap bitmap = PurchaseImageRenderer.decodeImage(img, options);

                // Width and height here are still the pre-sample sizes. When the cover is smaller
                // than the screen in either dimension, it is scaled to full screen width. With
                // empty text the height keeps the aspect ratio, so 600x900 on a 1080-wide screen
                // gives 1080 * 1.5 = 1620; otherwise the height is set to the screen height.
                if (height < screenSize.height || width < screenSize.width) {

                    if (TextUtils.isEmpty(text)) {
                        height = (int) (screenSize.width * ((float) height / (float) width));
                    } else {
                        height = screenSize.height;
                    }

                    bitmap = PurchaseImageRenderer.scaleBitmap(bitmap, screenSize.width, height);
                }

                saveFile = StorageUtils.saveCaptionedScreenshot(bitmap, text, readerController.openedBook);
            }
        }

        if (saveFile == null) {
            EventBus.getDefault().post(new LocalBookEventBus(LocalEventBus.LocalEventCase.SCREEN_SHOT_ERROR));
            return;
        }

        LocalBookEventBus bookEventBus = new LocalBookEventBus(LocalEventBus.LocalEventCase.SCREEN_SHOT_SUCCESS);
        bookEventBus.data = saveFile.getPath();

        EventBus.getDefault().post(bookEventBus);
    }

    @Override
    public int getCurrentRunCount() {
        // Fixed at 1, regardless of how many attempts have actually run.
        return 1;
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // Posts SCREEN_SHOT_ERROR on each thrown failure before returning true, which asks the job
        // queue to run the job again, so every failing retry posts the error again.
        LocalBookEventBus bookEventBus = new LocalBookEventBus(LocalEventBus.LocalEventCase.SCREEN_SHOT_ERROR);
        EventBus.getDefault().post(bookEventBus);
        return true;
    }

    @Override
    public void onCancel() {
    }
}
