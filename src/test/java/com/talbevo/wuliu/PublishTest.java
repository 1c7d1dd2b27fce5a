/*
 * Tests PublishFragment's tab and its Add_Goods and Add_Car forms: form defaults, the text each
 * form builds, the reasons a form refuses, the entry the server stores, the published lists across
 * restarts, deletion and republishing. Robolectric does not move activities between foreground and
 * background, so the helpers do it by hand. form pauses main after a publish button, next builds
 * the started Intent, back hands a finished child's result to its host, and send also resumes main
 * so the tab reacts to the result. choose and menu work the city picker, option grid and popup
 * menus, while entry and rows read back the server's entries and the tab's list.
 */
package com.talbevo.wuliu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import freightserver.FreightServer.Entry;

import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Publishing goods and trucks, the published lists, delete and republish. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppTestSupport {
	/**
	 * Instrumentation drives lifecycle calls and state saving directly on activity instances.
	 */
	static final Instrumentation INS = InstrumentationRegistry.getInstrumentation();
	WuLiu main;
	PublishFragment tab;

	/** A user of the given type logs in and opens the publish tab. */
	void start(String account, String type) {
		register(account, "pw", type);
		main = login(account, "pw");
		openTab();
	}

	void openTab() {
		click(main.findViewById(R.id.tab_item_fabu));
		// The fragment is looked up again after each click, and restart calls this again because
		// the old fragment belongs to the destroyed main.
		tab = (PublishFragment) main.getFragmentManager().findFragmentByTag("Fragment_Fabu");
	}

	/** Closes the app and starts it anew, as a new process; the saved login takes it to the tabs. */
	void restart() {
		INS.callActivityOnPause(main);
		INS.callActivityOnDestroy(main);
		// The statics outlive the destroyed activity in one JVM and are reset as a new process
		// would have them; launch then finds the saved login.
		Wlapp.userInfo = null;
		Wlapp.mainActivity = null;
		main = launch();
		waitFor(() -> main.findViewById(R.id.radgp_menu) != null);
		openTab();
	}

	/** Taps a publish button: the form comes to the front and the main screen pauses, as on a device. */
	<T extends Activity> T form(int button, Class<T> c) {
		click(tab.getView().findViewById(button));
		// main is paused so that send can later resume it the way a return from the form would.
		INS.callActivityOnPause(main);
		return next(main, c);
	}

	/** Taps 发布 on a valid form, goes back to the tab and waits for the server's answer. */
	void send(Activity form) {
		// The current toast count is kept; a new toast is the sign that the server has answered.
		int toasts = ShadowToast.shownToastCount();
		click(form.findViewById(R.id.txt_upload));
		back(main, form);
		// Resumes main through Activity's performResume, found by reflection, so the tab's resume
		// code runs after the result has been delivered.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** Starts the activity host has just asked for, as Android would. */
	static <T extends Activity> T next(Activity host, Class<T> c) {
		// peek leaves the Intent queued, so back can later take it with getNextStartedActivity and
		// pair it with the child's result.
		Intent i = shadowOf(host).peekNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The form as Android rebuilds it after a rotation, from its saved state. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T rotated(T form) {
		Bundle state = new Bundle();
		INS.callActivityOnSaveInstanceState(form, state);
		// A new instance of the same class is built from the same Intent and set up with the saved
		// Bundle, as after a rotation.
		return Robolectric.buildActivity((Class<T>) form.getClass(), form.getIntent()).setup(state).get();
	}

	/** Hands a finished activity's result back to the one that started it. */
	static void back(Activity host, Activity child) {
		assertTrue(child.isFinishing());
		ShadowActivity s = shadowOf(child);
		// The host's queued Intent, left there by next, is handed back together with the child's
		// result code and data.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), s.getResultCode(), s.getResultIntent());
		idle();
	}

	/** The view of row p of list. */
	static View row(int list, Activity a, int p) {
		AdapterView<?> v = a.findViewById(list);
		// A new row view is built from the adapter instead of taking the on-screen child, so rows
		// off screen can be read and clicked.
		return v.getAdapter().getView(p, null, v);
	}

	/** Taps the row of list that shows name. */
	static void pick(Activity a, int list, String name) {
		AdapterView<?> v = a.findViewById(list);
		for (int p = 0; p < v.getAdapter().getCount(); p++) {
			if (withText(row(list, a, p), name) != null) {
				v.performItemClick(row(list, a, p), p, p);
				idle();
				return;
			}
		}
		fail("no " + name);
	}

	/** Opens the city picker or option grid behind button, taps names in turn ("多选": multi-select on,
	 *  "清除": the clear button) and 完成 if it is still open. */
	static void choose(Activity form, int button, String... names) {
		click(form.findViewById(button));
		// Start and destination buttons open Activity_Select_City, and any other button opens
		// Dialog_GridView.
		Class<? extends Activity> c = button == R.id.txt_star || button == R.id.txt_end ? Activity_Select_City.class : Dialog_GridView.class;
		Activity d = next(form, c);
		for (String n : names) {
			if (n.equals("清除"))
				click(d.findViewById(R.id.textCancel));
			else if (n.equals("多选")) {
				// The checkbox toggles on each click, so it is clicked only while unchecked.
				if (!((CheckBox) d.findViewById(R.id.cb_mulSel)).isChecked())
					click(d.findViewById(R.id.cb_mulSel));
			} else
				pick(d, d instanceof Dialog_GridView ? R.id.gv_item : R.id.gv_city, n);
		}
		// A single pick such as "河南", "洛阳" finishes the picker by itself; a picker still open, as
		// after a multi-select, is closed with 完成.
		if (!d.isFinishing())
			click(d.findViewById(R.id.tv_done));
		back(form, d);
	}

	/** Opens the popup menu behind button and taps item i. */
	static void menu(Activity form, int button, int i) {
		click(form.findViewById(button));
		PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the menu's click listener directly with item i, as a tap on that item would.
		shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().getItem(i));
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Taps 发布 on a form that must refuse, and gives its message. */
	static String refused(Activity form) {
		click(form.findViewById(R.id.txt_upload));
		assertFalse(form.isFinishing());
		return toast();
	}

	/** The published rows as shown, top first. */
	List<String> rows() {
		List<String> l = new java.util.ArrayList<>();
		for (int p = 0; p < tab.adapter.getCount(); p++)
			l.add(((TextView) row(R.id.list_road, main, p).findViewById(R.id.key_textView_item)).getText().toString());
		return l;
	}

	/** The empty-list page shown, or null while the list shows. */
	String emptyPage() {
		WebView w = main.findViewById(R.id.nolist_txt);
		// The asset prefix is removed, so the result reads like "noList_good.html".
		return w.getVisibility() == View.VISIBLE ? shadowOf(w).getLastLoadedUrl().replace("file:///android_asset/", "") : null;
	}

	/** Entry i from the end as the server holds it: type, publisher, start key, destination key, phones, text. */
	static String entry(int i) {
		List<Entry> l = server.entries();
		Entry e = l.get(l.size() - 1 - i);
		// Fields are joined by single spaces, so an empty field leaves a double space.
		return String.join(" ", e.type(), e.uid(), e.s(), e.d(), e.tel(), e.info());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Publishes goods to the city reached by names, with the form otherwise as it opens. */
	void goods(String... names) {
		Add_Goods g = form(R.id.add_goods, Add_Goods.class);
		choose(g, R.id.txt_end, names);
		send(g);
	}

	void truck(String... names) {
		Add_Car c = form(R.id.add_cars, Add_Car.class);
		choose(c, R.id.txt_end, names);
		menu(c, R.id.edit_car_count, 0);
		send(c);
	}

	@Test
	public void publishGoods() {
		start("13900000071", "货主");
		assertEquals("noList_good.html", emptyPage());
		Add_Goods g = form(R.id.add_goods, Add_Goods.class);
		// The form starts at the user's own city, with the first of the user's two phones ticked
		// and the second not.
		assertEquals("郑州", text(g, R.id.txt_star));
		assertEquals(2, ((AdapterView<?>) g.findViewById(R.id.gridViewTel)).getAdapter().getCount());
		assertTrue(((CheckBox) row(R.id.gridViewTel, g, 0)).isChecked());
		assertFalse(((CheckBox) row(R.id.gridViewTel, g, 1)).isChecked());
		choose(g, R.id.txt_end, "河南", "洛阳");
		assertEquals("洛阳", text(g, R.id.txt_end));
		// The composed text ends with a space even when only the route is filled.
		assertEquals("郑州->洛阳 ", text(g, R.id.text_info));
		choose(g, R.id.select_huowu, "钢材");
		type(g, R.id.edit_good_count, "20");
		choose(g, R.id.edit_good_weight, "方");
		assertEquals("郑州->洛阳 有钢材20方 ", text(g, R.id.text_info));
		menu(g, R.id.edit_car_count, 1);
		choose(g, R.id.edit_car_length, "9.6");
		choose(g, R.id.edit_car_type, "厢式");
		choose(g, R.id.btn_price, "面议");
		choose(g, R.id.btn_msg, "急走");
		String first = "郑州->洛阳 有钢材20方 用2辆9.6米厢式车  面议 急走";
		assertEquals(first, text(g, R.id.text_info));
		send(g);
		assertEquals("发布成功", toast());
		// Only the ticked phone is sent as tel.
		assertEquals("2 13900000071 P5K1C14 P5K1C15 0371-600011 " + first, entry(0));
		assertEquals("2辆", ((JSONObject) tab.adapter.getItem(0)).optString("edit_car_count"));

		g = form(R.id.add_goods, Add_Goods.class);
		choose(g, R.id.txt_end, "北京", "北京");
		type(g, R.id.edit_huowu, "水果");
		// A rotation keeps the goods name typed before it.
		g = rotated(g);
		assertEquals("水果", text(g, R.id.edit_huowu));
		type(g, R.id.edit_good_count, "8");
		type(g, R.id.edit_price, "500");
		choose(g, R.id.cs_jiange, "30");
		choose(g, R.id.cs_count, "3");
		// Ticking the mobile makes two phones, which the entry joins with ";".
		pick(g, R.id.gridViewTel, Wlapp.userInfo.mobile);
		String second = "郑州->北京 有水果8吨 运价500元  ";
		assertEquals(second, text(g, R.id.text_info));
		send(g);
		assertEquals("发布成功", toast());
		// The stored text is the form's text trimmed, so the trailing spaces are gone.
		assertEquals("2 13900000071 P5K1C14 P1K1C10 0371-600011;" + Wlapp.userInfo.mobile + " " + second.trim(), entry(0));
		// The tab lists the newest entry first and keeps the form's text untrimmed.
		assertEquals(List.of(second, first), rows());
		assertNull(emptyPage());
	}

	@Test
	public void publishTrucks() {
		start("13900000072", "货主");
		Add_Car c = form(R.id.add_cars, Add_Car.class);
		// Opening the truck form switches the tab to its cars list.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_view_che)).isChecked());
		assertEquals("郑州", text(c, R.id.txt_star));
		assertTrue(((CheckBox) row(R.id.gridViewTel, c, 0)).isChecked());
		choose(c, R.id.txt_end, "山东", "多选", "济南", "青岛");
		// Multiple destinations are shown separated by spaces.
		assertEquals("郑州->济南 青岛 找货源", text(c, R.id.text_info));
		menu(c, R.id.edit_car_count, 0);
		choose(c, R.id.edit_car_length, "9.6", "13");
		choose(c, R.id.edit_car_type, "平板");
		choose(c, R.id.select_huowu, "设备");
		menu(c, R.id.btn_msg, 0);
		String first = "郑州->济南 青岛 有1辆 9.6米 13米 平板车 找设备货源 急走";
		assertEquals(first, text(c, R.id.text_info));
		send(c);
		assertEquals("发布成功", toast());
		assertEquals("1 13900000072 P5K1C14 P6C20 0371-600011 " + first, entry(0));
		assertEquals("1辆", ((JSONObject) tab.adapter.getItem(0)).optString("edit_car_count"));

		c = form(R.id.add_cars, Add_Car.class);
		choose(c, R.id.txt_end, "北京", "多选", "北京");
		choose(c, R.id.edit_car_type, "厢式");
		type(c, R.id.edit_msg, "需回程");
		String second = "郑州->北京 有厢式车 找货源 需回程";
		assertEquals(second, text(c, R.id.text_info));
		send(c);
		assertEquals("1 13900000072 P5K1C14 P1C10 0371-600011 " + second, entry(0));
		assertEquals(List.of(second, first), rows());
	}

	@Test
	public void goodsFormRules() {
		start("13900000073", "货主");
		Add_Goods g = form(R.id.add_goods, Add_Goods.class);
		// Checks run in a fixed order, so each fix below reveals the next message: destination,
		// goods, unit, length, repeat settings, phone.
		assertEquals("请填写目的城市", refused(g));
		choose(g, R.id.txt_end, "河南", "开封");
		choose(g, R.id.edit_good_weight, "清除");
		assertEquals("请填写货物信息", refused(g));
		type(g, R.id.edit_good_count, "5");
		assertEquals("请填写货物单位", refused(g));
		choose(g, R.id.edit_good_weight, "件");
		type(g, R.id.text_info, "开封货");
		// The text is typed over by hand and "开封货" is too short to send.
		assertEquals("信息太短", refused(g));
		type(g, R.id.edit_msg, "货物需要当天装车当天发走请有意向的司机师傅尽快来电联系谢谢合作");
		assertEquals("信息太长", refused(g));
		type(g, R.id.edit_msg, "");
		choose(g, R.id.cs_jiange, "10");
		// An interval without a repeat count is refused; the truck form is also refused when a
		// count is set without an interval.
		assertEquals("请填写完整重发信息", refused(g));
		choose(g, R.id.cs_count, "1");
		// Unticking the only ticked phone leaves none.
		pick(g, R.id.gridViewTel, "0371-600011");
		assertEquals("请至少选择一个电话", refused(g));
	}

	@Test
	public void truckFormRules() {
		start("13900000074", "信息部");
		Add_Car c = form(R.id.add_cars, Add_Car.class);
		choose(c, R.id.txt_star, "河南", "郑州", "二七区");
		// The start can be narrowed to a county, which then shows as the start.
		assertEquals("二七区", text(c, R.id.txt_star));
		assertEquals("请填写目的城市", refused(c));
		choose(c, R.id.txt_end, "广东", "多选", "深圳");
		assertEquals("请填写车辆信息", refused(c));
		menu(c, R.id.edit_car_count, 3);
		choose(c, R.id.cs_count, "5");
		assertEquals("请填写完整重发信息", refused(c));
		choose(c, R.id.cs_jiange, "60");
		pick(c, R.id.gridViewTel, "0371-600011");
		assertEquals("请至少选择一个电话", refused(c));
		pick(c, R.id.gridViewTel, "0371-600011");
		send(c);
		assertEquals("1 13900000074 P5K1C14X550 P7C31 0371-600011 二七区->深圳 有多辆 车 找货源", entry(0));
	}

	@Test
	public void failedPublishShowsServerMessage() throws Exception {
		start("13900000075", "货主");
		// the same account logs in on another device: this session's token is no longer valid
		new URL("http://127.0.0.1:8990/2.6/?m=login&uid=13900000075&pass=" + Wlapp.md5("13900000075pw")).openStream().close();
		int entries = server.entries().size();
		goods("山东", "青岛");
		assertEquals("发布失败：登录已过期，请重新登录", toast());
		assertEquals(entries, server.entries().size());
	}

	@Test
	public void listsKeptAcrossStartsAndDelete() {
		start("13900000076", "货主");
		click(main.findViewById(R.id.rb_view_che));
		assertEquals("noList_car.html", emptyPage());
		goods("河南", "洛阳");
		goods("广东", "广州");
		truck("山东", "多选", "济南");
		click(main.findViewById(R.id.rb_view_huo));
		// Goods and trucks are kept in separate lists, newest first, so the truck entry shows only
		// on the cars list.
		assertEquals(List.of("郑州->广州 ", "郑州->洛阳 "), rows());
		// Row 1 is the older goods entry, "郑州->洛阳 ".
		click(row(R.id.list_road, main, 1).findViewById(R.id.imageView1));
		assertEquals("信息已删除", toast());
		assertEquals(List.of("郑州->广州 "), rows());

		restart();
		assertEquals(List.of("郑州->广州 "), rows());
		click(main.findViewById(R.id.rb_view_che));
		assertEquals(List.of("郑州->济南 有1辆 车 找货源"), rows());
		click(main.findViewById(R.id.rb_view_huo));
		click(row(R.id.list_road, main, 0).findViewById(R.id.imageView1));
		// Deleting the last goods row brings back the empty page, which a restart keeps.
		assertEquals("noList_good.html", emptyPage());

		restart();
		assertEquals("noList_good.html", emptyPage());
	}

	@Test
	public void driverPublishesTrucksOnly() {
		start("13900000077", "司机");
		// A 司机 has no goods button and no list switch; only the cars list is shown.
		assertEquals(View.GONE, main.findViewById(R.id.add_goods).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.RadioGroup01).getVisibility());
		assertEquals("noList_car.html", emptyPage());
		truck("河南", "多选", "洛阳");
		assertEquals("1 13900000077 P5K1C14 P5C15 0371-600011 郑州->洛阳 有1辆 车 找货源", entry(0));
		assertEquals(List.of("郑州->洛阳 有1辆 车 找货源"), rows());
		restart();
		assertEquals(List.of("郑州->洛阳 有1辆 车 找货源"), rows());
		assertNull(emptyPage());
	}

	@Test
	public void tapAsksToRepublishOnlyAfterFiveMinutes() throws Exception {
		start("13900000078", "货主");
		truck("广东", "多选", "深圳");
		goods("山东", "济南");
		ListView list = main.findViewById(R.id.list_road);
		list.performItemClick(null, 0, 0);
		// Republishing at once is refused with the full five-minute wait.
		assertEquals("请等待5分钟后再重新发布", toast());
		((JSONObject) tab.adapter.getItem(0)).put("lasttime", System.currentTimeMillis() - 150000); // 2.5 minutes ago
		list.performItemClick(null, 0, 0);
		assertEquals("请等待3分钟后再重新发布", toast());
		int entries = server.entries().size();
		for (int radio : new int[] { R.id.rb_view_huo, R.id.rb_view_che }) {
			click(main.findViewById(radio));
			((JSONObject) tab.adapter.getItem(0)).put("lasttime", System.currentTimeMillis() - 390000); // 6.5 minutes ago
			list.performItemClick(null, 0, 0);
			ConfirmDialog d = (ConfirmDialog) ShadowDialog.getLatestDialog();
			assertEquals("您要发布这条信息吗？", d.title);
			int toasts = ShadowToast.shownToastCount();
			click(d.findViewById(R.id.Dlg_Yes));
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("发布成功", toast());
			list.performItemClick(null, 0, 0);
			// A successful republish restarts the five-minute wait.
			assertEquals("请等待5分钟后再重新发布", toast());
		}
		// Each list's republish stores exactly one new entry.
		assertEquals(entries + 2, server.entries().size());
		assertEquals("2 13900000078 P5K1C14 P6K1C20 0371-600011 郑州->济南", entry(1));
		assertEquals("1 13900000078 P5K1C14 P7C31 0371-600011 郑州->深圳 有1辆 车 找货源", entry(0));
	}
}
