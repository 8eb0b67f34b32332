/*
 * Wraps the one child declared in XML, an AdapterView or a ScrollView, between a header and a
 * footer it inflates itself, and moves all three by changing one value, the header's top margin. A
 * drag is taken over only after it passes the touch slop in a direction where the child is already
 * at its edge. Each later move shifts the margin by half the finger distance. Release either
 * starts a refresh and calls the matching listener, or snaps back. isRefreshing blocks new pulls
 * until a complete method is called.
 */
package pts.PhoneGap.namespace_zyw2673.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import pts.PhoneGap.namespace_zyw2673.R;

/**
 * 下拉刷新、上拉加载更多的控件
 * 在xml中只放一个子控件(AdapterView或ScrollView),头部和尾部在加载布局后自动加上。
 * 头部用负的topMargin藏在上方,尾部在子控件下方;拉动时改变头部的topMargin把整个内容上下移动。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;// 下拉
	private static final int PULL_UP = 2;// 上拉

	private View headerView, footerView, contentView;
	private TextView tv_header, tv_footer;
	/**
	 * Read from the inflated layouts' fixed heights and used as pixel distances; a wrap_content or
	 * match_parent height would be read as a negative constant.
	 */
	private int headerHeight, footerHeight;

	/**
	 * Raw screen Y, so moving the content under the finger does not shift the reference point.
	 */
	private int lastY;
	private int touchSlop;
	private int pullState = PULL_NONE;
	private boolean isRefreshing = false;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Inflating against this view without attaching it gives the header LinearLayout params,
		// which the LayoutParams casts rely on.
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		tv_header = (TextView) headerView.findViewById(R.id.tv_refresh_header);
		headerHeight = headerView.getLayoutParams().height;
		((LayoutParams) headerView.getLayoutParams()).topMargin = -headerHeight;
		addView(headerView, 0);

		// The XML child, now at index 1 because the header was inserted at 0.
		contentView = getChildAt(1);

		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		tv_footer = (TextView) footerView.findViewById(R.id.tv_refresh_footer);
		footerHeight = footerView.getLayoutParams().height;
		addView(footerView);
	}

	/**
	 * Returns true only on the move that starts a pull, handing the rest of the gesture to
	 * onTouchEvent. Resetting lastY there keeps the slop distance out of the movement.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkPull(y - lastY)) {
				lastY = y;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			if (pullState == PULL_NONE) {
				if (checkPull(deltaY)) {
					lastY = y;
				}
				break;
			}
			lastY = y;
			moveHeader(deltaY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a header of 60 and a footer of 50: a down pull released at margin 0 or more
			// refreshes, and an up pull released at -110 or less loads more. Anything else snaps
			// back to -60, unless a refresh is running.
			int topMargin = getHeaderTopMargin();
			if (pullState == PULL_DOWN && topMargin >= 0) {
				headerRefreshing();
			} else if (pullState == PULL_UP && -topMargin >= headerHeight + footerHeight) {
				footerRefreshing();
			} else if (!isRefreshing) {
				setHeaderTopMargin(-headerHeight);
			}
			pullState = PULL_NONE;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 判断这次移动是否是下拉(子控件在顶部)或上拉(子控件在底部),是则记下拉动方向
	 */
	private boolean checkPull(int deltaY) {
		// Until a pull is accepted, deltaY is measured from the DOWN position, so small moves add
		// up; with a slop of 16, moves of 10 and then 8 pass.
		if (isRefreshing || Math.abs(deltaY) < touchSlop) {
			return false;
		}
		if (deltaY > 0 && isContentAtTop()) {
			pullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && isContentAtBottom()) {
			pullState = PULL_UP;
			return true;
		}
		return false;
	}

	/**
	 * An empty AdapterView counts as at the top; child types other than AdapterView and ScrollView
	 * never allow a pull.
	 */
	private boolean isContentAtTop() {
		if (contentView instanceof AdapterView<?>) {
			AdapterView<?> adapterView = (AdapterView<?>) contentView;
			View first = adapterView.getChildAt(0);
			return first == null
					|| (adapterView.getFirstVisiblePosition() == 0 && first.getTop() >= adapterView.getPaddingTop());
		}
		if (contentView instanceof ScrollView) {
			return contentView.getScrollY() <= 0;
		}
		return false;
	}

	private boolean isContentAtBottom() {
		if (contentView instanceof AdapterView<?>) {
			AdapterView<?> adapterView = (AdapterView<?>) contentView;
			View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
			return last == null
					|| (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom());
		}
		if (contentView instanceof ScrollView) {
			View child = ((ScrollView) contentView).getChildAt(0);
			// Example: content 1000 tall, view 600 tall, scrollY 400 gives 1000 <= 1000, so it is
			// at the bottom.
			return child == null || child.getMeasuredHeight() <= contentView.getHeight() + contentView.getScrollY();
		}
		return false;
	}

	/**
	 * 按手指移动距离的一半移动头部,并更新提示文字
	 */
	private void moveHeader(int deltaY) {
		// Halving truncates toward zero: a step of 5 moves 2, -5 moves -2, and a step of 1 moves
		// nothing.
		int topMargin = getHeaderTopMargin() + deltaY / 2;
		if (pullState == PULL_DOWN) {
			topMargin = Math.max(topMargin, -headerHeight);
			tv_header.setText(topMargin >= 0 ? "松开刷新" : "下拉刷新");
		} else {
			// An up pull can never reveal the header, and it has no lower limit.
			topMargin = Math.min(topMargin, -headerHeight);
			tv_footer.setText(-topMargin >= headerHeight + footerHeight ? "松开加载更多" : "上拉加载更多");
		}
		setHeaderTopMargin(topMargin);
	}

	private void headerRefreshing() {
		isRefreshing = true;
		// The listener runs on the touch thread; the flag stays set until onHeaderRefreshComplete
		// or onFooterRefreshComplete is called.
		setHeaderTopMargin(0);
		tv_header.setText("正在刷新…");
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		isRefreshing = true;
		setHeaderTopMargin(-(headerHeight + footerHeight));
		tv_footer.setText("正在加载…");
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 刷新完成,收起头部
	 */
	public void onHeaderRefreshComplete() {
		isRefreshing = false;
		setHeaderTopMargin(-headerHeight);
		tv_header.setText("下拉刷新");
	}

	/**
	 * 加载完成,收起尾部
	 */
	public void onFooterRefreshComplete() {
		isRefreshing = false;
		setHeaderTopMargin(-headerHeight);
		tv_footer.setText("上拉加载更多");
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	/**
	 * Setting the params back requests a new layout, which is what actually moves the views.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
		this.onFooterRefreshListener = onFooterRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
