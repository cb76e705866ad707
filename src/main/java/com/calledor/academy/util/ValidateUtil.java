/*
 * Static checks for Android form widgets. Each check reads the widget's text and tests its rules
 * in a fixed order, stopping at the first that fails. On failure it shows that rule's message
 * through a new Alert on the widget's context, usually moves focus to the widget, and returns
 * false. On success it returns true and shows nothing. Length limits for ID, name and password use
 * FormatUtil.getByteLength with EUC-KR, or the plain character count when that returns a negative
 * value.
 */
package com.calledor.academy.util;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 유효성 검사 함수
 * */
public class ValidateUtil {
	
	/**
	 * Minimum lengths, compared with the measured length of each field's text. Only the ID also
	 * has a maximum, and both bounds are inclusive, so an ID may be 4 to 12 long.
	 */
	final static public int LENGTH_ID=4;
	final static public int LENGTH_ID_MAX=12;
	final static public int LENGTH_PWD=4;
	final static public int LENGTH_PHONE=10;
	final static public int LENGTH_NAME=2;
	
	final static public String MSG_ID_1 = "아이디를 입력해주세요.";
	/**
	 * Templates with %d slots are filled by String.format with the matching length constants;
	 * MSG_ID_4 takes the minimum first, then the maximum.
	 */
	final static public String MSG_ID_2 = "아이디를 %d자이상 입력해주세요.";
	final static public String MSG_ID_3 = "아이디를 정확히 입력해주세요.";
	final static public String MSG_ID_4 = "아이디를 %d ~ %d 자로 입력해주세요.";
	final static public String MSG_PWD_1 = "비밀번호를 입력해주세요.";
	final static public String MSG_PWD_2 = "비밀번호를  %d자이상 입력해주세요.";
	final static public String MSG_PWD_3 = "비밀번호가 일치하지 않습니다.";
	final static public String MSG_PHONE_1 = "휴대폰 번호를 입력해주세요.";
	final static public String MSG_PHONE_2 = "휴대폰 번호를 정확히 입력해주세요.";
	final static public String MSG_NAME_1 = "이름을 입력해주세요.";
	final static public String MSG_NAME_2 = "이름을 %d자이상 입력해주세요.";
	final static public String MSG_EMAIL_1 = "이메일을 입력해주세요.";
	final static public String MSG_EMAIL_2 = "이메일을 정확히 입력해주세요.";
	
	
	/**
	 * Checks run in this order: empty, shorter than LENGTH_ID, longer than LENGTH_ID_MAX. For
	 * example, "abc" measures 3, fails the second check, and shows MSG_ID_2 formatted with 4.
	 */
	public static boolean checkID( EditText edt)
	{
		boolean ret = false;
		String message ="";
		String str = edt.getText().toString();
		int length = FormatUtil.getByteLength(str, "EUC-KR");
		
		// A negative value from getByteLength falls back to the character count, so the length
		// checks always have a usable number.
		if( length < 0 )
		{
			length = str.length();
		}
		
		// Emptiness is tested before length, so a blank field gets the "enter" message rather than
		// the minimum-length one.
		if( FormatUtil.isNullorEmpty(str) )
		{
			message = MSG_ID_1;
		}
		else if( length < LENGTH_ID )
		{
			message = String.format(MSG_ID_2, LENGTH_ID);
		}
		else if( length > LENGTH_ID_MAX )
		{
			message = String.format(MSG_ID_4, LENGTH_ID,LENGTH_ID_MAX);
		}
		else
		{
			ret = true;
		}
		
		if( ret == false )
		{
			Alert alert = new Alert();
			alert.showAlert(edt.getContext(), message);
			edt.requestFocus();
		}
		
		return ret;
	}
	
	/**
	 * Same flow as checkID, but with only a minimum length (LENGTH_NAME) and no maximum.
	 */
	public static boolean checkName( EditText edt)
	{
		boolean ret = false;
		String message ="";
		String str = edt.getText().toString();
		int length = FormatUtil.getByteLength(str, "EUC-KR");
		
		if( length < 0 )
		{
			length = str.length();
		}
		
		if( FormatUtil.isNullorEmpty(str) )
		{
			message = MSG_NAME_1;
		}
		else if( length < LENGTH_NAME )
		{
			message = String.format(MSG_NAME_2, LENGTH_NAME);
		}
		else
		{
			ret = true;
		}
		
		if( ret == false )
		{
			Alert alert = new Alert();
			alert.showAlert(edt.getContext(), message);
			edt.requestFocus();
		}
		
		return ret;
	}
	
	/**
	 * An empty address passes; only non-empty text that FormatUtil.isEmailPattern rejects fails,
	 * so the field is optional.
	 */
	public static boolean checkEmail( EditText edt)
	{
		boolean ret = false;
		String message ="";
		String str = edt.getText().toString();
		
		if( !FormatUtil.isNullorEmpty(str) && !FormatUtil.isEmailPattern(str))
		{
			message = MSG_EMAIL_2;
		}
		else
		{
			ret = true;
		}
		
		if( ret == false )
		{
			Alert alert = new Alert();
			alert.showAlert( edt.getContext(), message );
			edt.requestFocus();
		}
		
		return ret;
	}
	
	/**
	 * Checks the first field for empty and then short, then the second field the same way, then
	 * requires both texts to be equal. Each failing branch moves focus to the field it tested. The
	 * alert always uses edt1's context.
	 */
	public static boolean checkPassword( EditText edt1,  EditText edt2 )
	{
		boolean ret = false;
		String message ="";
		String pass1 = edt1.getText().toString();
		String pass2 = edt2.getText().toString();
		int length1 = FormatUtil.getByteLength(pass1, "EUC-KR");
		int length2 = FormatUtil.getByteLength(pass2, "EUC-KR");
		
		if( length1 < 0 )
		{
			length1 = pass1.length();
		}
		
		if( length2 < 0 )
		{
			length2 = pass2.length();
		}
		
		if( FormatUtil.isNullorEmpty(pass1) )
		{
			message = MSG_PWD_1;
			edt1.requestFocus();
		}
		else if( length1 < LENGTH_PWD )
		{
			message =String.format(MSG_PWD_2, LENGTH_PWD);
			edt1.requestFocus();
		}
		else if( FormatUtil.isNullorEmpty(pass2) )
		{
			message = MSG_PWD_1;
			edt2.requestFocus();
		}
		else if( length2 < LENGTH_PWD )
		{
			message =String.format(MSG_PWD_2, LENGTH_PWD);
			edt2.requestFocus();
		}
		else if( !pass1.equals(pass2))
		{
			message = MSG_PWD_3;
		}
		else
		{
			ret = true;
		}
		
		if( ret == false )
		{
			Alert alert = new Alert();
			alert.showAlert(edt1.getContext(), message);
		}
		
		return ret;
	}
	
	/**
	 * Like checkPassword, except that two empty fields return true with no alert. If only one
	 * field is filled, the full set of rules applies.
	 */
	public static boolean checkPasswordIsNotNull( EditText edt1,  EditText edt2 )
	{
		boolean ret = false;
		String message ="";
		String pass1 = edt1.getText().toString();
		String pass2 = edt2.getText().toString();
		int length1 = FormatUtil.getByteLength(pass1, "EUC-KR");
		int length2 = FormatUtil.getByteLength(pass2, "EUC-KR");
		
		if( length1 < 0 )
		{
			length1 = pass1.length();
		}
		
		if( length2 < 0 )
		{
			length2 = pass2.length();
		}
		
		if( FormatUtil.isNullorEmpty(pass1) && FormatUtil.isNullorEmpty(pass2))
		{
			ret = true;
		}
		else if( FormatUtil.isNullorEmpty(pass1) )
		{
			message = MSG_PWD_1;
			edt1.requestFocus();
		}
		else if( length1 < LENGTH_PWD )
		{
			message =String.format(MSG_PWD_2, LENGTH_PWD);
			edt1.requestFocus();
		}
		else if( FormatUtil.isNullorEmpty(pass2) )
		{
			message = MSG_PWD_1;
			edt2.requestFocus();
		}
		else if( length2 < LENGTH_PWD )
		{
			message =String.format(MSG_PWD_2, LENGTH_PWD);
			edt2.requestFocus();
		}
		else if( !pass1.equals(pass2))
		{
			message = MSG_PWD_3;
		}
		else
		{
			ret = true;
		}
		
		if( ret == false )
		{
			Alert alert = new Alert();
			alert.showAlert(edt1.getContext(), message);
		}
		
		return ret;
	}
	
	
	/**
	 * Counts characters with str.length() rather than the byte length and has only a minimum. For
	 * example, a 9-character entry fails with MSG_PHONE_2, while any length of 10 or more passes.
	 */
	public static boolean checkPhone( EditText edt)
	{
		boolean ret = false;
		String message ="";
		String str = edt.getText().toString();
		
		if( FormatUtil.isNullorEmpty(str))
		{
			message = MSG_PHONE_1;
		}
		else if( str.length() < LENGTH_PHONE )
		{
			message = MSG_PHONE_2;
		}
		else
		{
			ret = true;
		}
		
		if(ret == false )
		{
			Alert alert = new Alert();
			alert.showAlert(edt.getContext(), message);
			edt.requestFocus();
		}
		
		return ret;
	}
	
	/**
	 * The caller supplies the message. The check fails only when the view's text is empty, and
	 * then it shows the alert and requests focus.
	 */
	public static boolean checkNull( TextView txt, String message)
	{
		boolean valid = true;
		String str = txt.getText().toString();
		
		if( FormatUtil.isNullorEmpty(str) )
		{
			valid = false;
		}
		
		if( valid == false )
		{
			Alert alert = new Alert();
			alert.showAlert(txt.getContext(), message);
			txt.requestFocus();
		}
		
		return valid;
	}
	
	/**
	 * Button version of the same empty-text check.
	 */
	public static boolean checkNull( Button btn, String message)
	{
		boolean valid = true;
		String str = btn.getText().toString();
		
		if( FormatUtil.isNullorEmpty(str) )
		{
			valid = false;
		}
		
		if( valid == false )
		{
			Alert alert = new Alert();
			alert.showAlert(btn.getContext(), message);
			btn.requestFocus();
		}
		
		return valid;
	}
	
	/**
	 * EditText version of the same empty-text check.
	 */
	public static boolean checkNull( EditText edt, String message)
	{
		boolean valid = true;
		String str = edt.getText().toString();
		
		if( FormatUtil.isNullorEmpty(str) )
		{
			valid = false;
		}
		
		if( valid == false )
		{
			Alert alert = new Alert();
			alert.showAlert(edt.getContext(), message);
			edt.requestFocus();
		}
		
		return valid;
	}
	
}
