/*
 * Stacks a HeadView above a ListView inside a vertical LinearLayout and shows or hides the header
 * by scrolling the whole layout. Animations are ScrollAnimator runnables posted to this view's
 * queue. state and restPosition are shared with PullScrollListener and ScrollResetCallback, which
 * read and change them.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView under a refresh header (HeadView). The header is laid out just above the top edge,
 * so it shows when the view is scrolled to -headerHeight. When the list comes to rest at its top,
 * PullScrollListener scrolls the header in and marks REFRESHING; finishRefresh scrolls it out
 * again, and ScrollResetCallback then marks RESET.
 */
public class RefreshListView extends LinearLayout {
	ListView listView;
	View headerView;
	boolean refreshEnabled = true;
	/**
	 * The scroll position while no header is shown.
	 */
	int restPosition = 0;
	/**
	 * Starts at RESET, so the first scroll to the top can start a refresh.
	 */
	RefreshState state = RefreshState.RESET;
	/**
	 * When set, ScrollResetCallback puts this item back at the top of the list after a refresh.
	 */
	PositionProvider positionProvider;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		headerView = new HeadView(context);
		// Measuring with UNSPECIFIED specs gives the header's natural height at once, before any
		// layout pass; getHeight would still be 0 here.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// For a 60 px header the margin is -60, so it sits hidden above the top and shows fully at
		// scrollY -60.
		lp.topMargin = -headerView.getMeasuredHeight();
		addView(headerView, lp);

		listView = new ListView(context);
		addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setOnScrollListener(new PullScrollListener(this));
	}

	/**
	 * Animates the scroll position to "to", starting at "from". PullScrollListener passes
	 * (-header height, restPosition), which scrolls the header in.
	 */
	void smoothScrollTo(int to, int from) {
		// Takes the target first and the start second, and hands them to ScrollAnimator as from,
		// to; no callback runs when it ends.
		post(new ScrollAnimator(this, from, to, 0, null));
	}

	/**
	 * Scrolls the header back out; ScrollResetCallback ends the refresh.
	 */
	void finishRefresh() {
		// Starts from the current getScrollY, so the animation ends at restPosition wherever the
		// view was left.
		post(new ScrollAnimator(this, getScrollY(), restPosition, 0, new ScrollResetCallback(this)));
	}
}
