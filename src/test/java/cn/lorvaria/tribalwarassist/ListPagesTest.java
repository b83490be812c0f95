/*
 * Robolectric tests of the news list, the search page and XListView, plus a check of the gift-list
 * answer handler. Helpers count only the adapter rows between header and footer. They read
 * NewsRaiders titles offset by the header count and build the footer view from the adapter's last
 * position.
 */
package cn.lorvaria.tribalwarassist;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.lorvaria.tribalwarassist.data.NewsRaiders;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.view.XListView;
import cn.lorvaria.tribalwarassist.webinterface.GetDataBackcall;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ListPagesTest extends ServerCase {
	private static int rows(ListView l) {
		// With one header and one footer, an adapter of 22 items counts as 20 rows.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String title(ListView l, int i) {
		return ((NewsRaiders) l.getItemAtPosition(i + l.getHeaderViewsCount())).getTitle();
	}

	private static View footer(ListView l) {
		// The footer is the adapter's last item, and getView returns that footer view, so its
		// click reaches XListView's load handler.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
	}

	private NewsRaidersPage news(int typeid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsRaidersPage.class).putExtra("typeid", typeid).putExtra("title", "每日更新");
		return Robolectric.buildActivity(NewsRaidersPage.class, i).setup().get();
	}

	@Test
	public void newsRaidersPageLoadsMoreAndRefreshes() {
		NewsRaidersPage p = news(4616);
		XListView l = p.findViewById(R.id.listview);
		// For typeid 4616 the first page holds 20 rows, and one more load brings the total to 25.
		waitUntil(() -> rows(l) == 20);
		server.stop();
		footer(l).performClick();
		// With the server stopped, the footer click produces exactly one toast; its text is not
		// checked.
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		startServer();
		footer(l).performClick();
		waitUntil(() -> rows(l) == 25);
		assertEquals("每日更新25", title(l, 24));
		p.onRefresh();
		l.scrollListBy(l.getHeight()); // the list still moves as it is emptied
		// A refresh replaces the rows with the first page again: 20 rows starting with item 01.
		waitUntil(() -> rows(l) == 20);
		assertEquals("每日更新01", title(l, 0));
	}

	@Test
	public void newsRaidersPageEmptyAndUnreachable() {
		NewsRaidersPage p = news(9999);
		// A typeid with no articles shows the empty-result layout.
		waitUntil(() -> p.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE);
		server.stop();
		news(4616);
		waitUntil(() -> "请检查网络是否连接正常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchPageFindsUnderEntrysTypeid() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchPage.class).putExtra("typeid", 2686)
				.putExtra("type", "typeid").putExtra("no_search_key", 1);
		SearchPage p = Robolectric.buildActivity(SearchPage.class, i).setup().get();
		ListView l = p.findViewById(R.id.listview);
		EditText e = p.findViewById(R.id.searched);
		// An empty search field only toasts; with a keyword, three matches under typeid 2686 are
		// listed.
		p.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		e.setText("三本");
		p.findViewById(R.id.btn_search).performClick();
		waitUntil(() -> rows(l) == 3);
		assertTrue(title(l, 0).contains("三本"));
	}

	@Test
	public void xListViewPullRefreshesAndFooterLoadsOnlyWhenEnabled() {
		XListView l = new XListView(RuntimeEnvironment.getApplication(), null);
		int[] calls = new int[2];
		l.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		// h is 60dp in pixels, taken as the header content's height. A pull of h adds h/2 to the
		// header, below the threshold, so no refresh follows; a pull of 3h adds 1.5h, which is
		// past it, so one refresh follows.
		float h = 60 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		pull(l, h);
		assertEquals(0, calls[0]);
		pull(l, 3 * h);
		assertEquals(1, calls[0]);
		// An empty adapter leaves only header and footer, so scrolling never loads and only footer
		// clicks count.
		l.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0));
		View footer = footer(l);
		footer.performClick();
		assertEquals(0, calls[1]);
		l.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		// The second click is ignored while loading is true; stopLoadMore clears that flag, so the
		// next click loads again.
		assertEquals(1, calls[1]);
		l.stopLoadMore();
		footer.performClick();
		assertEquals(2, calls[1]);
	}

	private static void pull(XListView l, float dy) {
		long t = SystemClock.uptimeMillis();
		int[] a = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Down at 0, one move to dy, then up at dy: the whole pull arrives in a single move.
		float[] y = { 0, dy, dy };
		for (int i = 0; i < 3; i++) {
			l.onTouchEvent(MotionEvent.obtain(t, t, a[i], 10, y[i], 0));
		}
	}

	@Test
	public void giftAnswerUnreadableGoesToErrorBackcall() throws Exception {
		Object[] got = new Object[2];
		GetDataBackcall b = new GetDataBackcall() {
			public void backcall(Object o) {
				got[0] = o;
			}

			public void errorBackcall(Object o) {
				got[1] = o;
			}
		};
		NetAddress.getCardGiftListData(b, new JSONObject("{\"data\":[{\"id\":\"1\"}],\"errcode\":0}"));
		NetAddress.getCardGiftListData(b, new JSONObject("{\"data\":[]}"));
		// Neither answer reaches backcall, and at least one reaches errorBackcall.
		assertNull(got[0]);
		assertNotNull(got[1]);
	}
}
