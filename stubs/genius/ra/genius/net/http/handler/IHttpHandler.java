// ra.genius 라이브러리(구할 수 없음)를 대신하는 코드입니다. 앱이 부르는 멤버만 담았습니다.
package ra.genius.net.http.handler;

import ra.genius.net.GBean;

/**
 * 통신 결과를 차례로 처리하는 단계입니다.
 */
public interface IHttpHandler {

	/**
	 * 앞 단계의 결과를 받아 처리하고, 다음 단계에 넘길 결과를 돌려줍니다. 앞 단계가 null 을 돌려주었으면 null 을 받습니다.
	 */
	GBean handle(GBean in);
}
