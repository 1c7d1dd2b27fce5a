/*
 * Shows the user's history of published car and goods offers and sends new or repeated offers to
 * the server. onCreateView loads both lists from the database before initViews hands them to the
 * adapter, and onPause writes them back. The add buttons start an entry activity for result.
 * onActivityResult parses the returned JSON, submits it as a signed request and puts it at the top
 * of the matching list. The radio group picks which list the shared adapter shows, and driver mode
 * uses only the car list.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishFragment extends VisibilityFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {


	private final String tag = getClass().getSimpleName();
	Context context;

	/**
	 * Passed as both the action and the key to requestWithAction.
	 */
	private final String publishKey = "spubinfo";

	private RadioGroup typeRadioGroup;
	private ListView listView;
	/**
	 * Shared with the delete, radio and republish listeners, which read it directly; its items
	 * field points at either carList or goodsList.
	 */
	PublishHistoryAdapter adapter;
	private WebView emptyView;

	/**
	 * carList holds type "1" entries and goodsList type "2" entries, newest first, because
	 * addToList inserts at index 0.
	 */
	List carList;
	List goodsList;
	
	// Minutes that must pass before an item can be published again
	int republishMinutes = 5;

	/**
	 * Context and mode are set only here, and onSaveInstanceState keeps only the mode.
	 */
	public static PublishFragment newInstance(Context host, boolean isSiji) {
		
		PublishFragment result = new PublishFragment();
		result.context = host;
		result.sijibanMode = isSiji;
		return result;
	}

	/**
	 * When true, initViews hides the type radio group and the add-goods button, and only car
	 * results are accepted.
	 */
	private boolean sijibanMode = true;

	
	

	/**
	 * Loads a page from the app's assets folder into the WebView; any exception is only printed.
	 */
	private void loadEmptyPage(String page) {
		try {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.loadUrl("file:///android_asset/" + page);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both entry activities use request code 0, so the result's viewid extra picks the parser;
		// goods results are ignored in driver mode.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				int bundleId = bundle.getInt("viewid");
				switch (bundleId) {

				case R.id.add_goods:
					if (!sijibanMode)
						addGoodsFromBundle(bundle, "2", true);
					break;
				case R.id.add_cars:
					addCarFromBundle(bundle, "1", true);
					break;

				}
			} else {
				Wlapp.showToast("程序未执行发送，结果数据错误");
			}
		}
	}

	/**
	 * A JSONException from bad data skips both the submit and the list insert; addEnd decides
	 * whether the item is shown at the top of its list.
	 */
	public void addCarFromBundle(Bundle bundle, String typeStr, boolean addEnd) {
		String jsonString = bundle.getString("data");
		try {
			JSONObject json = new JSONObject(jsonString);
			json.put("type", typeStr);
			// The republish wait counts from the first publish.
			json.put("lasttime", System.currentTimeMillis());
			// Car entries keep city_end as an array, so parseInfo is used.
			PublishInfo info = parseInfo(json, typeStr);

			submitInfo(info);
			if (addEnd)
				addToList(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type "2" goes to goodsList, and any other type, including a missing one, goes to carList.
	 */
	public void addToList(JSONObject json) {

		String type = json.optString("type");
		if (type.equals("2")) {
			goodsList.add(0, json);
		} else {
			carList.add(0, json);
		}
		adapter.notifyDataSetChanged();
		updateEmptyView();
	}

	/**
	 * Same flow as addCarFromBundle, but goods entries hold city_end as a single object, so
	 * parseInfoSimple is used.
	 */
	public void addGoodsFromBundle(Bundle bundle, String typeStr,
			boolean addEnd) {
		String jsonString = bundle.getString("data");
		try {
			JSONObject json = new JSONObject(jsonString);
			json.put("type", typeStr);
			// The republish wait counts from the first publish.
			json.put("lasttime", System.currentTimeMillis());
			PublishInfo info = parseInfoSimple(json, typeStr);

			submitInfo(info);
			if (addEnd)
				addToList(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list's own JSON object is changed in place, so its new lasttime restarts the
	 * RepublishItemListener wait and is saved by saveLists on the next pause.
	 */
	public void republishItem(JSONObject json) {
		String type = json.optString("type");
		try {
			json.put("lasttime", System.currentTimeMillis());
			// Zeroed so the repeated request carries 0 for cc and cj.
			json.put("cs_jiange", 0);
			json.put("cs_count", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (type.equals("1")) {
			PublishInfo info = parseInfo(json, type);
			submitInfo(info);
		} else {
			PublishInfo info = parseInfoSimple(json, type);
			submitInfo(info);
		}
	}

	/**
	 * The start key comes from city_star's p and id, and the end path comes from the first element
	 * of the city_end array. If either key is missing, the opt call returns null and the next call
	 * throws NullPointerException, which is not a JSONException.
	 */
	public PublishInfo parseInfo(JSONObject json, String typeStr) {
		PublishInfo result = new PublishInfo(this);
		result.type = typeStr;
		result.info = json.optString("info");
		result.tel = json.optString("tel");
		JSONObject starJson = json.optJSONObject("city_star");
		result.startCity = CategoryNode.keyOf(starJson.optInt("p"),
				starJson.optInt("id"));
		JSONArray endJson = json.optJSONArray("city_end");
		JSONObject endcity = endJson.optJSONObject(0);
		result.endCity = CategoryNode.buildPath(endcity.optInt("p"),
				endcity.optInt("id"));
		// Missing counts default to 0.
		result.carCount = json.optInt("cs_count", 0);
		result.carInterval = json.optInt("cs_jiange", 0);

		return result;
	}

	/**
	 * Like parseInfo, but city_end is one object and both ends use CategoryNode.keyOf.
	 */
	public PublishInfo parseInfoSimple(JSONObject json, String typeStr) {
		PublishInfo result = new PublishInfo(this);
		result.type = typeStr;
		result.info = json.optString("info");
		result.tel = json.optString("tel");
		JSONObject starJson = json.optJSONObject("city_star");
		result.startCity = CategoryNode.keyOf(starJson.optInt("p"),
				starJson.optInt("id"));
		JSONObject endcity = json.optJSONObject("city_end");
		result.endCity = CategoryNode.keyOf(endcity.optInt("p"),
				endcity.optInt("id"));
		result.carCount = json.optInt("cs_count", 0);
		result.carInterval = json.optInt("cs_jiange", 0);

		return result;
	}

	/**
	 * List clicks go to the RepublishItemListener installed in initViews; this method does
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	/**
	 * Needs loadLists to have run first. The adapter starts on goodsList and switches to carList
	 * in driver mode.
	 */
	public void initViews(View rst) {

		TextView goodsTextView = (TextView) rst.findViewById(R.id.add_goods);
		TextView carsTextView = (TextView) rst.findViewById(R.id.add_cars);
		typeRadioGroup = (RadioGroup) rst.findViewById(R.id.RadioGroup01);
		listView = (ListView) rst.findViewById(R.id.list_road);
		adapter = new PublishHistoryAdapter(getHostContext());
		adapter.items = goodsList;
		listView.setAdapter(adapter);
		emptyView = (WebView) rst.findViewById(R.id.nolist_txt);

		goodsTextView.setOnClickListener(this);
		carsTextView.setOnClickListener(this);
		typeRadioGroup
				.setOnCheckedChangeListener(new RadioCheckListener(this));
		adapter.clickListener = new DeleteClickListener(this);
		listView.setOnItemClickListener(new RepublishItemListener(this));

		if (sijibanMode) {
			typeRadioGroup.setVisibility(View.GONE);
			goodsTextView.setVisibility(View.GONE);
			// Drivers have only the car list, so it is the one shown.
			adapter.items = carList;
		}

		updateEmptyView();
	}



	/**
	 * With no radio button checked, the id is -1, neither case runs and the empty page keeps its
	 * state.
	 */
	public void updateEmptyView() {

		int checked = typeRadioGroup.getCheckedRadioButtonId();
		// In driver mode the hidden radio group is ignored and the car case is forced.
		if (sijibanMode)
			checked = R.id.rb_view_che;
		switch (checked) {
		case R.id.rb_view_che:
			if (carList.size() == 0) {
				loadEmptyPage("noList_car.html");
			} else {
				emptyView.setVisibility(View.GONE);
			}
			break;
		case R.id.rb_view_huo:
			if (goodsList.size() == 0) {
				loadEmptyPage("noList_good.html");
			} else {
				emptyView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * The response callback only shows a toast, so callers add the entry to the list whatever the
	 * server answers.
	 */
	public void submitInfo(PublishInfo info) {
		Long time = System.currentTimeMillis();
		Map params = new HashMap();
		params.put("type", info.type);
		params.put("s", info.startCity);
		params.put("d", info.endCity);
		params.put("tel", info.tel);
		params.put("info", info.info);
		// Counts are sent as decimal strings.
		params.put("cc", Integer.toString(info.carCount));
		params.put("cj", Integer.toString(info.carInterval));
		params.put("uid", Wlapp.userInfo.login);
		params.put("t", Long.toString(time));
		params.put("token", Wlapp.userInfo.token);

		// The token is only used for the signature and is not sent
		String signature = Wlapp.sign(params);
		// sign is added only after Wlapp.sign has read the map, so it is not part of its own
		// input.
		params.put("sign", signature);
		params.remove("token");


		Wlapp.instance.requestClient.requestWithAction(0, publishKey, publishKey, params,
				new PublishResponseCallback(this, Wlapp.buildDate));
	}
	
	/**
	 * Passes in the current lists, which are null on first creation, and keeps whatever the
	 * database returns.
	 */
	public void loadLists(){
		goodsList = Wlapp.database.loadPublishLog(goodsList, "2");
		carList = Wlapp.database.loadPublishLog(carList, "1");
	}

	private void saveLists(){
		Wlapp.database.savePublishLog(goodsList);
		Wlapp.database.savePublishLog(carList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rst = inflater.inflate(R.layout.fragment_fabu, container, false);
		
		// Must come before initViews, which gives the lists to the adapter and reads their sizes.
		loadLists();

		initViews(rst);

		return rst;
	}

	/**
	 * Each branch looks up the user's city by cityId once and caches it; if it is still null, no
	 * city_star extra is sent. Checking the matching radio button first means the list for that
	 * type is already shown when the result arrives.
	 */
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {

		case R.id.add_goods:
			i = new Intent(getHostContext(), Add_Goods.class);
			i.putExtra("viewid", R.id.add_goods);
			if (Wlapp.userInfo.city == null)
				Wlapp.userInfo.city = CityLookup
						.queryCityById(Wlapp.userInfo.cityId);
			if (Wlapp.userInfo.city != null) {
				i.putExtra("city_star",
						CategoryNode.toJsonString(Wlapp.userInfo.city));
			}
			i.putStringArrayListExtra("tel", Wlapp.userInfo.getPhoneList());
			typeRadioGroup.check(R.id.rb_view_huo);
			startActivityForResult(i, 0);
			break;
		case R.id.add_cars:
			i = new Intent(getHostContext(), Add_Car.class);
			i.putExtra("viewid", R.id.add_cars);
			if (Wlapp.userInfo.city == null)
				Wlapp.userInfo.city = CityLookup
						.queryCityById(Wlapp.userInfo.cityId);
			if (Wlapp.userInfo.city != null) {
				i.putExtra("city_star",
						CategoryNode.toJsonString(Wlapp.userInfo.city));
			}
			i.putStringArrayListExtra("tel", Wlapp.userInfo.getPhoneList());
			typeRadioGroup.check(R.id.rb_view_che);
			startActivityForResult(i, 0);
			break;
		}
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v(tag, "onSaveInstanceState");
		// Only the mode goes into the saved state; the lists are kept in the database by onPause.
		outState.putBoolean("is_sijiban", sijibanMode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(tag, "onCreate");
		if (savedInstanceState != null) {
			if(savedInstanceState.containsKey("is_sijiban")){
				sijibanMode = savedInstanceState.getBoolean("is_sijiban");
			}
		}
	}
	
	@Override
	public void onPause() {
		// Lists are written to the database on each pause, so deletions and republish times
		// survive.
		saveLists();
		super.onPause();
	}

}
