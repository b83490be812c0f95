/*
 * Robolectric tests of the article detail, video list, collect list, comment, Cordova web, about
 * and game-recommendation pages. The static helpers build an activity from string extras or an
 * intent, fetch the next started intent, read a view's text and compare the latest toast. The
 * other test classes import these helpers. Tests that stop the server check each page's failure
 * toast.
 */
package cn.lorvaria.tribalwarassist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class ArticlePagesTest extends ServerCase {
	/**
	 * Base URL of the H5 pages that CordovaActivity is expected to load and launch.
	 */
	static final String H5 = "http://sdk.h5.mobile-portal.example/";

	static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent();
		// Extras come as key, value pairs; an odd count throws on the last key.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return open(c, i);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup drives the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a) {
		// Takes the next intent from the shadow's queue of started activities, so each call
		// returns a newer one, and null once the queue is empty.
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean toast(String s) {
		// Only the latest toast is compared; earlier ones are ignored.
		return s.equals(ShadowToast.getTextOfLatestToast());
	}

	static NewsDetailActivity detail(String aid) {
		return open(NewsDetailActivity.class, "aid", aid, "title", "t", "litpic", "");
	}

	@Test
	public void detailShowsArticleCommentsVideosAndCollect() {
		NewsDetailActivity d = detail("170601");
		// Waiting for the video button to appear means the article with videos has finished
		// loading.
		waitUntil(() -> d.findViewById(R.id.btn_video).getVisibility() == View.VISIBLE);
		assertEquals("视频教程01", text(d, R.id.detail_title));
		assertTrue(text(d, R.id.detail_body).contains("两段视频"));
		d.findViewById(R.id.btn_comment).performClick();
		Intent c = next(d);
		assertEquals(CommentListActivity.class.getName(), c.getComponent().getClassName());
		assertEquals("170601", c.getStringExtra("aid"));
		d.findViewById(R.id.btn_video).performClick();
		VidoListActivity v = open(VidoListActivity.class, next(d));
		ListView list = v.findViewById(R.id.list);
		// The first row's text must have a red component below 0x80.
		assertTrue(Color.red(((TextView) list.getAdapter().getView(0, null, list)).getCurrentTextColor()) < 0x80);
		list.performItemClick(null, 1, 1);
		Intent f = next(v);
		assertEquals(FullScreenVideo.class.getName(), f.getComponent().getClassName());
		assertEquals("http://video.appsite.example/v2.mp4", f.getStringExtra("url"));
		open(FullScreenVideo.class, f);
		d.findViewById(R.id.btn_collect).performClick();
		assertTrue(toast("收藏成功"));
		CollectListPage p = open(CollectListPage.class);
		assertEquals("我的收藏", text(p, R.id.tv_title));
		ListView cl = p.findViewById(R.id.list);
		// The collect list's items are titles, and clicking one opens the detail page by aid.
		assertEquals("视频教程01", cl.getAdapter().getItem(0));
		cl.performItemClick(null, 0, 0);
		assertEquals("170601", next(p).getStringExtra("aid"));
	}

	@Test
	public void detailRules() throws Exception {
		NewsDetailActivity a = detail("461601");
		waitUntil(() -> text(a, R.id.detail_title).equals("每日更新01"));
		assertEquals(View.GONE, a.findViewById(R.id.btn_video).getVisibility());
		NewsDetailActivity b = detail("461602");
		waitUntil(() -> text(b, R.id.detail_title).equals("每日更新02"));
		a.findViewById(R.id.btn_collect).performClick();
		b.findViewById(R.id.btn_collect).performClick();
		// Collecting a, then b, then a again stores two entries in first-collected order, with no
		// duplicate for a.
		a.findViewById(R.id.btn_collect).performClick();
		JSONArray saved = new JSONArray(a.getSharedPreferences("tribalwarassist", 0).getString("collect", ""));
		assertEquals(2, saved.length());
		assertEquals("461601", saved.getJSONObject(0).getString("aid"));
		assertEquals("每日更新02", saved.getJSONObject(1).getString("title"));
		server.stop();
		detail("461603");
		waitUntil(() -> toast("请检查网络是否连接正常"));
	}

	@Test
	public void commentWarnsAsksLoginAndSends() {
		CommentListActivity c = open(CommentListActivity.class, "aid", "461625", "title", "每日更新25");
		TextView et = c.findViewById(R.id.et_comment_content);
		View send = c.findViewById(R.id.btn_send);
		et.setText("太短");
		send.performClick();
		assertTrue(toast("评论最少5个字哦"));
		// A comment that is too short is refused locally, and no activity is started.
		assertNull(next(c));
		et.setText("这篇攻略很有用");
		send.performClick();
		assertEquals(LoginActivity.class.getName(), next(c).getComponent().getClassName());
		// Writing uid 7 directly lets the next send post the comment without going through login.
		c.getSharedPreferences("tribalwarassist", 0).edit().putInt("uid", 7).commit();
		send.performClick();
		ListView list = c.findViewById(R.id.app_comment_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(toast("评论成功"));
		assertEquals("这篇攻略很有用", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("content"));
		assertEquals("", et.getText().toString());
	}

	@Test
	public void cordovaLoadsGoesBackAndOpensGame() {
		CordovaActivity c = open(CordovaActivity.class, "webtitle", "小游戏", "weburl", H5 + "index.html");
		WebView w = c.findViewById(R.id.game_WV);
		ShadowWebView s = shadowOf(w);
		assertEquals("小游戏", text(c, R.id.tv_ad_title));
		assertEquals(H5 + "index.html", s.getLastLoadedUrl());
		int[] result = new int[2];
		Intent pick = new Intent(Intent.ACTION_PICK);
		// Records the codes it receives, checking that the activity hands onActivityResult back to
		// the plugin that started the request.
		c.startActivityForResult(new CordovaPlugin() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent intent) {
				result[0] = requestCode;
				result[1] = resultCode;
			}
		}, pick, 7);
		assertEquals(7, shadowOf(c).getNextStartedActivityForResult().requestCode);
		assertEquals(Intent.ACTION_PICK, next(c).getAction());
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertArrayEquals(new int[] { 7, Activity.RESULT_OK }, result);
		s.pushEntryToHistory(H5 + "index.html");
		s.pushEntryToHistory(H5 + "list.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With history present, back goes back in the WebView; once no history is left, the second
		// back finishes the activity.
		c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(c.isFinishing());
		assertEquals(H5 + "index.html", w.getUrl());
		c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(c.isFinishing());
		// Ordinary H5 pages load in the same WebView without starting anything, while a game page
		// opens a new CordovaActivity.
		assertFalse(s.getWebViewClient().shouldOverrideUrlLoading(w, H5 + "news.html"));
		assertNull(next(c));
		s.getWebViewClient().shouldOverrideUrlLoading(w, H5 + "game/7.html");
		CordovaActivity g = open(CordovaActivity.class, next(c));
		assertEquals(H5 + "game/7.html", shadowOf((WebView) g.findViewById(R.id.game_WV)).getLastLoadedUrl());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		assertEquals("部落战争助手\n版本：1.0", text(open(AboutActivity.class), R.id.tv_about));
	}

	@Test
	public void phoneassistOpensPageOrWarns() {
		PhoneassistCollection p = open(PhoneassistCollection.class);
		// The page finishes in both cases: it opens the Cordova page when the server answers, and
		// otherwise shows only a toast.
		waitUntil(p::isFinishing);
		Intent i = next(p);
		assertEquals(CordovaActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("游戏推荐", i.getStringExtra("webtitle"));
		assertEquals(H5 + "index.html", i.getStringExtra("weburl"));
		server.stop();
		PhoneassistCollection q = open(PhoneassistCollection.class);
		waitUntil(q::isFinishing);
		assertNull(next(q));
		assertTrue(toast("暂无游戏推荐"));
	}
}
