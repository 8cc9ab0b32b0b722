/*
 * Refreshes the home-screen widgets. Each start reads the widget ids, then fetches and parses day
 * 0 in the background. It then redraws every listed widget with the current-slot icons of zones 0
 * to 3 and stops itself. Each of the four widget cells opens TodayActivity for its zone with the
 * refresh flag set. The ids field and the data in DataHolder are the state shared by onStart, the
 * background task and updateUI.
 */
package com.ixvatec.apps.meteoverona;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateWidgetService extends Service {
	private static final String LOG = "meteoverona";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Set on each onStart and read only when a load finishes, so a later start overwrites the ids
	 * of an earlier start that is still loading.
	 */
	private int[] mAllWidgetIds = null;

	@Override
	public void onStart(Intent intent, int startId) {
		// Ids come from the starting intent, which a restart after the process was killed leaves
		// null; if they are null, updateUI changes no widget.
		mAllWidgetIds = intent != null ? intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) : null;
		
		asyncLoadData("meteo.xml");
		super.onStart(intent, startId);
	}

	private void updateUI() {
		DataHolder data = DataHolder.getInstance();
		WeatherZone wz1 = data.getWeatherZone(0, 0);
		WeatherZone wz2 = data.getWeatherZone(0, 1);
		WeatherZone wz3 = data.getWeatherZone(0, 2);
		WeatherZone wz4 = data.getWeatherZone(0, 3);
		// One time slot is read once and used for all four zones and every widget, so all cells
		// show the same slot.
		TimeZone tz = TimeZone.getCurrent();
		
		if (mAllWidgetIds != null) {
			AppWidgetManager awm = AppWidgetManager.getInstance(getApplicationContext());
			// Apply the changes
			for (int widgetId : mAllWidgetIds) {
				RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(),
						R.layout.widget_layout);
				Intent w1 = new Intent(getApplicationContext(), TodayActivity.class);
				w1.putExtra("zone", 0);
				w1.putExtra("refresh", 1); // refresh data
				// Each cell gets its own request code, 0 to 3. PendingIntents that differ only in
				// extras would otherwise match as one, and all cells would open the same zone.
				PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, w1, 0);
				rv.setOnClickPendingIntent(R.id.wgmeteo1, pending1);
				Intent w2 = new Intent(getApplicationContext(), TodayActivity.class);
				w2.putExtra("zone", 1);
				w2.putExtra("refresh", 1); // refresh data
				PendingIntent pending2 = PendingIntent.getActivity(getApplicationContext(), 1, w2, 0);
				rv.setOnClickPendingIntent(R.id.wgmeteo2, pending2);
				Intent w3 = new Intent(getApplicationContext(), TodayActivity.class);
				w3.putExtra("zone", 2);
				w3.putExtra("refresh", 1); // refresh data
				PendingIntent pending3 = PendingIntent.getActivity(getApplicationContext(), 2, w3, 0);
				rv.setOnClickPendingIntent(R.id.wgmeteo3, pending3);
				Intent w4 = new Intent(getApplicationContext(), TodayActivity.class);
				w4.putExtra("zone", 3);
				w4.putExtra("refresh", 1); // refresh data
				PendingIntent pending4 = PendingIntent.getActivity(getApplicationContext(), 3, w4, 0);
				rv.setOnClickPendingIntent(R.id.wgmeteo4, pending4);

				rv.setImageViewResource(R.id.wgimage1, wz1.getIconResource(tz));
				rv.setImageViewResource(R.id.wgimage2, wz2.getIconResource(tz));
				rv.setImageViewResource(R.id.wgimage3, wz3.getIconResource(tz));
				rv.setImageViewResource(R.id.wgimage4, wz4.getIconResource(tz));
				// Replaces the whole view of that widget with the freshly built RemoteViews.
				awm.updateAppWidget(widgetId, rv);
			}
		}
	}

	/**
	 * Returns the body with its line breaks removed, because readLine strips them and the lines
	 * are joined directly. On a bad URL or a read error it returns whatever was read so far, which
	 * is "" if nothing was.
	 */
	private String readUrl(String url_xml) {
		String xml = "";
		BufferedReader in = null;
		try {
			URL url = new URL(url_xml);
			in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String str;
			while ((str = in.readLine()) != null) {
				xml += str;
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			if (in != null) {
				try {
					// Closing in finally releases the stream on both success and failure.
					in.close();
				} catch (IOException e) {
				}
			}
		}

		return xml;
	}

	/**
	 * Only day 0 is fetched on a background thread; updateUI runs on the main thread, and only
	 * when parsing threw no exception. The service stops itself once the load is done.
	 */
	protected void asyncLoadData(String url) {
		// fire AsyncTask to fetch data from the webpage
		new AsyncTask<String, Void, Boolean>() {
			// The passed url takes part only in the null check; the address actually fetched comes
			// from data.getDayUrl(0).
			protected Boolean doInBackground(String... params) {
				Boolean ok = false;
				if (params == null) {
					ok = false;
					return ok;
				}
				try {
					DataHolder data = DataHolder.getInstance();

					// fetch data
					data.parseDayXml(0, readUrl(data.getDayUrl(0)));

					ok = true;
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				return ok;
			}

			protected void onPreExecute() {
				// nothing
			}

			protected void onPostExecute(Boolean result) {
				if (result) {
					updateUI();
				}
				// stopSelf runs whether or not the load succeeded, so a failed load leaves the
				// widgets as they were.
				stopSelf();
			}
		}.execute(url);
	}

}
