/*
 * Tests the screen lock: setting and clearing it from the settings screen, asking for the code
 * when a screen is restarted, handling a cancelled check, the AlertCheckPassword dialog, and which
 * stored values logOut removes. Digits are entered by clicking keypad views, and time is moved on
 * with idle, because the screens wait before acting on a full code.
 */
package com.calledor.academy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calledor.academy.atv.AtvMain;
import com.calledor.academy.atv.config.AtvAlarm;
import com.calledor.academy.atv.config.AtvConfigSetting;
import com.calledor.academy.atv.config.AtvSecretPwdCheck;
import com.calledor.academy.atv.config.AtvSecretPwdSet;
import com.calledor.academy.common.InterfaceSet;
import com.calledor.academy.util.AlertCheckPassword;
import com.calledor.academy.util.JSONUtil;
import com.calledor.academy.util.SPUtil;

import java.time.Duration;

import org.apache.commons.httpclient.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** 화면 잠금, AlertCheckPassword, 로그아웃 때 지우는 값 */
public class LockTest extends TestSupport {

	/**
	 * Maps each digit to its keypad view id; enter indexes this array with the character minus
	 * '0'.
	 */
	private static final int[] NUM = { R.id.imgNum0, R.id.imgNum1, R.id.imgNum2, R.id.imgNum3, R.id.imgNum4,
			R.id.imgNum5, R.id.imgNum6, R.id.imgNum7, R.id.imgNum8, R.id.imgNum9 };

	private static final String WRONG = "암호가 일치하지 않습니다.";

	private SPUtil sp() {
		return SPUtil.getInstance();
	}

	private void seedUser() {
		sp().setUserInfo(mContext, JSONUtil.createObject("{\"mb_name\":\"김민준\"}"));
	}

	private static void enter(View root, String digits) {
		for (int i = 0; i < digits.length(); i++) {
			// Each character must be a digit from '0' to '9', or the array index is out of range.
			root.findViewById(NUM[digits.charAt(i) - '0']).performClick();
		}
	}

	private static void enter(Activity atv, String digits) {
		enter(atv.getWindow().getDecorView(), digits);
	}

	/** 설정 화면에서 잠금 켜기 (같은 암호 두 번) 와 끄기 */
	@Test
	public void lockOnAndOffFromSettings() {
		seedUser();
		AtvConfigSetting atv = launch(AtvConfigSetting.class, null);
		TextView txt = (TextView) atv.findViewById(R.id.txtSecret);
		assertEquals("미설정", txt.getText().toString());
		// With no code saved, tapping the lock row opens the set screen for a result instead of
		// turning the lock off.
		atv.findViewById(R.id.baseSecret).performClick();
		IntentForResult req = shadowOf(atv).getNextStartedActivityForResult();
		assertEquals(AtvSecretPwdSet.class.getName(), req.intent.getComponent().getClassName());

		AtvSecretPwdSet set = launch(AtvSecretPwdSet.class, req.intent);
		enter(set, "2580");
		idle(600);
		// The first entry only records the code; nothing is saved until the same four digits are
		// entered a second time.
		assertEquals("", sp().getSecretPassword(mContext));
		enter(set, "2580");
		idle(600);
		assertEquals("2580", sp().getSecretPassword(mContext));
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertTrue(set.isFinishing());

		shadowOf(atv).receiveResult(req.intent, Activity.RESULT_OK, null);
		assertEquals("설정", txt.getText().toString());
		assertTrue(sp().isSecret(mContext));

		// 암호가 있으면 누를 때 해제
		atv.findViewById(R.id.baseSecret).performClick();
		assertEquals("미설정", txt.getText().toString());
		assertFalse(sp().isSecret(mContext));
		assertEquals("", sp().getSecretPassword(mContext));
		assertNull(shadowOf(atv).getNextStartedActivityForResult());
	}

	/** 두 번이 다르면 처음부터 (첫 입력만으로는 끝나지 않음) */
	@Test
	public void mismatchStartsOver() {
		AtvSecretPwdSet set = launch(AtvSecretPwdSet.class, null);
		enter(set, "1234");
		idle(600);
		enter(set, "5678");
		idle(100);
		// The mismatch toast appears within about 100 ms of the fourth digit.
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		idle(500);
		assertEquals("", sp().getSecretPassword(mContext));
		enter(set, "1234");
		idle(600);
		// After a mismatch the next entry counts as a new first entry, so the screen keeps waiting
		// for the confirmation.
		assertFalse(set.isFinishing());
		assertEquals("", sp().getSecretPassword(mContext));
		enter(set, "1234");
		idle(600);
		assertEquals("1234", sp().getSecretPassword(mContext));
		assertTrue(set.isFinishing());
	}

	private ActivityController<AtvConfigSetting> lockedSettings() {
		seedUser();
		sp().setSecretPassword(mContext, "2468");
		sp().setIsSecret(mContext, true);
		// setup runs create, start and resume. A first start must not ask for the code; only a
		// later restart does.
		ActivityController<AtvConfigSetting> c = Robolectric.buildActivity(AtvConfigSetting.class).setup();
		// 처음 시작은 묻지 않는다
		assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
		return c;
	}

	private static IntentForResult asked(ActivityController<? extends Activity> c) {
		// The full background-and-return cycle is what makes a locked screen ask for the code.
		c.pause().stop().restart().resume();
		IntentForResult req = shadowOf(c.get()).getNextStartedActivityForResult();
		assertNotNull("암호 확인을 띄우지 않음", req);
		assertEquals(AtvSecretPwdCheck.class.getName(), req.intent.getComponent().getClassName());
		assertEquals(AtvSecretPwdCheck.REQ_CODE, req.requestCode);
		return req;
	}

	/** 다시 시작하면 암호 확인: 틀리면 토스트, 맞으면 계속 (다음 복귀에도 다시 묻는다) */
	@Test
	public void restartAsksPassword() {
		ActivityController<AtvConfigSetting> c = lockedSettings();
		AtvConfigSetting atv = c.get();
		IntentForResult req = asked(c);

		AtvSecretPwdCheck chk = launch(AtvSecretPwdCheck.class, req.intent);
		enter(chk, "1357");
		idle(100);
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		idle(500);
		assertFalse(chk.isFinishing());
		enter(chk, "2468");
		idle(600);
		assertTrue(chk.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chk).getResultCode());

		// 확인 화면이 덮고 있던 설정 화면으로 돌아온다
		c.pause().stop().restart();
		shadowOf(atv).receiveResult(req.intent, shadowOf(chk).getResultCode(), null);
		c.resume();
		assertFalse(atv.isFinishing());
		assertNull(shadowOf(atv).getNextStartedActivityForResult());

		// Passing the check once does not unlock later returns; the next restart asks again.
		asked(c);

		// AtvBase 화면도 같다
		ActivityController<AtvAlarm> alarm = Robolectric.buildActivity(AtvAlarm.class).setup();
		req = asked(alarm);
		alarm.pause().stop().restart();
		shadowOf(alarm.get()).receiveResult(req.intent, Activity.RESULT_OK, null);
		alarm.resume();
		asked(alarm);
	}

	/** 확인 화면을 그냥 떠나면 AtvMain 에 FINISH, 이 화면도 닫힘 */
	@Test
	public void leavingCheckFinishes() {
		ActivityController<AtvConfigSetting> c = lockedSettings();
		AtvConfigSetting atv = c.get();
		IntentForResult req = asked(c);
		// A cancelled check closes this screen and sends AtvMain a FINISH action, so the whole app
		// closes rather than showing unlocked content.
		shadowOf(atv).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		Intent fin = shadowOf(atv).getNextStartedActivity();
		assertEquals(AtvMain.class.getName(), fin.getComponent().getClassName());
		assertEquals("FINISH", fin.getAction());
		assertTrue(atv.isFinishing());
	}

	/** AlertCheckPassword: 저장된 암호, 지움, 1초 뒤 1 보고, 뒤로가기 -1 */
	@Test
	public void alertCheckPassword() {
		sp().setSecretPassword(mContext, "1357");
		Activity atv = launch(Activity.class, null);
		final int[] which = { 0 };
		InterfaceSet.OnCloseListener listener = new InterfaceSet.OnCloseListener() {
			public void onClose(DialogInterface dialog, int w, Object data) {
				which[0] = w;
			}
		};
		AlertCheckPassword acp = new AlertCheckPassword();
		acp.setOnCloseListener(listener);
		Dialog dlg = acp.showCheckPassword(atv);
		View root = dlg.getWindow().getDecorView();

		// 틀리면 알리지 않고 비운다
		enter(root, "1111");
		// A wrong code is cleared after the delay without reporting anything, and the dialog stays
		// open.
		idle(1000);
		assertEquals(0, which[0]);
		assertTrue(dlg.isShowing());
		assertFalse(root.findViewById(R.id.imgCheck1).isSelected());

		enter(root, "13");
		// The delete key removes only the last digit: after "13" and delete, one indicator is lit,
		// and the next "357" completes the saved four-digit code.
		root.findViewById(R.id.imgDel).performClick();
		assertTrue(root.findViewById(R.id.imgCheck1).isSelected());
		assertFalse(root.findViewById(R.id.imgCheck2).isSelected());
		enter(root, "357");
		idle(900);
		// The report is delayed by a full second; at 900 ms nothing has been reported yet.
		assertEquals(0, which[0]);
		idle(100);
		assertEquals(1, which[0]);
		assertFalse(dlg.isShowing());

		AlertCheckPassword back = new AlertCheckPassword();
		back.setOnCloseListener(listener);
		// The back key reports -1, matching the cancel code used by Alert.
		back.showCheckPassword(atv).onBackPressed();
		idle(0);
		assertEquals(-1, which[0]);
	}

	/** logOut: 사용자 정보, 로그인, a1-a3, 잠금, 쿠키는 지우고 푸시 키와 설정은 남긴다 */
	@Test
	public void logOutKeepsPushSettings() {
		Cookie cookie = new Cookie("www2.academy-gate.example", "ASPSESSIONID", "abc", "/", null, false);
		sp().setCookie(mContext, new Cookie[] { cookie });
		seedUser();
		sp().setSchoolInfo(mContext, JSONUtil.createObject("{\"br_code\":\"203\"}"));
		sp().setSchoolList(mContext, JSONUtil.createArray("[{\"br_code\":\"203\"}]"));
		sp().setMenuList(mContext, JSONUtil.createArray("[{\"md_name\":\"공지\"}]"));
		sp().setIsLogin(mContext, true);
		for (String k : new String[] { "a1", "a2", "a3" }) {
			sp().writeString(mContext, SPUtil.NAME_SYS, k, "v");
		}
		sp().setSecretPassword(mContext, "2468");
		sp().setIsSecret(mContext, true);
		sp().setRegistPushKey(mContext, "PUSHKEY");
		sp().setPushType(mContext, 3);
		sp().setIsPushSound(mContext, false);
		sp().setIsPushVibrate(mContext, false);

		// logOut should clear the account, school, menu, login, lock and cookie data while leaving
		// push registration and push preferences as they were.
		sp().logOut(mContext);

		assertNull(sp().getUserInfo(mContext));
		assertNull(sp().getSchoolInfo(mContext));
		assertNull(sp().getSchoolList(mContext));
		assertNull(sp().getMenuList(mContext));
		assertFalse(sp().getIsLogin(mContext));
		for (String k : new String[] { "a1", "a2", "a3" }) {
			assertEquals("", sp().readString(mContext, SPUtil.NAME_SYS, k));
		}
		assertFalse(sp().isSecret(mContext));
		assertEquals("", sp().getSecretPassword(mContext));
		assertNull(sp().getCookie(mContext));
		assertEquals("PUSHKEY", sp().getRegistPushKey(mContext));
		assertEquals(3, sp().getPushType(mContext));
		assertFalse(sp().getIsPushSound(mContext));
		assertFalse(sp().getIsPushVibrate(mContext));
	}
}
