/*
 * Robolectric tests that start MainPage against the API server from ServerCase and check its
 * banner pager, guide pages, popup menu, tiles, back key, badges and ads. The listener added
 * before each test records the URL of every request the app's queue finishes, so a test can wait
 * until a given fetch has really completed, such as the version.json check or the two umengchannel
 * queries. Time moves only when a test idles the main looper: idle() advances its clock, and
 * waitUntil() idles it in real time. click() wraps each tap and returns the activity intent the
 * tap produced.
 */
package cn.lorvaria.tribalwarassist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.lorvaria.tribalwarassist.util.GDTservice;
import cn.lorvaria.tribalwarassist.view.BadgeView;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.qq.e.ads.banner.BannerView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class MainPageTest extends ServerCase {
	/**
	 * A copy-on-write list lets the streams polled in waitUntil iterate while the listener keeps
	 * appending.
	 */
	private final List<String> done = new CopyOnWriteArrayList<>();

	@Before
	public void listen() {
		MainApplication.queue.addRequestFinishedListener(r -> done.add(r.getUrl()));
	}

	@After
	public void clear() {
		// The badge test sets three unread messages, and the count would otherwise carry into the
		// next MainPage built.
		FeedbackAPI.setUnreadCount(0);
	}

	@Test
	public void startShowsBannersWithDotsAndBothGuidePages() {
		MainPage page = main();
		ViewPager pager = page.findViewById(R.id.tuijian_pager);
		RadioGroup dots = page.findViewById(R.id.radioGroup1);
		// The adapter only appears once the banner data has been answered, so the timing checks
		// below start from that point.
		waitUntil(() -> pager.getAdapter() != null);
		idle(5000);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.id.radio1, dots.getCheckedRadioButtonId());
		// While a finger is down the pager must not advance. Six seconds pass with no change, and
		// after release the next step lands between 4.9 s and 5.1 s, so the five-second delay is
		// counted from the up event.
		touch(pager, MotionEvent.ACTION_DOWN);
		idle(6000);
		assertEquals(1, pager.getCurrentItem());
		touch(pager, MotionEvent.ACTION_UP);
		idle(4900);
		assertEquals(1, pager.getCurrentItem());
		idle(200);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.id.radio2, dots.getCheckedRadioButtonId());
		// Dots repeat every three positions: position 1 checks radio1, position 2 checks radio2
		// and position 4 checks radio1 again.
		pager.setCurrentItem(4);
		assertEquals(R.id.radio1, dots.getCheckedRadioButtonId());
		for (int i = 0; i < 4; i++) {
			View banner = (View) pager.getAdapter().instantiateItem(pager, i);
			// The four pages cycle through three aids by i % 3 + 1, so i = 0 gives 461601 and i =
			// 3 gives 461601 again.
			assertEquals("46160" + (i % 3 + 1), click(page, banner).getStringExtra("aid"));
		}
		ViewPager guide = page.findViewById(R.id.guide_pager);
		assertEquals(2, guide.getAdapter().getCount());
		// Tiles from both guide pages exist at once, because layout_10 lies on the second page
		// while the first page is showing.
		assertNotNull(page.findViewById(R.id.layout_1));
		assertNotNull(page.findViewById(R.id.layout_10));
		guide.setCurrentItem(1);
		// assertDot checks which indicator drawable each image was created from, so turning the
		// page must swap the focused and unfocused dots.
		assertDot(page, R.id.img_two, R.id.img_one);
		guide.setCurrentItem(0);
		assertDot(page, R.id.img_one, R.id.img_two);
	}

	@Test
	public void menuLogoutLoginShareCollectAboutAndUpdate() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tribalwarassist", 0);
		// The uid alone does not count as logged in: with isAutoLogin false, the logout row and
		// its divider stay hidden.
		prefs.edit().putBoolean("isAutoLogin", false).putInt("uid", 7).putString("name", "部落勇士").commit();
		MainPage loggedOut = main();
		assertEquals(View.GONE, row(loggedOut, R.id.pop_logon).getVisibility());
		assertEquals(View.GONE, row(loggedOut, R.id.iv_line).getVisibility());
		prefs.edit().putBoolean("isAutoLogin", true).putInt("uid", 7).commit();
		MainPage page = main();
		assertEquals(View.VISIBLE, row(page, R.id.iv_line).getVisibility());
		page.findViewById(R.id.btn_mode).performClick();
		View logout = row(page, R.id.pop_logon);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// Logout writes uid -1 and an empty name instead of removing the keys, and hides its own
		// row.
		assertEquals(-1, prefs.getInt("uid", 0));
		assertEquals("", prefs.getString("name", null));
		assertEquals(View.GONE, logout.getVisibility());
		LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
		// LocalBroadcastManager hands the broadcast to receivers through the main looper, so it
		// has to run before the row shows again.
		idle(0);
		assertEquals(View.VISIBLE, logout.getVisibility());
		Intent share = click(page, row(page, R.id.pop_share));
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertStarts(CollectListPage.class, click(page, row(page, R.id.pop_collect)));
		assertStarts(AboutActivity.class, click(page, row(page, R.id.pop_about)));
		// No menu tap asks for this dialog; it comes from the update check MainPage makes at
		// launch, where the server offers version 1.1.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
		assertEquals(Uri.parse("http://update.appsite.example/tribalwarassist/app-1.1.apk"),
				click(page, offer.getButton(AlertDialog.BUTTON_POSITIVE)).getData());
		// Raising the installed versionCode to 2 is enough for the same server answer to count as
		// current.
		shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).versionCode = 2;
		row(page, R.id.pop_update).performClick();
		waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedUpdateCheckToastsOnlyWhenAskedFromMenu() {
		server.stop();
		MainPage page = main();
		// With the server down, launch shows the network toast. The wait for version.json then
		// makes sure the automatic check has also failed before the test asserts it stayed silent.
		waitUntil(() -> "网络连接失败，请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> done.stream().anyMatch(u -> u.endsWith("version.json")));
		idle(0);
		assertFalse(ShadowToast.showedToast("检查更新失败"));
		row(page, R.id.pop_update).performClick();
		waitUntil(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void backWarnsAndOnlyASecondPressWithinTwoSecondsFinishes() {
		MainPage page = main();
		back(page);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After 2.1 s the earlier press has expired, so this press counts as a first press again:
		// it shows a second toast and does not finish.
		idle(2100);
		back(page);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(page.isFinishing());
		// After 1.9 s the press is inside the two-second window, so the page finishes and no third
		// toast is shown.
		idle(1900);
		back(page);
		assertTrue(page.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void tilesAndChannelEntriesStartTheirPages() {
		MainPage page = main();
		// The channel read from the UMENG_CHANNEL metadata goes into the query string of two
		// requests, so waiting for both means the channel-driven layout has been applied.
		waitUntil(() -> done.stream().filter(u -> u.contains("umengchannel=official")).count() == 2);
		// Each spec reads "Class typeid title typename"; a single word checks only the class (see
		// assertTile).
		String[] tiles = { "NewsRaidersPage 4616 每日更新", "DataListPage2", "DataListPage", "ZRTJPage",
				"NewsRaidersPage 34514 掠夺攻略", "NewsRaidersPage 34516 冲杯技巧", "ZhaomuActivity", "SYZLListPage",
				"BbsPage 2731 论坛活动 arcenumid", "NewsRaidersPage 1704 新闻资讯", "NewsRaidersPage 1705 攻略技巧" };
		for (int i = 0; i < tiles.length; i++) {
			assertTile(click(page, tile(page, i + 1)), tiles[i]);
		}
		assertEquals(View.GONE, tile(page, 12).getVisibility());
		assertEquals(View.GONE, row(page, R.id.pop_yxtj).getVisibility());
		// The metadata is read when a MainPage is created, so only pages built after this edit see
		// the new channel, and the edit stays for the rest of this test.
		shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", "lenovo");
		MainPage lenovo = main();
		waitUntil(() -> done.stream().filter(u -> u.contains("umengchannel=lenovo")).count() == 2);
		assertEquals(View.VISIBLE, tile(lenovo, 12).getVisibility());
		// On this channel tile 12 opens what tile 9 opened on official, and tile 9 becomes the
		// CordovaActivity game page.
		assertTile(click(lenovo, tile(lenovo, 12)), tiles[8]);
		Intent game = click(lenovo, tile(lenovo, 9));
		assertStarts(CordovaActivity.class, game);
		assertEquals("小游戏", game.getStringExtra("webtitle"));
		assertEquals("http://sdk.h5.mobile-portal.example/index.html", game.getStringExtra("weburl"));
		assertStarts(PhoneassistCollection.class, click(lenovo, row(lenovo, R.id.pop_yxtj)));
		shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", "jifeng");
		MainPage jifeng = main();
		Intent web = click(jifeng, row(jifeng, R.id.pop_yxtj));
		assertStarts(CordovaActivity.class, web);
		assertEquals("游戏推荐", web.getStringExtra("webtitle"));
	}

	@Test
	public void badgesAdsAndImageCacheSavedOnDestroy() {
		FeedbackAPI.setUnreadCount(3);
		ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
		MainPage page = controller.get();
		View mode = page.findViewById(R.id.btn_mode), feedback = row(page, R.id.pop_feedback);
		BadgeView modeBadge = badge(mode), feedbackBadge = badge(feedback);
		assertEquals("3", modeBadge.getText().toString());
		assertEquals("3", feedbackBadge.getText().toString());
		assertEquals(View.VISIBLE, feedbackBadge.getVisibility());
		mode.performClick();
		assertEquals(View.GONE, modeBadge.getVisibility());
		feedback.performClick();
		assertEquals(View.GONE, feedbackBadge.getVisibility());
		// The service is fetched from the application's queue of started services and then run by
		// hand, because Robolectric does not run started services by itself.
		Intent service = shadowOf(page.getApplication()).getNextStartedService();
		assertStarts(GDTservice.class, service);
		Robolectric.buildService(GDTservice.class, service).create().startCommand(0, 1);
		idle(1000);
		assertFalse(page.isFinishing());
		// The page must still be open, and its banner container must hold a BannerView after the
		// service has run.
		assertTrue(((ViewGroup) page.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof BannerView);
		ShadowBuild.setManufacturer("Xiaomi");
		MainPage xiaomi = main();
		assertTrue(((ViewGroup) xiaomi.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof BannerView);
		// The earlier getNextStartedService call consumed the first start, so null here means the
		// Xiaomi page started no service, though it still shows a banner.
		assertNull(shadowOf(page.getApplication()).getNextStartedService());
		waitUntil(() -> MainApplication.IMAGE_CACHE.getSize() > 0);
		// Destroying the first page happens before a new application object is created and its
		// onCreate runs against the same context, so the cache must still hold images after that
		// onCreate.
		controller.pause().stop().destroy();
		MainApplication app = new MainApplication();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
		app.onCreate();
		assertTrue(MainApplication.IMAGE_CACHE.getSize() > 0);
	}

	private static MainPage main() {
		// setup() runs the activity through create, start and resume, and idle(0) then runs only
		// tasks that are already due.
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		idle(0);
		return page;
	}

	private static void idle(long ms) {
		// idleFor moves the paused looper's clock forward and runs every task that comes due
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Intent click(Activity page, View v) {
		v.performClick();
		// The 250 ms let a click whose handler posts delayed work get to start its activity; the
		// result is null if nothing was started.
		idle(250);
		return shadowOf(page).getNextStartedActivity();
	}

	private static View row(MainPage page, int id) {
		// The menu rows do not live in the activity's content view but in the view held in
		// MainPage's private field window, read here by reflection.
		return ((View) ReflectionHelpers.getField(page, "window")).findViewById(id);
	}

	private static View tile(MainPage page, int n) {
		// Tiles are looked up by id name, so n = 12 resolves the id "layout_12".
		return page.findViewById(page.getResources().getIdentifier("layout_" + n, "id", page.getPackageName()));
	}

	private static BadgeView badge(View target) {
		// The badge is expected as the second child of the target's parent, which is where these
		// tests find it next to its button or row.
		return (BadgeView) ((ViewGroup) target.getParent()).getChildAt(1);
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	private static void back(MainPage page) {
		// Calling onKeyDown directly skips key dispatch, so only MainPage's own back handling is
		// tested.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void assertStarts(Class<?> page, Intent intent) {
		assertEquals(page.getName(), intent.getComponent().getClassName());
	}

	private static void assertTile(Intent intent, String spec) {
		// For example, "BbsPage 2731 论坛活动 arcenumid" checks the class BbsPage, typeid 2731, title
		// 论坛活动 and typename arcenumid.
		String[] w = spec.split(" ");
		assertEquals("cn.lorvaria.tribalwarassist." + w[0], intent.getComponent().getClassName());
		if (w.length > 1) {
			assertEquals(Integer.parseInt(w[1]), intent.getIntExtra("typeid", -1));
			assertEquals(w[2], intent.getStringExtra("title"));
		}
		if (w.length > 3) {
			assertEquals(w[3], intent.getStringExtra("typename"));
		}
	}

	private static void assertDot(Activity page, int focused, int other) {
		assertEquals(R.drawable.page_indicator_focused, shadowOf(((ImageView) page.findViewById(focused)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_unfocused, shadowOf(((ImageView) page.findViewById(other)).getDrawable()).getCreatedFromResId());
	}
}
