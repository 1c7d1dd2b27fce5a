/*
 * ListView with a pull-down refresh header and an auto-loading footer. Both report through one
 * OnRefreshListener, with location 0 for a top refresh and 1 for a bottom load. onScroll tracks
 * whether the first or last row is visible: at the bottom it starts a load, and at the top it lets
 * onTouchEvent turn the finger's drag into the header states PULL_To_REFRESH, RELEASE_To_REFRESH
 * and REFRESHING. The owner must call refreshComplete with the same location when its data
 * arrives, to hide the header or allow the next footer load. Pull handling stays off until
 * setOnRefreshListener is called.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

// listview with a pull-down refresh header and a load-more footer

public class WuliuListView extends ListView implements AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private LinearLayout headView;
	private LinearLayout footerView;

	private TextView tipsTextView;// 松开刷新
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;

	/**
	 * Paired rotations about the arrow's center: the first turns it to -180 degrees in 250 ms, the
	 * second turns it back in 200 ms. Fill-after keeps the arrow at the end angle.
	 */
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	/**
	 * Measured once in init. headerHeight is both the negative top padding that hides the header
	 * and the scaled drag distance needed to arm a refresh.
	 */
	private int headerWidth;//下拉刷新宽度
	private int headerHeight;//下拉刷新高度
	private int footerWidth;//上拉更多宽度
	private int footerHeight;//上拉更多高度

	/**
	 * Touch Y where the current pull began. It is set only while scrollDirection is
	 * SCROLL_DIRECTION_TOP.
	 */
	private int startY;//move开始位置
	/**
	 * True from the first recorded touch until ACTION_UP, so startY is captured once per gesture.
	 */
	private boolean isTouchRecorded;

	private OnRefreshListener 	refreshListener;
	/**
	 * Gates all pull handling in onTouchEvent. Only setOnRefreshListener sets it to true.
	 */
	private boolean refreshEnabled;

	private SimpleCallback topListener;
	/**
	 * Holds one of the SCROLL_DIRECTION constants, set by onScroll from the visible range.
	 * onTouchEvent starts tracking a pull only when it is SCROLL_DIRECTION_TOP.
	 */
	private int scrollDirection;

	private static final int SCROLL_DIRECTION_NONE = 0;
	private static final int SCROLL_DIRECTION_TOP  = 1;
	private static final int SCROLL_DIRECTION_BOTTOM = -1;

	//pull down
	private final static int RELEASE_To_REFRESH = 0;//可以刷新
	//pull down
	private final static int PULL_To_REFRESH = 1;//下拉刷新
	//pull down
	private final static int REFRESHING = 2;//refreshing
	private final static int DONE = 3;//done
	//pull down
	private final static int LOADING = 4;//正在加载
	//pull up
	private final static int GONEXT = 5;//去加载更多

	/**
	 * Holds one of the header state constants and starts at DONE.
	 */
	private int refreshState;//当前刷新状态
	/**
	 * Set to GONEXT while a footer load runs and reset to 0 by refreshComplete(1). onScroll starts
	 * no new load while it is GONEXT.
	 */
	private int loadState;//当前加载更多状态

	private TextView footerTextView;//显示正在加载更多
	/**
	 * Set on entering RELEASE_To_REFRESH, so that falling back to PULL_To_REFRESH plays the
	 * reverse arrow rotation exactly once.
	 */
	private boolean needsFlipBack;
	/**
	 * Marks an outstanding listener call. It only affects log messages, not whether a call is
	 * made.
	 */
	private boolean isLoading = false;
	/**
	 * Whether reaching the bottom may start loadMore. init sets it to true and setFooterState
	 * changes it.
	 */
	private boolean footerEnabled = false;

	/**
	 * Both constructors run init, so the header, footer and animations exist before any adapter is
	 * set.
	 */
	public WuliuListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Reveals the footer by clearing its negative padding and sets loadState to GONEXT so further
	 * scroll callbacks do not repeat the load. It then asks the listener for location 1.
	 */
	private void loadMore() {
		Log.v("am10", "doMore 正在加载...");

		footerView.setPadding(0, 0, 0, 0);
		loadState = GONEXT;
		footerTextView.setText("正在加载...");

		// loading here
		if (refreshListener != null) {

			if (isLoading)
				Log.v("am10", " doMore  重复");

			isLoading = true;
			refreshListener.onRefresh(1);
		
		}
	}

	public WuliuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// init animation, footers, and headers
	private void init(Context context) {
		inflater = LayoutInflater.from(context);

		// Header and footer are inflated without a parent, so they have no layout params.
		// measureView then falls back to MATCH_PARENT width and WRAP_CONTENT height.
		headView = (LinearLayout) inflater.inflate(R.layout.head, null);
		footerView = (LinearLayout) inflater.inflate(R.layout.listview_bottom,
				null);
		footerEnabled = true;

		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		footerTextView = (TextView) footerView
				.findViewById(R.id.gengduo);

		// Measuring before layout yields the real heights needed to hide both views with negative
		// top padding. For example, a 60 px header gets padding -60 and sits fully above the list.
		measureView(headView);
		measureView(footerView);

		headerHeight = headView.getMeasuredHeight();
		headerWidth = headView.getMeasuredWidth();

		footerHeight = footerView.getMeasuredHeight();
		footerWidth = footerView.getMeasuredWidth();

		headView.setPadding(0, -1 * headerHeight, 0, 0);
		headView.invalidate();

		footerView.setPadding(0, -1 * footerHeight, 0, 0);

		Log.v("am10", "width:" + headerWidth + " height:" + headerHeight);

		// Both occupy list positions. In onScroll, firstVisibleItem 0 is the header row, and
		// totalItemCount includes the header and footer.
		addHeaderView(headView, null, false);
		addFooterView(footerView, null, false);
		// The list listens to its own scrolling to track whether it is at the top or bottom.
		setOnScrollListener(this);

		// arrow anim when pull down
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		// Starts hidden and inert. Pull handling waits for setOnRefreshListener.
		refreshState = DONE;
		refreshEnabled = false;
	}

	// measure a view before it has been laid out
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Width is measured against a parent size of 0. Height is exact when the params give a
		// positive height; otherwise it is unspecified, so the view reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec
					.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	// update state of refresh
	private void updateHeader() {
		// Applies refreshState to the header's views. Callers change refreshState first, then call
		// this method.
		switch (refreshState) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			// The arrow flips to -180 degrees as the pull passes the threshold.
			arrowImageView.startAnimation(flipUpAnimation);
			tipsTextView.setText("松开刷新");
			Log.v("am10", "当前状态，松开刷新");
			break;
		case PULL_To_REFRESH:
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow rotates back only after a RELEASE_To_REFRESH. A fresh pull from DONE just
			// shows the text.
			if (needsFlipBack) {
				needsFlipBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(flipDownAnimation);
				tipsTextView.setText("下拉刷新");
			} else {
				tipsTextView.setText("下拉刷新");
			}
			Log.v("am10", "当前状态，下拉刷新");
			break;
		case REFRESHING:
			Log.v("am10", "REFRESHING...");
			// Zero top padding pins the whole header in view while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			Log.v("am10", "当前状态,正在刷新...");
			break;
		case DONE:
			// Padding of minus the header height hides the header again, and the arrow image is
			// reset.
			headView.setPadding(0, -1 * headerHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.arrow_down);
			tipsTextView.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			Log.v("am10", "当前状态，done");
			break;
		}
	}

	/**
	 * Forwards the request for the given location to the listener and marks a call outstanding.
	 * With no listener, nothing happens.
	 */
	private void onRefresh(int location) {
		if (refreshListener != null) {

			if (isLoading)
				Log.v("am10", " onRefresh  重复");

			isLoading = true;
			refreshListener.onRefresh(location);
		}
	}

	/**
	 * Called by the owner when loading ends. Location 0 returns the header to DONE, hides it and
	 * stamps the current time in the last-updated text. Location 1 clears loadState so the next
	 * bottom scroll can load again. Any other value only clears isLoading.
	 */
	public void refreshComplete(int location) {
		if (!isLoading)
			Log.v("am10", " RefreshComplete 重复 " + Integer.toString(location));

		isLoading = false;
		Log.v("am10", " RefreshComplete  location = " + Integer.toString(location));

		// location 0, top
		if (location == 0) {
			refreshState = DONE;

			String date = new SimpleDateFormat("yyyy年MM月dd日  HH:mm")
					.format(new Date());
			lastUpdatedTextView.setText("最近更新:" + date);

			updateHeader();

		} else if (location == 1)// bottom
		{
			loadState = 0;
		}
	}

	/**
	 * Sets the footer's text and whether reaching the bottom may trigger loadMore. Passing false
	 * stops further automatic loads.
	 */
	public void setFooterState(boolean enabled, String tipString) {
		footerTextView.setText(tipString);
		footerEnabled = enabled;
		Log.v("am10", " footerTextview: " + tipString);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// scroll to top
		if (firstVisibleItem == 0) {

			// firstVisibleItem 0 means the header row is on screen, so the list counts as at the
			// top. topListener runs on every such scroll callback.
			scrollDirection = SCROLL_DIRECTION_TOP;
			if (topListener != null)
				topListener.perform();
		}
		// scroll to bottom
		else if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {

			// The last row, the footer, is visible. For example, first 5 plus 6 visible equals a
			// total of 11, so the bottom has been reached.
			scrollDirection = SCROLL_DIRECTION_BOTTOM;

			if (footerEnabled && refreshListener != null) {
				// Skipped while loadState is GONEXT, so repeated callbacks at the bottom start
				// only one load until refreshComplete(1).
				if (loadState != GONEXT)
					loadMore();
			}

		} else {
			scrollDirection = SCROLL_DIRECTION_NONE;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops with the first row at the list's top, this only logs the header
		// height and changes no state.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			View firstChild = getChildAt(0);
			int firstVisiblePos = getFirstVisiblePosition();
			if (firstChild != null && firstVisiblePos == 0
					&& firstChild.getTop() >= view.getTop()) {
				// Header不可见时不输出
				if (headView.getVisibility() != View.VISIBLE) {
					return;
				}

				Log.v("am10",
						"onScrollStateChanged " + Integer.toString(-headView.getHeight()));
			}

		}

	}

	// pull-down refresh handling
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All pull tracking is skipped until a refresh listener is set. Every event still reaches
		// ListView's own handling at the end.
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 滑到顶部，并且起点还没有记录
				if (scrollDirection == SCROLL_DIRECTION_TOP) {
					// The start point is recorded on DOWN only if the list is already at the top.
					// Otherwise, MOVE records it once the top is reached.
					if (!isTouchRecorded) {

						isTouchRecorded = true;
						startY = (int) event.getY();// yMove获取了起点
						Log.v("am10", "在down时候记录当前位置 startY:" + Integer.toString(startY));
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				// A release during a refresh is ignored. A short pull only hides the header, while
				// a pull past the threshold starts the refresh with location 0.
				if (refreshState != REFRESHING && refreshState != LOADING) {
					if (refreshState == PULL_To_REFRESH) {
						refreshState = DONE;
						updateHeader();
						Log.v("am10", "由下拉刷新状态，到done状态");
					}
					if (refreshState == RELEASE_To_REFRESH) {
						refreshState = REFRESHING;
						updateHeader();
						onRefresh(0);
						Log.v("am10", "由松开刷新状态，到done状态");
					}
				}
				// Reset on every release, so the next gesture records a new start point.
				isTouchRecorded = false;
				needsFlipBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int yMove = (int) event.getY();

				if (!isTouchRecorded && scrollDirection == SCROLL_DIRECTION_TOP) {
					isTouchRecorded = true;
					startY = yMove;// yMove获取了起点
					Log.v("am10", "在move时候记录下位置 startY:" + Integer.toString(startY));
				}

				// The drag distance is divided by 3, so the finger must travel three header
				// heights to arm a refresh. For example, with a 60 px header, a 180 px drag
				// reaches RELEASE_To_REFRESH.
				if (refreshState != REFRESHING && isTouchRecorded
						&& refreshState != LOADING) {
					// 可以松开刷新了
					if (refreshState == RELEASE_To_REFRESH) {

						// Keeps the list scrolled to the top while the header is being pulled.
						setSelection(0);

						// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
						if (((yMove - startY) / 3 < headerHeight)
								&& yMove - startY > 0) {
							// Dragging back below the threshold returns to PULL_To_REFRESH. For
							// example, a 150 px drag scales to 50, which is under a 60 px header.
							refreshState = PULL_To_REFRESH;
							updateHeader();
							Log.v("am10", "由松开刷新状态转变到下拉刷新状态");
						}
						// 一下子推到顶了
						else if (yMove - startY <= 0) {
							// Dragging back to or above the start point hides the header.
							refreshState = DONE;
							updateHeader();
							Log.v("am10", "---由松开刷新状态转变到done状态");
						}
					}

					// 下拉刷新状态下
					if (refreshState == PULL_To_REFRESH) {
						setSelection(0);

						// 往下拉了，下拉到足够程度
						if (((yMove - startY) / 3) >= headerHeight) {
							// Setting needsFlipBack here makes a later drop back to
							// PULL_To_REFRESH reverse the arrow.
							refreshState = RELEASE_To_REFRESH;
							needsFlipBack = true;
							updateHeader();
							Log.v("am10",
									"由done或者下拉刷新状态转变到松开刷新");
						}
						// 上推到顶了
						else if (yMove - startY <= 0) {
							refreshState = DONE;
							updateHeader();
							Log.v("am10",
									"由done或者下拉刷新状态转变到done状态");
						}
					}

					// This check runs after the two above, so DONE becomes PULL_To_REFRESH and
					// gets its padding in the same event. The threshold check waits for the next
					// MOVE.
					if (refreshState == DONE && (yMove - startY > 0)) {
						refreshState = PULL_To_REFRESH;
						updateHeader();
					}

					// 更新headView的size
					if (refreshState == PULL_To_REFRESH) {
						// Top padding grows from -headerHeight toward 0 with the scaled drag. For
						// example, a 60 px header and a 90 px drag give -60 + 30 = -30.
						headView.setPadding(0, -1 * headerHeight
								+ (yMove - startY) / 3, 0, 0);

					}

					// 更新headView的paddingTop
					if (refreshState == RELEASE_To_REFRESH) {
						// Past the threshold the padding turns positive and opens space above the
						// header. For example, a 240 px drag and a 60 px header give 80 - 60 = 20.
						headView.setPadding(0, (yMove - startY) / 3
								- headerHeight, 0, 0);
					}
				}
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Stamps the current time in the last-updated text, then hands the adapter to ListView. This
	 * overloads rather than overrides setAdapter(ListAdapter), so only calls whose argument has
	 * static type BaseAdapter reach it.
	 */
	public void setAdapter(BaseAdapter adapter) {

		String date = new SimpleDateFormat("yyyy年MM月dd日  HH:mm")
				.format(new Date());
		lastUpdatedTextView.setText("最近更新:" + date);

		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(
			OnRefreshListener onRefreshListener) {
		// Setting a listener also enables pull handling in onTouchEvent.
		refreshListener = onRefreshListener;
		refreshEnabled = true;
	}

	public void setOnTopListener(SimpleCallback topcb) {
		topListener = topcb;
	}
}
