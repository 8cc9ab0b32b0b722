/*
 * Tests the home screen against files served by the Forecast rule. It covers the loading dialog
 * and the first load, a load under a locale with other digits, closing the screen mid-load, the
 * notice line fed by push messages from MessageListenerService, and startup when Play services are
 * unavailable. Its static helpers text and drawable are shared with the other screen tests.
 */
package com.ixvatec.apps.meteoverona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * What the notice line shows when no stored message applies today.
	 */
	private static final String NO_NOTICE = "Al momento non ci sono notifiche";
	@Rule
	public final Forecast forecast = new Forecast();

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The R.drawable id the image was created from, read through the Robolectric shadow, so icons
	 * compare as resource ids.
	 */
	static int drawable(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeScreenShowsTodaysFourZonesAfterLoad() throws Exception {
		forecast.fourDays("temporale", "neve", "nebbia", "pioggia2");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		boolean loading = false;
		// The dialog must already be showing right after setup, before awaitLoad runs the main
		// looper to finish the load.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			loading |= dialog instanceof ProgressDialog
					&& "Caricamento dati...".equals(shadowOf((ProgressDialog) dialog).getMessage().toString());
		}
		assertTrue(loading);
		assertTrue(WidgetTest.adLog("Starting ad request."));
		Forecast.awaitLoad();

		assertEquals("Zona 0 d0", text(activity, R.id.title1));
		assertEquals("Tempo 1 d0", text(activity, R.id.weather2));
		assertEquals("0\u00B0", text(activity, R.id.min3));
		assertEquals("10\u00B0", text(activity, R.id.max4));
		assertEquals(R.drawable.temporale, drawable(activity, R.id.image1));
		// A temporale day gives the bktemporale screen background.
		assertEquals(R.drawable.bktemporale,
				shadowOf(activity.findViewById(R.id.main).getBackground()).getCreatedFromResId());
	}

	@Test
	public void homeScreenLoadsWhereTheLocaleWritesOtherDigits() throws Exception {
		forecast.fourDays("temporale", "neve", "nebbia", "pioggia2");
		Locale locale = Locale.getDefault();
		// Under fa, locale-sensitive number formatting writes Persian digits rather than 0 to 9,
		// and the load must still succeed. The finally block restores the default so later tests
		// in the same JVM are unaffected.
		Locale.setDefault(Locale.forLanguageTag("fa"));
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Forecast.awaitLoad();
			assertEquals("Zona 0 d0", text(activity, R.id.title1));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void homeScreenClosedDuringTheLoadClosesItsLoadingDialog() {
		List<Runnable> loads = new ArrayList<>();
		// Queues the load task instead of running it, so the screen can be destroyed while the
		// load is still pending.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
		assertTrue(loading.isShowing());
		// Destroying the screen must dismiss the dialog it still shows.
		home.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// The queued load then completes, and its main-thread result runs against the destroyed
		// screen; the test passes only if nothing throws.
		loads.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers a push message to the app's listener as the push library does. */
	static void deliver(String message, String type) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The ttl is a string extra, which the listener turns into the int 3600 with
		// Integer.parseInt.
		intent.putExtra("from", "1234").putExtra("message", message).putExtra("type", type).putExtra("ttl", "3600");
		Robolectric.buildService(MessageListenerService.class, intent).create().startCommand(0, 1);
		// The local broadcast is posted to the main looper, so idling delivers it to the open home
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushMessageIsStoredAndShowsOnTheNoticeLineAtOnce() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(NO_NOTICE, text(activity, R.id.notify1));

		deliver("Allerta neve in collina", "info");
		assertEquals("Allerta neve in collina", text(activity, R.id.notify1));
		// A shown message raises the line to 8 lines, while the no-notice text keeps 1.
		assertEquals(8, ((TextView) activity.findViewById(R.id.notify1)).getMaxLines());
		SharedPreferences prefs = activity.getSharedPreferences(QuickstartPreferences.PREFS_NAME, Context.MODE_PRIVATE);
		assertEquals("info", prefs.getString(QuickstartPreferences.LAST_MESSAGE_TYPE, ""));
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), prefs.getInt(QuickstartPreferences.LAST_MESSAGE_TIME, 0));
		assertEquals(3600, prefs.getInt(QuickstartPreferences.LAST_MESSAGE_TTL, 0));
	}

	@Test
	public void noticeLineShowsNoNoticeForACleanMessageOrAnotherDaysMessage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		deliver("Allerta", "info");
		// The clean message overwrites the stored info message, so the line returns to NO_NOTICE.
		deliver("Allerta", "clean");
		assertEquals(NO_NOTICE, text(activity, R.id.notify1));
		assertEquals(1, ((TextView) activity.findViewById(R.id.notify1)).getMaxLines());

		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		activity.getSharedPreferences(QuickstartPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(QuickstartPreferences.LAST_MESSAGE_TEXT, "Ieri")
				.putString(QuickstartPreferences.LAST_MESSAGE_TYPE, "info")
				.putInt(QuickstartPreferences.LAST_MESSAGE_TIME, today == 1 ? 2 : today - 1).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(NO_NOTICE, text(activity, R.id.notify1));
	}

	@Test
	public void withoutPlayServicesGooglesDialogShowsAndNoRegistrationStarts() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Under Robolectric the Play services check is expected to fail, which leaves Google's
		// resolution dialog as the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Get Google Play services", shadowOf((AlertDialog) dialog).getTitle().toString());
		Intent started;
		// Drains every recorded service start and checks that none is the registration service.
		while ((started = shadowOf(activity).getNextStartedService()) != null) {
			assertNotEquals(new ComponentName(activity, RegistrationIntentService.class), started.getComponent());
		}
	}
}
