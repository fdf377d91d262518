/*
 * Adds pull-to-refresh and load-more to a ListView. The header is hidden by a top padding of minus
 * its own height. While the list is at its top, a downward drag reveals the header by a third of
 * the finger travel, moving through PULL and RELEASE, and lifting in RELEASE switches to
 * REFRESHING and calls onRefresh. Stopping a scroll with the footer visible calls onLoadMore. Both
 * stay active until the caller calls onRefreshComplete, and neither happens while no
 * OnRefreshListener is set.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellatix.ejian.R;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。
 * 刷新头是第一个 header（position 0），加载更多的 footer 是第一个 footer。
 */
public class PullListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnScrollListener {
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/**
	 * DONE: header hidden. PULL: partly shown, not far enough. RELEASE: fully shown, lifting will
	 * refresh. REFRESHING: header held open with the spinner.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/** 手指移动距离与刷新头露出距离之比 */
	private static final int RATIO = 3;

	private final View headView;
	private final ImageView arrowImageView;
	private final ProgressBar progressBar, footProgressBar;
	private final TextView tipsTextView, footTipsTextView;
	/**
	 * Natural header height, measured once; both the hiding padding and the RELEASE threshold
	 * depend on it.
	 */
	private final int headHeight;
	private int state = DONE;
	private boolean loadingMore;
	/**
	 * y where the pull began, or -1 while the current gesture is not a pull from the top.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;
	private OnScrollListener scrollListener;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.listview_header, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// Measured unconstrained before it is attached, because its height is needed before any
		// layout pass.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Added as not selectable, so it ignores item clicks; it occupies position 0.
		addHeaderView(headView, null, false);
		View footView = inflater.inflate(R.layout.listview_footer, this, false);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
		footTipsTextView = (TextView) footView.findViewById(R.id.foot_tipsTextView);
		addFooterView(footView, null, false);
		setState(DONE);
		setLoadingMore(false);
		// Registered on super because the class uses this listener itself; outside code gets
		// onScroll through setOnListener.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滚动且最后一行（footer）可见时加载更多
				if (scrollState == SCROLL_STATE_IDLE && refreshListener != null && !loadingMore
						&& state != REFRESHING && getLastVisiblePosition() == getCount() - 1
						&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
					// The flag is set before the callback, so another idle stop can't ask again
					// until onRefreshComplete; the count check skips a list that holds only header
					// and footer.
					setLoadingMore(true);
					refreshListener.onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * 显示正在刷新的头部（不回调 onRefresh）
	 */
	public void onOpenRefresh() {
		// Does not call onRefresh; the caller must later call onRefreshComplete to hide the
		// header.
		setState(REFRESHING);
	}

	/**
	 * 刷新或加载完成，收起头部并恢复 footer
	 */
	public void onRefreshComplete() {
		setState(DONE);
		setLoadingMore(false);
	}

	private void setLoadingMore(boolean loading) {
		loadingMore = loading;
		footProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		footTipsTextView.setText(loading ? R.string.refresh_footer_refreshing_label : R.string.refresh_footer_pull_label);
	}

	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrowImageView.setRotation(state == RELEASE ? 180 : 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tipsTextView.setText(state == RELEASE ? R.string.refresh_release_label
				: state == REFRESHING ? R.string.refresh_refreshing_label : R.string.refresh_pull_label);
		// Only REFRESHING and DONE fix the padding here; in PULL and RELEASE onTouchEvent sets it
		// from the drag distance.
		if (state == REFRESHING) {
			setHeadPadding(0);
		} else if (state == DONE) {
			// A negative top padding equal to the header height pushes the whole header out of
			// view.
			setHeadPadding(-headHeight);
		}
	}

	private void setHeadPadding(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(), headView.getPaddingBottom());
	}

	/** 列表是否在最顶端 */
	private boolean atTop() {
		// True when position 0 (the header) is the first row and its top isn't scrolled above the
		// list padding; a list with no children also counts as at top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Pulling is tracked only if the press lands with the list already at its top;
			// otherwise it may start later in the move branch.
			startY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that scrolls the list back to the top starts pulling from that point, not
			// from the original press.
			if (startY < 0 && atTop()) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING && refreshListener != null) {
				// The header shows a third of the finger travel; e.g. with a 60 px header, 150 px
				// of travel gives dy 50 (PULL, padding −10) and 180 px gives 60 (RELEASE, padding
				// 0).
				int dy = (int) ((ev.getY() - startY) / RATIO);
				if (dy > 0) {
					setState(dy >= headHeight ? RELEASE : PULL);
					setHeadPadding(dy - headHeight);
					// Keeps position 0 in view so the list doesn't scroll away while the header
					// grows.
					setSelection(0);
				} else if (state != DONE) {
					// Dragging back above the start point hides the header again.
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a real lift in RELEASE refreshes; a cancel in RELEASE falls to the next branch
			// and hides the header.
			if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				// RELEASE is entered only in the move branch, which requires a listener.
				refreshListener.onRefresh();
			} else if (state == PULL || state == RELEASE) {
				setState(DONE);
			}
			break;
		}
		// Events also go on to ListView, so normal scrolling and clicks keep working around a
		// pull.
		return super.onTouchEvent(ev);
	}
}
