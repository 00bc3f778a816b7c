/*
 * Runs a shake-to-win gift screen for the event item whose id arrives in the "itemId" extra.
 * onCreate asks the web service for the promotion detail, and its answer loads the first
 * background screen. Once that image has loaded, the accelerometer listener is registered and the
 * receive button is shown. A strong enough shake, or a tap on receive, sends one getEventPresent
 * request and stops the sensor. responseReceived then uses progress to pick which screen of
 * promotionDetail.listScreen to show through showStep, and the confirm button routes to
 * MainTabActivity based on the gift type.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.EventPresentResponse;
import tiki.vn.ebook.webservice.response.EventPromotionDetailResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.CoverUrlResizer;
import unnamed.BitmapUtils;
import unnamed.SessionState;

/**
 * Acts as its own sensor, click and web-service listener, so both requests come back through
 * responseReceived and are told apart by requestType.
 */
public class ShakeGiftActivity extends Activity implements SensorEventListener, View.OnClickListener,
		WebserviceUtil.WebserviceHandler {
	private WebserviceUtil webserviceUtil;
	SensorManager sensorManager;

	private LinearLayout exitButtonTouch;
	// Biến khai báo để lưu giá trị gia tốc thay đổi
	private float shakeLevel; // Mức rung lắc hiện tại
	private float acceleration; // Giá trị gia tốc hiện tại
	// Giá trị gia tốc của lần đo trước
	private float lastAcceleration;

	Button receiveButton;
	private Button confirmButton;
	View loadingLayout;
	private TextView responseText, finalResponseText;
	ImageView background, exitButton;
	ProgressDialog progressDialog;
	EventPromotionDetailResponse promotionDetail;
	/**
	 * Replaced in onCreate by the intent extra, so it is null when the caller sets no "itemId".
	 */
	String itemId = "0";
	/**
	 * Index into promotionDetail.listScreen for the screen after the gift reply: status 1 moves it
	 * from 0 to 1, and status 0 or 2 moves it from 0 to 2.
	 */
	int progress = 0;
	DisplayImageOptions imageOptions;
	/**
	 * The last successful gift reply; the confirm button reads its giftResponse, and that button
	 * only becomes visible after this field is set.
	 */
	EventPresentResponse presentResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_gift);

		webserviceUtil = new WebserviceUtil(this);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.keep_state);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		shakeLevel = 0.00f;
		// Starting both readings at gravity means the first reading from a phone at rest gives a
		// delta near 0, instead of a jump of about 9.8 from zero.
		acceleration = SensorManager.GRAVITY_EARTH;
		lastAcceleration = SensorManager.GRAVITY_EARTH;

		Intent intent = getIntent();
		itemId = intent.getStringExtra("itemId");

		background = (ImageView) findViewById(R.id.background);
		loadingLayout = findViewById(R.id.loading_layout);
		receiveButton = (Button) findViewById(R.id.receive_button);
		receiveButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		exitButton = (ImageView) findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);

		exitButtonTouch = (LinearLayout) findViewById(R.id.exit_button_touch);
		exitButtonTouch.setOnClickListener(this);

		responseText = (TextView) findViewById(R.id.response_text);
		finalResponseText = (TextView) findViewById(R.id.final_response_text);

		// The sensor stays off until this request succeeds and its background image finishes
		// loading.
		webserviceUtil.getEventPromotionDetail(itemId,
				EventPromotionDetailResponse.class, this);

		// The loader gets one thread per available processor, at maximum thread priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.MAX_PRIORITY)
				.threadPoolSize(Runtime.getRuntime().availableProcessors())
				.build();
		ImageLoader.getInstance().init(config);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	protected void onResume() {
		super.onResume();
		ImageLoader.getInstance().resume();
	};

	@Override
	protected void onStop() {
		// onResume does not register the sensor again; registration happens only when the first
		// background finishes loading, or after a failed gift request.
		sensorManager.unregisterListener(this);
		ImageLoader.getInstance().pause();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the slide-down animation that mirrors the slide-up used on entry.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.keep_state, R.anim.push_bottom_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x, y, z;
		float delta;
		x = event.values[0];
		y = event.values[1];
		z = event.values[2];

		lastAcceleration = acceleration;
		// Magnitude of the acceleration vector in m/s²; about 9.81 while the device lies still.
		acceleration = (float) Math.sqrt(x * x + y * y + z * z);
		delta = acceleration - lastAcceleration;
		// Low-pass sum: each reading keeps 90% of the old level and adds the new change. From 0, a
		// jump from 9.81 to 25 gives 15.19, which fires at once. A rise to 18 then to 20 gives
		// 8.19, then 8.19*0.9+2 = 9.37, so no shake yet.
		shakeLevel = shakeLevel * 0.9f + delta;

		if (shakeLevel > 12) {
			Vibrator v = (Vibrator) ShakeGiftActivity.this
					.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
			progressDialog = ProgressDialog.show(this, "", "Đang xử lý...");
			webserviceUtil.getEventPresent(itemId, EventPresentResponse.class,
					this);
			// Unregistering here stops later readings from sending the gift request again.
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void responseReceived(WebserviceResponse response) {
		switch (response.requestType) {

		// On a successful reply with status 0, the server message replaces the spinner and the
		// method returns. The background never loads, so the receive button and shake detection
		// stay off.
		case getEventPromotionDetail:
			if (response.isSuccess()) {
				promotionDetail = (EventPromotionDetailResponse) response.responseObject;
				if (promotionDetail.status == 0) {
					TextView loadingText = (TextView) findViewById(R.id.loading_text);
					((ProgressBar) findViewById(R.id.loading_progress)).setVisibility(
							View.GONE);
					loadingText.setText(promotionDetail.message);
					return;
				}
				// Joins the two screen-size values as "AxB", for example 1080 and 1920 give
				// "1080x1920", so CoverUrlResizer can ask for a background that fits the screen.
				String pervioousSize = String
						.valueOf(BitmapUtils.getScreenSize(this)[0])
						+ "x"
						+ String.valueOf(BitmapUtils.getScreenSize(this)[1]);
				String coverUrl = CoverUrlResizer.resize(
						promotionDetail.listScreen.get(0).imageBackground,
						pervioousSize);
				ImageLoader.getInstance().displayImage(coverUrl, background,
						imageOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Only a completed load enables the gift controls; a failed or
								// cancelled load leaves the loading layout up.
								loadingLayout.setVisibility(View.GONE);
								receiveButton.setVisibility(View.VISIBLE);
								receiveButton
										.setText(promotionDetail.listScreen
												.get(0).textButton);
								sensorManager.registerListener(
										ShakeGiftActivity.this, sensorManager
												.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
										SensorManager.SENSOR_DELAY_NORMAL);
								exitButton.setBackgroundResource(R.drawable.ic_cancel_red);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				TextView loadingText = (TextView) findViewById(R.id.loading_text);
				((ProgressBar) findViewById(R.id.loading_progress)).setVisibility(View.GONE);
				loadingText.setText(response.error.getMessage());
			}
			break;

		case getEventPresent:
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
			if (response.isSuccess()) {
				presentResponse = (EventPresentResponse) response.responseObject;
				CharSequence ms = Html.fromHtml(presentResponse.message);
				// Status 1 advances one screen and fills responseText. Statuses 0 and 2 advance
				// two screens and fill finalResponseText. Any other status changes nothing on
				// screen.
				if (presentResponse.status == 0) {
					progress += 2;
					showStep(progress);
					// Drops the last two characters of the converted HTML.
					finalResponseText.setText(ms.subSequence(0,
							ms.length() - 2));
				} else if (presentResponse.status == 1) {
					progress++;
					showStep(progress);
					responseText
							.setText(ms.subSequence(0, ms.length() - 2));
				} else if (presentResponse.status == 2) {
					progress += 2;
					showStep(progress);
					finalResponseText.setText(ms.subSequence(0,
							ms.length() - 2));
				}
			} else {
				Toast.makeText(this, response.error.getMessage(),
						Toast.LENGTH_SHORT).show();
				// Resetting shakeLevel first stops the old above-threshold value from firing again
				// on the next reading. The listener is not registered while the activity is
				// finishing.
				if (!isFinishing()) {
					shakeLevel = 0.00f;
					sensorManager.registerListener(this, sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receive_button:
			// Stops the shake path so a tap and a shake cannot both send a gift request.
			sensorManager.unregisterListener(this);
			webserviceUtil.getEventPresent(itemId, EventPresentResponse.class,
					this);
			progressDialog = ProgressDialog.show(this, "", "Đang xử lý...");
			
			break;

		case R.id.exit_button:
		case R.id.exit_button_touch:
			finish();
			overridePendingTransition(R.anim.keep_state, R.anim.push_bottom_out);
			break;

		case R.id.confirm_button:
			// Type 0 opens the profile deep link and stores the gift value in
			// SessionState.lastAuthor. Type 1 sets SessionState.isLoading. Both then close this
			// screen, and any other type does nothing.
			if (presentResponse.giftResponse.type == 0) {
				Intent i = new Intent(this, MainTabActivity.class);
				i.setData(Uri.parse("mikiapp://profile"));
				SessionState.lastAuthor = presentResponse.giftResponse.value;
				startActivity(i);
				finish();
			} else if (presentResponse.giftResponse.type == 1) {
				Intent i = new Intent(this, MainTabActivity.class);
				SessionState.isLoading = true;
				startActivity(i);
				finish();
			}
			break;
		}
	}

	/**
	 * Also stops shake detection and hides the receive button, so no further gift request can
	 * start from this screen. Step 1 shows the confirm button with that screen's label, and step 2
	 * hides it.
	 */
	private void showStep(int step) {
		sensorManager.unregisterListener(this);
		receiveButton.setVisibility(View.GONE);
		if (step == 1) {
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton
					.setText(promotionDetail.listScreen.get(step).textButton);
		} else if (step == 2) {
			confirmButton.setVisibility(View.GONE);
		}
		String pervioousSize = String.valueOf(BitmapUtils
				.getScreenSize(ShakeGiftActivity.this)[0])
				+ "x"
				+ String.valueOf(BitmapUtils
						.getScreenSize(ShakeGiftActivity.this)[1]);
		// Needs promotionDetail.listScreen to hold at least step + 1 entries; step 2 reads the
		// third screen.
		String coverUrl = CoverUrlResizer.resize(
				promotionDetail.listScreen.get(step).imageBackground,
				pervioousSize);
		ImageLoader.getInstance().displayImage(coverUrl, background,
				imageOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						background
								.setImageResource(R.drawable.event_placeholder);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						background
								.setImageResource(R.drawable.event_placeholder);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						background
								.setImageResource(R.drawable.event_placeholder);
					}
				});
	}
}
