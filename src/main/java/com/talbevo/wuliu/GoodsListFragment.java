/*
 * Shows a paged, self-refreshing list of posted info rows (title, phone, time, cities), filtered
 * by start cities and an optional search, and keeps the filters and sound setting across restarts.
 * Views are inflated once and reused, and initList starts a three-second loop that pulls newer
 * rows through refresh and loadInfo. Each request's InfoCallback hands the reply to parseInfoList
 * and then to onLoadFinished, which clears the busy flag that refresh set. Any change of cities,
 * type or search goes through updateCityView, which resets counters, rebuilds the request keys in
 * updateCityKeys and reloads from the top. saveState writes the filters as JSON and loadState
 * reads them back.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFragment extends VisibilityFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener{
	String tag = this.getClass().getSimpleName();
	String infoType;
	
	private View rootView;
	/**
	 * Start-city filter. It is encoded into infoKeys, shown joined by commas and persisted under
	 * "chufa". When it is empty, updateCityView and refresh fill it with the city named in the app
	 * config, if that city is found.
	 */
	public List<CategoryNode>startCities = new ArrayList<CategoryNode>() ;

	private InfoListAdapter infoAdapter;
	private WuliuListView listView;
	private TextView startCityText;
	View newInfoLayout;

	private final int startPage = 1;
	/**
	 * Holds 0 while idle and 1 while a request started by refresh is outstanding; onLoadFinished
	 * and updateCityView set it back to 0.
	 */
	private int loadingState = 0;
	/**
	 * Counts refresh starts since the last updateCityView; the full-screen loading view is shown
	 * only for the first of them.
	 */
	private int loadCount = 0;
	private View loadingView;
	/**
	 * Set to Wlapp.instance.pendingList in initList, with the newest row at index 0. It is null
	 * until initList runs, and onActivityCreated uses that as its first-time test.
	 */
	private List infoList;
	private LinearLayout searchLayout;
	private TextView searchText;
	private String infoKeys;
	private String searchNames;
	public ImageView searchButton;
	
	public ImageView listButton;
	public ImageView searchCloseButton;
	public int refreshCount  = 1;
	public boolean hasUnsaved = false;
	/**
	 * When set, parseInfoList empties the list before adding the next batch and then resets the
	 * flag, so only one batch is affected.
	 */
	public boolean needClear = false;
	/**
	 * While this is true, searchCondition must be non-null, because updateCityKeys and
	 * updateCityView read it without a check.
	 */
	private boolean hasSearch = false;
	private SearchCondition searchCondition = null;
	/**
	 * Replaced each time showSettingsDialog runs; DismissDialogListener closes whichever dialog is
	 * current.
	 */
	AlertDialog settingsDialog = null;
	boolean playSound ;
	/**
	 * Set by refresh, onCreateView and onPause; onResume drops the cached rows when this time is
	 * more than 15 whole minutes old.
	 */
	private long lastRunTime = 0;
	private String searchKey;
	/**
	 * Rows that arrived at the top while the user was scrolled down. It drives the banner text,
	 * and TopListenerImpl resets it.
	 */
	int newInfoCount = 0;

	private TextView newInfoTitle;
	/**
	 * True only from construction until the first updateCityView; that first call keeps the shared
	 * list's existing rows instead of clearing them.
	 */
	private boolean needRebuild = false;
	final  String newInfoFormat = "%d条新信息";
	
	public GoodsListFragment(){
		needRebuild = true;
		Log.v(tag,  String.format("GoodsList infoType:%b",  (infoType != null)));
	}
	/**
	 * Appends a comma after each name and then cuts the last one, so [A, B] gives "A,B," and then
	 * "A,B". An empty list gives an empty string.
	 */
	public static String joinCityNames(List<CategoryNode>citys){
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<citys.size() ; i++) {
			sb.append(citys.get(i).name);
			sb.append(",");
		}
		if (sb.length() > 0 )
			sb.delete(sb.length()-1, sb.length());
		return sb.toString();
	}


	/**
	 * Ends one load. For a pull refresh it closes the indicator with 0 for upward and 1 for
	 * downward, and it frees refresh for the next request. Request id 1 swaps the loading view for
	 * the list and resets the footer. A successful downward page with no rows sets the footer to
	 * its all-shown state.
	 */
	final void onLoadFinished(boolean success,int id,SortOrder direction,int receiveCount,boolean refreshing){

		if(refreshing){
			if(direction == SortOrder.up)
				listView.refreshComplete(0);
			else
				listView.refreshComplete(1);
		}
		loadingState = 0;
		if(id == 1){
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setFooterState(true,"");
		}
		if (success && receiveCount == 0) {
			if (direction == SortOrder.down)
				listView.setFooterState(false,"已显示全部");
		}
	}

	
	
	/**
	 * Field names read from each response and from each row in parseInfoList.
	 */
	final String listKey = "list";
	final String stateKey = "state";
	
	final String cityIdKey = "s_cityid";
	final String cityKey = "d_city";

	/**
	 * infoType is set after the constructor runs, so the constructor sees it as null.
	 * onSaveInstanceState keeps it under "InfoType" so onActivityCreated can restore it.
	 */
	public static GoodsListFragment newInstance(String type) {
		GoodsListFragment fragment = new GoodsListFragment();
		fragment.infoType = type;
		Log.v(fragment.tag,  String.format("GoodsList(type) infoType:%b",  (type != null)));
		return fragment;
	}
	/**
	 * InfoItem.id is the response "id" (see parseInfoList). Paging up sends the newest id as
	 * start_id, which is 0 when the list is empty. Paging down sends the oldest id as end_id.
	 */
	private void loadInfo(SortOrder direction,boolean refreshing) {

		int start_id = 0;
		int end_id = 0;
		int length = infoList.size();
		if (direction == SortOrder.up) {//更新信息
			
			if (length > 0)
				start_id = ((InfoItem) infoList.get(0)).id;

		} else {//加载历史信息
			if (length > 0)
				end_id = ((InfoItem) infoList.get(length - 1)).id;
			else{
				Log.v("listview", "error 空信息");
				// Paging down with no rows sends no request; it finishes as a failed load would.
				onLoadFinished(false, 0, direction, 0, refreshing);
				return;
			}
		}
		
		// The callback carries the direction and the refresh flag back, so parseInfoList knows
		// where to insert rows and onLoadFinished knows which indicator to close.
		InfoCallback callback = new InfoCallback(this,Wlapp.buildDate,direction,refreshing) ;
		// Both ids are always sent, but for a given direction only one can be non-zero and the
		// other stays 0.
		Wlapp.instance.getViewInfo(loadCount,this.infoType,this.infoKeys, searchNames, searchKey, end_id,start_id, callback );
	}


	/**
	 * Opens a dialog with its top-left corner at the tapped view's screen position, moved 10 px
	 * down; a view at (40, 100) places the dialog at (40, 110).
	 */
	private void showSettingsDialog(View view) {
		settingsDialog = new AlertDialog.Builder(this.getActivity(),
				R.style.dialog).create();
		Window window = settingsDialog.getWindow();
		int[] position = new int[2];

		view.getLocationOnScreen(position);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.x = position[0];
		lp.y = position[1] + 10;
		window.setAttributes(lp);

		// Content is set after show(). The rows are looked up only after setContentView, since
		// they exist only in that layout.
		settingsDialog.show();
		window.setContentView(R.layout.dialog_set);
		View webSite = window.findViewById(R.id.lin_web);
		View exitView = window.findViewById(R.id.lin_cancel);
		webSite.setOnClickListener(this);
		exitView.setOnClickListener(new DismissDialogListener(this));
		ToggleButton soundToggle = (ToggleButton) window
				.findViewById(R.id.tb_notice);
		// The toggle starts from playSound and writes changes back through SoundCheckListener;
		// saveState then persists the value.
		soundToggle.setChecked(playSound);
		soundToggle
				.setOnCheckedChangeListener(new SoundCheckListener(this));
	}
	/**
	 * Adds the rows of the response's "list" array to infoList and returns how many array entries
	 * were collected. Upward batches go to the top and downward batches to the end. The scroll
	 * position is captured before insertion so that an upward batch does not move the rows being
	 * read.
	 */
	public int parseInfoList(JSONObject obj,SortOrder direction){
		int countReceive = 0;
		// Bumped once per batch. Rows added to a non-empty list carry this value in statusId, and
		// rows loaded into an empty list get 0.
		InfoListAdapter.selectedItemId++;
		if (needClear) {
			infoList.clear();
			needClear = false;
		}
		int countNeed = infoList.size() -  (direction == SortOrder.down ? 0 : 0);
		int top_index = listView.getFirstVisiblePosition();
		int last_index = listView.getLastVisiblePosition();
		View top_view = listView.getChildAt(0);
		// Pixel offset of the first visible child, or 0 when the list has no children; it is
		// reused to restore the scroll after insertion.
		int top_offset = top_view == null ? 0 : top_view.getTop();//list上方item剩余高度
		
		JSONArray infoArray = obj.optJSONArray(listKey);
		if (infoArray != null) {
			ArrayList<JSONObject> adds = new ArrayList<JSONObject>();
			// Order trace for the array [a, b, c]. Upward into an empty list, the array is
			// reversed to [c, b, a] and each row is inserted at index 0, giving [a, b, c]. Upward
			// into [x], each row goes to index 0 in array order, giving [c, b, a, x]. Downward,
			// the rows are appended, giving [x, a, b, c].
			if (countNeed == 0 && direction == SortOrder.up) {
				for (int i = infoArray.length() - 1; i >= 0; i--) {
					try {
						adds.add((JSONObject) infoArray.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				for (int i = 0; i < infoArray.length(); i++) {// 正序加入列表
					try {
						adds.add((JSONObject) infoArray.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			countReceive = adds.size();
			for (int i = 0; i < adds.size(); i++) {
				JSONObject item = adds.get(i);
				if (item != null) {
					InfoItem entity = new InfoItem();
					// Missing fields fall back to optInt's 0 and optString's empty string; type
					// and state are narrowed to byte.
					entity.id = item.optInt("id");
					entity.infoType = (byte) item.optInt("type");
					entity.state = (byte) item.optInt(stateKey);
					entity.startCityId = item.optString(cityIdKey);
					entity.endCity = item.optString(cityKey);

					entity.time = item.optString("time");
					entity.tel = item.optString("tel");
					entity.title = item.optString("info");
					if(countNeed > 0)
						entity.statusId = InfoListAdapter.selectedItemId;
					else
						entity.statusId = 0;
					if (direction == SortOrder.up)
						infoList.add(0, entity);
					else
						infoList.add(entity);
				}
			}
			
		}

		infoAdapter.notifyDataSetChanged();
		if (direction == SortOrder.up) {//更新信息
			// Only when the user is scrolled away from the top is the view shifted by the number
			// of new rows, which keeps the same row at the same offset. With the first visible
			// position at 3 and 5 new rows, position 8 is selected.
			if (countReceive > 0 && last_index > 0 && top_index>0) {
				newInfoCount += countReceive;
				listView.setSelectionFromTop(countReceive+top_index, top_offset);
			}
		}
		// The banner stays visible until TopListenerImpl resets the count; tapping it scrolls to
		// the top through onClick.
		if(newInfoCount > 0){
			newInfoTitle.setText(String.format(newInfoFormat,newInfoCount));
			if(newInfoLayout.getVisibility() == View.GONE)
				newInfoLayout.setVisibility(View.VISIBLE);
		}
		// The sound plays only while a search is active, rows arrived and the setting is on.
		if(hasSearch && countReceive > 0 && playSound){
			Wlapp.instance.soundPlayer.playSound();
		}
		return countReceive;
	}

	/**
	 * Opens the search screen with request code 0. The viewId comes back in the result extras, and
	 * onActivityResult routes img_search to restoreSearch.
	 */
	public void startSearch(int viewId) {
		Intent intent = new Intent(getHostContext(), Search_Good.class);
		Bundle bundle = new Bundle();
		bundle.putInt("viewid", viewId);

		intent.putExtras(bundle);
		startActivityForResult(intent, 0);

	}

	
	
	/**
	 * "ismul" chooses between parsing a city list into startCities and replacing them with one
	 * city; either way, updateCityView then reloads.
	 */
	public void onCityResult(Bundle bundle){
		String data = bundle.getString("city");
		if(bundle.getBoolean("ismul")){
			CategoryNode.parseList(data, startCities);
		}
		else{
			startCities.clear();
			startCities.add(CategoryNode.fromJsonString(data));
		}
		this.updateCityView();
	}
	
	/**
	 * Binds the header, the search bar and the new-row banner once per inflated root view. The
	 * banner starts hidden, and this fragment receives the clicks of the buttons, the city text
	 * and the banner.
	 */
	public void initViews(View v) {

		startCityText = (TextView) v.findViewById(R.id.txt_star);
		searchButton = (ImageView) v.findViewById(R.id.img_search);
		listButton = (ImageView) v.findViewById(R.id.img_list);
		listButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		startCityText.setOnClickListener(this);
		loadingView = v.findViewById(R.id.loadinfoview);

		searchCloseButton = (ImageView) v
				.findViewById(R.id.image_search_close);
		searchCloseButton.setOnClickListener(this);
		searchLayout = (LinearLayout) v.findViewById(R.id.layout_search);
		searchText = ((TextView) v.findViewById(R.id.text_search));
		newInfoLayout = v.findViewById(R.id.rl_new);
		newInfoLayout.setVisibility(View.GONE);
		newInfoLayout.setOnClickListener(this);
		newInfoTitle = (TextView)v.findViewById(R.id.txt_new_title);
	}

	/**
	 * Starts a load unless one is already running. A pull refresh during a load still sends a
	 * request, without counting it or touching the busy flag, so two callbacks may later finish.
	 */
	public void refresh(SortOrder direction,boolean refreshing) {
		
		lastRunTime = System.currentTimeMillis();
		if (this.loadingState == 0) {// 空闲状态
			loadCount++;
			this.loadingState = 1;
			// loadCount reaches 1 only on the first start after updateCityView reset it. A later
			// city change sets it to 0, this call makes it 1, and the full-screen loader replaces
			// the list.
			if (loadCount == 1) {
				loadingView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			// Falls back to the configured city, then rebuilds the keys so the request uses it.
			if(startCities.size() == 0){
				CategoryNode city = CityLookup.getCityByName(Wlapp.config.cityName);
				if (city != null) {
					startCities.add(city);
				}
				updateCityKeys();
			}
			loadInfo(direction,refreshing);
		} else {// 加载中状态
			if (refreshing) {
				loadInfo(direction,refreshing);// 继续加载 但不获取loadCount(loadingState标志)
			}
		}
	}
	/**
	 * Reloads only when the type changes; a null current type always counts as a change.
	 */
	public void setInfoType(String type){
		if(infoType == null || !infoType.equals(type)){
			infoType = type;
			updateCityView();
		}
	}
	/**
	 * 从顶部加载新信息
	 */
	public void refreshFromTop(boolean refreshing) {
		refresh(SortOrder.up, refreshing);
	}
	

	/**
	 * Stores the sound setting, the start cities ("chufa"), the search destination cities ("mudi")
	 * and searchKey as one JSON string under the fragment's config key, in the shape loadState
	 * reads. Each city keeps only id, kindId, parentId and name. A JSONException stops the write.
	 */
	public void saveState() {
		JSONObject stateObject = new JSONObject();
		JSONArray ja_start = new JSONArray();
		JSONArray ja_end = new JSONArray();
		try {
			stateObject.put("is_play_sound", playSound);
			for (int i = 0; i < startCities.size(); i++) {
				CategoryNode citynode = startCities.get(i);
				JSONObject obj = new JSONObject();
				obj.put("id", citynode.id);
				obj.put("kid", citynode.kindId);
				obj.put("p", citynode.parentId);
				obj.put("name", citynode.name);

				ja_start.put(obj);
			}
			stateObject.put("chufa", ja_start);
			if (searchCondition != null) {
				for (int i = 0; i < searchCondition.cityEnd.size(); i++) {
					CategoryNode citynode = (CategoryNode) searchCondition.cityEnd.get(i);
					JSONObject obj = new JSONObject();
					obj.put("id", citynode.id);
					obj.put("kid", citynode.kindId);
					obj.put("p", citynode.parentId);
					obj.put("name", citynode.name);
					ja_end.put(obj);
				}
			}
			stateObject.put("mudi", ja_end);
			stateObject.put("key", searchKey);
			Wlapp.database.saveConfig("GoodsListFragment", stateObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns the search on with the condition returned by the search screen; updateCityView then
	 * rebuilds the keys and reloads.
	 */
	public void restoreSearch(Bundle bundle) {
		this.searchCondition = SearchCondition.fromJson(bundle.getString("search"));
		this.hasSearch = true;
		this.updateCityView();
		
	}


	/**
	 * Binds infoList to the app-wide pending list and wires the adapter and the top and pull
	 * listeners. It then does the first updateCityView load and starts the three-second
	 * auto-refresh loop.
	 */
	public void initList(View view) {
		
		infoList = Wlapp.instance.pendingList;
		listView = (WuliuListView) view.findViewById(R.id.mian_info_list);
		final Context context = getHostContext();
		infoAdapter = new InfoListAdapter(context, infoList);
		infoAdapter.setItemClickListener(new InfoItemClickListener(this,context));
		listView.setOnItemClickListener(this);
		listView.setAdapter(infoAdapter);
		listView.setOnTopListener(new TopListenerImpl(this));
		listView.setOnRefreshListener(new GoodsListRefreshListener(this));
		Log.v(tag, "startcity");
		this.updateCityView();
		// RefreshTask reposts itself, so this single post starts a loop that ends only through
		// removeCallbacks in onDetach or release.
		handler.postDelayed(refreshTask, 3000);

	}

	/**
	 * Reads what saveState wrote. Sound defaults to on, and an empty stored value keeps all
	 * defaults. Cities are appended to the current lists rather than replacing them; onCreateView
	 * calls this only on first inflation.
	 */
	public void loadState() {
		playSound = true;
		String stateValue = Wlapp.database.getConfig("GoodsListFragment");
		if (stateValue.length() > 0) {
			try {
				JSONObject stateObject = new JSONObject(stateValue);
				playSound = stateObject.optBoolean("is_play_sound", true);
				JSONArray ja_start = stateObject.optJSONArray("chufa");
				if (ja_start != null) {
					for (int i = 0; i < ja_start.length(); i++) {
						CategoryNode citynode = new CategoryNode();
						JSONObject obj = ja_start.getJSONObject(i);
						citynode.id = obj.optInt("id");
						citynode.kindId = obj.optInt("kid");
						citynode.parentId = obj.optInt("p");
						citynode.name = obj.optString("name");
						startCities.add(citynode);
					}
				}
				JSONArray ja_end = stateObject.optJSONArray("mudi");
				if (ja_end != null) {
					// The destination list is created on demand so it can hold restored cities
					// without an active search; hasSearch stays false.
					if (searchCondition == null) {
						searchCondition = new SearchCondition();
						searchCondition.cityEnd = new ArrayList<CategoryNode>();
					}
					for (int i = 0; i < ja_end.length(); i++) {
						CategoryNode citynode = new CategoryNode();
						JSONObject obj = ja_end.getJSONObject(i);
						citynode.id = obj.optInt("id");
						citynode.kindId = obj.optInt("kid");
						citynode.parentId = obj.optInt("p");
						citynode.name = obj.optString("name");
						searchCondition.cityEnd.add(citynode);
					}
				}
				searchKey = stateObject.optString("key");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		// updateCityKeys resets searchKey and rebuilds it from searchCondition, but only when a
		// search is active.
		this.updateCityKeys();

	}
	/**
	 * 自动更新
	 */
	public void autoRefresh() {
		refresh(SortOrder.up, false);
	}


	/**
	 * Rebuilds the request strings from the filters. infoKeys tags each start city P (parentId 0),
	 * C (kindId above 0) or X, followed by its id with no separator; id 5 with parentId 0 and id
	 * 17 with kindId 2 give "P5C17". With a search active, searchNames joins the destination names
	 * with "|". searchKey joins the goodType, carType and carLength names and the typed words, and
	 * each part is also added to the adapter as a keyword.
	 */
	public void updateCityKeys(){
		this.infoKeys = "";
		searchNames = "";
		searchKey = "";
		CategoryNode city;
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<startCities.size();i++){
			city = startCities.get(i);
			if(city.parentId == 0)
				sb.append("P");
			else if (city.kindId > 0) {
				sb.append("C");
			}
			else{
				sb.append("X");
			}
			sb.append(city.id);
			
		}
		infoKeys = sb.toString();

		if (sb.length() > 0)
			sb.delete(0, sb.length());
		if (hasSearch) {
			this.infoAdapter.clearKeywords();
			if (this.searchCondition.cityEnd != null) {
				for (int i = 0; i < this.searchCondition.cityEnd.size(); i++) {
					city = (CategoryNode) this.searchCondition.cityEnd.get(i);
					sb.append(city.name);
					infoAdapter.addKeyword(city.name);
					sb.append("|");
				}
				if (this.searchCondition.cityEnd.size() > 0)
					sb.delete(sb.length() - 1, sb.length());
				
				searchNames = sb.toString();
			}
			sb.delete(0, sb.length());
			if (this.searchCondition.goodType != null) {
				sb.append(this.searchCondition.goodType.name);
				sb.append("|");
			}
			if (this.searchCondition.carType != null) {
				sb.append(this.searchCondition.carType.name);
				sb.append("|");
			}
			if (this.searchCondition.carLength != null) {
				sb.append(this.searchCondition.carLength.name);
				sb.append("米");
				sb.append("|");

			}
			if (this.searchCondition.key != null
					&& this.searchCondition.key.length() > 0) {
				// For the typed words, double spaces are collapsed once, the text is trimmed,
				// apostrophes are dropped and the remaining spaces become separators; " a  b "
				// becomes "a|b".
				sb.append(this.searchCondition.key.replace("  ", " ").trim()
						.replace("'", "").replace(" ", "|"));
				sb.append("|");
			}

			// Drops the trailing "|" left by whichever part came last.
			if (sb.length() > 0)
				sb.delete(sb.length() - 1, sb.length());
			searchKey = sb.toString();
			if(searchKey.length() > 0){
				String[] keywords = searchKey.split("\\|");
				for(int j=0;j<keywords.length;j++)
					infoAdapter.addKeyword(keywords[j]);
			}
		}
	}
	/**
	 * Reset after any filter change. It fills in the configured city when none is set, shows and
	 * saves the start cities, and toggles the search bar. It then resets the load counters, clears
	 * the rows, rebuilds the keys and loads from the top.
	 */
	public void updateCityView(){
		Log.v(tag, "setStartCity");
		if(this.startCities.size() == 0){
			CategoryNode city = CityLookup.getCityByName(Wlapp.config.cityName);
			if (city != null) {
				this.startCities.add(city);
			}
		}
		this.startCityText.setText(joinCityNames( this.startCities ));
		
		// Saved on every call, as a record separate from saveState's.
		Wlapp.database.saveConfig( "lastviewcity",CategoryNode.listToJsonString(this.startCities));

		if (hasSearch) {
			this.searchLayout.setVisibility(View.VISIBLE);
			this.searchText.setText(this.searchCondition.summary());
		} else
			this.searchLayout.setVisibility(View.GONE);
		loadCount = 0;
		loadingState = 0;
		// The first call after construction keeps the rows already in the shared list and sets
		// loadCount to 1, so the following refresh raises it to 2 and skips the full-screen
		// loader. Later calls clear the rows, and the loader shows.
		if(!needRebuild)
			this.infoList.clear();
		else{
			loadCount = 1;
			needRebuild = false;// 重新加载时设置
		}
		this.infoAdapter.notifyDataSetChanged();
		this.updateCityKeys();
		this.refreshFromTop(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			infoType = savedInstanceState.getString("InfoType");
			
		}
		Log.v(tag, "onActivityCreated");
		// A null infoList marks a list that was never set up, so initList runs once even when the
		// view is reused.
		if(infoList == null)
			initList(rootView);
	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 covers both the city picker and the search screen, and the "viewid" extra
		// tells them apart. A cancelled result is ignored, and an OK result without data shows a
		// failure toast.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK ) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				switch (bundle.getInt("viewid")) {
				case R.id.txt_end:
					this.onCityResult(bundle);
					break;
				case R.id.txt_star:
					this.onCityResult(bundle);
					break;
				case R.id.img_search:
					this.restoreSearch(bundle);
					break;

				default:
					break;
				}

			} else {
				Wlapp.showToast("选择失败");
			}
		}
		
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.v(tag, "onAttach");
	}

	/**
	 * Opens the city picker with the current start cities as JSON and multi-select on. The viewid
	 * sent is always txt_star, so the result reaches onCityResult.
	 */
	public void onCitySelect(final int viewid){
		Intent intent = new Intent(getHostContext(),
				Activity_Select_City.class);
		Bundle bundle = new Bundle();
		String cityData = CategoryNode.listToJsonString(this.startCities);
		
		bundle.putInt("viewid", R.id.txt_star);
		bundle.putString("type", "start");
		bundle.putInt("is_more", 1);
		bundle.putString("city", cityData);
		bundle.putInt("select_city", 1);

		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_star:
			this.onCitySelect(R.id.txt_star);
			break;
		case R.id.rl_new:
			listView.setSelectionFromTop(0, 0);
			break;
		case R.id.img_search:
			this.startSearch(R.id.img_search);
			break;
		case R.id.img_list:
			this.showSettingsDialog(v);
			break;
		// Closing the search only drops the flag and the keywords; searchCondition is kept, and
		// saveState still writes its destinations.
		case R.id.image_search_close:
			this.hasSearch = false;
			this.infoAdapter.clearKeywords();
			this.updateCityView();
			break;
		case R.id.lin_web:
			// Opens the configured web address in whichever app handles VIEW intents.
			Intent intent = new Intent();        
	        intent.setAction("android.intent.action.VIEW");    
	        Uri content_url = Uri.parse( Wlapp.loadString(R.string.web_site));   
	        intent.setData(content_url);  
	        startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(tag, "onCreate");
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(tag,  String.format("onCreateView last_run_time:%d   chongjian:%b  view:%b ", lastRunTime , needRebuild,(rootView != null)));

		lastRunTime = System.currentTimeMillis();
		// The root view is cached and returned on later calls, so initViews and loadState run once
		// per fragment instance; lastRunTime is updated on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_goods, container, false);
			initViews(rootView);
			loadState();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// State is saved here as well as in onPause and release.
		saveState();
		Log.v(tag, "onDestroyView");
	}

	/** Ends the automatic refresh and stores the state before the process goes. */
	void release() {
		handler.removeCallbacks(refreshTask);
		saveState();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		handler.removeCallbacks(refreshTask);// 删除回调
		Log.v(tag, "onDetach");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		

	}
	@Override
	public void onPause() {
		lastRunTime = System.currentTimeMillis();
		saveState();
		super.onPause();
	}

 
	@Override
	public void onResume() {
		super.onResume();
		Log.v(tag, "onResume");
		// The age is counted in whole minutes, so rows are dropped only after 16 of them: 959999
		// ms gives 15 and 960000 ms gives 16.
		if ((System.currentTimeMillis() - lastRunTime) / 1000 / 60 > 15) {// 距上次运行超过15分钟,删除已有信息
			infoList.clear();
		}
		if(infoAdapter != null)
			infoAdapter.notifyDataSetChanged();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v(tag, "onSaveInstanceState");
		outState.putString("InfoType", infoType);

	}

	
	/**
	 * Handler() binds to the looper of the thread that creates the fragment; RefreshTask posts to
	 * it and sends it message 1.
	 */
	Handler handler = new RefreshHandler(this);
	private Runnable refreshTask = new RefreshTask(this);



	
	


	
}
