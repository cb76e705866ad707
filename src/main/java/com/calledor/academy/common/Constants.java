/*
 * Holds app-wide compile-time constants: a debug switch, server and message-service endpoints
 * whose API paths are built by appending to a base URL, device and store type codes, the market
 * link, and the keys used to pass data between screens.
 */
package com.calledor.academy.common;

/**
 * 전역변수
 *
 */
public class Constants {
	// 디버그 여부
	public static final boolean DEBUG = false;

	// 서버 URL
	public static final String SERVER_URL = "http://www2.school-portal.example";
	// 서버 API URL
	public static final String SERVER_URL_API = SERVER_URL + "/h2gate/h2app/h2gate.asp";
	// img URL
	public static final String SERVER_URL_IMG = SERVER_URL;
	// 메시지 서비스 URL
	public static final String SERVER_URL_TONGTONGTONG = "http://www.message-service.example";
	// 메시지 서비스 API URL
	public static final String SERVER_URL_TONGTONGTONG_API = SERVER_URL_TONGTONGTONG + "/APP/api.asp";
	// 서비스 가입 URL
	public static final String SERVICE_URL = "http://m.message-service.example/join/join.asp";
	
	// 앱 인증 URL
	public static final String SERVER_URL_CHECK_APPG= "http://www.vendor-check.example/api/Academy_A.txt";

	
	// 타입 "1" - Android
	public static final String DEVICE_TYPE_ID = "1";

	// 프로젝트 ID
	public static final String PROJECT_ID = "YOUR_PROJECT_ID";

	// 마켓 타입 "1" - 구글 플레이
	public static final String STORE_TYPE_ID = "1";
	/**
	 * Store codes are sent as strings; STORE_TYPE_ID carries the same value as STORE_GOOGLE.
	 */
	public static final String STORE_GOOGLE = "1";
	public static final String STORE_T_STORE = "3";
	public static final String STORE_KT_OLLEH = "4";
	public static final String STORE_LG_U_PLUS = "5";
	public static final String STORE_NAVER = "6";
	public static final String STORE_SAMSUNG = "7";

	// 마켓 경로 - 구글 플레이 기본 호출 값
	public static final String MARKET_URL = "market://details?id=com.calledor.academy";



	// 데이터 전달 KEY 값들
	public static final String EXTRAS_JSON_STRING = "EXTRAS_JSON_STRING";

	/**
	 * Generic extra keys. Each value equals its constant's name, so the sender and the receiver
	 * must use the same constant to find the data.
	 */
	public static final String EXTRAS_DATA = "EXTRAS_DATA";
	public static final String EXTRAS_POSITION = "EXTRAS_POSITION";
	public static final String EXTRAS_ID = "EXTRAS_ID";
	public static final String EXTRAS_LIST_POSITION = "EXTRAS_LIST_POSITION";


	/**
	 * Keys for user profile fields and an authentication code.
	 */
	public static final String EXTRAS_USER_NAME = "EXTRAS_USER_NAME";
	public static final String EXTRAS_USER_PHONE = "EXTRAS_USER_PHONE";
	public static final String EXTRAS_USER_BIRTH = "EXTRAS_USER_BIRTH";
	public static final String EXTRAS_USER_GENDER = "EXTRAS_USER_GENDER";
	public static final String EXTRAS_USER_AUTH_CODE = "EXTRAS_USER_AUTH_CODE";

	/**
	 * Item keys follow the same rule: each string is the constant's own name.
	 */
	public static final String EXTRAS_NO = "EXTRAS_NO";
	public static final String EXTRAS_TITLE = "EXTRAS_TITLE";
	public static final String EXTRAS_URL = "EXTRAS_URL";
	
	public static final String EXTRAS_TYPE = "EXTRAS_TYPE";


}
