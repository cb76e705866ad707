/*
 * Lays out several JSONObjects side by side in each row. It reuses the parent's item list and add
 * methods but replaces the adapter, so each adapter position is a row holding up to mRowPerCount
 * items. setViewMaker here swaps in the row adapter, and it must be called before showing the
 * list.
 */
package com.calledor.academy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 한 줄에 여러 건의 JSON 을 묶어 보여주는 리스트뷰. 목록 데이터와 추가는 GListView 의 것을 쓴다.
 */
public class GMultiListView extends GListView {

	/**
	 * 한 줄의 뷰를 구성한다. getItem(position) 은 그 줄의 ArrayList&lt;JSONObject&gt; 이다.
	 */
	public interface IMakeView {
		/**
		 * Hides the parent's IMakeView, so the parent's setViewMaker does not accept an
		 * implementation of this one.
		 */
		View makeView(GListAdapter adapter, int position, View convertView, ViewGroup parent);
	}

	/** 한 줄에 들어가는 건수 */
	private int mRowPerCount = 1;
	/** 뷰 구성자 */
	private IMakeView mMakeView = null;

	public GMultiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 한 줄에 들어가는 건수를 지정한다.
	 */
	public void setRowPerCount(int count) {
		mRowPerCount = count;
		// Changing the count regroups all existing items into new rows.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 한 줄의 레이아웃과 뷰 구성자를 지정하고 어댑터를 붙인다.
	 */
	public void setViewMaker(int layoutResId, IMakeView makeView) {
		mLayoutResId = layoutResId;
		mMakeView = makeView;
		// Replaces the single-item adapter created by the parent, so the parent's addItem and
		// removeAll now notify this row adapter.
		mAdapter = new GListAdapter();
		setAdapter(mAdapter);
	}

	/**
	 * 줄 단위 어댑터.
	 */
	public class GListAdapter extends BaseAdapter {

		/**
		 * 줄 수. 남는 건은 마지막 한 줄이 된다.
		 */
		@Override
		public int getCount() {
			// Rounds up. For example, 7 items at 3 per row gives (7 + 2) / 3 = 3 rows.
			return (mItems.size() + mRowPerCount - 1) / mRowPerCount;
		}

		/**
		 * 한 줄에 들어가는 건들. 마지막 줄은 모자랄 수 있다.
		 */
		@Override
		public ArrayList<JSONObject> getItem(int position) {
			int start = position * mRowPerCount;
			int end = Math.min(start + mRowPerCount, mItems.size());
			// With 7 items at 3 per row, row 2 runs from 6 to min(9, 7) = 7, holding one item. A
			// new list is returned, so changing it leaves mItems unchanged.
			return new ArrayList<JSONObject>(mItems.subList(start, end));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mMakeView.makeView(this, position, inflateRow(convertView, parent), parent);
		}
	}
}
