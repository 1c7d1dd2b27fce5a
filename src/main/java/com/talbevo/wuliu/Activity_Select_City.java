/*
 * Lets the user pick one or more places from a province, city and county grid and returns them as
 * JSON in the result intent, remembering each pick as a favourite (changyong) group. onCreate
 * reads is_more and other extras, and loadConfig restores favourites and the city multi-select
 * flag from the database. initViews then wires the tabs, grid and favourites list, and loadCities
 * fills the grid with top-level entries. finishWithCity and finishWithCities write the result, add
 * the pick to favourites (saveConfig persists them) and finish with RESULT_OK, while the back
 * button finishes with RESULT_CANCELED.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Select_City extends Activity implements View.OnClickListener {
	private TextView		doneButton, selectAllButton;									// 完成,全选
	private GridView		cityGrid;										// 省市区网格组件
	/**
	 * Read from the is_more extra; any value above 0 turns on multi-select: the done button, the
	 * check box, the extra grid entries in loadCities and mulSelXian.
	 */
	int						isMore	= 0;									// 是否是多选
	private int				count	= 0;									// 选择的个数
	private ListView		changyongList;
	private Bundle			extras;
	/**
	 * Favourite groups, each a list of nodes; changyongAdapter holds this same list and saveConfig
	 * writes it out.
	 */
	List<List<CategoryNode>>	changyongCities	= new ArrayList<List<CategoryNode>>();
	CityAdapter				cityAdapter;
	SearchKeyAdapter		changyongAdapter;
	CategoryNode			selectedProvince, selectedCity;
	RadioGroup				cityTabGroup;									// 城市或县切换
	RadioGroup				cityLevelGroup;									// 省市区切换
	private RadioGroup		selectGroup;									// 常用城市切换
	View					bottomBar;										// 是否显示底部全选/清除等栏目
	View					cityOrXianLayout;
	private JSONObject		config;
	CheckBox				mulSelCheck;
	boolean					mulSelShi;
	boolean					mulSelXian;
	int						selectCity	= 0;
	int						showMode		= 0;
	private RadioButton	shengButton;
	RadioButton			shiButton,xianButton;
	private void loadConfig() {
		// An empty stored string gives an empty config. Malformed JSON also resets config, but
		// favourites already added before the error stay in the list.
		String json = Wlapp.database.getConfig("Windows_Select_City");
		try {
			if (json.length() > 0) {
				config = new JSONObject(json);
				mulSelShi = config.optBoolean("bShi_more");
				JSONArray changyong = config.optJSONArray("changyong");
				if (changyong != null) {
					JSONArray item;
					for (int i = 0; i < changyong.length(); i++) {
						item = changyong.getJSONArray(i);
						if (item.length() > 0) {
							changyongCities.add((ArrayList<CategoryNode>) CategoryNode.parseJsonArray(item, null));
						}
					}
				}
			} else {
				config = new JSONObject();
			}
		} catch (JSONException e) {
			config = new JSONObject();
		}
	}

	private void loadCitiesAndSelect(int level, int parentId, CategoryNode selectedItem) {
		loadCities(level, parentId);
		cityAdapter.removeMatching(selectedItem);
		cityAdapter.notifyDataSetChanged();
	}

	void loadCities(int level, int parentId) {
		List<CategoryNode> cities;
		// A negative parentId is looked up with getCityList in ascending order; any other value
		// goes through getChildCities.
		if (parentId < 0) {
			cities = CityLookup.getCityList(parentId, "asc");
		} else {
			cities = CityLookup.getChildCities(parentId);
		}
		if (isMore > 0) {
			if (parentId == 5) {// 上级为5时加上一个本地县市
				cities.add(new CategoryNode(5, -1, -1, -1, "-1", "本地县市"));
			}
			if (level == 3) {// 如果是县里面就加上一个自己
				cities.add(0, selectedCity);
			}
		}
		cityAdapter.setItems(cities);
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes duplicates by passing the items through a HashSet, so the list ends in the set's
	 * iteration order rather than its original order.
	 */
	public static void dedupe(ArrayList list) {
		HashSet set = new HashSet(list);
		list.clear();
		list.addAll(set);
	}

	/**
	 * Returns false when a is shorter than b. Otherwise, unless the lists are equal, every id in
	 * the longer list (b when the sizes tie) must appear in the other. Example: a=[1,2], b=[2,1]
	 * gives true; a=[1,2,3], b=[2,3] gives false because id 1 is not in b.
	 */
	public static boolean hasOverlap(final List<CategoryNode> a, final List<CategoryNode> b) {
		List<CategoryNode> chooseList, findList;
		if (a.size() > b.size()) {// 确定谁多.多的放上
			chooseList = a;
			findList = b;
		}
		else if (a.size() < b.size()) {
			return false;
		}
		else {
			chooseList = b;
			findList = a;
		}
		// Lists equal element by element under List.equals match without the id scan.
		if (chooseList.equals(findList)) {
			return true;
		}
		boolean two_is_one = false;
		for (int i = 0; i < chooseList.size(); i++) {
			two_is_one = false;
			for (int j = 0; j < findList.size(); j++) {
				if (chooseList.get(i).id == findList.get(j).id) {
					two_is_one = true;
					break;
				}
			}
			if (!two_is_one) {// 有不一致的就不同
				return false;
			}
		}
		return true;
	}


	/**
	 * Writes bShi_more and every favourite group (an empty array when there are none), then stores
	 * the whole config under the Windows_Select_City key.
	 */
	final void saveConfig() {
		try {
			JSONArray changyong = new JSONArray();
			config.put("bShi_more", mulSelShi);
			if (changyongCities.size() > 0) {
				for (int i = 0; i < changyongCities.size(); i++) {
					changyong.put(CategoryNode.toJsonArray(changyongCities.get(i)));
				}
				config.put("changyong", changyong);
			} else {
				config.put("changyong", changyong);
			}
			Wlapp.database.saveConfig("Windows_Select_City", config.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Single pick: the result carries ismul false, the node as JSON under city, and province, city
	 * and picked node as a Region string under shengshixian. The launching extras are reused, so
	 * their other keys go back unchanged.
	 */
	void finishWithCity(CategoryNode selectedItem) {
		String json = CategoryNode.toJsonString(selectedItem);

		Intent returnData = new Intent();
		extras.putBoolean("ismul", false);
		extras.putString("city", json);

		Region r = new Region();
		r.province = selectedProvince;
		r.city = selectedCity;
		r.county = selectedItem;

		extras.putString("shengshixian", r.toString());
		returnData.putExtras(extras);
		addFavoriteCity(selectedItem);
		setResult(RESULT_OK, returnData);
		finish();
	}

	/**
	 * Multi pick: the result carries ismul true and the list as JSON under city, with no
	 * shengshixian entry.
	 */
	void finishWithCities(List<CategoryNode> selectedItems) {
		String json = CategoryNode.listToJsonString(selectedItems);

		Intent returnData = new Intent();
		extras.putBoolean("ismul", true);
		extras.putString("city", json);
		returnData.putExtras(extras);
		addFavoriteCities(selectedItems);
		setResult(RESULT_OK, returnData);
		finish();
	}

	private void initViews() {
		changyongList = (ListView) findViewById(R.id.lv_changyong);
		// items is the same list object as changyongCities, so adding a favourite only needs
		// notifyDataSetChanged.
		changyongAdapter=new SearchKeyAdapter(this, this);
		changyongAdapter.items = changyongCities;
		changyongList.setAdapter(changyongAdapter);
		cityOrXianLayout = findViewById(R.id.select_cityorxian_layout);
		cityTabGroup = (RadioGroup) findViewById(R.id.rg_selectcityorxian);
		changyongList.setOnItemClickListener(new CitySelectItemListener(this) );
		changyongAdapter.clickListener= new CityRemoveClickListener(this);
		bottomBar = findViewById(R.id.rl_sel);
		if (isMore > 0) {
			doneButton = (TextView) findViewById(R.id.tv_done);
			doneButton.setOnClickListener(this);
			mulSelCheck = (CheckBox) findViewById(R.id.cb_mulSel);
			// The check box starts from cb_mulSel in config and defaults to checked.
			boolean isCheck = config.optBoolean("cb_mulSel", true);
			mulSelCheck.setChecked(isCheck);
			mulSelCheck.setOnCheckedChangeListener(new CityClearCheckListener(this) );
			mulSelCheck.setOnClickListener(this);
		}
		View all = findViewById(R.id.ll_all);
		View changyong = findViewById(R.id.ll_changyong);
		selectGroup = (RadioGroup) findViewById(R.id.rg_selectcity);
		selectGroup.setOnCheckedChangeListener(new RadioVisibilityListener(this,all,changyong) );
		cityLevelGroup = (RadioGroup) findViewById(R.id.rg_city_1);
		cityLevelGroup.setOnCheckedChangeListener(new CityLevelRadioListener(this));
		findViewById(R.id.title_back).setOnClickListener(this);
		cityGrid = (GridView) findViewById(R.id.gv_city);
		cityAdapter = new CityAdapter(this);
		cityGrid.setAdapter(cityAdapter);
		cityGrid.setOnItemClickListener(new CityGridItemClickListener(this));

		shengButton = (RadioButton) findViewById(R.id.rb_sheng);
		shiButton = (RadioButton) findViewById(R.id.rb_shi);
		xianButton = (RadioButton) findViewById(R.id.rb_xian);
		shengButton.setOnClickListener(this);
		shiButton.setOnClickListener(this);
		xianButton.setOnClickListener(this);
		shiButton.setEnabled(false);
		xianButton.setEnabled(false);

		selectAllButton = (TextView) findViewById(R.id.tv_selAll);
		selectAllButton.setOnClickListener(this);
	}

	final void confirmSelection() {
		List<CategoryNode> selectedItems = new ArrayList<CategoryNode>();
		// With nothing selected the screen stays open; otherwise positions are deduplicated before
		// they are mapped to adapter items.
		ArrayList<Integer> positions = (ArrayList<Integer>)cityAdapter.getSelectedPositions();
		if (positions.size() == 0){ return;}
		dedupe(positions);
		for (int i = 0; i < positions.size(); i++) {
			selectedItems.add((CategoryNode) cityAdapter.items.get(positions.get(i)));
		}
		finishWithCities(selectedItems);
	}
	private void cancel(){
		Intent returnData = new Intent();
		returnData.putExtras(extras);
		setResult(RESULT_CANCELED, returnData);
		finish();
	}
	public void addFavoriteCity(final CategoryNode city){
		List<CategoryNode> cityList=new ArrayList<CategoryNode>();
		cityList.add(city);	
		addFavoriteCities(cityList);
	}
	/**
	 * Stores nothing when hasOverlap matches any existing group against the new list; otherwise
	 * the list is appended, redrawn and the whole config saved.
	 */
	public void addFavoriteCities(final List<CategoryNode> cityList){
		boolean exist=false;
		for(int i=0;i< changyongCities.size();i++){
			if(hasOverlap(changyongCities.get(i), cityList)){
				exist=true;
				break;
			}
		}
		if(!exist){
			changyongCities.add( (ArrayList<CategoryNode>) cityList );
			changyongAdapter.notifyDataSetChanged();
			saveConfig();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:			cancel();				break;
			case R.id.rb_sheng:
				if (selectedProvince != null) {
					loadCitiesAndSelect(1, 0, selectedProvince);
				}
				else {
					loadCities(1, 0);
				}
			break;
			case R.id.rb_shi:
				// Reloads the children of selectedProvince, so it relies on a province having been
				// chosen whenever selectedCity is set.
				if (selectedCity != null) {
					loadCitiesAndSelect(2, selectedProvince.id, selectedCity);
				}
				break;
			case R.id.rb_xian:
				if (selectedCity != null) {
					loadCities(3, selectedCity.id);
				}
				break;
			case R.id.tv_selAll:
				cityAdapter.selectAll();
				break;
			case R.id.cb_mulSel:
				// The check box sets mulSelShi while the city level is checked and mulSelXian at
				// any other level.
				if (cityLevelGroup.getCheckedRadioButtonId() == R.id.rb_shi) {
					mulSelShi = mulSelCheck.isChecked();
				} else {
					mulSelXian = mulSelCheck.isChecked();
				}
				break;
			case R.id.tv_done:				confirmSelection();			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);
		extras = getIntent().getExtras();
		// extras must be present: it is read here without a null check and later reused for the
		// result.
		String citys = extras.getString("city");
		isMore = extras.getInt("is_more");
		if (extras.containsKey("select_city")) {
			selectCity = extras.getInt("select_city");
		}

		if (extras.containsKey("show_cityorxian")) {
			showMode = extras.getInt("show_cityorxian");
		}

		// Multi-select turns county multi-select on, while mulSelShi comes from the saved config.
		if (isMore > 0) {
			mulSelXian = true;
		}
		// loadConfig must run before initViews, which reads config for the check box state.
		loadConfig();
		initViews();
		// Level 1 under parent 0 is the first grid content, the same list the province tab loads
		// when nothing is chosen.
		loadCities(1, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("tag", "onResume");
	}
}
