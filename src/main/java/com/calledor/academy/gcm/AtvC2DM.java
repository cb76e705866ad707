/*
 * Shows a received push message in a dialog with confirm and close buttons, then hands the same
 * intent on to the intro or main screen. onCreate routes the launch intent through onNewIntent, so
 * a fresh launch and a reused single-top instance take the same path. Confirm calls startApp,
 * which checks whether this activity is the base of its task: if so it opens AtvIntro, otherwise
 * it opens AtvMain only when SPUtil reports a logged-in user. The activity finishes after the
 * dialog closes, with transition animations suppressed.
 */
package com.calledor.academy.gcm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.calledor.academy.R;
import com.calledor.academy.atv.AtvIntro;
import com.calledor.academy.atv.AtvMain;
import com.calledor.academy.common.InterfaceSet;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.CommonUtil;
import com.calledor.academy.util.LogUtil;
import com.calledor.academy.util.SPUtil;

public class AtvC2DM extends Activity {

	public static final String ACTION_NOTIFY = "com.calledor.academy.ACTION_NOTIFY";

	public static final String TAG = "GCM AtvC2DM";

	private boolean isBottom = false;
	private String mMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the activity appears without an enter animation,
		// matching finish.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "노티파이 액티비티");
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		LogUtil.intent(TAG, intent);

		// A missing "msg" extra becomes an empty string, so the dialog still opens with a blank
		// body.
		mMessage = intent.getStringExtra("msg");
		if (mMessage == null) {
			mMessage = "";
		}

		Alert alert = new Alert();
		alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
			@Override
			public void onClose(DialogInterface dialog, int which, Object info) {
				// 1 : 확인 버튼
				if (which == 1) {
					startApp(intent);
				}
				// Runs for either button, so this activity never stays on screen after the dialog
				// closes.
				finish();
			}
		});
		alert.showAlert(this, getString(R.string.app_name), mMessage, true, new String[] { "확인", "닫기" });
	}

	private void startApp(final Intent intent) {
		ComponentName cn = new ComponentName(this, AtvC2DM.class);
		ActivityManager.RunningTaskInfo currentAtv = CommonUtil.getAtv(TAG, this, cn);
		// True when this activity started the task itself, meaning no other app screen is beneath
		// it, so the app must start from the intro.
		isBottom = cn.equals(currentAtv.baseActivity);

		if (isBottom) {
			goIntro(intent);
		} else {
			// A user who is not logged in gets nothing started; the activity just finishes.
			if (SPUtil.getInstance().getIsLogin(this)) {
				goWeb(intent);
			}
		}
	}

	private void goWeb(final Intent intent) {

		// Reuses the received intent, so its "msg" extra reaches the target.
		intent.setAction(ACTION_NOTIFY);
		// CLEAR_TOP removes activities above an existing target instance and SINGLE_TOP delivers
		// the intent to that instance instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, AtvMain.class);
		startActivity(intent);
	}

	private void goIntro(final Intent intent) {

		intent.setAction(ACTION_NOTIFY);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, AtvIntro.class);
		startActivity(intent);
	}

	@Override
	public void finish() {
		overridePendingTransition(0, 0);
		super.finish();
	}
}
