package com.ixvatec.apps.meteoverona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Forecast forecast;

	@Before
	public void setUp() throws Exception {
		forecast = new Forecast();
	}

	@After
	public void tearDown() {
		forecast.stop();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int drawable(android.app.Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeScreenShowsTodaysFourZonesAfterLoad() throws Exception {
		forecast.fourDays("temporale");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		boolean loading = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			loading |= dialog instanceof ProgressDialog
					&& "Caricamento dati...".equals(shadowOf((ProgressDialog) dialog).getMessage().toString());
		}
		assertTrue(loading);
		Forecast.await(() -> text(activity, R.id.title4).equals("Zona 3 d0"));

		assertEquals("Zona 0 d0", text(activity, R.id.title1));
		assertEquals("Tempo 1 d0", text(activity, R.id.weather2));
		assertEquals("0\u00B0", text(activity, R.id.min3));
		assertEquals("10\u00B0", text(activity, R.id.max4));
		assertEquals(R.drawable.temporale, drawable(activity, R.id.image1));
		assertEquals(R.drawable.bktemporale,
				shadowOf(activity.findViewById(R.id.main).getBackground()).getCreatedFromResId());
	}

	@Test
	public void withoutPlayServicesGooglesDialogShowsAndNoRegistrationStarts() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Get Google Play services", shadowOf((AlertDialog) dialog).getTitle().toString());
		Intent started;
		while ((started = shadowOf(activity).getNextStartedService()) != null) {
			assertNotEquals(new ComponentName(activity, RegistrationIntentService.class), started.getComponent());
		}
	}
}
