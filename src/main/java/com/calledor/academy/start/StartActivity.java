/*
 * Forwards the data URI of the launching intent to StartReceiver as an ACTION_START broadcast,
 * then finishes at once, so no screen content is ever shown. When the intent has no data string,
 * nothing is broadcast and the activity just closes.
 */
package com.calledor.academy.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calledor.academy.util.FormatUtil;
import com.calledor.academy.util.LogUtil;

/******
 * 파일명 : StartActivity.java
 * 설    명 : 인텐트 데이터를 StartReceiver로 전달하고 종료
 */
public class StartActivity extends Activity {

	/******
	 * TAG
	 */
	private final String TAG = "START StartActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//////////////////////////////////////////////////////////////////////////
		/// 인탠트 로그 ///
		//////////////////////////////////////////////////////////////////////////
		LogUtil.intent(TAG, getIntent());
		String data = getIntent().getDataString();
		if (!FormatUtil.isNullorEmpty(data)) {
			Intent intent = new Intent(this, StartReceiver.class);
			intent.setAction("com.calledor.academy.ACTION_START");
			// Only the data URI is copied into the broadcast, not the launching intent's extras.
			intent.setData(getIntent().getData());
			sendBroadcast(intent);
		}
		finish();
	}
}
