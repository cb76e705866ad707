/*
 * 학원 서버(http://www2.academy-gate.example/h2gate/h2app/h2gate.asp)를 대신하는 테스트용 서버.
 * 실제 서버는 쓸 수 없으므로, 테스트 JVM 안에서 127.0.0.1 에 떠서 앱이 http.proxyHost/http.proxyPort 로
 * 보내는 프록시 요청(요청 줄에 http://www2.academy-gate.example/... 전체 주소)을 받아 응답한다.
 * 사용자, 학원, 메뉴, 약관, 버전과 이미지는 시작할 때 stubs/server/data 에서 읽는다.
 */
package academygate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 학원 서버 대역<br />
 * POST/GET /h2gate/h2app/h2gate.asp : pCMD 에 따른 명령 (LoginUser, MenuList, Logout, CheckAppVersion, Agree)<br />
 * GET /images/파일명 : data/images 의 이미지
 */
public class AcademyGateServer {

	/** 명령을 받는 경로 */
	private static final String PATH_API = "/h2gate/h2app/h2gate.asp";
	/** 이미지 경로 (data/images 의 파일명이 뒤에 붙는다) */
	private static final String PATH_IMAGES = "/images/";
	/** 데이터 폴더 (작업 폴더는 프로젝트 루트) */
	private static final String DIR_DATA = "stubs/server/data";
	/** 세션 쿠키 이름 */
	private static final String COOKIE_SESSION = "ASPSESSIONID";

	/** http 서버 */
	private HttpServer mServer = null;
	/** academy.json 내용 */
	private JSONObject mData = null;
	/** 이미지 파일명 -> 내용 */
	private Map<String, byte[]> mImages = new HashMap<String, byte[]>();
	/** 세션 ID -> 사용자 ID */
	private Map<String, String> mSessions = new ConcurrentHashMap<String, String>();
	/** 받은 명령의 파라미터 (받은 순서) */
	private List<Map<String, String>> mRequests = new ArrayList<Map<String, String>>();
	/** 최신 버전 */
	private volatile String mLatestVersion = "";
	/** 최소 버전 */
	private volatile String mMinimumVersion = "";
	/** 세션 ID 생성용 */
	private Random mRandom = new Random();

	private AcademyGateServer() {
	}

	/**
	 * 데이터를 읽고 127.0.0.1 의 빈 포트에서 서버를 시작한다.
	 */
	public static AcademyGateServer start() {
		final AcademyGateServer server = new AcademyGateServer();
		try {
			server.load(new File(DIR_DATA));
			server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		} catch (Exception e) {
			throw new IllegalStateException("학원 서버 대역을 시작할 수 없습니다.", e);
		}
		// 프록시 요청의 요청 줄은 전체 주소지만, 서버는 그 경로로 컨텍스트를 찾으므로 "/" 하나에서 경로로 나눈다.
		server.mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.handle(exchange);
			}
		});
		server.mServer.start();
		return server;
	}

	/**
	 * 서버가 받는 포트
	 */
	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/**
	 * 서버를 멈춘다.
	 */
	public void stop() {
		mServer.stop(0);
	}

	/**
	 * 지금까지 받은 명령의 파라미터 (보낸 이름 그대로, 받은 순서)
	 */
	public List<Map<String, String>> getRequests() {
		synchronized (mRequests) {
			return new ArrayList<Map<String, String>>(mRequests);
		}
	}

	/**
	 * CheckAppVersion 이 비교할 최신 버전과 최소 버전을 바꾼다.
	 */
	public void setAppVersions(String latest, String minimum) {
		mLatestVersion = latest;
		mMinimumVersion = minimum;
	}

	/**
	 * academy.json 과 images 폴더의 이미지를 읽는다.
	 */
	private void load(File dir) throws IOException, JSONException {
		mData = new JSONObject(new String(readAll(new FileInputStream(new File(dir, "academy.json"))), "UTF-8"));
		JSONObject versions = mData.getJSONObject("versions");
		mLatestVersion = versions.getString("latest");
		mMinimumVersion = versions.getString("minimum");

		File[] files = new File(dir, "images").listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				mImages.put(files[i].getName(), readAll(new FileInputStream(files[i])));
			}
		}
	}

	/**
	 * 요청 하나를 경로에 따라 처리한다.
	 */
	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (PATH_API.equalsIgnoreCase(path)) {
				JSONObject answer = command(exchange);
				byte[] body = answer.toString().getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} else {
				byte[] image = null;
				if ("GET".equals(exchange.getRequestMethod()) && path != null && path.startsWith(PATH_IMAGES)) {
					image = mImages.get(path.substring(PATH_IMAGES.length()));
				}
				if (image == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.getResponseHeaders().set("Content-Type", "image/png");
					exchange.sendResponseHeaders(200, image.length);
					OutputStream out = exchange.getResponseBody();
					out.write(image);
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * 명령을 읽어 응답 JSON 을 만든다.
	 */
	private JSONObject command(HttpExchange exchange) throws IOException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
		synchronized (mRequests) {
			mRequests.add(params);
		}

		String cmd = param(params, "pCMD");
		if ("LoginUser".equals(cmd)) {
			return loginUser(exchange, params);
		} else if ("MenuList".equals(cmd)) {
			return menuList(exchange, params);
		} else if ("Logout".equals(cmd)) {
			String session = sessionOf(exchange);
			if (session != null) {
				mSessions.remove(session);
			}
			return answer(1, "로그아웃 되었습니다.", "");
		} else if ("CheckAppVersion".equals(cmd)) {
			return checkAppVersion(param(params, "pAppVersion"));
		} else if ("Agree".equals(cmd)) {
			String text = mData.getJSONObject("agreements").optString(param(params, "agreeTypeID") + "", null);
			if (text == null) {
				return answer(-1, "약관 정보가 없습니다.", "");
			}
			return answer(1, "성공", text);
		}
		return answer(-1, "잘못된 요청입니다.", new JSONArray());
	}

	/**
	 * LoginUser : 비밀번호가 맞으면 사용자, 학원 목록, 사진 주소와 세션 쿠키를 준다.
	 */
	private JSONObject loginUser(HttpExchange exchange, Map<String, String> params) throws JSONException {
		JSONObject user = findUser(param(params, "pUserID"));
		if (user == null || !user.getString("password").equals(param(params, "pUserPW"))) {
			return answer(-1, "아이디 또는 비밀번호가 일치하지 않습니다.", new JSONArray());
		}
		String brCode = param(params, "pBrCode");
		JSONArray academies = user.getJSONArray("academies");
		JSONArray schools = new JSONArray();
		for (int i = 0; i < academies.length(); i++) {
			JSONObject academy = academies.getJSONObject(i);
			String code = academy.getString("br_code");
			if (brCode == null || brCode.length() == 0 || brCode.equals(code)) {
				JSONObject school = new JSONObject();
				school.put("br_code", code);
				school.put("br_name", findAcademy(code).getString("br_name"));
				school.put("mb_id", user.getString("id"));
				school.put("mb_no", academy.getString("mb_no"));
				schools.put(school);
			}
		}
		if (schools.length() == 0) {
			return answer(-2, "학원 코드가 올바르지 않습니다.", new JSONArray());
		}

		String session = newSessionId();
		mSessions.put(session, user.getString("id"));
		exchange.getResponseHeaders().add("Set-Cookie", COOKIE_SESSION + "=" + session + "; path=/");

		JSONObject me = new JSONObject();
		me.put("mb_id", user.getString("id"));
		me.put("mb_name", user.getString("name"));
		JSONObject answer = answer(1, "로그인 되었습니다.", new JSONArray().put(me));
		answer.put("entitySchool", schools);
		answer.put("photoURL", user.getString("photo"));
		return answer;
	}

	/**
	 * MenuList : 세션의 사용자가 다니는 학원이면 그 학원의 메뉴를 준다.
	 */
	private JSONObject menuList(HttpExchange exchange, Map<String, String> params) throws JSONException {
		String session = sessionOf(exchange);
		String userId = session == null ? null : mSessions.get(session);
		if (userId == null) {
			return answer(-1, "로그인 정보가 없습니다. 다시 로그인 해주세요.", new JSONArray());
		}
		String brCode = param(params, "pBrCode");
		JSONArray academies = findUser(userId).getJSONArray("academies");
		JSONObject academy = findAcademy(brCode);
		for (int i = 0; i < academies.length(); i++) {
			if (academies.getJSONObject(i).getString("br_code").equals(brCode) && academy != null) {
				return answer(1, "성공", academy.getJSONArray("menus"));
			}
		}
		return answer(-2, "학원 정보를 찾을 수 없습니다.", new JSONArray());
	}

	/**
	 * CheckAppVersion : 최신이면 1, 최소 버전보다 낮으면 -20, 최신보다 낮으면 -10
	 */
	private JSONObject checkAppVersion(String version) throws JSONException {
		if (version == null || version.length() == 0) {
			return answer(-1, "앱 버전 정보가 없습니다.", new JSONArray());
		}
		if (compareVersion(version, mLatestVersion) >= 0) {
			return answer(1, "최신 버전입니다.", new JSONArray());
		} else if (compareVersion(version, mMinimumVersion) < 0) {
			return answer(-20, "필수 업데이트가 있습니다.\n마켓에서 새 버전으로 업데이트 해주세요.", new JSONArray());
		}
		return answer(-10, "새 버전이 있습니다.\n업데이트 하시겠습니까?", new JSONArray());
	}

	/**
	 * 점으로 나뉜 숫자 버전을 비교한다. (a < b 이면 음수)
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? number(pa[i]) : 0;
			int nb = i < pb.length ? number(pb[i]) : 0;
			if (na != nb) {
				return na < nb ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * 버전 한 자리의 숫자 (숫자가 없으면 0)
	 */
	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/**
	 * returnCode, returnMessage, entity 를 담은 응답
	 */
	private static JSONObject answer(int returnCode, String returnMessage, Object entity) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("returnCode", returnCode);
		answer.put("returnMessage", returnMessage);
		answer.put("entity", entity);
		return answer;
	}

	/**
	 * 데이터의 목록(users, academies)에서 key 가 value 인 항목을 찾는다. (없으면 null)
	 */
	private JSONObject find(String list, String key, String value) throws JSONException {
		JSONArray items = mData.getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** ID 로 사용자를 찾는다. (없으면 null) */
	private JSONObject findUser(String id) throws JSONException {
		return find("users", "id", id);
	}

	/** 학원 코드로 학원을 찾는다. (없으면 null) */
	private JSONObject findAcademy(String brCode) throws JSONException {
		return find("academies", "br_code", brCode);
	}

	/**
	 * 새 세션 ID (대문자 24자)
	 */
	private String newSessionId() {
		StringBuilder sb = new StringBuilder();
		synchronized (mRandom) {
			for (int i = 0; i < 24; i++) {
				sb.append((char) ('A' + mRandom.nextInt(26)));
			}
		}
		return sb.toString();
	}

	/**
	 * 요청의 Cookie 헤더에서 세션 ID 를 찾는다.<br />
	 * "$Version=0; ASPSESSIONID=...; $Path=/" 같은 모양도 받도록 ';' 와 ',' 로 나누고 '$' 로 시작하는 이름은 건너뛴다.
	 */
	private static String sessionOf(HttpExchange exchange) {
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		if (headers == null) {
			return null;
		}
		for (int i = 0; i < headers.size(); i++) {
			String[] pairs = headers.get(i).split("[;,]");
			for (int j = 0; j < pairs.length; j++) {
				int eq = pairs[j].indexOf('=');
				if (eq < 0) {
					continue;
				}
				String name = pairs[j].substring(0, eq).trim();
				if (!name.startsWith("$") && COOKIE_SESSION.equalsIgnoreCase(name)) {
					return pairs[j].substring(eq + 1).trim();
				}
			}
		}
		return null;
	}

	/**
	 * 이름을 대소문자 구분 없이 찾아 값을 준다. (없으면 null)
	 */
	private static String param(Map<String, String> params, String name) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * application/x-www-form-urlencoded (UTF-8) 문자열을 읽어 params 에 넣는다.
	 */
	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		String[] pairs = form.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0) {
				continue;
			}
			int eq = pairs[i].indexOf('=');
			String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/**
	 * 스트림을 끝까지 읽고 닫는다.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
