/*
 * Shows a deck of book quotes as list rows and lets the user like, skip or share each one. getView
 * binds a QuoteViewHolder2 row, shortens quotes that overflow their TextView once layout is known,
 * and wires three click handlers. Like toggles a flag and count locally, then reports to the
 * webservice and analytics. Skip animates the row away, removes the quote, updates the owning
 * fragment's progress bar and refills from the fragment's full list when empty. Share queues a
 * ShareFacebookJob from a background thread; its result comes back through EventBus to onEvent,
 * which closes the progress dialog and opens the Facebook share dialog.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.entity.LocalBookEventBus;
import tiki.vn.ebook.fragmentview.AllQuotesFragment;
import tiki.vn.ebook.webservice.ShareFacebookJob;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.QuoteResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class QuoteListAdapter2 extends BaseListAdapter implements WebserviceUtil.WebserviceHandler {
    /**
     * When set, the skip animation updates this fragment's progress bar and refills from its
     * bookQuotes list; when null both steps are skipped.
     */
    public AllQuotesFragment quotesFragment;
    /**
     * When false, getView hides the skip button; getView itself never makes it visible again.
     */
    public boolean showSkipButton = true;
    int layoutResId;
    DisplayImageOptions imageOptions;
    /**
     * Shown when a share starts and dismissed by onEvent or showErrorToast.
     */
    ProgressDialog progressDialog;
    public String bookTitle;
    public String bookAuthor;
    /**
     * Loaded synchronously on the share thread and handed to ShareFacebookJob together with
     * bookTitle and bookAuthor.
     */
    public String shareImageUrl;
    public ArrayList<QuoteResponse> quoteResponses;
    Activity activity;
    WebserviceUtil webservice;
    int quoteLineLimit = 7;
    /**
     * Reset on every skip; a like measures whole seconds since then, and more than 2 seconds is
     * tracked as "Long Time".
     */
    public long viewStartTime = System.currentTimeMillis();
    public long skipStartTime = System.currentTimeMillis();
    /**
     * Registered with shareDialog so Facebook share errors reach showErrorToast.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;


    /**
     * Registers with the default EventBus here, so onEvent receives LocalBookEventBus events from
     * the moment the adapter is built.
     */
    public QuoteListAdapter2(Activity activity, int layoutResId) {
        super();
        this.layoutResId = layoutResId;
        webservice = new WebserviceUtil(activity);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        AnalyticsInitializer.init(activity.getApplication());


        EventBus.getDefault().register(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public final void onSuccess(Object result) {

            }

            @Override
            public final void onCancel() {
            }

            @Override
            public final void onError(FacebookException error) {
                showErrorToast(error.getMessage());

            }
        });

        // The Facebook default avatar stands in while loading, for an empty URL and on failure;
        // images are cached in memory and on disk.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.facebook_default_avatar).showImageForEmptyUri
                (R.drawable.facebook_default_avatar).showImageOnFail(R.drawable.facebook_default_avatar)
                .cacheInMemory(true).cacheOnDisk(true);
        this.imageOptions = optionsBuilder.build();
        this.activity = activity;
        quoteResponses = new ArrayList<QuoteResponse>();
        AnalyticsInitializer.init(activity.getApplication());
    }

    /**
     * The like handler has already updated the row and quote locally before calling the
     * webservice, so the reply is not used.
     */
    @Override
    public final void responseReceived(WebserviceResponse webserviceResponse) {

    }

    @Override
    public final int getCount() {
        return quoteResponses.size();
    }

    @Override
    public final Object getItem(int position) {
        return getQuote(position);
    }

    public final QuoteResponse getQuote(int position) {
        return quoteResponses.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift when a skipped quote is removed.
        return position;
    }

    /**
     * Replaces the content in place, keeping the same list instance; a null argument leaves the
     * current quotes unchanged.
     */
    public final void setQuotes(List<QuoteResponse> quotes) {
        if (this.quoteResponses == null || quotes == null) {
            return;
        }
        this.quoteResponses.clear();
        this.quoteResponses.addAll(quotes);
        this.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final QuoteResponse response = quoteResponses.get(position);
        QuoteViewHolder2 viewHolder;
        View actualView;
        // A fresh row stores its holder in the tag; a recycled row reads it back.
        if (view == null) {
            viewHolder = new QuoteViewHolder2(parent, layoutResId);
            actualView = viewHolder.itemView;
            actualView.setTag(viewHolder);
        } else {
            viewHolder = (QuoteViewHolder2) view.getTag();
            actualView = view;
        }
        viewHolder.getBookTitle().setText(bookTitle);
        viewHolder.getBookAuthor().setText(bookAuthor);
        viewHolder.getQuoteContent().setText(response.highlight);
        final TextView quoteContent = viewHolder.getQuoteContent();
        final TextView viewAll = viewHolder.getViewAll();
        // Hidden on every bind; the layout listener below shows it again only if this quote
        // overflows.
        viewAll.setVisibility(View.GONE);

        if (quoteContent.getTag() == null)
            quoteContent.setTag(quoteContent.getText());
        ViewTreeObserver vto = quoteContent.getViewTreeObserver();

        // Line count and height are known only after layout, so truncation waits for the next
        // global layout and the listener removes itself to run once per bind.
        vto.addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = quoteContent.getViewTreeObserver();
                        obs.removeGlobalOnLayoutListener(this);
                        // Overflow means the text needs more height than the view has, e.g. height
                        // 140 with line height 20 and 10 lines needs 200.
                        if (quoteContent.getHeight() < (quoteContent.getLineHeight() * quoteContent
                                .getLineCount())) {
                            // text size exceeds the height of TextView object, so ellipsize
                            viewHolder.getViewAll().setVisibility(View.VISIBLE);
                            viewAll.setVisibility(View.VISIBLE);
                            CharSequence ellipsedText;
                            int lastVisibleCharPosition = 0;
                            // Finds the highest line index whose top offset still fits: with
                            // height 140 and line height 20, indices 0 to 7 pass because 7 * 20 =
                            // 140, giving 7.
                            for (int line = 0; line < quoteContent.getLineCount(); line++) {
                                if ((quoteContent.getLineHeight() * line) <= quoteContent.getHeight()) {
                                    lastVisibleCharPosition = line;
                                } else {
                                    break;
                                }
                            }
                            // Cuts at the end of the line before that index, minus 5 characters to
                            // leave room for " ... "; a result of zero or less keeps nothing.
                            int cutLocation = quoteContent.getLayout().getLineEnd(lastVisibleCharPosition - 1) - 5;
                            ellipsedText = quoteContent.getText().subSequence(0, (cutLocation <= 0) ? 0 :
                                    cutLocation);
                            ellipsedText = ellipsedText + " ... ";
                            quoteContent.setText(ellipsedText);
                        }
                    }
                });

        // isLike is 1 for liked and 0 otherwise.
        viewHolder.getLikeIcon().setImageResource(response.isLike == 1 ? R.drawable.ic_quote_heart_active :
                R.drawable.ic_quote_heart);
        viewHolder.getUserName().setText(response.name);
        viewHolder.getLikeNumber().setText(String.valueOf(response.like));
        viewHolder.getTime().setText(String.valueOf(DateFormatter.formatTimeAgo(activity, response
                .createdTime)));
        viewHolder.getSkipButton().setText(LocalizedLabel.forKey("buttonLabels").lookup("skip").text());
        viewHolder.getViewAll().setText(LocalizedLabel.forKey("buttonLabels").lookup("showAll").text());
        if (!showSkipButton) {
            viewHolder.getSkipButton().setVisibility(View.GONE);
        }
        // The like overlay starts invisible; playLikeAnimation reveals it only when a quote
        // becomes liked.
        viewHolder.getLikeSymbol().setAlpha(0f);
        // Avatar comes from the Facebook Graph picture URL for the quoter's id, square at 190 by
        // 190.
        imageLoader.displayImage("https://graph.facebook.com/" + response.facebookId +
                "/picture?type=square&height=190&width=190", viewHolder.getUserImage(), imageOptions);
        viewHolder.getLikeIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (response.isLike == 0) {
                    BitmapUtils.playLikeAnimation(viewHolder.getLikeSymbol());
                }
                // Flips the flag between 0 and 1 before the request, so the webservice receives
                // the new state.
                response.isLike = 1 - response.isLike;
                webservice.likeHighLight(String.valueOf(response.highlightId), response
                        .isLike, WebserviceResponse.class, QuoteListAdapter2.this);
                viewHolder.getLikeIcon().setImageResource(response.isLike == 1 ? R.drawable
                        .ic_quote_heart_active : R.drawable.ic_quote_heart);
                // The prefix operator changes the stored count before it is shown, e.g. 4 likes
                // becomes 5 on a like and 3 on an unlike.
                viewHolder.getLikeNumber().setText(String.valueOf(response.isLike == 0 ? --response.like : ++response
                        .like));
                AnalyticsInitializer.init(activity.getApplication());
                // The cast applies to the millisecond difference and integer division then gives
                // whole seconds, e.g. 2999 ms gives 2, which counts as "Short Time".
                int tempTime = (int) (System.currentTimeMillis() - viewStartTime) / 1000;
                AnalyticsTracker.getInstance().trackCustomEvent(response.isLike == 1 ? "Like Highlight" :
                                "Dislike Highlight", tempTime > 2 ? "Long Time" : "Short Time",
                        response.highlightId, 0);
                AnalyticsTracker.getInstance().trackCustomEvent("Book Quotes", response
                                .isLike == 1 ? "Like a quote" : "Unlike a quote",
                        response.highlightId, 1);
            }
        });
        // A recycled row may still carry the offset and rotation left by a previous skip
        // animation, so they are reset before binding.
        final View rowView = viewHolder.itemView;
        rowView.setTranslationX(0);
        rowView.setTranslationY(0);
        rowView.setRotation(0);
        viewHolder.getSkipButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // Both timers restart after tracking, so the next like or skip is timed from this
                // skip.
                int tempTime = (int) (System.currentTimeMillis() - skipStartTime) / 1000;
                AnalyticsTracker.getInstance().trackCustomEvent("See Highlight", tempTime > 2 ? "Long Time" : "Short Time",
                        response.highlightId, 0);
                AnalyticsTracker.getInstance().trackCustomEvent("Book Quotes",
                        "Skip a quote", response.highlightId, 1);
                viewStartTime = System.currentTimeMillis();
                skipStartTime = System.currentTimeMillis();

                // Input is turned off on the row while it animates away.
                rowView.setFocusable(false);
                rowView.setClickable(false);
                // Slides the row one and a half widths left and a fifth of its height down while
                // rotating 25 degrees, using a hardware layer.
                rowView.animate()
                        .translationX(-(rowView.getWidth() * 1.5f))
                        .translationY(rowView.getHeight() / 5)
                        .rotation(25)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Removes by the position captured when this row was bound.
                                quoteResponses.remove(position);
                                if (quotesFragment != null) {
                                    // Progress is the percentage of the full list already skipped,
                                    // e.g. 10 quotes with 4 left gives 100 - 400 / 10 = 60.
                                    quotesFragment.progressBar.setProgress(100 - quoteResponses.size() * 100 /
                                            quotesFragment.bookQuotes.quoteResponses.size());
                                    // Once every quote is skipped the deck is refilled from the
                                    // fragment's full list, so the quotes repeat.
                                    if (quoteResponses.size() == 0) {
                                        ArrayList<QuoteResponse> responses = quotesFragment.bookQuotes.quoteResponses;
                                        if (quoteResponses != null && responses != null) {
                                            quoteResponses.addAll(responses);
                                            QuoteListAdapter2.this.notifyDataSetChanged();
                                        }
                                    }

                                }
                                QuoteListAdapter2.this.notifyDataSetChanged();
                            }

                        }).withLayer();
            }
        });

        // Looked up once per holder and cached in its package-visible field.
        if (viewHolder.shareButton == null) {
            viewHolder.shareButton = (ImageView) viewHolder.itemView.findViewById(R.id.share_button);
        }
        ImageView shareButton = viewHolder.shareButton;
        final String highlight = response.highlight;
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnalyticsTracker.getInstance().trackCustomEvent("Book Quotes", "Share quote",
                        response.highlightId, 1);
                final String shareText = highlight;
                // Without a network the connection check is shown and no dialog or job starts.
                if (!CustomAndroidApplication.isAnyNetworkConnected()) {
                    AppUtils.checkInternetConnection(activity);
                    return;
                }
                progressDialog = ProgressDialog.show(activity, "", "Đang xử lý");
                // loadImageSync loads the bitmap on a background thread before the job is queued.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CustomAndroidApplication.getInstance().jobManager.addJob(new ShareFacebookJob(ImageLoader
                                .getInstance().loadImageSync(shareImageUrl), shareText, bookTitle, bookAuthor));
                    }
                }).start();
            }
        });

        return actualView;
    }

    @Override
    public final void clear() {
        quoteResponses.clear();
    }


    /**
     * Posted to the UI thread so it can be called from the Facebook callback or onEvent; the
     * progress dialog is dismissed before the error is shown.
     */
    private void showErrorToast(final String summary) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {

                dismissProgressDialog();
                CroutonHelper.showPersistentError(activity, summary);
            }
        });
    }

    /**
     * Looks up a label from the bookReaderScreen group, used here for the "actionFailed" message.
     */
    private static String getLocalizedString(String key) {
        return LocalizedLabel.forKey("bookReaderScreen").lookup(key).text();
    }

    /**
     * On success event.data holds an image file path; an empty path, or a device where the share
     * dialog cannot show photos, ends in the error message, and events other than the two
     * screenshot cases are ignored.
     */
    public final void onEvent(LocalBookEventBus event) {
        switch (event.getEvent()) {
            case SCREEN_SHOT_SUCCESS:
                dismissProgressDialog();
                final String goodSize = event.data;
                if (TextUtils.isEmpty(goodSize)) {
                    showErrorToast(getLocalizedString("actionFailed"));
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(goodSize);
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                    shareDialog.show(content);
                } else {
                    showErrorToast(getLocalizedString("actionFailed"));
                }
                break;
            case SCREEN_SHOT_ERROR:
                showErrorToast(getLocalizedString("actionFailed"));
                dismissProgressDialog();
                break;
        }
    }

    /**
     * The reference is kept after dismissal, so later calls call dismiss on the same dialog again.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }
}
