/*
 * Home screen showing today's forecast for four zones and the latest pushed notice. onCreate wires
 * each zone panel to open TodayActivity with its zone index, starts the inherited data load,
 * prepares two local broadcast receivers, starts push registration if Google Play services are
 * available, and requests an interstitial ad that its listener shows once loaded. The receivers
 * are registered in onResume and unregistered in onPause, so a message broadcast refreshes the
 * notice only while the screen is in the foreground. updateUI redraws the four panels from day 0
 * of DataHolder.
 */
package com.ixvatec.apps.meteoverona;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Calendar;

public class MainActivity extends BaseActivity {

	private static final String TAG = "MainActivity";
	/**
	 * Request code handed to the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Created in onCreate, before onResume registers them, so they are never null there.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private BroadcastReceiver mMessageReceiver;

	private static final String INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";  
	private InterstitialAd interstitial = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout);

		AutoResizeTextView notify = (AutoResizeTextView) findViewById(R.id.notify1);
		notify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// No action
			}
		});    

		LinearLayout meteo1 = (LinearLayout) findViewById(R.id.meteo1);
		meteo1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Panels 1-4 pass zone 0-3 as the "zone" extra, matching DataHolder's zone
				// columns.
				Intent startIntent = new Intent(MainActivity.this, TodayActivity.class);
				startIntent.putExtra("zone",0);
				startActivity(startIntent);
			}
		});

		LinearLayout meteo2 = (LinearLayout) findViewById(R.id.meteo2);
		meteo2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent startIntent = new Intent(MainActivity.this, TodayActivity.class);
				startIntent.putExtra("zone",1);
				startActivity(startIntent);
			}
		});

		LinearLayout meteo3 = (LinearLayout) findViewById(R.id.meteo3);
		meteo3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent startIntent = new Intent(MainActivity.this, TodayActivity.class);
				startIntent.putExtra("zone",2);
				startActivity(startIntent);
			}
		});

		LinearLayout meteo4 = (LinearLayout) findViewById(R.id.meteo4);
		meteo4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent startIntent = new Intent(MainActivity.this, TodayActivity.class);
				startIntent.putExtra("zone",3);
				startActivity(startIntent);
			}
		});


		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(INTERSTITIAL_UNIT_ID);
		// Attached before showInterstitial calls loadAd, so the ad is shown as soon as it finishes
		// loading; a failed load is ignored.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if(interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});


		// Returns at once; the panels are filled when the background load calls updateUI.
		asyncLoadData ("meteo.xml");

		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SharedPreferences sharedPreferences =
						PreferenceManager.getDefaultSharedPreferences(context);
				// Fires on the registration-complete action and reads the sent-token flag from the
				// default shared preferences, not from the PREFS_NAME file.
				boolean sentToken = sharedPreferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
			}
		};  
		mMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Fires on the action named by the update_message_filter string and rereads the
				// stored message.
				updateNotifyMessage();
			}
		};

		// Registration starts only when checkPlayServices returns true; otherwise that method
		// shows a dialog or closes the screen.
		if (checkPlayServices()) {
			// Start the registration service.
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}

		updateNotifyMessage ();

		showInterstitial();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the unregister calls in onPause, so each receiver is registered at most once
		// at a time.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(getString(R.string.update_message_filter)));
	}


	@Override
	protected void onPause() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}


	@Override
	protected void updateUI()
	{
		DataHolder data = DataHolder.getInstance();
		// Day 0 is today's file; these calls never return null because the indices are in range
		// and reset fills every cell.
		WeatherZone wz1 = data.getWeatherZone(0, 0);
		WeatherZone wz2 = data.getWeatherZone(0, 1);
		WeatherZone wz3 = data.getWeatherZone(0, 2);
		WeatherZone wz4 = data.getWeatherZone(0, 3);

		// Computed once so all four icons and the background use the same period of the day.
		TimeZone tz = TimeZone.getCurrent();

		ImageView image1 = (ImageView) findViewById(R.id.image1);
		image1.setImageResource(wz1.getIconResource(tz));
		((AutoResizeTextView) findViewById(R.id.title1)).setText(wz1.getName(), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.weather1)).setText(wz1.getWeather(), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.min1)).setText(DataHolder.formatTemperature(wz1.getMinTemp()), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.max1)).setText(DataHolder.formatTemperature(wz1.getMaxTemp()), TextView.BufferType.NORMAL);

		ImageView image2 = (ImageView) findViewById(R.id.image2);
		image2.setImageResource(wz2.getIconResource(tz));
		((AutoResizeTextView) findViewById(R.id.title2)).setText(wz2.getName(), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.weather2)).setText(wz2.getWeather(), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.min2)).setText(DataHolder.formatTemperature(wz2.getMinTemp()), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.max2)).setText(DataHolder.formatTemperature(wz2.getMaxTemp()), TextView.BufferType.NORMAL);

		ImageView image3 = (ImageView) findViewById(R.id.image3);
		image3.setImageResource(wz3.getIconResource(tz));
		((AutoResizeTextView) findViewById(R.id.title3)).setText(wz3.getName(), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.weather3)).setText(wz3.getWeather(), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.min3)).setText(DataHolder.formatTemperature(wz3.getMinTemp()), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.max3)).setText(DataHolder.formatTemperature(wz3.getMaxTemp()), TextView.BufferType.NORMAL);

		ImageView image4 = (ImageView) findViewById(R.id.image4);
		image4.setImageResource(wz4.getIconResource(tz));
		((AutoResizeTextView) findViewById(R.id.title4)).setText(wz4.getName(), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.weather4)).setText(wz4.getWeather(), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.min4)).setText(DataHolder.formatTemperature(wz4.getMinTemp()), TextView.BufferType.NORMAL);
		((AutoResizeTextView) findViewById(R.id.max4)).setText(DataHolder.formatTemperature(wz4.getMaxTemp()), TextView.BufferType.NORMAL);

		LinearLayout main = (LinearLayout) findViewById(R.id.main); 
		// The background follows zone 0's forecast only.
		main.setBackgroundResource(wz1.getBackgroundResource(tz));
	}

	protected void updateNotifyMessage ()
	{
		// Reads the last message stored in the private PREFS_NAME file; missing keys give "" and
		// 0.
		SharedPreferences settings = getSharedPreferences(QuickstartPreferences.PREFS_NAME, MODE_PRIVATE);
		String message = settings.getString(QuickstartPreferences.LAST_MESSAGE_TEXT, "");
		String type = settings.getString(QuickstartPreferences.LAST_MESSAGE_TYPE, "");
		int time = settings.getInt(QuickstartPreferences.LAST_MESSAGE_TIME, 0);
		int ttl  = settings.getInt(QuickstartPreferences.LAST_MESSAGE_TTL,  0);

		// A "clean" message type hides whatever text is stored.
		if (type.equals("clean")) {
			message = "";
		}
		int max_lines = 1;
		String text = "Al momento non ci sono notifiche";

		// The message is shown only on the day of year it was stored
		if (!message.isEmpty()) {
			int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			// time holds a day of the year: with time 45 the message shows on day 45, and the
			// default notice returns on day 46.
			if (day == time) {
				text = message;
				max_lines = 8;
			}
		}

		AutoResizeTextView notify = (AutoResizeTextView) findViewById(R.id.notify1);
		// One line for the default notice, up to 8 for a real message.
		notify.setMaxLines(max_lines);
		notify.setText(text, TextView.BufferType.NORMAL);

	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		// Both failure branches return false; only an unrecoverable error also finishes the
		// activity.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Interstitial management
	 */
	private void showInterstitial() {
		if(interstitial != null) {
			// The emulator and the listed test device get test ads; loading only starts here, and
			// display happens in onAdLoaded.
			AdRequest interRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("YOUR_TEST_DEVICE_ID")
			.build();
			interstitial.loadAd(interRequest);
		}
	}


}
