/*
 * Shared string keys: a preferences file name, keys for the stored push message and the
 * registration flag, and the local broadcast action sent when registration completes.
 */
package com.ixvatec.apps.meteoverona;

public class QuickstartPreferences {

	public static final String PREFS_NAME = "MeteoVerona_settings"; 

	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";

	public static final String LAST_MESSAGE_TEXT = "lastMessageText";
	public static final String LAST_MESSAGE_TIME = "lastMessageTime";
	public static final String LAST_MESSAGE_TTL  = "lastMessageTTL";
	public static final String LAST_MESSAGE_TYPE = "lastMessageType";
}
