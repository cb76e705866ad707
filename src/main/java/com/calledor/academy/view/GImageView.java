/*
 * Loads a remote image through the app's cache directory and hands the bitmap to a callback on the
 * main thread. Each request starts its own thread. If the named cache file exists it is decoded
 * directly; otherwise it is downloaded first. Files that cannot be decoded are deleted so the next
 * request downloads them again. The view never sets its own drawable: the callback decides what to
 * show.
 */
package com.calledor.academy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * URL 의 이미지를 캐시 폴더에 저장해 두고 읽어 콜백으로 넘겨주는 이미지뷰.
 */
public class GImageView extends ImageView {

	/** 이미지 로드 성공 */
	public static final int FLAG_SUCCESS = 1;
	/** 이미지 로드 실패 */
	public static final int FLAG_FAIL = -1;

	/**
	 * 이미지 로드 결과 콜백. 메인 스레드에서 호출된다.
	 */
	public interface Callback {
		/**
		 * @param flag 1 성공, -1 실패
		 * @param tag 콜백 시점의 뷰 태그
		 * @param bmp 읽은 이미지 (실패시 null)
		 */
		void callback(int flag, Object tag, Bitmap bmp);
	}

	/** 결과 콜백 */
	private Callback mCallback = null;
	/** 메인 스레드 핸들러 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 결과 콜백을 지정한다.
	 */
	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * 캐시 폴더에 fileName 이 있으면 그 파일을, 없으면 url 에서 받아 저장한 후 읽는다.
	 * 작업은 별도 스레드에서 하고, 결과는 이 요청 당시의 콜백으로 메인 스레드에서 전달한다.
	 */
	public void setImageURLCache(final String url, final String fileName) {
		// Taken when the request is made, so changing the callback later does not redirect a load
		// that is already running.
		final Callback callback = mCallback;
		// The file name alone is the cache key. Two URLs given the same name share one cached
		// file.
		final File file = new File(getContext().getCacheDir(), fileName);

		new Thread() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					if(!file.exists()) {
						// A non-200 response writes no file, so the check below fails and the
						// callback gets FLAG_FAIL.
						download(url, file);
					}
					if(file.exists()) {
						bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
						// 이미지가 아닌 파일은 다음에 다시 받도록 지운다.
						if(bmp == null) {
							file.delete();
						}
					}
				} catch(Exception e) {
					// Network, file and decoding errors all end up as FLAG_FAIL, with no detail
					// passed on.
					bmp = null;
				}
				postResult(callback, bmp);
			}
		}.start();
	}

	/**
	 * url 의 내용을 받아 file 로 저장한다. 응답코드가 200 이 아니면 저장하지 않는다.
	 */
	private void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			// 같은 파일을 동시에 받는 경우를 위해 임시 파일에 받은 후 이름을 바꾼다.
			File temp = File.createTempFile("img", ".tmp", file.getParentFile());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int len;
				while((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				// Both streams are closed even when a read or write throws.
				out.close();
				in.close();
			}
			// If the rename fails, the temp file is removed so no partial downloads pile up.
			if(!temp.renameTo(file)) {
				temp.delete();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 메인 스레드에서 콜백을 호출한다. 태그는 호출 시점의 값을 넘긴다.
	 */
	private void postResult(final Callback callback, final Bitmap bmp) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// With no callback the loaded bitmap is simply dropped.
				if(callback == null) {
					return;
				}
				if(bmp != null) {
					// getTag() is read now, on the main thread, so a recycled view reports its
					// current tag. Callers can compare it to what they requested and ignore stale
					// results.
					callback.callback(FLAG_SUCCESS, getTag(), bmp);
				} else {
					callback.callback(FLAG_FAIL, getTag(), null);
				}
			}
		});
	}
}
