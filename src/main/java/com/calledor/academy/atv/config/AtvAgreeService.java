/*
 * Shows a text fetched from the server in one TextView under a fixed title, the same way as the
 * privacy screen but with agreeTypeID 1. init sets the title, sets the result to OK and then sends
 * the request. On a positive return code the decoded string fills mTxtAgree; otherwise a toast
 * shows the server or error message.
 */
package com.calledor.academy.atv.config;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calledor.academy.R;
import com.calledor.academy.atv.AtvBase;
import com.calledor.academy.net.http.GFailedHandler;
import com.calledor.academy.net.http.GJSONDecoder;
import com.calledor.academy.net.http.GPClient;
import com.calledor.academy.net.http.GResultHandler;
import com.calledor.academy.util.Alert;

import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;

public class AtvAgreeService extends AtvBase{
	
	/**
	 * Request code a caller can pass to startActivityForResult to recognise this screen's result.
	 */
	public static final int REQ_CODE							= 1112;
	
	private TextView mTxtAgree									= null;
	@Override
	protected void setView() {
		setView(R.layout.atv_config_agree);
	}
	
	@Override
	protected void findView() {
		mTxtAgree											= (TextView) findViewById(R.id.txtAgree);
	}
	
	@Override
	protected void configureListener() {

	}
	
	@Override
	protected void init() {
		mTxtTopTitle.setText("이용약관");
		mTxtTopTitle.setVisibility(View.VISIBLE);
		// The result is already RESULT_OK before the request runs, so the screen reports OK even
		// when loading fails; the handler's later setResult only repeats the same value.
		setResult(Activity.RESULT_OK);
		callApi_Agree();
	}
	
	private void callApi_Agree() {
		GPClient client 					= new GPClient(getContext());
		client.addProgress();
		client.setUri("http://www2.academy-gate.example/h2gate/h2app/h2gate.asp");
		client.addParameter("pCmd", "Agree");		
		// This id, together with the title, is the only difference from the privacy request, which
		// sends 2.
		client.addParameter("agreeTypeID", "1");	
        client.setDecoder(new GJSONDecoder(GJSONDecoder.TYPE_STRING));
        client.addHandler(new GFailedHandler() {	
  			@Override
  			public void failedExecute(GBean data) {
  				Alert.toastShort(getContext(), (String) data.get("errorMessage"));
  			}
  		});
        client.addHandler(new GResultHandler() {			
        	@Override
        	public GBean result(GBean data, Object decodeResult, int returnCode,
        			String returnMsg, JSONObject json) {
        		// Zero or a negative returnCode leaves the text empty and toasts returnMsg.
        		if(returnCode > 0){
        			mTxtAgree.setText((String) decodeResult);
        			
        			setResult(Activity.RESULT_OK);
        		}else{
        			Alert.toastShort(getContext(), returnMsg);
        		}

        		return null;
        	}
        });
		GExecutor.getInstance().cancelAndExecute(client);
	}
}
