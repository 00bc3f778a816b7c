/*
 * Custom Android view that draws book pages, animates page turns and turns touch and key input
 * into reader actions on ScreenManager.instance.settings. Page images are held in pageBuffer, and
 * the PageAnimation that moves them is rebuilt whenever the configured animation type changes. A
 * turn is only committed to the settings inside onDraw, once the animation stops running, so every
 * turn passes through a redraw. Touch input is sorted into tap, double tap, long press and drag
 * through volatile flags that LongPressTask and DoubleTapTask change through the static helpers.
 * setReaderActivity must run before the turn-limit and purchase paths, because they use the
 * activity and the intent it builds.
 */
package tiki.vn.ebook.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Timer;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.activity.SuggestionBookActivity;
import tiki.vn.ebook.entity.LocalBookEventBus;
import tiki.vn.ebook.entity.LocalEventBus.LocalEventCase;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.ScreenManager;
import unnamed.ScreenConfig;
import unnamed.ScrollDirection;
import unnamed.PageTurn;
import unnamed.SessionStore;
import unnamed.ReaderController;
import unnamed.StatusCodes;
import unnamed.AnimationType;
import unnamed.PageAnimation;
import unnamed.PageContent;
import unnamed.PageCanvas;
import unnamed.ScrollMode;
import unnamed.LongPressTask;
import unnamed.DoubleTapTask;
import unnamed.CurlAnimation;
import unnamed.ShiftPageAnimation;
import unnamed.ShadowTransition;
import unnamed.SlideTransition;
import unnamed.PageSettings;
import unnamed.BuyInReviewDialog;

@SuppressLint("ClickableViewAccessibility")
public class BookView extends View implements View.OnLongClickListener, SessionStore {
    /**
     * Shared by every bitmap drawn onto the view's canvas.
     */
    private final Paint paint = new Paint();
    private final PageSettings pageBuffer = new PageSettings(this);
    /**
     * Compared with StatusCodes.MODE_ONE in finishManualTurn and with MODE_NONE in
     * drawWithAnimation; it keeps its default of 0 until setReaderMode is called.
     */
    private int readerMode;
    /**
     * Built in setReaderActivity with the book id and started when a forward turn is refused in
     * MODE_ONE.
     */
    Intent suggestionIntent;
    /**
     * Reused from frame to frame and only reallocated when the view width or the page height
     * changes.
     */
    private Bitmap pageBitmap;
    private PageAnimation animator;
    /**
     * Type the current animator was built for; getAnimationProvider compares it with the settings
     * on every call.
     */
    private AnimationType animationType;
    /**
     * True from ACTION_DOWN until ACTION_UP, and read by onSizeChanged to drop a gesture cut off
     * by a resize.
     */
    private boolean touchStarted;
    private int touchDownX;
    private int touchDownY;
    /**
     * True while a press has neither moved nor been taken over by the long-press task; these
     * fields are volatile because the posted tasks change them through the static helpers.
     */
    private volatile boolean touchHeld;
    /**
     * Set when a second press lands while a double-tap task is still pending, so the next
     * ACTION_UP reports onTapUp unless the finger moved.
     */
    private volatile boolean tapPending;
    private volatile boolean longPressFired;
    private volatile LongPressTask longPressTask;
    private volatile DoubleTapTask doubleTapTask;
    /**
     * Key held down that has a long-press action; -1 means none.
     */
    private int heldKeyCode = -1;
    /**
     * Wall-clock time of that key's press, compared in onKeyUp against the long-press timeout.
     */
    private long keyDownTime;
    private ReaderActivity readerActivity;
    BuyInReviewDialog purchaseDialog;

    public BookView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so the view must be inflated from an Activity context.
        Analytics.init(((Activity) context).getApplication());
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
        // Routes View long clicks to onLongClick, which reports the press position recorded in
        // onTouchEvent.
        setOnLongClickListener(this);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Resets the animator because its geometry came from the old size.
        getAnimationProvider().reset();

        // A gesture caught by the resize is dropped, and the settings re-settle on the current
        // page.
        if (touchStarted) {
            final ScreenConfig control = ScreenManager.instance.settings;
            touchStarted = false;
            control.turnPage(PageTurn.current);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Context context = getContext();
        if (context instanceof ReaderActivity) {
            final ReaderActivity activity = (ReaderActivity) context;
            // Double-checked under the activity's monitor, so only one draw creates and acquires
            // the wake lock, even if several draws see the flag set.
            if (activity.wakeLockPending) {
                synchronized (activity) {
                    if (activity.wakeLockPending) {
                        activity.wakeLockPending = false;
                        final PowerManager pm = (PowerManager) activity
                                .getSystemService(Context.POWER_SERVICE);
                        activity.wakeLock = pm.newWakeLock(
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TKReader");
                        activity.wakeLock.acquire();
                    }
                }
            }

            // On the first draw after resume, a fresh Timer is created under the manager's lock,
            // and each runnable in manager.delays is rescheduled with its stored delay.
            if (activity.resumed) {
                // restart the timer and reschedule its pending tasks
                final ScreenManager manager = activity.readerController;
                synchronized (manager.lock) {
                    if (manager.timer == null) {
                        manager.timer = new Timer();
                        for (final Map.Entry<Runnable, Long> entry : manager.delays.entrySet()) {
                            manager.scheduleTask(entry.getKey(), entry.getValue().longValue());
                        }
                    }
                }
                // Cleared so later draws skip the timer restart.
                activity.resumed = false;
            }
        } else {
            System.err
                    .println("A surprise: view's context is not an ReaderActivity");
        }

        super.onDraw(canvas);

        // While the animator runs, it is stepped once per frame; this branch either draws a frame
        // and returns, or commits the turn when the step ends the animation.
        if (getAnimationProvider().isAnimating()) {
            final ScreenConfig control = ScreenManager.instance.settings;
            final PageAnimation animator = getAnimationProvider();
            // The mode is captured before step(), since step() can end the animation, and the
            // finished mode decides whether to commit or roll back.
            ScrollMode oldScrollMode = animator.state;
            animator.step();
            if (animator.isAnimating()) {
                animator.drawPage(canvas);
                if (animator.state.dirty) {
                    // Asks for another frame only while the animator marks its state dirty, which
                    // keeps the frame loop going.
                    postInvalidate();
                }

                drawPageBitmap(canvas);
                return;
            }

            // A forward finish moves the buffer and settings to the target page, while a backward
            // finish snaps back to the current page; the next page is pre-rendered in one case and
            // the previous page in the other.
            switch (oldScrollMode) {
                case AnimatedScrollingForward:
                    animator.scrollMode = ScrollMode.NoScrolling;
                    final PageTurn direction = animator.getTargetTurn();
                    pageBuffer.onPageTurned(direction == PageTurn.next);
                    control.turnPage(direction);
                    ScreenManager.instance.release();
                    break;
                case AnimatedScrollingBackward:
                    animator.scrollMode = ScrollMode.NoScrolling;
                    control.turnPage(PageTurn.current);
                    drawWithAnimation(canvas, true);
                    return;
            }
            drawWithAnimation(canvas, false);
            return;
        }

        final ScreenConfig control = ScreenManager.instance.settings;
        final PageAnimation animator = getAnimationProvider();
        // Same commit step for a turn whose animation had already stopped before this draw,
        // followed by a still frame and a release of the manager.
        switch (animator.scrollMode) {
            case AnimatedScrollingForward:
                animator.scrollMode = ScrollMode.NoScrolling;
                final PageTurn direction = animator.getTargetTurn();
                pageBuffer.onPageTurned(direction == PageTurn.next);
                control.turnPage(direction);
                ScreenManager.instance.release();
                break;
            case AnimatedScrollingBackward:
                animator.scrollMode = ScrollMode.NoScrolling;
                control.turnPage(PageTurn.current);
                drawWithAnimation(canvas, true);
                ScreenManager.instance.release();
                return;
        }
        drawWithAnimation(canvas, false);
        ScreenManager.instance.release();
    }

    /**
     * Creates the animator lazily and again whenever the settings' animation type differs from
     * animationType, so changing the setting takes effect on the next call; all callers share the
     * returned instance.
     */
    private PageAnimation getAnimationProvider() {
        final AnimationType type =
                ScreenManager.instance.settings.getAnimationType();
        if (animator == null || animationType != type) {
            animationType = type;
            switch (type) {
                case none:
                    animator = new ShiftPageAnimation(pageBuffer);
                    break;
                case curl:
                    animator = new CurlAnimation(pageBuffer);
                    break;
                case slide:
                    animator = new ShadowTransition(pageBuffer);
                    break;
                case shift:
                    animator = new SlideTransition(pageBuffer);
                    break;
            }
        }
        return animator;
    }


    @Override
    public final void clearPageBitmaps() {
        // Clears both bitmap slots of pageBuffer, so they are rendered again the next time they
        // are needed.
        for (int i = 0; i < 2; i++) {
            pageBuffer.bitmaps[i] = null;
        }
    }

    @Override
    public final void repaint() {
        postInvalidate();
    }

    @Override
    public final void beginManualTurn(final int x, final int y, final ScrollDirection dir) {
        final PageAnimation animator = getAnimationProvider();
        animator.setup(dir, getWidth(), getMainAreaHeight());
        animator.begin(x, y);
    }

    @Override
    public final void dragTo(final int x, final int y) {
        final ScreenConfig control = ScreenManager.instance.settings;
        final PageAnimation animator = getAnimationProvider();
        // Drags only when the settings allow a turn in the direction that point implies, so the
        // page stays still at the first or last page.
        if (control.canTurn(animator.getTurnAt(x, y))) {
            animator.move(x, y);
            postInvalidate();
        }
    }

    @Override
    public final void animateTurn(final PageTurn direction, final int x, final int y, final ScrollDirection dir) {
        final ScreenConfig control = ScreenManager.instance.settings;
        // A request for the current page, or for a turn the settings refuse, is ignored without
        // touching the animator.
        if (direction == PageTurn.current || !control.canTurn(direction)) {
            return;
        }

        final PageAnimation animator = getAnimationProvider();
        animator.setup(dir, getWidth(), getMainAreaHeight());
        // Touch-started turns always run at speed 5 from the touch point, while the overload below
        // lets the caller pick the speed and has no start point.
        animator.startTurn(direction, x, y, 5);
        if (animator.state.dirty) {
            postInvalidate();
        }
    }

    @Override
    public final void animateTurn(final PageTurn direction,
                               final ScrollDirection dir, final int speed) {
        final ScreenConfig control = ScreenManager.instance.settings;
        if (direction == PageTurn.current || !control.canTurn(direction)) {
            return;
        }

        final PageAnimation animator = getAnimationProvider();
        animator.setup(dir, getWidth(), getMainAreaHeight());
        animator.startTurn(direction, null, null, speed);
        if (animator.state.dirty) {
            postInvalidate();
        }
    }

    @Override
    public final void finishManualTurn(final int x, final int y, final int xVelocity) {
        final ScreenConfig control = ScreenManager.instance.settings;
        final PageAnimation animator = getAnimationProvider();
        if (!control.canTurn(animator.getTurnAt(x, y))) {
            animator.reset();
            final PageTurn turnType = animator.getTurnAt(x, y);
            // When a forward turn is refused in MODE_ONE with a network connection, the suggestion
            // screen opens and the reader closes.
            if (turnType == PageTurn.next && readerMode == StatusCodes.MODE_ONE
                    && CustomAndroidApplication.isAnyNetworkConnected()) {
                readerActivity.startActivity(suggestionIntent);
                readerActivity.finish();
            }
            return;
        }
        animator.fling(x, y, xVelocity);
        postInvalidate();
    }

    /**
     * Draws the settings' current PageContent into a strip as tall as its page height, at the
     * bottom of the view; for example, with a view height of 1280 and a page height of 80, the
     * strip is drawn at y = 1200.
     */
    private void drawPageBitmap(final Canvas canvas) {
        final ScreenConfig control = ScreenManager.instance.settings;
        final PageContent page = control.getPage();

        // If there is no page, the cached bitmap is dropped and nothing is drawn.
        if (page == null) {
            pageBitmap = null;
            return;
        }

        if (pageBitmap != null
                && (pageBitmap.getWidth() != getWidth() || pageBitmap
                .getHeight() != page.getPageHeight())) {
            pageBitmap = null;
        }

        if (pageBitmap == null) {
            // RGB_565 has no alpha channel, so the strip fully covers the area under it.
            pageBitmap = Bitmap.createBitmap(getWidth(), page.getPageHeight(),
                    Bitmap.Config.RGB_565);
        }

        // Leaves room for the vertical scrollbar only when the settings are scrollable.
        page.draw(new PageCanvas(new Canvas(pageBitmap), getWidth(),
                page.getPageHeight(), control.isScrollable() ? this.getVerticalScrollbarWidth() : 0));
        canvas.drawBitmap(pageBitmap, 0, getHeight() - page.getPageHeight(),
                paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void drawWithAnimation(final Canvas canvas, final boolean back) {
        try {
            // Resizes the buffer to the view before the current page bitmap is drawn at the
            // origin, with the bottom strip drawn over it.
            pageBuffer.setSize(getWidth(), getMainAreaHeight());
            canvas.drawBitmap(pageBuffer.getBitmap(PageTurn.current), 0, 0, paint);
            drawPageBitmap(canvas);

            new Thread() {
                @Override
                public void run() {
                    final ScreenConfig control = ScreenManager.instance.settings;
                    final PageCanvas c = new PageCanvas(canvas, getWidth(),
                            getMainAreaHeight(), control.isScrollable() ? getVerticalScrollbarWidth() : 0);
                    if (back) {
                        control.renderPage(c, PageTurn.previous);
                    } else {
                        control.renderPage(c, PageTurn.next);
                    }
                }
            }
                    .start();

            final PageContent page = ScreenManager.instance.settings.getPage();

            // In MODE_NONE the first call only builds the purchase dialog; later calls show it
            // once the page's progress reaches exactly 100.
            if (readerMode == StatusCodes.MODE_NONE) {
                if (purchaseDialog == null) {
                    purchaseDialog = new BuyInReviewDialog(readerActivity,
                            readerActivity.currentBook.getTitle(),
                            readerActivity.bookPrice, "Để đọc tiếp, mua ngay ");

                } else {
                    // a hook to prompt for purchase
                    if (page.getProgress() == 100.0f) {
                        DefaultTracker.getInstance().trackCustomEvent("Reading", "Complete a book", "", 1);
                        purchaseDialog.show();
                        readerActivity.purchasePromptShown = false;

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while drawing is reported as an OPEN_BOOK_ERROR event on the default
            // EventBus.
            EventBus.getDefault().post(new LocalBookEventBus(
                    LocalEventCase.OPEN_BOOK_ERROR));
        }
    }

    public Activity getReaderActivity() {
        return readerActivity;
    }

    /**
     * Also builds the suggestion intent, which carries the activity's bookId as the "book_id"
     * extra.
     */
    public void setReaderActivity(final ReaderActivity readerActivity) {
        this.readerActivity = readerActivity;
        this.suggestionIntent = new Intent(this.readerActivity, SuggestionBookActivity.class);
        this.suggestionIntent.putExtra("book_id", readerActivity.bookId);
    }

    public int getReaderMode() {
        return readerMode;
    }

    public void setReaderMode(final int readerMode) {
        this.readerMode = readerMode;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // All touches are consumed and ignored while the highlight popup overlay is up.
        if (isHighlightPopupShowing()) {
            return true;
        }

        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final ScreenConfig control = ScreenManager.instance.settings;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press that arrives while a double-tap task is pending is a second tap: the
                // single-tap task is cancelled and tapPending is set.
                if (doubleTapTask != null) {
                    removeCallbacks(doubleTapTask);
                    doubleTapTask = null;
                    tapPending = true;
                } else {
                    longPressFired = false;
                    touchHeld = false;
                    if (longPressTask == null) {
                        longPressTask = new LongPressTask(this);
                    }

                    // A long press is armed after 60% of the system timeout; for example, 500 ms
                    // gives 300 ms.
                    postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout() * 6 / 10);
                    touchHeld = true;
                }
                touchStarted = true;
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                // A second tap that did not move reports onTapUp; the steps below still run for
                // the same release.
                if (tapPending) {
                    control.onTapUp(x, y);
                }
                if (longPressFired) {
                    control.onLongPressEnd(x, y);
                } else {
                    // A release before the long press fires cancels it, and a press that never
                    // moved becomes a tap.
                    if (longPressTask != null) {
                        removeCallbacks(longPressTask);
                        longPressTask = null;
                    }

                    if (touchHeld) {
                        if (control.isDoubleTapEnabled()) {
                            if (doubleTapTask == null) {
                                doubleTapTask = new DoubleTapTask(this);
                            }
                            // With double tap enabled, the tap is deferred by the system
                            // double-tap timeout so a second press can cancel it.
                            postDelayed(doubleTapTask, ViewConfiguration.getDoubleTapTimeout());
                        } else {
                            control.onSingleTap(x, y);
                        }
                    } else {
                        // A press that turned into a drag ends as a touch-up.
                        control.onTouchUp(x, y);
                    }
                }
                tapPending = false;
                touchHeld = false;
                touchStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The move threshold is a quarter of the scaled touch slop; for example, a slop of
                // 16 px means more than 4 px on either axis.
                final boolean move = Math.abs(touchDownX - x) > ViewConfiguration
                        .get(getContext()).getScaledTouchSlop() / 4
                        || Math.abs(touchDownY - y) > ViewConfiguration
                        .get(getContext()).getScaledTouchSlop() / 4;
                if (move) {
                    tapPending = false;
                }
                if (longPressFired) {
                    control.onLongPressMove(x, y);
                    break;
                }
                // The first move past the threshold of a still-held press cancels both pending
                // tasks and calls onLongPressStart with the press-down point, after which the
                // gesture is treated as a drag.
                if (touchHeld && move) {
                    if (doubleTapTask != null) {
                        removeCallbacks(doubleTapTask);
                        doubleTapTask = null;
                    }
                    if (longPressTask != null) {
                        removeCallbacks(longPressTask);
                    }
                    control.onLongPressStart(touchDownX, touchDownY);
                    touchHeld = false;
                }
                // The move that crosses the threshold is passed to onTouchMove as well, since
                // touchHeld has just been cleared.
                if (!touchHeld) {
                    control.onTouchMove(x, y);
                }
                break;
        }

        return true;
    }

    @Override
    public boolean onLongClick(final View v) {
        // Reports the recorded press-down point, not the current finger position.
        return ScreenManager.instance.settings.onLongPress(touchDownX, touchDownY);
    }

    /**
     * Lets LongPressTask mark the long press as fired, so later moves and the release go to the
     * long-press handlers.
     */
    public static boolean longPressViewDidFire(final BookView view) {
        view.longPressFired = true;
        return true;
    }

    public static int getTouchDownX(final BookView view) {
        return view.touchDownX;
    }

    public static int getTouchDownY(final BookView view) {
        return view.touchDownY;
    }

    /**
     * Lets a posted task end the held state; it always returns false.
     */
    public static boolean clearTouchHeld(final BookView view) {
        view.touchHeld = false;
        return false;
    }

    /**
     * Lets DoubleTapTask clear its own pending reference when it runs, so the next press is not
     * taken for a second tap; it always returns null.
     */
    public static DoubleTapTask doubleTapTaskDidFire(final BookView view) {
        view.doubleTapTask = null;
        return null;
    }

    private static boolean isHighlightPopupShowing() {
        // Assumes ScreenManager.instance is a ReaderController; the overlay id is matched without
        // regard to case.
        final ReaderController controller = (ReaderController) ScreenManager.instance;
        return controller.currentOverlay != null
                && controller.currentOverlay.getId().equalsIgnoreCase(
                "HighlightTopPopup");
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (isHighlightPopupShowing()) {
            return true;
        }

        final ScreenManager manager = ScreenManager.instance;

        // A key with neither a short nor a long action returns false, which leaves it to the
        // default handling.
        if (!manager.hasAction(keyCode, true)
                && !manager.hasAction(keyCode, false)) {
            return false;
        }

        if (heldKeyCode != -1) {
            // Auto-repeat of the held key is swallowed, and a different key drops the held one.
            if (heldKeyCode == keyCode) {
                return true;
            } else {
                heldKeyCode = -1;
            }
        }

        // A key with a long-press action is only recorded here, and the choice between its actions
        // is made on release; a key with only a short action runs it at once.
        if (manager.hasAction(keyCode, true)) {
            heldKeyCode = keyCode;
            keyDownTime = System.currentTimeMillis();
            return true;
        } else {
            return manager.runAction(keyCode, false);
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (isHighlightPopupShowing()) {
            return true;
        }

        if (heldKeyCode != -1) {
            if (heldKeyCode == keyCode) {
                // Long press means held longer than the system long-press timeout; for example,
                // with a 500 ms timeout, a key pressed at 1000 and released at 1600 runs its long
                // action.
                final boolean longPress = System.currentTimeMillis() > keyDownTime
                        + ViewConfiguration.getLongPressTimeout();
                ScreenManager.instance.runAction(keyCode, longPress);
            }
            // Any release clears the held key, even a release of a different key.
            heldKeyCode = -1;
            return true;
        }

        final ScreenManager manager = ScreenManager.instance;
        // Consumes the release of any key that has an action, to match its press.
        return manager.hasAction(keyCode, false)
                || manager.hasAction(keyCode, true);
    }

    @Override
    protected int computeVerticalScrollExtent() {
        final ScreenConfig control = ScreenManager.instance.settings;
        if (!control.isScrollable()) {
            return 0;
        }

        final PageAnimation animator = getAnimationProvider();
        // During a turn, the scrollbar value is blended from the current page to the target page
        // by the animation percent; for example, start 200, end 300 and 25% give (200*75 +
        // 300*25)/100 = 225.
        if (animator.isAnimating()) {
            final int start = control.getPageExtent(PageTurn.current);
            final int end = control.getPageExtent(animator.getTargetTurn());
            final int percent = animator.getProgress();
            return (start * (100 - percent) + end * percent) / 100;
        } else {
            return control.getPageExtent(PageTurn.current);
        }
    }

    @Override
    protected int computeVerticalScrollOffset() {
        final ScreenConfig control = ScreenManager.instance.settings;
        if (!control.isScrollable()) {
            return 0;
        }

        // The offset is blended the same way as the extent, so the thumb glides along with the
        // turn.
        final PageAnimation animator = getAnimationProvider();
        if (animator.isAnimating()) {
            final int start = control.getPageOffset(PageTurn.current);
            final int end = control.getPageOffset(animator.getTargetTurn());
            final int percent = animator.getProgress();
            return (start * (100 - percent) + end * percent) / 100;
        } else {
            return control.getPageOffset(PageTurn.current);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        final ScreenConfig control = ScreenManager.instance.settings;
        return !control.isScrollable() ? 0 : control.getScrollRange();
    }

    /**
     * The whole view height is used for page rendering and animation setup.
     */
    public int getMainAreaHeight() {
        return getHeight();
    }
}
