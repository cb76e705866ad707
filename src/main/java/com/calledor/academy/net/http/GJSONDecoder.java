/*
 * Turns a finished HTTP result into JSON fields in place, so the handlers that run after it read
 * "returnCode", "returnMessage" and "entity" rather than the raw body. Any result that carries an
 * exception or a status other than 200 is passed back untouched. A body that does not parse is
 * recorded as the bean's exception.
 */
package com.calledor.academy.net.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.http.handler.IHttpHandler;

/**
 * 응답 본문을 JSON 으로 풀어 "responseData", "returnCode", "returnMessage", "entity" 에 담습니다.<br />
 * 예외가 있거나 상태가 200 이 아닌 결과는 그대로 넘깁니다.
 */
public class GJSONDecoder implements IHttpHandler {

	/** entity 를 JSONArray 로 담습니다. */
	public static final int TYPE_ARRAY = 2;

	/** entity 를 문자열로 담습니다. */
	public static final int TYPE_STRING = 3;

	/**
	 * Chooses how "entity" is stored. Any value other than TYPE_ARRAY or TYPE_STRING leaves
	 * "entity" unset.
	 */
	private int mType;

	/**
	 * @param type
	 *            entity 의 형태입니다. 2 는 JSONArray, 3 은 문자열입니다.
	 */
	public GJSONDecoder(int type) {
		mType = type;
	}

	@Override
	public GBean handle(GBean in) {
		if (in.getException() != null || in.getHttpStatus() != 200) {
			return in;
		}

		String body = (String) in.get(GPClient.KEY_BODY);
		try {
			// An absent body becomes "", which fails to parse, so the bean ends up with a
			// JSONException instead of a null-pointer failure.
			JSONObject json = new JSONObject(body == null ? "" : body);
			in.put("responseData", json);
			// returnCode 가 없으면 결과 없음(-9999)으로 본다.
			in.put("returnCode", json.optInt("returnCode", -9999));
			in.put("returnMessage", json.optString("returnMessage"));

			if (mType == TYPE_ARRAY) {
				Object entity = json.opt("entity");
				// If "entity" is an object, a string or is missing, null is stored, so later
				// handlers only ever see a JSONArray or null.
				in.put("entity", entity instanceof JSONArray ? entity : null);
			} else if (mType == TYPE_STRING) {
				in.put("entity", json.optString("entity"));
			}
		} catch (JSONException e) {
			// The fields put before the failure stay in the bean, and the exception is what tells
			// handlers the decode went wrong.
			in.setException(e);
		}
		return in;
	}
}
