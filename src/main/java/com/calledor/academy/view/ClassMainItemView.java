/*
 * A list item view that inflates item_school_book and fills it from a JSON object. setData reads
 * the digits of "br_code". A positive code shows the "br_name" title over one of four drawable
 * sets picked by the code modulo 4. A code of zero hides those parts and shows only the plus
 * image. All three constructors call init, so the child views are bound before setData runs.
 */
package com.calledor.academy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calledor.academy.R;
import com.calledor.academy.util.JSONUtil;

import org.json.JSONObject;

public class ClassMainItemView extends LinearLayout {

	/**
	 * Bound once in init and switched between VISIBLE and INVISIBLE/GONE by setData, so a reused
	 * view is fully reset on every call.
	 */
	private ImageView mImgBgTop=null;
	private ImageView mImgLineTop=null;
	private ImageView mImgBgBase=null;
	private ImageView mImgBgPlus=null;
	private TextView mTxtTitle=null;
	private RelativeLayout mBaseBack=null;
	
	public ClassMainItemView(Context context) {
		super(context);
		init();
	}

	public ClassMainItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public ClassMainItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		// Inflates the layout into this view itself, then looks up the children by id. This must
		// happen before setData uses them.
		inflate(getContext(), R.layout.item_school_book, this);
		mImgBgTop = (ImageView) findViewById(R.id.imgBgTop);
		mImgLineTop = (ImageView) findViewById(R.id.imgLineTop);
		mImgBgBase = (ImageView) findViewById(R.id.imgBgBase);
		mTxtTitle = (TextView)findViewById(R.id.txtTitle);
		mImgBgPlus = (ImageView)findViewById(R.id.imgBgPlus);
		mBaseBack =(RelativeLayout)findViewById(R.id.baseBack);
	}
	
	public void setData( JSONObject json )
	{
		// The default of 1 applies when parsing throws: when "br_code" is missing or has no digits
		// (parseInt on ""), or when the digits overflow an int.
		int br_code=1;
		
		try{
			// Non-digits are removed, so the minus sign goes too and the result is never negative.
			// For example, "B07" becomes 7.
			br_code = Integer.parseInt( JSONUtil.getString(json, "br_code", "").replaceAll("\\D", ""));
		}
		catch( Exception e )
		{
			// keep the default code when br_code has no digits
		}
		

		// Only zero reaches the else branch, for example "0" or "B00".
		if( br_code > 0 )
		{
			if( mTxtTitle != null )
			{
				mTxtTitle.setText(JSONUtil.getString(json, "br_name", ""));
			}
			
			// Maps the code to suffixes 1 to 4. For example, 7 % 4 = 3 gives bg_book_4,
			// bg_book_title_4 and p_ic_line_dot_4.
			int indx = (br_code % 4);
			int resID_bg_book_title = getResources().getIdentifier("bg_book_title_"+(indx+1), "drawable", getContext().getPackageName());
			int resID_p_ic_line_dot = getResources().getIdentifier("p_ic_line_dot_"+(indx+1), "drawable", getContext().getPackageName());
			int resID_bg_book = getResources().getIdentifier("bg_book_"+(indx+1), "drawable", getContext().getPackageName());
			
			// getIdentifier returns 0 when no drawable has that name. The guard then leaves the
			// current background in place.
			if( resID_bg_book > 0 )
			{
				mImgBgBase.setBackgroundResource(resID_bg_book);
			}
			
			if( resID_bg_book_title > 0 )
			{
				mImgBgTop.setBackgroundResource(resID_bg_book_title);
			}
			
			if( resID_p_ic_line_dot > 0 )
			{
				mImgLineTop.setBackgroundResource(resID_p_ic_line_dot);
			}
			
			mTxtTitle.setVisibility(View.VISIBLE);
			mImgBgBase.setVisibility(View.VISIBLE);
			mImgBgTop.setVisibility(View.VISIBLE);
			mImgLineTop.setVisibility(View.VISIBLE);
			mImgBgPlus.setVisibility(View.GONE);
			
		}
		else
		{
			mImgBgPlus.setVisibility(View.VISIBLE);
			
			mTxtTitle.setVisibility(View.INVISIBLE);
			mImgBgBase.setVisibility(View.INVISIBLE);
			mImgBgTop.setVisibility(View.INVISIBLE);
			mImgLineTop.setVisibility(View.INVISIBLE);
		}
		
	}

}
