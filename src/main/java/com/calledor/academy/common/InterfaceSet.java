/*
 * Groups the app's callback interfaces as nested types, so code implements or passes
 * InterfaceSet.TabClickListener and the like. None of them has a default method, so each
 * implementer must supply every method, and the single-method ones can be written as anonymous
 * classes.
 */
package com.calledor.academy.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.json.JSONObject;

/**
 * 인터페이스 모음
 *
 */
public class InterfaceSet {

	/** 탭 클릭 리스너 */
	public interface TabClickListener {
		/**
		 * Receives both the tapped view and its position, so one listener instance can serve every
		 * tab and branch on the index.
		 */
		public void onClick(View v, int position);
	}

	/** 스크롤뷰가 위, 아래에 있는지 여부 확인 */
	public interface IScrollState {
		/** 맨 아래인지 여부 */
		public boolean isBottom();

		/** 맨 위인지 여부 */
		public boolean isTop();
	}

	/** 새로고침 리스너 */
	public interface IRefresh {
		/** 새로고침 */
		public void refresh();
	}


	/**
	 * json 데이터를 전달받는 onClick 리스너
	 */
	public interface OnClickJsonListener {
		/**
		 *
		 * @param v - 뷰
		 * @param position - 포지션
		 * @param data - JSONObject
		 */
		public void onClick(View v, int position, JSONObject data);
	}

	/**
	 * 닫기 리스너
	 */
	public interface OnCloseListener {
		/**
		 *
		 * @param dialog - DialogInterface
		 * @param which - 버튼
		 * @param data - 데이터
		 */
		public void onClose(DialogInterface dialog, int which, Object data);

	}


	/**
	 * 스크롤 pull down / pull up 리스너
	 */
	public interface IScrollPullListener {
		/**
		 * 스크롤을 pull down 한 경우
		 * @param cnt - 현재 Activity Context
		 */
		public void onPullDown(Context cnt);

		/**
		 * 스크롤을 pull up 한 경우
		 * @param cnt - 현재 Activity Context
		 */
		public void onPullUp(Context cnt);
	}

	/**
	 * boolean type return을 위한 interface
	 */
	public interface IBooleanListener {
		/**
		 * 결과값을 받기 위함
		 * @param result - boolean result
		 */
		public void result(boolean result);
	}

}
