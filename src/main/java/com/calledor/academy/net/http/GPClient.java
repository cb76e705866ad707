/*
 * Sends one form POST on a worker thread and hands the result to the main thread. Callers set the
 * URI, parameters, an optional progress dialog, one decoder and any number of handlers, and only
 * then run it. run() shows the dialog, calls request() on its own thread, then posts one task that
 * closes the dialog and feeds the GBean through the decoder and then each handler. Cookies saved
 * by SPUtil go out with the request, and every cookie the client holds afterwards is returned
 * under KEY_COOKIES.
 */
package com.calledor.academy.net.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calledor.academy.util.CommonUtil;
import com.calledor.academy.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;

import ra.genius.net.GBean;
import ra.genius.net.http.handler.IHttpHandler;

/**
 * 파라미터를 UTF-8 form 으로 POST 하고, 결과를 디코더와 핸들러에 차례로 넘깁니다.<br />
 * GExecutor 가 백그라운드 스레드에서 실행하며, 디코더와 핸들러는 메인 스레드에서 실행됩니다.
 */
public class GPClient implements Runnable {

	/** 응답 본문(String)을 담는 GBean 의 키 */
	public static final String KEY_BODY = "responseBody";

	/** 통신 후의 쿠키(Cookie[])를 담는 GBean 의 키 */
	public static final String KEY_COOKIES = "cookies";

	/** 연결 제한 시간(ms) */
	private static final int CONNECTION_TIMEOUT = 10000;

	/** 응답 대기 제한 시간(ms) */
	private static final int SOCKET_TIMEOUT = 30000;

	private Context mContext;
	private String mUri;
	/**
	 * Sent in the order they were added. A name added twice is sent twice.
	 */
	private List<NameValuePair> mParameters = new ArrayList<NameValuePair>();
	private GJSONDecoder mDecoder;
	/**
	 * Run as a chain: each handler receives what the one before it returned.
	 */
	private List<IHttpHandler> mHandlers = new ArrayList<IHttpHandler>();
	private boolean mIsProgress = false;

	/** 통신 중 보여주는 진행 창, 메인 스레드에서만 다룹니다. */
	private ProgressDialog mProgress;

	/**
	 * Bound to the main looper, so the dialog and all result handling run on the UI thread
	 * whatever thread run() is on.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	public GPClient(Context context) {
		mContext = context;
	}

	/**
	 * 호출할 주소를 정합니다.
	 */
	public void setUri(String uri) {
		mUri = uri;
	}

	/**
	 * 보낼 파라미터를 더합니다.
	 */
	public void addParameter(String name, String value) {
		mParameters.add(new NameValuePair(name, value));
	}

	/**
	 * 보낼 파라미터를 더합니다.
	 */
	public void addParameter(String name, int value) {
		addParameter(name, String.valueOf(value));
	}

	/**
	 * 명령(pCMD)과 앱 버전(pAppVersion)을 더합니다.
	 */
	public void addCmd(String cmd) {
		addParameter("pCMD", cmd);
		// pAppVersion can be "" when CommonUtil cannot read the version name.
		addParameter("pAppVersion", CommonUtil.getCurrentVersion(mContext));
	}

	/**
	 * 통신 중 진행 창을 보여줍니다.
	 */
	public void addProgress() {
		mIsProgress = true;
	}

	/**
	 * 응답을 풀어낼 디코더를 정합니다. 핸들러보다 먼저 실행됩니다.
	 */
	public void setDecoder(GJSONDecoder decoder) {
		mDecoder = decoder;
	}

	/**
	 * 결과를 처리할 핸들러를 더합니다. 더한 순서대로 실행됩니다.
	 */
	public void addHandler(IHttpHandler handler) {
		mHandlers.add(handler);
	}

	@Override
	public void run() {
		if (mIsProgress) {
			// This post and the result post below go through the same handler in order, so the
			// dialog is always shown before the task that closes it.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgress = ProgressDialog.show(mContext, null, "잠시만 기다려 주세요.");
				}
			});
		}

		// Blocks this thread for up to the connect and socket timeouts.
		final GBean bean = request();

		// 취소(인터럽트)된 경우 결과는 버리고 진행 창만 닫는다.
		final boolean isCancelled = Thread.currentThread().isInterrupted();

		// The progress dialog is closed even when the result is thrown away or the decoder or a
		// handler fails later.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgress != null) {
					mProgress.dismiss();
					mProgress = null;
				}
				if (isCancelled) {
					return;
				}

				GBean result = bean;
				// The decoder runs first so that handlers see the parsed fields. With no decoder,
				// handlers get the raw body under KEY_BODY.
				if (mDecoder != null) {
					result = mDecoder.handle(result);
				}
				for (int i = 0; i < mHandlers.size(); i++) {
					result = mHandlers.get(i).handle(result);
				}
			}
		});
	}

	/**
	 * 저장된 쿠키와 함께 POST 하고, 상태, 예외, 본문, 쿠키를 GBean 에 담습니다.
	 */
	private GBean request() {
		GBean bean = new GBean();

		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECTION_TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(SOCKET_TIMEOUT);
		client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);

		// 고정된 주소는 http.proxyHost / http.proxyPort 설정을 따라 간다.
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			String proxyPort = System.getProperty("http.proxyPort");
			// With the host set and the port property missing or empty, port 80 is used.
			int port = (proxyPort != null && proxyPort.length() > 0) ? Integer.parseInt(proxyPort) : 80;
			client.getHostConfiguration().setProxy(proxyHost, port);
		}

		// Cookies are loaded on every call, so a session saved by an earlier request is reused
		// here.
		Cookie[] cookies = SPUtil.getInstance().getCookie(mContext);
		if (cookies != null) {
			client.getState().addCookies(cookies);
		}

		PostMethod method = new PostMethod(mUri);
		method.getParams().setContentCharset("UTF-8");
		// The parameters are copied into an array now, so a parameter added after this point is
		// not sent.
		method.setRequestBody(mParameters.toArray(new NameValuePair[mParameters.size()]));

		try {
			// Any status counts as a response. Only a thrown exception is recorded as a failure,
			// and in that case no body is stored.
			int status = client.executeMethod(method);
			bean.setHttpStatus(status);
			bean.put(KEY_BODY, method.getResponseBodyAsString());
		} catch (Exception e) {
			bean.setException(e);
		} finally {
			// Runs on both the success and the failure path, so the connection is always handed
			// back.
			method.releaseConnection();
		}

		// Stored even after an exception, holding the cookies that were loaded plus any the server
		// set before the failure.
		bean.put(KEY_COOKIES, client.getState().getCookies());
		return bean;
	}
}
