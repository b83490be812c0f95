/*
 * Runs the app's home screen: a popup menu holding share, favourites, feedback, update, about and
 * logout rows, a search field and button that both open the search page, an auto-scrolling banner
 * pager fed by a Volley request, a two-page guide pager, feedback unread badges and ads. The
 * stored uid in shared preferences decides whether the logout row shows; the logout click clears
 * it and the login broadcast receiver shows the row again. Volley callbacks wrap their UI work in
 * HandlerMission objects and send them to a main-looper handler.
 */
package cn.lorvaria.tribalwarassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.tribalwarassist.adapter.ImagePagerAdapter;
import cn.lorvaria.tribalwarassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.tribalwarassist.data.BannerData;
import cn.lorvaria.tribalwarassist.fragment.GudegFragmentone;
import cn.lorvaria.tribalwarassist.fragment.GudgeFragmentwo;
import cn.lorvaria.tribalwarassist.util.GDTservice;
import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.MessageHandler.HandlerMission;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.StringUtils;
import cn.lorvaria.tribalwarassist.util.ToastUtils;
import cn.lorvaria.tribalwarassist.util.UpdateManager;
import cn.lorvaria.tribalwarassist.view.AutoScrollViewPager;
import cn.lorvaria.tribalwarassist.view.BadgeView;
import cn.lorvaria.tribalwarassist.view.JazzyViewPager;
import cn.lorvaria.tribalwarassist.view.JazzyViewPager.TransitionEffect;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.mobstat.StatService;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity {

	/**
	 * Receives every back key press after the ad service is stopped.
	 */
	private DoubleClickExitHelper mDoubleClickExitHelper;
	/**
	 * Created on the main looper, so missions sent from the Volley callbacks are handled on the UI
	 * thread.
	 */
	private Handler messageHandler;
	private Button btn_search;
	private RequestQueue mQueue;
	private AutoScrollViewPager pager;
	private RadioGroup mGroup;
	private ImageView imgone, imgtwo;
	private ImageView btnMode;
	/**
	 * Starts empty and is replaced whole by the parsed response; initData's page listener takes
	 * its size on every page change.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	/**
	 * Popup menu whose content is the inflated window view below; the menu rows are looked up from
	 * that view, not from the activity layout.
	 */
	private PopupWindow pop;
	private RelativeLayout btn_logon;
	private JazzyViewPager guidepager;
	private EditText et_search;
	/**
	 * A uid of -1 means logged out; onCreate, the logout row and the receiver all read or write it
	 * under that rule.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ImageView iv_line;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy; being static, each new
	 * activity instance overwrites the previous reference.
	 */
	public static resultLoginReceive mLoginreceive;
	/**
	 * Must equal the action of the local broadcast sent on login, or the receiver never fires.
	 */
	private String loginAction = "cn.lorvaria.LOGIN";
	private View window;
	/**
	 * Created only when the feedback unread count is above zero, so both stay null otherwise; the
	 * click handlers check for null before hiding them.
	 */
	private BadgeView badge, modeBadge;
	private RelativeLayout tv_fb;
	/**
	 * Built lazily by getIAD; showAD must go through getIAD before touching this field directly.
	 */
	InterstitialAD iad;
	/**
	 * Created only on the manufacturer branch of initGlobalBanner; on the other branch it stays
	 * null.
	 */
	BannerView bv;
	ViewGroup bannerContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		PushAgent.getInstance(this).onAppStart();
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		// Shares the application-wide request queue instead of building one per activity.
		mQueue = MainApplication.queue;
		preferences = getSharedPreferences("tribalwarassist", MODE_PRIVATE);
		editor = preferences.edit();
		// Inflated before initView and initListener because both look up rows such as the feedback
		// row from this view.
		window = View.inflate(this, R.layout.popubwindow, null);
		btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
		iv_line = (ImageView) window.findViewById(R.id.iv_line);
		// Width is two fifths of the screen in integer arithmetic, e.g. 1080 px gives 2160 / 5 =
		// 432 px; height wraps the content.
		pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 2 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it on PopupWindow.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		UpdateManager.getUpdateManager().checkAppUpdate(this, false, getString(R.string.updateurl));
		// Without auto-login the stored uid is reset to -1 on every launch, before the logout row
		// visibility is chosen from it.
		if (!preferences.getBoolean("isAutoLogin", false)) {
			editor.putInt("uid", -1);
			editor.commit();
		}
		// The logout row and its divider line show only while a uid other than -1 is stored.
		if (preferences.getInt("uid", -1) != -1) {
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);

		} else {
			iv_line.setVisibility(View.GONE);
			btn_logon.setVisibility(View.GONE);

		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLoginreceive = new resultLoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(loginAction);
		// 注册接收
		localBroadcastManager.registerReceiver(mLoginreceive, filter);
		// initView must run first, since the listener and data setup below use the views it looks
		// up.
		initView();
		initListener();
		initAllItems();
		intGuide();
		showFeedBackNotifi(this);
		initGlobalBanner();
		showAD();
	}

	private void initView() {
		pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
		guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
		mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		imgone = (ImageView) findViewById(R.id.img_one);
		imgtwo = (ImageView) findViewById(R.id.img_two);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		btn_search = (Button) findViewById(R.id.btn_search);
		tv_fb = (RelativeLayout) window.findViewById(R.id.pop_feedback);
		et_search = (EditText) findViewById(R.id.searched);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		// Half the screen width, rounded by DecimalFormat's default half-even mode: 1080 px gives
		// 540, and 721 px gives 360.5, formatted as 360.
		int height = Integer.parseInt(new DecimalFormat("0").format(screenWidth * 0.5));
		ViewGroup.LayoutParams params = pager.getLayoutParams();
		// Changes the pager's existing params object in place; no setLayoutParams call follows.
		params.height = height;
	}

	private void initListener() {
		// The search field never stays in use as a text box: as soon as it gains focus it opens
		// the search page with the same extras as the search button.
		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					Intent intent = new Intent(MainPage.this, SearchPage.class);
					intent.putExtra("typeid", 1703);
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid", 1703);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		btnMode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The menu button toggles the popup, dropping it below the button shifted 20 px
				// right.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v, 20, 0);
				}
				// Opening the menu counts as seeing the unread count, so the badge on the menu
				// button is hidden once.
				if (modeBadge != null && modeBadge.isShown()) {
					modeBadge.hide();
				}
			}
		});
		window.findViewById(R.id.pop_share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share_intent = new Intent();
				share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
				share_intent.setType("text/plain");// 设置分享内容的类型
				share_intent.putExtra(Intent.EXTRA_SUBJECT, "分享");// 添加分享内容标题
				share_intent.putExtra(Intent.EXTRA_TEXT, "我在示例站（appsite.example）发现了部落战争助手，觉得很好，推荐一下！http://android.appsite.example/soft/1005821.html");// 添加分享内容
				// 创建分享的Dialog
				share_intent = Intent.createChooser(share_intent, "部落战争助手");
				startActivity(share_intent);
			}
		});
		window.findViewById(R.id.pop_collect).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainPage.this, CollectListPage.class));

			}
		});
		// Only for two specific values of the UMENG_CHANNEL manifest meta-data is the game
		// recommendation row shown, each opening a different page; for any other channel it keeps
		// its layout visibility.
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("jifeng")) {
			window.findViewById(R.id.yx).setVisibility(View.VISIBLE);
			window.findViewById(R.id.pop_yxtj).setVisibility(View.VISIBLE);
			window.findViewById(R.id.pop_yxtj).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainPage.this, CordovaActivity.class);
					intent.putExtra("webtitle", "游戏推荐");
					intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
					startActivity(intent);
				}
			});
		}
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("lenovo")) {
			window.findViewById(R.id.yx).setVisibility(View.VISIBLE);
			window.findViewById(R.id.pop_yxtj).setVisibility(View.VISIBLE);
			window.findViewById(R.id.pop_yxtj).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainPage.this, PhoneassistCollection.class));

				}
			});
		}
		window.findViewById(R.id.pop_feedback).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (badge != null && badge.isShown()) {
					badge.hide();
				}
				FeedbackAPI.openFeedbackActivity();
			}
		});
		window.findViewById(R.id.pop_update).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed first so the update check's own UI is not shown beneath
				// it; true marks this as a user-started check, unlike the silent one in onCreate.
				pop.dismiss();
				UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, true, getString(R.string.updateurl));
			}
		});
		window.findViewById(R.id.pop_about).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainPage.this, AboutActivity.class));
			}
		});

		window.findViewById(R.id.pop_logon).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out writes the same -1 uid that onCreate treats as logged out and clears
				// the name, then hides the row to match.
				editor.putInt("uid", -1);
				editor.putString("name", "");
				editor.commit();
				iv_line.setVisibility(View.GONE);
				btn_logon.setVisibility(View.GONE);
				Toast.makeText(MainPage.this, "您已退出登录", Toast.LENGTH_LONG).show();
				pop.dismiss();
			}
		});
	}

	private void initAllItems() {
		// The query asks for page 1 with a page size of five items.
		String bannerUrl = "http://zhushouapi.appsite.example/index.php?m=Article&a=lists&page=1&typeid=4616&flag=f,p,l&pageSize=5";
		JsonObjectRequest jrequest = new JsonObjectRequest(JsonObjectRequest.Method.GET, bannerUrl, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The parser result may be null or empty; the mission below checks both
						// before building the pager.
						bannerList = NetAddress.getBannerData(response);
						Message msg = Message.obtain();
						msg.obj = new HandlerMission() {

							@Override
							public void exec() {
								// The size check also keeps the modulo in initData's page listener
								// from dividing by zero.
								if (bannerList != null && bannerList.size() > 0) {
									initData();
								}
							}
						};
						messageHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On any network error only a toast is shown; the banner pager is left
						// without an adapter.
						Message msg = Message.obtain();
						msg.obj = new HandlerMission() {

							@Override
							public void exec() {
								ToastUtils.show(MainPage.this, "网络连接失败，请检查网络是否正常");
							}
						};
						messageHandler.sendMessage(msg);
					}
				}) {
			public RetryPolicy getRetryPolicy() {
				// 2000 ms initial timeout, up to 10 retries, and a backoff multiplier of 1.0, so
				// every attempt keeps the 2000 ms timeout.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}

		};
		// Allows Volley to store the response in its cache.
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}

	private void intGuide() {
		ArrayList<Fragment> mList = new ArrayList<Fragment>();
		mList.add(new GudegFragmentone());
		mList.add(new GudgeFragmentwo());
		// The guide pager's two fragments are paired with the two indicator images imgone and
		// imgtwo.
		guidepager.setTransitionEffect(TransitionEffect.ZoomIn);
		guidepager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mList));
		guidepager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 marks the first indicator as focused and any other page marks the second.
				if (position == 0) {
					imgone.setImageResource(R.drawable.page_indicator_focused);
					imgtwo.setImageResource(R.drawable.page_indicator_unfocused);
				} else {
					imgtwo.setImageResource(R.drawable.page_indicator_focused);
					imgone.setImageResource(R.drawable.page_indicator_unfocused);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void initData() {
		pager.startAutoScroll();
		// Infinite looping is why page positions keep growing and the listener below reduces them
		// modulo the list size.
		pager.setAdapter(new ImagePagerAdapter(this, bannerList).setInfiniteLoop(true));
		// Pages advance every 5000 ms, and auto-scrolling stops while the user touches the pager.
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The pager loops infinitely, so position keeps growing; modulo the list size maps it
				// back to a slot, plus one to match the case labels. Example: 3 banners, page 7
				// gives 7 % 3 + 1 = 2, checking radio1. Only five radio buttons exist, so slots
				// above 5 check nothing.
				switch (position % ListUtils.getSize(bannerList) + 1) {
				case 1:
					mGroup.check(R.id.radio0);
					break;
				case 2:
					mGroup.check(R.id.radio1);
					break;
				case 3:
					mGroup.check(R.id.radio2);
					break;
				case 4:
					mGroup.check(R.id.radio3);
					break;
				case 5:
					mGroup.check(R.id.radio4);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Every back press stops the ad service, even when the helper then keeps the activity
			// open awaiting a second press.
			stopService(new Intent(MainPage.this, GDTservice.class));
			flag = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared image cache is saved to the database under the IMAGE_CACHE key before the
		// login receiver is removed.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
		localBroadcastManager.unregisterReceiver(mLoginreceive);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking calls are paired with the onPageEnd and onPause calls in onPause under the
		// same page name.
		MobclickAgent.onPageStart("MainPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	private void showFeedBackNotifi(final Context context) {

		FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {

			@Override
			public void onSuccess(int unreadCount) {
				// Both badges show the same count: one on the menu button and one on the feedback
				// row inside the popup; a zero count or an error adds nothing.
				if (unreadCount > 0) {
					modeBadge = new BadgeView(context, btnMode);
					modeBadge.setText(unreadCount + "");
					modeBadge.setBadgePosition(1);
					modeBadge.setBadgeBackgroundColor(Color.RED);
					modeBadge.show();
					badge = new BadgeView(context, tv_fb);
					badge.setText(unreadCount + "");
					badge.setBadgePosition(1);
					badge.setBadgeBackgroundColor(Color.RED);
					badge.show();
				}
			}

			@Override
			public void onError(int code, String msg) {

			}
		});
	}

	private void showAD() {// 显示广点通插页广告

		// getIAD must run before loadAD below, since loadAD is called on the iad field that getIAD
		// fills.
		getIAD().setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int code) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + code);
			}

			@Override
			public void onADReceive() {
				Log.i("AD_DEMO", "onADReceive");
				// The ad is shown as soon as it arrives, with no further check.
				iad.show();
			}
		});

		iad.loadAD();
	}

	private InterstitialAD getIAD() {
		if (iad == null) {
			// Built once per activity instance and reused on later calls.
			iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID");
		}
		return iad;
	}

	private void initGlobalBanner() {
		// Only when the device manufacturer string contains this name is the banner built in this
		// activity; initBanner must run before loadAD because it creates bv.
		if (android.os.Build.MANUFACTURER.contains("Xiaomi")) {
			initBanner();// 广点通Banner
			bv.loadAD();
		} else {
			((MainApplication) getApplication()).setMactivity(this);
			startService(new Intent(MainPage.this, GDTservice.class));
		}
	}

	private void initBanner() {
		// 广点通Banner

		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		this.bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
		// The banner is set to refresh with an interval of 30 and to show a close button.
		bv.setRefresh(30);
		bv.setShowClose(true);
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int code) {
				Log.i("AD_DEMO", "BannerNoADCode=" + code);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
		});

		// The banner only appears once added to the bannerContainer view from the main layout.
		this.bannerContainer.addView(bv);
	}

	class resultLoginReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any login broadcast shows the logout row; the intent's contents are not read and the
			// stored uid is not checked.
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		}
	}

}
