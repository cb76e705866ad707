/*
 * Walks the app screen by screen, up to 10 screens. On each screen it advances the main looper in
 * 100 ms steps, up to 100 times. During that wait it prints each new toast and presses the
 * positive button on each new showing alert, until the screen starts another activity. It then
 * builds that activity from the class name in the intent's component and repeats. The walk ends
 * when no intent arrives or the intent names no component, and the server is stopped in finally.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import academygate.AcademyGateServer;

import com.calledor.academy.R;
import com.calledor.academy.atv.AtvIntro;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 앱 시작: 학원 서버 대역을 127.0.0.1 에 띄우고 프록시 설정(http.proxyHost / http.proxyPort)으로 앱을 그 서버에 이은 뒤,
 * Robolectric 위에서 런처 화면(AtvIntro)을 띄워 닿는 화면마다 보이는 것(화면, 제목, 얼럿과 토스트 글)을 출력한다.
 * 얼럿은 첫 번째 버튼으로 답한다.
 * mvn -B -q test -Dtest=AcademyStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AcademyStart {

	@Test
	public void start() throws Exception {
		AcademyGateServer server = AcademyGateServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity atv = Robolectric.buildActivity(AtvIntro.class, intent).setup().get();
			AlertDialog lastDialog = null;
			String lastToast = null;
			// The limit of 10 keeps a cycle of screens that start each other from looping forever.
			for (int screen = 0; screen < 10; screen++) {
				TextView title = (TextView) atv.findViewById(R.id.txtTopTitle);
				// The title is appended only when the view exists and is visible, because not
				// every screen has R.id.txtTopTitle.
				System.out.println("[화면] " + atv.getClass().getSimpleName()
						+ (title != null && title.isShown() ? " : " + title.getText() : ""));
				Intent next = null;
				// 10초 동안 시간을 흘리며 얼럿, 토스트, 다음 화면을 기다린다.
				for (int i = 0; i < 100 && next == null; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					// idleFor only advances looper time. The real sleep lets background threads
					// post their results.
					Thread.sleep(20);
					String toast = ShadowToast.getTextOfLatestToast();
					// Compared with the last printed text, so a repeated identical toast is
					// printed only once.
					if (toast != null && !toast.equals(lastToast)) {
						System.out.println("  [토스트] " + toast);
						lastToast = toast;
					}
					AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
					// The identity check clicks each dialog only once, and isShowing skips one
					// already dismissed.
					if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
						lastDialog = dialog;
						View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
						System.out.println("  [얼럿] " + shadowOf(dialog).getMessage() + " -> " + ((TextView) button).getText());
						button.performClick();
					}
					// Consumes the started intent. Any non-null value ends the wait loop.
					next = shadowOf(atv).getNextStartedActivity();
				}
				// An implicit intent has no component, so there is no class to build and the walk
				// stops.
				if (next == null || next.getComponent() == null) {
					break;
				}
				// The class named in the intent must be an Activity subclass on the test
				// classpath, otherwise asSubclass throws ClassCastException.
				atv = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
		} finally {
			server.stop();
		}
	}
}
