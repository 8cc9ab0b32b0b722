package com.ixvatec.apps.meteoverona;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Calendar;

/**
 * Stores each push message for the home screen's notice line, with today's day of year, and tells
 * the home screen with the update_message_filter broadcast.
 */
public class MessageListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		String message = data.getString("message", "");
		getSharedPreferences(QuickstartPreferences.PREFS_NAME, MODE_PRIVATE).edit()
				.putString(QuickstartPreferences.LAST_MESSAGE_TEXT, message)
				.putString(QuickstartPreferences.LAST_MESSAGE_TYPE, data.getString("type", ""))
				.putInt(QuickstartPreferences.LAST_MESSAGE_TIME, Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
				.putInt(QuickstartPreferences.LAST_MESSAGE_TTL, Integer.parseInt(data.getString("ttl", "0")))
				.commit();

		Intent intent = new Intent(getString(R.string.update_message_filter));
		intent.putExtra("message", message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
