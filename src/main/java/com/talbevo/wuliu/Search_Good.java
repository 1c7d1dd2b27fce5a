/*
 * Collects search criteria for goods (destination cities, goods type, vehicle type, vehicle length
 * and a keyword) and returns them as JSON to the calling activity. onCreate loads saved search
 * history and a JSON settings object through Wlapp.database, then initViews wires the widgets.
 * Picker activities are launched with request code 0, and their results come back through
 * onActivityResult, routed by the returned "viewid". The destination list is one object shared by
 * condition.cityEnd and the city grid adapter. onPause writes the history list and the checkbox
 * setting back to the database.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_Good extends Activity implements View.OnClickListener {

	private ListView historyListView;// 历史记录视图
	private GridView cityGrid;// 目的地显示视图
	private TextView finishText;
	private TextView backText;
	private EditText titleEdit;// 文本输入框视图
	private TextView goodTypeText;// 货物类型视图
	private TextView carTypeText;// 车辆类型视图
	private TextView carLengthText;// 车辆长度视图
	private CheckBox checkBox;// 保存历史视图
	private TextView searchText;// 搜索按钮视图
	HistorySearchAdapter historyAdapter;// 历史记录数据适配器
	CityAdapter cityAdapter;
	/**
	 * Holds SearchCondition entries from loadState plus those appended by addHistory; the same
	 * reference is handed to historyAdapter.items.
	 */
	List historyList;
	/**
	 * Extras of the launching intent, reused as the result bundle so the caller gets its own
	 * extras back plus "search".
	 */
	private Bundle extras;
	private JSONObject settings;
	/**
	 * A single instance reused for the whole screen; submit fills it from the widgets before
	 * returning it.
	 */
	private SearchCondition condition = new SearchCondition();

	/**
	 * A missing or empty stored config yields an empty settings object, so initViews can read
	 * defaults from it.
	 */
	private void loadState() {
		historyList = Wlapp.database.loadSearchLog(historyList);
		String json = Wlapp.database.getConfig("Search_Good");
		try {
			if (json != null) {
				if (json.length() > 0) {
					settings = new JSONObject(json);
				} else{
					settings=new JSONObject();
				}
			} else {
				settings = new JSONObject();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a picker result into the TextView named by "viewid": it shows the NamedValue's name,
	 * or the raw "type" string when no item came back, and stores the item (possibly null) as the
	 * tag that submit later reads.
	 */
	private void showSelection(Bundle extras) {
		String str = null;
		NamedValue item = (NamedValue) extras.getSerializable("item");
		int viewId = extras.getInt("viewid");
		TextView tv = (TextView) findViewById(viewId);
		if (item != null) {
			str = item.name;
			tv.setText(str);
		} else {
			str = extras.getString("type");
			tv.setText(str);
		}
		tv.setTag(item);
	}

	private void addHistory(SearchCondition st) {
		// Creates the list lazily when loadState found no saved history.
		if (historyList == null)
			historyList = new ArrayList<SearchCondition>();
		st.logId = 0;// 作为新记录添加
		historyList.add(st);
	}

	/**
	 * Runs from onPause, so history and the checkbox state are stored whenever the screen goes to
	 * the background, including right after submit or cancel finish it.
	 */
	private void saveState() {
		Wlapp.database.saveSearchLog(historyList);

		try {
			if (settings == null) {
				settings =new JSONObject();
			}
			settings.put("checkBox1", checkBox.isChecked());
			Wlapp.database.saveConfig("Search_Good", settings.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 向条件中添加city
	 */
	private void addCity(Bundle info) {

		// When "ismul" is true, "city" holds a list that CategoryNode.parseList fills in;
		// otherwise it is one node's JSON. Nodes are appended without a duplicate check, so
		// picking a city twice adds it twice.
		List cities = new ArrayList();
		String s = info.getString("city");
		boolean mul = info.getBoolean("ismul");
		if (mul) {
			CategoryNode.parseList(s, cities);
			for (int i = 0; i < cities.size(); i++) {
				condition.cityEnd.add((CategoryNode) cities.get(i));
			}
		} else {
			CategoryNode c = CategoryNode.fromJsonString(s);
			condition.cityEnd.add(c);
		}
		// condition.cityEnd is the adapter's own items list, so this refresh is enough to show the
		// new cities.
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * 向上级视图返回结果
	 */
	void returnResult(SearchCondition st) {

		// Sends the given condition back as JSON under "search" with RESULT_OK and closes the
		// screen; unlike submit it reads no widgets and adds no history.
		Intent ret = new Intent();
		String s = SearchCondition.toJson(st);
		extras.putString("search", s);
		ret.putExtras(extras);
		setResult(RESULT_OK, ret);
		finish();
	}

	private void initViews() {
		finishText = (TextView) findViewById(R.id.txt_finish);
		finishText.setOnClickListener(this);
		backText=(TextView)findViewById(R.id.title_back);
		backText.setOnClickListener(this);

		goodTypeText = (TextView) findViewById(R.id.txt_good_type);
		carTypeText = (TextView) findViewById(R.id.txt_car_type);
		carLengthText = (TextView) findViewById(R.id.txt_car_length);
		goodTypeText.setOnClickListener(this);
		carTypeText.setOnClickListener(this);
		carLengthText.setOnClickListener(this);
		
		cityAdapter = new CityAdapter(this);
		condition.cityEnd = new ArrayList<CategoryNode>();
		// Sharing the list means every later change to condition.cityEnd shows in the grid after
		// notifyDataSetChanged.
		cityAdapter.items = condition.cityEnd;
		cityGrid = (GridView) findViewById(R.id.grid_city_end);
		cityGrid.setAdapter(cityAdapter);
		cityGrid.setOnItemClickListener(new RemoveItemListener(this));
		
		titleEdit = (EditText) findViewById(R.id.title_title);
		titleEdit.setOnClickListener(new ShowKeyboardListener(this));

		searchText = (TextView) findViewById(R.id.text_search);
		searchText.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		// Defaults to checked when no saved value exists.
		checkBox.setChecked(settings.optBoolean("checkBox1", true));

		historyListView = (ListView) findViewById(R.id.lv_his);
		historyAdapter = new HistorySearchAdapter(this);
		historyAdapter.itemClickListener = new RemoveHistoryClickListener(this);
		historyAdapter.items = historyList;
		historyListView.setAdapter(historyAdapter);// 加载
		
		historyAdapter.notifyDataSetChanged();

		historyListView.setOnItemClickListener(new SearchHistoryItemClickListener(
				this));
	}

	/**
	 * Reads the chosen values from the three TextViews' tags (null when nothing was picked) and
	 * the keyword text, records the condition in history if the box is checked, then returns it as
	 * JSON.
	 */
	private void submit() {
		SearchCondition st;
		Intent ret = new Intent();
		st = condition;

		// Guards toJson against a null destination list.
		if (st.cityEnd == null)
			st.cityEnd = new ArrayList<CategoryNode>();

		st.goodType = (NamedValue) goodTypeText.getTag();
		st.carType = (NamedValue) carTypeText.getTag();
		st.carLength = (NamedValue) carLengthText.getTag();
		st.key = titleEdit.getText().toString();
		if (checkBox.isChecked())
			addHistory(st);

		String s = SearchCondition.toJson(st);// 从控件中获取转换成json加入到extras中传回到上级
		extras.putString("search", s);// 添加数据
		ret.putExtras(extras);

		setResult(RESULT_OK, ret);
		finish();
	}

	/**
	 * Returns RESULT_CANCELED with an empty intent, so the caller gets no "search" value.
	 */
	private void cancel() {
		Intent ret = new Intent();
		setResult(RESULT_CANCELED, ret);
		finish();
	}

	/**
	 * Opens Dialog_GridView with the category label and the id of the TextView to fill;
	 * onActivityResult relies on that id coming back as "viewid".
	 */
	public void openTypeDialog(String type, int viewId) {

		Intent intent = new Intent(Search_Good.this, Dialog_GridView.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("viewid", viewId);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both pickers share request code 0, so only the returned "viewid" decides the target:
		// txt_end and txt_finish add destination cities, the three type fields go to
		// showSelection, and any other id is ignored.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();

				int viewId = extras.getInt("viewid");
				switch (viewId) {
				case R.id.txt_end:
					addCity(extras);
					break;
				case R.id.txt_finish:
					addCity(extras);
					break;
				case R.id.txt_good_type:
					showSelection(extras);
					break;
				case R.id.txt_car_type:
					showSelection(extras);
					break;
				case R.id.txt_car_length:
					showSelection(extras);
					break;

				}

			}
		}
	}

	public void onCitySelect(int viewId) {

		// Starts the city picker with an empty preselection and "is_more" set to 2; its result is
		// handled by addCity.
		Intent intent = new Intent(Search_Good.this, Activity_Select_City.class);
		Bundle bundle = new Bundle();
		bundle.putInt("viewid", viewId);
		bundle.putString("city", "");
		bundle.putInt("is_more", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			cancel();
			break;
		case R.id.txt_finish:
			onCitySelect(R.id.txt_finish);
			break;
		case R.id.txt_end:
			onCitySelect(R.id.txt_end);
			break;
		case R.id.txt_good_type:
			openTypeDialog("货物", R.id.txt_good_type);
			break;
		case R.id.txt_car_type:
			openTypeDialog("车型", R.id.txt_car_type);
			break;
		case R.id.txt_car_length:
			openTypeDialog("车长", R.id.txt_car_length);
			break;
		case R.id.text_search:
			submit();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_search);
		extras = this.getIntent().getExtras();

		// loadState must run first: initViews reads settings for the checkbox and gives
		// historyList to the adapter.
		loadState();
		initViews();
	}

	@Override
	protected void onPause() {

		// Saves before delegating to the superclass so state is written on every pause.
		this.saveState();
		super.onPause();
	}

}
