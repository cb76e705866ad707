/*
 * Logs a user in with ID, password and academy code, then routes by the number of schools
 * returned. configureListener validates the ID and password before callApi_login posts LoginUser.
 * On success the handler clears the stored school list, school info and menu, then saves the user
 * info, school list, cookies and login flag. Exactly one school leads straight to callApi_MenuList
 * and the first menu with a filename; any other count opens the school list. Both navigation
 * overrides finish this screen, and the back key needs two presses within 2000 ms.
 */
package com.calledor.academy.atv;

import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calledor.academy.R;
import com.calledor.academy.net.http.GFailedHandler;
import com.calledor.academy.net.http.GJSONDecoder;
import com.calledor.academy.net.http.GPClient;
import com.calledor.academy.net.http.GResultHandler;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.FormatUtil;
import com.calledor.academy.util.InputFilterID;
import com.calledor.academy.util.JSONUtil;
import com.calledor.academy.util.SPUtil;
import com.calledor.academy.util.ValidateUtil;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;

/**
 * 로그인 화면<br />
 * 해당 화면으로 진입 => 로그인 성공시 -> 학원 리스트 화면<br />
 * 해당 화면으로 진입 => 로그인 성공시 -> url 로딩화면 <br />
 * 환경에 따른 화면 전환<br />
 * 
 */
public class AtvUserLogin extends AtvBase {
	
	/** ID 입력란 */
	private EditText mEdtId = null;
	/** 비밀번호 입력 */
	private EditText mEdtPwd = null;
	/** 학원 고유코드 */
	private EditText mEdtAcademyCode = null;
	/** 로그인 버튼 */
	private Button mBtnLogin = null;

	/** 종료시 딜레이 구성용 */
	private boolean IS_READY_KILL = false;
	/** 종료시 딜레이 구성용 */
	private Toast mFinishStopToast = null;
	/** 종료 대기 해제용 handler */
	private Handler mFinishStopHandler = new Handler();
	/** 종료 대기 상태를 해제한다 */
	private Runnable mFinishStopRunnable = new Runnable() {

		// Clears the exit flag 2000 ms after a first back press.
		@Override
		public void run() {
			IS_READY_KILL = false;
		}
	};

	@Override
	protected void setView() {
		setView(R.layout.atv_user_login);
	}

	@Override
	protected void findView() {
		mEdtId = (EditText) findViewById(R.id.edtId);
		mEdtPwd = (EditText) findViewById(R.id.edtPwd);
		mEdtAcademyCode = (EditText) findViewById(R.id.edtAcademyCode);
		mBtnLogin = (Button) findViewById(R.id.btnLogin);
	}

	@Override
	protected void init() {
		mTxtTopTitle.setVisibility(View.VISIBLE);
		mTxtTopTitle.setText("로그인");

		mEdtId.setFilters(new InputFilter[] { new InputFilterID() });
	}

	@Override
	protected void configureListener() {
		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ID 유효성 확인
				if (ValidateUtil.checkID(mEdtId)) {
					// PW 유효성 확인
					if (ValidateUtil.checkPassword(mEdtPwd, mEdtPwd)) {
						// Runs only when both ValidateUtil checks pass; the academy code is not
						// validated, so an empty field is sent as an empty pBrCode.
						callApi_login();
					}
				}
			}

		});
	}

	/**
	 * 로그인 API 호출<br />
	 * 응답의 photoURL 은 유저 정보에 함께 저장된다.
	 */
	private void callApi_login() {
		// Read once into finals so the result handler stores exactly the values that were sent,
		// even if the fields change while the request runs.
		final String pUserID = mEdtId.getText().toString();
		final String pUserPW = mEdtPwd.getText().toString();
		final String pBrCode = mEdtAcademyCode.getText().toString();

		GPClient client = new GPClient(getContext());
		client.setUri("http://www2.academy-gate.example/h2gate/h2app/h2gate.asp");
		client.addParameter("pCMD", "LoginUser");
		client.addParameter("pUserID", pUserID);
		client.addParameter("pUserPW", pUserPW);
		client.addParameter("pBrCode", pBrCode);
		client.addParameter("pNotiTypeID", "1");
		client.addParameter("pRegistrationKey", SPUtil.getInstance().getRegistPushKey(this));

		client.addProgress();
		client.setDecoder(new GJSONDecoder(GJSONDecoder.TYPE_ARRAY));
		client.addHandler(new GFailedHandler() {
			@Override
			public void failedExecute(GBean bean) {
				Alert.toastLong(getContext(), (String) bean.get("errorMessage"));
			}
		});
		client.addHandler(new GResultHandler() {
			@Override
			public GBean result(GBean bean, Object result, int returnCode, String returnMessage, JSONObject response) {
				// On a positive returnCode the login values are written under a1, a2 and a3. Old
				// school and menu data are removed before the new data is saved, so a previous
				// account's school or menu cannot remain. Any other code calls logOut and shows
				// the server message.
				if (returnCode > 0) {
					SPUtil.getInstance().writeString(getContext(), SPUtil.NAME_SYS, "a1",
							pUserID);
					SPUtil.getInstance().writeString(getContext(), SPUtil.NAME_SYS, "a2",
							pUserPW);
					SPUtil.getInstance().writeString(getContext(), SPUtil.NAME_SYS, "a3",
							pBrCode);

					// 로그인 API 성공시 이전 학원리스트나 학원 정보 데이터를 지운다.
					// 학원 리스트 데이터가 있다면 해당 모든 정보를 삭제한다.
					SPUtil.getInstance().removeSchoolList(getContext());

					// 완전한(제대로된)학원 정보(entitySchool)가 존재한다면 해당 정보를 미리 삭제한다.
					SPUtil.getInstance().removeSchoolInfo(getContext());

					// 로그인 API 성공시 메뉴값을 미리 삭제한다.
					SPUtil.getInstance().removeMenuList(getContext());

					// entitySchool is read from the top-level response, while the user object is
					// element 0 of the decoded array. photoURL from the response is copied into
					// that object, as an empty string when absent.
					JSONArray schoolArray = JSONUtil.getJSONArray(response, "entitySchool");
					JSONObject userInfo = JSONUtil.getJSONObject((JSONArray) result, 0);
					JSONUtil.put(userInfo, "photoURL", JSONUtil.getString(response, "photoURL", ""));

					// 현재 유저의 정보를 담아 놓는다.
					SPUtil.getInstance().setUserInfo(getContext(), userInfo);

					// 연결된 학원 리스트 정보를 저장해놓는다.
					SPUtil.getInstance().setSchoolList(getContext(), schoolArray);

					// 쿠키를 저장한다.
					SPUtil.getInstance().setCookie(getContext(), (Cookie[]) bean.get(GPClient.KEY_COOKIES));
					// Login is flagged only after the user info, school list and cookies are
					// stored.
					SPUtil.getInstance().setIsLogin(getContext(), true);

					// A null, empty or multi-school array goes to the school list; for example,
					// three schools open the list, while one school skips it.
					if (schoolArray != null && schoolArray.length() == 1) {
						// 연결된 기관이 한개일 경우 메뉴 API도 호출한다.
						JSONObject schoolInfo = JSONUtil.getJSONObject(schoolArray, 0);
						// callApi_MenuList reads mb_id from the user info stored above, so that
						// save must come first.
						callApi_MenuList(schoolInfo);
					} else {
						goSchoolList();
					}
				} else {
					// 값이 없거나 오류났을때는 현재 로컬에 저장된 데이터를 모두 삭제한다.
					SPUtil.getInstance().logOut(getContext());

					new Alert().showAlert(getContext(), returnMessage);
				}

				return null;
			}
		});
		GExecutor.getInstance().execute(client);
	}

	/**
	 * 선택된 학원의 메인메뉴 목록을 얻어오고, 그 후 제일 첫번째 값으로 액션을 취해준다.
	 * 
	 * @class JSONObject schoolInfo 현재 선택된 학원의 정보
	 */
	private void callApi_MenuList(final JSONObject schoolInfo) {
		// Same MenuList request as on the school list screen, but here school info is saved before
		// the menu is cleared, and a non-positive returnCode also calls logOut.
		GPClient client = new GPClient(getContext());
		client.setUri("http://www2.academy-gate.example/h2gate/h2app/h2gate.asp");
		client.addParameter("pCMD", "MenuList");
		client.addParameter("pUserID", JSONUtil.getString(SPUtil.getInstance().getUserInfo(getContext()), "mb_id", ""));
		client.addParameter("pBrCode", JSONUtil.getString(schoolInfo, "br_code", ""));

		client.addProgress();
		client.setDecoder(new GJSONDecoder(GJSONDecoder.TYPE_ARRAY));
		client.addHandler(new GFailedHandler() {
			@Override
			public void failedExecute(GBean bean) {
				Alert.toastLong(getContext(), (String) bean.get("errorMessage"));
			}
		});
		client.addHandler(new GResultHandler() {
			@Override
			public GBean result(GBean bean, Object result, int returnCode, String returnMessage, JSONObject response) {
				if (returnCode > 0) {
					SPUtil.getInstance().setSchoolInfo(getContext(), schoolInfo);
					SPUtil.getInstance().removeMenuList(getContext());

					JSONArray menuArray = (JSONArray) result;
					SPUtil.getInstance().setMenuList(getContext(), menuArray);

					// 메뉴 값을 가져왔으므로 존재하는 첫번째 메뉴 자동 연결
					for (int i = 0; i < menuArray.length(); i++) {
						JSONObject menuInfo_first = JSONUtil.getJSONObject(menuArray, i);

						String title = JSONUtil.getString(menuInfo_first, "md_name", "");
						String url = JSONUtil.getString(menuInfo_first, "md_filename", "");

						if (!FormatUtil.isNullorEmpty(url)) {
							goMain(title, url);
							break;
						}
					}
				} else {
					// 값이 없거나 오류났을때는 현재 로컬에 저장된 데이터를 모두 삭제한다.
					SPUtil.getInstance().logOut(getContext());

					// 얼럿처리
					new Alert().showAlert(getContext(), returnMessage);
				}

				return null;
			}
		});
		GExecutor.getInstance().execute(client);
	}

	/**
	 * Both navigation overrides finish the login screen after the base class acts, so back does
	 * not lead to it.
	 */
	@Override
	protected void goMain(String title, String url) {
		super.goMain(title, url);
		finish();
	}
	
	@Override
	protected void goSchoolList() {
		super.goSchoolList();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Same two-press exit as the school list: a first press sets IS_READY_KILL, reposts the
		// reset Runnable for 2000 ms and shows the toast, which is made once and reused. A press
		// before the Runnable runs cancels both and finishes.
		if (IS_READY_KILL) {
			// 토스트 제거
			if (mFinishStopToast != null) {
				mFinishStopToast.cancel();
			}
			// 핸들러 제거
			mFinishStopHandler.removeCallbacks(mFinishStopRunnable);

			// 종료 변수 변경
			IS_READY_KILL = false;

			// 종료
			finish();
		} else {
			// ready to finish mark
			IS_READY_KILL = true;
			// 혹시 남아잇을지 모를 핸들러(Runnable) 종료 시킨다.
			mFinishStopHandler.removeCallbacks(mFinishStopRunnable);
			// 2초 이내에 다시 호출여부에 따라 종료 혹은 중지를 결정한다.
			mFinishStopHandler.postDelayed(mFinishStopRunnable, 2000);

			if (mFinishStopToast == null) {
				mFinishStopToast = Toast.makeText(this, getString(R.string.txt_guide_app_finish), Toast.LENGTH_SHORT);
			}
			mFinishStopToast.show();
		}
	}
}
