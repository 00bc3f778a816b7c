/*
 * Collects a one-time code, posts it with bank and authentication details to the payment verify
 * endpoint on a background thread, and reads the response code it returns. A nonzero code finishes
 * the host activity with a message. A zero code forwards the raw response to the webservice for
 * the top-up and starts polling transaction info. Results come back through responseReceived or an
 * EventBus BookstoreEvent, and both write a message and index into SessionState before finishing.
 * The loading dialog reference is shared state: polling continues only while it is non-null.
 */
package tiki.vn.ebook.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mikiapp.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import tiki.vn.ebook.webservice.BookstoreEvent;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.RequestType;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.ATMTopupResponse;
import tiki.vn.ebook.webservice.response.ATMVerifyAuthResponse;
import tiki.vn.ebook.webservice.response.GetTransactionInfoResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.BankInfo;
import unnamed.CoverUrlResizer;
import unnamed.CroutonHelper;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.MikiConfig;
import unnamed.NetworkUtils;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.SessionState;
import unnamed.StringHelper;
import org.apache.http.impl.client.BasicResponseHandler;

public class OTPTopUpFromATMFragment extends FragmentBase implements
		View.OnClickListener, WebserviceHandler {
	String verifyUrl = MikiConfig.getPaymentUrl() + "/onecomm-pay/verifyauthapi.op";
	EditText otpInput;
	Button verifyButton;
	WebserviceUtil webservice2;
	public String transactionNo;
	/**
	 * Appended to transactionNo before MD5 hashing to form the signature sent with each
	 * getTransactionInfo poll.
	 */
	String salt = "YOUR_SALT_HERE";
	/**
	 * retryCount and pollDelayMs are shared across schedulePoll runs and reset to 0 and 30000 once
	 * three polls have been made.
	 */
	int retryCount = 0;
	int pollDelayMs = 30000;
	/**
	 * Runnables posted here are removed in onDestroy, so no poll fires after the fragment is
	 * destroyed.
	 */
	private final Handler pollHandler = new Handler();

	/**
	 * bank and authUrl must be set before the verify button is clicked, because onClick reads
	 * bank.id and decodes authUrl.
	 */
	public BankInfo bank;
	public String authUrl;

	ProcessLoadingDialogAlt loadingDialog;

	public OTPTopUpFromATMFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_otp_atm_topup, container,
				false);
		// Registration lets onEventMainThread receive BookstoreEvent and is undone in
		// onDestroyView.
		EventBus.getDefault().register(this);
		webservice2 = new WebserviceUtil(getActivity());
		otpInput = (EditText) v.findViewById(R.id.otp_code);

		verifyButton = (Button) v.findViewById(R.id.verify_button);
		verifyButton.setOnClickListener(this);

		return v;
	}

	/**
	 * Each call builds a new dialog, and the loadingDialog reference is what dismissProgressDialog
	 * clears and schedulePoll checks.
	 */
	public final void showProgressDialog() { 
		LocalizedLabel strings = LocalizedLabel.forKey("dialog").lookup("waitMessage");
		loadingDialog = DialogFactory.createProgressDialog(
				getActivity(),
				strings
						.lookup("processing").text());
		loadingDialog.show();
	}

	/**
	 * Clearing the reference makes a repeat call a no-op and stops any pending poll from calling
	 * the webservice again.
	 */
	public final void dismissProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Only a successful atmVerifyAuthentication result finishes the activity, with selectedIndex
	 * set to pageSize when status is true and to currentPage otherwise. Other successful request
	 * types, such as poll results, fall through unhandled, and failures show the error on the UI
	 * thread.
	 */
	@Override
	public void responseReceived(final WebserviceResponse response) {
		if (response.isSuccess()) {
			if (response.requestType == RequestType.atmVerifyAuthentication) {
				
				ATMTopupResponse status = (ATMTopupResponse) response.responseObject;
				if (status.status) {
					SessionState.lastQuery = status.message;
					SessionState.selectedIndex = SessionState.pageSize;
					dismissProgressDialog();
					getActivity().finish();
					return;
				}
				SessionState.lastQuery = status.message;
				SessionState.selectedIndex = SessionState.currentPage;
				dismissProgressDialog();
				getActivity().finish();
				return;
			}
		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CroutonHelper.showError(getActivity(), response.error.getMessage());
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * Delivered on the main thread and handled the same way as a successful top-up status.
	 */
	public void onEventMainThread(final BookstoreEvent event) {
		SessionState.lastQuery = event.getResponse().message;
		SessionState.selectedIndex = SessionState.pageSize;
		dismissProgressDialog();
		getActivity().finish();
	}

	/**
	 * Trace: the first run fires after 30000 ms, calls getTransactionInfo, sets the delay to 10000
	 * and reschedules, so calls go out at 30, 40 and 50 seconds. At 60 seconds retryCount is 3, so
	 * the counters reset and the activity finishes with the generic error. If the dialog is
	 * dismissed earlier, the chain simply stops.
	 */
	public final void schedulePoll() {
		// Create polling here
		pollHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && retryCount < 3) {
					webservice2
							.getTransactionInfo(transactionNo,
									StringHelper.md5(transactionNo + salt),
									GetTransactionInfoResponse.class, OTPTopUpFromATMFragment.this);
					pollDelayMs = 10000;
					retryCount++;
					schedulePoll();
					return;
				} else if (retryCount >= 3) {
					retryCount = 0;
					pollDelayMs = 30000;
					SessionState.lastQuery = LocalizedLabel.forKey("commonMessage").lookup("unexpectedError").text();
					SessionState.selectedIndex = SessionState.currentPage;
					getActivity().finish();
				}
			}
		}, pollDelayMs);
	}

	@Override
	public void onClick(View v) {
		// An empty code shows an error and clears validInput, so no request is sent.
		if (v.getId() == R.id.verify_button) {
			boolean validInput = true;

			if (!(otpInput.getText().toString() == null)) {
				if (otpInput.getText().toString().equals("")) {
					validInput = false;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("commonMessage")
			                  .lookup("inputOTPCodeError").text());
							dismissProgressDialog();
						}
					});
				}
			}

			if (validInput) {
				try {
					String decodedAuthUrl = URLDecoder.decode(authUrl, "UTF-8");

					String url = verifyUrl;
					// Add query params
					String otpCode = otpInput.getText().toString();
					// These query parameters are appended to verifyUrl by NetworkUtils.buildUrl,
					// and the POST carries them in the URL rather than a body.
					Map<String, String> query = new HashMap<String, String>();
					query.put("vpc_TicketNo",
							StringHelper.getLocalIpAddress());
					query.put("vpc_CustomerUserAgent",
							CoverUrlResizer.getUserAgent());
					query.put("vpc_BankId", String.valueOf(bank.id));
					query.put("vpc_AuthURL", decodedAuthUrl);
					query.put("vpc_Otp", otpCode);
					query.put("vpc_ReturnURL",
							MikiConfig.getApiUrl() + "/wallet/onePay/atm");
					final String requestUrl = NetworkUtils
							.buildUrl(url, query);
					// Android disallows network calls on the main thread, so the POST runs here
					// and every UI change is posted back with runOnUiThread.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							HttpClient client = new DefaultHttpClient();
							HttpPost httppost = new HttpPost(requestUrl);
							try {
								// BasicResponseHandler returns the body as a string and throws an
								// HttpResponseException, a ClientProtocolException, for status 300
								// or above, which is caught below.
								final String responseBody = client.execute(httppost,
										new BasicResponseHandler());
								if (responseBody == null) {
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
													dismissProgressDialog();
												}
											});
									return;
								}

								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												dismissProgressDialog();
												ATMVerifyAuthResponse response = new ATMVerifyAuthResponse(
														responseBody);
												// A nonzero vpc_TxnResponseCode sets selectedIndex
												// to currentPage and picks a message from the
												// switch. Codes not listed keep the generic
												// unexpectedError text, and the activity finishes
												// without a top-up.
												if (Integer
														.parseInt(response.vpc_TxnResponseCode) != 0) {
													String error = LocalizedLabel.forKey("commonMessage").lookup("unexpectedError").text();
													SessionState.selectedIndex = SessionState.currentPage;
													switch (Integer
															.parseInt(response.vpc_TxnResponseCode)) {
													case 21:
														error = "Số tiền không đủ để thanh toán";
														break;
													case 3:
														error = "Mã đơn vị không tồn tại";
														break;
													case 4:
														error = "Không đúng access code";
														break;
													case 5:
														error = "Số tiền không hợp lệ";
														break;
													case 6:
														error = "Mã tiền tệ không tồn tại";
														break;
													case 7:
														error = "Lỗi không xác định";
														break;
													case 8:
														error = "Số thẻ không đúng";
														break;
													case 9:
														error = "Tên chủ thẻ không đúng";
														break;
													case 10:
														error = "Thẻ hết hạn";
														break;
													case 11:
														error = "Thẻ chưa đăng ký sử dụng dịch vụ";
														break;
													case 1:
														error = "Ngân hàng từ chối giao dịch";
														break;
													case 13:
														error = "Vượt quá hạn mức thanh toán";
														break;
													case 12:
														error = "Ngày phát hành/Hết hạn không đúng";
														break;
													case 99:
														error = "Người sủ dụng hủy giao dịch";
														break;
													}
													SessionState.lastQuery = error;
													getActivity().finish();
													return;
												}

												// Send request to server to top up
												webservice2
														.atmVerifyAuthentication(
																responseBody,
																ATMTopupResponse.class,
																OTPTopUpFromATMFragment.this);
												// Polling is scheduled before the dialog is shown,
												// but its first run is 30000 ms later, by which time
												// loadingDialog is set.
												schedulePoll();
												showProgressDialog();
											}
										});

							} catch (ClientProtocolException e) {
								showRequestError();
							} catch (IOException e) {
								showRequestError();
							}
						}
					});
					thread.start();
					// The dialog covers the click until a UI runnable from the request thread
					// dismisses or replaces it.
					showProgressDialog();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());

				}

			}
		}
	}

	/**
	 * The activity may already be detached when the request fails, so the error is shown only if
	 * getActivity is non-null.
	 */
	private void showRequestError() {
		if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		pollHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public final String getTitle() {
		return null;
	}
}
