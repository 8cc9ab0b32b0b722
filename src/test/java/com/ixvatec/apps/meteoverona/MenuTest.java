/*
 * Tests the options menu on a home screen already loaded with four days. Update fetches the served
 * files again and redraws, a missing or truncated day file leaves that day's earlier data in
 * DataHolder, and a radar item opens its address in WebViewActivity.
 */
package com.ixvatec.apps.meteoverona;

import static com.ixvatec.apps.meteoverona.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Rule
	public final Forecast forecast = new Forecast();

	@Before
	public void setUp() throws Exception {
		forecast.fourDays("temporale", "neve", "nebbia", "pioggia2");
	}

	@Test
	public void updateFetchesAgainAndRedraws() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Forecast.awaitLoad();
		// Rewritten after the first load with only zone 0, so it can show only after an update.
		forecast.day(0, "Oggi", Forecast.zone(0, "Citta", "neve", "Neve", "-2", "3"));

		shadowOf(activity).clickMenuItem(R.id.action_update);
		Forecast.awaitLoad();
		assertEquals("Citta", text(activity, R.id.title1));
		assertEquals("Neve", text(activity, R.id.weather1));
		assertEquals("-2\u00B0", text(activity, R.id.min1));
		// Zone 1 is absent from the new file, so its name stays from the first load.
		assertEquals("Zona 1 d0", text(activity, R.id.title2));
	}

	@Test
	public void aMissingOrBrokenDayFileLeavesThatDaysEarlierData() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Forecast.awaitLoad();
		// Day 1 is cut off inside an element and day 2 is removed, while days 3 and 0 get new
		// valid files.
		forecast.write(1, "<meteo><giorno id=\"1\" nome=\"Rotto\"><zona id=\"0\" nome=\"Rotta\"");
		forecast.file(2).delete();
		forecast.day(3, "Nuovo", Forecast.zone(0, "Nuova", "neve", "Neve", "-2", "3"));
		forecast.day(0, "Oggi", Forecast.zone(0, "Citta", "neve", "Neve", "-2", "3"));

		shadowOf(activity).clickMenuItem(R.id.action_update);
		Forecast.awaitLoad();
		DataHolder data = DataHolder.getInstance();
		assertEquals("Nuova", data.getWeatherZone(3, 0).getName());
		// Days 1 and 2 still hold their names from the first load.
		assertEquals("Giorno 1", data.getDayName(1));
		assertEquals("Zona 0 d1", data.getWeatherZone(1, 0).getName());
		assertEquals("Giorno 2", data.getDayName(2));
		assertEquals("Zona 0 d2", data.getWeatherZone(2, 0).getName());
	}

	@Test
	public void radarItemOpensItsAddressInAWebView() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.radar_lombardia);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(activity, WebViewActivity.class), intent.getComponent());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The WebView in WebViewActivity is the content view, so it is the first child of
		// android.R.id.content.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// The address arrived through the url extra of the intent.
		assertEquals("http://www.centrometeolombardo.com/radar/", shadowOf(view).getLastLoadedUrl());
	}
}
