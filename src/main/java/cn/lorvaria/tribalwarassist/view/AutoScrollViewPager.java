/*
 * Pages the ViewPager forward on a timer built from one Runnable posted to a main-thread Handler.
 * startAutoScroll sets running and posts it. Each run moves one page ahead, wrapping from the last
 * page to the first, and then reposts itself, so the chain keeps going until it is removed.
 * Touches can pause it between down and up. Detaching removes it, and reattaching or changing the
 * interval reschedules it while running.
 */
package cn.lorvaria.tribalwarassist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的 ViewPager：startAutoScroll 后每隔 interval 翻到下一页（适配器多于一页时）。
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean running, stopWhenTouch;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// The modulo wraps around: with 3 pages, item 2 goes to (2+1)%3 = 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// The run reposts even when there are too few pages, so pages added later start paging
			// without another start call.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		running = true;
		schedule();
	}

	private void schedule() {
		// Removing first leaves at most one pending post, so repeated calls restart the delay
		// rather than stacking runs that would page faster.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void setInterval(long interval) {
		this.interval = interval;
		if (running) {
			schedule();
		}
	}

	public void setStopScrollWhenTouch(boolean stopWhenTouch) {
		this.stopWhenTouch = stopWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (stopWhenTouch && running) {
			// 按下时暂停，抬起或取消后重新计时
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(next);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				schedule();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			schedule();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
