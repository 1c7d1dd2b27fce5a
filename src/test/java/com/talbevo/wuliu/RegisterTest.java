/*
 * Drives the registration form as a user would. openForm follows the logon page's button to
 * UserReg, and fill, pickArea and pickType set its fields. A tap on textView1 then submits the
 * form. The first test checks that a successful registration closes the form, leaves its account
 * and password on the logon page, and that logging in returns the chosen type, area and company.
 * The second test checks the toast that lists every missing field, and the refusal of an account
 * that the register helper created first.
 */
package com.talbevo.wuliu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

	/** From the logon page's 注册 button to the open form. */
	static UserReg openForm(WuLiu activity) {
		click(withText(activity.getWindow().getDecorView(), "注册"));
		// The click only records the started intent, so the form is built from that same intent
		// and sees whatever extras the logon page put in it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(UserReg.class, intent).setup().get();
	}

	/** Picks the area on Activity_Select_City (province, city, county) and hands its result back. */
	static void pickArea(UserReg reg, String... names) {
		click(reg.findViewById(R.id.reg_xian));
		// UserReg starts the picker for a result, so the request intent is kept to route the
		// result back through receiveResult below.
		Intent request = shadowOf(reg).getNextStartedActivityForResult().intent;
		Activity_Select_City select = Robolectric.buildActivity(Activity_Select_City.class, request).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.gv_city);
		for (String name : names) {
			// The adapter is read again for every name because each pick changes what the grid
			// holds; a name that is not found is passed over.
			ListAdapter adapter = grid.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((CategoryNode) adapter.getItem(i)).name.equals(name)) {
					grid.performItemClick(adapter.getView(i, null, grid), i, i);
					// Idling runs the posted grid update before the next level is searched.
					idle();
					break;
				}
			}
		}
		// The last pick must have finished the picker; only then are its result code and intent
		// there to hand back.
		assertTrue(select.isFinishing());
		shadowOf(reg).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/**
	 * Taps the usertype field, then sends every menu item titled type to the popup's listener, as
	 * a tap on it would; a title not in the menu leaves the field unchanged.
	 */
	static void pickType(UserReg reg, String type) {
		click(reg.findViewById(R.id.usertype));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			MenuItem item = popup.getMenu().getItem(i);
			if (item.getTitle().toString().equals(type)) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
			}
		}
	}

	/** Fills the form's fields in order: reg_login, reg_pwd, reg_mob, reg_name, reg_id, reg_company. */
	static void fill(UserReg reg, String... texts) {
		// Texts map onto this array by position, so fewer than six texts leave the later fields
		// untouched, and more than six would index past its end.
		int[] ids = { R.id.reg_login, R.id.reg_pwd, R.id.reg_mob, R.id.reg_name, R.id.reg_id, R.id.reg_company };
		for (int i = 0; i < texts.length; i++) {
			((TextView) reg.findViewById(ids[i])).setText(texts[i]);
		}
	}

	@Test
	public void registerFillsLogonPageAndTheAccountLogsIn() {
		WuLiu activity = launch();
		UserReg reg = openForm(activity);
		fill(reg, "13900000001", "pass01", "13912345678", "王师傅", "410105198001010011", "郑州顺达物流");
		pickArea(reg, "河南", "郑州", "金水区");
		// The area field shows the three picked names joined by single spaces.
		assertEquals("河南 郑州 金水区", ((TextView) reg.findViewById(R.id.reg_xian)).getText().toString());
		pickType(reg, "司机");
		assertEquals("司机", ((TextView) reg.findViewById(R.id.usertype)).getText().toString());
		click(reg.findViewById(R.id.textView1));
		// Submission goes through a server round trip, so the test waits for the form to finish
		// instead of checking at once.
		waitFor(reg::isFinishing);
		assertEquals("13900000001", ((TextView) activity.findViewById(R.id.account)).getText().toString());
		assertEquals("pass01", ((TextView) activity.findViewById(R.id.password)).getText().toString());
		((CheckBox) activity.findViewById(R.id.check_xieyi)).setChecked(true);
		// The agreement box is ticked first, or 登录 stops at the agreement toast (see
		// StartLoginTest).
		click(withText(activity.getWindow().getDecorView(), "登录"));
		// radgp_menu exists only once the main tabs are shown, which marks a finished login.
		waitFor(() -> activity.findViewById(R.id.radgp_menu) != null);
		assertEquals(3, Wlapp.userInfo.clientDevice); // 司机: driver mode
		// The area picked by name comes back from login as these numeric ids.
		assertEquals(5, Wlapp.userInfo.provinceId);
		assertEquals(14, Wlapp.userInfo.cityId);
		assertEquals(549, Wlapp.userInfo.countyId);
		assertEquals("郑州顺达物流", Wlapp.userInfo.company);
	}

	@Test
	public void registerListsEveryMissingFieldAndRejectsTakenAccount() {
		// The account is registered beforehand so that the second submission below collides with
		// it.
		register("13900000002", "first", "货主");
		WuLiu activity = launch();
		UserReg reg = openForm(activity);
		click(reg.findViewById(R.id.textView1));
		// Each missing item ends in a semicolon and a line break, in field order; company is not
		// among them.
		assertEquals("请填写账号;\n请填写密码;\n请填写手机;\n请填写姓名;\n请填写身份证号;\n请选择您所在的省市县;\n请选择客户类型;\n",
				ShadowToast.getTextOfLatestToast());
		// Only five texts, so reg_company stays empty, which the check above does not require.
		fill(reg, "13900000002", "second", "13712345678", "李经理", "110105198202020022");
		pickArea(reg, "北京", "北京", "朝阳区");
		pickType(reg, "信息部");
		click(reg.findViewById(R.id.textView1));
		waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused account keeps the form open with its submit button enabled for another try.
		assertFalse(reg.isFinishing());
		assertTrue(reg.findViewById(R.id.textView1).isEnabled());
	}
}
