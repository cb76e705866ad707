/*
 * Receives C2DM broadcasts and logs them. It passes each one to C2DMIntentService, which holds a
 * wake lock while the service starts, then sets a RESULT_OK result.
 */
package com.calledor.academy.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calledor.academy.util.LogUtil;

public class C2DMBroadCastReceiver extends BroadcastReceiver {

	public static final String TAG = "GCM C2DMBroadCastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtil.intent(TAG, intent);

		C2DMIntentService.runIntentInService(context, intent);

		setResult(Activity.RESULT_OK, null, null);
	}
}
