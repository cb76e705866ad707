/*
 * Exercises the settings screen and the screens it opens: the version check, the alarm type, the
 * two agreement texts and logout. Each action is clicked on AtvConfigSetting. Results are checked
 * through dialogs, started intents, the requests mServer records and the values SPUtil keeps.
 * Server behaviour is changed between steps with setAppVersions or stop(), and several tests call
 * login() first so that the settings act on a saved account. The helpers ok(), agreeText() and
 * lastRequest() wrap the waits and lookups that these asynchronous screens need.
 */
package com.calledor.academy;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calledor.academy.atv.AtvMain;
import com.calledor.academy.atv.AtvUserLogin;
import com.calledor.academy.atv.config.AtvAgreePrivacy;
import com.calledor.academy.atv.config.AtvAgreeService;
import com.calledor.academy.atv.config.AtvAlarm;
import com.calledor.academy.atv.config.AtvConfigSetting;
import com.calledor.academy.util.SPUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** 설정: 버전, 알림, 약관, 로그아웃 */
public class SettingsTest extends TestSupport {

	@Test
	public void versionCheck() {
		AtvConfigSetting atv = launch(AtvConfigSetting.class, new Intent());
		// With the server's default versions, the shown version is current, and the check reports
		// the latest version.
		assertEquals("1.0v", text(atv, R.id.txtVersion));
		atv.findViewById(R.id.baseVersion).performClick();
		AlertDialog latest = dialogAfter(null);
		assertEquals("최신 버전입니다.", message(latest));
		latest.getButton(BUTTON_POSITIVE).performClick();

		// 임의 업데이트: 취소하면 그대로 남는다
		mServer.setAppVersions("1.1", "1.0");
		atv.findViewById(R.id.baseVersion).performClick();
		AlertDialog optional = dialogAfter(latest);
		assertEquals("새 버전이 있습니다.\n업데이트 하시겠습니까?", message(optional));
		assertEquals("확인", optional.getButton(BUTTON_POSITIVE).getText().toString());
		optional.getButton(BUTTON_NEGATIVE).performClick();
		// Idling runs the negative button's handler, so the later checks see its effect: nothing
		// started and the screen not finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(atv).getNextStartedActivity());
		assertFalse(atv.isFinishing());

		// 강제 업데이트: 확인하면 마켓으로 가고 닫힌다
		mServer.setAppVersions("2.0", "2.0");
		atv.findViewById(R.id.baseVersion).performClick();
		AlertDialog forced = dialogAfter(optional);
		assertEquals("필수 업데이트가 있습니다.\n마켓에서 새 버전으로 업데이트 해주세요.", message(forced));
		forced.getButton(BUTTON_POSITIVE).performClick();
		Intent market = started(atv);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.calledor.academy", market.getDataString());
		// A forced update starts the market view intent and finishes the settings screen.
		assertTrue(atv.isFinishing());

		// 서버에 닿지 못하면 토스트만, 로그인은 남는다
		login("student01", "pass1234");
		// login() saves an account first. The stopped server then makes the check fail with the
		// network toast, and that failure must not clear the login flag or a1.
		mServer.stop();
		atv = launch(AtvConfigSetting.class, new Intent());
		atv.findViewById(R.id.baseVersion).performClick();
		assertEquals("네트워크가 활성화 되지 않았습니다.\n3G/4G 혹은 Wifi를 켜주시기 바랍니다.", toast());
		assertTrue(SPUtil.getInstance().getIsLogin(mContext));
		assertEquals("student01", SPUtil.getInstance().readString(mContext, SPUtil.NAME_SYS, "a1"));
	}

	@Test
	public void alarmTypes() {
		login("student01", "pass1234");
		AtvConfigSetting set = launch(AtvConfigSetting.class, new Intent());
		assertEquals("소리", text(set, R.id.txtAlarm));
		set.findViewById(R.id.baseAlarm).performClick();
		// The label shows the saved type. The alarm click starts AtvAlarm, and req is reused later
		// to hand its result back.
		Intent req = started(set);

		// 진동 -> 서버에 알림 켬(1), 진동만 저장, 설정 화면 글도 바뀐다
		AtvAlarm alarm = ok(launch(AtvAlarm.class, req), R.id.btnCheck3);
		Map<String, String> p = lastRequest();
		assertEquals("LoginUser", p.get("pCMD"));
		assertEquals("student01", p.get("pUserID"));
		assertEquals("1", p.get("pNotiTypeID"));
		assertEquals(3, SPUtil.getInstance().getPushType(mContext));
		assertTrue(SPUtil.getInstance().getIsPushVibrate(mContext));
		assertFalse(SPUtil.getInstance().getIsPushSound(mContext));
		assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());
		// Delivering RESULT_OK to the settings screen makes it read the saved type again and
		// relabel it.
		shadowOf(set).receiveResult(req, Activity.RESULT_OK, null);
		assertEquals("진동", text(set, R.id.txtAlarm));

		// 알림 끔 -> 나머지는 못 고르고 0 이 저장된다
		alarm = ok(launch(AtvAlarm.class, new Intent()), R.id.btnCheck0);
		assertFalse(alarm.findViewById(R.id.btnCheck1).isEnabled());
		assertFalse(alarm.findViewById(R.id.btnCheck3).isEnabled());
		assertEquals("0", lastRequest().get("pNotiTypeID"));
		assertEquals(0, SPUtil.getInstance().getPushType(mContext));

		// 취소 -> 아무것도 보내거나 저장하지 않는다
		int sent = mServer.getRequests().size();
		alarm = launch(AtvAlarm.class, new Intent());
		alarm.findViewById(R.id.btnCheck0).performClick();
		alarm.findViewById(R.id.btnCancel).performClick();
		assertTrue(alarm.isFinishing());
		assertEquals(sent, mServer.getRequests().size());
		assertEquals(0, SPUtil.getInstance().getPushType(mContext));
		assertFalse(SPUtil.getInstance().getIsPushSound(mContext));
	}

	@Test
	public void agreements() throws Exception {
		// The expected texts come from the stub server's data file, under the agreements keys 1
		// and 2, so the test follows what the server serves.
		JSONObject texts = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/academy.json")), "UTF-8")).getJSONObject("agreements");
		AtvConfigSetting set = launch(AtvConfigSetting.class, new Intent());
		set.findViewById(R.id.txtAgreeService).performClick();
		assertEquals(texts.getString("1"), agreeText(AtvAgreeService.class, started(set)));
		set.findViewById(R.id.txtAgreePrivacy).performClick();
		assertEquals(texts.getString("2"), agreeText(AtvAgreePrivacy.class, started(set)));
	}

	@Test
	public void logout() {
		// A main screen is set up first so that the LOGOUT intent can later be delivered to it.
		ActivityController<AtvMain> main = Robolectric.buildActivity(AtvMain.class, login("student01", "pass1234")).setup();
		AtvConfigSetting set = launch(AtvConfigSetting.class, new Intent());
		set.findViewById(R.id.txtLogOut).performClick();
		AlertDialog confirm = dialogAfter(null);
		assertEquals(set.getString(R.string.txt_logout_alert), message(confirm));
		// Confirming sends Logout for student01. It clears the login flag, empties a1 and removes
		// the user info and the cookie.
		confirm.getButton(BUTTON_POSITIVE).performClick();
		Intent next = started(set);
		assertEquals("Logout", lastRequest().get("pCMD"));
		assertEquals("student01", lastRequest().get("pUserID"));
		assertFalse(SPUtil.getInstance().getIsLogin(mContext));
		assertEquals("", SPUtil.getInstance().readString(mContext, SPUtil.NAME_SYS, "a1"));
		assertNull(SPUtil.getInstance().getUserInfo(mContext));
		assertNull(SPUtil.getInstance().getCookie(mContext));
		assertTrue(set.isFinishing());
		assertEquals(AtvMain.class.getName(), next.getComponent().getClassName());
		assertEquals("LOGOUT", next.getAction());

		// 떠 있는 메인이 LOGOUT 을 받으면 로그인 화면으로
		main.newIntent(next);
		assertEquals(AtvUserLogin.class.getName(), started(main.get()).getComponent().getClassName());
		assertTrue(main.get().isFinishing());
	}

	/** 알림 종류를 누르고 확인, 화면이 닫힐 때까지 기다린다 */
	private AtvAlarm ok(final AtvAlarm alarm, int check) {
		// Clicks the choice, then btnOk. The screen finishes asynchronously, so waitFor polls
		// isFinishing before the caller reads requests or saved values.
		alarm.findViewById(check).performClick();
		alarm.findViewById(R.id.btnOk).performClick();
		waitFor(new Cond() {
			public boolean ok() {
				return alarm.isFinishing();
			}
		});
		return alarm;
	}

	/** 약관 화면을 띄우고 받아 온 글 */
	private String agreeText(Class<? extends Activity> cls, Intent intent) {
		// The intent must target the expected screen. Its text arrives asynchronously, so waitFor
		// polls until the view holds any characters.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		final TextView txt = (TextView) launch(cls, intent).findViewById(R.id.txtAgree);
		waitFor(new Cond() {
			public boolean ok() {
				return txt.length() > 0;
			}
		});
		return txt.getText().toString();
	}

	private Map<String, String> lastRequest() {
		List<Map<String, String>> all = mServer.getRequests();
		// Returns the most recent recorded request. With no requests the index is -1, and get
		// throws.
		return all.get(all.size() - 1);
	}
}
