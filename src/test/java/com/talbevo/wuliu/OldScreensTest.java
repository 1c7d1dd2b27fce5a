/*
 * Exercises the older screens reached from WuLiu's main-page buttons: quick publish
 * (AddHuoYunInfo), city select, the search-key list OLD_Delete_SearchInfo, AddSearchKeys, and a
 * few screens that only open. open taps a button found by its label and builds the Intent that tap
 * started, while start builds a screen directly from an Intent with an "info" extra after the app
 * has launched. OLD_Delete_SearchInfo.historyItems and Wlapp.pendingText are static, so newProcess
 * clears them before each test; otherwise a test would see what an earlier one left behind.
 */
package com.talbevo.wuliu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import freightserver.FreightServer;

@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends AppTestSupport {

	@Before
	public void newProcess() {
		OLD_Delete_SearchInfo.historyItems.clear();
		Wlapp.pendingText = null;
	}

	/** Taps a main-page button and builds the screen it starts, as Android would. */
	static <T extends Activity> T open(WuLiu main, String label, Class<T> type) {
		click(withText(main.getWindow().getDecorView(), label));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return screen;
	}

	static void tap(AdapterView<?> list, int pos) {
		// getChildAt counts only the children on screen, so the first visible position is
		// subtracted; position 5 with row 3 first on screen is child 2.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		idle();
	}

	static void select(Spinner spinner, int pos) {
		// idle lets the spinner's selection listener run before the next step reads the adapters.
		spinner.setSelection(pos);
		idle();
	}

	static void pickInDialog(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		tap(dialog.getListView(), which);
	}

	/** The view a screen built in code set as its content. */
	static ViewGroup root(Activity a) {
		// Screens built in code have no layout ids, so their views are reached by position under
		// the content view.
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	static AddHuoYunInfo quickPublish(String account, String type) {
		register(account, "pw", type);
		return open(login(account, "pw"), "快速发布", AddHuoYunInfo.class);
	}

	@Test
	public void quickPublishSendsPickedCityAndTickedPhonesThenOffersTextAgain() {
		AddHuoYunInfo add = quickPublish("13800001001", "货主");
		// opens at the user's own city, 郑州 in 河南; both of the user's phones ticked
		assertEquals("河南", add.provinceAdapter.getItemAt(add.provinceSpinner.getSelectedItemPosition()).name);
		assertEquals("郑州", add.cityAdapter.getItemAt(add.citySpinner.getSelectedItemPosition()).name);
		assertEquals(2, add.infoAdapter.getCount());
		// Tapping the first phone unticks it, so only the user's mobile is sent.
		tap(add.infoGrid, 0);
		select(add.provinceSpinner, 2);
		// Province position 2 has two cities, and the second one is picked.
		assertEquals(2, add.cityAdapter.getCount());
		select(add.citySpinner, 1);
		((EditText) add.findViewById(R.id.reg_login)).setText("青岛到郑州 10吨");
		click(withText(add.getWindow().getDecorView(), "发布"));
		waitFor(add::isFinishing);
		FreightServer.Entry e = server.entries().get(server.entries().size() - 1);
		assertEquals(Arrays.asList("2", "C21", Wlapp.userInfo.mobile, "青岛到郑州 10吨"),
				Arrays.asList(e.type(), e.s(), e.tel(), e.info()));

		// A second open offers the text just sent as the first history item.
		AddHuoYunInfo again = open(Wlapp.mainActivity, "快速发布", AddHuoYunInfo.class);
		click(withText(again.getWindow().getDecorView(), "历史记录"));
		pickInDialog(0);
		assertEquals("青岛到郑州 10吨", text(again, R.id.reg_login));
	}

	@Test
	public void quickPublishNeedsAPhoneAndFourToHundredChars() {
		AddHuoYunInfo add = quickPublish("13800001002", "信息部");
		int sent = server.entries().size();
		EditText info = add.findViewById(R.id.reg_login);
		info.setText("郑州到洛阳");
		tap(add.infoGrid, 0);
		// Both phones are now unticked, so the form refuses for lack of a phone.
		tap(add.infoGrid, 1);
		click(withText(add.getWindow().getDecorView(), "发布"));
		assertEquals("至少选择一部电话..", ShadowToast.getTextOfLatestToast());
		tap(add.infoGrid, 1);
		// " 三个字 " has 5 characters but 3 after trimming, and it is refused, so the length check
		// counts the trimmed text; 101 characters is over the limit.
		for (String s : new String[] { " 三个字 ", "长".repeat(101) }) {
			info.setText(s);
			// The toast is reset before each tap so the assertion sees this tap's toast and not
			// the identical one before it.
			ShadowToast.reset();
			click(withText(add.getWindow().getDecorView(), "发布"));
			assertEquals("信息太短，或者太长..", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(sent, server.entries().size());
		assertFalse(add.isFinishing());
	}

	@Test
	public void quickPublishShowsServerMessageWhenRefused() throws Exception {
		AddHuoYunInfo add = quickPublish("13800001003", "司机");
		// the same account logs in elsewhere: the token this device holds is no longer valid
		new URL("http://127.0.0.1:8990/2.6/?m=login&uid=13800001003&pass=" + Wlapp.md5("13800001003pw"))
				.openStream().close();
		((EditText) add.findViewById(R.id.reg_login)).setText("郑州回程车");
		click(withText(add.getWindow().getDecorView(), "发布"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发布失败：登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/** 选择城市: picks the city at a position of the province at another. */
	static void pickCity(WuLiu main, int province, int city) {
		OLD_CitySelect select = open(main, "选择城市", OLD_CitySelect.class);
		// The province spinner is child 0 of the root and the city list is child 1; tapping a city
		// finishes the screen.
		select((Spinner) root(select).getChildAt(0), province);
		tap((ListView) root(select).getChildAt(1), city);
		assertTrue(select.isFinishing());
	}

	@Test
	public void pickedCitiesBecomeSearchKeysWhileQuickPublishKeepsOwnCity() {
		register("13800001004", "pw", "货主");
		WuLiu main = login("13800001004", "pw");
		pickCity(main, 1, 1); // 河南 → 洛阳
		OLD_Delete_SearchInfo keys = open(main, "搜索信息", OLD_Delete_SearchInfo.class);
		// The picked city becomes the only search key.
		assertEquals(Arrays.asList("洛阳"), OLD_Delete_SearchInfo.historyItems);
		keys.finish();

		OLD_CitySelect select = open(main, "选择城市", OLD_CitySelect.class);
		// Reopening keeps the province last picked selected.
		assertEquals(1, ((Spinner) root(select).getChildAt(0)).getSelectedItemPosition()); // 河南
		select.finish();
		pickCity(main, 2, 1); // 山东 → 青岛
		keys = open(main, "搜索信息", OLD_Delete_SearchInfo.class);
		ListView list = (ListView) root(keys).getChildAt(1);
		assertEquals(Arrays.asList("洛阳", "青岛"), OLD_Delete_SearchInfo.historyItems);
		// Tapping a key's row removes it, leaving only "青岛".
		tap(list, 0);
		assertEquals(Arrays.asList("青岛"), OLD_Delete_SearchInfo.historyItems);
		click(withText(keys.getWindow().getDecorView(), "历史记录"));
		// Picking item 1 of the newest-first history leaves "洛阳" as the only key.
		pickInDialog(1); // newest first: 青岛, 洛阳
		assertEquals(Arrays.asList("洛阳"), OLD_Delete_SearchInfo.historyItems);
		assertEquals(1, list.getAdapter().getCount());

		AddHuoYunInfo add = open(main, "快速发布", AddHuoYunInfo.class);
		// Search keys do not change quick publish's start, which stays the user's own city.
		assertEquals("郑州", add.cityAdapter.getItemAt(add.citySpinner.getSelectedItemPosition()).name);
	}

	/** Starts a screen from an Intent with an "info" extra, after the app has started. */
	static <T extends Activity> T start(Class<T> type, String info) {
		launch();
		Intent intent = new Intent(Wlapp.instance, type).putExtra("info", info);
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return screen;
	}

	static List<String> gridItems(AddSearchKeys keys) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < keys.countyGridAdapter.getCount(); i++) {
			names.add(keys.countyGridAdapter.getItemAt(i));
		}
		return names;
	}

	@Test
	public void searchKeysAddsCountiesAndCitiesOnceAndReturnsSearch() {
		AddSearchKeys keys = start(AddSearchKeys.class, "郑州");
		assertEquals(Arrays.asList("金水区", "二七区", "中原区"), gridItems(keys));
		// A second tap on the same county only gives a toast saying it is already added.
		tap(keys.countyGrid, 1);
		tap(keys.countyGrid, 1);
		assertEquals("二七区已填加...", ShadowToast.getTextOfLatestToast());
		click(withText(keys.getWindow().getDecorView(), "添加全部县"));
		// Adding all counties keeps the county tapped first at the head and appends the rest once
		// each.
		assertEquals("二七区,金水区,中原区", text(keys, R.id.reg_login));
		select(keys.findViewById(R.id.spinner2), 1);
		assertEquals(Arrays.asList("西工区", "老城区"), gridItems(keys));
		click(withText(keys.getWindow().getDecorView(), "清空"));
		select(keys.findViewById(R.id.spinner1), 2);
		click(withText(keys.getWindow().getDecorView(), "添加全部市"));
		click(withText(keys.getWindow().getDecorView(), "确定"));
		assertEquals(Activity.RESULT_OK, shadowOf(keys).getResultCode());
		// 确定 returns RESULT_OK with the comma-joined keys in "search".
		assertEquals("济南,青岛", shadowOf(keys).getResultIntent().getStringExtra("search"));
		assertTrue(keys.isFinishing());
	}

	@Test
	public void searchKeysWithoutRegionStartsAtFirstProvince() {
		// With no "info" extra, the screen opens at the first province's first city.
		AddSearchKeys keys = start(AddSearchKeys.class, null);
		assertEquals(Arrays.asList("东城区", "朝阳区", "海淀区"), gridItems(keys));
	}

	@Test
	public void carLengthAndCarTypeOpenAndIgnoreBack() {
		for (Class<? extends Activity> type : Arrays.asList(Dialog_CarLength.class, Dialog_CarType.class)) {
			Activity dialog = start(type, null);
			// The title's back button does not finish these screens.
			click(dialog.findViewById(R.id.title_back));
			assertFalse(dialog.isFinishing());
		}
	}

	@Test
	public void myInfoTOpensEmptyListAndIgnoresBack() {
		Activity myInfo = start(ActivityMyInfo_T.class, null);
		assertEquals(0, ((ListView) myInfo.findViewById(R.id.ls_context)).getCount());
		click(myInfo.findViewById(R.id.title_back));
		assertFalse(myInfo.isFinishing());
	}
}
