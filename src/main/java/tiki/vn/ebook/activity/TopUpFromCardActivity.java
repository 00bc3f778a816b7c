/*
 * Runs a top-up flow that credits a wallet from a scratch card: the user picks a card type in a
 * grid, enters a card code and serial, and taps the top-up button. A valid submit queues a
 * background job to get a transaction id. The EventBus delivers that result to onEvent, which
 * queues a second job carrying the card data and id. Meanwhile a main-thread Handler polls the
 * transaction-info service on a timer and reports to responseReceived. The open progress dialog is
 * the shared signal: every path that ends the flow dismisses it, and the poll stops once it is
 * gone.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.mikiapp.R;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.CreateTransactionIdWorker;
import tiki.vn.ebook.webservice.TopupFromCardWorker;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.GetTransactionInfoResponse;
import tiki.vn.ebook.webservice.response.TopupFromCardResponse;
import tiki.vn.ebook.webservice.response.TransactionIdResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AnalyticsInitializer;
import unnamed.AnalyticsTracker;
import unnamed.CardChooserAdapter;
import unnamed.DialogFactory;
import unnamed.ItemSelectionListener;
import unnamed.LocalizedLabel;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.SessionState;
import unnamed.StringHelper;
import unnamed.CroutonHelper;

public class TopUpFromCardActivity extends Activity
		implements OnClickListener, WebserviceHandler {

	/**
	 * Static, so it is shared by every instance of this activity; onDestroy clears it only when it
	 * still belongs to the instance being destroyed.
	 */
	public static TwoWayGridView cardTypeGridView;
	CardChooserAdapter cardTypeAdapter;

	EditText cardCodeEditText;
	EditText cardSerialEditText;
	/**
	 * Indexed by the adapter's selectedPosition, so the adapter's item order must match these six
	 * entries.
	 */
	String[] cardTypes = { "viettel", "mobifone", "vinaphone", "gate", "vcoin",
							"zing" };
	Button topUpButton;

	public WebserviceUtil webserviceUtil;

	ProcessLoadingDialogAlt progressDialog;

	/**
	 * Set when the CREATE_TRANSACTION_ID event arrives and reset to null on each submit, so the
	 * poll makes no query until the new id is known.
	 */
	String transactionId;

	/**
	 * Appended to the transaction id before MD5 hashing to build the signature for the
	 * transaction-info request.
	 */
	String signatureSuffix = "YOUR_SIGNATURE_SALT";
	// Mechanism to poll to check if a transaction is successfully created or
	// not
	// After requesting to refill
	int retryCount = 0;

	// Delay before the next poll; the first poll waits longer.
	int retryDelay = 20000;

	/**
	 * Created while the activity is constructed on the main thread, so poll runnables run on the
	 * main thread; its queue is cleared on each new submit and in onDestroy.
	 */
	private final Handler pollHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up_from_card);
		this.cardCodeEditText = (EditText) findViewById(R.id.card_code_edittext);
		this.cardSerialEditText = (EditText) findViewById(R.id.card_searial_number_edittext);
		this.cardCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					AnalyticsTracker.getInstance().trackEvent("Wallet",
							"Fill in card code", "", 1);
				}
			}
		});
		this.cardSerialEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					AnalyticsTracker.getInstance().trackEvent("Wallet",
							"Fill in card serial", "", 1);
				}
			}
		});
		topUpButton = (Button) findViewById(R.id.topup_button);
		topUpButton.setOnClickListener(this);
		this.webserviceUtil = new WebserviceUtil(this);
		// Paired with the unregister in onDestroy; while registered, worker results arrive through
		// onEvent.
		EventBus.getDefault().register(this);

		/* Card Type GRID VIEW */
		cardTypeGridView = (TwoWayGridView) findViewById(R.id.card_type_gridview);
		cardTypeAdapter = new CardChooserAdapter(this);
		cardTypeGridView.setAdapter(cardTypeAdapter);
		cardTypeGridView
				.setOnItemSelectedListener(new ItemSelectionListener() {
					@Override
					public void onItemSelected() {
						// The chosen grid position is sent as the event label.
						AnalyticsTracker.getInstance().trackEvent("Wallet","Choose card type", String.valueOf(cardTypeAdapter.selectedPosition), 1);
					}
				});
		// / SET LISTENER FOR HEADER
		View leftBtn = (View) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.headerTitleTv);
		ImageView backBtn = (ImageView) findViewById(R.id.leftBtnImg);
		backBtn.setBackgroundResource(R.drawable.ic_btn_back);
		title.setText(LocalizedLabel.forKey("homeScreen")
				.lookup("topupFromCardTitle").text());

		AnalyticsInitializer.init(getApplication());

	}

	@Override
	protected void onResume(){
		super.onResume();
		AnalyticsTracker.getInstance().trackScreenView("","Refill Wallet By Mobile Card");
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Drops any pending poll so it cannot run against a destroyed activity.
		pollHandler.removeCallbacksAndMessages(null);
		// Another instance may already have replaced the static grid, so it is cleared only if its
		// context is this activity.
		if (cardTypeGridView != null && cardTypeGridView.getContext() == this) {
			cardTypeGridView = null;
		}
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Dismissing here also ends polling, because the poll runnable does nothing once
		// progressDialog is null.
		dismissProgressDialog();
		super.onStop();
	}

	/**
	 * Safe to call repeatedly. Nulling the field is what the poll checks to decide whether to keep
	 * going.
	 */
	public final void dismissProgressDialog() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * Handles results from the background jobs. Each UI change is posted with runOnUiThread, which
	 * runs at once when already on the main thread. Errors show a message and dismiss the dialog,
	 * which ends the poll.
	 */
	public void onEvent(WebserviceEvent event) {
		final WebserviceResponse response = event.getResponse();
		switch (event.getEvent()) {
			// Create transaction Id code
			case CREATE_TRANSACTION_ID:
				if (response != null && response.getSuccess()) {
					TransactionIdResponse transactionResponse = null;
					if (response instanceof TransactionIdResponse) {
						transactionResponse = (TransactionIdResponse) response;
					}
					if (transactionResponse != null) {
						// Relies on onClick having refused a submit with no card type, so the
						// position is a valid index into cardTypes.
						int cardTypePos = cardTypeAdapter.selectedPosition;
						String cardType = this.cardTypes[cardTypePos];
						String code = this.cardCodeEditText.getText()
								.toString();
						String serial = this.cardSerialEditText.getText()
								.toString();
						String transactionId = transactionResponse.transaction_id;
						// Stored so the running poll can start querying this transaction on its
						// next tick.
						this.transactionId = transactionId;

						// Second step of the flow: the card data and the new id are sent in a
						// background job, and the answer returns as TOP_UP_FROM_CARD.
						CustomAndroidApplication
								.getInstance()
								.jobManager
								.addJobInBackground(
										new TopupFromCardWorker(cardType, code,
												serial, transactionId));
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CroutonHelper.showError(
										TopUpFromCardActivity.this,
										response.error.getMessage());
								dismissProgressDialog();
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CroutonHelper.showError(TopUpFromCardActivity.this,
									"Nạp thẻ không thành công");
							dismissProgressDialog();
						}
					});
				}
				break;
			// Top up from card
			case TOP_UP_FROM_CARD:
				// Refill request answered
				if (response != null && response.getSuccess()) {
					TopupFromCardResponse topupResponse = null;
					if (response instanceof TopupFromCardResponse) {
						topupResponse = (TopupFromCardResponse) response;
					}
					if (topupResponse != null) {
						final TopupFromCardResponse result = topupResponse;
						// After a request to refill , receive a result
						if (topupResponse.status) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The success message is passed on through SessionState, with
									// selectedIndex set to pageSize, before this screen closes.
									SessionState.lastQuery = result.message;
									SessionState.selectedIndex = SessionState.pageSize;
									dismissProgressDialog();
								}
							});
							finish();
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CroutonHelper.showError(
											TopUpFromCardActivity.this,
											result.message);
									dismissProgressDialog();
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CroutonHelper.showError(TopUpFromCardActivity.this,
										response.error.getMessage());
								dismissProgressDialog();
							}
						});
					}
					// Refill Unsuccessful
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CroutonHelper.showError(TopUpFromCardActivity.this,
									"Nạp thẻ không thành công");
							dismissProgressDialog();
						}
					});
				}
				break;
			// No success check is made here. The message is read straight from the response's
			// error.
			case SHOW_MESSAGE_ONLY:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CroutonHelper.showError(TopUpFromCardActivity.this,
								response.error.getMessage());
						dismissProgressDialog();
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topup_button) {
			boolean valid = true;
			// Need to select the type card first
			if (cardTypeAdapter.selectedPosition == -1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CroutonHelper.showError(TopUpFromCardActivity.this,
								LocalizedLabel.forKey("commonMessage")
										.lookup("chooseCardError").text());
						dismissProgressDialog();
					}
				});
				valid = false;
			} else if (cardCodeEditText.getText().toString() != null
					&& cardCodeEditText.getText().toString().equals("")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CroutonHelper.showError(TopUpFromCardActivity.this,
								LocalizedLabel.forKey("commonMessage")
										.lookup("inputPinCardError").text());
						dismissProgressDialog();
					}
				});
				valid = false;
			} else if (cardSerialEditText.getText().toString() != null
					&& cardSerialEditText.getText().toString().equals("")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CroutonHelper.showError(
								TopUpFromCardActivity.this,

								LocalizedLabel.forKey("commonMessage")
										.lookup("inputSerialCardError").text());
						dismissProgressDialog();
					}
				});
				valid = false;
			}

			if (valid) {
				AnalyticsTracker.getInstance().trackEvent("Wallet",
							"Process to refill wallet", "", Integer.valueOf(1));

				// Cleared before the new job starts, so the poll cannot query an id left over from
				// an earlier submit.
				this.transactionId = null;
				CustomAndroidApplication.getInstance().jobManager
						.addJobInBackground(new CreateTransactionIdWorker());
				this.progressDialog = DialogFactory.createProgressDialog(this,
						LocalizedLabel.forKey("dialog").lookup("waitMessage")
								.lookup("processing").text());
				this.progressDialog.show();

				// Cancels polls from earlier taps and restarts the counters, so repeated submits
				// do not stack timers.
				pollHandler.removeCallbacksAndMessages(null);
				retryCount = 0;
				retryDelay = 20000;
				scheduleTransactionInfoPoll();
			}
		}
	}

	/*
	 * Mechanism to check if a transaction is successfully created: polls
	 * GetTransactionInfo twice, then reports an error on the third run
	 */
	public final void scheduleTransactionInfoPoll() {
		// The delay is read when each runnable is posted. The first run comes after 20000 ms and
		// sets the next delay to 10000 ms, so the runs fall at about 20 s, 30 s and 40 s after the
		// tap unless the dialog is dismissed first.
		pollHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A missing dialog means the flow already ended, so the runnable exits without
				// posting another.
				if (progressDialog != null && retryCount < 2) {
					// If the id has not arrived yet, this tick still counts toward the limit but
					// sends no query.
					if (transactionId != null) {
						webserviceUtil.getTransactionInfo(
								transactionId,
								StringHelper.md5(transactionId + signatureSuffix),
								GetTransactionInfoResponse.class,
								TopUpFromCardActivity.this);
					}
					retryDelay = 10000;
					retryCount++;
					scheduleTransactionInfoPoll();
				} else if (progressDialog != null && retryCount == 2) {
					retryCount = 0;
					retryDelay = 20000;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CroutonHelper.showError(
									TopUpFromCardActivity.this,

									LocalizedLabel.forKey("commonMessage")
											.lookup("unexpectedError").text());
							dismissProgressDialog();
						}
					});
				}
			}
		}, retryDelay);
	}

	@Override
	public void responseReceived(final WebserviceResponse response) {
		// Receives the transaction-info answer requested by the poll. The response object is cast
		// to GetTransactionInfoResponse, the type passed with that request.
		if (response.isSuccess()) {
			final GetTransactionInfoResponse responseObject = (GetTransactionInfoResponse) response.responseObject;
			// A true status means the top-up went through: the result is handed over through
			// SessionState and the activity finishes. A false status shows the service's message.
			if (responseObject.status) {
				AnalyticsTracker.getInstance().trackEvent("Wallet",
						"Receive refill wallet result", "success",
						1);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SessionState.lastQuery = responseObject.message;
						SessionState.selectedIndex = SessionState.pageSize;
						dismissProgressDialog();
					}
				});
				finish();
			} else {
				AnalyticsTracker.getInstance().trackEvent("Wallet",
						"Receive refill wallet result", "fail",
						1);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CroutonHelper.showError(TopUpFromCardActivity.this,
								responseObject.message);
					}
				});
			}
		} else {
			AnalyticsTracker.getInstance().trackEvent("Wallet",
					"Receive refill wallet result", "fail", 1);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CroutonHelper.showError(TopUpFromCardActivity.this,
							response.error.message);
				}
			});
		}
		// Runs on every branch, so any poll answer, failures included, closes the dialog and stops
		// further polling.
		dismissProgressDialog();
	}
}
