/*
 * Runs RegistrationIntentService once and expects SENT_TOKEN_TO_SERVER to be true and the
 * REGISTRATION_COMPLETE local broadcast to arrive.
 */
package com.ixvatec.apps.meteoverona;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

	@Test
	public void registrationRecordsSuccessAndBroadcastsComplete() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AtomicBoolean complete = new AtomicBoolean();
		// Registered before the service starts, so the broadcast cannot go out unheard.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				complete.set(true);
			}
		}, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

		// Calling create and then startCommand hands the intent to the service the way the system
		// would.
		Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class))
				.create().startCommand(0, 1);
		// Keeps idling the main looper, where the local broadcast is delivered, for at most ten
		// seconds.
		Forecast.await(complete::get);
		assertTrue(complete.get());
		// True means getToken returned without throwing.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
				.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
	}
}
