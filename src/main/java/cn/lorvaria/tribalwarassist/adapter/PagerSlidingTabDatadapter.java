/*
 * Makes one tab per title. Each tab is a new DataFragment told through its "typeid" argument which
 * column to load.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.tribalwarassist.fragment.DataFragment;

/**
 * 数据页的标签：每个标签一个 DataFragment，参数 "typeid" 为该标签的栏目。
 */
public class PagerSlidingTabDatadapter extends FragmentPagerAdapter {
	private final String[] titles;
	/**
	 * Parallel to titles: tab i loads typeids[i], so tab 1 loads 2702. The count comes from
	 * titles, so typeids must be at least as long.
	 */
	private final int[] typeids;

	public PagerSlidingTabDatadapter(FragmentManager fm) {
		this(fm, new String[] { "兵种数据", "防御建筑", "资源建筑" }, new int[] { 2701, 2702, 2703 });
	}

	/**
	 * Package-private so that subclasses can supply their own titles and columns.
	 */
	PagerSlidingTabDatadapter(FragmentManager fm, String[] titles, int[] typeids) {
		super(fm);
		this.titles = titles;
		this.typeids = typeids;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		DataFragment f = new DataFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", typeids[position]);
		f.setArguments(bundle);
		return f;
	}
}
