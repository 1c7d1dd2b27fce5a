/*
 * Tests the goods search page. entries publishes five goods lines that share one fixed prefix.
 * openSearch and pick drive Search_Good and its option dialogs, and the rows, list, text, open and
 * returnTo helpers read the result back in WuLiu. The first test sets destinations, goods type,
 * vehicle type, length and a keyword, then expects only the entries matching all of them, along
 * with the summary bar, the highlighted words and a sound; it then clears the search. The second
 * test covers the history list that keeps a ticked search.
 */
package com.talbevo.wuliu;

import static com.talbevo.wuliu.GoodsListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {
	/**
	 * Each entry differs from A in one term: B has 深圳 and 钢材30吨, C has 北京, D lacks 急走, and E has
	 * 食品.
	 */
	static final String A = "郑州->广州 钢材 9.6米平板 急走", B = "郑州->深圳 钢材30吨 9.6米平板 急走",
			C = "郑州->北京 钢材 9.6米平板 急走", D = "郑州->广州 钢材 9.6米平板", E = "郑州->广州 食品 9.6米平板 急走";

	@Before
	public void entries() throws Exception {
		new GoodsListTest().freshServer();
		// The entries are published in order A to E, and lists show the newest first, E down to A.
		for (String entry : new String[] { A, B, C, D, E })
			publish("2|P5K1C14X549|" + entry);
	}

	static ActivityController<Search_Good> openSearch(WuLiu activity) {
		click(activity.findViewById(R.id.img_search));
		return open(activity, Search_Good.class);
	}

	/** Picks an option in the Dialog_GridView that the field opens. */
	static void pick(Search_Good search, int field, int position) {
		click(search.findViewById(field));
		// The field's tap starts the dialog as an activity, and returnTo hands its choice back to
		// the search page.
		ActivityController<Dialog_GridView> dialog = open(search, Dialog_GridView.class);
		// position indexes the dialog's grid; each caller's comment names the option at that
		// position.
		shadowOf((AdapterView<?>) dialog.get().findViewById(R.id.gv_item)).performItemClick(position);
		returnTo(search, dialog);
	}

	/** The coloured words of the first row on screen. */
	static int coloured(WuLiu activity) {
		idle();
		// The first entry row is child 1 of the list.
		CharSequence shown = ((TextView) list(activity).getChildAt(1).findViewById(R.id.infoview)).getText();
		// Plain text has no highlight and counts as zero.
		return shown instanceof Spanned ? ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class).length : 0;
	}

	@Test
	public void searchFiltersTheListShowsItsSummaryHighlightsTheKeywordsAndSounds() {
		WuLiu activity = user("13800000010", "货主");
		ActivityController<Search_Good> search = openSearch(activity);
		click(search.get().findViewById(R.id.txt_finish));
		ActivityController<Activity_Select_City> picker = open(search.get(), Activity_Select_City.class);
		AdapterView<?> grid = picker.get().findViewById(R.id.gv_city);
		shadowOf(grid).performItemClick(3); // 广东
		// Position 3 opens the province's cities; the idle lets the grid reload before
		// multi-select is ticked.
		idle();
		// With cb_mulSel ticked, both taps below add a city, and tv_done ends the choice.
		click(picker.get().findViewById(R.id.cb_mulSel));
		shadowOf(grid).performItemClick(0); // 广州
		shadowOf(grid).performItemClick(1); // 深圳
		click(picker.get().findViewById(R.id.tv_done));
		returnTo(search.get(), picker);
		pick(search.get(), R.id.txt_good_type, 4); // 钢材
		pick(search.get(), R.id.txt_car_type, 1); // 平板
		pick(search.get(), R.id.txt_car_length, 2); // 9.6
		((TextView) search.get().findViewById(R.id.title_title)).setText("急走");
		click(search.get().findViewById(R.id.text_search));
		returnTo(activity, search);
		// A matches every term, and B does too since 钢材30吨 contains 钢材. C fails on its
		// destination, D lacks 急走 and E is 食品. Newest first puts B before A.
		waitFor(() -> rows().equals(List.of(B, A)));
		// The summary puts the keyword first, then cities, goods, car type and length, each
		// followed by a space.
		assertEquals("急走 广州 深圳 钢材 平板 9.6 ", text(activity, R.id.text_search));
		assertEquals(5, coloured(activity)); // 深圳 钢材 9.6米 平板 急走
		// The sound is checked on the SoundPool kept in soundPlayer's private field, which is read
		// by reflection.
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(Wlapp.instance.soundPlayer, "soundPool"))
				.wasResourcePlayed(R.raw.shengyin));

		click(activity.findViewById(R.id.image_search_close));
		// Closing the search brings back all five entries and hides the search bar, and no word
		// stays highlighted.
		waitFor(() -> rows().equals(List.of(E, D, C, B, A)));
		assertEquals(View.GONE, activity.findViewById(R.id.layout_search).getVisibility());
		assertEquals(0, coloured(activity));
	}

	@Test
	public void aTickedSearchIsKeptToBeUsedAgainOrRemovedAnUntickedOneIsNot() {
		WuLiu activity = user("13800000011", "货主");
		// 急走 is ticked and so kept, 食品 is not; the later search replaces the earlier one, so only
		// E shows.
		for (String keyword : new String[] { "急走", "食品" }) {
			ActivityController<Search_Good> search = openSearch(activity);
			((TextView) search.get().findViewById(R.id.title_title)).setText(keyword);
			((CheckBox) search.get().findViewById(R.id.checkBox1)).setChecked(keyword.equals("急走"));
			click(search.get().findViewById(R.id.text_search));
			returnTo(activity, search);
		}
		waitFor(() -> rows().equals(List.of(E)));

		ActivityController<Search_Good> search = openSearch(activity);
		AdapterView<?> history = search.get().findViewById(R.id.lv_his);
		assertEquals(1, history.getCount());
		// The history row shows the kept search's summary text, trailing space included.
		assertEquals("急走 ", ((TextView) history.getChildAt(0).findViewById(R.id.key_textView_item)).getText().toString());
		shadowOf(history).performItemClick(0);
		returnTo(activity, search);
		// Reusing the kept 急走 search matches every entry but D.
		waitFor(() -> rows().equals(List.of(E, C, B, A)));

		search = openSearch(activity);
		AdapterView<?> again = search.get().findViewById(R.id.lv_his);
		// imageView1 on a history row removes that row from the list at once.
		click(again.getChildAt(0).findViewById(R.id.imageView1));
		assertEquals(0, again.getCount());
		click(search.get().findViewById(R.id.title_back));
		// Destroying the page and opening it again shows that the removal was stored, not just
		// hidden.
		search.pause().stop().destroy();
		assertEquals(0, ((AdapterView<?>) openSearch(activity).get().findViewById(R.id.lv_his)).getCount());
	}
}
