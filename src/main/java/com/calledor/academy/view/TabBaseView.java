/*
 * Abstract LinearLayout base for tab bars: subclasses supply the setup hooks and the selected-tab
 * display, while each ClickMenu forwards a tab click, tagged with the position fixed when it was
 * built, to the single listener stored by setOnTabListener.
 */
package com.calledor.academy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calledor.academy.common.InterfaceSet;

public abstract class TabBaseView extends LinearLayout {
	
	/**
	 * Stays null until setOnTabListener runs; ClickMenu reads it at click time, so a listener set
	 * after ClickMenu is attached still gets the clicks.
	 */
	private InterfaceSet.TabClickListener mListener = null;			// 탭 클릭 리스너.
	
	public TabBaseView(Context context) {
		super(context);
	}

    @SuppressLint("NewApi")
    public TabBaseView(final Context context, final AttributeSet attrs, final int defStyle) {
    	super(context, attrs, defStyle);
    }
    
	public TabBaseView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 최초 메뉴 처리 시작.
	 */
	protected abstract void init();
	
	/**
	 * 탭 뷰를 초기화 한다.
	 */
	protected abstract void findView();
	
	/**
	 * 리스너를 부착한다.
	 */
	protected abstract void listeners();
	
	/**
     * 리스너.
     */
    public void setOnTabListener(InterfaceSet.TabClickListener listener) {
    	// Replaces any earlier listener; passing null silences all tab clicks.
    	this.mListener = listener;
    }
    
    /**
     * 선택된 탭을 표시한다.
     */
    public abstract void setTabOn(final int position);
    
    /**
     * 클릭 리스너.
     */
    public class ClickMenu implements OnClickListener {
		
		private int position = 0;
		
		public ClickMenu(final int pos) {
			this.position = pos;
		}
		
		@Override
		public void onClick(View v) {
			// With no listener set, clicks are ignored rather than throwing.
			if (mListener != null) {
				
				mListener.onClick(v, this.position);
			}
		}
    }
}
