/*
 * Drives the intro screen through Robolectric to check where the app goes first. It covers no
 * saved account, a saved account with a screen lock set on a later launch, and no network at all.
 * The network checks, request log and dialog helpers come from TestSupport.
 */
package com.calledor.academy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calledor.academy.atv.AtvIntro;
import com.calledor.academy.atv.AtvMain;
import com.calledor.academy.atv.AtvUserLogin;
import com.calledor.academy.atv.config.AtvSecretPwdCheck;
import com.calledor.academy.util.SPUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** 실행 */
public class LaunchTest extends TestSupport {

	/** 저장된 계정이 없으면 서버가 거절하고 로그인 화면으로 간다. */
	@Test
	public void noSavedLoginGoesToLogin() {
		AtvIntro atv = launch(AtvIntro.class, new Intent(Intent.ACTION_MAIN));
		// The first dialog on a normal start is the Wi-Fi notice.
		AlertDialog wifi = dialogAfter(null);
		assertEquals(atv.getString(R.string.pop_wifi), message(wifi));
		wifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The move to the next screen is delayed, so the main looper is moved on 3 seconds before
		// checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = started(atv);
		assertEquals(AtvUserLogin.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * 저장된 계정으로 로그인해 학원 하나의 첫 메뉴를 3초 뒤에 연다.
	 * 다시보지않기는 기억되고, 다음 실행에서 잠금이 켜져 있으면 잠금 확인이 먼저다.
	 */
	@Test
	public void savedLoginOpensFirstMenuAndLockComesFirst() {
		final SPUtil sp = SPUtil.getInstance();
		// The a1 to a3 keys in NAME_SYS hold the saved login that the intro screen sends to the
		// server.
		sp.writeString(mContext, SPUtil.NAME_SYS, "a1", "student01");
		sp.writeString(mContext, SPUtil.NAME_SYS, "a2", "pass1234");
		sp.writeString(mContext, SPUtil.NAME_SYS, "a3", "");
		AtvIntro atv = launch(AtvIntro.class, new Intent(Intent.ACTION_MAIN));
		AlertDialog wifi = dialogAfter(null);
		// 다시보지않기
		wifi.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(new Cond() {
			public boolean ok() {
				// A saved menu list shows that both the login and menu requests have finished.
				return sp.getMenuList(mContext) != null;
			}
		});
		// 3초가 지나기 전에는 넘어가지 않는다.
		assertNull(shadowOf(atv).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent main = started(atv);
		assertEquals(AtvMain.class.getName(), main.getComponent().getClassName());
		// The first screen gets the URL of the first menu item as the EXTRAS_URL extra.
		assertEquals("http://www2.academy-gate.example/m/notice.asp?menu=1", main.getStringExtra("EXTRAS_URL"));
		// Checks that exactly two commands were sent, login and then the menu list, in that order.
		assertEquals("LoginUser MenuList", commands());

		sp.setSecretPassword(mContext, "1234");
		sp.setIsSecret(mContext, true);
		atv = launch(AtvIntro.class, new Intent(Intent.ACTION_MAIN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// 와이파이 얼럿은 다시 뜨지 않는다.
		assertSame(wifi, ShadowAlertDialog.getLatestAlertDialog());
		Intent lock = started(atv);
		assertEquals(AtvSecretPwdCheck.class.getName(), lock.getComponent().getClassName());
		// 결과를 받는 호출이었고, 잠금을 통과하면 첫 메뉴로
		shadowOf(atv).receiveResult(lock, Activity.RESULT_OK, null);
		assertEquals(AtvMain.class.getName(), started(atv).getComponent().getClassName());
	}

	/** 네트워크가 전혀 없으면 설정/취소 얼럿, 취소는 화면을 닫는다. */
	@Test
	public void noNetworkAsksForSettings() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both mobile and Wi-Fi are marked disconnected, so the intro screen finds no usable
		// network.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		AtvIntro atv = launch(AtvIntro.class, new Intent(Intent.ACTION_MAIN));
		AlertDialog alert = dialogAfter(null);
		assertEquals(atv.getString(R.string.pop_network), message(alert));
		assertEquals("설정", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("취소", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(atv.isFinishing());
		// An empty command log shows no request was sent without a network.
		assertEquals("", commands());
	}
}
