/*
 * Shows the web pages behind the app's menu in a WebView, under a slide-out menu inherited from
 * AtvBaseMenu. The start URL and title come from the launching intent, and getUrl appends the
 * stored school's identifiers; a notification intent replaces that page with the message list
 * built by checkPush. onNewIntent reuses the screen for logout, school-list, finish or new-page
 * requests, and mIsInit makes onPageFinished wipe the previous page's history. JavaScript alerts
 * and confirms become app dialogs, and file inputs go through a system picker answered in
 * onActivityResult. Back closes the menu, goes back in the page, or exits on a second press within
 * two seconds.
 */
package com.calledor.academy.atv;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.calledor.academy.R;
import com.calledor.academy.common.Constants;
import com.calledor.academy.common.InterfaceSet;
import com.calledor.academy.gcm.AtvC2DM;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.FormatUtil;
import com.calledor.academy.util.JSONUtil;
import com.calledor.academy.util.LogUtil;
import com.calledor.academy.util.SPUtil;
import com.calledor.academy.view.SliderView;

import org.json.JSONObject;

public class AtvMain extends AtvBaseMenu{
	private EditText mEdtLog = null;
	private WebView mWebView = null;
	
	private MyWebChromeClient myWebChromeClient = null;
	private MyWebViewClient myWebViewClient = null;
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The action string selects the request: LOGOUT opens login and closes this screen, SCHOOL
		// opens the school list, FINISH closes. Anything else is either a push or a new page.
		if("LOGOUT".equals(intent.getAction())){
			startActivity(new Intent(this, AtvUserLogin.class));
			finish();
		}else if("SCHOOL".equals(intent.getAction())){
			goSchoolList();
		}else if("FINISH".equals(intent.getAction())){
			finish();
		}else if(!checkPush(intent)){
			mUrl = intent.getStringExtra(Constants.EXTRAS_URL);
			mTitle = intent.getStringExtra(Constants.EXTRAS_TITLE);
			if(mTitle == null)	mTitle = "클래스링크";
			mTxtTopTitle.setText(mTitle);
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.clearView();
			// mIsInit makes the next onPageFinished clear history, so Back cannot return to the
			// page shown before this request.
			mIsInit = true;
			LogUtil.e("WEB","loadUrl url : "+ getUrl());
			mWebView.loadUrl(getUrl());
		}
	}
	
	/**
	 * Returns true only for the notification action. It first stops the current load, then loads
	 * the message list for pNotifyID (empty when absent) with the stored user ID and branch code.
	 * Callers treat true as the page already handled.
	 */
	private boolean checkPush(Intent intent){
		boolean bCheckPush = false;
		if(AtvC2DM.ACTION_NOTIFY.equals(intent.getAction())){
			String url = "http://www2.academy-gate.example/h2gate/h2app/h2gate.asp";
			String pNotifyID = intent.getStringExtra("pNotifyID");
			if(pNotifyID == null)	pNotifyID = "";
			mTitle = "클래스링크";
			mTxtTopTitle.setText(mTitle);
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.clearView();
			
			JSONObject schoolInfo = SPUtil.getInstance().getSchoolInfo(getContext());
			String mb_id = JSONUtil.getString(schoolInfo, "mb_id");//login ID
			String mb_no = JSONUtil.getString(schoolInfo, "mb_no");//학생 ID
			String br_code = JSONUtil.getString(schoolInfo, "br_code");//학원 code
			
			url += String.format("?pCMD=MsgList&pUserID=%s&pNotifyID=%s&pBrCode=%s", mb_id, pNotifyID,br_code);
			
			mWebView.loadUrl(url);
			
			bCheckPush = true;
		}
		
		return bCheckPush;
	}
    
	private String mUrl = "";
	private String mTitle = "";
	
	@Override
	protected boolean getBundle(){
		LogUtil.intent(getIntent());
		
		mUrl = getIntent().getStringExtra(Constants.EXTRAS_URL);
		mTitle = getIntent().getStringExtra(Constants.EXTRAS_TITLE);
		
		if(mTitle == null)	mTitle = "클래스링크";
		
		return !FormatUtil.isNullorEmpty(mUrl);
	}
	
	@Override
	protected void setView() {
		setView(R.layout.atv_main);
	}
	
	@Override
	protected void findView() {
		mEdtLog = (EditText) findViewById(R.id.edtLog);
		mWebView = (WebView) findViewById(R.id.webView);
		
		findViewById(R.id.baseTab).setVisibility(View.GONE);
	}
	
	/**
	 * Appends the stored school's identifiers as extra query parameters, so mUrl must already hold
	 * a '?'. For example, "list.asp?x=1" becomes "list.asp?x=1&mb_id=A&mb_no=B&br_code=C". An
	 * empty URL is returned unchanged.
	 */
	private String getUrl(){
		String url = mUrl;
		if(!FormatUtil.isNullorEmpty(url)){
			JSONObject schoolInfo = SPUtil.getInstance().getSchoolInfo(getContext());
			
			String mb_id = JSONUtil.getString(schoolInfo, "mb_id");//login ID
			String mb_no = JSONUtil.getString(schoolInfo, "mb_no");//학생 ID
			String br_code = JSONUtil.getString(schoolInfo, "br_code");//학원 code
			
			url += String.format("&mb_id=%s&mb_no=%s&br_code=%s", mb_id, mb_no, br_code);
		}
		return url;
	}

	@Override
	protected void init() {
		mTxtTopTitle.setVisibility(View.VISIBLE);
		mTxtTopTitle.setText(mTitle);
		
		initWeb();
		// The first page keeps its history, unlike pages loaded through onNewIntent.
		mIsInit = false;
		
		LogUtil.e("WEB","loadUrl url : "+ getUrl());
		
		mWebView.loadUrl(getUrl());
		
		// Runs after the normal load so that a notification launch overrides it: checkPush stops
		// the menu page and loads the message list.
		checkPush(getIntent());
	}
	
	@Override
	protected void configureListener() {
	}
	
	private void initWeb(){
		myWebChromeClient = new MyWebChromeClient();
		myWebViewClient = new MyWebViewClient();
		
		WebSettings settings = mWebView.getSettings();
		
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		
		// These extra settings run only on API level 11 and above; the annotation on that method
		// silences lint's new-API check.
		if(Build.VERSION.SDK_INT >= 11){
			initWeb_SDK11();
		}
		
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
		
		mWebView.setWebChromeClient(myWebChromeClient);
		mWebView.setWebViewClient(myWebViewClient);
		
	}
	
	@SuppressLint("NewApi")
	private void initWeb_SDK11(){
		WebSettings settings = mWebView.getSettings();
		mWebView.setMotionEventSplittingEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
	}

	@Override
	protected void goMain(String title, String url) {
		mSlider.toggle();
		super.goMain(title, url);
	}
	
	@Override
	protected void goConfigSetting(){
		mSlider.toggle();
		super.goConfigSetting();
	}
	
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			LogUtil.e("onJsAlert : url : "+url);
			LogUtil.e("onJsAlert : message : "+message);
			
	        Alert dialog = new Alert();
	        dialog.showAlert(getContext(), message, false);
		    dialog.setOnCloseListener(new InterfaceSet.OnCloseListener() {
				@Override
				public void onClose(DialogInterface dialog, int which, Object object) {
					if(which == 1)	result.confirm();					
					else	result.cancel();
				}
			});

	        return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			LogUtil.e("onJsConfirm : url : "+url);
			LogUtil.e("onJsConfirm : message : "+message);
			
	        Alert dialog = new Alert();
	        // Same pattern with two buttons: the first confirms, so JavaScript confirm returns
	        // true, and the second cancels, returning false.
	        dialog.showAlert(getContext(), message, false, new String[]{"확인","취소"});
		    dialog.setOnCloseListener(new InterfaceSet.OnCloseListener() {
				@Override
				public void onClose(DialogInterface dialog, int which, Object object) {
					if(which == 1)	result.confirm();					
					else	result.cancel();
				}
			});

	        return true;
		}
		
		// file chooser callbacks invoked by the WebView for <input type="file">
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
	        openFileChooser(uploadMsg);
		}

		/**
		 * The callback is kept in mUploadMessage until onActivityResult answers it; the picker
		 * offers openable content limited to video types.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("video/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					REQ_FILE_CHOOSER);
		}

		/**
		 * This variant drops the accept type and capture hint and ends in the one-argument method.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			this.openFileChooser(uploadMsg, "");
		}
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}else if(!url.startsWith("http:") && !url.startsWith("https:")) {
		    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		    }else {
		    	mWebView.loadUrl(url);
		    }
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// After a page requested through onNewIntent finishes, history is cleared once, so
			// that page becomes the bottom of the Back stack.
			if(mIsInit){
				mWebView.clearHistory();
				mIsInit = false;
			}
			
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	}
	
	private ValueCallback<Uri> mUploadMessage = null;
	private int REQ_FILE_CHOOSER = 9999;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The stored callback is answered exactly once and then cleared, with null when the picker
		// is cancelled or returns no data. A result with no pending callback is ignored.
		if (requestCode == REQ_FILE_CHOOSER) {
			
			if (null == mUploadMessage) {
				return;
			}else{
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				
				if(result != null){
					LogUtil.e("result : " + result.toString());
				}

				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private boolean mIsInit = false;
	
	@Override
	public void onBackPressed() {
		// Back first closes an open slide-out menu, then steps back through page history, and only
		// at the first page starts the exit sequence.
		if(mSlider.getMode() == SliderView.MODE_OPEN){
			mSlider.toggle();
		}else{
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}else {
				// Exiting takes two presses within 2000 ms. The first sets IS_READY_KILL, shows
				// the hint toast and schedules mFinishStopRunnable to clear the flag; a second
				// press before then cancels the toast and timer and finishes.
				if(IS_READY_KILL){
					if(mFinishStopToast != null)	mFinishStopToast.cancel();
					mFinishStopHandler.removeCallbacks(mFinishStopRunnable);
					IS_READY_KILL = false;
					finish();
				}else{
					IS_READY_KILL = true;
					mFinishStopHandler.removeCallbacks(mFinishStopRunnable);
					mFinishStopHandler.postDelayed(mFinishStopRunnable, 2000);
					if(mFinishStopToast == null)	mFinishStopToast = Toast.makeText(this, getString(R.string.txt_guide_app_finish), Toast.LENGTH_SHORT);
					mFinishStopToast.show();
				}
			}
		}
	}
	
	private Handler mFinishStopHandler = new Handler();
	private Toast mFinishStopToast = null;
	/**
	 * Clears the exit flag when 2 seconds pass without a second Back press.
	 */
	private Runnable mFinishStopRunnable = new Runnable() {
		@Override
		public void run() {
			IS_READY_KILL = false;
		}
	};
	private boolean IS_READY_KILL = false;
}
