/*
 * Tests the home-screen widget. setUp serves one day with four zones of distinct icons, creates a
 * widget, runs the UpdateWidgetService start that WidgetProvider requested, and waits for the
 * icons. The tests then check those icons, a service start with no widget ids, and that tapping a
 * zone opens TodayActivity, which fetches again and requests an ad.
 */
package com.ixvatec.apps.meteoverona;

import static com.ixvatec.apps.meteoverona.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	@Rule
	public final Forecast forecast = new Forecast();
	private Application app;
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	@Before
	public void setUp() throws Exception {
		forecast.day(0, "Oggi", Forecast.zone(0, "Citta", "neve", "Neve", "-2", "3"),
				Forecast.zone(1, "Lago", "nebbia", "Nebbia", "0", "5"),
				Forecast.zone(2, "Monti", "temporale2", "Temporali", "1", "6"),
				Forecast.zone(3, "Pianura", "pioggia2", "Pioggia", "2", "7"));
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget calls WidgetProvider.onUpdate, whose service start Robolectric only
		// records, so the next lines run that start by hand.
		widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, UpdateWidgetService.class), started.getComponent());
		Robolectric.buildService(UpdateWidgetService.class, started).create().startCommand(0, 1);
		// Polls until zone 3's icon appears, so the service's load has finished.
		Forecast.await(() -> icon(R.id.wgimage4) == R.drawable.pioggia2);
	}

	private int icon(int id) {
		ImageView image = (ImageView) widgets.getViewFor(widgetId).findViewById(id);
		// Returns 0 while nothing is drawn yet, so await can poll before the service finishes.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	static boolean adLog(String start) {
		// Matches log lines under the Ads tag that start with the prefix; MainActivityTest uses it
		// too.
		return ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith(start));
	}

	@Test
	public void widgetUpdateSetsTheServedZoneIcons() {
		assertEquals(R.drawable.neve, icon(R.id.wgimage1));
		assertEquals(R.drawable.nebbia, icon(R.id.wgimage2));
		assertEquals(R.drawable.temporale2, icon(R.id.wgimage3));
		assertEquals(R.drawable.pioggia2, icon(R.id.wgimage4));
	}

	@Test
	public void serviceStartedWithoutWidgetIdsRunsWithoutCrashing() {
		// This intent has no EXTRA_APPWIDGET_IDS, and the test passes if startCommand does not
		// throw.
		Robolectric.buildService(UpdateWidgetService.class, new Intent(app, UpdateWidgetService.class)).create()
				.startCommand(0, 2);
	}

	@Test
	public void zoneTapOpensTheDetailThatFetchesAgainAndRequestsAnAd() throws Exception {
		View view = widgets.getViewFor(widgetId);
		view.findViewById(R.id.wgmeteo1).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, TodayActivity.class), intent.getComponent());
		assertEquals(0, intent.getIntExtra("zone", -1));
		// Zone 0 matches the tapped panel wgmeteo1, and refresh 1 makes the detail fetch again.
		assertEquals(1, intent.getIntExtra("refresh", 0));

		// Day 0 is rewritten after the widget load, so Citta nuova shows only if the detail
		// fetched again.
		forecast.day(0, "Domani", Forecast.zone(0, "Citta nuova", "neve", "Neve", "-4", "1"));
		TodayActivity today = Robolectric.buildActivity(TodayActivity.class, intent).setup().get();
		Forecast.awaitLoad();
		assertEquals("Citta nuova", text(today, R.id.dweather1));
		assertEquals("-4\u00B0", text(today, R.id.dmin1));
		assertTrue(adLog("Starting ad request."));
		// The ad load is expected to fail here, and the screen must stay open with its data intact
		// afterwards.
		Forecast.await(() -> adLog("Failed to load ad"));
		assertTrue(adLog("Failed to load ad"));
		assertFalse(today.isFinishing());
		assertEquals("Citta nuova", text(today, R.id.dweather1));
	}
}
