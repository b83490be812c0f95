/*
 * A horizontally scrolling tab row bound to a ViewPager. setViewPager registers a page listener,
 * builds one TextView per adapter page from its title and styles them. Selecting a page recolours
 * the tabs and centres the chosen one. Scroll callbacks store the position and offset that onDraw
 * uses. onDraw paints the underline, an indicator interpolated between the current and next tab,
 * and dividers between tabs.
 */
package cn.lorvaria.tribalwarassist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏：每页一个标签（适配器的页标题），点标签翻页，翻页时标出当前标签。
 * 画出底线、当前页下的游标和标签间的分割线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsLayout;
	private ViewPager pager;
	/**
	 * selected drives the text colours; scrollPosition and scrollOffset drive the indicator and
	 * can differ from selected in the middle of a swipe.
	 */
	private int selected, scrollPosition;
	private float scrollOffset;
	private Paint paint = new Paint();
	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666, underlineColor = 0x1A000000, dividerColor = 0x1A000000;
	/**
	 * Field initialisers run after the superclass constructor, so getResources already works
	 * inside dp.
	 */
	private int indicatorHeight = dp(3), underlineHeight = dp(2), dividerWidth = dp(1), dividerPadding = dp(12);
	private int tabPadding = dp(24), textSize = dp(14), textColor = 0xFF666666, selectedTextColor = 0xFF666666, tabBackground;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// Scroll containers skip onDraw by default; without this the underline, indicator and
		// dividers would not be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsLayout = new LinearLayout(context);
		addView(tabsLayout, new LayoutParams(-1, -1));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		selected = scrollPosition = pager.getCurrentItem();
		// On a JazzyViewPager this is added to its listener list; on a plain ViewPager it replaces
		// any listener set before.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected = position;
				updateTabs();
				View tab = tabsLayout.getChildAt(position);
				// Centres the tab: a tab spanning 300–400 in a strip 360 wide scrolls to 350 - 180
				// = 170, and the scroll view clamps this at its ends.
				smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				scrollPosition = position;
				scrollOffset = offset;
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Clearing first lets setViewPager be called again without duplicating tabs; the pager
		// must already have its adapter.
		tabsLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsLayout.addView(tab);
		}
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabsLayout.getChildAt(i);
			// Expanding gives each tab zero width and weight 1 so they share the width equally;
			// otherwise each wraps its text.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, -1, 1f) : new LinearLayout.LayoutParams(-2, -1));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selected ? selectedTextColor : textColor);
			tab.setBackgroundResource(tabBackground);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsLayout.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsLayout.getWidth(), height, paint);
		// 游标随翻页从当前标签滑向下一个标签
		View tab = tabsLayout.getChildAt(scrollPosition);
		float left = tab.getLeft(), right = tab.getRight();
		if (scrollOffset > 0 && scrollPosition + 1 < count) {
			View next = tabsLayout.getChildAt(scrollPosition + 1);
			// Both edges move linearly: a left edge at 0, a next tab at 200 and offset 0.25 put
			// the indicator's left at 50.
			left += scrollOffset * (next.getLeft() - left);
			right += scrollOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(dividerColor);
		// Draws a divider at the right edge of every tab except the last, inset by dividerPadding
		// at the top and bottom.
		for (int i = 0; i < count - 1; i++) {
			int x = tabsLayout.getChildAt(i).getRight();
			canvas.drawRect(x, dividerPadding, x + dividerWidth, height - dividerPadding, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabs();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	public void setTextSize(int px) {
		textSize = px;
		updateTabs();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabs();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabs();
	}

	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabs();
	}
}
