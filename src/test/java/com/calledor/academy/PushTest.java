/*
 * Follows the push and link entry points. A view intent reaches StartActivity, the intro registers
 * for a push key, and a received push message becomes a notification and then a dialog in AtvC2DM.
 * c2dm() plays the platform's part: it broadcasts, drains the main looper and runs the started
 * C2DMIntentService by hand. open() sets the running task before AtvC2DM starts, so its choice
 * between the main screen and the intro can be tested. Values saved in SPUtil, such as the push
 * key and the sound and vibrate flags, link the steps.
 */
package com.calledor.academy;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.calledor.academy.atv.AtvIntro;
import com.calledor.academy.atv.AtvMain;
import com.calledor.academy.atv.AtvUserLogin;
import com.calledor.academy.gcm.AtvC2DM;
import com.calledor.academy.gcm.C2DMIntentService;
import com.calledor.academy.start.StartActivity;
import com.calledor.academy.util.SPUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** 푸시 등록, 푸시 메시지, 외부 링크 */
public class PushTest extends TestSupport {

	@Test
	public void deepLinkStartsIntro() {
		Uri uri = Uri.parse("calledoracademy://open?x=1");
		StartActivity atv = launch(StartActivity.class, new Intent(Intent.ACTION_VIEW, uri));
		// StartActivity finishes at once and only relays: it sends exactly one broadcast carrying
		// the same URI.
		assertTrue(atv.isFinishing());
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.calledor.academy.ACTION_START", sent.get(0).getAction());
		assertEquals(uri, sent.get(0).getData());
		// Idling lets the broadcast receiver run. It starts the intro, which needs NEW_TASK
		// because the start does not come from an activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intro = shadowOf(app()).getNextStartedActivity();
		assertEquals(AtvIntro.class.getName(), intro.getComponent().getClassName());
		assertEquals(uri, intro.getData());
		assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void registrationKeyGoesWithLogin() {
		launch(AtvIntro.class, new Intent(Intent.ACTION_MAIN));
		// Launching the intro with ACTION_MAIN asks for registration by starting the REGISTER
		// service.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app()).getNextStartedService().getAction());
		// The REGISTRATION reply is handled in the service, so the key is saved asynchronously,
		// and waitFor polls SPUtil until it appears.
		c2dm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "REG-KEY-1"));
		waitFor(new Cond() {
			public boolean ok() {
				return "REG-KEY-1".equals(SPUtil.getInstance().getRegistPushKey(mContext));
			}
		});
		login("student01", "pass1234");
		List<Map<String, String>> all = mServer.getRequests();
		// The first recorded request after registration is the login, and it must carry the saved
		// key as pRegistrationKey.
		Map<String, String> p = all.get(0);
		assertEquals("LoginUser", p.get("pCMD"));
		assertEquals("REG-KEY-1", p.get("pRegistrationKey"));
	}

	@Test
	public void messageOpensList() {
		ActivityController<AtvMain> main = Robolectric.buildActivity(AtvMain.class, login("student01", "pass1234")).setup();
		// Sound off and vibrate on mean the notification defaults must include vibrate and exclude
		// sound.
		SPUtil.getInstance().setIsPushSound(mContext, false);
		SPUtil.getInstance().setIsPushVibrate(mContext, true);
		String msg = "내일은 휴강입니다.";
		// pNotifyID 77 reappears later in the message list address.
		c2dm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg).putExtra("pNotifyID", "77"));
		final ShadowNotificationManager nm = shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(new Cond() {
			public boolean ok() {
				return nm.size() > 0;
			}
		});
		assertEquals(1, nm.size());
		Notification noti = nm.getAllNotifications().get(0);
		assertEquals(mContext.getString(R.string.app_name), noti.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(msg, noti.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((noti.defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertEquals(0, noti.defaults & Notification.DEFAULT_SOUND);
		// The intent saved behind the notification's PendingIntent is reused in each case below;
		// open() copies it each time.
		Intent tap = shadowOf(noti.contentIntent).getSavedIntent();

		// 앱이 떠 있으면 (AtvC2DM 이 태스크 바닥이 아님) 확인 -> 메인이 알림 목록을 연다
		AtvC2DM atv = open(tap, AtvMain.class);
		AlertDialog dialog = dialogAfter(null);
		assertEquals(msg, message(dialog));
		dialog.getButton(BUTTON_POSITIVE).performClick();
		Intent notify = started(atv);
		assertTrue(atv.isFinishing());
		assertEquals(AtvMain.class.getName(), notify.getComponent().getClassName());
		assertEquals(AtvC2DM.ACTION_NOTIFY, notify.getAction());
		main.newIntent(notify);
		WebView web = (WebView) main.get().findViewById(R.id.webView);
		// The main screen builds the list address from MsgList, the saved user id, notify id 77
		// and br_code 203.
		assertEquals("http://www2.academy-gate.example/h2gate/h2app/h2gate.asp?pCMD=MsgList&pUserID=student01&pNotifyID=77&pBrCode=203",
				shadowOf(web).getLastLoadedUrl());

		// 앱이 떠 있지 않으면 확인 -> 인트로
		atv = open(tap, AtvC2DM.class);
		dialog = dialogAfter(dialog);
		dialog.getButton(BUTTON_POSITIVE).performClick();
		Intent intro = started(atv);
		assertEquals(AtvIntro.class.getName(), intro.getComponent().getClassName());
		assertEquals(AtvC2DM.ACTION_NOTIFY, intro.getAction());

		// 닫기 -> 닫기만 한다
		atv = open(tap, AtvMain.class);
		dialogAfter(dialog).getButton(BUTTON_NEGATIVE).performClick();
		// Idling runs the negative button's handler before the test checks that the screen
		// finishes and starts nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(atv.isFinishing());
		assertNull(shadowOf(atv).getNextStartedActivity());
	}

	private Application app() {
		// The cast gives the application, whose shadow records broadcasts, started services and
		// started activities.
		return (Application) mContext;
	}

	/** c2dm 브로드캐스트를 보내고, 리시버가 띄운 서비스를 안드로이드처럼 실행한다 */
	private void c2dm(Intent intent) {
		mContext.sendBroadcast(intent.addCategory(mContext.getPackageName()));
		// Idling runs the receiver, which must start C2DMIntentService. The service is then
		// created and its start command run with start id 1, because the test has to run started
		// services itself.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(C2DMIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(C2DMIntentService.class, service).create().startCommand(0, 1);
	}

	/** 태스크 바닥이 base 인 상태로 알림을 눌러 AtvC2DM 을 띄운다 */
	private AtvC2DM open(Intent tap, Class<?> base) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(mContext, base);
		task.topActivity = new ComponentName(mContext, AtvC2DM.class);
		// ActivityManager then reports one task, with base at the bottom and AtvC2DM on top. That
		// is what decides where AtvC2DM's positive button leads.
		shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		return launch(AtvC2DM.class, new Intent(tap));
	}
}
