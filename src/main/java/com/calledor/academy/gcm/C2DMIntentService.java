/*
 * Handles C2DM registration and message intents on an IntentService worker thread.
 * runIntentInService, called from the receiver, takes a static partial wake lock, points the
 * intent at this service and starts it; onHandleIntent releases the lock in a finally block after
 * handling. Registration intents store the registration id through SPUtil. Receive intents become
 * a status-bar notification whose tap opens AtvC2DM with the same intent.
 */
package com.calledor.academy.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.calledor.academy.R;
import com.calledor.academy.util.LogUtil;
import com.calledor.academy.util.SPUtil;

public class C2DMIntentService extends IntentService {

	public static final String TAG = "GCM C2DMIntentService";

	private static PowerManager.WakeLock sWakeLock;
	/**
	 * The class object serves as the monitor guarding lazy creation of the shared wake lock and
	 * its release.
	 */
	private static final Object LOCK = C2DMIntentService.class;

	public C2DMIntentService() {
		super(TAG);
	}

	static void runIntentInService(Context context, Intent intent) {
		synchronized (LOCK) {
			// The lock is created once and shared by all later calls, because the static field
			// keeps it.
			if (sWakeLock == null) {
				// This is called from BroadcastReceiver, there is no init.
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
			}
		}
		// Acquired before startService so the device stays awake until onHandleIntent runs and
		// releases it.
		sWakeLock.acquire();
		// Turns the broadcast into an explicit service intent while keeping its action and extras.
		intent.setClassName(context, C2DMIntentService.class.getName());
		context.startService(intent);
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		LogUtil.e(TAG, "온핸들 인텐트");
		LogUtil.intent(TAG, intent);
		try {
			String action = intent.getAction();
			// Intents with any other action are ignored, but the finally block still releases the
			// lock.
			if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
				handleRegistration(intent);
			} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				handleMessage(intent);
			}
		} finally {
			synchronized (LOCK) {
				sWakeLock.release();
			}
		}
	}

	private void handleRegistration(Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");

		// When "registration_id" is absent, for example when only "error" is set, nothing is
		// stored.
		if (registrationId != null) {
			LogUtil.d("registrationId : " + registrationId);

			SPUtil.getInstance().setRegistPushKey(this, registrationId);
		}
	}

	private void handleMessage(Intent intent) {
		doNotification(this, intent);
	}

	public static void doNotification(Context context, Intent intent) {

		String msg = intent.getStringExtra("msg");
		if (msg == null) {
			msg = "";
		}

		// 알림 메시지를 실제로 생성합니다.
		Notification noti = new Notification(R.drawable.ic_launcher, context.getString(R.string.app_name) + "\n" + msg, System.currentTimeMillis());

		// 알림 메시지가 클릭되었을 때, 다시 실행시킬 Activity를 지정합니다.

		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Assigned rather than OR-ed, so lights form the base; sound and vibration are added below
		// per the user's saved preferences.
		noti.defaults = Notification.DEFAULT_LIGHTS;
		if (SPUtil.getInstance().getIsPushSound(context)) {
			noti.defaults |= Notification.DEFAULT_SOUND;
		}
		if (SPUtil.getInstance().getIsPushVibrate(context)) {
			noti.defaults |= Notification.DEFAULT_VIBRATE;
		}

		intent.setAction(AtvC2DM.ACTION_NOTIFY);
		intent.setClass(context, AtvC2DM.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 다시 실행될 Activity와 관련된 작업을 지정합니다.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		// With request code 0 and FLAG_UPDATE_CURRENT, a new message replaces the extras of the
		// pending pending intent; FLAG_ONE_SHOT lets it fire once.
		noti.setLatestEventInfo(context, context.getString(R.string.app_name), msg, pendingIntent);

		// Notification을 시스템에 등록합니다.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new push replace the previous notification instead of
		// stacking.
		nm.notify(0, noti);
	}
}
