/*
 * Two gift tabs, titled from TITLES; the tab count follows that array's length.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.tribalwarassist.fragment.LatestGiftFragment;

/**
 * 礼包页的两个标签：热门礼包、最新礼包。
 */
public class PagerSlidingTabGiftdapter extends FragmentPagerAdapter {
	private final String[] TITLES = { "热门礼包", "最新礼包" };

	public PagerSlidingTabGiftdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Each position gets a new LatestGiftFragment, and no arguments are set on it.
		return new LatestGiftFragment();
	}
}
