// ra.genius 라이브러리(구할 수 없음)를 대신하는 코드입니다. 앱이 부르는 멤버만 담았습니다.
package ra.genius.net;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 통신 작업을 백그라운드 스레드에서 실행합니다.
 */
public class GExecutor {

	private static GExecutor instance = new GExecutor();

	/** 작업을 실행하는 스레드들, 앱 종료를 막지 않도록 데몬 스레드입니다. */
	private ExecutorService mService = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "GExecutor");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** 실행 중이거나 대기 중인 작업들 */
	private List<Future<?>> mFutures = new ArrayList<Future<?>>();

	/**
	 * 하나뿐인 실행기를 얻습니다.
	 */
	public static GExecutor getInstance() {
		return instance;
	}

	/**
	 * 작업을 백그라운드 스레드에서 실행합니다.
	 */
	public synchronized void execute(Runnable runnable) {
		// 끝난 작업은 더 들고 있지 않는다.
		for (int i = mFutures.size() - 1; i >= 0; i--) {
			if (mFutures.get(i).isDone()) {
				mFutures.remove(i);
			}
		}
		mFutures.add(mService.submit(runnable));
	}

	/**
	 * 실행 중이거나 대기 중인 작업을 모두 취소(스레드 인터럽트)한 뒤 새 작업을 실행합니다.
	 */
	public synchronized void cancelAndExecute(Runnable runnable) {
		for (int i = 0; i < mFutures.size(); i++) {
			mFutures.get(i).cancel(true);
		}
		mFutures.clear();
		execute(runnable);
	}
}
