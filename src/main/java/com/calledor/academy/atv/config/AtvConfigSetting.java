/*
 * Settings screen on the slider-menu base: app version, notification mode, secret-password state,
 * terms, privacy policy and logout. init fills the labels from SPUtil. Taps open sub-screens or
 * call the server, and onActivityResult refreshes the alarm and secret labels when AtvAlarm or
 * AtvSecretPwdSet returns RESULT_OK. The version check and logout call the same endpoint and
 * branch on returnCode. Going back to AtvMain clears this activity and sends the action string
 * LOGOUT or SCHOOL.
 */
package com.calledor.academy.atv.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calledor.academy.R;
import com.calledor.academy.atv.AtvBaseMenu;
import com.calledor.academy.atv.AtvMain;
import com.calledor.academy.common.InterfaceSet;
import com.calledor.academy.net.http.GFailedHandler;
import com.calledor.academy.net.http.GJSONDecoder;
import com.calledor.academy.net.http.GPClient;
import com.calledor.academy.net.http.GResultHandler;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.CommonUtil;
import com.calledor.academy.util.FormatUtil;
import com.calledor.academy.util.SPUtil;
import com.calledor.academy.view.SliderView;

import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;

public class AtvConfigSetting extends AtvBaseMenu{
	
	private LinearLayout mBaseVersion							= null;
	private TextView mTxtVersion 								= null;
	private LinearLayout mBaseAlarm								= null;
	private TextView mTxtAlarm									= null;
	private LinearLayout mBaseSecret							= null;
	private TextView mTxtSecret									= null;
	private TextView mTxtAgreeService							= null;
	private TextView mTxtAgreePrivacy							= null;
	private TextView mTxtLogOut									= null;

	@Override
	protected void setView() {
		setView(R.layout.atv_config_setting);
	}
	
	@Override
	protected void findView() {
		mBaseVersion											= (LinearLayout) findViewById(R.id.baseVersion);
		mTxtVersion												= (TextView) findViewById(R.id.txtVersion);
		mBaseAlarm												= (LinearLayout) findViewById(R.id.baseAlarm);
		mTxtAlarm												= (TextView) findViewById(R.id.txtAlarm);
		mBaseSecret												= (LinearLayout) findViewById(R.id.baseSecret);
		mTxtSecret												= (TextView) findViewById(R.id.txtSecret);
		mTxtAgreeService 										= (TextView) findViewById(R.id.txtAgreeService);
		mTxtAgreePrivacy 										= (TextView) findViewById(R.id.txtAgreePrivacy);
		mTxtLogOut 												= (TextView) findViewById(R.id.txtLogOut);
	}
	
	@Override
	protected void init() {	
		mTxtTopTitle.setVisibility(View.VISIBLE);
		mTxtTopTitle.setText("설정");

		// Appends a literal "v" after the version text returned by CommonUtil.
		mTxtVersion.setText(CommonUtil.getCurrentVersion(this) + "v");

		displaySwitch();
		setPushType();
	}
	
	/**
	 * Maps the stored mode to a label with the same numbering as AtvAlarm; 0 and any unknown value
	 * show the off label.
	 */
	private void setPushType(){
		int type = SPUtil.getInstance().getPushType(this);
		switch(type){
			case 1:
				mTxtAlarm.setText("소리와 진동");
				break;
			case 2:
				mTxtAlarm.setText("소리");
				break;
			case 3:
				mTxtAlarm.setText("진동");
				break;
			case 4:
				mTxtAlarm.setText("무음");
				break;
			default:
				mTxtAlarm.setText("알림끄기");
				break;
		}
	}
	
	@Override
	protected void configureListener() {
		
		mBaseVersion.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				callApi_CheckAppVersion();
			}
		});
		
		mBaseAlarm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), AtvAlarm.class);
				// Started for result so onActivityResult can redraw the alarm label after AtvAlarm
				// saves a change.
				startActivityForResult(intent, AtvAlarm.REQ_CODE);
			}
		});
		
		mTxtAgreeService.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), AtvAgreeService.class);
				// Plain startActivity, so the RESULT_OK that the agree screens set is never read
				// here.
				startActivity(intent);
			}
		});
		
		mTxtAgreePrivacy.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), AtvAgreePrivacy.class);
				startActivity(intent);
			}
		});
		
		mBaseSecret.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// A null or empty stored password means no secret is set. That case opens the set
				// screen for result, and the secret flag is switched on only when that screen
				// returns RESULT_OK.
				if (FormatUtil.isNullorEmpty(SPUtil.getInstance().getSecretPassword(v.getContext()))) {
					// 비밀번호 미설정: 설정 화면으로 이동
					Intent intent = new Intent(v.getContext(), AtvSecretPwdSet.class);
					startActivityForResult(intent, AtvSecretPwdSet.REQ_CODE);
				} else {
					// 비밀번호 해제
					SPUtil.getInstance().setIsSecret(v.getContext(), false);
					SPUtil.getInstance().setSecretPassword(v.getContext(), "");
					displaySwitch();
				}
			}
		});
		
		mTxtLogOut.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}
	
	private void logout() {
		
		final Alert alert = new Alert();
		alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {			
			@Override
			public void onClose(DialogInterface dlg, int which, Object data) {
				
				// The logout request is sent only when the dialog closes with which == 1; any
				// other close does nothing.
				if (1 == which) {
					callApi_LogOut();
				}
			}
		});
		
		alert.showAlert(getContext(), getString(R.string.txt_logout_alert), true, new String[]{"확인", "취소"});
	}
	
	private void goMarket() {
		try{
			// The target comes from SPUtil's market URL; if parsing or starting the viewer throws,
			// the error is printed and the method goes on.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SPUtil.getInstance().getMarketUrl(this)));
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Finishes whether or not the market opened, so both update paths that reach here always
		// leave this screen.
		finish();	
	}
	
	@Override
	protected void goMain(String name, String url) {
		super.goMain(name, url);
		
		// This screen is closed after the base class navigates, so it does not stay under the main
		// screen.
		finish();
	}
	
	@Override
	protected void goConfigSetting() {
		// The user is already on settings, so the menu's settings entry only opens or closes the
		// slider.
		mSlider.toggle();
	}
	
	private void callApi_CheckAppVersion() {
		GPClient client 									= new GPClient(this);
        client.addProgress();
        
        client.setUri("http://www2.academy-gate.example/h2gate/h2app/h2gate.asp");
        client.addCmd("CheckAppVersion");
        client.addParameter("u_registrationKey", SPUtil.getInstance().getRegistPushKey(this));
        // Only returnCode and returnMsg are read below; decodeResult is not used by this handler.
        client.setDecoder(new GJSONDecoder(GJSONDecoder.TYPE_ARRAY));
        client.addHandler(new GFailedHandler() {
			
			@Override
			public void failedExecute(GBean data) {
				Alert.toastShort(AtvConfigSetting.this, (String) data.get("errorMessage"));
			}
		});
        client.addHandler(new GResultHandler() {
			
			@Override
			public GBean result(GBean data, Object decodeResult, int returnCode, String returnMsg, JSONObject json) {
				final Alert alert = new Alert();
				
				// A positive code means up to date. -20 is a forced update with one button, and
				// any close goes to the market. -10 is optional, and the market opens only when
				// which == 1. Any other non-positive code shows nothing.
				if (returnCode > 0) {
					// 최신 버전
					alert.showAlert(AtvConfigSetting.this, "최신 버전입니다.");
					return null;
				} else {
					if (returnCode == -20) {
						// 강제업데이트
						alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
							
							@Override
							public void onClose(DialogInterface dlg, int which, Object data) {
								goMarket();
							}
						});
						alert.showAlert(AtvConfigSetting.this, returnMsg, false, new String[]{"확인"});
					} else if (returnCode == -10) {
						// 임의업데이트
						alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
							
							@Override
							public void onClose(DialogInterface dlg, int which, Object data) {
								
								if (1 == which) {
									goMarket();
								}
							}
						});
						alert.showAlert(AtvConfigSetting.this, returnMsg, false, new String[]{"확인", "취소"});
					}
				}
				
				return null;
			}
		});
		
		GExecutor.getInstance().cancelAndExecute(client);
	}
	
	private void callApi_LogOut() {
		GPClient client 						= new GPClient(getContext());
		client.addProgress();
		client.setUri("http://www2.academy-gate.example/h2gate/h2app/h2gate.asp");
		// The same a1, a2 and a3 values that AtvAlarm sends are used to identify the user.
		String pUserID							= SPUtil.getInstance().readString(getContext(), SPUtil.NAME_SYS, "a1");
		String pUserPW							= SPUtil.getInstance().readString(getContext(), SPUtil.NAME_SYS, "a2");
		String pBrCode							= SPUtil.getInstance().readString(getContext(), SPUtil.NAME_SYS, "a3");
		
		client.addParameter("pCMD", "Logout");
		client.addParameter("pUserID", pUserID);
		client.addParameter("pUserPW", pUserPW);
		client.addParameter("pBrCode", pBrCode);
		
        client.setDecoder(new GJSONDecoder(GJSONDecoder.TYPE_STRING));
        client.addHandler(new GFailedHandler() {	
  			@Override
  			public void failedExecute(GBean data) {
  				Alert.toastShort(getContext(), (String) data.get("errorMessage"));
  			}
  		});
        client.addHandler(new GResultHandler() {			
        	@Override
        	public GBean result(GBean data, Object decodeResult, int returnCode, String returnMsg, JSONObject json) {
        		if(returnCode > 0){
        			// The local session is cleared only after the server confirms. On failure the
        			// user stays logged in and sees returnMsg.
        			SPUtil.getInstance().logOut(getContext());
        			
        			Intent intent = new Intent(getContext(), AtvMain.class);
        			// CLEAR_TOP with SINGLE_TOP reuses an existing AtvMain in the task and closes
        			// the activities above it. The LOGOUT action separates this intent from the
        			// SCHOOL one sent by goSchoolList.
        			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			intent.setAction("LOGOUT");
        			startActivity(intent);
        			
        			finish();
        		} else {
        			Alert.toastShort(getContext(), returnMsg);
        		}
        		
        		return null;
        	}
        });    
		GExecutor.getInstance().cancelAndExecute(client);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the two known request codes is handled here; everything else,
		// including a cancelled AtvAlarm, is passed to super.
		if( requestCode == AtvAlarm.REQ_CODE && resultCode == Activity.RESULT_OK ) {
			setPushType();
		} else if (requestCode == AtvSecretPwdSet.REQ_CODE && resultCode == Activity.RESULT_OK) {
			// The secret flag is turned on only here, after the set screen returns OK, so
			// cancelling that screen leaves secret mode off.
			SPUtil.getInstance().setIsSecret(this, true);
			displaySwitch();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void displaySwitch() {
		// The label follows the stored flag only, not whether a password string exists.
		if (SPUtil.getInstance().isSecret(this)) {
			mTxtSecret.setText("설정");
		} else {
			mTxtSecret.setText("미설정");
		}
	}
	
	@Override
	protected void goSchoolList() {
		Intent intent = new Intent(getContext(), AtvMain.class);
        // Same reuse-and-clear flags as logout, with action SCHOOL, and then this screen closes.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("SCHOOL");
        startActivity(intent);
        
        finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open slider; only when it is already closed does back leave the
		// screen.
		if ( mSlider.getMode() == SliderView.MODE_OPEN ) {
			mSlider.toggle();
		} else {
			super.onBackPressed();
		}
	}
}
