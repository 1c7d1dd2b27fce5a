/*
 * Covers start-up and logon, with tests running in name order. The first test feeds location
 * failures until start-up gives up and shows the logon page. The others register and log in, check
 * the rejection toasts, check that the agreement tick is kept across starts, and check the service
 * phone button. restart clears Wlapp's static user and main activity but keeps the app's files.
 * start builds WuLiu with or without permissions, while launch, login and register come from
 * AppTestSupport.
 */
package com.talbevo.wuliu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import java.time.Duration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // a_ first: the AMap SDK answers only the JVM's first client
public class StartLoginTest extends AppTestSupport {

	/** A new start of the app process: static state gone, the app's files kept. */
	static WuLiu restart() {
		// Clearing just these two statics is what a new process means here; files and the database
		// survive, so the saved login and the agreement tick carry over.
		Wlapp.userInfo = null;
		Wlapp.mainActivity = null;
		return launch();
	}

	/** Starts WuLiu as the launcher does, without handing the location listener anything. */
	static WuLiu start(boolean granted) {
		// When not granted, the activity has to ask for the permissions itself (see
		// e_deniedLocationPermissionOffersAppSettings).
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// Unlike launch, nothing feeds the location listener, so start-up waits on whatever
		// location answers the test supplies.
		return Robolectric.buildActivity(WuLiu.class).setup().get();
	}

	/** Types account and password on the logon page and taps 登录. */
	static void logon(WuLiu activity, String account, String password) {
		((TextView) activity.findViewById(R.id.account)).setText(account);
		((TextView) activity.findViewById(R.id.password)).setText(password);
		click(withText(activity.getWindow().getDecorView(), "登录"));
	}

	@Test
	public void a_startRetriesLocationErrorsThenShowsLogonPage() {
		WuLiu activity = start(true);
		// The index page comes first; the logon page follows only once location has settled.
		assertNotNull(activity.findViewById(R.id.download_line)); // index page
		waitFor(() -> activity.pendingCallbacks == 1); // update check back: no newer version
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8)); // the SDK's own answer: an error
		// The SDK's error counts as retry 1.
		waitFor(() -> activity.retryCount == 1);
		// The failed fix is still recorded in locationProvider.
		assertNotEquals(0, Wlapp.instance.locationProvider.locType);
		// Later failures go straight to the listener as a fix carrying an error code.
		AMapLocation failed = new AMapLocation("");
		failed.setErrorCode(13);
		// Retries 2 to 5 keep the index page; the sixth failure, one past the limit, stops waiting
		// and shows the logon page.
		for (int i = 2; i <= 5; i++) { // the SDK's next answers, up to the limit (5: not debuggable)
			activity.locationListener.onLocationChanged(failed);
			idle();
		}
		assertNull(activity.findViewById(R.id.account));
		activity.locationListener.onLocationChanged(failed);
		idle();
		assertNotNull(activity.findViewById(R.id.account));
	}

	@Test
	public void b_loginShowsGoodsTabSavesUserAndNextStartLogsInItself() {
		register("13800000001", "secret1", "货主");
		WuLiu activity = login("13800000001", "secret1");
		for (int id : new int[] { R.id.tab_item_cars, R.id.tab_item_goods, R.id.tab_item_fabu, R.id.tab_item_user }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertTrue(((RadioButton) activity.findViewById(R.id.tab_item_goods)).isChecked());
		UserInfo saved = new UserInfo();
		Wlapp.database.loadUserInfo(saved);
		assertEquals("13800000001", saved.login);
		// The database keeps the md5 of the account followed by the password, not the password
		// itself.
		assertEquals(Wlapp.md5("13800000001secret1"), saved.password);
		// Waits for the message reply logged under Wlapp, so nothing is still in flight when the
		// process restarts.
		waitFor(() -> ShadowLog.getLogsForTag("Wlapp").stream().anyMatch(l -> l.msg.equals("{\"code\":1}"))); // appmsg taken
		WuLiu next = restart();
		// The next start logs in by itself with the saved user and reaches the tabs.
		waitFor(() -> next.findViewById(R.id.radgp_menu) != null);
		assertTrue(Wlapp.userInfo.loggedIn);
	}

	@Test
	public void c_logonRejectsEmptyFieldsUntickedAgreementAndWrongPassword() {
		register("13800000002", "secret2", "信息部");
		WuLiu activity = launch();
		// One message covers either field being empty.
		String inputBoth = Wlapp.loadString(R.string.input_login_pass);
		logon(activity, "", "secret2");
		assertEquals(inputBoth, ShadowToast.getTextOfLatestToast());
		// The reset makes sure the next toast checked is new and not the first one left over.
		ShadowToast.reset();
		logon(activity, "13800000002", "");
		assertEquals(inputBoth, ShadowToast.getTextOfLatestToast());
		// Both fields are filled but the agreement is unticked, which gives the agreement message
		// instead.
		logon(activity, "13800000002", "secret2");
		assertEquals(Wlapp.loadString(R.string.tongyixieyi), ShadowToast.getTextOfLatestToast());
		click(activity.findViewById(R.id.check_xieyi));
		logon(activity, "13800000002", "wrong");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password keeps the logon page and never reaches the tabs.
		assertNotNull(activity.findViewById(R.id.account));
		assertNull(activity.findViewById(R.id.radgp_menu));
	}

	@Test
	public void d_agreementOpensTextAndTickIsKeptAcrossStarts() {
		WuLiu activity = launch();
		click(activity.findViewById(R.id.view_xieyi));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityTextView.class.getName(), intent.getComponent().getClassName());
		ActivityTextView text = Robolectric.buildActivity(ActivityTextView.class, intent).setup().get();
		assertEquals("使用协议", ((TextView) text.findViewById(R.id.title_title)).getText().toString());
		String xieyi = ((TextView) text.findViewById(R.id.textview)).getText().toString();
		// The agreement page shows the asset xieyi.txt in full, and that text must not be empty.
		assertTrue(xieyi.length() > 0 && xieyi.equals(Wlapp.readAsset("xieyi.txt")));
		// The tick is stored: the restart below finds it ticked, and unticking there is kept as
		// well.
		click(activity.findViewById(R.id.check_xieyi));
		WuLiu second = restart();
		assertTrue(((CheckBox) second.findViewById(R.id.check_xieyi)).isChecked());
		click(second.findViewById(R.id.check_xieyi));
		assertFalse(((CheckBox) restart().findViewById(R.id.check_xieyi)).isChecked());
	}

	@Test
	public void e_serviceButtonShowsAndDialsServicePhone() {
		WuLiu activity = launch();
		// withText finds the button by the number it shows, so a different label fails here.
		View kefu = withText(activity.getWindow().getDecorView(), Wlapp.servicePhone); // the button shows it
		click(kefu);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in; it places no call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + Wlapp.servicePhone, dial.getDataString());
	}
}
