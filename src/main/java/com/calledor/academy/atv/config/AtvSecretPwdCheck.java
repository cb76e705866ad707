/*
 * Asks the user to tap a four-digit code on a ten-key pad and checks it against the secret
 * password read once from SPUtil in init. Each tap goes through NumberClick into input, which
 * lights one of four check images, and the fourth digit posts a compare message; compare then
 * posts a display message 500 ms later, so mHandler chains input, compare and display. On a match
 * the mode becomes MODE_COMPLETE and RESULT_OK is set, so the delayed display call finishes the
 * activity; on a mismatch a toast is shown and the delayed display clears the entry.
 */
package com.calledor.academy.atv.config;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calledor.academy.R;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.SPUtil;

import java.util.ArrayList;

/**
 * 시크릿 코드 체크
 *
 */
public class AtvSecretPwdCheck extends Activity {
	private ArrayList<ImageView> mCheckList = new ArrayList<ImageView>();
	private ArrayList<View> mNumberList = new ArrayList<View>();
	private String mSecretNumberOrigin = "";
	private View mBtnDel = null;

	private static final int MODE_CONFIRM = 200;
	private static final int MODE_COMPLETE = 400;
	public static final int REQ_CODE = 4452;
	private int mMode = MODE_CONFIRM;
	/**
	 * Digits typed so far; its length, 0 to 4, decides how many check images are selected.
	 */
	private StringBuilder mStringBuilder = new StringBuilder();

	@SuppressWarnings("javadoc")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_check_password);
		findView();
		init();
		configureListener();
	}

	protected void findView() {
		mCheckList.add((ImageView) findViewById(R.id.imgCheck1));
		mCheckList.add((ImageView) findViewById(R.id.imgCheck2));
		mCheckList.add((ImageView) findViewById(R.id.imgCheck3));
		mCheckList.add((ImageView) findViewById(R.id.imgCheck4));

		mNumberList.add(findViewById(R.id.imgNum0));
		mNumberList.add(findViewById(R.id.imgNum1));
		mNumberList.add(findViewById(R.id.imgNum2));
		mNumberList.add(findViewById(R.id.imgNum3));
		mNumberList.add(findViewById(R.id.imgNum4));
		mNumberList.add(findViewById(R.id.imgNum5));
		mNumberList.add(findViewById(R.id.imgNum6));
		mNumberList.add(findViewById(R.id.imgNum7));
		mNumberList.add(findViewById(R.id.imgNum8));
		mNumberList.add(findViewById(R.id.imgNum9));

		mBtnDel = findViewById(R.id.imgDel);
	}

	protected void init() {
		mSecretNumberOrigin = SPUtil.getInstance().getSecretPassword(this);
		display();
		clear();
	}

	protected void configureListener() {
		for (int i = 0; i < mNumberList.size(); i++) {
			// The list index is the digit, so this relies on findView adding imgNum0 to imgNum9 in
			// that order.
			mNumberList.get(i).setOnClickListener(new NumberClick(String.valueOf(i)));
		}

		mBtnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete button drops the whole entry, not just the last digit.
				clear();
			}
		});
	}

	private void input(String number) {
		// Once four digits are held, further taps are ignored until clear runs, so a pending
		// compare never sees a longer code.
		if (mStringBuilder.length() < 4) {
			mStringBuilder.append(number);
		} else {
			return;
		}

		for (int i = 0; i < 4; i++) {
			mCheckList.get(i).setSelected(i < mStringBuilder.length());
		}

		if (mStringBuilder.length() == 4) {
			startCompare(mStringBuilder.toString());
		}
	}

	private void display() {
		// Reached only after a match, so the activity closes with the RESULT_OK that compare
		// already set.
		if (mMode == MODE_COMPLETE) {
			finish();
			return;
		}

		clear();
	}


	private void clear() {
		mStringBuilder = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			mCheckList.get(i).setSelected(i < mStringBuilder.length());
		}
	}

	private void startCompare(String pwd) {
		Message msg = new Message();
		msg.what = MSG_COMPARE;
		msg.obj = pwd;
		mHandler.sendMessageDelayed(msg, MSG_DELAY);
	}

	private void compare(String pwd) {
		// Queued before the check so the four dots stay lit for half a second; with the 100 ms
		// compare delay, the screen resets or closes about 600 ms after the fourth tap.
		mHandler.sendEmptyMessageDelayed(MSG_DISPLAY, 500);

		if (pwd.equals(mSecretNumberOrigin)) {
			mMode = MODE_COMPLETE;
			setResult(RESULT_OK);
		} else {
			Alert.toastShort(this, "암호가 일치하지 않습니다.");
		}
	}

	private static final int MSG_COMPARE = 100;
	private static final int MSG_DISPLAY = 2;
	private static final int MSG_DELAY = 100;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_COMPARE) {
				compare((String) msg.obj);
			} else {
				display();
			}
		}
	};

	/** 숫자 버튼 이벤트 */
	public class NumberClick implements View.OnClickListener {
		private String mNumber = "";

		public NumberClick(String number) {
			mNumber = number;
		}

		@Override
		public void onClick(View v) {
			input(mNumber);
		}
	};
}
