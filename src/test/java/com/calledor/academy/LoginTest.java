/*
 * Drives the login screen against the test server held by TestSupport. It types an id and password
 * through type(), then checks the alert, the next started activity and what SPUtil saved. Each
 * test launches a fresh login activity into mAtv before calling type(), since type() looks its
 * views up there. A failed login must leave the login flag, the a1 key and the started-activity
 * queue empty, while a good one fills them and records the server commands it used.
 */
package com.calledor.academy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.calledor.academy.atv.AtvMain;
import com.calledor.academy.atv.AtvSchoolList;
import com.calledor.academy.atv.AtvUserLogin;
import com.calledor.academy.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** 로그인 */
public class LoginTest extends TestSupport {

	/**
	 * Each test sets this before it calls type(); while it is still null, type() would throw a
	 * NullPointerException.
	 */
	private AtvUserLogin mAtv = null;
	/**
	 * One shared SPUtil instance, and every read passes mContext, so the test sees whatever the
	 * login flow wrote for that context.
	 */
	private SPUtil mSp = SPUtil.getInstance();

	/** 로그인 화면에 아이디, 비밀번호를 넣고 로그인을 누른다. */
	private void type(String id, String pwd) {
		((EditText) mAtv.findViewById(R.id.edtId)).setText(id);
		((EditText) mAtv.findViewById(R.id.edtPwd)).setText(pwd);
		// The click runs the screen's own input checks and, if they pass, its request, so callers
		// inspect alerts or started activities right after this returns.
		mAtv.findViewById(R.id.btnLogin).performClick();
	}

	/** 입력 확인에 걸리면 요청 없이 얼럿, 틀린 비밀번호는 서버의 글을 얼럿으로 보이고 아무것도 저장하지 않는다. */
	@Test
	public void checksAndWrongPasswordSaveNothing() {
		mAtv = launch(AtvUserLogin.class, new Intent());
		EditText id = (EditText) mAtv.findViewById(R.id.edtId);
		// 아이디 칸은 영문, 숫자만 받는다.
		id.getText().append("ab-c_1 한!Z");
		// Appending mixed text exercises the input filter: of ab-c_1 한!Z only a, b, c, 1 and Z are
		// kept, which gives abc1Z.
		assertEquals("abc1Z", id.getText().toString());

		// Each row is an id, a password and the expected alert text. The rows are ordered by which
		// check fails first: empty id, id shorter than 4, id of 13 letters (over 12), empty
		// password, password shorter than 4, then a well-formed pair that the server rejects.
		String[][] cases = {
				{ "", "", "아이디를 입력해주세요." },
				{ "abc", "pass1234", "아이디를 4자이상 입력해주세요." },
				{ "abcdefghijklm", "pass1234", "아이디를 4 ~ 12 자로 입력해주세요." },
				{ "student01", "", "비밀번호를 입력해주세요." },
				{ "student01", "abc", "비밀번호를  4자이상 입력해주세요." },
				{ "student01", "wrong99", "아이디 또는 비밀번호가 일치하지 않습니다." } };
		AlertDialog alert = null;
		for (String[] c : cases) {
			type(c[0], c[1]);
			// Passing the previous alert makes each round wait for a new dialog rather than read
			// the one just dismissed. It is null for the first round.
			alert = dialogAfter(alert);
			assertEquals(c[2], message(alert));
			// Dismissing the alert before the next row means the next round starts with no dialog
			// showing.
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// 서버에 간 것은 마지막 하나뿐
		assertEquals("LoginUser", commands());
		// A rejected password still leaves the login flag false, a1 unset and no activity queued.
		assertFalse(mSp.getIsLogin(mContext));
		assertNull(mSp.readString(mContext, SPUtil.NAME_SYS, "a1", null));
		assertNull(shadowOf(mAtv).peekNextStartedActivity());
	}

	/** 학원 하나면 저장 후 첫 IN 메뉴로, 여럿이면 학원 목록으로 (앞 학원의 메뉴는 지운다). */
	@Test
	public void oneAcademyOpensMenuSeveralOpenList() throws Exception {
		mAtv = launch(AtvUserLogin.class, new Intent());
		type("student01", "pass1234");
		// A single academy skips the list. The started intent is the main screen with the first
		// menu's address as EXTRAS_URL, and the login screen finishes.
		Intent main = started(mAtv);
		assertEquals(AtvMain.class.getName(), main.getComponent().getClassName());
		assertEquals("http://www2.academy-gate.example/m/notice.asp?menu=1", main.getStringExtra("EXTRAS_URL"));
		assertTrue(mAtv.isFinishing());
		assertTrue(mSp.getIsLogin(mContext));
		// a1 and a2 hold exactly the typed id and password after a successful login.
		assertEquals("student01", mSp.readString(mContext, SPUtil.NAME_SYS, "a1", ""));
		assertEquals("pass1234", mSp.readString(mContext, SPUtil.NAME_SYS, "a2", ""));
		JSONObject user = mSp.getUserInfo(mContext);
		assertEquals("김민준", user.getString("mb_name"));
		assertEquals("http://www2.academy-gate.example/images/photo_student01.png", user.getString("photoURL"));
		assertEquals("203", mSp.getSchoolInfo(mContext).getString("br_code"));
		assertEquals(5, mSp.getMenuList(mContext).length());
		// The cookie kept under SPU_K_COOKIE must contain the session id name that later requests
		// rely on.
		assertTrue(mSp.readString(mContext, SPUtil.NAME_SYS, "SPU_K_COOKIE", "").contains("ASPSESSIONID"));

		// A second login in the same test uses an account with several academies. It must replace
		// the first account's data: three academies are listed, while the menu list and chosen
		// academy saved by the first login are cleared.
		mAtv = launch(AtvUserLogin.class, new Intent());
		type("parent02", "pass5678");
		assertEquals(AtvSchoolList.class.getName(), started(mAtv).getComponent().getClassName());
		assertEquals(3, mSp.getSchoolList(mContext).length());
		assertNull(mSp.getMenuList(mContext));
		assertNull(mSp.getSchoolInfo(mContext));
		// The command log spans both logins. The single-academy account sends LoginUser then
		// MenuList; the list account sends only LoginUser and asks for no menu.
		assertEquals("LoginUser MenuList LoginUser", commands());
	}

	/** 서버에 닿지 못하면 GFailedHandler 의 글을 토스트로 보이고 로그인 화면에 남는다. */
	@Test
	public void refusedConnectionShowsToast() {
		mAtv = launch(AtvUserLogin.class, new Intent());
		// Stopping the server after launch but before the click makes the request itself fail, so
		// the toast comes from the failure path and not from the input checks.
		mServer.stop();
		type("student01", "pass1234");
		assertEquals("네트워크가 활성화 되지 않았습니다.\n3G/4G 혹은 Wifi를 켜주시기 바랍니다.", toast());
		// On failure the screen stays open, nothing is queued and no login flag is set.
		assertFalse(mAtv.isFinishing());
		assertNull(shadowOf(mAtv).peekNextStartedActivity());
		assertFalse(mSp.getIsLogin(mContext));
	}
}
