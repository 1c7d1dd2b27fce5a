/*
 * Tests the me tab of WuLiu and the screens it starts: the account and its end date,
 * ActivityMyInfo's list of the user's own entries with refresh, paging and deletion, web and text
 * pages, the hidden map gesture, logout, and an expired login. meTab logs in and opens the tab,
 * and publish sends signed entries through the app's requestClient, then waits until the server
 * has stored them. Assertions compare what ActivityMyInfo shows (shown) with the server's entries
 * for the account (serverInfos). Screens are started from the Intent recorded on the Wlapp
 * application and built with Robolectric by started.
 */
package com.talbevo.wuliu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import freightserver.FreightServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTestSupport {

	/** Logs in and opens the me tab; returns its view. */
	static View meTab(String account) {
		// The password is "pw" followed by the account, which later tests rebuild to compute its
		// md5.
		register(account, "pw" + account, "货主");
		WuLiu activity = login(account, "pw" + account);
		click(activity.findViewById(R.id.tab_item_user));
		// The root view lets callers find any view on the tab from this one result.
		return activity.findViewById(R.id.txt_name).getRootView();
	}

	/** Publishes an entry the way PublishFragment does (signed spubinfo) and waits for the server to keep it. */
	static void publish(String info) {
		// The request is sent without a callback, so a rise in the server's entry count from this
		// number is the only sign that the entry was stored.
		int before = server.entries().size();
		Map<String, String> p = new HashMap<>();
		p.put("type", "2");
		p.put("s", "P5C14X549");
		p.put("d", "");
		p.put("tel", "");
		p.put("info", info);
		p.put("uid", Wlapp.userInfo.login);
		// Here t is in milliseconds, and the token is signed, then removed so only the signature
		// carries it.
		p.put("t", Long.toString(System.currentTimeMillis()));
		p.put("token", Wlapp.userInfo.token);
		p.put("sign", Wlapp.sign(p));
		p.remove("token");
		Wlapp.instance.requestClient.requestWithAction(0, "spubinfo", "spubinfo", p, null);
		waitFor(() -> server.entries().size() == before + 1);
	}

	static List<String> serverInfos(String account) {
		List<String> r = new ArrayList<>();
		for (FreightServer.Entry e : server.entries())
			if (e.uid().equals(account))
				r.add(0, e.info());
		return r;
	}

	static List<String> shown(ActivityMyInfo a) {
		List<String> r = new ArrayList<>();
		for (InfoItem i : a.items)
			r.add(i.title);
		return r;
	}

	static <T extends android.app.Activity> T started(Class<T> cls) {
		// Starts made through the application context are recorded on Wlapp.instance's shadow, not
		// on an activity's shadow.
		Intent i = shadowOf(Wlapp.instance).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static ActivityMyInfo openMyInfo(View tab) {
		click(tab.findViewById(R.id.lin_my_info));
		ActivityMyInfo a = started(ActivityMyInfo.class);
		// The test treats a visible list as the sign that the first page has loaded.
		waitFor(() -> a.listView.getVisibility() == View.VISIBLE);
		return a;
	}

	/** Taps the list row that shows item i (the refresh header is the list's position 0). */
	static void tapRow(ActivityMyInfo a, int i) {
		// Position, view and id are all i + 1 because the refresh header is at position 0.
		a.listView.performItemClick(a.listView.getChildAt(i + 1), i + 1, i + 1);
		idle();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Dlg_content)).getText().toString();
	}

	static void yes() {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.Dlg_Yes));
	}

	/** A finger drags the list down from its top and lets go. */
	static void pullDown(View list) {
		// Small steps first, then a long move and a release at y=800, far below the start, so the
		// gesture is a pull from the top.
		float[] ys = { 10, 30, 40, 100, 800, 800 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, ys[i], 0);
			list.dispatchTouchEvent(e);
			// Each event is recycled once dispatched, since obtain takes it from a shared pool.
			e.recycle();
		}
		idle();
	}

	@Test
	public void meTabShowsAccountAndEndDate() {
		View tab = meTab("13800000801");
		assertEquals("13800000801", ((TextView) tab.findViewById(R.id.txt_name)).getText().toString());
		// The expected end date is 365 days from now, formatted as yyyy-MM-dd.
		String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 86400000L));
		assertEquals(end, ((TextView) tab.findViewById(R.id.end_date)).getText().toString());
	}

	@Test
	public void myInfoListsOwnEntriesNewestFirstWithRefreshAndLoadMore() {
		View tab = meTab("13800000802");
		for (int i = 1; i <= 22; i++)
			publish("郑州->北京 货" + i);
		ActivityMyInfo a = openMyInfo(tab);
		// With 22 entries stored, the first page shows the newest 20.
		assertEquals(serverInfos("13800000802").subList(0, 20), shown(a));

		publish("郑州->北京 货23");
		publish("郑州->北京 货24");
		// A pull after two more entries adds only those two in front, giving the 22 newest of 24.
		pullDown(a.listView);
		waitFor(() -> a.items.size() == 22);
		assertEquals(serverInfos("13800000802").subList(0, 22), shown(a));

		// Selecting past the last item loads the remaining two, so all 24 are shown.
		a.listView.setSelection(a.items.size());
		waitFor(() -> a.items.size() == 24);
		assertEquals(serverInfos("13800000802"), shown(a));
	}

	@Test
	public void myInfoDeletesAllEntriesOfTheSameTextByTheEntryOrTheRow() {
		View tab = meTab("13800000803");
		publish("第三种货");
		publish("别的货");
		publish("同样的货");
		publish("别的货");
		publish("同样的货");
		publish("同样的货");
		ActivityMyInfo a = openMyInfo(tab);
		assertEquals(6, a.items.size());

		// the adapter wires the per-entry delete to the row's text; child 0 is the refresh header
		click(a.listView.getChildAt(1).findViewById(R.id.infoview));
		assertEquals("您要删除同样的货吗？", dialogText());
		yes();
		waitFor(() -> a.items.size() == 3);
		assertEquals(List.of("别的货", "别的货", "第三种货"), serverInfos("13800000803"));
		assertEquals(serverInfos("13800000803"), shown(a));

		// Tapping a row asks for a batch delete of its text, so both "别的货" entries go and only
		// "第三种货" is left.
		tapRow(a, 0);
		assertEquals("您要批量删除 别的货 吗？", dialogText());
		yes();
		waitFor(() -> a.items.size() == 1);
		assertEquals(List.of("第三种货"), serverInfos("13800000803"));
		assertEquals(List.of("第三种货"), shown(a));
	}

	@Test
	public void pagesOpenWithTheirTitles() {
		View tab = meTab("13800000804");
		String html = ApiClient.BASE_HTML + "html/";
		// Each row holds a view id as a string, the URL the page must load and its title; the
		// identity page's URL carries the account and the md5 of account plus password.
		String[][] pages = {
				{ "" + R.id.lin_service, html + "kefu.html", "联系客服" },
				{ "" + R.id.lin_xufei, html + "jiaofei.html", "续费" },
				{ "" + R.id.lin_my_car, "http://www.freight.example/soft/jiaoyi.asp", "供求信息" },
				{ "" + R.id.txt_shenfen, "http://www.freight.example/soft/id5.asp?formuser=agent&uname=13800000804&upass="
						+ Wlapp.md5("13800000804pw13800000804"), "身份查验" } };
		for (String[] page : pages) {
			click(tab.findViewById(Integer.parseInt(page[0])));
			ActivityWebView web = started(ActivityWebView.class);
			assertEquals(page[1], shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
			assertEquals(page[2], ((TextView) web.findViewById(R.id.title_title)).getText().toString());
		}

		click(tab.findViewById(R.id.lin_feedback));
		ActivityTextView text = started(ActivityTextView.class);
		assertEquals("使用说明", ((TextView) text.findViewById(R.id.title_title)).getText().toString());
		assertEquals(Wlapp.readAsset("shuoming.txt"), ((TextView) text.findViewById(R.id.textview)).getText().toString());

		click(tab.findViewById(R.id.lin_share));
		Intent chooser = shadowOf(Wlapp.instance).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Wlapp.loadString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mapOpensOnlyAfterFourTapsOnTheHeadWithinASecond() {
		View tab = meTab("13800000805");
		View head = tab.findViewById(R.id.img_me_head);
		// Four taps 400 ms apart span 1.2 s and must not open the map; after a 2 s pause, three
		// quick taps do not either, and only the fourth opens it.
		for (int i = 0; i < 4; i++) { // four taps over 1.2 s
			click(head);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (int i = 0; i < 3; i++)
			click(head);
		assertNull(shadowOf(Wlapp.instance).getNextStartedActivity());
		click(head);
		ActivityWebView web = started(ActivityWebView.class);
		assertEquals(ApiClient.BASE_HTML + "html/ditu.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("沧州廊坊地图", ((TextView) web.findViewById(R.id.title_title)).getText().toString());
	}

	@Test
	public void logoutAfterConfirmingShowsLogonPageNowAndAtNextStart() {
		View tab = meTab("13800000806");
		WuLiu activity = Wlapp.mainActivity;
		click(tab.findViewById(R.id.txt_name));
		// Answering no keeps the login and the tabs.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.Dlg_No));
		assertTrue(Wlapp.userInfo.loggedIn);
		assertTrue(activity.findViewById(R.id.radgp_menu) != null);

		click(tab.findViewById(R.id.txt_name));
		yes();
		// Answering yes shows the logon page at once and clears the saved login and password in
		// the database.
		assertTrue(activity.findViewById(R.id.account) != null);
		Wlapp.database.loadUserInfo(Wlapp.userInfo);
		assertEquals("", Wlapp.userInfo.login);
		assertEquals("", Wlapp.userInfo.password);

		Wlapp.userInfo = null;
		WuLiu restarted = launch();
		// A fresh start with the cleared record lands on the logon page with an empty account
		// field.
		waitFor(() -> restarted.findViewById(R.id.account) != null);
		assertEquals("", ((TextView) restarted.findViewById(R.id.account)).getText().toString());
	}

	@Test
	public void myInfoWithAnExpiredLoginShowsTheLogonPage() {
		View tab = meTab("13800000807");
		// the account logs in elsewhere: the server gives it a new token
		Map<String, String> p = new HashMap<>();
		p.put("uid", "13800000807");
		p.put("pass", Wlapp.md5("13800000807pw13800000807"));
		// done is a one-element array so the anonymous callback can set it.
		boolean[] done = { false };
		Wlapp.instance.requestClient.requestWithAction(0, "login", "login", p, new com.b.a.a.b.c("") {
			public void a(Call call, Exception e, String s, int id) {
			}

			public void a(String body, int id) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		// The stale token makes the list request fail; the main activity then shows the logon page
		// with the expiry toast, and no item is loaded.
		click(tab.findViewById(R.id.lin_my_info));
		ActivityMyInfo a = started(ActivityMyInfo.class);
		waitFor(() -> Wlapp.mainActivity.findViewById(R.id.account) != null);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, a.items.size());
	}

	@Test
	public void deletingAnEntryAlreadyGoneFromTheServerFailsAndKeepsTheRow() {
		View tab = meTab("13800000808");
		publish("已删除的货");
		ActivityMyInfo a = openMyInfo(tab);
		Map<String, String> p = Wlapp.buildParams("delmyinfo");
		p.put("iid", Integer.toString(a.items.get(0).id));
		// The entry is deleted on the server behind the screen's back, so the row is still shown
		// when the app's own delete is tried.
		Wlapp.instance.requestClient.requestWithAction(0, "delmyinfo", "delmyinfo", Wlapp.signParams(p), null);
		waitFor(() -> serverInfos("13800000808").isEmpty());
		tapRow(a, 0);
		yes();
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed delete the row stays in the list.
		assertEquals(List.of("已删除的货"), shown(a));
	}
}
