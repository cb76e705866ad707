/*
 * Covers the screens after login: the academy list, the main web screen and its slide menu. Each
 * is checked through started intents, loaded web addresses and view visibility. Tests call login()
 * and feed the intent it returns into the list or main activity, so these screens read the state
 * saved by that call. The helpers build list rows straight from adapters and assert which part of
 * a menu row is visible. backTwiceExits checks the shared two-press exit rule on any activity.
 */
package com.calledor.academy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calledor.academy.atv.AtvMain;
import com.calledor.academy.atv.AtvSchoolList;
import com.calledor.academy.atv.AtvUserLogin;
import com.calledor.academy.atv.config.AtvConfigSetting;
import com.calledor.academy.util.SPUtil;
import com.calledor.academy.view.SliderView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** 학원 목록, 메인 웹 화면, 슬라이드 메뉴 */
public class MenuTest extends TestSupport {

	/**
	 * Common prefix of the pages loaded in the web view. The main screen appends mb_id, mb_no and
	 * br_code to the EXTRAS_URL it is given.
	 */
	private static final String M = "http://www2.academy-gate.example/m/";

	/**
	 * setup() takes the activity through create, start and resume and makes it visible, so views
	 * and the first web load exist when this returns. Returning the controller lets tests call
	 * newIntent later.
	 */
	private static ActivityController<AtvMain> main(Intent intent) {
		return Robolectric.buildActivity(AtvMain.class, intent).setup();
	}

	/** 어댑터가 만든 position 줄 */
	private static View row(Activity atv, int listId, int position) {
		ListView list = (ListView) atv.findViewById(listId);
		// Asking the adapter for a fresh view with no convertView gives the row as bound for that
		// position, without laying out or scrolling the ListView.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** 이미지뷰의 비트맵 폭이 width 가 될 때까지 기다린다. */
	private static void waitBitmap(final ImageView img, final int width) {
		// The image arrives asynchronously, so the wait polls until the drawable is a bitmap of
		// exactly this width. A placeholder, or a bitmap of another size, keeps it waiting.
		waitFor(new Cond() {
			public boolean ok() {
				Drawable d = img.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
			}
		});
	}

	/** 책 몸통의 배경 리소스 */
	private static int book(View row, int side) {
		View tile = row.findViewById(side);
		// getCreatedFromResId gives the resource the background drawable was made from, so the
		// book colour can be compared as a drawable id.
		return shadowOf(tile.findViewById(R.id.imgBgBase).getBackground()).getCreatedFromResId();
	}

	/** 메뉴 줄에서 id 부분만 보이는지 보고 그 부분을 준다. */
	private static View part(View row, int id) {
		// The four parts are exclusive. For each one, being visible must match whether it is the
		// wanted id, so a row that shows two parts, or none, fails here.
		int[] ids = { R.id.baseAT_A, R.id.baseMN_MG, R.id.baseMN_ML, R.id.baseMN_MG_CLICK };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i] == id, row.findViewById(ids[i]).getVisibility() == View.VISIBLE);
		}
		return row.findViewById(id);
	}

	/** 뒤로: 안내 토스트, 2초가 지나면 다시 처음부터, 2초 안에 한 번 더 누르면 종료 */
	private static void backTwiceExits(Activity atv) {
		atv.onBackPressed();
		assertEquals(atv.getString(R.string.txt_guide_app_finish), toast());
		// Waiting 2100 ms lets the 2-second window lapse. The next press then counts as a first
		// press again, and only the press after it finishes the activity.
		idle(2100);
		atv.onBackPressed();
		assertFalse(atv.isFinishing());
		atv.onBackPressed();
		assertTrue(atv.isFinishing());
	}

	@Test
	public void academyListOpensChosenAcademy() {
		// parent02 has several academies, so login returns the intent for the list rather than for
		// the main screen.
		Intent next = login("parent02", "pass5678");
		AtvSchoolList list = launch(AtvSchoolList.class, next);
		// The three saved academies fill two rows of two tiles.
		assertEquals(2, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
		// 색은 br_code % 4 를 따른다: 101 -> bg_book_2, 102 -> bg_book_3
		View first = row(list, R.id.list, 0);
		assertEquals("푸른영어학원", text(first.findViewById(R.id.baseLeft), R.id.txtTitle));
		assertEquals(R.drawable.bg_book_2, book(first, R.id.baseLeft));
		assertEquals(R.drawable.bg_book_3, book(first, R.id.baseRight));
		// 코드 0 은 더하기 칸 하나만
		View second = row(list, R.id.list, 1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.imgBgPlus).getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.txtTitle).getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.baseRight).getVisibility());

		first.findViewById(R.id.baseLeft).performClick();
		next = started(list);
		// Clicking the left tile of the first row picks that academy. The next intent carries that
		// academy's first menu address, and the list finishes.
		assertEquals(M + "notice.asp?menu=11", next.getStringExtra("EXTRAS_URL"));
		assertTrue(list.isFinishing());

		// 고른 학원으로 메인 화면: 주소에 그 학원 정보, 사진이 없으면 기본 사진, 학원이 여럿이면 학원 버튼
		final AtvMain atv = main(next).get();
		WebView web = (WebView) atv.findViewById(R.id.webView);
		// The loaded address adds the user and academy keys to EXTRAS_URL; here mb_no 1001 and
		// br_code 101 come from the chosen academy.
		assertEquals(M + "notice.asp?menu=11&mb_id=parent02&mb_no=1001&br_code=101", shadowOf(web).getLastLoadedUrl());
		assertEquals("이서연(푸른영어학원)", text(atv, R.id.LeftMenutxtName));
		// ImageView keeps the resource id in its private mResource field, so it is read by
		// reflection and polled until the default photo bg_photo2 is set.
		waitFor(new Cond() {
			public boolean ok() {
				Object res = ReflectionHelpers.getField(atv.findViewById(R.id.imgFaceLeftMenu), "mResource");
				return res.equals(R.drawable.bg_photo2);
			}
		});
		View academy = atv.findViewById(R.id.btnAcademy);
		assertEquals(View.VISIBLE, academy.getVisibility());
		// The academy button reopens the list, and the main screen finishes.
		academy.performClick();
		assertEquals(AtvSchoolList.class.getName(), name(started(atv)));
		assertTrue(atv.isFinishing());

		// 세션이 없으면 서버의 안내를 얼럿으로 보이고 머문다
		SPUtil.getInstance().removeCookie(mContext);
		// With the cookie removed, the list is launched with a null intent. Its rows still appear,
		// because it reads the academies from SPUtil rather than from the intent.
		list = launch(AtvSchoolList.class, null);
		row(list, R.id.list, 0).findViewById(R.id.baseRight).performClick();
		// 진행 창도 얼럿이므로 안내 글이 뜰 때까지 기다린다
		waitFor(new Cond() {
			public boolean ok() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && message(d).startsWith("로그인 정보가 없습니다.");
			}
		});
		// When the server refuses, no activity starts, and the list still follows the two-press
		// exit rule.
		assertTrue(shadowOf(list).peekNextStartedActivity() == null);
		backTwiceExits(list);
	}

	@Test
	public void slideMenu() {
		// student01 has one academy, so login yields the main intent directly and the academy
		// button stays hidden.
		ActivityController<AtvMain> c = main(login("student01", "pass1234"));
		AtvMain atv = c.get();
		assertEquals("김민준(한빛수학학원)", text(atv, R.id.LeftMenutxtName));
		waitBitmap((ImageView) atv.findViewById(R.id.imgFaceLeftMenu), 96);
		assertEquals(View.GONE, atv.findViewById(R.id.btnAcademy).getVisibility());

		// 메뉴 버튼으로 열리고, 뒤로로 닫힌다
		SliderView slider = (SliderView) atv.findViewById(R.id.slider);
		atv.findViewById(R.id.btnTopLeft).performClick();
		// Idling 1000 ms lets the slide finish moving before its mode is read.
		idle(1000);
		assertEquals(SliderView.MODE_OPEN, slider.getMode());
		atv.onBackPressed();
		idle(1000);
		assertEquals(SliderView.MODE_CLOSE, slider.getMode());
		// Back closes the open menu instead of counting toward exit, so the activity is not
		// finishing.
		assertFalse(atv.isFinishing());

		ListView list = (ListView) atv.findViewById(R.id.LeftMenuList);
		// There are six rows. Row 0 shows baseMN_MG, rows 2 and 3 show baseMN_ML, row 4 shows
		// baseAT_A and row 5 shows baseMN_MG_CLICK; row 1 is not checked.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("학원소식", text(part(row(atv, R.id.LeftMenuList, 0), R.id.baseMN_MG), R.id.txt1));
		View in = part(row(atv, R.id.LeftMenuList, 2), R.id.baseMN_ML);
		assertEquals("출결현황", text(in, R.id.txt1));
		waitBitmap((ImageView) in.findViewById(R.id.img), 48);
		View out = part(row(atv, R.id.LeftMenuList, 3), R.id.baseMN_ML);
		View tong = part(row(atv, R.id.LeftMenuList, 4), R.id.baseAT_A);
		View setting = part(row(atv, R.id.LeftMenuList, 5), R.id.baseMN_MG_CLICK);
		assertEquals("설정", text(setting, R.id.txt1));

		// IN: 메인 화면이 그 주소를 다시 읽는다
		in.performClick();
		// An IN item starts the main screen again. Passing that intent to newIntent delivers it to
		// this running main screen, which sets the new title and reloads with its own keys
		// appended.
		Intent next = started(atv);
		c.newIntent(next);
		assertEquals("출결현황", text(atv, R.id.txtTopTitle));
		assertEquals(M + "attend.asp?menu=2&mb_id=student01&mb_no=3001&br_code=203",
				shadowOf((WebView) atv.findViewById(R.id.webView)).getLastLoadedUrl());
		// OUT: 브라우저
		out.performClick();
		// An OUT item opens its address as a view intent rather than in the web view.
		assertEquals("http://www.hanbit-math.example/", started(atv).getDataString());
		setting.performClick();
		assertEquals(AtvConfigSetting.class.getName(), name(started(atv)));
		// 통통통: 앱이 있으면 그 앱, 없으면 설치 안내
		tong.performClick();
		// With activity checking off, the click starts the app's own scheme intent straight away.
		assertEquals("addinfo://action_start", started(atv).getDataString());
		// With checking on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, so the next click shows the install alert instead.
		shadowOf(atv.getApplication()).checkActivities(true);
		tong.performClick();
		AlertDialog alert = dialogAfter(null);
		assertEquals("통통통 어플이 설치되어 있지 않습니다.", message(alert));
		assertEquals("취소", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Checking is turned off again so that the market view intent from the positive button can
		// be started and recorded.
		shadowOf(atv.getApplication()).checkActivities(false);
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=com.calledor.addinfo", started(atv).getDataString());
	}

	@Test
	public void mainWebScreen() {
		AtvMain atv = main(login("student01", "pass1234")).get();
		WebView web = (WebView) atv.findViewById(R.id.webView);
		// The first load appends student01's mb_no 3001 and br_code 203 to the notice address.
		assertEquals(M + "notice.asp?menu=1&mb_id=student01&mb_no=3001&br_code=203", shadowOf(web).getLastLoadedUrl());

		// JS confirm: 확인 -> confirm, 취소 -> cancel (Robolectric 은 cancel 을 기록만 한다)
		final StringBuilder results = new StringBuilder();
		// Each JsResult reports back through this receiver. Only the confirmed one delivers a
		// result, true, so after both dialogs the buffer reads true.
		JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				results.append(result.getResult());
			}
		};
		JsResult ok = new JsResult(receiver), no = new JsResult(receiver);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// Returning true means the app shows its own dialog for the confirm, and the web view does
		// not handle it.
		assertTrue(chrome.onJsConfirm(web, "", "삭제할까요?", ok));
		AlertDialog d = dialogAfter(null);
		assertEquals("삭제할까요?", message(d));
		assertEquals("확인", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		chrome.onJsConfirm(web, "", "삭제할까요?", no);
		// dialogAfter(d) waits for the second confirm's dialog, not for the first one, which is
		// already closed.
		dialogAfter(d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle(0) runs the posted work so the click handlers have delivered their results before
		// they are read.
		idle(0);
		assertEquals("true", results.toString());
		assertFalse(shadowOf(ok).wasCancelled());
		assertTrue(shadowOf(no).wasCancelled());

		// tel: 은 밖으로, http 는 웹뷰에서
		WebViewClient client = shadowOf(web).getWebViewClient();
		// tel: links are handled outside the web view: the method returns true and starts a view
		// intent with the number.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
		Intent call = started(atv);
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:0212345678", call.getDataString());
		// http and https also return true, but the page is loaded into the same web view and no
		// intent is started.
		assertTrue(client.shouldOverrideUrlLoading(web, M + "grade.asp"));
		assertEquals(M + "grade.asp", shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "https://www2.academy-gate.example/m/pay.asp"));
		assertEquals("https://www2.academy-gate.example/m/pay.asp", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(atv).getNextStartedActivity());

		// 뒤로: 웹 기록이 있으면 뒤로 가고, 없으면 두 번에 종료
		shadowOf(web).setCanGoBack(true);
		atv.onBackPressed();
		// With back history, back calls goBack once and does not count toward exit.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		backTwiceExits(atv);
	}

	@Test
	public void mainActions() {
		// Each round builds a fresh main screen from the same start intent, because the previous
		// one has finished.
		Intent start = new Intent(mContext, AtvMain.class).putExtra("EXTRAS_URL", M + "notice.asp?menu=1");
		String[] actions = { "LOGOUT", "SCHOOL", "FINISH" };
		// Parallel arrays: action i must start next[i]. FINISH starts nothing, so its expected
		// name is null.
		String[] next = { AtvUserLogin.class.getName(), AtvSchoolList.class.getName(), null };
		for (int i = 0; i < actions.length; i++) {
			ActivityController<AtvMain> c = main(start);
			c.newIntent(new Intent(actions[i]));
			Intent n = shadowOf(c.get()).getNextStartedActivity();
			assertEquals(next[i], n == null ? null : name(n));
			assertTrue(c.get().isFinishing());
		}
		// 주소 없이 열리면 닫힌다
		assertTrue(main(new Intent(mContext, AtvMain.class)).get().isFinishing());
	}
}
