/*
 * Shows one JSONObject per row. Items are kept in mItems, and every change calls
 * notifyDataSetChanged on mAdapter. Rows are inflated from one layout resource and filled by an
 * IMakeView. setViewMaker must be called before the list is shown, because it attaches the adapter
 * and the adapter calls the maker for every row.
 */
package com.calledor.academy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 한 건을 한 줄로 보여주는 리스트뷰.
 */
public class GListView extends ListView {

	/**
	 * 한 줄의 뷰를 구성한다.
	 */
	public interface IMakeView {
		/**
		 * Receives a row view that is already inflated or recycled; it fills that view and returns
		 * it.
		 */
		View makeView(GListAdapter adapter, int position, View convertView, ViewGroup parent);
	}

	/** 목록 데이터 */
	protected ArrayList<JSONObject> mItems = new ArrayList<JSONObject>();
	/** 한 줄의 레이아웃 */
	protected int mLayoutResId = 0;
	/** 뷰 구성자 */
	private IMakeView mMakeView = null;
	/** 어댑터 */
	protected BaseAdapter mAdapter = new GListAdapter();

	public GListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 한 줄의 레이아웃과 뷰 구성자를 지정하고 어댑터를 붙인다.
	 */
	public void setViewMaker(int layoutResId, IMakeView makeView) {
		mLayoutResId = layoutResId;
		mMakeView = makeView;
		setAdapter(mAdapter);
	}

	/**
	 * 한 건을 추가한다.
	 */
	public void addItem(JSONObject item) {
		mItems.add(item);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 여러 건을 추가한다. null 이면 아무것도 하지 않는다.
	 */
	public void addItems(JSONArray items) {
		if(items == null) {
			return;
		}
		for(int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			// Entries that are not JSON objects, such as numbers or nulls, are skipped, so the
			// list can end up shorter than the array.
			if(item != null) {
				mItems.add(item);
			}
		}
		// Notifies only once after the whole batch has been added.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 모두 지운다.
	 */
	public void removeAll() {
		mItems.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 재사용할 뷰가 없으면 한 줄의 레이아웃으로 새로 만든다.
	 */
	protected View inflateRow(View convertView, ViewGroup parent) {
		// A recycled view is returned unchanged, so makeView must reset every field it sets.
		if(convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(mLayoutResId, parent, false);
		}
		return convertView;
	}

	/**
	 * 목록 어댑터.
	 */
	public class GListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when items are inserted or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mMakeView.makeView(this, position, inflateRow(convertView, parent), parent);
		}
	}
}
