/*
 * Relays a start broadcast into the app. The intro screen is opened with the same data URI the
 * broadcast carried, so that screen sees whatever link or parameters the sender put there.
 */
package com.calledor.academy.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calledor.academy.atv.AtvIntro;
import com.calledor.academy.util.LogUtil;

/******
 * 파일명 : StartReceiver.java
 * 설    명 : StartActivity가 보낸 ACTION_START를 받아 앱을 시작한다.
 */
public class StartReceiver extends BroadcastReceiver {

	/******
	 * TAG
	 */
	private final String TAG = "START StartReceiver";

	/** 받은 데이터 URI를 그대로 넘기며 런처 화면(AtvIntro)을 새 태스크로 띄운다. */
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.intent(TAG, intent);

		Intent intentStart = new Intent(context, AtvIntro.class);
		intentStart.setData(intent.getData());
		// A receiver's context is not an activity, and Android refuses to start an activity from
		// it unless this flag is set.
		intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentStart);
	}
}
