package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the push library's listener service (play-services-gcm is not served): the intent
 * that delivers a message carries its data as extras, and "from" names the sender. Each delivery
 * hands the data, without "from", to onMessageReceived.
 */
public abstract class GcmListenerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = new Bundle();
		if (intent != null && intent.getExtras() != null) {
			data.putAll(intent.getExtras());
		}
		String from = data.getString("from");
		data.remove("from");
		onMessageReceived(from, data);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public void onMessageReceived(String from, Bundle data) {
	}
}
