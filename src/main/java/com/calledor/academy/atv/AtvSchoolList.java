/*
 * Shows the stored school list two per row and, when a school with a non-empty br_code is tapped,
 * posts a MenuList request for it. makeView fills each row through setDataRow, whose click
 * listener calls callApi_MenuList. The result handler replaces the stored menu and school info,
 * then opens the first menu that has a filename, which also finishes this screen. The back key
 * needs two presses within 2000 ms, tracked by IS_READY_KILL and a delayed Runnable that clears
 * it.
 */
package com.calledor.academy.atv;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calledor.academy.R;
import com.calledor.academy.net.http.GFailedHandler;
import com.calledor.academy.net.http.GJSONDecoder;
import com.calledor.academy.net.http.GPClient;
import com.calledor.academy.net.http.GResultHandler;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.FormatUtil;
import com.calledor.academy.util.ImageUtil;
import com.calledor.academy.util.JSONUtil;
import com.calledor.academy.util.SPUtil;
import com.calledor.academy.view.ClassMainItemView;
import com.calledor.academy.view.GMultiListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;

/**
 * 학원 리스트 선택 클래스
 */
public class AtvSchoolList extends AtvBase implements GMultiListView.IMakeView {

	/** 학원 리스트 */
	private GMultiListView mList = null;
	/** 리스트 row 최대 사이즈 */
	private int mListRowHeight = 0;

	/** 종료시 딜레이 구성용 */
	private boolean IS_READY_KILL = false;
	/** 종료시 딜레이 구성용 */
	private Toast mFinishStopToast = null;
	private Handler mFinishStopHandler = new Handler();
	/**
	 * Posted with a 2000 ms delay on the first back press; once it runs, the next press is again
	 * treated as a first press.
	 */
	private Runnable mFinishStopRunnable = new Runnable() {

		@Override
		public void run() {
			IS_READY_KILL = false;
		}
	};

	@Override
	protected void setView() {
		setView(R.layout.atv_school_list);
	}

	@Override
	protected void findView() {
		mList = (GMultiListView) findViewById(R.id.list);
	}

	@Override
	protected void init() {
		mTxtTopTitle.setVisibility(View.VISIBLE);
		mTxtTopTitle.setText("학원리스트");

		// Row 의 Height 가 전체 화면에서 2열에 해당하는 모양으로 나오도록 한다. 현재 사용하는 화면은 높이가 가변적이므로 목록의
		// 아이템들도 유동화 시키기위한 조치
		mListRowHeight = (int) ((mDeviceSize[1] - ImageUtil.dipToPixel(this, 44.0f)) / 2.0f - ImageUtil.dipToPixel(this, 18.0f));
		// Row height from the line above: if mDeviceSize[1] is 1920 and dipToPixel gives 132 for
		// 44 and 54 for 18, each row is (1920 - 132) / 2 - 54 = 840 pixels. The two-per-row count
		// set here matches the two cells makeView fills.
		mList.setRowPerCount(2);
		mList.setViewMaker(R.layout.row_school, this);

		// 저장된 학원 리스트로 목록을 채운다.
		mList.addItems(SPUtil.getInstance().getSchoolList(getContext()));
	}

	@Override
	protected void configureListener() {

	}

	@Override
	public View makeView(GMultiListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
		// Each adapter item holds the one or two school objects for a row; index 0 is always read
		// below, so an empty item would throw.
		final ArrayList<JSONObject> array = adapter.getItem(position);

		ClassMainItemView baseLeft = (ClassMainItemView) convertView.findViewById(R.id.baseLeft);
		ClassMainItemView baseRight = (ClassMainItemView) convertView.findViewById(R.id.baseRight);

		// Both cells start hidden and without listeners because convertView can be a reused row,
		// so a leftover school would otherwise show or stay clickable in a half-filled last row.
		baseLeft.setVisibility(View.INVISIBLE);
		baseRight.setVisibility(View.INVISIBLE);

		LinearLayout base = (LinearLayout) convertView.findViewById(R.id.base);
		base.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mListRowHeight));

		// 객체 초기화
		baseRight.setOnClickListener(null);
		baseLeft.setOnClickListener(null);

		// 셀의 갯수가 만약 한개만 들어오게 될 떄 , 예를 들어 데이터가 갯수가 짝수가 되지 않아 마지막 셀이 값이 하나만
		// 저장되었을 경우 처리가 필요하다.
		// 그럴때 어떤 값이 들어오는지 알 수 없으므로 현재까지 공통부분은 이에 대한 데이터 훼손이 생길 수 있는 처리를 아래와 같이 수정
		switch (array.size()) {
		// Only a full row fills the right cell; with five schools the third row has one object, so
		// its right cell stays invisible.
		case 2:
			setDataRow(baseRight, array.get(1));
			break;
		}
		setDataRow(baseLeft, array.get(0));

		return convertView;
	}

	/**
	 * 하나의 아이템 생성 <br />
	 * makeView 에서 호출된다.
	 * 
	 * @class ClassMainItemView base
	 * @class JSONObject json
	 */
	private void setDataRow(ClassMainItemView base, final JSONObject json) {
		base.setData(json);
		base.setVisibility(View.VISIBLE);
		// Taps on an item whose br_code is missing or empty do nothing.
		base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String br_code = JSONUtil.getString(json, "br_code", "");
				if (!FormatUtil.isNullorEmpty(br_code)) {
					callApi_MenuList(json);
				}
			}
		});
	}

	/**
	 * 선택된 학원의 메인메뉴 목록을 얻어오고, 그 후 제일 첫번째 값으로 액션을 취해준다.
	 * 
	 * @class JSONObject schoolInfo 현재 선택된 학원의 정보
	 */
	private void callApi_MenuList(final JSONObject schoolInfo) {
		// Sends MenuList with the logged-in user's mb_id and the school's br_code and shows a
		// progress indicator; request failures show the errorMessage as a toast.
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
				// A positive returnCode is success; otherwise only the server message is shown,
				// and stored data is kept.
				if (returnCode > 0) {
					// 기존 메뉴 값이 있으면 삭제후 추가
					SPUtil.getInstance().removeMenuList(getContext());

					SPUtil.getInstance().setSchoolInfo(getContext(), schoolInfo);
					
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
					// 얼럿처리
					new Alert().showAlert(getContext(), returnMessage);
				}
				return null;
			}
		});
		GExecutor.getInstance().execute(client);
	}

	@Override
	public void onBackPressed() {
		// A second press while the flag is set cancels the toast and the pending reset and closes
		// the screen. For example, presses at 0 s and 1.5 s close it, while a second press at 2.5
		// s only rearms the wait.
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

	@Override
	protected void goMain(String title, String url) {
		// Finishing after the base class handles the menu removes this list screen, so back does
		// not return to it.
		super.goMain(title, url);
		finish();
	}
}
