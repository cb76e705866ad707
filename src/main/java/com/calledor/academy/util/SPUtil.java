/*
 * Keeps the app's settings and session data in three named preference stores (system, user and
 * school) through the read, write, delete and clear helpers inherited from SPUtilBase. Callers
 * share one instance from getInstance, so the in-memory cookie array is shared by all of them.
 * setCookie, getCookie and removeCookie keep that array and the stored cookie string in step.
 * logOut removes the session keys from both the user and system stores. isTestAccount compares the
 * ID inside the stored user info with the separately stored user ID.
 */
package com.calledor.academy.util;

import android.content.Context;

import com.calledor.academy.common.Constants;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPUtil extends SPUtilBase {
	/**
	 * The user store holds profile, school and menu JSON. The system store holds session flags,
	 * URLs and push settings. The school store holds only per-school album selections, so
	 * clearData can wipe it as a whole.
	 */
	private static final String NAME_USER = "com.calledor.addinfo.user";
	public static final String NAME_SYS = "com.calledor.addinfo.sys";
	private static final String NAME_SCHOOL = "com.calledor.addinfo.school";
	private static final String TAG = "APPG_SPU";
	
	/**
	 * Created when the class loads and handed out by getInstance, so the cookies field below acts
	 * as one process-wide cache.
	 */
	private static SPUtil helper = new SPUtil();
	public static SPUtil getInstance() {
    	if(helper == null){
    		helper = new SPUtil();
    	}
        return helper;
    }
	
	
	
	private static final String SPU_K_SERVICE_URL = "SPU_K_SERVICE_URL";
	private static final String SPU_K_AD_URL = "SPU_K_AD_URL";
	private static final String SPU_K_AD_MOVE_URL = "SPU_K_AD_MOVE_URL";
	private static final String SPU_K_MOVIE_URL = "SPU_K_MOVIE_URL";
	private static final String SPU_K_COOKIE = "SPU_K_COOKIE";
	private static final String SPU_K_REGISTKEY = "SPU_K_REGISTKEY";
	
	private static final String SPU_K_IS_LOGIN = "SPU_K_IS_LOGIN";
	private static final String SPU_K_USER_ID = "SPU_K_USER_ID";
	private static final String SPU_K_AD_VIEW_DATE = "SPU_K_AD_VIEW_DATE";
	
	private static final String SPU_K_USER_INFO = "SPU_K_USER_INFO";
	private static final String SPU_K_SCHOOL_LIST = "SPU_K_SCHOOL_LIST";
	private static final String SPU_K_SCHOOL_INFO = "SPU_K_SCHOOL_INFO";
	private static final String SPU_K_MENU_LIST = "SPU_K_MENU_LIST";
	
	private static final String SPU_K_CALL_CENTER_NUMBER = "SPU_K_CALL_CENTER_NUMBER";
	private static final String SPU_K_MARKET_URL = "SPU_K_MARKET_URL";
	
	private static final String SPU_K_PUSH_TYPE = "SPU_K_PUSH_TYPE";
	
	private static final String SPU_K_PUSH_SOUND = "SPU_K_PUSH_SOUND";
	private static final String SPU_K_PUSH_VIBRATE = "SPU_K_PUSH_VIBRATE";
	private static final String SPU_K_IS_INIT = "SPU_K_IS_INIT";
	
	/**
	 * These two keys are public so other classes can name them directly, and logOut removes both.
	 */
	public static final String SPU_K_SECRET_PWD = "SPU_K_SECRET_PWD";
	public static final String SPU_K_IS_SECRET = "SPU_K_IS_SECRET";
	
	
	/**
	 * A null value means the cookies have not been loaded yet or were removed. getCookie fills it
	 * from storage, setCookie replaces it with the caller's array reference (no copy), and
	 * removeCookie resets it.
	 */
	private Cookie[] cookies = null;
	
	/**
	 * Each cookie is reduced to its domain, name, path and value, so other attributes are not
	 * persisted. Two cookies are stored as "{...}///{...}". The array must not be null, because
	 * its length is read. An empty array stores "", and getCookie then returns that empty array
	 * from memory until the cache is cleared.
	 */
	public void setCookie(Context context, Cookie[] cookie) {
		LogUtil.d(TAG, "COOKE SAVE============================================================================");
		cookies = cookie;
		String strCookie = "";
		for(int i = 0;  i < cookie.length; i ++){
			JSONObject job = new JSONObject();
			try {
				job.put("cookieDomain", cookie[i].getDomain());
				job.put("cookieName", cookie[i].getName());
				job.put("cookiePath", cookie[i].getPath());
				job.put("cookieValue", cookie[i].getValue());
				
				LogUtil.d(TAG, "i : " + i );
				LogUtil.d(TAG, "cookieName : " + cookie[i].getName() );
				// cookies are stored as JSON objects joined by "///"
				if(FormatUtil.isNullorEmpty(strCookie)){
					strCookie = job.toString();
				}else{
					strCookie = strCookie + "///" +  job.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		writeString(context, NAME_SYS, SPU_K_COOKIE, strCookie);
		LogUtil.d(TAG, "COOKE SAVE============================================================================");
		
	}
	/**
	 * Storage is read only when the cache is empty. Nothing stored gives null. Otherwise the
	 * string is split back into one Cookie per "///" segment, rebuilt from the four saved fields,
	 * and cached for later calls.
	 */
	public Cookie[] getCookie(Context context) {
		LogUtil.d(TAG, "COOKE READ============================================================================");
		
		
		if(cookies == null){
			String strCookie = readString(context, NAME_SYS, SPU_K_COOKIE, "");
			if(FormatUtil.isNullorEmpty(strCookie)){
				LogUtil.d(TAG, "COOKE READ 없음=======================================================================");
				return null;
			}
			// For example, "{A}///{B}" gives two segments, so the result array holds exactly one
			// Cookie per saved entry.
			String[] strCookies = strCookie.split("///");
			
			Cookie[] resultCookie = new Cookie[strCookies.length];
			
			for(int i = 0; i < strCookies.length; i++){
				JSONObject job = JSONUtil.createObject(strCookies[i]); 
				LogUtil.d(TAG, "i : " + i );
				LogUtil.d(TAG, "cookieName : " + JSONUtil.getString(job, "cookieName") );
				Cookie cookieTemp = new Cookie();
				
				cookieTemp.setDomain(JSONUtil.getString(job, "cookieDomain"));
				cookieTemp.setName(JSONUtil.getString(job, "cookieName"));
				cookieTemp.setPath(JSONUtil.getString(job, "cookiePath"));
				cookieTemp.setValue(JSONUtil.getString(job, "cookieValue"));
				resultCookie[i] = cookieTemp;
			}
			
			
			LogUtil.d(TAG, "COOKE READ FILE ======================================================================");
			cookies = resultCookie;
		}else{
			LogUtil.d(TAG, "COOKE READ MEMORY ====================================================================");
		}
		
		
		return cookies;
	}
	
	/**
	 * Both the memory cache and the stored string must go, or getCookie would keep returning the
	 * old array.
	 */
	public void removeCookie(Context context){
		LogUtil.d(TAG, "COOKE REMOVE==========================================================================");
		cookies = null;
		deleteData(context, NAME_SYS, SPU_K_COOKIE);
	}
	
	public String getRegistPushKey(Context context) {
		return readString(context, NAME_SYS, SPU_K_REGISTKEY, "");
	}
	
	public void setRegistPushKey(Context context, String key) {
		writeString(context, NAME_SYS, SPU_K_REGISTKEY, key);
	}
	
	public String getUserID(Context context){
		return readString(context, NAME_SYS, SPU_K_USER_ID, "");
	}
	
	public void setUserID(Context context, String userID){
		writeString(context, NAME_SYS, SPU_K_USER_ID, userID);
	}
	
	public String getAdViewDate(Context context){
		return readString(context, NAME_SYS, SPU_K_AD_VIEW_DATE, "");
	}
	
	public void setAdViewDate(Context context, String adViewDate){
		writeString(context, NAME_SYS, SPU_K_AD_VIEW_DATE, adViewDate);
	}
	
	public void setIsLogin(Context context, boolean isLogin) {
		writeBoolean(context, NAME_SYS, SPU_K_IS_LOGIN, isLogin);
	}
	
	public boolean getIsLogin(Context context) {
		return readBoolean(context, NAME_SYS, SPU_K_IS_LOGIN, false);
	}

	public JSONObject getUserInfo(Context context) {
		return readJSONObject(context, NAME_USER, SPU_K_USER_INFO);
	}

	/**
	 * A null argument is ignored, so it does not clear the stored info. Use removeUserInfo for
	 * that.
	 */
	public void setUserInfo(Context context, JSONObject userInfo) {
		if(userInfo!=null){
			writeString(context, NAME_USER, SPU_K_USER_INFO, userInfo.toString());
		}
	}
	
	public void removeUserInfo(Context context){
		deleteData(context, NAME_USER, SPU_K_USER_INFO);
	}

	public JSONObject getSchoolInfo(Context context) {
		return readJSONObject(context, NAME_USER, SPU_K_SCHOOL_INFO);
	}

	public void setSchoolInfo(Context context, JSONObject school) {
		writeJSONObject(context, NAME_USER, SPU_K_SCHOOL_INFO, school);
	}
	
	public void removeSchoolInfo(Context context){
		deleteData(context, NAME_USER, SPU_K_SCHOOL_INFO);
	}
	
	public JSONArray getSchoolList(Context context) {
		return readJSONArray(context, NAME_USER, SPU_K_SCHOOL_LIST);
	}

	public void setSchoolList(Context context, JSONArray schoolList) {
		writeJSONArray(context, NAME_USER, SPU_K_SCHOOL_LIST, schoolList);
	}
	
	public void removeSchoolList(Context context){
		deleteData(context, NAME_USER, SPU_K_SCHOOL_LIST);
	}
	
	public JSONArray getMenuList(Context context) {
		return readJSONArray(context, NAME_USER, SPU_K_MENU_LIST);
	}

	public void setMenuList(Context context, JSONArray menuList) {
		writeJSONArray(context, NAME_USER, SPU_K_MENU_LIST, menuList);
	}
	
	public void removeMenuList(Context context){
		deleteData(context, NAME_USER, SPU_K_MENU_LIST);
	}
	
	
	
	/**
	 * Removes the four user-store entries, the cookies in memory and storage, the login flag, the
	 * literal keys "a1" to "a3", and both secret settings. The user ID, push key and push
	 * settings, ad view date, URLs and the school album store are left in place.
	 */
	public void logOut(Context context){
		deleteData(context, NAME_USER, SPU_K_SCHOOL_INFO);
		deleteData(context, NAME_USER, SPU_K_SCHOOL_LIST);
		deleteData(context, NAME_USER, SPU_K_MENU_LIST);
		deleteData(context, NAME_USER, SPU_K_USER_INFO);
		
		removeCookie(context);
		deleteData(context, NAME_SYS, SPU_K_IS_LOGIN);
		
		
		
		deleteData(context, NAME_SYS, "a1");
		deleteData(context, NAME_SYS, "a2");
		deleteData(context, NAME_SYS, "a3");
		
		deleteData(context, NAME_SYS, SPU_K_IS_SECRET);
		deleteData(context, NAME_SYS, SPU_K_SECRET_PWD);
		
		
	}

	public String getMarketUrl(Context context) {
		// When nothing is stored, Constants.MARKET_URL is passed as the default.
		return readString(context, NAME_SYS, SPU_K_MARKET_URL, Constants.MARKET_URL);
	}

	public void setMarketUrl(Context context, String marketUrl) {
		writeString(context, NAME_SYS, SPU_K_MARKET_URL, marketUrl);
	}

	public String getCallCenterNumber(Context context) {
		return readString(context, NAME_SYS, SPU_K_CALL_CENTER_NUMBER, "");
	}

	public void setCallCenterNumber(Context context, String callCenterNumber) {
		writeString(context, NAME_SYS, SPU_K_CALL_CENTER_NUMBER, callCenterNumber);
	}
	
	public String getAdUrl(Context context) {
		return readString(context, NAME_SYS, SPU_K_AD_URL, "");
	}

	public void setAdUrl(Context context, String adUrl) {
		writeString(context, NAME_SYS, SPU_K_AD_URL, adUrl);
	}
	
	public String getAdMoveUrl(Context context) {
		return readString(context, NAME_SYS, SPU_K_AD_MOVE_URL, "");
	}

	public void setAdMoveUrl(Context context, String adMoveUrl) {
		writeString(context, NAME_SYS, SPU_K_AD_MOVE_URL, adMoveUrl);
	}
	
	public String getMovieUrl(Context context) {
		return readString(context, NAME_SYS, SPU_K_MOVIE_URL, "");
	}

	public void setMovieUrl(Context context, String movieUrl) {
		writeString(context, NAME_SYS, SPU_K_MOVIE_URL, movieUrl);
	}

	public String getServiceUrl(Context context) {
		// A fixed URL is passed as the default, so callers get it until setServiceUrl stores
		// another.
		return readString(context, NAME_SYS, SPU_K_SERVICE_URL, "http://m.service.example/join/join.asp");
	}

	public void setServiceUrl(Context context, String serviceUrl) {
		writeString(context, NAME_SYS, SPU_K_SERVICE_URL, serviceUrl);
	}
	
	public int getPushType(Context context){
		// 2 is passed as the default push type when none has been written.
		return readInt(context, NAME_SYS, SPU_K_PUSH_TYPE, 2);
	}
	
	public void setPushType(Context context, int pushType){
		writeInt(context, NAME_SYS, SPU_K_PUSH_TYPE, pushType);
	}
	
	/**
	 * 테스트 아이디 판별용
	 */
	public boolean isTestAccount(Context context){
		// Starts as true, and only the final branch sets it to false. An empty stored user ID, or
		// the literal "testuser01", counts as a test account. So does a non-empty "u_userID" in
		// the user info that differs from the stored ID when case is ignored. For example, "ABC01"
		// against "abc01" gives false, while "xyz02" against "abc01" gives true. Missing user info
		// also gives false when the stored ID is real.
		boolean result = true;
		
		// getInstance returns this same object, so both reads go through this class's own stores.
		String userID = JSONUtil.getString(SPUtil.getInstance().getUserInfo(context), "u_userID");
		String realUserID = SPUtil.getInstance().getUserID(context);
		
		LogUtil.e("userID : " + userID);
		LogUtil.e("realUserID : " + realUserID);
		
		if(FormatUtil.isNullorEmpty(realUserID)  || "testuser01".equals(realUserID)){
			LogUtil.d("테스트 계정입니다.");
		}else if(!FormatUtil.isNullorEmpty(userID) && !FormatUtil.isNullorEmpty(realUserID) && !userID.toLowerCase().equals(realUserID.toLowerCase())){
			LogUtil.d("테스트 계정입니다.");
		}else{
			LogUtil.d("실제 유저 계정입니다.");
			result = false;
		}
		return result;
	}
	
	
	
	public String getSelectAlbum(Context context, String schoolNumber) {
		// The key is built per school, so school number "15" uses "SCHOOL_FOLDER_IDS_15". The
		// selected IDs are kept as one string in whatever format the caller passes.
		return readString(context, NAME_SCHOOL, "SCHOOL_FOLDER_IDS_" + schoolNumber, "");
	}
	
	public void setSelectAlbum(Context context, String schoolNumber, String selectIDs) {
		writeString(context, NAME_SCHOOL, "SCHOOL_FOLDER_IDS_" + schoolNumber, selectIDs);
	}
	
	public void clearSchoolSelectAlbumAll(Context context) {
		// Removes the selections of every school at once. logOut does not call this, so selections
		// survive a logout.
		clearData(context, NAME_SCHOOL);
	}
	
	public void setIsPushSound(Context context, boolean is) {
		writeBoolean(context, NAME_SYS, SPU_K_PUSH_SOUND, is);
	}
	
	public boolean getIsPushSound(Context context) {
		// Defaults to true, so push sound stays on until it is turned off explicitly.
		return readBoolean(context, NAME_SYS, SPU_K_PUSH_SOUND, true);
	}
	
	public void setIsPushVibrate(Context context, boolean is) {
		writeBoolean(context, NAME_SYS, SPU_K_PUSH_VIBRATE, is);
	}
	
	public boolean getIsPushVibrate(Context context) {
		// Also defaults to true, matching the sound setting.
		return readBoolean(context, NAME_SYS, SPU_K_PUSH_VIBRATE, true);
	}
	
	public void setIsInit(Context context, boolean isInit) {
		writeBoolean(context, NAME_SYS, SPU_K_IS_INIT, isInit);
	}
	
	public boolean getIsInit(Context context) {
		// Defaults to true when the flag has never been written.
		return readBoolean(context, NAME_SYS, SPU_K_IS_INIT, true);
	}
	
	public void setSecretPassword(Context context, String pwd) {
		// Written to the system store exactly as given, and removed together with the on/off flag
		// by logOut.
		writeString(context, NAME_SYS, SPU_K_SECRET_PWD, pwd);
	}
	
	public String getSecretPassword(Context context) {
		return readString(context, NAME_SYS, SPU_K_SECRET_PWD, "");
	}
	
	public void setIsSecret(Context context, boolean isOn) {
		writeBoolean(context, NAME_SYS, SPU_K_IS_SECRET, isOn);
	}
	
	public boolean isSecret(Context context) {
		// Defaults to false, so the secret setting is off until setIsSecret writes true.
		return readBoolean(context, NAME_SYS, SPU_K_IS_SECRET, false);
	}
	
}
