/*
 * Shows chapters fetched from the web service as list rows and handles buying and downloading
 * them. Each row's controls depend on whether the chapter is bought and whether its file is in the
 * download directory. A buy or free click either goes through the AsyncTask path, where onUpdate
 * picks the carrier's payment services and requests an invoice, or requests an invoice at once for
 * wallet chapters. responseReceived then pays by wallet or sends the queued payment items one at a
 * time, and polls the payment status every 10 seconds until the purchase completes. A completed
 * purchase starts a download, and its callbacks update the chapter's downloadStatus and progress,
 * redraw the visible rows and import the file into the book library. Only one purchase is tracked
 * at a time, through selectedChapter, selectedHolder, buyResponse, pendingPayments and pollCount.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.mikiapp.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.activity.TopUpChooserDialogActivity;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.BookStorePriceResponse;
import tiki.vn.ebook.webservice.response.BookStoreRequestBuyResponse;
import tiki.vn.ebook.webservice.response.BuyBookUsingWalletResponse;
import tiki.vn.ebook.webservice.response.ChapterResponse;
import tiki.vn.ebook.webservice.response.FreebookResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;
import tiki.vn.ebook.webservice.response.TransactionResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AnalyticsInitializer;
import unnamed.BookLibrary;
import unnamed.AppDataManager;
import unnamed.AppSettings;
import unnamed.AssetFile;
import unnamed.AsyncTask;
import unnamed.BaseListAdapter;
import unnamed.Book;
import unnamed.BookException;
import unnamed.BookFile;
import unnamed.BookFileNames;
import unnamed.NetworkUtils;
import unnamed.DownloadCallback;
import unnamed.FreebookPaymentItem;
import unnamed.LocalizedLabel;
import unnamed.AppUtils;
import unnamed.OrderLineItem;
import unnamed.PaymentItem;
import unnamed.PaymentItemFactory;
import unnamed.PaymentItemListener;
import unnamed.SmsPaymentConfirmDialog;
import unnamed.ServiceListResponse;
import unnamed.StatusCodes;
import unnamed.StateListener;
import unnamed.StringHelper;
import unnamed.TelcoCatalog;
import unnamed.TelcoService;
import unnamed.Telco;
import unnamed.CroutonHelper;
import unnamed.Transaction;

public class ChapterDialogFragment$ChapterAdapter extends BaseListAdapter implements PaymentItemListener,
        StateListener, WebserviceHandler {
    /**
     * Owning fragment. It supplies the web service, the progress dialog, the download executor,
     * the list view and its scroll state.
     */
    final ChapterDialogFragment fragment;
    Activity activity;
    /**
     * Backing list for the rows. The fragment appends each fetched page to it, and the download
     * callbacks index it by row position.
     */
    List<ChapterResponse> chapters;
    /**
     * Catalog of payment services usable for the selected chapter. An empty catalog with a
     * positive sale price means wallet payment. onUpdate replaces it only when at least one
     * service matches the carrier, so otherwise the previous catalog stays.
     */
    TelcoCatalog paymentChecker = new TelcoCatalog();
    SmsPaymentConfirmDialog confirmDialog;
    /**
     * Queue of payment items for the current invoice. proceedNextPayment sends the head, onSuccess
     * removes it, and onPending and completePayment empty the whole queue.
     */
    private ArrayList<PaymentItem> pendingPayments = new ArrayList<PaymentItem>();
    /**
     * Counts payment-status polls that came back incomplete. It is reset to 0 when a new invoice's
     * items are built, when the purchase completes, and after the limit of 3 is passed.
     */
    private int pollCount = 0;
    /**
     * Row of the chapter last clicked. The purchase callbacks update this row, so a later click on
     * another row redirects them.
     */
    ChapterDialogFragment$ViewHolder selectedHolder;
    /**
     * Runs the delayed payment-status polls. Its Runnables run on the thread that created the
     * adapter.
     */
    private Handler handler = new Handler();
    /**
     * Last scheduled poll. showError, showTransactionFailed and the poll limit remove it so that
     * no further status request goes out.
     */
    private Runnable pollRunnable = null;
    /**
     * Invoice from the latest requestBuy. Its invoiceId is used for wallet payment, payment items,
     * status polling and the analytics transaction.
     */
    BookStoreRequestBuyResponse buyResponse;
    ChapterResponse selectedChapter;
    String downloadPath; // Path from download file

    /**
     * The owner becomes the inherited nextPageProvider, which getView asks for another page when
     * the last row is drawn.
     */
    public ChapterDialogFragment$ChapterAdapter(final ChapterDialogFragment fragment, final Activity activity,
                          NextPageProvider owner) {
        super();
        this.fragment = fragment;
        this.activity = activity;
        this.nextPageProvider = owner;
        chapters = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int i) {
        return chapters.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public final void clear() {
        chapters.clear();
    }

    /**
     * Each listener first stores its chapter and row in selectedChapter and selectedHolder. The
     * asynchronous steps that follow read these fields rather than the listener's parameters.
     */
    private void bindClickListeners(final ChapterDialogFragment$ViewHolder viewHolder, final ChapterResponse response) {
        viewHolder.getReadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChapter = response;
                selectedHolder = viewHolder;
                // Reading happens only for a bought chapter whose file exists at the download
                // directory plus the id and ".mke". In every other case the click does nothing.
                if (response.isBuy == 1) {
                    String localPath = BookFileNames.getDownloadDir()
                            + File.separator + response.id + ".mke";

                    File file = new File(localPath);
                    if (file.exists() && file.isFile()) {
                        // Setting openingReader keeps the fragment's onStop from cancelling
                        // downloads and deleting partial files while the reader covers it.
                        fragment.openingReader = true;

                        int openMode = StatusCodes.MODE_ONE;
                        Intent intent =
                                new Intent(activity.getApplicationContext(), ReaderActivity.class);
                        intent.putExtra("OpenMode", openMode);
                        // The reader receives the read button's current label text as the price
                        // extra.
                        String price = viewHolder.getReadButton().getText().toString();
                        intent.putExtra("BookPrice", price);
                        intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(file));

                        fragment.startActivity(
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
            }
        });

        viewHolder.getProgressBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChapter = response;
                selectedHolder = viewHolder;
                // Status 1 makes getView draw this row as a running download, and makes the
                // fragment's onStop delete the partial file if the screen stops.
                response.downloadStatus = 1;

                viewHolder.getProgressBar().setClickable(false);
                viewHolder.getProgressBar().setBackground(null);

                // viewHolder.position was set in getView's first-draw branch. The download
                // callbacks use it to find this chapter in the chapters list.
                startDownloadChapter(viewHolder.position);

                viewHolder.getProgressBar().setTextColor(Color.rgb(250, 250, 250));
                viewHolder.getProgressBar().setProgress(0);
                viewHolder.getProgressBar().setText("0%");
            }
        });

        viewHolder.getBuyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChapter = response;
                selectedHolder = viewHolder;
                // There are three routes. If the second price entry is free, the AsyncTask path
                // runs. If the chapter does not list the wallet service, the AsyncTask path runs
                // only when no SIM is ready and the device is in the Vietnam time zone; otherwise
                // the top-up chooser opens. A wallet chapter shows the progress dialog and
                // requests an invoice directly, and the answer arrives in responseReceived.
                if (response.prices.get(1).isFree()) {
                    startAsyncTask();
                } else if (!Arrays.asList(response.paymentServices)
                        .contains("Miki_Wallet")) {
                    if (!NetworkUtils.isSimReady() && AppUtils.isVietnamTimezone()) {
                        startAsyncTask();
                    } else {
                        Intent intent =
                                new Intent(activity, TopUpChooserDialogActivity.class);
                        // openingReader is set here too, so leaving for the top-up chooser does
                        // not cancel running downloads in onStop.
                        fragment.openingReader = true;
                        fragment.startActivity(intent);
                    }
                } else {
                    fragment.showProgress();

                    String id = selectedChapter.id;
                    fragment.webservice.requestBuy(id, BookStoreRequestBuyResponse.class,
                            ChapterDialogFragment$ChapterAdapter.this);
                }
            }
        });

        // The free button follows exactly the same three-way decision as the buy button.
        viewHolder.getFreeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChapter = response;
                selectedHolder = viewHolder;
                if (response.prices.get(1).isFree()) {
                    startAsyncTask();
                } else if (!Arrays.asList(response.paymentServices)
                        .contains("Miki_Wallet")) {
                    if (!NetworkUtils.isSimReady() && AppUtils.isVietnamTimezone()) {
                        startAsyncTask();
                    } else {
                        Intent intent =
                                new Intent(activity, TopUpChooserDialogActivity.class);
                        fragment.openingReader = true;
                        fragment.startActivity(intent);
                    }
                } else {
                    fragment.showProgress();
                    String id = selectedChapter.id;
                    fragment.webservice.requestBuy(id, BookStoreRequestBuyResponse.class,
                            ChapterDialogFragment$ChapterAdapter.this);
                }
            }
        });
    }

    /**
     * An unbought chapter (isBuy 0) hides read and download. If the first price entry has a
     * discount, it shows the free button plus the original price struck through; otherwise it
     * shows the buy button with the price label. A bought chapter hides every purchase control and
     * shows either read or download, depending on whether its file exists.
     */
    private static void bindItemState(final ChapterDialogFragment$ViewHolder viewHolder, final ChapterResponse response) {
        if (response.isBuy == 0) {
            viewHolder.getReadButton().setVisibility(View.INVISIBLE);
            viewHolder.getProgressBar().setVisibility(View.INVISIBLE);

            if (response.prices.get(0).discountAvailable()) {
                viewHolder.getBuyButton().setVisibility(View.INVISIBLE);
                viewHolder.getFreeButton().setVisibility(View.VISIBLE);
                viewHolder.getStrikeThroughView().setVisibility(View.VISIBLE);
                viewHolder.getStrikeThroughView().setPaintFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.getStrikeThroughView().setText(formatPriceLabel(response));
            } else {
                viewHolder.getBuyButton().setVisibility(View.VISIBLE);
                viewHolder.getBuyButton().setText(formatPriceLabel(response));
                viewHolder.getStrikeThroughView().setVisibility(View.GONE);
                viewHolder.getFreeButton().setVisibility(View.INVISIBLE);
            }
        } else {
            // User bought the book already
            viewHolder.getBuyButton().setVisibility(View.INVISIBLE);
            viewHolder.getStrikeThroughView().setVisibility(View.GONE);
            viewHolder.getFreeButton().setVisibility(View.INVISIBLE);

            // Check the book is already downloaded
            String localPath = BookFileNames.getDownloadDir() + File.separator
                    + response.id + ".mke";
            File file = new File(localPath);
            if (file.exists()) { // Downloaded
                viewHolder.getReadButton().setVisibility(View.VISIBLE);
                viewHolder.getProgressBar().setVisibility(View.INVISIBLE);
            } else {
                viewHolder.getReadButton().setVisibility(View.INVISIBLE);
                viewHolder.getProgressBar().setVisibility(View.VISIBLE);
                // getProgressBar was just called, so resetProgressBar, which does nothing until
                // the bar has been fetched once, really restores the download label and zero
                // progress here.
                viewHolder.resetProgressBar();
            }
        }

        // Set visibility of new icon
        if (response.isNew == 1) {
            viewHolder.getNewImage().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getNewImage().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * There are three branches, chosen by downloadStatus. Status 1 only redraws the title and
     * progress and keeps the existing listeners. Status 2 rebinds the finished row once. Status 0
     * does a full bind, including position and the title click.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        final ChapterResponse response = this.chapters.get(position);

        ChapterDialogFragment$ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ChapterDialogFragment$ViewHolder(fragment, viewGroup);
            view = viewHolder.itemView;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChapterDialogFragment$ViewHolder) view.getTag();
        }

        if (response.downloadStatus == 1) { // Downloading
            // The title is rewritten only when it differs, so the frequent progress redraws leave
            // an unchanged title alone.
            if (!response.title.equals(viewHolder.getTitleView().getText())) {
                viewHolder.getTitleView().setText(response.title);
            }
            viewHolder.getProgressBar().setClickable(false);
            viewHolder.getProgressBar().setBackground(null);

            viewHolder.getReadButton().setVisibility(View.GONE);
            viewHolder.getProgressBar().setVisibility(View.VISIBLE);
            viewHolder.getProgressBar().setTextColor(Color.rgb(250, 250, 250));

            viewHolder.getProgressBar().setProgress(response.progress);
            viewHolder.getProgressBar().setText(String.valueOf(response.progress) + "%");

            // Returning early here also skips the next-page check for a downloading row.
            return view;
        } else if (response.downloadStatus == 2) { // Finish download
            if (!response.title.equals(viewHolder.getTitleView().getText())) {
                viewHolder.getTitleView().setText(response.title);
            }
            viewHolder.getProgressBar().setClickable(true);
            viewHolder.getProgressBar()
                    .setBackground(activity.getResources().getDrawable(R.drawable.green_border_shape));

            // Resetting to 0 makes the finished state a one-time transition, and later draws of
            // this row take the first-draw branch.
            response.downloadStatus = 0;

            // Set item state and bind click listeners
            bindItemState(viewHolder, response);
            bindClickListeners(viewHolder, response);

            return view;
        } else { // Init view item
            // Recording the position in the holder lets the download click listeners index the
            // right chapter after a recycled view is bound to another row.
            viewHolder.position = position;

            viewHolder.getTitleView().setText(response.title);

            // Binding click listener
            bindClickListeners(viewHolder, response);

            // Set state for view views
            bindItemState(viewHolder, response);

            // Tapping the title opens the store page for this chapter and then finishes the
            // hosting activity.
            viewHolder.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), BookStoreInfoActivity.class);
                    intent.putExtra("book_store_id", response.id);
                    intent.putExtra("book_store_image_url", response.cover);
                    intent.putExtra("book_store_title", response.title);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }

        // Drawing the last row asks for the next page. For example, with 30 chapters loaded,
        // drawing position 29 requests page 2, and loadNextPage ignores repeated calls while a
        // request is outstanding.
        boolean isLastItem = position == chapters.size() - 1;
        if (isLastItem && nextPageProvider != null && nextPageProvider.haveNextPage()) { // Update paginated
            nextPageProvider.loadNextPage();
        }

        return view;
    }

    final void startAsyncTask() {
        // The adapter itself is passed as the task's StateListener, so the task drives onReset,
        // onUpdate and onRelease below.
        new AsyncTask(this).execute();
    }

    @Override
    public final void onReset() {
        fragment.showProgress();
    }

    /**
     * Reads the bundled payment-supplier JSON and keeps the services that list the current
     * carrier. It then drops those the chapter does not accept, rebuilds paymentChecker and
     * requests an invoice. On an IOException, suppliers stays a freshly constructed
     * ServiceListResponse.
     */
    @Override
    public final void onUpdate() {
        AssetFile asset = AssetFile.fromPath("resources/payment_supplier.json");
        final Gson gson = new Gson();
        ServiceListResponse suppliers = new ServiceListResponse();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(asset.openStream()));
            try {
                suppliers = gson.fromJson(br, ServiceListResponse.class);
            } finally {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<TelcoService> services = suppliers.services;
        ArrayList<TelcoService> filteredServices = new ArrayList<TelcoService>();
        String telco = NetworkUtils.getCarrierName();
        // A service is added once for each of its telco entries that equals the carrier name.
        for (TelcoService service : services) {
            for (Telco t : service.telcos) {
                if (t.telco.equals(telco)) {
                    filteredServices.add(service);
                }
            }
        }
        services.clear();

        // Keep only the services this chapter can be paid with
        if (filteredServices.size() == 0) {
            pendingPayments.clear();
        } else {
            String[] paymentServices = this.selectedChapter.paymentServices;
            ArrayList<String> rawData = new ArrayList<String>();
            Collections.addAll(rawData, paymentServices);
            ArrayList<TelcoService> proceses = new ArrayList<TelcoService>();
            for (int i = 0; i < filteredServices.size(); i++) {
                TelcoService service = filteredServices.get(i);
                // Example: the chapter accepts keys A and B, and the carrier matches services with
                // keys A and C. C is collected and removed, so the catalog is built from A alone.
                if (!rawData.contains(service.serviceKey)) {
                    proceses.add(service);
                }
            }
            filteredServices.removeAll(proceses);
            paymentChecker = TelcoCatalog.fromServices(filteredServices, telco);
        }

        // The same test in responseReceived selects wallet payment. Here it ends the task path
        // without an invoice. For example, a sale price of "15000" with an empty catalog returns,
        // while "0" still requests the invoice. Integer.valueOf throws on a non-numeric price.
        if (!paymentChecker.hasEntries()
                && Integer.valueOf(selectedChapter.prices.get(0).salePrice) > 0) {
            return;
        }

        String id = selectedChapter.id;
        fragment.webservice.requestBuy(id, BookStoreRequestBuyResponse.class, this);
    }

    @Override
    public final void onRelease() {
    }

    /**
     * Handles the answers to the invoice, wallet-payment, payment-status and free-book requests,
     * chosen by requestType.
     */
    @Override
    public void responseReceived(WebserviceResponse response) {
        switch (response.requestType) {
            case requestBuyBook: {
                if (response.isSuccess()) {
                    buyResponse = (BookStoreRequestBuyResponse) response.responseObject;

                    // With no usable service and a positive price, the invoice is paid from the
                    // wallet. The request is signed with md5 of the invoiceId followed by the
                    // fragment's salt.
                    if (!paymentChecker.hasEntries()
                            && Integer.valueOf(selectedChapter.prices.get(0).salePrice) > 0) {
                        fragment.webservice.buyBookUsingWallet(selectedChapter.prices.get(0).salePrice,
                                buyResponse.invoiceId,
                                StringHelper.md5(buyResponse.invoiceId + fragment.salt),
                                BuyBookUsingWalletResponse.class, this);
                    } else {
                        if (buyResponse == null) {
                            showError(LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                            break;
                        }
                        String salePrice = selectedChapter.prices.get(0).salePrice;
                        // Builds the payment items for this invoice, sale price and catalog.
                        // pollCount starts again at 0 so the new invoice gets its full number of
                        // polls.
                        pendingPayments = PaymentItemFactory.createItems(
                                buyResponse.invoiceId, Integer.valueOf(salePrice),
                                paymentChecker, activity);
                        pollCount = 0;
                        if (pendingPayments.size() == 0) {
                            showError(LocalizedLabel.forKey("errorMessage").lookup("serviceUnavailable").text());
                            break;
                        }

                        // The confirmation dialog is skipped when the user opted out before, or
                        // when the queue holds exactly one free-book item. Ticking the checkbox
                        // stores the opt-out, and confirming sends the first item. The message is
                        // formatted with the number of queued items.
                        if (!AppDataManager.getInstance().isSkipSmsPrompt() &&
                                (pendingPayments.size() != 1 ||
                                !(pendingPayments.get(0) instanceof FreebookPaymentItem))) {
                            fragment.hideProgress();
                            String message = "Bạn sẽ gửi %1$s tin SMS để mua sách. " +
                                    "Bookora không bao giờ tự thu tiền SMS. Nếu có sự cố Bookora sẽ bồi hoàn cho quý khách. Hotline: 1900-0000.";
                            confirmDialog =
                                    new SmsPaymentConfirmDialog(activity, String.format(message, pendingPayments.size()),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (confirmDialog.checkBox.isChecked()) {
                                                        AppDataManager.getInstance().setSkipSmsPrompt(true);
                                                    }
                                                    confirmDialog.dismiss();
                                                    fragment.showProgress();
                                                    proceedNextPayment();
                                                }
                                            });
                            confirmDialog.show();
                        } else {
                            proceedNextPayment();
                        }
                    }
                } else {
                    showError(response.error.message);
                }
            }
            break;
            case buyBookUsingWallet: {
                if (response.isSuccess()) {
                    // A successful wallet payment calls proceedNextPayment. If the queue is empty
                    // and pollCount is 0, that starts polling for the invoice.
                    proceedNextPayment();
                } else {
                    break;
                }
            }
            break;
            // If an earlier poll already marked the chapter as bought, this response only shows
            // the download bar and closes the dialog.
            case getInfoPayment: {
                if (selectedChapter.isBuy == 1) {
                    selectedHolder.getProgressBar().setVisibility(View.VISIBLE);
                    selectedHolder.getBuyButton().setVisibility(View.INVISIBLE);
                    selectedHolder.getStrikeThroughView().setVisibility(View.GONE);
                    selectedHolder.getFreeButton().setVisibility(View.INVISIBLE);

                    fragment.hideProgress();
                } else {
                    if (response.isSuccess()) {
                        TransactionResponse transactionResponse = (TransactionResponse) response.responseObject;
                        boolean isCompleted = transactionResponse.isComplete;
                        if (isCompleted) {
                            String bookId = transactionResponse.userBookId;
                            // The server's type, parentId, sortOrder and serverId are copied onto
                            // the chapter, so that startDownloadChapter's library import uses
                            // them.
                            selectedChapter.isBuy = 1;
                            selectedChapter.serverId = bookId;
                            selectedChapter.type = transactionResponse.type;
                            selectedChapter.parentId = transactionResponse.parentId;
                            selectedChapter.sortOrder = transactionResponse.sortOrder;
                            pollCount = 0;
                            // A completed transaction also carries account values, and these are
                            // stored in AppSettings.
                            AppSettings.setSecretKeyOtp(transactionResponse.secretKey);
                            AppSettings.setUserPhoneNumber(transactionResponse.phoneNumber);
                            AppSettings.setReferalCode(transactionResponse.referalCode);
                            AppSettings.saveAccessToken(transactionResponse.accessToken);

                            // Analytic
                            AnalyticsInitializer.setPhoneNumber(transactionResponse.phoneNumber);

                            selectedHolder.getProgressBar().setVisibility(View.VISIBLE);
                            selectedHolder.getBuyButton().setVisibility(View.INVISIBLE);
                            selectedHolder.getStrikeThroughView().setVisibility(View.GONE);
                            selectedHolder.getFreeButton().setVisibility(View.INVISIBLE);

                            CroutonHelper.showSuccess(activity, LocalizedLabel.forKey("Bookstore")
                                    .lookup("buyBookSuccess").text());
                            fragment.hideProgress();

                            // Analytics track
                            Transaction transaction = new Transaction(buyResponse.invoiceId);
                            BookStorePriceResponse priceObj = selectedChapter.prices.get(0);
                            transaction.subtotal = priceObj.originalPrice;
                            transaction.revenue = priceObj.salePrice;
                            // The discount is original minus sale. For example, "20000" and
                            // "15000" give "5000".
                            transaction.discount = String.format("%s",
                                    Integer.valueOf(priceObj.originalPrice)
                                            - Integer.valueOf(priceObj.salePrice));
                            OrderLineItem lineItem = new OrderLineItem(selectedChapter.id,
                                    selectedChapter.title,
                                    "", selectedChapter.prices.get(0).originalPrice, "1");
                            transaction.addItem(lineItem);
                            AnalyticsInitializer.trackPurchase(transaction);

                            // Downloads the chapter that was just bought, using the position
                            // stored in its row holder.
                            startDownloadChapter(selectedHolder.position);
                        } else {
                            // Each incomplete answer counts one poll. Answers 1 to 3 schedule
                            // another poll 10 seconds later. The 4th makes pollCount 4, which
                            // stops polling and resolves the attempt through completePayment with
                            // the head item, or through the failure message when the queue is
                            // empty.
                            pollCount += 1;
                            if (pollCount > 3) {
                                if (pollRunnable != null && handler != null) {
                                    handler.removeCallbacks(pollRunnable);
                                }

                                if (selectedChapter.isBuy != 1) { // Not bought this chapter
                                    if (pendingPayments.size() > 0) {
                                        PaymentItem item = pendingPayments.get(0);
                                        if (item != null) {
                                            completePayment(item);
                                        } else {
                                            showTransactionFailed();
                                        }
                                    } else {
                                        showTransactionFailed();
                                    }
                                }

                                pollCount = 0;
                            } else {
                                schedulePoll();
                            }
                        }
                    }
                }
            }
            break;
            // The body's isSuccess of 0 shows its message. The progress dialog is hidden in every
            // case, and the case then runs on into default, which only breaks.
            case getFreeBook: {
                if (response.isSuccess()) {
                    FreebookResponse freebookResponse = (FreebookResponse) response.responseObject;
                    if (freebookResponse.isSuccess == 0) {
                        showError(freebookResponse.message);
                    }
                } else {
                    showError(response.error.message);
                }
                fragment.hideProgress();
            }
            default:
                break;
        }
    }

    /**
     * The path and chapter are copied into finals, so the callbacks keep working on this download
     * even after selectedChapter or downloadPath change. Each callback switches to the UI thread
     * with runOnUiThread before touching adapter state.
     */
    private void startDownloadChapter(final int position) {
        downloadPath = BookFileNames.getDownloadDir() + File.separator
                + selectedChapter.id + ".mke";
        final String remote = StringHelper.buildDownloadUrl(selectedChapter.id);
        final String path = downloadPath;
        final ChapterResponse chapter = selectedChapter;
        fragment.taskExecutor.downloadAsync(remote, downloadPath,
                new DownloadCallback() {
                    @Override
                    public final void onStart() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public final void onComplete() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                new AsyncTask(new StateListener() {
                                    @Override
                                    public final void onReset() {

                                    }

                                    @Override
                                    public final void onUpdate() {
                                        // If the downloaded path does not load as a book but is a
                                        // folder, each child is tried until the first one loads.
                                        BookFile book = BookFile.fromPath(path);
                                        Book entry = null;
                                        if (book != null) {
                                            BookLibrary library =
                                                    (BookLibrary) CustomAndroidApplication.getInstance().session;
                                            library.clearCaches();
                                            entry = library.loadBookWithMeta(book, chapter.type,
                                                    chapter.parentId,
                                                    chapter.sortOrder);
                                            if (entry == null && book.isFolder()) {
                                                for (BookFile child : book.listChildren()) {
                                                    entry = library.loadBookWithMeta(child, chapter.type,
                                                            chapter.parentId,
                                                            chapter.sortOrder);
                                                    if (entry != null) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (entry != null) {
                                            BookLibrary library =
                                                    (BookLibrary) CustomAndroidApplication.getInstance().session;
                                            // A load failure is ignored, and the library record is
                                            // still written below.
                                            try {
                                                entry.load();
                                            } catch (BookException e) {
                                                // Continue
                                            }

                                            // If a record with the chapter's serverId already
                                            // exists, it gets status 1 and modified 0. Otherwise
                                            // the new entry is moved to the top and saved with
                                            // that serverId.
                                            Book newEntry = library.getBookByFileId(chapter.serverId);
                                            if (newEntry == null) {
                                                library.moveBookToTop(entry);

                                                entry.serverId = chapter.serverId;
                                                library.saveBookRecord(entry);
                                            } else {
                                                newEntry.status = 1;
                                                newEntry.modified = 0;

                                                library.updateBookRecord(newEntry);
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onRelease() {
                                        // Marks the row as finished, so the redraw below, or the
                                        // next normal draw, takes getView's status-2 branch.
                                        chapters.get(position).downloadStatus = 2;

                                        // Rows are redrawn in place only while the list is idle
                                        // (scroll state 0). getChildAt(i - first) turns an adapter
                                        // position into a child index; for example, first 5 and i
                                        // 7 give child 2.
                                        if (fragment.scrollState == 0) {
                                            int first =
                                                    fragment.chapterList.getFirstVisiblePosition();
                                            int last = fragment.chapterList.getLastVisiblePosition();

                                            for (int i = first; i <= last; ++i) {
                                                View chapterView =
                                                        fragment.chapterList.getChildAt(i - first);
                                                if (((ChapterResponse) fragment.chapterList.getItemAtPosition(i)).downloadStatus ==
                                                        2) {
                                                    fragment.chapterList.getAdapter()
                                                            .getView(i, chapterView,
                                                                    fragment.chapterList);
                                                }
                                            }
                                        }
                                    }
                                }).execute();
                            }
                        });
                    }

                    @Override
                    public final void onError() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // On a failed download, the partial file is deleted and the row
                                // goes back to state 0 with zero progress. The full refresh then
                                // redraws it as a download button.
                                new File(path).delete();
                                chapters.get(position).downloadStatus = 0;
                                chapters.get(position).progress = 0;
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public final void onProgress(final float f) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The float progress is truncated, so 42.9 becomes 42.
                                chapters.get(position).progress = (int) f;

                                if (fragment.scrollState == 0) {
                                    int first = fragment.chapterList.getFirstVisiblePosition();
                                    int last = fragment.chapterList.getLastVisiblePosition();

                                    for (int i = first; i <= last; ++i) {
                                        View chapterView =
                                                fragment.chapterList.getChildAt(i - first);
                                        if (((ChapterResponse) fragment.chapterList
                                                .getItemAtPosition(i)).downloadStatus ==
                                                1) {
                                            fragment.chapterList.getAdapter()
                                                    .getView(i, chapterView,
                                                            fragment.chapterList);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Sends the head item with the adapter as its listener, and the result returns through
     * onSuccess, onFailure or onPending. An empty queue means every item was sent, and polling
     * starts only if no poll round is counting yet.
     */
    final void proceedNextPayment() {
        if (pendingPayments.size() == 0) {
            if (pollCount == 0) {
                schedulePoll();
            }
        } else {
            PaymentItem item = pendingPayments.get(0);
            item.setListener(this);
            item.send();
        }
    }

    /**
     * Does nothing once more than 3 polls have come back incomplete, or when the chapter is
     * already bought. The posted Runnable checks isBuy again before requesting the invoice's
     * payment status, and each answer may schedule the next poll.
     */
    private void schedulePoll() {
        if (pollCount > 3) {
            return;
        }

        if (selectedChapter.isBuy != 1) {
            pollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (selectedChapter.isBuy == 1) {
                        selectedHolder.getProgressBar().setVisibility(View.VISIBLE);
                        selectedHolder.getBuyButton().setVisibility(View.INVISIBLE);
                        selectedHolder.getStrikeThroughView().setVisibility(View.GONE);
                        selectedHolder.getFreeButton().setVisibility(View.INVISIBLE);
                        fragment.hideProgress();

                        return;
                    }

                    fragment.webservice.getInfoPayment(buyResponse.invoiceId, TransactionResponse.class,
                                    ChapterDialogFragment$ChapterAdapter.this);
                }
            };

            handler.postDelayed(pollRunnable, 10000L);
        }
    }

    /**
     * Cancels any pending poll and falls back to the generic error text when the message is null
     * or empty. It then shows the error and hides the progress dialog.
     */
    private void showError(String message) {
        if (pollRunnable != null && handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
        if (TextUtils.isEmpty(message)) {
            message = LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text();
        }
        CroutonHelper.showError(activity, message);

        fragment.hideProgress();
    }

    @Override
    public final void onFailure(PaymentItem item) {
        completePayment(item);
    }

    /**
     * A pending item empties the queue, so no further items are sent, and closes the dialog
     * without starting a poll.
     */
    @Override
    public final void onPending(PaymentItem item) {
        item.clearListener();
        if (pendingPayments.size() > 0) {
            pendingPayments.clear();
        }
        fragment.hideProgress();
    }

    /**
     * Drops the whole queue and records an analytics transaction without an invoice id, using the
     * first price entry. It then hides the dialog and shows the persistent failure message.
     */
    private void completePayment(PaymentItem item) {
        item.clearListener();
        if (pendingPayments.size() > 0) {
            pendingPayments.remove(0);
        }
        pendingPayments.clear();

        // Analytics
        Transaction transaction = new Transaction(null);
        BookStorePriceResponse priceObj = selectedChapter.prices.get(0);
        transaction.subtotal = priceObj.originalPrice;
        transaction.revenue = priceObj.salePrice;
        transaction.discount = String.format("%s", Integer.valueOf(priceObj.originalPrice) -
                Integer.valueOf(priceObj.salePrice));
        OrderLineItem lineItem = new OrderLineItem(selectedChapter.id, selectedChapter.title,
                "", selectedChapter.prices.get(0).originalPrice, "1");
        transaction.addItem(lineItem);
        AnalyticsInitializer.trackPurchase(transaction);

        fragment.hideProgress();
        showTransactionFailed();
    }

    /**
     * Removes the item that just succeeded and sends the next one. After the last item,
     * proceedNextPayment starts polling.
     */
    @Override
    public final void onSuccess(PaymentItem item) {
        item.clearListener();
        if (pendingPayments.size() > 0) {
            pendingPayments.remove(0);
        }
        proceedNextPayment();
    }

    /**
     * Formats the first price entry's original price. A formatted "0" gives the localized free
     * label. Wallet chapters get " Xu". Otherwise, when no SIM is ready and the device is in the
     * Vietnam time zone, the label gets "đ SMS"; in the remaining cases it gets " Xu".
     */
    private static String formatPriceLabel(final ChapterResponse response) {
        int v = Integer.valueOf(response.prices.get(0).originalPrice);
        String label = StringHelper.formatGermanInt(v);
        if (label.equals("0")) {
            return LocalizedLabel.forKey("buttonLabels").lookup("free").text();
        } else if (Arrays.asList(response.paymentServices)
                .contains("Miki_Wallet")) {
            return label + " Xu";
        } else if (!NetworkUtils.isSimReady() && AppUtils.isVietnamTimezone()) {
            return label + "đ SMS";
        } else {
            return label + " Xu";
        }
    }

    /**
     * Cancels the pending poll, shows a persistent error and hides the progress dialog.
     */
    private void showTransactionFailed() {
        if (pollRunnable != null && handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
        String message =
                LocalizedLabel.forKey("commonMessage").lookup("unsuccessfullTransaction").text();
        CroutonHelper.showPersistentError(activity, message);
        fragment.hideProgress();
    }
}
