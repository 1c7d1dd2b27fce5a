/*
 * Holds the process-wide state as static fields: user, city data, search history, config,
 * preferences editor and the running WuLiu. onCreate records the instance and version and restores
 * search history from the "wuliu" preferences. initialize and then initData must run before any
 * request, because they create the database, the client and userInfo. Request helpers start from
 * buildParams, add their fields, sign with signParams and send through requestClient under tag.
 * checkResponse then returns the user to the logon page when the server rejects the login.
 */
package com.talbevo.wuliu;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.talbevo.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Wlapp extends Application {

	public static class Config {
		public String cityName;
		public int userLevel;
		/**
		 * Automatic update is on unless something turns it off.
		 */
		public boolean autoUpdate = true;
	}

	/**
	 * Set in onCreate; the static helpers below (showToast, loadString, readAsset,
	 * getCacheDirPath) dereference it and fail if called before then.
	 */
	public static Wlapp instance;
	public static WuLiu mainActivity;
	public static UserInfo userInfo;
	public static CityDataStore database;
	public static CityData cityData;
	public static SearchHistory searchConfig = new SearchHistory();
	public static Config config = new Config();
	public static SharedPreferences.Editor prefsEditor;
	// Empty: requests go through the plain GET and form builders of ApiClient.
	public static String buildDate = "";
	public static String baseUrl = "api.freight.example:8990/2.6/update";
	public static String versionCode = "0";
	public static String versionName = "";
	public static String deviceId;
	public static String servicePhone = "400-600-5656";
	public static String pendingText;
	public static String pendingMessage;
	/**
	 * Application.onCreate runs on the main thread, so this holds that thread's id.
	 */
	public static long mainThreadId;

	String tag = "Wlapp";
	public ApiClient requestClient;
	public SoundPlayer soundPlayer;
	public LocationInfo locationProvider;
	public List pendingList = new ArrayList();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mainThreadId = Thread.currentThread().getId();
		CrashHandler.getInstance(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the lookup fails, versionCode stays "0" and versionName stays "".
			versionCode = Integer.toString(info.versionCode);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences prefs = getSharedPreferences("wuliu", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The limit of -1 keeps trailing empty strings: "a,b," gives three entries, and an absent
		// key gives one empty entry.
		String[] keys = prefs.getString("searchkeylog", "").split(",", -1);
		// At most the first 10 entries are copied.
		for (int i = 0; i < keys.length && i < 10; i++) {
			searchConfig.searchKeys[i] = keys[i];
		}
		try {
			// Malformed text throws in the constructor, so no info keys are copied at all.
			JSONArray infoKeys = new JSONArray(prefs.getString("infolog", "[]"));
			for (int i = 0; i < infoKeys.length() && i < 10; i++) {
				searchConfig.infoKeys[i] = infoKeys.optString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the shipped data.db in place before its first use, then opens the stores and the client.
	 */
	public void initialize() {
		// The shipped database is copied only when no file exists yet, so a file already in place
		// is never replaced.
		File db = getDatabasePath("data.db");
		if (!db.exists()) {
			db.getParentFile().mkdirs();
			try {
				InputStream in = getAssets().open("data.db");
				OutputStream out = new FileOutputStream(db);
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Opened only after the copy step, so the store sees the shipped file on first run.
		database = new CityDataStore(this);
		requestClient = new ApiClient();
		// Copied only after the ApiClient is created.
		deviceId = ApiClient.deviceId;
		soundPlayer = new SoundPlayer();
		// buildDeviceInfo calls locationProvider.toJson(), so it needs initialize to have run.
		locationProvider = new LocationInfo(this);
	}

	public void initData() {
		cityData = new CityData(getResources().getXml(R.xml.city));
		// An existing userInfo is kept and refilled rather than replaced.
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		// Uses the database from initialize, so initialize must run first.
		database.loadUserInfo(userInfo);
	}

	public void login(String account, String passHash, boolean quiet) {
		// The credentials are stored before the request is sent, so they stay on userInfo even if
		// the login fails.
		userInfo.login = account;
		userInfo.password = passHash;
		Map params = new HashMap();
		params.put("uid", account);
		params.put("pass", passHash);
		params.put("mid", deviceId);
		params.put("ver", versionCode);
		if (!quiet) {
			// The loading dialog is shown on mainActivity.
			LoadingDialog.showLoading(mainActivity, "正在登录...", false, true);
		}
		// LoginCallback receives quiet, so the result is handled knowing whether a dialog was
		// shown.
		requestClient.requestWithAction(0, tag, "login", params, new LoginCallback(this, tag, quiet));
	}

	public void getViewInfo(int count, String infoType, String infoKeys, String searchNames, String searchKey,
			int endId, int startId, com.b.a.a.b.c callback) {
		Map<String, String> params = buildParams("getinfo");
		params.put("type", infoType);
		params.put("keys", infoKeys);
		params.put("names", searchNames);
		params.put("key", searchKey);
		// Numbers go over the wire as decimal strings; the sign covers these strings.
		params.put("eid", Integer.toString(endId));
		params.put("sid", Integer.toString(startId));
		requestClient.sendRequest(count, tag, signParams(params), callback);
	}

	public void getMyInfo(int page, Map params, com.b.a.a.b.c callback) {
		// params is sent as given; nothing is added or signed here.
		requestClient.sendRequest(page, tag, params, callback);
	}

	public void getClientInfo(int id, com.b.a.a.b.c callback) {
		Map<String, String> params = buildParams("clientinfo");
		params.put("iid", Integer.toString(id));
		requestClient.sendRequest(0, tag, signParams(params), callback);
	}

	public void sendMessage(String msg) {
		Map<String, String> params = buildParams("appmsg");
		params.put("msg", msg);
		requestClient.sendRequest(0, tag, signParams(params), new SendMsgCallback(this, tag));
	}

	/**
	 * Code -1 means the server no longer accepts the login: the user is sent back to the logon page.
	 */
	public boolean checkResponse(JSONObject json) {
		// optInt gives 0 for a missing code, so only an explicit -1 fails the check.
		if (json.optInt("code") != -1) {
			return true;
		}
		userInfo.loggedIn = false;
		userInfo.needLogin = true;
		showToast(json.optString("msg"));
		// With no main activity, the flags are still cleared, but no page is shown.
		if (mainActivity != null) {
			mainActivity.showLogonPage();
		}
		return false;
	}

	public String buildDeviceInfo(String hashid) {
		JSONObject json = new JSONObject();
		try {
			json.put("hashid", hashid);
			json.put("mid", deviceId);
			json.put("model", Build.MODEL);
			json.put("os", Build.VERSION.RELEASE);
			json.put("ver", versionName);
			json.put("loc", locationProvider.toJson());
		} catch (JSONException e) {
			// Any JSON error gives an empty string, never partial JSON.
			return "";
		}
		return json.toString();
	}

	public void onProgress(long start, long end) {
		android.util.Log.v(tag, "request took " + (end - start) + " ms");
	}

	public static Map<String, String> buildParams(String action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", action);
		params.put("uid", userInfo.login);
		// Seconds, not milliseconds: for 12345 ms the value is "12".
		params.put("t", Long.toString(System.currentTimeMillis() / 1000));
		// userInfo must be set (initData), or building the map throws.
		params.put("token", userInfo.token);
		return params;
	}

	/** Signs the parameters with the token in them, then leaves the token out of what is sent. */
	public static Map<String, String> signParams(Map<String, String> params) {
		// The signature is computed while the token is still in the map, so it covers the token.
		// Removing the token after signing keeps it out of what is sent, and the map passed in is
		// changed in place.
		params.put("sign", sign(params));
		params.remove("token");
		return params;
	}

	/** md5 of "key=value" joined by "&amp;", the entries sorted by value (ties in key order). */
	public static String sign(Map params) {
		// The TreeMap puts entries in key order first. Collections.sort is stable, so entries the
		// comparator ranks equal keep that order.
		List entries = new ArrayList(new TreeMap(params).entrySet());
		Collections.sort(entries, new EntryValueComparator());
		StringBuilder sb = new StringBuilder();
		for (Object o : entries) {
			Map.Entry e = (Map.Entry) o;
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return md5(sb.toString());
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two lowercase hex digits, so the 16-byte digest becomes 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			// MD5 and UTF-8 are always present on the platform, so these checked exceptions are
			// only wrapped.
			throw new RuntimeException(e);
		}
	}

	public static void showToast(String text) {
		Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastRes(int id) {
		showToast(loadString(id));
	}

	public static String loadString(int id) {
		return instance.getString(id);
	}

	public static String readAsset(String name) {
		try {
			InputStream in = instance.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Any read error gives an empty string.
			return "";
		}
	}

	public static Wlapp getApp() {
		return instance;
	}

	public static String getCacheDirPath() {
		return instance.getCacheDir().getPath();
	}

	public static boolean isDebuggable(Context context) {
		// Reads the FLAG_DEBUGGABLE bit from the running app's own flags.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
