/*
 * Lists the user's own posted info entries, loads more pages from the server in either direction
 * and offers deletion. refresh gates requests with loadState and counts them in pageCount.
 * requestList sends the id of the first or last item as a bound, with MyInfoUploadCallback as the
 * callback. parseList turns a reply's "list" array into InfoItems placed at the head or tail of
 * items, and onLoadFinished resets loadState and settles the list's header, footer and loading
 * view.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyInfo extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Gate for refresh: 0 means idle and 1 means a request is pending; onLoadFinished sets it back
	 * to 0.
	 */
	private int					loadState		= 0;				// 0没有load 1正在load
	WuliuListView				listView;
	List<InfoItem>				items			= new ArrayList<InfoItem>();
	/**
	 * Count of requests started through refresh; the first one (value 1) shows the full-screen
	 * loading view in place of the list.
	 */
	private int					pageCount		= 0;
	InfoListAdapter				adapter;
	private View				loadingView;
	private View				titleBack, titleClose;
	private TextView			titleView;
	private Bundle				extras;

	private void prepare() {

	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_title);
		listView = (WuliuListView) findViewById(R.id.ls_context);
		loadingView = findViewById(R.id.context_loading);
		titleBack = findViewById(R.id.title_back);
		titleClose = findViewById(R.id.title_close);

		titleView.setText("我的信息管理");
		adapter = new InfoListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		titleBack.setOnClickListener(this);
		titleClose.setOnClickListener(this);
		titleClose.setVisibility(View.VISIBLE);

		listView.setOnRefreshListener(new MyInfoRefreshListener(this));
		adapter.setItemClickListener(new DeleteItemClickListener(this));
	}

	/*
	 * 请求列表数据
	 */
	private void requestList(final SortOrder order, boolean alwaysRequest) {
		// A bound of 0 means none, so an empty list sends max=0 and min=0 in either direction.
		int maxId = 0;
		int minId = 0;
		int size = items.size();
		// Items run newest first. Index 0 bounds a fetch of newer entries and the last item bounds
		// a fetch of older ones. The bound sent is the item's id, which parseList fills from the
		// server's "id".
		if (order == SortOrder.up) {// 向上更新数据
			if (size > 0) {
				minId = items.get(0).id;
			}
		} else {// 向下更新数据
			if (size > 0) {
				maxId = items.get(size - 1).id;
			} else {
				Log.v("listview", "error 空信息");
			}
		}

		// Only one bound is filled: min for up and max for down, with the other left at 0. Both
		// are put into the map before signParams is called on it.
		Map<String, String> parameter = Wlapp.buildParams("myinfo");
		parameter.put("max", Integer.toString(maxId));
		parameter.put("min", Integer.toString(minId));
		parameter = Wlapp.signParams(parameter);
		Wlapp.instance.getMyInfo(pageCount, parameter, new MyInfoUploadCallback(this, Wlapp.buildDate, order, alwaysRequest));

	}

	public int parseList(JSONObject json, final SortOrder order) {
		// Bumped on every reply; items added to a non-empty list carry this value in statusId,
		// while items for an empty list get 0.
		InfoListAdapter.selectedItemId++;
		int size = items.size();
		JSONObject qd;
		JSONArray jsonArray;
		qd = null;
		View topView = listView.getChildAt(0);
		jsonArray = json.optJSONArray("list");
		// A reply without a list still redraws the adapter and reports zero new items.
		if (jsonArray == null) {
			adapter.notifyDataSetChanged();
			return 0;
		}
		ArrayList<JSONObject> qdList = new ArrayList<JSONObject>();
		// On a first load going up, entries are read in reverse, and since each is then inserted
		// at index 0, the list keeps the server's order. Example: server [A,B,C] is read as C,B,A
		// and inserted to give A,B,C.
		if (size == 0 && order == SortOrder.up) {
			for (int i = jsonArray.length() - 1; i >= 0; i--) {
				try {
					qd = (JSONObject) jsonArray.get(i);
					qdList.add(qd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					qd = (JSONObject) jsonArray.get(i);
					qdList.add(qd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// ret is the number of entries collected above, counted before the null check below.
		int ret = qdList.size();
		for (int i = 0; i < qdList.size(); i++) {
			qd = qdList.get(i);
			if (qd == null) {
				continue;
			}
			InfoItem item = new InfoItem();
			item.id = qd.optInt("id");									// id
			item.infoType = (byte) qd.optInt("type");								// 信息类别
			item.state = (byte) qd.optInt("state");									// 消息状态
			item.startCityId = qd.optString("s_cityid");
			item.endCity = qd.optString("d_city");
			item.time = qd.optString("time");
			item.tel = qd.optString("tel");
			item.title = qd.optString("info");
			if (size > 0) {
				item.statusId = InfoListAdapter.selectedItemId;
			} else {
				item.statusId = 0;
			}
			// up inserts at the head and down appends at the tail. When the list was not empty, an
			// up reply of [A,B,C] lands as C,B,A ahead of the old items.
			if (order == SortOrder.up) {
				items.add(0, item);
			} else {
				items.add(item);
			}
		}
		adapter.notifyDataSetChanged();
		return ret;
	}


	/**
	 * isMyInfo closes the pull header (0) for up or the footer (1) for down. newResultTypeCode 1
	 * swaps the loading view for the list, and a refresh that brought no items going down marks
	 * the footer as showing everything.
	 */
	final void onLoadFinished(final boolean refresh, final int newResultTypeCode, final SortOrder order, final int itemcount, boolean isMyInfo) {
		if (isMyInfo) {
			if (order == SortOrder.up) {// 刷新完成
				listView.refreshComplete(0);// 刷新完成
			}
			else {
				listView.refreshComplete(1);// 刷新完成
			}
		}
		loadState = 0;
		if (newResultTypeCode == 1) {
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setFooterState(true, "");
		}
		if (refresh) {
			if (itemcount == 0 && order == SortOrder.down) {
				listView.setFooterState(false, "已显示全部");
			}
		}
	}

	public void refresh(SortOrder order, boolean alwaysRequest) {
		// While a request is pending, only alwaysRequest starts another, and it leaves pageCount
		// and loadState as they are.
		if (loadState == 0) {
			pageCount++;
			loadState = 1;
			if (pageCount == 1) {
				loadingView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			requestList(order, alwaysRequest);
		} else {
			if (alwaysRequest) {
				requestList(order, alwaysRequest);
			}
		}

	}

	/**
	 * Asks the server, under the delmyinfo action, to remove the entry with this id;
	 * DeleteResultCallback receives the id to handle the reply.
	 */
	public void deleteInfo(final String parameterid) {
		Map<String, String> parameter = Wlapp.buildParams("delmyinfo");
		parameter.put("iid", parameterid);
		parameter = Wlapp.signParams(parameter);
		Wlapp.instance.getMyInfo(pageCount, parameter, new DeleteResultCallback(this, Wlapp.buildDate, parameterid));
	}

	public void reload(boolean alwaysRequest) {
		refresh(SortOrder.up, alwaysRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_close:
				finish();
				break;
			case R.id.title_back:
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listview);
		extras = getIntent().getExtras();
		prepare();
		initViews();
		
		// loadState is 0 here, so this first request raises pageCount to 1 and shows the loading
		// view.
		reload(true);
	}

	/**
	 * 列表项点击事件处理
	 */
	@Override
	public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int position, long id) {
		InfoItem item = (InfoItem) arg0.getItemAtPosition(position);
		if (item != null) {
			// Confirming hands the tapped item to SelectSameItemsListener.
			String msg = String.format("您要批量删除 %s 吗？", item.title);
			ConfirmDialog dialog = new ConfirmDialog(this, R.style.dialog_queren, "提示", msg, new SelectSameItemsListener(this, item));
			dialog.show();
		}
	}
}
