/*
 * Opens the detail screen for a tapped row, reading its InfoItem from the view's tag, unless the
 * user level and the info type block it.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 列表点击事件
 */
class InfoItemClickListener implements View.OnClickListener {
	
	final GoodsListFragment fragment;
	private final Context context;
	
	InfoItemClickListener(GoodsListFragment fragment, Context context)
	{
		this.fragment = fragment;
		this.context = context;
	}
	
	
	@Override
	public void onClick(View v) {
		// Level 3 users are refused for type "1"; the check reads the fragment's current type at
		// click time.
		if (Wlapp.config.userLevel == 3 && "1".equals(fragment.infoType) ) {
			Wlapp.showToast( "没有查看车源信息权限");
		
		}
		else {
			InfoItem entity = (InfoItem) v.getTag();
			if (entity != null) {
				// Fixed positions: id, sortOrder, title, time, state.
				String[] show = {
						Integer.toString(entity.id),
						Integer.toString(entity.sortOrder), entity.title,
						entity.time, Integer.toString(entity.state) };
				Intent intent = new Intent(context, viewinfoitem.class);
				// Bundle类用作携带数据
				Bundle bundle = new Bundle();
				bundle.putStringArray("info", show);
				intent.putExtras(bundle);
				fragment.startActivity(intent);
			}
		}

	}
}
