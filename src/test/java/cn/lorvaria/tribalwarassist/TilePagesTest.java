/*
 * Robolectric tests for the pages reached from MainPage's tiles and menu: paged lists, tabs,
 * search, retry after a network failure, and the activities their items open. open() builds an
 * activity, in() reaches a pager fragment by the tag FragmentPagerAdapter gives it, and count()
 * reads an adapter that may not exist yet. Paging is driven by selecting the last row and telling
 * the scroll listener the scroll went idle (toEnd, stop). waitUntil from ServerCase polls for the
 * expected row counts while settle() confirms that nothing more arrives.
 */
package cn.lorvaria.tribalwarassist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.lorvaria.tribalwarassist.data.GiftData;
import cn.lorvaria.tribalwarassist.data.NewsRaiders;
import cn.lorvaria.tribalwarassist.fragment.DataFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class TilePagesTest extends ServerCase {
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// Without an intent, the activity gets a plain one naming its own class, so it starts with
		// no extras.
		return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
	}

	private static <T extends View> T in(FragmentActivity a, String tag, int id) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
		// item id; here the tag is the tab position, such as "0".
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tag);
		return f.getView().findViewById(id);
	}

	private static String first(AdapterView<?> g) {
		Object o = g.getItemAtPosition(0);
		// Any other item type would fail the cast to NewsRaiders.
		return o instanceof GiftData ? ((GiftData) o).getTitle() : ((NewsRaiders) o).getTitle();
	}

	private static int count(AdapterView<?> g) {
		// Zero while no adapter is set, so waitUntil can poll before the first answer arrives.
		return g.getAdapter() == null ? 0 : g.getAdapter().getCount();
	}

	// scrolls to the end as a fling would and tells the list's scroll listener
	private static void toEnd(AbsListView g) {
		g.setSelection(g.getCount() - 1);
		// The one-second idle lets the selection finish its layout before the scroll listener is
		// told the scroll stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		stop(g);
	}

	// tells the list's scroll listener that the scrolling stopped, as a second fling does
	private static void stop(AbsListView g) {
		shadowOf(g).getOnScrollListener().onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	// a second scroll stop before page 2 arrives asks for no other page
	private static void pagesOnce(AbsListView g) {
		// Pages hold 20 rows: the first page gives 20, the second 40. The settle at the end proves
		// that the extra stop did not ask for a third page.
		waitUntil(() -> count(g) == 20);
		toEnd(g);
		stop(g);
		waitUntil(() -> count(g) == 40);
		settle();
		assertEquals(40, count(g));
	}

	private static String title(AdapterView<?> g, int i) {
		return ((NewsRaiders) g.getItemAtPosition(i)).getTitle();
	}

	private static String opened(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The short class name keeps the leading dot, and a missing aid extra prints "null", as in
		// ".NewGiftPage null".
		return i.getComponent().getShortClassName() + " " + i.getStringExtra("aid");
	}

	@Test
	public void dataListPagePagesItsGridAndOpensACell() {
		DataListPage p = open(DataListPage.class, null);
		AdapterView<?> g = in(p, "0", R.id.grid_tongyong);
		waitUntil(() -> count(g) == 20);
		toEnd((AbsListView) g);
		// Here the second page holds only 2 rows, 22 in all, and the last cell, position 21, opens
		// aid 270122.
		waitUntil(() -> count(g) == 22);
		g.performItemClick(null, 21, 0);
		assertEquals(".NewsDetailActivity 270122", opened(p));
	}

	@Test
	public void dataFragmentPagesOnceAtATimeAndKeepsItsSearch() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DataFragment f = new DataFragment();
		Bundle b = new Bundle();
		b.putInt("typeid", 1703);
		f.setArguments(b);
		// executePendingTransactions makes the commit happen now, so the fragment's view exists on
		// the next line.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		AbsListView g = f.getView().findViewById(R.id.grid_tongyong);
		pagesOnce(g);
		// initData with a term restarts the list: the first page shows 兵种数据01 at the top, and
		// paging reaches 25 rows with 英雄数据03 last at index 24.
		f.initData("数据");
		waitUntil(() -> count(g) == 20 && first(g).equals("兵种数据01"));
		toEnd(g);
		waitUntil(() -> count(g) == 25);
		assertEquals("英雄数据03", title(g, 24));
		f.initData("攻略&技巧");
		// A term with no results must show the none-result layout rather than keep the earlier
		// rows.
		waitUntil(() -> f.getView().findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void zrtjTabTapShowsItsPageAndMarksTab() {
		ZRTJPage p = open(ZRTJPage.class, null);
		ViewPager pager = p.findViewById(R.id.pager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) p.findViewById(R.id.tabs)).getChildAt(0);
		AdapterView<?> g = in(p, "1", R.id.grid_tongyong);
		// Both tabs load three rows each; the second tab must already hold its own data before it
		// is chosen.
		waitUntil(() -> count(g) == 3 && count(in(p, "0", R.id.grid_tongyong)) == 3);
		assertEquals("进攻阵容01", first(in(p, "0", R.id.grid_tongyong)));
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The tapped tab turns white (0xffffffff) while the other goes grey (0xff747474).
		assertEquals(0xffffffff, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		assertEquals(0xff747474, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		assertEquals("防守阵容01", first(g));
	}

	@Test
	public void zhenXingTabsLoadTheirOwnTypeid() {
		ZhenXingListPage p = open(ZhenXingListPage.class, null);
		waitUntil(() -> count(grid(p)) == 3);
		assertEquals("十一本阵型01", first(grid(p)));
		p.findViewById(R.id.btn05).performClick();
		waitUntil(() -> count(grid(p)) == 3);
		assertEquals("七本阵型01", first(grid(p)));
		Fragment f = p.getSupportFragmentManager().findFragmentById(R.id.pager);
		p.findViewById(R.id.btn05).performClick();
		// A condition that is true at once just runs the looper one time, letting any reload from
		// the repeat tap happen before the assert.
		waitUntil(() -> true);
		assertSame(f, p.getSupportFragmentManager().findFragmentById(R.id.pager));
	}

	private static AdapterView<?> grid(FragmentActivity a) {
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.pager);
		// Pages that hold their list in R.id.container rather than in a pager fragment are found
		// here.
		f = f == null ? a.getSupportFragmentManager().findFragmentById(R.id.container) : f;
		return f.getView().findViewById(R.id.grid_tongyong);
	}

	@Test
	public void newGiftPageListsPagesSwitchesTabsAndSearches() {
		NewGiftPage p = open(NewGiftPage.class, null);
		ViewPager pager = p.findViewById(R.id.pager);
		AbsListView l = in(p, "0", R.id.lv_gift);
		// This list starts at 21 rows and paging adds 20 more to reach 41, and the settle confirms
		// no further page follows.
		waitUntil(() -> count(l) == 21);
		assertEquals("新手礼包", first(l));
		toEnd(l);
		stop(l);
		waitUntil(() -> count(l) == 41);
		settle();
		assertEquals(41, count(l));
		p.findViewById(R.id.tv_tab_new).performClick();
		assertEquals(1, pager.getCurrentItem());
		p.findViewById(R.id.tv_tab_hot).performClick();
		assertEquals(0, pager.getCurrentItem());
		p.findViewById(R.id.rl_search).performClick();
		// The search page is built from the intent the tap produced, so it gets the extras
		// NewGiftPage put on it.
		SearchGiftPage s = open(SearchGiftPage.class, shadowOf(p).getNextStartedActivity());
		((EditText) s.findViewById(R.id.searched)).setText("宝石");
		s.findViewById(R.id.btn_search).performClick();
		AdapterView<?> r = s.findViewById(R.id.lv_gift);
		waitUntil(() -> count(r) == 2);
		assertEquals("宝石礼包", first(r));
	}

	@Test
	public void newGiftPageBrokenNetworkViewRefreshes() {
		server.stop();
		NewGiftPage p = open(NewGiftPage.class, null);
		waitUntil(() -> in(p, "0", R.id.broken_net_refresh) != null);
		assertEquals("网络状态不好哦,请检查网络是否正常", ShadowToast.getTextOfLatestToast());
		server = ApiServer.start();
		// The new server listens on a different port, so the proxy port has to follow it; the
		// proxy host set in ServerCase still applies.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		View refresh = in(p, "0", R.id.broken_net_refresh);
		refresh.performClick();
		AdapterView<?> l = in(p, "0", R.id.lv_gift);
		// After the refresh the list fills and the broken-network view must be gone from tab 0, so
		// in() returns null.
		waitUntil(() -> count(l) == 21 && in(p, "0", R.id.broken_net_refresh) == null);
	}

	@Test
	public void giftListOnOlderDevicesComesThroughDataGeter() {
		// API level 13 sends the gift list down its older-device path; the finally block then puts
		// SDK_INT to 35 for later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
		try {
			NewGiftPage p = open(NewGiftPage.class, null);
			AbsListView l = in(p, "0", R.id.lv_gift);
			waitUntil(() -> count(l) == 21);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	@Test
	public void videoPageFromSyzlNarrowsAndOpensDetail() {
		SYZLListPage s = open(SYZLListPage.class, null);
		AdapterView<?> list = s.findViewById(R.id.list);
		// Row 1 of the SYZL list opens VideoPage titled 视频教程.
		list.performItemClick(null, 1, 1);
		VideoPage p = open(VideoPage.class, shadowOf(s).getNextStartedActivity());
		assertEquals("视频教程", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
		AdapterView<?> g = p.findViewById(R.id.grid_tongyong);
		waitUntil(() -> count(g) == 3);
		((EditText) p.findViewById(R.id.et_search)).setText("02");
		// Typing alone narrows the three rows to the one matching "02", with no search button
		// pressed.
		waitUntil(() -> count(g) == 1);
		g.performItemClick(null, 0, 0);
		assertEquals(".NewsDetailActivity 170602", opened(p));
	}

	@Test
	public void videoPagePagesOnceAtATimeRetriesAFailedPageAndRestartsOnSearch() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPage.class).putExtra("typeid", 1703).putExtra("title", "全部");
		VideoPage p = open(VideoPage.class, i);
		AbsListView g = p.findViewById(R.id.grid_tongyong);
		pagesOnce(g);
		server.stop();
		toEnd(g);
		// A failed third page shows the none-result layout, but the 40 loaded rows are kept, so
		// scrolling to the end again retries that page.
		waitUntil(() -> p.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE);
		startServer();
		toEnd(g);
		// The retried page arrives as rows 41 to 60, with 四本阵型01 at index 40.
		waitUntil(() -> count(g) == 60);
		assertEquals("四本阵型01", title(g, 40));
		EditText et = p.findViewById(R.id.et_search);
		et.setText("阵");
		// Two terms set in quick succession must leave only the results for the last one: 20 rows
		// starting with 兵种数据01, held through the settle.
		et.setText("数据");
		waitUntil(() -> count(g) == 20);
		settle();
		assertEquals(20, count(g));
		assertEquals("兵种数据01", first(g));
		toEnd(g);
		waitUntil(() -> count(g) == 25);
	}

	@Test
	public void bbsPagesAndSyzlEntries() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BbsPage.class).putExtra("typeid", 2731).putExtra("typename", "arcenumid")
				.putExtra("title", "论坛活动");
		BbsPage b = open(BbsPage.class, i);
		waitUntil(() -> count(grid(b)) == 3);
		assertEquals("论坛精华01", first(grid(b)));
		assertEquals("论坛活动", ((TextView) b.findViewById(R.id.tv_title)).getText().toString());
		DataListPage2 d = open(DataListPage2.class, null);
		waitUntil(() -> count(grid(d)) == 3);
		assertEquals("英雄数据01", first(grid(d)));
		SYZLListPage s = open(SYZLListPage.class, null);
		AdapterView<?> list = s.findViewById(R.id.list);
		list.performItemClick(null, 0, 0);
		// Rows 0 and 2 start ZhenXingListPage and NewGiftPage without an aid extra.
		assertEquals(".ZhenXingListPage null", opened(s));
		list.performItemClick(null, 2, 2);
		assertEquals(".NewGiftPage null", opened(s));
	}
}
