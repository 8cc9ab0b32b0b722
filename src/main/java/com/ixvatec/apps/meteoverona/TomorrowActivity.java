/*
 * Shows the detailed forecast for one zone on one day, both read from the starting intent;
 * TodayActivity passes a day of 1, 2 or 3. It draws once in onCreate from data already in
 * DataHolder and starts no load of its own.
 */
package com.ixvatec.apps.meteoverona;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TomorrowActivity extends BaseActivity {
	private int mZone = 0;
	private int mDay = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_tomorrow);
		// read the zone id
		mZone = getIntent().getExtras().getInt("zone");
		// getInt without a default yields 0 for a missing key, so an intent without "day" shows
		// day 0; the intent must still carry extras, or getExtras() returns null.
		mDay = getIntent().getExtras().getInt("day");
		updateUI();
	}

	@Override
	protected void updateUI() {
		DataHolder data = DataHolder.getInstance();
		WeatherZone wz = data.getWeatherZone(mDay, mZone);
		String wtitle = wz.getName();
		String ztitle = data.getDayName(mDay);
		
		// update the left box
		AutoResizeTextView title = (AutoResizeTextView) findViewById(R.id.ttitle1);
		title.setText(ztitle, TextView.BufferType.NORMAL);

		ImageView img1 = (ImageView) findViewById(R.id.timage1);
		img1.setImageResource(wz.getIconResource(TimeZone.night_morning));
		ImageView img3 = (ImageView) findViewById(R.id.timage3);
		img3.setImageResource(wz.getIconResource(TimeZone.afternoon));
		ImageView img4 = (ImageView) findViewById(R.id.timage4);
		img4.setImageResource(wz.getIconResource(TimeZone.evening));
		
		AutoResizeTextView weath1 = (AutoResizeTextView) findViewById(R.id.tweather1);
		weath1.setText(wtitle, TextView.BufferType.NORMAL);
		
		AutoResizeTextView reli = (AutoResizeTextView) findViewById(R.id.treliability1);
		reli.setText(DataHolder.formatReliability(wz.getReliability()), TextView.BufferType.NORMAL);
		AutoResizeTextView min1 = (AutoResizeTextView) findViewById(R.id.tmin1);
		min1.setText(DataHolder.formatTemperature(wz.getMinTemp()), TextView.BufferType.NORMAL);
		AutoResizeTextView max1 = (AutoResizeTextView) findViewById(R.id.tmax1);
		max1.setText(DataHolder.formatTemperature(wz.getMaxTemp()), TextView.BufferType.NORMAL);

		AutoResizeTextView descr1 = (AutoResizeTextView) findViewById(R.id.tdescr1);
		descr1.setText(wz.getNote(), TextView.BufferType.NORMAL);

		LinearLayout tblayout = (LinearLayout) findViewById(R.id.detail_back_tomorrow);			
		tblayout.setBackgroundResource(wz.getBackgroundResource(TimeZone.getCurrent()));
	}
}
