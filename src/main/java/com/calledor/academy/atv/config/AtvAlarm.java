/*
 * Lets the user pick one notification mode and saves it both on the device and on the server.
 * mPushType holds the chosen mode: init loads it from SPUtil, and each button click rewrites it
 * and calls setPushType to redraw the five check buttons. Pressing OK sends a LoginUser request
 * that carries an on/off notification flag, then writes the sound and vibrate flags from the mode.
 * The response handler stores the mode and closes the screen, returning RESULT_OK only on success.
 * Cancel closes the screen without saving anything.
 */
package com.calledor.academy.atv.config;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.calledor.academy.R;
import com.calledor.academy.atv.AtvBase;
import com.calledor.academy.net.http.GFailedHandler;
import com.calledor.academy.net.http.GJSONDecoder;
import com.calledor.academy.net.http.GPClient;
import com.calledor.academy.net.http.GResultHandler;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.LogUtil;
import com.calledor.academy.util.SPUtil;

import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;

public class AtvAlarm extends AtvBase{
	
	/**
	 * Request code the settings screen uses to spot this screen's result and refresh its alarm
	 * label.
	 */
	public static final int REQ_CODE							= 7778;
	
	/**
	 * mBtnCheck0 works as the master on/off toggle; mBtnCheck1 to mBtnCheck4 stand for modes 1 to
	 * 4 of mPushType.
	 */
	private ImageButton mBtnCheck0			 					= null;
	private ImageButton mBtnCheck1			 					= null;
	private ImageButton mBtnCheck2			 					= null;
	private ImageButton mBtnCheck3			 					= null;
	private ImageButton mBtnCheck4			 					= null;
	
	private Button mBtnCancel									= null;
	private Button mBtnOk										= null;
	
	//0:알림 끔. 1:소리+진동. 2:소리. 3:진동. 4:무음.
	private int mPushType										= 3;
	
	@Override
	protected void setView() {
		setView(R.layout.atv_config_alarm);
	}
	
	@Override
	protected void findView() {
		mBtnCheck0												= (ImageButton) findViewById(R.id.btnCheck0);
		mBtnCheck1												= (ImageButton) findViewById(R.id.btnCheck1);
		mBtnCheck2												= (ImageButton) findViewById(R.id.btnCheck2);
		mBtnCheck3												= (ImageButton) findViewById(R.id.btnCheck3);
		mBtnCheck4												= (ImageButton) findViewById(R.id.btnCheck4);
		
		mBtnCancel												= (Button) findViewById(R.id.btnCancel);
		mBtnOk													= (Button) findViewById(R.id.btnOk);
	}
	
	@Override
	protected void init() {
		mTxtTopTitle.setText("알림 설정");
		mTxtTopTitle.setVisibility(View.VISIBLE);
		
		mPushType = SPUtil.getInstance().getPushType(this);

		setPushType();
	}
	
	/**
	 * Redraws the buttons from mPushType. Modes 1 to 4 select the master button plus the matching
	 * mode button, so mode 2 selects check0 and check2 only. Mode 0, or any other value, falls to
	 * default and clears all five.
	 */
	private void setPushType(){
		//0:알림 끔. 1:소리+진동. 2:소리. 3:진동. 4:무음.
		switch(mPushType){
			default:
				mBtnCheck0.setSelected(false);
				mBtnCheck1.setSelected(false);
				mBtnCheck2.setSelected(false);
				mBtnCheck3.setSelected(false);
				mBtnCheck4.setSelected(false);
				break;
				
			case 1:
				mBtnCheck0.setSelected(true);
				mBtnCheck1.setSelected(true);
				mBtnCheck2.setSelected(false);
				mBtnCheck3.setSelected(false);
				mBtnCheck4.setSelected(false);
				break;
				
			case 2:
				mBtnCheck0.setSelected(true);
				mBtnCheck1.setSelected(false);
				mBtnCheck2.setSelected(true);
				mBtnCheck3.setSelected(false);
				mBtnCheck4.setSelected(false);
				break;
				
			case 3:
				mBtnCheck0.setSelected(true);
				mBtnCheck1.setSelected(false);
				mBtnCheck2.setSelected(false);
				mBtnCheck3.setSelected(true);
				mBtnCheck4.setSelected(false);
				break;
				
			case 4:
				mBtnCheck0.setSelected(true);
				mBtnCheck1.setSelected(false);
				mBtnCheck2.setSelected(false);
				mBtnCheck3.setSelected(false);
				mBtnCheck4.setSelected(true);
				break;
		}
		
		
		// Mode buttons are enabled only while mPushType is above 0, so with notifications off the
		// user must first turn them on with the master button; the master button itself is never
		// disabled here.
		mBtnCheck1.setEnabled(mPushType>0);
		mBtnCheck2.setEnabled(mPushType>0);
		mBtnCheck3.setEnabled(mPushType>0);
		mBtnCheck4.setEnabled(mPushType>0);			//전혀 설정 하지 않음일때는 전부 선택안됨.
	}
	
	@Override
	protected void configureListener() {
		mBtnCheck0.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View view) {
                // The toggle reads the button's current selection. From mode 3 (master selected)
                // one tap gives 0, which clears and disables buttons 1 to 4. A second tap gives 1,
                // sound and vibration, and does not restore 3.
                if (mBtnCheck0.isSelected()) {
                	//전부 설정 하지 않음.
                	mPushType = 0;
                } else {
                	//전부 설정 선택.
                	mPushType = 1;
                }
                LogUtil.d("mPushType : "+mPushType);
                setPushType();
            }
        });
		
		mBtnCheck1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// A disabled view gets no clicks, so these mode handlers fire only while
				// notifications are on.
				mPushType = 1;
				setPushType();
			}
		});
		mBtnCheck2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				mPushType = 2;
				setPushType();
			}
		});
		mBtnCheck3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				mPushType = 3;
				setPushType();
			}
		});
		mBtnCheck4.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				mPushType=4;
				setPushType();
			}
		});
		
		mBtnCancel.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View view) {
                finish();
            }
        });
		
		mBtnOk.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View view) {
            	// The request is sent before the flags below are written. The flags are written
            	// whatever the server answers, while the mode itself is saved only in the success
            	// handler.
            	callApi_UpdateUserNotiType();

	            // Both flags are cleared first so each mode ends with an exact pair: 1 gives sound
	            // and vibrate, 2 sound only, 3 vibrate only, and 4 or 0 neither.
	            SPUtil.getInstance().setIsPushSound(getContext(), false);
                SPUtil.getInstance().setIsPushVibrate(getContext(), false);
	            if(mPushType == 1 || mPushType == 2){
		            SPUtil.getInstance().setIsPushSound(getContext(), true);
	            }
	            if(mPushType == 1 || mPushType == 3){
		            SPUtil.getInstance().setIsPushVibrate(getContext(), true);
                }
            }
        });
	}
	
	private void callApi_UpdateUserNotiType() {
		// Values stored under keys a1, a2 and a3 are sent again with the LoginUser command, which
		// also carries the notification setting.
		String pUserID							= SPUtil.getInstance().readString(getContext(), SPUtil.NAME_SYS, "a1");
		String pUserPW							= SPUtil.getInstance().readString(getContext(), SPUtil.NAME_SYS, "a2");
		String pBrCode							= SPUtil.getInstance().readString(getContext(), SPUtil.NAME_SYS, "a3");

		GPClient client 						= new GPClient(getContext());
		client.setUri("http://www2.academy-gate.example/h2gate/h2app/h2gate.asp");

		client.addParameter("pCMD", "LoginUser");
		client.addParameter("pUserID", pUserID);
		client.addParameter("pUserPW", pUserPW);
		client.addParameter("pBrCode", pBrCode);		
		// The server gets only on or off: modes 1 to 4 all send 1 and mode 0 sends 0. The
		// sound/vibrate choice stays on the device.
		client.addParameter("pNotiTypeID", mPushType > 0 ? 1 : 0);
		client.addParameter("pRegistrationKey", SPUtil.getInstance().getRegistPushKey(this));		
		client.addProgress();
		client.setDecoder(new GJSONDecoder(GJSONDecoder.TYPE_STRING));
		client.addHandler(new GFailedHandler() {	
			@Override
			public void failedExecute(GBean data) {
				// A failed request only toasts and the screen stays open; the mode is not stored,
				// though the OK handler has already written the sound and vibrate flags.
				Alert.toastShort(getContext(), (String) data.get("errorMessage"));
			}
		});
		client.addHandler(new GResultHandler() {

			@Override
			public GBean result(GBean data, Object decodeResult, int returnCode, String returnMsg, JSONObject json) {
				if(returnCode > 0) {
					// Saving the mode and returning RESULT_OK lets AtvConfigSetting redraw its
					// alarm label from the stored value.
					SPUtil.getInstance().setPushType(getContext(), mPushType);
					
					setResult(Activity.RESULT_OK);
                }
                // finish runs in both branches, so a non-positive code closes the screen silently
                // without storing the mode or showing returnMsg.
                finish();
				return null;
			}
		});
		GExecutor.getInstance().cancelAndExecute(client);
	}
}
