/*
 * A ListView that measures itself tall enough to show all rows at once instead of scrolling, by
 * overriding only how its height is measured.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SlidingDrawerListView extends ListView {

	public SlidingDrawerListView(Context context) {
		super(context);
	}

	public SlidingDrawerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingDrawerListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two bits
	 * store the mode, so the content height is never capped.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 重新计算ListView的高度，让其在MeasureSpec.AT_MOST模式下全部显示ListItem
		// 也就是高度自适应
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
