package com.calledor.academy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.calledor.academy.atv.AtvIntro;
import com.calledor.academy.atv.AtvUserLogin;

import java.time.Duration;

import org.junit.Test;

/** 실행 (job 1) */
public class LaunchTest extends TestSupport {

	@Test
	public void noSavedLoginGoesToLogin() {
		AtvIntro atv = launch(AtvIntro.class, new Intent(Intent.ACTION_MAIN));
		AlertDialog wifi = dialogAfter(null);
		assertEquals(atv.getString(R.string.pop_wifi), message(wifi));
		wifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = started(atv);
		assertEquals(AtvUserLogin.class.getName(), next.getComponent().getClassName());
	}
}
