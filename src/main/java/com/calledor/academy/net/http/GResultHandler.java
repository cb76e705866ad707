package com.calledor.academy.net.http;

import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.http.handler.IHttpHandler;

/**
 * Http 호출 결과를 처리 합니다.
 * 
 * 
 */
public abstract class GResultHandler implements IHttpHandler {

	public GResultHandler() {

	}

	@Override
	public GBean handle(GBean in) {

		GBean bean = null;

		if(in == null) {
			// A null bean means an earlier stage failed; result gets -9999 and nulls.
			bean = result(null, null, -9999, null, null);
		} else {
			// Unboxing requires "returnCode" to be present as an Integer.
			int returnCode = (Integer) in.get("returnCode");
			String returnMessage = (String) in.get("returnMessage");
	
			bean = result(in, in.get("entity"), returnCode, returnMessage, (JSONObject) in.get("responseData"));
		}
		
		return bean;
	}

	/**
	 * 통신 결과의 처리입니다.
	 * 
	 * @param in
	 *            현재 까지 진행된 내용의 요약 입니다.
	 * @param entity
	 *            통신의 결과로 서버 측에서 보낸 내용입니다. type에 대한 정밀한 작업이 필요 합니다.
	 * @param returnCode
	 *            통신 결과의 코드 입니다. 결과가 없으면 -9999 입니다.
	 * @param returnMessage
	 *            통신 결과의 메시지 입니다.
	 * @param responseData
	 *            통신 결과의 응답 데이터 입니다.
	 */
	public abstract GBean result(GBean in, Object entity, int returnCode, String returnMessage, JSONObject responseData);
}
