/*
 * Splash screen that decides where the app opens. init posts a 3-second delay and, in parallel,
 * checks connectivity, may warn about Wi-Fi, and logs in with stored credentials, fetching the
 * menu list when exactly one school comes back. Both the delay and the login flow end in startApp,
 * and only the second of those calls moves on. From there an optional secret-password screen gates
 * goHome, which opens AtvMain at the first menu entry with a filename, or the school list, or the
 * login screen. The network-settings and password screens report back through onActivityResult.
 */
package com.calledor.academy.atv;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.calledor.academy.R;
import com.calledor.academy.atv.config.AtvSecretPwdCheck;
import com.calledor.academy.common.Constants;
import com.calledor.academy.common.InterfaceSet;
import com.calledor.academy.gcm.AtvC2DM;
import com.calledor.academy.net.http.GFailedHandler;
import com.calledor.academy.net.http.GJSONDecoder;
import com.calledor.academy.net.http.GPClient;
import com.calledor.academy.net.http.GResultHandler;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.CommonUtil;
import com.calledor.academy.util.FormatUtil;
import com.calledor.academy.util.JSONUtil;
import com.calledor.academy.util.SPUtil;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;

public class AtvIntro extends AtvBase{

	@Override
	protected void setView() {
		setView(R.layout.atv_intro);
		
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void init() {
		mBaseTopTitle.setVisibility(View.GONE);
		
		// Any pending launch is cleared first, so a repeated init cannot queue a second delayed
		// startApp call.
		mHandler.removeCallbacks(mWaitRunnable);
		
		try {
			System.out.println("appg version "+CommonUtil.getCurrentVersion(this));
		} catch (Exception e) {
		}
		
		// Push registration is requested only when no registration key is stored yet; the login
		// request later sends whatever key is stored at that moment.
		if(FormatUtil.isNullorEmpty(SPUtil.getInstance().getRegistPushKey(this))){
			checkGCM();
		}
		
		// This delayed call is one of the two startApp calls the launch waits for, so the splash
		// stays up at least 3 seconds even if login answers sooner.
		mHandler.postDelayed(mWaitRunnable, 3000);
		
		checkNetwork();
	}
	
	/**
	 * Starts a REGISTER intent as a service, passing a broadcast PendingIntent under "app" and a
	 * sender ID under "sender".
	 */
	private void checkGCM(){
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        intent.putExtra("sender", "YOUR_GCM_SENDER_ID"); // replace with your project ID
        startService(intent);
	}
	
	@Override
	protected void configureListener() {
	}
	
	/**
	 * Returns true when the mobile or the Wi-Fi network exists and is connected. When the device
	 * reports neither interface (both null) it returns false, which sends checkNetwork to the
	 * settings prompt.
	 */
	public boolean isNetworkOn(){
		boolean bResult = false;
		
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		
		NetworkInfo mobile = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(mobile != null || wifi != null){
			if(mobile == null){
				bResult = wifi.isConnected();
			}else if(wifi == null){
				bResult = mobile.isConnected();
			}else{
				bResult = (mobile.isConnected() || wifi.isConnected()); 
			}
		}
		
		return bResult;
	}
    
    /**
     * Request code for the wireless-settings screen. onActivityResult reruns checkNetwork on
     * return, so the prompt repeats until a network is up or the user cancels.
     */
    protected final static int REQ_SETTING_NETWORK = 1123;
    private void checkNetwork(){
    	if(isNetworkOn()){
    		checkWifi();
    	}else{
    		Alert alert = new Alert();
    		alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
				@Override
				public void onClose(DialogInterface dialog, int which, Object object) {
					// Button 1 opens wireless settings. Any other close ends the splash, and
					// finish also cancels the pending delayed launch.
					if(1 == which){
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivityForResult(intent, REQ_SETTING_NETWORK);
					}else{
						finish();
					}
				}
			});
        	alert.showAlert(AtvIntro.this, getString(R.string.pop_network), false, new String[]{"설정","취소"}); 
    	}
    }
    
    private void checkWifi(){
    	// Once the user has chosen not to be asked again, the Wi-Fi check is skipped entirely.
    	boolean bsetting = SPUtil.getInstance().readBoolean(this, SPUtil.NAME_SYS, "CHECK_WIFI", false);
    	if(bsetting){
    		callApi_login();
    	}else{
	    	ConnectivityManager connectMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

	        NetworkInfo mobile = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        NetworkInfo wifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        // Only a device with a Wi-Fi interface that is not connected gets the prompt. With no
	        // Wi-Fi interface, or an active Wi-Fi connection, login starts at once.
	        if(wifi != null){
	        	boolean isWifiConn = wifi.isConnected();
	        	if(!isWifiConn){
			    	Alert dialog = new Alert();
			        dialog.setOnCloseListener(new InterfaceSet.OnCloseListener() {
						@Override
						public void onClose(DialogInterface dialog, int which, Object object) {
							// second button: do not show this popup again
							if(which == 2){
								SPUtil.getInstance().writeBoolean(AtvIntro.this, SPUtil.NAME_SYS, "CHECK_WIFI", true);
							}
							// Either button continues to login, so the prompt only informs and
							// never blocks.
							callApi_login();
						}
					});
			        dialog.showAlert(this, getResources().getString(R.string.pop_wifi), false, new String[]{"확인","다시보지않기"});
	        	}else	callApi_login();
	        }else	callApi_login();
    	}
    }
    
    private void callApi_login(){
    	// An existing session skips the request and counts at once as the login flow's startApp
    	// call.
    	if(SPUtil.getInstance().getIsLogin(getContext())){
    		startApp();
    	}else{
    		
    		// The values stored under "a1", "a2" and "a3" are sent as user ID, password and branch
    		// code; missing ones go out as empty strings.
    		String pUserID = SPUtil.getInstance().readString(getContext(), SPUtil.NAME_SYS, "a1", "");
    		String pUserPW = SPUtil.getInstance().readString(getContext(), SPUtil.NAME_SYS, "a2", "");
    		String pBrCode = SPUtil.getInstance().readString(getContext(), SPUtil.NAME_SYS, "a3", "");
    		
    		GPClient client = new GPClient(getContext());
			client.setUri("http://www2.academy-gate.example/h2gate/h2app/h2gate.asp");
			client.addParameter("pCMD", "LoginUser");
			client.addParameter("pUserID", pUserID);
			client.addParameter("pUserPW", pUserPW);
			client.addParameter("pBrCode", pBrCode);
			client.addParameter("pNotiTypeID", "1");
			client.addParameter("pRegistrationKey", SPUtil.getInstance().getRegistPushKey(this));
			
			client.setDecoder(new GJSONDecoder(GJSONDecoder.TYPE_ARRAY));
			
			// On failure the error text is shown and the activity finishes. Because finish removes
			// the delayed runnable, startApp never reaches its second call.
			client.addHandler(new GFailedHandler(){
				@Override
				public void failedExecute(GBean bean) {
					Alert.toastLong(getContext(), (String)bean.get("errorMessage"));
					
					finish();
				}
				
			});
			
			client.addHandler(new GResultHandler(){
				@Override
				public GBean result(GBean bean, Object item, int retCode, String retMsg, JSONObject jsonObject) {
					if(retCode > 0){
						// Cached school, school-info and menu data are dropped first so nothing
						// from an earlier account survives. goHome relies on the emptied menu list
						// to show the school list when no menu is fetched.
						SPUtil.getInstance().removeSchoolList(getContext());
						SPUtil.getInstance().removeSchoolInfo(getContext());
						SPUtil.getInstance().removeMenuList(getContext());
						
						JSONArray jaSchool = JSONUtil.getJSONArray(jsonObject, "entitySchool");
						
						// The decoded payload is an array whose first element is the user record;
						// photoURL is copied from the top-level response into it before it is
						// stored.
						JSONArray ja = (JSONArray)item;
						JSONObject jo = JSONUtil.getJSONObject(ja,0);
						JSONUtil.put(jo, "photoURL", JSONUtil.getString(jsonObject, "photoURL", ""));
						SPUtil.getInstance().setUserInfo(getContext(), jo);
						SPUtil.getInstance().setSchoolList(getContext(), jaSchool);
						
						Cookie[] cookies = (Cookie[])bean.get(GPClient.KEY_COOKIES);
						SPUtil.getInstance().setCookie(getContext(), cookies);
						
						SPUtil.getInstance().setIsLogin(getContext(), true);
						
						// With exactly one school, its menu list is fetched before startApp. With
						// zero or several schools the menu list stays empty, so goHome opens the
						// school list.
						if(jaSchool != null && jaSchool.length() == 1){
							JSONObject joSchool = JSONUtil.getJSONObject(jaSchool,0);
							callApi_MenuList(joSchool);
						}else{
							startApp();
						}
					}else{
						// A non-positive return code clears the login state but still calls
						// startApp, so the launch counter completes.
						SPUtil.getInstance().logOut(getContext());
						startApp();
					}
					return null;
				}
				
			});
			
			GExecutor.getInstance().execute(client);
    	}
    }
    
    /**
     * Fetches the menu list for the single school. The school is saved as the current school only
     * on success, and every outcome ends in startApp so the launch never stalls.
     */
    private void callApi_MenuList(final JSONObject joSchool){
    	
    	GPClient client = new GPClient(getContext());
		client.setUri("http://www2.academy-gate.example/h2gate/h2app/h2gate.asp");
		client.addParameter("pCMD", "MenuList");
		client.addParameter("pUserID", JSONUtil.getString(SPUtil.getInstance().getUserInfo(getContext()), "mb_id", ""));
		client.addParameter("pBrCode", JSONUtil.getString(joSchool, "br_code", ""));
		client.setDecoder(new GJSONDecoder(GJSONDecoder.TYPE_ARRAY));
		
		client.addHandler(new GFailedHandler(){
			@Override
			public void failedExecute(GBean bean) {
				// On failure no menu list or school info is stored, so goHome, still logged in,
				// falls through to the school list.
				startApp();
			}
			
		});
		
		client.addHandler(new GResultHandler(){
			@Override
			public GBean result(GBean bean, Object item, int retCode, String retMsg, JSONObject jsonObject) {
				if(retCode > 0){
					SPUtil.getInstance().setSchoolInfo(getContext(), joSchool);
					
					SPUtil.getInstance().removeMenuList(getContext());
					JSONArray ja = (JSONArray)item;
					SPUtil.getInstance().setMenuList(getContext(), ja);
					startApp();
				}else{
					SPUtil.getInstance().logOut(getContext());
					startApp();
				}
				return null;
			}
			
		});
		
		GExecutor.getInstance().execute(client);
    }
    
    private Handler mHandler = new Handler();
    private Runnable mWaitRunnable = new Runnable() {
		
		@Override
		public void run() {
			startApp();
		}
	};

    // the app starts once both the splash delay and the login flow have finished
    private int COUNT = 0;
    /**
     * If the delay fires at 3 s (COUNT 1) and login answers at 5 s (COUNT 2), navigation happens
     * at 5 s. If login answers at 1 s, navigation waits for the delay at 3 s. Any further call
     * leaves COUNT above 2 and does nothing.
     */
    private void startApp(){
    	COUNT++;
    	if(COUNT == 2){
    		
    		// With secret mode on, navigation waits for the password screen; onActivityResult
    		// calls goHome on RESULT_OK and finishes otherwise.
    		if(SPUtil.getInstance().isSecret(this)){
				Intent intentSecret = new Intent(this, AtvSecretPwdCheck.class);
				startActivityForResult(intentSecret, AtvSecretPwdCheck.REQ_CODE);
			}else{
				goHome();
			}
			
    	}
	}
    
    private void goHome(){
    	if(SPUtil.getInstance().getIsLogin(this)){
    		JSONArray ja = SPUtil.getInstance().getMenuList(getContext());
    		
    		if(ja != null && ja.length() > 0){
	    		// Opens the first entry whose md_filename is non-empty and stops after one launch.
	    		// For example, entries [{md_filename:""},{md_filename:"a.asp"}] open "a.asp".
	    		for(int i = 0 ; i < ja.length() ; i++){
	    			JSONObject jo = JSONUtil.getJSONObject(ja, i);
	    			String title = JSONUtil.getString(jo, "md_name", "");
	    			String url = JSONUtil.getString(jo, "md_filename", "");
	    			
	    			if(!FormatUtil.isNullorEmpty(url)){
	    				final Intent intent = new Intent(getContext(), AtvMain.class);
	    				// When the splash was launched from a notification, its action and extras
	    				// are forwarded so AtvMain loads the message list.
	    				if(AtvC2DM.ACTION_NOTIFY.equals(getIntent().getAction())){
	        				intent.setAction(getIntent().getAction());
	        				intent.putExtras(getIntent().getExtras());
	        			}
	    				intent.putExtra(Constants.EXTRAS_URL, url);
	    				intent.putExtra(Constants.EXTRAS_TITLE, title);
	    				startActivity(intent);
	    				finish();
	    				break;
	    			}
	    		}
    		}else{
    			goSchoolList();
    			finish();
    		}
    	}else	goLogin();
    }
    
    private void goLogin(){
    	startActivity(new Intent(this, AtvUserLogin.class));
		finish();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	if(requestCode == REQ_SETTING_NETWORK){
    		checkNetwork();
    	}else if(requestCode == AtvSecretPwdCheck.REQ_CODE){
			if(RESULT_OK == resultCode){
				goHome();
			}else{
				finish();
			}
		}
	}
	
	@Override
	public void finish() {
		// Cancelling the delayed runnable here keeps it from calling startApp after the screen
		// closes by any path.
		if(mHandler != null && mWaitRunnable != null){
			mHandler.removeCallbacks(mWaitRunnable);
		}
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onStart() {
		// mIsCreate, a base-class field, is cleared before super.onStart runs.
		mIsCreate = false;
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		if(mHandler != null && mWaitRunnable != null){
			mHandler.removeCallbacks(mWaitRunnable);
		}
		super.onDestroy();
	}
}
