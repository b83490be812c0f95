/*
 * A ListView with a pull-down header and a footer that loads more. While the list is at its top,
 * each move grows the header by half the finger's travel. On release, a header taller than its
 * content's designed height starts a refresh and is held at that height; otherwise it collapses.
 * The footer calls loadMore when clicked or when the last row shows. Flags block repeats until
 * stopRefresh or stopLoadMore is called.
 */
package cn.lorvaria.tribalwarassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.tribalwarassist.R;

/**
 * 下拉刷新、上拉加载的 ListView。
 * 列表在顶部时下拉，头部露出的高度跟着手指；拉过头部高度后松开即 onRefresh。
 * 点底部“加载更多”，或滚动到它露出来，即 onLoadMore（需 setPullLoadEnable(true)）。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private View header, headerContent;
	private TextView headerHint, headerTime, footerHint;
	private int headerHeight;
	private float lastY = -1;
	private boolean pullRefresh = true, pullLoad, refreshing, loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View headerView = inflate(context, R.layout.xlistview_header, null);
		header = headerView.findViewById(R.id.xlistview_header);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// Read from the layout params, so the content layout needs a fixed pixel height; the
		// header must pass this height before a release refreshes, and it is held at this height
		// while refreshing.
		headerHeight = headerContent.getLayoutParams().height;
		addHeaderView(headerView, null, false);
		View footerView = inflate(context, R.layout.xlistview_footer, null);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footerView, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("加载更多");
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 so upward drags can shrink the header but not give it a negative height.
		header.getLayoutParams().height = Math.max(0, height);
		header.requestLayout();
	}

	private void loadMore() {
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks no gesture in progress; a move that arrives without a down first seeds lastY,
		// so it does not jump.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The dy > 0 clause starts a pull only downward, while an already open header also
			// shrinks on upward moves.
			if (pullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
				// 手指移动的一半算作头部露出的高度
				setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
				if (!refreshing) {
					headerHint.setText(getHeaderHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pullRefresh && !refreshing && getHeaderHeight() > headerHeight) {
				refreshing = true;
				headerHint.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			}
			setHeaderHeight(refreshing ? headerHeight : 0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * AbsListView 每次滚动或重新布局列表项后都会调用这里，底部露出即加载更多。
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Requires at least one real row besides header and footer, so an empty list does not keep
		// firing loads.
		if (getCount() > getHeaderViewsCount() + getFooterViewsCount() && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}
}
