package com.ixvatec.apps.meteoverona;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

/**
 * Gets a push token for the app's sender id, records in SENT_TOKEN_TO_SERVER whether that worked,
 * and tells MainActivity with a REGISTRATION_COMPLETE broadcast.
 */
public class RegistrationIntentService extends IntentService {
	private static final String TAG = "RegIntentService";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean sent = false;
		try {
			InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
			sent = true;
		} catch (Exception e) {
			Log.d(TAG, "Failed to get the push token", e);
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).apply();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
	}
}
