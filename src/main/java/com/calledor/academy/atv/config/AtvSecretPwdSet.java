/*
 * Lets the user set a four-digit secret password by typing it twice on the same keypad layout,
 * then saves it through SPUtil. A small state machine in mMode drives it: input collects digits,
 * the fourth digit posts MSG_COMPARE, and compare moves between modes. A MSG_DISPLAY posted 500 ms
 * later runs display, which toasts the prompt for the new mode and clears the entry. For example,
 * 1234 then 1243 returns to MODE_NEW, while 1234 then 1234 stores the code and finishes with
 * RESULT_OK.
 */
package com.calledor.academy.atv.config;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calledor.academy.R;
import com.calledor.academy.atv.AtvBase;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.SPUtil;

import java.util.ArrayList;

/**
 * 시크릿 코드 수정 설정
 *
 */
public class AtvSecretPwdSet extends AtvBase {
	private ArrayList<ImageView> mCheckList = new ArrayList<ImageView>();
	private ArrayList<View> mNumberList = new ArrayList<View>();
	private View mBtnDel = null;

	private static final int MODE_NEW = 100;
	private static final int MODE_CONFIRM = 200;
	private static final int MODE_CHANGE = 300;
	private static final int MODE_COMPLETE = 400;


	public static final int REQ_CODE = 8160;

	/**
	 * First entry, held while waiting for the confirming entry; reset to empty after a mismatch.
	 */
	private String mSecretNumberNew = "";
	private int mMode = MODE_NEW;
	/**
	 * Chooses between the two completion toasts; init sets it true.
	 */
	private boolean isFirst = false;

	private StringBuilder mStringBuilder = new StringBuilder();

	@SuppressWarnings("javadoc")
	@Override
	protected void setView() {
		setView(R.layout.alert_check_password);
	}

	@Override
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

	@Override
	protected void init() {
		// Hides the AtvBase title bar so only the keypad layout shows.
		mBaseTopTitle.setVisibility(View.GONE);

		isFirst = true;
		mMode = MODE_NEW;

		display();
		clear();
	}

	@Override
	protected void configureListener() {
		for (int i = 0; i < mNumberList.size(); i++) {
			mNumberList.get(i).setOnClickListener(new NumberClick(String.valueOf(i)));
		}

		mBtnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
			}
		});
	}

	private void input(String number) {
		// Extra taps after the fourth digit are dropped until clear empties the builder.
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
		// Runs from the delayed MSG_DISPLAY after compare has already switched mMode, so it shows
		// the prompt for the next step rather than the one just finished.
		switch (mMode) {
		case MODE_NEW:
			Alert.toastLong(getContext(), "새로운 암호를 설정해 주세요.");
			clear();
			break;
		case MODE_CONFIRM:
			Alert.toastLong(getContext(), "암호를 다시한번 입력해 주세요.");
			clear();
			break;
		// A wrong current password leaves the mode at MODE_CHANGE, so display only clears the
		// entry for another try.
		case MODE_CHANGE:
			clear();
			break;
		case MODE_COMPLETE:
			if (isFirst) {
				Alert.toastLong(getContext(), "암호가 설정되었습니다.");
			} else {
				Alert.toastLong(getContext(), "암호가 변경되었습니다.");
			}
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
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
		mHandler.sendEmptyMessageDelayed(MSG_DISPLAY, 500);

		// In MODE_CHANGE the entry must match the stored password before a new one may be typed; a
		// wrong entry leaves the mode unchanged.
		if (mMode == MODE_CHANGE) {
			if (pwd.equals(SPUtil.getInstance().getSecretPassword(this))) {
				mMode = MODE_NEW;
			} else {
				Alert.toastLong(getContext(), "암호가 일치하지 않습니다.");
			}
		} else if (mMode == MODE_NEW) {
			mSecretNumberNew = pwd;
			mMode = MODE_CONFIRM;
		} else if (pwd.equals(mSecretNumberNew)) {
			mMode = MODE_COMPLETE;
			SPUtil.getInstance().setSecretPassword(this, pwd);
			if (isFirst) {
				Alert.toastLong(getContext(), "암호가 설정되었습니다.");
			} else {
				Alert.toastLong(getContext(), "암호가 변경되었습니다.");
			}
			setResult(RESULT_OK);
			finish();
			// The pending MSG_DISPLAY is dropped because this branch has already toasted, set the
			// result and finished; otherwise display would run its MODE_COMPLETE branch and repeat
			// all three.
			mHandler.removeMessages(MSG_DISPLAY);
		} else {
			Alert.toastLong(getContext(), "암호가 일치하지 않습니다.");
			// A failed confirmation discards the first entry, so both entries must be typed again.
			mSecretNumberNew = "";
			mMode = MODE_NEW;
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
