/*
 * Shows today's forecast for one zone from DataHolder day 0, plus three tappable boxes for days 1
 * to 3 that each open TomorrowActivity with the zone and that day index. The zone and a refresh
 * flag arrive as intent extras. With a nonzero refresh flag, the screen starts a data load through
 * the inherited asyncLoadData. It also requests an interstitial ad that shows itself as soon as it
 * finishes loading. With a zero flag, it draws straight from the data DataHolder already holds.
 */
package com.ixvatec.apps.meteoverona;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class TodayActivity extends BaseActivity {
	/**
	 * Zone index used both to read DataHolder and to pass on to TomorrowActivity; it stays fixed
	 * for the activity's life.
	 */
	private int mZone = 0;
	/**
	 * Nonzero when the launcher asked for fresh data; it selects the load-and-ad path in onCreate.
	 */
	private int mRefresh = 0;
	/**
	 * Stays null unless refresh is requested, which is what makes showInterstitial do nothing
	 * otherwise.
	 */
	private InterstitialAd interstitial = null;
	private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_today);
		// read the zone id
		mZone = getIntent().getExtras().getInt("zone", 0);
		// The starting intent must carry extras, since getExtras() returns null when it has none;
		// a missing key falls back to 0, meaning zone 0 and no refresh.
		mRefresh = getIntent().getExtras().getInt("refresh", 0);
		LinearLayout other1 = (LinearLayout) findViewById(R.id.other1);
		// The three boxes differ only in the day they pass: other1 sends 1, other2 sends 2, other3
		// sends 3, matching the days updateUI draws into other_image1 to other_image3.
		other1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TodayActivity.this, TomorrowActivity.class);
				intent.putExtra("zone", mZone);
				intent.putExtra("day", 1);
				startActivity(intent);
			}
		});
		LinearLayout other2 = (LinearLayout) findViewById(R.id.other2);
		other2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TodayActivity.this, TomorrowActivity.class);
				intent.putExtra("zone", mZone);
				intent.putExtra("day", 2);
				startActivity(intent);
			}
		});
		LinearLayout other3 = (LinearLayout) findViewById(R.id.other3);
		other3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TodayActivity.this, TomorrowActivity.class);
				intent.putExtra("zone", mZone);
				intent.putExtra("day", 3);
				startActivity(intent);
			}
		});
		//show interstitial if we refresh data
		if (mRefresh != 0) {
	    	interstitial = new InterstitialAd(this);
	    	interstitial.setAdUnitId(INTERSTITIAL_UNIT_ID);
		    // The listener is attached before showInterstitial calls loadAd, so the loaded
		    // callback has somewhere to go; it re-checks isLoaded before calling show.
		    interstitial.setAdListener(new AdListener()
		    {
		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		        }
		        @Override
		        public void onAdLoaded() {
		            // display the valid ad we just loaded
		            if(interstitial != null &&  interstitial.isLoaded()) {
		            	interstitial.show();
		            }
		        }
		    });
			// The data load and the ad request run side by side, and onCreate itself does not call
			// updateUI on this path.
			asyncLoadData("meteo.xml");
			showInterstitial();
		} else {
			// This path expects getWeatherZone to return non-null zones for days 0 to 3 of this
			// zone, since no result is checked.
			updateUI();
		}
	}

	@Override
	protected void updateUI() {
		DataHolder data = DataHolder.getInstance();
		WeatherZone wz = data.getWeatherZone(0, mZone);
		String wtitle = wz.getName();
		String ztitle = data.getDayName(0); //get today
		
		AutoResizeTextView title = (AutoResizeTextView) findViewById(R.id.dtitle1);
		title.setText(ztitle, TextView.BufferType.NORMAL);

		ImageView img1 = (ImageView) findViewById(R.id.dimage1);
		img1.setImageResource(wz.getIconResource(TimeZone.night_morning));
		ImageView img3 = (ImageView) findViewById(R.id.dimage3);
		img3.setImageResource(wz.getIconResource(TimeZone.afternoon));
		ImageView img4 = (ImageView) findViewById(R.id.dimage4);
		img4.setImageResource(wz.getIconResource(TimeZone.evening));
		
		AutoResizeTextView weath1 = (AutoResizeTextView) findViewById(R.id.dweather1);
		weath1.setText(wtitle, TextView.BufferType.NORMAL);
		AutoResizeTextView reli = (AutoResizeTextView) findViewById(R.id.dreliability1);
		reli.setText(DataHolder.formatReliability(wz.getReliability()), TextView.BufferType.NORMAL);
		AutoResizeTextView min1 = (AutoResizeTextView) findViewById(R.id.dmin1);
		min1.setText(DataHolder.formatTemperature(wz.getMinTemp()), TextView.BufferType.NORMAL);
		AutoResizeTextView max1 = (AutoResizeTextView) findViewById(R.id.dmax1);
		max1.setText(DataHolder.formatTemperature(wz.getMaxTemp()), TextView.BufferType.NORMAL);

		AutoResizeTextView descr1 = (AutoResizeTextView) findViewById(R.id.ddescr1);
		descr1.setText(wz.getNote(), TextView.BufferType.NORMAL);

		
		// update the 3 boxes
		WeatherZone wz1 = data.getWeatherZone(1, mZone);
		WeatherZone wz2 = data.getWeatherZone(2, mZone);
		WeatherZone wz3 = data.getWeatherZone(3, mZone);
		
		AutoResizeTextView ot1 = (AutoResizeTextView) findViewById(R.id.other_title1);
		ot1.setText(data.getDayName(1), TextView.BufferType.NORMAL);
		ImageView oi1 = (ImageView) findViewById(R.id.other_image1);
		oi1.setImageResource(wz1.getIconResource(TimeZone.getCurrent()));

		AutoResizeTextView ot2 = (AutoResizeTextView) findViewById(R.id.other_title2);
		ot2.setText(data.getDayName(2), TextView.BufferType.NORMAL);
		ImageView oi2 = (ImageView) findViewById(R.id.other_image2);
		oi2.setImageResource(wz2.getIconResource(TimeZone.getCurrent()));

		AutoResizeTextView ot3 = (AutoResizeTextView) findViewById(R.id.other_title3);
		ot3.setText(data.getDayName(3), TextView.BufferType.NORMAL);
		ImageView oi3 = (ImageView) findViewById(R.id.other_image3);
		oi3.setImageResource(wz3.getIconResource(TimeZone.getCurrent()));

		LinearLayout dblayout = (LinearLayout) findViewById(R.id.detail_back_today);			
		// The background is picked at random among the variants for the current slot's icon, so
		// each redraw can change it.
		dblayout.setBackgroundResource(wz.getBackgroundResource(TimeZone.getCurrent()));
	}

	/**
	 * Marks the emulator and one listed device as test devices and starts loading; the ad is
	 * displayed in onAdLoaded, not here.
	 */
	private void showInterstitial() {
		if(interstitial != null) {
			AdRequest interRequest =
				new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("0000000000000000")
				.build();
	
			interstitial.loadAd(interRequest);
		}
	}
}
