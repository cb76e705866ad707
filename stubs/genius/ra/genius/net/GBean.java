// ra.genius 라이브러리(구할 수 없음)를 대신하는 코드입니다. 앱이 부르는 멤버만 담았습니다.
package ra.genius.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 통신 한 번의 결과(Http 상태, 예외, 그 밖의 값)를 담습니다.
 */
public class GBean {

	/** 이름으로 담는 값들 */
	private Map<String, Object> mValues = new HashMap<String, Object>();

	/** 통신 중 발생한 예외, 없으면 null */
	private Exception mException;

	/** Http 상태 코드, 응답이 없으면 0 */
	private int mHttpStatus;

	/**
	 * 이름으로 값을 얻습니다. 없으면 null 입니다.
	 */
	public Object get(String key) {
		return mValues.get(key);
	}

	/**
	 * 이름으로 값을 담습니다.
	 */
	public void put(String key, Object value) {
		mValues.put(key, value);
	}

	/**
	 * 통신 중 발생한 예외입니다.
	 */
	public Exception getException() {
		return mException;
	}

	/**
	 * 통신 중 발생한 예외를 담습니다.
	 */
	public void setException(Exception exception) {
		mException = exception;
	}

	/**
	 * Http 상태 코드입니다.
	 */
	public int getHttpStatus() {
		return mHttpStatus;
	}

	/**
	 * Http 상태 코드를 담습니다.
	 */
	public void setHttpStatus(int httpStatus) {
		mHttpStatus = httpStatus;
	}
}
