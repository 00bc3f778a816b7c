/*
 * Shows the ebook files found in one folder that the library does not hold yet, and lets the user
 * pick some to import. onCreate reads the folder path from the intent, opens a cancelable wait
 * dialog and builds the scanner and the list adapter. onResume registers the receiver and then
 * broadcasts to itself, so every resume starts a new scan task. The task's update step filters the
 * folder listing and hands each candidate to a BookCheckTask; its release step closes the dialog,
 * fills or empties the list and may show the scan tooltip. The adapter reports picks through
 * updateSelection, and the import button passes the adapter to an ImportTask.
 */
package tiki.vn.ebook.activity;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikiapp.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

import tiki.vn.ebook.entity.LocalBookMixPanel;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.ActionListener;
import unnamed.AsyncTask;
import unnamed.Analytics;
import unnamed.Book;
import unnamed.BookCheckTask;
import unnamed.BookEventType;
import unnamed.BookLibrary;
import unnamed.BookScanner;
import unnamed.ChangeListener;
import unnamed.DirectorySource;
import unnamed.DialogFactory;
import unnamed.ImportTask;
import unnamed.LocalizedLabel;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.ReaderEvent;
import unnamed.ScanListUpdateTask;
import unnamed.ScanTreeAdapter;
import unnamed.StateListener;
import unnamed.StringHelper;
import unnamed.TagLogger;
import unnamed.TipsParser;
import unnamed.TooltipListener;
import unnamed.TooltipPrefs;
import unnamed.TooltipView;
import unnamed.SelectionListener;

public class ScanActivity extends ListActivity implements View.OnClickListener, ChangeListener, TooltipListener, SelectionListener {

    ProcessLoadingDialogAlt progressDialog;
    ScanTreeAdapter adapter;
    AsyncTask scanTask = null;
    volatile BookScanner scanner;
    LinearLayout bottomContainer;
    private Button importButton;
    private TextView quantityText;
    /**
     * Runs once for each broadcast sent by onResume. Each delivery builds a new task, overwrites
     * scanTask with it and stores a soft reference to it in scanner.taskRef before starting it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scanTask = new AsyncTask(new StateListener() {

                @Override
                public void onRelease() {
                    if (ScanActivity.this.progressDialog != null) {
                        ScanActivity.this.progressDialog.dismiss();
                        ScanActivity.this.progressDialog = null;
                    }
                    // With results, the list is filled by a ScanListUpdateTask posted to the
                    // adapter's activity UI thread and the import bar is shown. With none, the
                    // adapter is marked not loaded, emptied and redrawn, and the bar is hidden.
                    if (ScanActivity.this.scanner.getResults().size() > 0) {
                        ScanTreeAdapter adapter = ScanActivity.this.adapter;
                        List results = ScanActivity.this.scanner.getResults();
                        adapter.activity.runOnUiThread(new ScanListUpdateTask(adapter, results));
                        ScanActivity.this.bottomContainer.setVisibility(View.VISIBLE);
                    } else {
                        ScanActivity.this.adapter.loaded = false;
                        ScanActivity.this.adapter.items.clear();
                        ScanActivity.this.adapter.notifyDataSetChanged();
                        ScanActivity.this.bottomContainer.setVisibility(View.GONE);
                    }
                    // Clears the reference set just before the task started, so the scanner no
                    // longer points at a finished task.
                    ScanActivity.this.scanner.taskRef = null;
                    // The guide is loaded only while the stored flag says the tooltip was not
                    // dismissed. It is shown 200 ms later, and only if it was loaded. onPause sets
                    // the flag, so the guide can appear only until the first pause.
                    ScanActivity.this.tooltip = new TooltipPrefs("tooltip", "tooltipScanScreen:v1", false);
                    if (!ScanActivity.this.tooltip.isDismissed()) {
                        ScanActivity.this.guide = TipsParser.loadTips("scan_screen");
                        ScanActivity.this.guide.listener = ScanActivity.this;
                    }
                    if (!ScanActivity.this.tooltip.isDismissed()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ScanActivity.this.guide != null) {
                                    ScanActivity.this.guide.show();
                                }
                            }
                        }, 200);
                    }
                }

                @Override
                public void onReset() {
                }

                @Override
                public void onUpdate() {
                    // The scan step resets the scanner and empties its result list before it walks
                    // the folder. A book passes only if its file is available, its extension is an
                    // ebook format, no library file matches its id and no file record matches its
                    // file id. Each passing book is given, with the scanner, to a new
                    // BookCheckTask; this loop adds nothing to the results itself.
                    BookScanner scanner = ScanActivity.this.scanner;
                    scanner.logger.debug("getBooks");
                    scanner.reset();
                    List books = scanner.getResults();
                    books.clear();
                    BookLibrary library = ((BookLibrary) CustomAndroidApplication.getInstance().session);
                    for (Book book : scanner.listBooks(scanner.folderPath)) {
                        if (book.file.isAvailable() && !StringHelper.isNotEbookFormat(book.file.extension)
                                && !library.fileExists(String.valueOf(book.id))
                                && !library.hasFileRecord(book.file.fileId)) {
                            new BookCheckTask(scanner, book);
                        }
                    }
                    return;
                }
            });
            // A SoftReference lets the garbage collector reclaim the task under memory pressure
            // even while the scanner still holds it.
            scanner.taskRef = new SoftReference(scanTask);
            scanTask.execute(new Void[0]);
        }
    };
    String folderPath;
    TagLogger logger;

    TooltipPrefs tooltip;
    TooltipView guide = null;
    private LocalizedLabel labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_list);
        if (Build.VERSION.SDK_INT >= 11) {
            getActionBar().hide();
        }
        // The folder path is appended to the localized "searching directory" text for the wait
        // message. It is also used later to compute the folder depth for import tracking.
        this.folderPath = getIntent().getStringExtra("scan_folder_key");
        String str = LocalizedLabel.forKey("dialog").lookup("waitMessage").lookup("searchingDirectory").text() + this.folderPath;
        this.progressDialog = DialogFactory.createProgressDialog(this, str);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Outside touches are ignored, so only an explicit cancel reaches this listener. It stops
        // the scan and closes the screen, but only once a scan task exists.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ScanActivity.this.scanTask != null) {
                    ScanActivity.this.scanTask.cancel(true);
                    ScanActivity.this.finish();
                }
            }
        });
        this.progressDialog.show();
        // The scanner is built only when none exists yet. onDestroy clears it.
        if (this.scanner == null) {
            this.scanner = new BookScanner(new DirectorySource(), this.folderPath);
        }
        this.adapter = new ScanTreeAdapter(this, this);
        getListView().setAdapter(this.adapter);
        this.logger = TagLogger.forClass(HomeActivity.class);

        this.importButton = (Button) findViewById(R.id.btnImport);
        labels = LocalizedLabel.forKey("scanScreenLabels");
        importButton.setText(labels.lookup("selectBook").text());
        // The button stays disabled until updateSelection reports a selection.
        importButton.setEnabled(false);
        importButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.titleTv)).setText(labels.lookup("scanScreenTitle").text());
        ((ImageButton) findViewById(R.id.close_button)).setOnClickListener(this);

        quantityText = (TextView) findViewById(R.id.quantityImportTv);
        quantityText.setText(labels.lookup("noBookSelected").text());

        bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
        Analytics.trackActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_action");
        registerReceiver(this.receiver, intentFilter);
        // Registers this screen for book and library events; onStop and onDestroy unregister it.
        this.scanner.listeners.register(this);
        Intent intent = new Intent();
        intent.setAction("broadcast_action");
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers the receiver again, so it is unregistered at every pause.
        unregisterReceiver(this.receiver);
        if ((this.tooltip != null) && (!this.tooltip.isDismissed())) {
            this.tooltip.setDismissed(true);
        }
    }

    @Override
    protected void onStop() {
        unregisterBookListener();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterBookListener();
        // A scan still running would finish on the cleared scanner. A cancelled task skips
        // onRelease.
        if (this.scanTask != null) {
            this.scanTask.cancel(true);
        }
        this.scanner.listeners.release();
        this.scanner = null;
        super.onDestroy();
    }

    private void unregisterBookListener() {
        this.scanner.listeners.unregister(this);
    }

    @Override
    public final void onBookUpdated(BookEventType bookEvent, Book book) {
        this.logger.info("onBookEvent(BookEvent event, Book book)");
    }

    @Override
    public final void onLibraryEvent(ReaderEvent event) {
        this.logger.info("onBuildEvent(Status status)");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnImport:
                LocalBookMixPanel localBookMixPanel = new LocalBookMixPanel();
                localBookMixPanel.bookCount = adapter.selectedItems.size();
                // The depth is the number of parts after splitting on the path separator, minus
                // one. For example "/sdcard/Books" splits into "", "sdcard" and "Books", which
                // gives 3 − 1 = 2.
                localBookMixPanel.folderLevel = (folderPath.split(File.separator).length - 1);
                localBookMixPanel.source = "Scan Results";
                // onAction opens a "processing" dialog. onCancel dismisses that dialog and closes
                // the screen, and onDismiss does nothing.
                ImportTask importTask = new ImportTask(new ActionListener() {

                    @Override
                    public final void onAction() {
                        String text = LocalizedLabel.forKey("dialog").lookup("waitMessage").lookup("processing").text();
                        ScanActivity.this.progressDialog = DialogFactory.createProgressDialog(
                                ScanActivity.this, text);
                        ScanActivity.this.progressDialog.show();
                    }

                    @Override
                    public final void onDismiss() {
                    }

                    @Override
                    public final void onCancel() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ScanActivity.this.finish();
                    }
                });
                // The task reads the picked books from the adapter and imports them into the
                // library held in the application session.
                importTask.adapter = adapter;
                importTask.library = (BookLibrary) CustomAndroidApplication.getInstance().session;
                importTask.execute(new String[0]);
                break;
            case R.id.close_button:
                finish();
                break;
        }
    }

    @Override
    public final void updateSelection(boolean enable, Object... values) {
        if (labels == null)
            labels = LocalizedLabel.forKey("scanScreenLabels");
        importButton.setEnabled(enable);
        String text = enable ? labels.lookup("importBook").text() : labels.lookup("selectBook").text();
        importButton.setText(text);
        quantityText.setText(labels.lookup("bookSelected").text() + values[0] + " file");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final View getViewByKey(String key) {
        if (key == null) {
            return null;
        }
        if (key.equals("01")) {
            return this.adapter.firstView;
        }
        if (key.equals("02")) {
            return this.importButton;
        }
        return null;
    }

    @Override
    public final void handleTooltipKey(String key) {
        if (key == null) {
            return;
        }
        // Reaching the step keyed "02" stores the tooltip as dismissed, so later scans skip the
        // guide.
        if ((key.equals("02")) && (!this.tooltip.isDismissed())) {
            this.tooltip.setDismissed(true);
        }
    }

    @Override
    public final void dismissTooltip() {
        this.tooltip.isDismissed();
    }

}
