/*
 * Shows an alert dialog with up to three buttons and reports how it closed through one shared
 * listener. Buttons are numbered 1 to 3 in the order given, and cancelling with the back key
 * reports -1. The listener is read when a button is pressed, not when the dialog is built, so
 * changing it also affects dialogs already open. Toasts are plain static helpers.
 */
package com.calledor.academy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.calledor.academy.common.InterfaceSet;

/**
 * 알림 다이얼로그 / 토스트
 */
public class Alert {
	/** 닫기 리스너 (버튼을 누를 때 읽음) */
	private InterfaceSet.OnCloseListener mCloseListener = null;

	/**
	 * 닫기 리스너 할당
	 * @param closeListener - 버튼 번호(1부터), 뒤로가기 취소는 -1
	 */
	public void setOnCloseListener(InterfaceSet.OnCloseListener closeListener) {
		mCloseListener = closeListener;
	}

	/** 확인 버튼 하나인 알림 (뒤로가기로 닫힘) */
	public void showAlert(Context context, String message) {
		// Cancelable by default, so the back key reports -1.
		showAlert(context, null, message, true, null);
	}

	/** 확인 버튼 하나인 알림 */
	public void showAlert(Context context, String message, boolean cancelable) {
		showAlert(context, null, message, cancelable, null);
	}

	/** 버튼을 지정한 알림 */
	public void showAlert(Context context, String message, boolean cancelable, String[] buttons) {
		showAlert(context, null, message, cancelable, buttons);
	}

	/**
	 * 제목과 버튼을 지정한 알림
	 * @param title - 제목 (없으면 표시하지 않음)
	 * @param buttons - 버튼 1 = positive, 2 = negative, 3 = neutral (없으면 확인 하나)
	 */
	public void showAlert(Context context, String title, String message, boolean cancelable, String[] buttons) {
		// With no labels given there is a single positive "확인" button that reports 1.
		if (buttons == null || buttons.length == 0) {
			buttons = new String[] { "확인" };
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!FormatUtil.isNullorEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(buttons[0], new ButtonListener(1));
		// Labels past the third are ignored.
		if (buttons.length > 1) {
			builder.setNegativeButton(buttons[1], new ButtonListener(2));
		}
		if (buttons.length > 2) {
			builder.setNeutralButton(buttons[2], new ButtonListener(3));
		}
		// Only fires when cancelable is true and the dialog is dismissed without a button, such as
		// by the back key or a touch outside.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mCloseListener != null) {
					mCloseListener.onClose(dialog, -1, null);
				}
			}
		});
		builder.show();
	}

	/** 버튼 번호를 리스너에 전달 */
	private class ButtonListener implements DialogInterface.OnClickListener {
		private int mWhich;

		public ButtonListener(int which) {
			mWhich = which;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog is closed before the listener runs, so the listener can open another
			// dialog without the two stacking.
			dialog.dismiss();
			if (mCloseListener != null) {
				// Data is always null for plain alerts.
				mCloseListener.onClose(dialog, mWhich, null);
			}
		}
	}

	/** 짧은 토스트 */
	public static void toastShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 긴 토스트 */
	public static void toastLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
