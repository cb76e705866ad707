/*
 * Sits in the HTTP handler chain and intercepts failed calls. When the GBean carries an exception
 * or a status other than 200, it stores a user-facing message under "errorMessage", passes the
 * bean to the subclass's failedExecute and returns null. A successful bean is returned unchanged.
 */
package com.calledor.academy.net.http;

import com.calledor.academy.util.LogUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import ra.genius.net.GBean;
import ra.genius.net.http.handler.IHttpHandler;

public abstract class GFailedHandler implements IHttpHandler {

	@Override
	public GBean handle(GBean in) {
		Exception exception = in.getException();

		if (exception != null) {

			LogUtil.e("GHTTP GFailedHandler", "통신 에러");
			LogUtil.e("GHTTP GFailedHandler", exception.getMessage() + "");
			LogUtil.w(exception);

			String errorMessage;

			// ConnectException is a subclass of SocketException, so it must be tested before the
			// SocketException branch or it would get that branch's message.
			if (exception instanceof ConnectException) {
				// connect to
				errorMessage = "네트워크가 활성화 되지 않았습니다.\n3G/4G 혹은 Wifi를 켜주시기 바랍니다.";
			} else if (exception instanceof UnknownHostException) {
				// Unable to resolve host
				errorMessage = "네트워크가 활성화 되지 않았습니다.\n3G/4G 혹은 Wifi를 켜주시기 바랍니다.";
			} else if (exception instanceof SocketException) {
				// A socket message containing "unreachable" is treated like a network that is
				// switched off, not merely unstable.
				if (exception.getMessage() != null && exception.getMessage().contains("unreachable")) {
					errorMessage = "네트워크가 활성화 되지 않았습니다.\n3G/4G 혹은 Wifi를 켜주시기 바랍니다.";
				} else {
					errorMessage = "네트워크가 불안정합니다.";
				}
			} else if (exception instanceof SocketTimeoutException) {
				errorMessage = "네트워크가 불안정합니다. 다시 시도해 주세요.";
			} else {
				errorMessage = "관리자에게 문의 바랍니다.";
			}

			in.put("errorMessage", errorMessage);

			failedExecute(in);

			in = null;

		} else if (in.getHttpStatus() != 200) {

			// Any non-200 status gets the generic contact-the-administrator message, whatever the
			// code.
			String message = "관리자에게 문의 바랍니다.";
			in.put("errorMessage", message);

			LogUtil.e("GHTTP GFailedHandler", "HttpStatus : " + in.getHttpStatus());

			failedExecute(in);

			in = null;
		}
		return in;
	}

	/**
	 * 통신이 실패 하였음을 처리합니다.
	 */
	public abstract void failedExecute(GBean in);
}
