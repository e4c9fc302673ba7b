/*
 * Calls AhadeesHelper.startAlaramManager with the receiving context each time a broadcast reaches
 * this receiver.
 */
package com.cytavel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavel.helper.AhadeesHelper;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AhadeesHelper.getInstance().startAlaramManager(context);
	}
}
