package com.talbevo.wuliu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends AppTestSupport {

	@Test
	public void startShowsLogonPageThenLoginShowsGoodsTab() {
		register("13800000001", "secret1", "货主");
		WuLiu activity = login("13800000001", "secret1");
		assertTrue(((RadioButton) activity.findViewById(R.id.tab_item_goods)).isChecked());
		assertEquals("13800000001", Wlapp.userInfo.login);
	}
}
