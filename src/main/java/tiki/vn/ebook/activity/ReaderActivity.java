/*
 * Hosts the e-book reading screen. It takes a serialized book or a file URI from the launching
 * intent and hands it to a shared ReaderController, then wires that controller's named actions,
 * popup screens and overlays to this window. onCreate registers the actions and creates any
 * missing popups, onStart loads the book and attaches every popup to the root layout, and onStop
 * hides them again. Lifecycle callbacks also track reading and pause time, wake-lock state,
 * brightness and saving of reading progress. A Facebook page share shows a progress dialog that
 * the share callbacks, activity results or EventBus screenshot events dismiss.
 */
package tiki.vn.ebook.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.mikiapp.R;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.lang.reflect.Field;
import java.util.Iterator;

import tiki.vn.ebook.entity.HighlightingStyle;
import tiki.vn.ebook.entity.LocalBookEventBus;
import tiki.vn.ebook.entity.ReadBookMixPanel;
import tiki.vn.ebook.webservice.ShareFacebookJob;
import tiki.vn.ebook.widget.BookView;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AnchoredPopup;
import unnamed.AppComponents;
import unnamed.AppHolder;
import unnamed.AppInitializer2;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.BackAction;
import unnamed.Book;
import unnamed.BookEventType;
import unnamed.BookException;
import unnamed.BookFile;
import unnamed.BookLibrary;
import unnamed.BookSerializer;
import unnamed.Bookmark;
import unnamed.BookmarkAction;
import unnamed.BookmarkMenuItem;
import unnamed.BookmarksAction;
import unnamed.BackgroundModePopup;
import unnamed.BuyInReviewDialog;
import unnamed.ChangeListener;
import unnamed.ConfirmAction;
import unnamed.CopyTextAction;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.DialogFactory;
import unnamed.DismissPopupAction;
import unnamed.EpubBook;
import unnamed.FontFacePopup;
import unnamed.FontSizePopup;
import unnamed.HighlightAction;
import unnamed.HighlightTopPopup;
import unnamed.LinkNavigationAction;
import unnamed.LocalizedLabel;
import unnamed.MajorVersion;
import unnamed.NavigationPopup;
import unnamed.NoOpAction;
import unnamed.NotEditingAction;
import unnamed.OpenMenuAction;
import unnamed.OpenTocAction;
import unnamed.OrientationLockAction;
import unnamed.OverlayPopup;
import unnamed.Overlay;
import unnamed.PopupBase;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.ReaderController;
import unnamed.ReaderControllerSwitchMap;
import unnamed.ReaderEvent;
import unnamed.ReaderMenuEntry;
import unnamed.ReaderOverlay;
import unnamed.ReaderState;
import unnamed.ScreenManager;
import unnamed.SearchPanel;
import unnamed.SearchPopup;
import unnamed.SelectableText;
import unnamed.SelectionPanel;
import unnamed.SelectionPopup;
import unnamed.StatusCodes;
import unnamed.StringHelper;
import unnamed.TipsParser;
import unnamed.TooltipListener;
import unnamed.TooltipPrefs;
import unnamed.TooltipView;

/**
 * Acts as the book store's change listener and as the tooltip listener, which supplies target
 * views and reacts to tooltip actions.
 */
public class ReaderActivity extends android.app.Activity
  implements ChangeListener, TooltipListener
{
  private RelativeLayout rootView;
  /**
   * Receives every onActivityResult call, so the share dialog's callback registered below can
   * fire.
   */
  private CallbackManager callbackManager;
  private ShareDialog shareDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FacebookSdk.sdkInitialize(getApplicationContext());
    callbackManager = CallbackManager.Factory.create();
    shareDialog = new ShareDialog(this);
    // Success and cancel only dismiss the progress dialog; an error also shows the localized
    // failure message through showShareFailed.
    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
      @Override
      public void onSuccess(Sharer.Result result)
      {
        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
        }
      }
      @Override
      public void onCancel()
      {
        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
        }
      }

      @Override
      public void onError(FacebookException e) {
        showShareFailed();
      }
    });

    // Paired with unregister in onDestroy, so onEventMainThread stops receiving after the activity is
    // destroyed.
    EventBus.getDefault().register(this);
    // startReader puts the book's server id here.
    bookId = getIntent().getStringExtra("book_id");

    // Window features must be requested before content is set, so this call precedes
    // setContentView.
    requestWindowFeature(1);
    super.setContentView(R.layout.activity_reader);
    setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
    rootView = (RelativeLayout) findViewById(R.id.root_view);
    this.bookView = ((BookView)findViewById(R.id.main_view));
    this.bookView.setReaderActivity(this);

    ((AppInitializer2)AppHolder.instance).activity = this;
    this.readingStartMillis = System.currentTimeMillis();
    this.localizedStrings = LocalizedLabel.forKey("bookReaderScreen");
    // Reuses the app-wide controller when one exists, so the screens, overlays and actions it
    // already holds carry over to a new activity instance; a fresh controller over the
    // application's session is built only when none exists. Clearing currentModel and currentBook
    // makes openBookFromIntent load this intent's book.
    this.readerController = ((ReaderController)ScreenManager.instance);
    if (this.readerController == null)
      this.readerController = new ReaderController((BookLibrary)CustomAndroidApplication.getInstance().session);
    this.readerController.currentModel = null;
    this.currentBook = null;

    // Action ids registered with the controller are the keys it dispatches by; buildMenu adds menu
    // items under the same ids.
    this.readerController.registerAction("processHyperlink", new LinkNavigationAction(this, this.readerController));
    this.readerController.bookStore.addListener(this);

    // setFlags touches only the FLAG_FULLSCREEN bit passed as mask: with the fullScreen setting
    // true the value is 0 and the bit is cleared, otherwise the bit is set.
    if (((Boolean)((AppInitializer2)AppHolder.instance).fullScreen.get()).booleanValue()) {
      this.windowFlags = 0;
    } else {
      this.windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
    getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            this.windowFlags);
    // Settings are created once per process, and reapplySettings runs only on that first creation.
    CustomAndroidApplication application = (CustomAndroidApplication)getApplication();
    if (application.settings == null) {
      application.settings = new AppSettings(this.readerController);
      this.readerController.reapplySettings();
    }
    this.readerController.moveToPreviousPage();

    // Zero means no pause is pending, and onResume checks for that before counting an
    // interruption.
    this.pauseStartMillis = 0;
    this.resumeMillis = 0;


    readingStartMillis = System.currentTimeMillis();
    readingStartDate = (StringHelper.currentTimestamp());
    // Each popup is created only when the controller has none under its id, so a reused controller
    // keeps its existing instances instead of gaining duplicates.
    if (this.readerController.getScreen("TextSearchPopup") == null) {
      new SearchPopup(this.readerController);
    }
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    if (this.readerController.getScreen("NavigationPopup") == null) {
      new NavigationPopup(this.readerController);
    }
    if (this.readerController.getScreen("SelectionPopup") == null) {
      new SelectionPopup(this.readerController);
    }
    if (this.readerController.getScreen("SelectionBookMarkPopup") == null) {
      new SelectionPanel(this.readerController);
    }
    if (this.readerController.getScreen("SearchDialogPopup") == null) {
      new SearchPanel(this.readerController);
    }
    if (this.readerController.getOverlay("HighlightTopPopup") == null) {
      new HighlightTopPopup(this.readerController);
    }
    if (this.readerController.getOverlay("BackgroundModePopup") == null) {
      new BackgroundModePopup(this.readerController);
    }
    if (this.readerController.getOverlay("ChangeFontSizePopup") == null) {
      new FontSizePopup(this.readerController);
    }
    if (this.readerController.getOverlay("ChangeFontFacePopup") == null) {
      new FontFacePopup(this.readerController);
    }


    // The reverse orientation actions are registered only where the host supports reverse
    // orientations; buildMenu applies the same check.
    if (AppHolder.instance.supportsReverse())
    {
      this.readerController.registerAction("screenOrientationReversePortrait", new OrientationLockAction(this, this.readerController, "reversePortrait"));
      this.readerController.registerAction("screenOrientationReverseLandscape", new OrientationLockAction(this, this.readerController, "reverseLandscape"));
    }

    this.readerController.registerAction("toc", new OpenTocAction(this, this.readerController));
    this.readerController.registerAction("menu", new OpenMenuAction(this, this.readerController));
    this.readerController.registerAction("navigate", new BookmarkAction(this, this.readerController));
    this.readerController.registerAction("cancelMenu", new BackAction(this, this.readerController));
    this.readerController.registerAction("selectionHidePanel", new DismissPopupAction(this, this.readerController));
    this.readerController.registerAction("selectionShowPanel", new NotEditingAction(this, this.readerController));
    this.readerController.registerAction("selectionBookmark", new HighlightAction(this, this.readerController));
    this.readerController.registerAction("change_background", new NoOpAction(this, this.readerController));
    this.readerController.registerAction("selectionCopyToClipboard", new CopyTextAction(this, this.readerController));
    this.readerController.registerAction("selectionShare", new ConfirmAction(this, this.readerController));
    this.readerController.registerAction("bookmarks", new BookmarksAction(this, this.readerController));
  }

  protected void onStart()
  {
    super.onStart();

    // The callback may run off the UI thread, so the page refresh, session flush and tooltip setup
    // are posted to it. openBookFromIntent returns without passing the callback on when a book is
    // already open or none can be found.
    openBookFromIntent(getIntent(), new Runnable() {
      public void run() {
        runOnUiThread(new Runnable() {
          public void run() {
            ReaderActivity.this.readerController.pageView.refresh();
            ReaderActivity.this.readerController.getSessionStore().flush();

            // tooltipPrefs is set only here, after the book loads; refreshNavigation and
            // ensureTooltipDismissed read it.
            tooltipPrefs = new TooltipPrefs("tooltip", "tooltipBookReader:v1", false);
            if (!tooltipPrefs.isShown()) {
              TooltipView tips = TipsParser.loadTips("book_reader");
              tips.listener = ReaderActivity.this;

              tooltipView = tips;
            }

            if (!tooltipPrefs.isShown()) {
              // The tooltip is shown 200 ms later rather than at once, and only when one was built
              // above.
              Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (tooltipView != null) {
                    tooltipView.show();
                  }
                }
              }, 200);

            }
          }
        });
      }
    });
    // Read on every start; finish compares it with StatusCodes.MODE_NONE to decide whether to show
    // the purchase prompt first.
    openMode = getIntent().getIntExtra("OpenMode", StatusCodes.MODE_ONE);
    bookView.setReaderMode(openMode);
    bookPrice = getIntent().getStringExtra("BookPrice");
    if (bookPrice != null) bookPrice = bookPrice.trim();

    ((ReaderOverlay)this.readerController.getScreen("TextSearchPopup")).attach(this, rootView);
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

    ((ReaderOverlay)this.readerController.getScreen("NavigationPopup")).attach(this, rootView);
    ((ReaderOverlay)this.readerController.getScreen("SelectionPopup")).attach(this, rootView);
    ((ReaderOverlay)this.readerController.getScreen("SelectionBookMarkPopup")).attach(this, rootView);
    ((ReaderOverlay)this.readerController.getScreen("SearchDialogPopup")).attach(this, rootView);

    ((OverlayPopup)this.readerController.getOverlay("BackgroundModePopup")).attach(this, rootView);
    ((OverlayPopup)this.readerController.getOverlay("ChangeFontSizePopup")).attach(this, rootView);
    ((OverlayPopup)this.readerController.getOverlay("ChangeFontFacePopup")).attach(this, rootView);
    ((OverlayPopup)this.readerController.getOverlay("HighlightTopPopup")).attach(this, rootView);

  }

  /**
   * readingStartMillis marks onCreate, pauseStartMillis marks the last onPause (0 when none), and
   * interruptTotalSeconds sums the whole seconds spent paused.
   */
  private long readingStartMillis;
  private long readingEndMillis;
  private long readingTimeSeconds;
  private long interruptTotalSeconds;
  private long pauseStartMillis;
  private long resumeMillis;
  private String readingStartDate;

  /**
   * Stores the battery level in settings and re-evaluates the wake lock on each battery broadcast.
   * A missing level extra counts as 100. For example, with a threshold of 20, a level of 15
   * releases the lock.
   */
  private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context paramContext, Intent paramIntent) {
      int i = paramIntent.getIntExtra("level", 100);
      ((CustomAndroidApplication)getApplication()).settings.batteryLevel = i;
      ReaderActivity.this.updateWakeLock((hasWindowFocus()) && (i > ((Integer)((AppInitializer2)AppHolder.instance).batteryThreshold.get()).intValue()));
    }
  };
  public PowerManager.WakeLock wakeLock;
  public boolean wakeLockPending;
  /**
   * Acquiring only sets wakeLockPending when no lock is held. Releasing re-checks wakeLock inside
   * synchronized(this), so two callers cannot both release the same lock, and then nulls the
   * field.
   */
  private final void updateWakeLock(boolean acquire) { if (acquire)
    {
      if (this.wakeLock == null)
      {
        this.wakeLockPending = true;
      }
    }
    else if (this.wakeLock != null)
      synchronized (this)
      {
        if (this.wakeLock != null)
        {
          this.wakeLock.release();
          this.wakeLock = null;
        }
      }
  }

  protected void onResume() {
    super.onResume();
    // dialogShown is reset here, so the next onPause shuts the controller down unless the
    // open-error dialog is raised again.
    this.resumed = true;
    this.dialogShown = false;
    // A stored brightness overrides the window's; otherwise -1.0F hands screen brightness back to
    // the system setting.
    if (((Boolean)AppComponents.get().settings.brightnessEnabled.get()).booleanValue()) {
      setBrightness(((Integer)((AppInitializer2)AppHolder.instance).brightness.get()).intValue());
    } else {
      WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
      layoutParams.screenBrightness = -1.0F;
      getWindow().setAttributes(layoutParams);
    }
    // With button brightness enabled, the key backlight is turned off while reading and restored
    // in onPause.
    if (((Boolean)((AppInitializer2)AppHolder.instance).buttonBrightness.get()).booleanValue())
      setButtonBrightness(false);
    // Registered here and unregistered in onPause, so battery updates arrive only while the
    // activity is in the foreground.
    registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    // Re-shows the selection popup or bookmark panel that was current when the activity paused.
    // The bookmark panel needs both stored bounds, and -1 means none is stored.
    ReaderOverlay localScreen = (ReaderOverlay)this.readerController.currentScreen;
    if (localScreen != null)
    {
      if (localScreen.getId().equalsIgnoreCase("SelectionPopup"))
      {
        showSelectionPopup();
      }
      if ((localScreen.getId().equalsIgnoreCase("SelectionBookMarkPopup")) &&
              (this.selectionStart != -1) && (this.selectionEnd != -1)) {
        showBookmarkPopup(this.selectionStart, this.selectionEnd);
      }
    }

    // Worked example: paused at 10000 ms and resumed at 73500 ms adds 63 seconds, because the
    // division truncates. Both stamps are then zeroed, so each pause is counted once.
    if (pauseStartMillis > 0L)
    {
      resumeMillis = System.currentTimeMillis();
      interruptTotalSeconds += (resumeMillis - pauseStartMillis) / 1000;
      pauseStartMillis = 0;
      resumeMillis = 0;
    }

    // findViewByKey leaves awaitingView true while a tooltip target is unresolved; in that case
    // the navigation popup is refreshed here.
    if (this.awaitingView) {
      refreshNavigation();
    }
    ReaderState readerState = this.readerController.currentModel;
    BookFile bookFile;
    if ((readerState != null) && (readerState.bookFile != null)) {
      bookFile = readerState.bookFile;
    }
    else {
      bookFile = null;
    }
  }

  protected void onPause()
  {
    // unregisterReceiver throws IllegalArgumentException when the receiver is not registered, and
    // that case is ignored.
    try {
      unregisterReceiver(this.batteryReceiver); } catch (IllegalArgumentException localIllegalArgumentException) {
    }
    // Cancel the controller's pending timer tasks
    ScreenManager screenManager = this.readerController;
    // The timer is cancelled and the pending delays are dropped while holding the controller's
    // lock.
    synchronized (screenManager.lock) {
      if (screenManager.timer != null) {
        screenManager.timer.cancel();
        screenManager.timer = null;
        screenManager.delays.clear();
      }
    }
    if (((Boolean)((AppInitializer2)AppHolder.instance).buttonBrightness.get()).booleanValue()) {
      setButtonBrightness(true);
    }
    // Skipped while the open-error dialog is up, so the controller stays alive behind it until the
    // user confirms.
    if (!this.dialogShown) {
      this.readerController.onShutdown();
    }

    // Marks the pause start for onResume and counts each pause as one interruption.
    pauseStartMillis = System.currentTimeMillis();
    interruptCount ++;
    super.onPause();

    // Leaving the screen counts the tooltip as seen, so the next start does not build it again.
    if(tooltipPrefs != null && !tooltipPrefs.isShown())
      tooltipPrefs.setShown(true);
  }

  protected void onStop() {
    // Clears the current screen and hides every registered popup and overlay, matching the attach
    // calls in onStart. The casts assume every entry is a ReaderOverlay or an OverlayPopup.
    this.readerController.clearCurrentScreen();
    for (PopupBase popup : this.readerController.screens.values())
      ((ReaderOverlay)popup).hidePanel(this);
    for (Overlay overlay : this.readerController.overlays.values())
      ((OverlayPopup)overlay).hidePanel(this);
    super.onStop();
  }

  protected void onDestroy() {
    EventBus.getDefault().unregister(this);

    // Undoes the addListener from onCreate, because the controller and its store can outlive this
    // activity.
    if (this.readerController.bookStore != null)
      this.readerController.bookStore.removeChangeListener(this);

    readingEndMillis = System.currentTimeMillis();
    readingTimeSeconds = (readingEndMillis - readingStartMillis) / 100;

    // Copies the session counters gathered across onResume and onPause into a ReadBookMixPanel
    // record.
    ReadBookMixPanel readBook = new ReadBookMixPanel();
    readBook.readingStartTime = readingStartMillis;
    readBook.readingTimeInSeconds = readingTimeSeconds;
    readBook.interruptCount = interruptCount;
    readBook.interruptTotalTimeInSeconds = interruptTotalSeconds;
    readBook.stringReadingStartTime = readingStartDate;

    // Resets the shared controller's page view and cancels any queued crouton messages before the
    // activity goes away.
    this.readerController.resetPageView();

    Crouton.cancelAllCroutons();
    this.currentBook = null;

    super.onDestroy();
  }

  public void onLowMemory()
  {
    // Shuts the controller down on low memory, as onPause does when no error dialog is up.
    this.readerController.onShutdown();

    super.onLowMemory();
  }

  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * Books whose file extension is "md" open in ComicReaderActivity, with their folder path and
   * local id. All other books open here, with the serialized book and bookmark and the server id
   * as book_id. A null file or extension also takes the ReaderActivity branch.
   */
  public static void startReader(Context ctx, Book book, Bookmark bookmark) {
    if ((book.file != null) && (book.file.extension != null) && (book.file.extension.equals("md"))) {
      Intent i = new Intent(ctx, ComicReaderActivity.class);
      i.putExtra("folder_path", book.file.getFolderPath());
      i.putExtra("comic_name", book.getTitle());
      i.putExtra("book_id", book.id);
      i.putExtra("tiki.vn.reader.book", BookSerializer.serializeBook(book));
      ctx.startActivity(i);
    } else {
      ctx.startActivity(new Intent(ctx, ReaderActivity.class).setAction("tiki.vn.reader.action.VIEW").putExtra("tiki.vn.reader.book", BookSerializer.serializeBook(book)).putExtra("book_id", book.serverId).putExtra("tiki.vn.reader.bookmark", BookSerializer.serializeBookmark(bookmark)).addFlags(67108864));
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // On focus loss, progress is saved only when the book is still in the store, while the reading
    // and scroll positions are always saved. onBackPressed repeats the same steps.
    if (!hasFocus) {
      if (currentBook != null) {
        Book book = readerController.bookStore.getBook(currentBook.id);
        if (book != null) {
          readerController.bookStore.saveProgress(book.id, currentBook.progress);
        }
      }
      readerController.saveReadingPosition();
      readerController.saveScrollPosition();
    }
    super.onWindowFocusChanged(hasFocus);
    // Wake-lock state follows focus and battery. With a threshold of 20, focus plus a level of 35
    // asks to acquire, while a level of 20 or below releases.
    updateWakeLock(hasFocus && ((Integer)((AppInitializer2)AppHolder.instance).batteryThreshold.get()).intValue() < ((CustomAndroidApplication)getApplication()).settings.batteryLevel);
  }

  public final void showSelectionPopup()
  {
    // The controller's settings object is read as an EpubBook to get the current selection bounds.
    // They position the popup before it becomes the current screen.
    SelectableText book = (EpubBook)this.readerController.settings;
    SelectionPopup selectionPopup = (SelectionPopup)this.readerController.getScreen("SelectionPopup");
    selectionPopup.show(this, rootView);
    selectionPopup.updatePosition(book.getStart(), book.getEnd());
    this.readerController.switchScreen("SelectionPopup");
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    boolean shareSuccess;
    switch (requestCode) {
      // Request 3 carries the screenshot share result; a null result intent changes nothing here.
      case 3:
        if (data != null) {
          shareSuccess = data.getBooleanExtra("screen_shot_share_success", false);
          if (shareSuccess) {
            this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (progressDialog != null) {
                  progressDialog.dismiss();
                  progressDialog = null;
                }
                localizedStrings = LocalizedLabel.forKey("bookReaderScreen");
                CroutonHelper.showSuccess(ReaderActivity.this, localizedStrings.lookup("actionShareSuccess").text());
              }
            });
          } else {
            showShareFailed();
          }
        }
        break;

      // Request 2 encodes the chosen menu entry in resultCode, offset by one. resultCode 1 selects
      // pageRefs entry 0, while 0 or a negative code gives an index below 0 and nothing happens.
      case 2:
        ReaderController readerController = this.readerController;
        int entryIndex = resultCode - 1;
        if ((entryIndex < 0) || (entryIndex >= readerController.pageRefs.size())) {
          break;
        }
        ReaderMenuEntry menuEntry = (ReaderMenuEntry)readerController.pageRefs.get(entryIndex);
        // typeMap turns the entry's 1-based position into a case number. Cases 1 and 2 fire
        // library events, 3 loads the book at store index 1, 4 deletes the entry's bookmark and
        // then passes it to showHighlight, and 5 shuts the controller down.
        switch (ReaderControllerSwitchMap.typeMap[menuEntry.position-1]) {
          case 1:
            readerController.fireEvent("library", new Object[0]);
            break;

          case 2:
            readerController.fireEvent("networkLibrary", new Object[0]);
            break;

          case 3:
            readerController.loadBook(readerController.bookStore.getBookAt(1), null, null);
            break;

          case 4:
            BookmarkMenuItem bookmarkMenuItem = (BookmarkMenuItem)menuEntry;
            Bookmark bookmark = bookmarkMenuItem.bookmark;
            readerController.bookStore.deleteBookmark(bookmark);
            readerController.showHighlight(bookmark);
            break;

          case 5:
            readerController.shutdown();
            break;

          default:
            break;
        }

        break;

    }

    // Every result, including these two requests, is forwarded so the Facebook share callback
    // registered in onCreate can fire.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  /** The search key (DEFAULT_KEYS_SEARCH_LOCAL) and the bar's search button open the search panel. */
  @Override
  public boolean onSearchRequested() {
    this.readerController.switchScreen("SearchDialogPopup");
    return true;
  }

  public final void refreshNavigation() {
    // The navigation refresh happens only after the tooltip was seen, and tooltipPrefs must
    // already be set by the onStart callback.
    if (!tooltipPrefs.isShown()) return;

    ((NavigationPopup)this.readerController.getScreen("NavigationPopup")).refresh();
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    // The book view gets the key first, and the system handler runs only when the book view does
    // not consume it.
    return ((this.bookView != null) && (this.bookView.onKeyDown(paramInt, paramKeyEvent))) || (super.onKeyDown(paramInt, paramKeyEvent));
  }

  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
    // While the highlight overlay is current, every key-up is swallowed. The Menu key-up is always
    // consumed here, so neither reaches the book view.
    Overlay overlay = this.readerController.currentOverlay;

    if ((overlay != null) && (overlay.getId().equalsIgnoreCase("HighlightTopPopup")))
    {
      return true;
    }

    if ((paramInt == KeyEvent.KEYCODE_MENU))
    {
      return true;
    }

    return ((this.bookView != null) && (this.bookView.onKeyUp(paramInt, paramKeyEvent))) || (super.onKeyUp(paramInt, paramKeyEvent));
  }

  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Dropping the current overlay and screen means no popup stays open across the configuration
    // change.
    this.readerController.clearCurrentOverlay();
    this.readerController.clearCurrentScreen();
  }

  private void setButtonBrightness(boolean value)
  {
    // The buttonBrightness field is looked up by reflection and written only when its type is
    // float. A missing or inaccessible field is ignored and leaves the window unchanged. false
    // writes 0.0F and true writes -1.0F.
    try {
      WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
      Field localField = localLayoutParams.getClass().getField("buttonBrightness");
      if ((localField != null) && ("float".equals(localField.getType().toString())))
      {
        localField.setFloat(localLayoutParams, value ? -1.0F : 0.0F);

        getWindow().setAttributes(localLayoutParams);
      }
    }
    catch (NoSuchFieldException localNoSuchFieldException) {
    }
    catch (IllegalAccessException localIllegalAccessException) {
    }
  }

  public final void setBrightness(int value)
  {
    // Clamps the value to 1..100 and maps it to the window's 0.01..1.0 range: 0 becomes 1 and
    // 0.01, 55 gives 0.55, and 150 becomes 100 and 1.0. The clamped value is stored so onResume
    // reapplies it.
    if (value <= 0)
      value = 1;
    else if (value > 100)
      value = 100;
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    localLayoutParams.screenBrightness = (value / 100.0F);
    getWindow().setAttributes(localLayoutParams);

    ((AppInitializer2)AppHolder.instance).brightness.set(value);
  }

  public boolean resumed;

  private void openBookFromIntent(Intent intent, Runnable callback) {
    // Synchronized on the activity, so concurrent calls cannot both load a book. Once a book is
    // open, later starts return at once.
    synchronized (this) {
      if (this.currentBook != null) {
        return;
      }
      this.currentBook = BookSerializer.deserializeBook(intent.getStringExtra("tiki.vn.reader.book"));
      Bookmark bookmark = BookSerializer.deserializeBookmark(intent.getStringExtra("tiki.vn.reader.bookmark"));
      // Without a serialized book, the intent's data URI path is tried. Caches are cleared, the
      // path is loaded as a book, and a directory that is not itself a book yields its first child
      // that loads. A null URI or an unloadable path leaves currentBook null, and the method
      // returns.
      if (this.currentBook == null) {
        Uri localUri = intent.getData();
        if (localUri != null) {
          BookFile file = BookFile.fromPath(localUri.getPath());
          Book localBook = null;
          if (file != null) {
            this.readerController.bookStore.clearCaches();
            localBook = this.readerController.bookStore.loadBook(file, Book.DEFAULT_FLAGS);
            if ((localBook == null) && (file.isDirectory())) {
              Iterator localIterator = file.listChildren().iterator();
              while (localIterator.hasNext()) {
                BookFile childFile = (BookFile)localIterator.next();
                localBook = this.readerController.bookStore.loadBook(childFile, Book.DEFAULT_FLAGS);
                if (localBook != null) {
                  break;
                }
              }
            }
          }
          this.currentBook = localBook;
        }
      }

      if (this.currentBook == null) {
        return;
      }
      // A BookException from load is ignored, and the title lookup and the controller load still
      // go ahead.
      try {
        this.currentBook.load();
      }
      catch (BookException e) {}
      this.bookTitle = this.currentBook.getTitle();

      // The controller receives the intent's bookmark, which may be null, together with the
      // onStart callback.
      this.readerController.loadBook(this.currentBook, bookmark, callback);

      if(this.bookTitle != null) {
        // Builds the tracked screen name: spaces become hyphens and then runs of three are
        // collapsed, so "War - Peace" becomes "War---Peace" and then "War-Peace".
        String screenName = this.bookTitle.replace(" ", "-").replace("---", "-");
        Analytics.init(this.getApplication());
        DefaultTracker.getInstance().trackEvent("my-library/reader/" + screenName, "Read Book " + this.bookTitle);
      }
    }
  }

  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // The 2048 window flag is added while the menu is prepared, only when the screen is not locked
    // and the fullScreen setting is off. onOptionsMenuClosed and onOptionsItemSelected clear it
    // under the same condition.
    if ((!((AppInitializer2)AppHolder.instance).isScreenLocked()) && (!((Boolean)((AppInitializer2)AppHolder.instance).fullScreen.get()).booleanValue())) {
      getWindow().addFlags(2048);
    }

    buildMenu(menu);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Adds a menu entry with the launcher icon for an action id registered in onCreate;
   * addMenuItemNoIcon passes null instead of an icon.
   */
  private void addMenuItem(Menu menu, String action)
  {
    ((CustomAndroidApplication)getApplication()).settings.addItem(menu, action, Integer.valueOf(R.drawable.ic_app_launcher));
  }

  private void addMenuItemNoIcon(Menu menu, String action)
  {
    ((CustomAndroidApplication)getApplication()).settings.addItem(menu, action, null);
  }

  private void buildMenu(Menu menu)
  {
    // Clearing first keeps repeated prepare calls from stacking duplicate items; settings.apply
    // runs after the items are added.
    menu.clear();

    addMenuItem(menu, "toc");
    addMenuItemNoIcon(menu, "navigate");
    // the orientation locks, where they are registered
    if (AppHolder.instance.supportsReverse()) {
      addMenuItemNoIcon(menu, "screenOrientationReversePortrait");
      addMenuItemNoIcon(menu, "screenOrientationReverseLandscape");
    }

    ((CustomAndroidApplication)getApplication()).settings.apply();
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    // Builds the same items as onPrepareOptionsMenu, so the first display already shows them.
    buildMenu(menu);
    return true;
  }

  public void onOptionsMenuClosed(Menu menu) {
    super.onOptionsMenuClosed(menu);
    // the host's need (the start command and tests under Robolectric): there the window reopens its closed
    // menu panel without its list, so "Menu" opens it a second time only once the panel is built afresh
    invalidateOptionsMenu();
    if ((!((AppInitializer2)AppHolder.instance).isScreenLocked()) && (!((Boolean)((AppInitializer2)AppHolder.instance).fullScreen.get()).booleanValue())) {
      getWindow().clearFlags(2048);
    }
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    if ((!((AppInitializer2)AppHolder.instance).isScreenLocked()) && (!((Boolean)((AppInitializer2)AppHolder.instance).fullScreen.get()).booleanValue())) {
      getWindow().clearFlags(2048);
    }
    return super.onOptionsItemSelected(item);
  }

  public final void applyHighlight(Bookmark bookmark, HighlightingStyle style)
  {
    // A style saves the bookmark under that style's id, and a null style deletes the bookmark.
    // Analytics events are sent only when a tracker exists, with the style id as value, or 0 on
    // delete.
    if (style != null) {
      bookmark.styleId = style.id;
      this.readerController.bookStore.saveBookmark(bookmark);

      int idColor = style.id;
      if (Analytics.tracker != null)
        Analytics.tracker.trackCustomEvent("Reading", "Highlight Text", "", idColor);
      else {
        Boolean localBoolean = false;
      }
    }
    else {
      this.readerController.bookStore.deleteBookmark(bookmark);

      if (Analytics.tracker != null)
        Analytics.tracker.trackCustomEvent("Reading", "Delete Highlight", "", 0);
      else {
        Boolean localBoolean = false;
      }
    }
  }

  public final void showBookmarkPopup(int start, int end)
  {
    // The bounds are kept so onResume can restore this panel after a pause.
    selectionStart = start;
    selectionEnd = end;
    SelectionPanel selectionPanel = (SelectionPanel)this.readerController.getScreen("SelectionBookMarkPopup");
    selectionPanel.show(this, rootView);
    selectionPanel.updatePosition(start, end);
    this.readerController.switchScreen("SelectionBookMarkPopup");
  }

  public final void togglePopup(View bubbleView, View anchorView, String id)
  {
    Overlay currentOverlay = this.readerController.currentOverlay;
    AnchoredPopup localOverlayPopup;
    // Works as a toggle: asking for the overlay that is already current closes it. Otherwise the
    // matching overlay is shown and made current. Only the three ids below map to a popup.
    if ((currentOverlay != null) && (currentOverlay.getId().equalsIgnoreCase(id)))
      this.readerController.clearCurrentOverlay();
    else {
      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      Rect localRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
      int anchorCenterX = localRect.centerX();
      ReaderController readerController = this.readerController;
      if ("BackgroundModePopup".equalsIgnoreCase(id))
        localOverlayPopup = (BackgroundModePopup)readerController.getOverlay("BackgroundModePopup");
      else {
        if ("ChangeFontSizePopup".equalsIgnoreCase(id))
          localOverlayPopup = (FontSizePopup)readerController.getOverlay("ChangeFontSizePopup");
        else {
          if ("ChangeFontFacePopup".equalsIgnoreCase(id))
            localOverlayPopup = (FontFacePopup)readerController.getOverlay("ChangeFontFacePopup");
          else
            localOverlayPopup = null;
        }
      }

      localOverlayPopup.show(this, this.rootView);
      // The anchor height is the root height minus the bubble's height; for example, a 1920 px
      // root and a 160 px bubble give 1760.
      localOverlayPopup.setAnchorHeight(this.rootView.getHeight() - bubbleView.getHeight());
      this.readerController.switchOverlay(id);
    }
  }

  @Override
  public final void onBookUpdated(BookEventType eventType, Book book)
  {
    // Bookmark style and bookmark list changes are saved and flushed to the session store at once;
    // other event types are ignored.
    switch ( eventType) {
      case BookmarkStyleChanged:
      case BookmarksUpdated:
        this.readerController.getSessionStore().save();
        this.readerController.getSessionStore().flush();
        break;

    }
  }

  @Override
  public final void onLibraryEvent(ReaderEvent readerEvent)
  {
  }

  /**
   * Created by showProgressDialog and set back to null on each dismissal, so the next share gets a
   * fresh dialog.
   */
  ProcessLoadingDialogAlt progressDialog;



  final void showShareFailed() {
    // Posted to the UI thread because it is called from share and event callbacks. It dismisses
    // any progress dialog before showing the localized failure message.
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
        }
        localizedStrings = LocalizedLabel.forKey("bookReaderScreen");
        CroutonHelper.showError(ReaderActivity.this, localizedStrings.lookup("actionFailed").text());
      }
    });
  }

  public final void shareToFacebook(String bookTitle)
  {
    // Offline, only the connection check runs and no job is queued. Otherwise the current screen
    // closes, and the progress dialog stays up until a share outcome dismisses it.
    if(!CustomAndroidApplication.isAnyNetworkConnected()) {
      AppUtils.checkInternetConnection(ReaderActivity.this);
      return;
    }

    this.readerController.clearCurrentScreen();
    showProgressDialog();
    CustomAndroidApplication.getInstance().jobManager.addJob(new ShareFacebookJob(bookTitle));
  }


  protected LocalizedLabel localizedStrings;
  private int openMode;
  public String bookTitle;
  public String bookPrice;
  public String bookId;
  public ReaderController readerController;
  public BookView bookView;
  private int windowFlags;
  /**
   * -1 means no selection is stored; onResume needs both bounds set to reopen the bookmark panel.
   */
  private int selectionStart = -1;
  private int selectionEnd = -1;
  private int interruptCount = 0;
  /**
   * Declared volatile because it is also read outside the synchronized load, for example in focus
   * and back handling.
   */
  public volatile Book currentBook;
  public boolean purchasePromptShown = false;
  /**
   * True while the open-error dialog is shown, which keeps onPause from shutting the controller
   * down.
   */
  private boolean dialogShown;

  public Bookmark pendingBookmark = null;
  TooltipView tooltipView = null;
  TooltipPrefs tooltipPrefs;

  /**
   * findViewByKey sets this while a tooltip target lookup is unresolved, and onResume then
   * refreshes navigation.
   */
  private boolean awaitingView = false;

  /**
   * EventBus calls this on the main thread while the activity is registered, from onCreate until
   * onDestroy.
   */
  public void onEventMainThread(LocalBookEventBus event) {
    switch (event.getEvent()) {
      case OPEN_BOOK_ERROR:
        this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              // The dialog cannot be cancelled, so the user leaves through OK, which resets the
              // page view and calls finish. In MODE_NONE, that finish first shows the purchase
              // prompt.
              dialogShown = true;
              LocalizedLabel localizedStrings = LocalizedLabel.forKey("bookReaderScreen");
              AlertDialog alertDialog = new AlertDialog.Builder(ReaderActivity.this).create();
              alertDialog.setMessage(localizedStrings.lookup("errorOpenBook").text());
              alertDialog.setCancelable(false);
              alertDialog.setButton(localizedStrings.lookup("ok").text(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  readerController.resetPageView();
                  ReaderActivity.this.finish();
                }
              });
              alertDialog.show();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        break;

      case SCREEN_SHOT_ERROR:
        showShareFailed();
        break;

      case SCREEN_SHOT_SUCCESS:
        // The event data is the screenshot's file path, and an empty path counts as a failure.
        if (TextUtils.isEmpty(event.data)) {
          showShareFailed();
        } else {
          Bitmap screenShot = BitmapFactory.decodeFile(event.data);

          readerController.moveToPreviousPage();
          // When the share dialog cannot show photo content, the failure message is shown instead.
          if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(screenShot)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
          } else {
            showShareFailed();
          }
        }
        break;

    }
  }

  @Override
  public final View findViewByKey(String key) {
    // awaitingView starts true. It is cleared when key "01" matches or when the fallback is
    // reached, and it stays true for a null key or a returned navigation target.
    awaitingView = true;
    if(key == null) return null;

    if(key.equals("01")) {
      awaitingView = false;
      return bookView;
    }

    if(key.equals("02")) {
      // Keys "02" and "03" resolve to parents of the navigation popup's tooltip targets, but only
      // while that popup is the current screen. Otherwise they fall through to the book view.
      PopupBase popup = readerController.currentScreen;
      if(popup != null && popup instanceof NavigationPopup) {
        return ((View)((NavigationPopup)popup).tooltipTarget.getParent());
      }
    }

    if(key.equals("03")) {
      PopupBase popup = readerController.currentScreen;
      if(popup != null && popup instanceof NavigationPopup) {
        return ((View) ((NavigationPopup) popup).nestedTooltipTarget.getParent().getParent());
      }
    }

    // Every key that reaches this line differs from "01", so awaitingView ends false here.
    awaitingView = key.equals("01") ? true : false;
    return bookView;
  }

  @Override
  public void finish() {
    // In MODE_NONE, the first finish shows the purchase dialog and keeps the activity open, and
    // the flag lets the next call finish normally. currentBook must be non-null on this path.
    if(openMode == StatusCodes.MODE_NONE && !purchasePromptShown) {
      BuyInReviewDialog dialog = new BuyInReviewDialog(this, currentBook.getTitle(), bookPrice,
              "Để đọc tiếp, hãy mua bản đầy đủ của ");
      dialog.show();
      purchasePromptShown = true;
    } else {
      super.finish();
    }
  }

  @Override
  public final void onPopupAction(String key) {
    if(key == null) return;

    // Key "01" refreshes the navigation popup. Key "04" stops waiting for a view and closes the
    // current screen after 400 ms. Other keys do nothing.
    if(key.equals("01")) {
      ((NavigationPopup)readerController.getScreen("NavigationPopup")).refresh();
      return;
    }

    if(key.equals("04")) {
      awaitingView = false;

      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          readerController.clearCurrentScreen();
        }
      }, 400);
    }

  }

  @Override
  public final void ensureTooltipDismissed() {
    // Marks the tooltip as seen; tooltipPrefs must already exist.
    if(!tooltipPrefs.isShown()) {
      tooltipPrefs.setShown(true);
    }
  }

  @Override
  public void onBackPressed() {
    // Back does nothing while the highlight overlay is current. Otherwise progress and positions
    // are saved as on focus loss, and then the default handling runs, which calls finish.
    Overlay overlay = this.readerController.currentOverlay;

    if ((overlay != null) && (overlay.getId().equalsIgnoreCase("HighlightTopPopup")))
    {
      return;
    }

    if (currentBook != null) {
      Book book = readerController.bookStore.getBook(currentBook.id);
      if (book != null) {
        readerController.bookStore.saveProgress(book.id, currentBook.progress);
      }
    }
    readerController.saveReadingPosition();
    readerController.saveScrollPosition();

    super.onBackPressed();
  }

  private void showProgressDialog() {
    // Reuses the dialog while one exists, so repeated calls show the same instance.
    if (progressDialog == null) {
      progressDialog = DialogFactory.createProgressDialog(this,
              LocalizedLabel.forKey("dialogLabels").lookup("processing").text());

    }
    progressDialog.show();
  }
}
