/*
 * Base activity that builds a shared frame (title bar, shadow, content container) and runs
 * subclass setup in a fixed order: setView, then findView, init and configureListener if getBundle
 * succeeds, otherwise a toast and finish. It stores the screen size before any subclass layout
 * runs. The mIsCreate flag is cleared whenever this activity starts another. A return from that
 * screen only re-arms it. A later onStart with the flag set opens the secret password check when
 * that is enabled. A failed check sends a FINISH action to the main screen and closes this
 * activity.
 */
package com.calledor.academy.atv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calledor.academy.R;
import com.calledor.academy.atv.config.AtvSecretPwdCheck;
import com.calledor.academy.common.Constants;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.InflateUtil;
import com.calledor.academy.util.SPUtil;

public abstract class AtvBase extends Activity {

	protected LinearLayout mBaseLinear = null;

	protected RelativeLayout mBaseTopTitle = null;
	protected ImageButton mBtnTopLeft = null;
	protected ImageButton mBtnTopRight = null;
	protected TextView mTxtTopTitle = null;

	protected ImageView mShadowTopTitle = null;

	/**
	 * Width then height in pixels, filled by getDisplaySize before setView runs.
	 */
	protected int[] mDeviceSize = null;
	/**
	 * True only after an onStart that followed creation or a launch from here; onStart prompts for
	 * the password only when it is already true.
	 */
	protected boolean mIsCreate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Called before super.onCreate to suppress the enter animation; finish does the same for
		// the exit.
		overridePendingTransition(0, 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_base);

		// Cleared so the first onStart after creation only arms the flag instead of prompting.
		mIsCreate = false;

		mBaseLinear = (LinearLayout) findViewById(R.id.baseLinear);

		mBaseTopTitle = (RelativeLayout) findViewById(R.id.baseTopTitle);
		mBtnTopLeft = (ImageButton) findViewById(R.id.btnTopLeft);
		mBtnTopRight = (ImageButton) findViewById(R.id.btnTopRight);
		mTxtTopTitle = (TextView) findViewById(R.id.txtTopTitle);

		mShadowTopTitle = (ImageView) findViewById(R.id.shadowTopTitle);

		getDisplaySize();
		setView();

		// Subclasses override getBundle to check their intent extras; the base version always
		// returns true.
		if (getBundle()) {
			findView();
			init();
			configureListener();
		}
		else {
			getBundleFail();
		}
	}

	protected void getDisplaySize() {

		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);

		mDeviceSize = new int[2];
		mDeviceSize[0] = metrics.widthPixels;
		mDeviceSize[1] = metrics.heightPixels;
		
	}

	protected abstract void setView();

	protected abstract void findView();

	protected abstract void init();

	protected abstract void configureListener();

	protected void setView(int layoutResId) {

		// Zero or negative ids are ignored, so a subclass can skip inflation.
		if (layoutResId > 0) {

			setView(InflateUtil.inflate(this, layoutResId, null));
		}
	}

	protected void setView(View rootView) {

		if (rootView != null) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Each call appends another child filling the width and height of mBaseLinear.
			mBaseLinear.addView(rootView, params);
		}
	}

	protected boolean getBundle() {

		return true;
	}

	protected void getBundleFail() {

		Alert.toastShort(this, "다시 시도해 주세요.");
		finish();
	}

	protected Activity getContext() {
		return AtvBase.this;
	}

	protected void goSchoolList() {
		
		Intent i = new Intent(getContext(), AtvSchoolList.class);
	    startActivity(i);
	    
	}

	protected void goMain(String title, String url) {
		Intent i = new Intent(getContext(), AtvMain.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing main screen, dropping activities above it,
		// and hands it the new title and url.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		i.putExtra(Constants.EXTRAS_URL, url);
		i.putExtra(Constants.EXTRAS_TITLE, title);
	    startActivity(i);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	protected void onStart() {
		super.onStart();

		if (!mIsCreate) {
			
			mIsCreate = true;
			
		} else {

			// Reached only on a start not preceded by a launch from this activity, when the stored
			// setting asks for a lock.
			if (SPUtil.getInstance().isSecret(this)) {

				Intent intentSecret = new Intent(this, AtvSecretPwdCheck.class);
				intentSecret.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intentSecret, AtvSecretPwdCheck.REQ_CODE);
			}
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Cleared so that coming back from the launched screen does not trigger the password
		// check.
		mIsCreate = false;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mIsCreate = false;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == AtvSecretPwdCheck.REQ_CODE) {

			if (RESULT_OK == resultCode) {
				// On success the flag stays as onStart left it: startActivityForResult already cleared it,
				// so the start that returns from the check only arms it and the next return asks again.
				
			} else {
				// A cancelled or failed check sends a FINISH action to the main screen, reusing it
				// through CLEAR_TOP, then closes this activity.
				Intent intentFinish = new Intent(this, AtvMain.class);
				intentFinish.setAction("FINISH");
				intentFinish.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentFinish);
				finish();
			}
		}
	}
	
	
}
