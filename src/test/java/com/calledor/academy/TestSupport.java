/*
 * Base class that gives every test a fresh AcademyGateServer on a free local port and points the
 * JVM's HTTP proxy properties at it, so the app's requests reach that server. The server is
 * stopped after the test. The helpers drive activities and wait for asynchronous results through
 * waitFor, the single polling loop that idles the main looper between short sleeps; started,
 * dialogAfter and toast are built on it. login chains launch and started to go through the login
 * screen. commands reads back the pCMD values the server recorded, in order of arrival.
 */
package com.calledor.academy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;


import academygate.AcademyGateServer;

import com.calledor.academy.atv.AtvUserLogin;
import com.calledor.academy.util.SPUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 테스트 공통: 학원 서버 대역을 띄우고 앱을 프록시 설정으로 그 서버에 연결한다.
 * 백그라운드 요청의 결과는 메인 루퍼를 돌리며 기다린다.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

	/**
	 * Replaced in every startServer call and stays null until the first one.
	 */
	protected AcademyGateServer mServer = null;
	protected Context mContext = null;

	@Before
	public void startServer() {
		mServer = AcademyGateServer.start();
		// These are JVM-wide system properties; stopServer leaves them set, and the next test's
		// startServer overwrites the port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
		mContext = RuntimeEnvironment.getApplication();
		// 쿠키는 SPUtil 싱글턴이 메모리에 들고 있으므로 테스트마다 비운다.
		SPUtil.getInstance().removeCookie(mContext);
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** 조건 */
	protected interface Cond {
		boolean ok();
	}

	/** 메인 루퍼를 돌리며 조건이 설 때까지 기다린다 (최대 10초). */
	protected static void waitFor(Cond cond) {
		// 1000 passes with a 10 ms sleep each give at least the 10-second limit. The condition is
		// checked after each idle pass, and a timeout ends in an AssertionError that fails the
		// test.
		for (int i = 0; i < 1000; i++) {
			// idle() runs only tasks already due on the main looper. The sleep below gives other
			// threads time to post their results before the next pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.ok()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** 화면이 다음으로 띄운 인텐트 */
	protected static Intent started(final Activity atv) {
		waitFor(new Cond() {
			public boolean ok() {
				// peek leaves the intent queued, so the getNextStartedActivity below can consume
				// it.
				return shadowOf(atv).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(atv).getNextStartedActivity();
	}

	/** 새로 뜬 (prev 와 다른) 얼럿, 통신 중 진행 창은 빼고 */
	protected static AlertDialog dialogAfter(final AlertDialog prev) {
		waitFor(new Cond() {
			public boolean ok() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// The identity check against prev skips the dialog the caller already handled.
				// ProgressDialog is a subclass of AlertDialog, so progress windows would match
				// without the instanceof test.
				return d != null && d != prev && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** 뜬 토스트의 글 */
	protected static String toast() {
		waitFor(new Cond() {
			public boolean ok() {
				// Returns as soon as any toast text exists, including one shown earlier in the
				// same test.
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** 로그인 화면으로 로그인하고 다음 화면의 인텐트를 준다. */
	protected static Intent login(String id, String pwd) {
		// A new AtvUserLogin is built on every call, and started waits until it opens its next
		// screen.
		AtvUserLogin atv = launch(AtvUserLogin.class, new Intent());
		((EditText) atv.findViewById(R.id.edtId)).setText(id);
		((EditText) atv.findViewById(R.id.edtPwd)).setText(pwd);
		atv.findViewById(R.id.btnLogin).performClick();
		return started(atv);
	}

	/** 메인 루퍼의 시간을 흘린다. */
	protected static void idle(long ms) {
		// Advances the looper clock and runs delayed tasks that fall due within ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static String text(Activity atv, int id) {
		return ((TextView) atv.findViewById(id)).getText().toString();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** 서버가 받은 요청의 명령 이름들 */
	protected String commands() {
		StringBuilder sb = new StringBuilder();
		for (java.util.Map<String, String> params : mServer.getRequests()) {
			for (java.util.Map.Entry<String, String> e : params.entrySet()) {
				// Matched case-insensitively because the server stores names as sent. For example,
				// a LoginUser request followed by a MenuList request gives "LoginUser MenuList".
				if (e.getKey().equalsIgnoreCase("pCMD")) {
					sb.append(e.getValue()).append(' ');
				}
			}
		}
		return sb.toString().trim();
	}
}
