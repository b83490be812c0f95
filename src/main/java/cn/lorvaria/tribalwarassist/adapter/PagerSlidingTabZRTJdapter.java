/*
 * Reuses the data-page tabs with two other titles and columns: tab 0 loads 4633 and tab 1 loads
 * 4634.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 阵容推荐的标签：进攻阵容、防守阵容。
 */
public class PagerSlidingTabZRTJdapter extends PagerSlidingTabDatadapter {

	public PagerSlidingTabZRTJdapter(FragmentManager fm) {
		super(fm, new String[] { "进攻阵容", "防守阵容" }, new int[] { 4633, 4634 });
	}
}
