/*
 * Runs on the IntentService worker thread, one intent at a time, so the blocking token and
 * subscribe calls are allowed here. An exception at any step ends the work and is recorded as
 * false. The broadcast is local to the app.
 */
package com.cytavel.utils;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cytavel.helper.AhadeesHelper;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ifelsetech.munthakhabahadees.R;

/**
 * Gets the push token, subscribes it to every topic in Constants.TOPICS, stores whether that
 * worked and broadcasts REGISTRATION_COMPLETE either way.
 */
public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegIntentService";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The preferences are fetched before the try block so the catch branch can record the
		// failure too.
		SharedPreferences sharedPreferences = AhadeesHelper.getInstance().getSharedPreferences(this);
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			GcmPubSub pubSub = GcmPubSub.getInstance(this);
			// If one topic fails, the remaining topics are skipped and false is stored, though
			// topics subscribed earlier stay subscribed.
			for (String topic : Constants.TOPICS) {
				pubSub.subscribe(token, "/topics/" + topic, null);
			}
			sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
		}
		// Sent after both outcomes, so a receiver has to read the stored flag to know which one
		// happened.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
	}
}
