/*
 * Drives the main goods and cars list of WuLiu against a FreightServer on port 8990 and checks
 * paging, pull-to-refresh, the new-entry banner, start-city picking, settings, the entry detail,
 * permissions and the back key. send and publish act as another account over plain HTTP, and user
 * registers and logs in the account under test. Assertions read the app's shared pendingList
 * through rows, or read views through text and list. freshServer runs before each test so the
 * server holds only that test's entries. open and returnTo do what Android would do when a screen
 * starts and returns a result, and exitAndStart clears the static Wlapp state that a new process
 * would not keep.
 */
package com.talbevo.wuliu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import freightserver.FreightServer;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest extends AppTestSupport {
	/**
	 * Account that publishes every entry; freshServer registers it so publish can log in as it.
	 */
	static final String PUBLISHER = "13900000000";

	/** A server holding only this test's entries; a finger on the screen. */
	@Before
	public void freshServer() throws Exception {
		// The new server must use port 8990 because send builds its URL with that port; starting
		// it anew empties the entries of earlier tests.
		server.stop();
		server = FreightServer.start(8990);
		register(PUBLISHER, "pw", "货主");
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/**
	 * Sends p as a GET query and parses the reply body as JSON. Values are URL-encoded as UTF-8
	 * but keys are not, and pairs go in the map's iteration order, e.g. {m=login, uid=x} becomes
	 * ?m=login&uid=x.
	 */
	static JSONObject send(Map<String, String> p) throws Exception {
		StringBuilder q = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet())
			q.append(q.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		return new JSONObject(new String(new URL("http://127.0.0.1:8990/2.6/?" + q).openStream().readAllBytes(), "UTF-8"));
	}

	/** Another user publishes each "type|start key|text[|tel]" by a signed spubinfo. */
	static void publish(String... entries) throws Exception {
		// A single login gives the token that signs every entry in this call.
		String token = send(new TreeMap<>(Map.of("m", "login", "uid", PUBLISHER, "pass", Wlapp.md5(PUBLISHER + "pw"))))
				.getJSONObject("content").getString("token");
		for (String entry : entries) {
			// Appending "| " makes sure a fourth field exists, so an entry without a phone gets "
			// " as its tel and f[3] never goes out of range; "1|K|text" splits into 1, K, text, "
			// ".
			String[] f = (entry + "| ").split("\\|");
			// The TreeMap keeps keys sorted, and t is in seconds. The token is part of what
			// Wlapp.sign sees but is removed before sending, and m is added only after signing, so
			// m is not part of the signature.
			Map<String, String> p = new TreeMap<>(Map.of("type", f[0], "s", f[1], "d", "", "tel", f[3], "info", f[2],
					"uid", PUBLISHER, "t", "" + System.currentTimeMillis() / 1000, "token", token));
			p.put("sign", Wlapp.sign(p));
			p.remove("token");
			p.put("m", "spubinfo");
			// Any code other than 1 fails the test at this publish call, before the app is even
			// started.
			assertEquals(1, send(p).getInt("code"));
		}
	}

	static WuLiu user(String account, String type) {
		register(account, "pw", type);
		return login(account, "pw");
	}

	/**
	 * Reads the shared pendingList rather than the views, so entries scrolled off screen count
	 * too; the order is the order the app keeps them in.
	 */
	static List<String> rows() {
		List<String> titles = new ArrayList<>();
		for (Object o : Wlapp.instance.pendingList)
			titles.add(((InfoItem) o).title);
		return titles;
	}

	static WuliuListView list(Activity activity) {
		return activity.findViewById(R.id.mian_info_list);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void scrollTo(Activity activity, int position) {
		list(activity).setSelection(position);
		idle();
	}

	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Takes the Intent the from activity started last, checks that it targets type, and builds
		// that screen through create, start and resume.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Ends a finished screen and hands its result back, as Android does. */
	static void returnTo(Activity from, ActivityController<?> screen) {
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		// The request Intent comes from the pending startActivityForResult, so the screen must
		// have been started for a result or this line throws.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		idle();
	}

	/** Exits by the back key and starts the app in a new process. */
	static WuLiu exitAndStart(WuLiu activity) {
		back(activity);
		// Confirms the exit dialog that the back key raised on the main tab.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// These statics outlive the killed process inside one JVM, so they are reset by hand;
		// clearing pendingList means rows only sees what the new start loads.
		Wlapp.userInfo = null;
		Wlapp.mainActivity = null;
		Wlapp.instance.pendingList.clear();
		WuLiu again = launch();
		// The list view exists only once the new start has reached the tabs instead of the logon
		// page.
		waitFor(() -> again.findViewById(R.id.mian_info_list) != null);
		return again;
	}

	@Test
	public void listsShowTheStartCityEntriesNewestFirstAndPageRefreshAndAnnounceNewOnes() throws Exception {
		// One cars entry (type 1) and one goods entry under another start key, then 21 goods
		// entries under the user's start key, published oldest first.
		publish("1|P5K1C14X550|郑州->广州 9.6米平板车", "2|P6K1C20X600|济南->郑州 建材");
		for (int i = 0; i < 21; i++)
			publish("2|P5K1C14X549|郑州->北京 货" + i);
		WuLiu activity = user("13800000001", "货主");
		assertEquals("郑州", text(activity, R.id.txt_star));
		// A page holds 20 rows, so one of the 21 matching entries is left for paging; the newest,
		// "货20", is on top.
		waitFor(() -> rows().size() == 20);
		assertEquals("郑州->北京 货20", rows().get(0));
		publish("2|P5K1C14X549|郑州->北京 新货");
		// A drag from y=10 down to 600 on the list's top edge is a pull that refreshes the list.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 20 },
				{ MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			list(activity).onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0)); // pulling down
		// The refresh puts only the one new entry in front, giving 20 + 1 = 21 rows.
		waitFor(() -> rows().size() == 21);
		assertEquals("郑州->北京 新货", rows().get(0));
		// Scrolling to position 21 reaches the list's end and loads the next page, which holds
		// only the oldest entry, "货0", making 22.
		scrollTo(activity, 21);
		waitFor(() -> rows().size() == 22);
		assertEquals("郑州->北京 货0", rows().get(21));
		scrollTo(activity, 23);
		// Another scroll to the end finds nothing more, and the footer then reads "已显示全部".
		waitFor(() -> ((TextView) list(activity).findViewById(R.id.gengduo)).getText().toString().equals("已显示全部"));
		// A 50 px drag from the bottom must leave the list scrolled away from the top rather than
		// refreshing it.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 20 },
				{ MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_UP, 60 } })
			list(activity).onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0)); // dragging back up from the bottom
		idle();
		assertTrue(list(activity).getFirstVisiblePosition() > 0);
		scrollTo(activity, 6);
		// With the user at row 6, two more entries are published and the main looper runs 3
		// seconds of delayed work, so the two arrive while the list is not at the top.
		publish("2|P5K1C14X549|郑州->北京 新货A", "2|P5K1C14X549|郑州->北京 新货B");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> rows().size() == 24);
		assertEquals("郑州->北京 新货B", rows().get(0));
		// The banner counts the arrivals: 2 new entries give "2条新信息".
		assertEquals("2条新信息", text(activity, R.id.txt_new_title));
		click(activity.findViewById(R.id.rl_new));
		assertEquals(0, list(activity).getFirstVisiblePosition());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_new).getVisibility());
		// The cars tab shows only the type 1 entry.
		click(activity.findViewById(R.id.tab_item_cars));
		waitFor(() -> rows().equals(List.of("郑州->广州 9.6米平板车")));
	}

	static void pickStart(WuLiu activity, int province, int city) {
		click(activity.findViewById(R.id.txt_star));
		ActivityController<Activity_Select_City> picker = open(activity, Activity_Select_City.class);
		AdapterView<?> grid = picker.get().findViewById(R.id.gv_city);
		// The same grid is tapped twice: the first position picks the province, and the second
		// then picks a city within that province.
		shadowOf(grid).performItemClick(province);
		idle();
		shadowOf(grid).performItemClick(city);
		returnTo(activity, picker);
	}

	@Test
	public void startCitiesFilterTheListAreKeptAndBecomeFavouriteGroups() throws Exception {
		publish("2|P5K1C14X549|郑州->北京 钢材", "2|P6K1C20X600|济南->郑州 建材", "2|P6K1C21X610|青岛->广州 食品");
		WuLiu activity = user("13800000002", "货主");
		pickStart(activity, 2, 0); // 山东 济南
		waitFor(() -> rows().equals(List.of("济南->郑州 建材")));
		assertEquals("济南", text(activity, R.id.txt_star));
		// The picked start city survives an exit and a fresh start, both on screen and as the list
		// filter.
		WuLiu again = exitAndStart(activity);
		assertEquals("济南", text(again, R.id.txt_star));
		waitFor(() -> rows().equals(List.of("济南->郑州 建材")));
		pickStart(again, 2, 1); // 山东 青岛
		waitFor(() -> rows().equals(List.of("青岛->广州 食品")));

		click(again.findViewById(R.id.txt_star));
		ActivityController<Activity_Select_City> picker = open(again, Activity_Select_City.class);
		// The frequently-used tab lists one group for each start city picked before, here 济南 and
		// 青岛.
		click(picker.get().findViewById(R.id.rb_changyong));
		AdapterView<?> groups = picker.get().findViewById(R.id.lv_changyong);
		assertEquals(2, groups.getCount());
		// Tapping the icon on the second row removes that group, so one is left, and picking it
		// filters by 济南 again.
		click(groups.getChildAt(1).findViewById(R.id.imageView1)); // 青岛 removed
		assertEquals(1, groups.getCount());
		shadowOf(groups).performItemClick(0);
		returnTo(again, picker);
		waitFor(() -> rows().equals(List.of("济南->郑州 建材")));
	}

	@Test
	public void settingsKeepTheSoundToggleAndOpenTheWebSite() {
		WuLiu activity = user("13800000003", "货主");
		click(activity.findViewById(R.id.img_list));
		View dialog = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
		ToggleButton sound = dialog.findViewById(R.id.tb_notice);
		click(dialog.findViewById(R.id.lin_web));
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(activity.getString(R.string.web_site), web.getDataString());
		// The sound toggle starts checked; it is unchecked here and must still be unchecked after
		// a fresh start.
		assertTrue(sound.isChecked());
		click(sound);
		click(dialog.findViewById(R.id.lin_cancel));
		WuLiu again = exitAndStart(activity);
		click(again.findViewById(R.id.img_list));
		assertFalse(((ToggleButton) ShadowAlertDialog.getLatestDialog().findViewById(R.id.tb_notice)).isChecked());
	}

	@Test
	public void anEntryShowsItsDetailFromTheServerAndANumberDials() throws Exception {
		// The tel field holds two numbers separated by a space, which the detail screen shows as
		// two dial entries.
		publish("2|P5K1C14X549|郑州->北京 钢材 20吨|0371-65550001 13912345678");
		WuLiu activity = user("13800000004", "货主");
		waitFor(() -> list(activity).getChildCount() > 2);
		// The first entry's row is child 1 of the list, so the wait above needs more than two
		// children.
		click(list(activity).getChildAt(1).findViewById(R.id.infoview));
		viewinfoitem detail = open(activity, viewinfoitem.class).get();
		assertEquals("郑州->北京 钢材 20吨", text(detail, R.id.infoview));
		// The publish time shown must match the time the server stored for the entry.
		assertEquals("发布时间：" + server.entries().get(0).time(), text(detail, R.id.fabutime));
		waitFor(() -> detail.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		// The company name and address come from the server's answer, shown once the progress bar
		// is hidden.
		assertEquals("单位名称：" + PUBLISHER + "物流", text(detail, R.id.company));
		assertEquals("金水路1号", text(detail, R.id.infostatus));
		AdapterView<?> phones = detail.findViewById(R.id.gridView1);
		assertEquals(2, phones.getCount());
		shadowOf(phones).performItemClick(1);
		assertEquals("tel:13912345678", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void aDriverCannotOpenCarsEntries() throws Exception {
		publish("1|P5K1C14X549|郑州->北京 9.6米厢式车");
		// A 司机 account may list cars entries but gets a toast, and no screen starts, when it taps
		// one.
		WuLiu activity = user("13800000005", "司机");
		click(activity.findViewById(R.id.tab_item_cars));
		waitFor(() -> list(activity).getChildCount() > 2);
		click(list(activity).getChildAt(1).findViewById(R.id.infoview));
		assertEquals("没有查看车源信息权限", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backGoesToTheGoodsTabThenAsksToExit() {
		WuLiu activity = user("13800000006", "货主");
		click(activity.findViewById(R.id.tab_item_user));
		// The first back on the user tab only returns to the goods tab; the second asks for
		// confirmation and does not finish the activity.
		back(activity);
		assertTrue(((RadioButton) activity.findViewById(R.id.tab_item_goods)).isChecked());
		back(activity);
		assertEquals("您确认退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(activity.isFinishing());
	}

	static void back(Activity activity) {
		// A down event followed by an up event is a full key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
