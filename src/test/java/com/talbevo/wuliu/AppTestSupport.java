/*
 * Serves as the base class for Robolectric tests that drive the app through its screens against a
 * FreightServer started in the same JVM. Before each test, startServer starts the server once,
 * gives the device an ANDROID_ID and clears Wlapp.userInfo and Wlapp.mainActivity. Tests create
 * accounts with register and then call login, which runs launch and submits the logon form. Every
 * step advances the main looper with idle, and waitFor repeats that until a condition holds or 10
 * seconds pass.
 */
package com.talbevo.wuliu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.location.AMapLocation;

import freightserver.FreightServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Runs the app as a user meets it: the server stand-in up, WuLiu started as the launcher starts it. */
public abstract class AppTestSupport {
	static FreightServer server;

	@Before
	public void startServer() throws Exception {
		// The server is static, so it is started once per JVM on port 8990 and reused by every
		// later test.
		if (server == null) {
			server = FreightServer.start(8990);
		}
		// the host's part: a device has an id
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// a new process: the app's static state starts empty
		Wlapp.userInfo = null;
		// Only these two statics are cleared; others, such as searchConfig and cityData, carry
		// over between tests in the same JVM.
		Wlapp.mainActivity = null;
	}

	/** Registers a user the way the reg action does; type is one of the usertype menu titles. */
	static void register(String account, String password, String type) {
		Map<String, String> p = new HashMap<>();
		p.put("uid", account);
		p.put("pwd", password);
		p.put("name", "用户" + account);
		p.put("company", account + "物流");
		p.put("city", "P5K1C14X549");
		// Derived from the account, so the same account always gets the same number. The remainder
		// keeps at most eight digits and takes the sign of hashCode.
		p.put("mob", "139" + account.hashCode() % 100000000);
		// The number ends with the account's length, so it can repeat across accounts.
		p.put("tel1", "0371-6000" + account.length());
		p.put("tel2", "");
		p.put("address", "金水路1号");
		p.put("type", type);
		server.register(p);
	}

	/** Starts WuLiu with the location permission granted and waits for the update check and the location. */
	static WuLiu launch() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WuLiu activity = Robolectric.buildActivity(WuLiu.class).setup().get();
		// launch returns only once pendingCallbacks is exactly 1, and fails after 10 seconds
		// otherwise.
		waitFor(() -> activity.pendingCallbacks == 1);
		// A location with error code 0 and fixed coordinates goes straight to the activity's
		// listener, and idle then runs whatever the listener posted.
		AMapLocation location = new AMapLocation("");
		location.setErrorCode(0);
		location.setLatitude(34.75);
		location.setLongitude(113.62);
		activity.locationListener.onLocationChanged(location);
		idle();
		return activity;
	}

	static WuLiu login(String account, String password) {
		WuLiu activity = launch();
		// Waits until the logon form is on screen before filling it.
		waitFor(() -> activity.findViewById(R.id.account) != null);
		((TextView) activity.findViewById(R.id.account)).setText(account);
		((TextView) activity.findViewById(R.id.password)).setText(password);
		((android.widget.CheckBox) activity.findViewById(R.id.check_xieyi)).setChecked(true);
		// If no view shows this exact label, withText returns null and click throws.
		click(withText(activity.getWindow().getDecorView(), "登录"));
		// The menu group only appears after a successful login, so this is the signal that login
		// finished.
		waitFor(() -> activity.findViewById(R.id.radgp_menu) != null);
		return activity;
	}

	/** The view under root that shows the text, as a user finds a button by its label. */
	static View withText(View root, String text) {
		// Searches depth-first in child order and returns the first exact match on the full text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	static void idle() {
		// Runs every task already queued on the main looper, including ones posted by the server's
		// answers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread take the server's answers until the condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			// The condition is checked only after idle, so answers that have already arrived are
			// handled first.
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Throws an AssertionError, which fails the calling test.
		fail("timed out");
	}
}
