package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the push library's instance id (play-services-gcm is not served). There is no push
 * server here: a token is made on the device, one for each sender and scope, and kept so that later
 * calls give the same token. A sender id that is empty is refused.
 */
public class InstanceID {
	private final SharedPreferences mTokens;

	private InstanceID(Context context) {
		mTokens = context.getSharedPreferences("stub_instance_id", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope) throws IOException {
		if (authorizedEntity == null || authorizedEntity.isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		String key = authorizedEntity + "|" + scope;
		String token = mTokens.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			mTokens.edit().putString(key, token).commit();
		}
		return token;
	}
}
