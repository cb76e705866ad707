/*
 * Shows a full-screen translucent dialog with a ten-digit keypad and four indicator images,
 * collects a four-digit entry and compares it with the stored secret password. showCheckPassword
 * builds the views, tags each key with its digit and wires the listeners. clickNumber and clickDel
 * then edit the shared entry state, and the fourth digit triggers checkEqual, which shows a toast
 * with the result and schedules mRunnable one second later. That runnable resets the entry and, on
 * a match, dismisses the dialog and reports code 1 to the close listener, while cancelling reports
 * -1.
 */
package com.calledor.academy.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calledor.academy.R;
import com.calledor.academy.common.InterfaceSet;

import java.util.ArrayList;

/**********
 * 파일명 : AlertCheckPassword.java
 */
public class AlertCheckPassword {
	Dialog mAlert = null;
	private InterfaceSet.OnCloseListener mCloseListener = null;
	
	/**
	 * Index of the next indicator to fill, from 0 to 3.
	 */
	private int mSelectSize = 0;
	private String mSelectNumber = "";
	private ArrayList<ImageView> mCheckList = null;
	private ArrayList<ImageView> mNumberList = null;
	private ImageView mImgDel = null;
	
	private Context mContext = null;
	/**
	 * Result of the latest comparison, read by mRunnable when it runs after the delay.
	 */
	private boolean mEqual = false;
	private String mOriginal = "";
	
	/**
	 * Created with the constructing thread's looper, so mRunnable runs on that thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			clear();
			// On a mismatch only the entry is cleared, and the dialog stays open for another try.
			if(mEqual){
				mAlert.dismiss();
				if(mCloseListener != null){
					mCloseListener.onClose(mAlert, 1, null);
				}
			}
		}
	};
	
	public Dialog showCheckPassword(Context context) {
		mAlert = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		mAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mAlert.setContentView(R.layout.alert_check_password);
		mAlert.setCancelable(true);
		mAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mCloseListener != null){
					// Code -1 marks a cancel such as a back press, as opposed to 1 for a matching
					// password.
					mCloseListener.onClose(mAlert, -1, null);
				}
			}
		});
		
		// 체크버튼 설정
		mCheckList = new ArrayList<ImageView>();
		mCheckList.add((ImageView) mAlert.findViewById(R.id.imgCheck1));
		mCheckList.add((ImageView) mAlert.findViewById(R.id.imgCheck2));
		mCheckList.add((ImageView) mAlert.findViewById(R.id.imgCheck3));
		mCheckList.add((ImageView) mAlert.findViewById(R.id.imgCheck4));
		
		// 숫자식별버튼 설정
		mNumberList = new ArrayList<ImageView>();
		// Keys are added in digit order so that list index equals digit, which setTagNumber relies
		// on.
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum0));
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum1));
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum2));
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum3));
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum4));
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum5));
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum6));
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum7));
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum8));
		mNumberList.add((ImageView) mAlert.findViewById(R.id.imgNum9));
		
		// 지움버튼 설정
		mImgDel = (ImageView) mAlert.findViewById(R.id.imgDel);
		
		mContext = context;
		
		// Tags must be set before any click can happen, because clickNumber appends the tag as the
		// digit.
		setTagNumber();
		setListener();
		
		// The stored lock password is read once when the dialog opens; later changes are not seen.
		mOriginal = SPUtil.getInstance().getSecretPassword(context);
		
		mAlert.show();
		return mAlert;
	}
	
	private void setTagNumber(){
		for(int i = 0 ; i < mNumberList.size() ; i++){
			// Index i gets the tag String.valueOf(i); for example, index 7 gets "7", which is
			// appended to mSelectNumber on each tap.
			mNumberList.get(i).setTag(String.valueOf(i));
		}
	}
	
	private void setListener(){
		for(int i = 0 ; i < mNumberList.size() ; i++){
			mNumberList.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickNumber((ImageView)v);
				}
			});
		}
		
		mImgDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickDel();
			}
		});
	}
	
	private void clickNumber(ImageView btn){
		// The fourth digit fills the last indicator and is checked at once. mSelectSize stays 3
		// until the delayed clear resets it, and taps in between are ignored.
		if(mSelectNumber.length() == 4){
			return;
		}
		// Taps 1, 2 and 3 fill indicators 0 to 2 and raise mSelectSize to 3. The fourth tap fills
		// indicator 3 without incrementing, which makes the entry four characters long, for
		// example "1234", and compares it.
		if(mSelectSize == 3){
			mSelectNumber += btn.getTag();
			mCheckList.get(mSelectSize).setSelected(true);
			checkEqual();
		}else{
			mSelectNumber += btn.getTag();
			mCheckList.get(mSelectSize).setSelected(true);
			mSelectSize++;
		}
	}
	
	private void clickDel(){
		// Does nothing on an empty entry; otherwise it drops the last character and unselects
		// indicator mSelectSize.
		if(mSelectSize != 0){
			mSelectSize--;
			mSelectNumber = mSelectNumber.substring(0, mSelectNumber.length() - 1);
			mCheckList.get(mSelectSize).setSelected(false);
		}
	}
	
	private void checkEqual(){
		// Plain string equality against the password read when the dialog opened, so a stored
		// value whose length is not four never matches.
		if(mSelectNumber.equals(mOriginal)){
			mEqual = true;
			Alert.toastShort(mContext, "Result : Equal");
			// Both branches post the same reset after 1000 ms, and until it runs the four-digit
			// entry stays, so the length check in clickNumber blocks further taps.
			mHandler.postDelayed(mRunnable, 1000);
		}else{
			mEqual = false;
			Alert.toastShort(mContext, "Result : Unequal");
			mHandler.postDelayed(mRunnable, 1000);
		}
	}
	
	private void clear(){
		// Returns the entry to empty and all four indicators to unselected.
		mSelectSize = 0;
		mSelectNumber = "";
		for(int i = 0 ; i < mCheckList.size() ; i++){
			mCheckList.get(i).setSelected(false);
		}
	}
	
	/**********
	 * @설   명 : OnCloseListener 할당
	 */
	public void setOnCloseListener(InterfaceSet.OnCloseListener closeListener) {
		mCloseListener = closeListener;
	}
	
}
