/*
 * Shows a paged list of guide articles for the typeid taken from the launching Intent, fetched
 * from the server as JSON through Volley, 20 items per page. Each network callback wraps its UI
 * work in a HandlerMission message and posts it to a main-looper handler, so views change only on
 * the UI thread. pageNo, newsList and the adapter are shared between the fetch callbacks and the
 * pull listeners. Refresh resets pageNo to 1 and clears the list, while load-more asks for the
 * current pageNo, which a successful response advances only when it returns items. Taps on the
 * search field or button open SearchPage with the same typeid.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.tribalwarassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.tribalwarassist.data.NewsRaiders;
import cn.lorvaria.tribalwarassist.util.AppManager;
import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.ToastUtils;
import cn.lorvaria.tribalwarassist.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：新手攻略界面
 */
public class NewsRaidersPage extends Activity implements XListView.IXListViewListener {

	private XListView listView;
	private ImageView btn_back;
	private EditText et_search;
	private Button btn_search;
	/**
	 * pageNo is the next page to request, starting at 1; typeid picks the article category and is
	 * forwarded to SearchPage.
	 */
	private int pageNo = 1, typeid;
	private String title;
	private RequestQueue mQueue;
	private Handler messageHandler;
	private NewsRaidersAdapter newsRaidersAdapter;
	/**
	 * Holds every page loaded so far; the adapter is built over this same list, so addAll followed
	 * by notifyDataSetChanged shows new rows.
	 */
	private List<NewsRaiders> newsList; 
	private ImageView iv_cancel;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult,rl_content;
	/**
	 * Copied from data[0] of the latest response; it decides whether pulling to load more is
	 * enabled.
	 */
	private boolean next = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_list);
		// Bound to the main looper so that the missions posted from Volley callbacks update views
		// on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the Intent has no extras, so the launching screen must
		// supply typeid.
		typeid = bundle.getInt("typeid");
		title = bundle.getString("title");
		intView();
		// The first load passes true, so the list scrolls to the top once data arrives.
		getDataTask(true);
		AppManager.getAppManager().addActivity(this);
		
	}
	
	private void intView() {
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		et_search = (EditText) findViewById(R.id.searched);
		iv_cancel = (ImageView) findViewById(R.id.cancle);
		listView = (XListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_search = (Button) findViewById(R.id.btn_search);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		// Load-more stays off until a response reports that another page exists.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMethod();
				NewsRaidersPage.this.finish();
			}
		});
		
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_search.setText("");
				et_search.setHint("");
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsRaidersPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				// SearchPage receives the category id plus a "type" extra holding the literal text
				// "typeid".
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {//EditText焦点切换
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Turning focusability off makes the field lose focus; turning touch-mode
					// focus back on lets a later tap focus it again and open SearchPage once more.
					et_search.setFocusable(false);//点击搜索EditText时跳到搜索页面
					et_search.setFocusableInTouchMode(true);
					Intent intent = new Intent(NewsRaidersPage.this, SearchPage.class);
					intent.putExtra("typeid", typeid);
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		
		// Handles taps that arrive while the field already has focus, with the same extras as the
		// search button.
		et_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsRaidersPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	}
	
	private String getUrl(int typeid) {
		String raidersURL = "";
		// Blank or whitespace-only text gives a URL with no keyword. For example, pageNo 3 and
		// typeid 5 end in pageSize=20&page=3&typeid=5. Otherwise the untrimmed text is encoded and
		// appended as keyword.
		if (et_search.getText().toString().trim().isEmpty()) {
			raidersURL = "http://assist-api.example/index.php?m=Article&a=lists&" + "pageSize=" + 20
					+ "&" + "page=" + pageNo + "&typeid=" + typeid;
		} else {
			raidersURL = "http://assist-api.example/index.php?m=Article&a=lists&" + "pageSize=" + 20
					+ "&" + "page=" + pageNo + "&typeid=" + typeid + "&keyword=" + initEncode(et_search.getText().toString());
		}
		return raidersURL;
	}
	
	/* URL 传参数的时候先经过URLEncoder.encode() 转成UTF-8编码，否则中文传不过去*/
	private String initEncode(String s) {
		// URLEncoder turns spaces into '+' and non-ASCII characters into %XX UTF-8 bytes; if the
		// charset throws, the empty string is returned.
		String t = "";
		try {
			t = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.e("", "");
		}
		return t;
	}
	
	private void getDataTask(final boolean isDropDown) {
		String raidersURL = getUrl(typeid);
		JsonObjectRequest jrequest = new JsonObjectRequest(JsonObjectRequest.Method.GET,
				raidersURL, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The code reads data[0] as a Boolean meaning more pages exist and data[1]
						// as the list of items, which may be null.
						final Object[] data = NetAddress.getNewsRaidersData(response);
						next = (Boolean) data[0];
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// A non-empty page hides the no-result view, advances pageNo and
								// appends its items. An empty or null page shows that view and
								// disables both pulls, although the check on next below may turn
								// load-more back on.
								if (data[1] != null && ((List<NewsRaiders>) data[1]).size() > 0) {
									layoutNoresult.setVisibility(View.GONE);
									pageNo++;
									newsList.addAll((List<NewsRaiders>) data[1]);
									// The adapter is created lazily on the first non-empty page
									// and only notified after that.
									if (newsRaidersAdapter == null) {
										newsRaidersAdapter = new NewsRaidersAdapter(
												NewsRaidersPage.this, newsList,
												listView, 1);
										listView.setAdapter(newsRaidersAdapter);
									} else {
										newsRaidersAdapter.notifyDataSetChanged();
									}
									SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于" + format.format(new Date()));
								} else {
									layoutNoresult.setVisibility(View.VISIBLE);
									listView.setPullLoadEnable(false);
									listView.setPullRefreshEnable(false);
								}
								
								if (next) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
								// Only the first load and a refresh scroll back to the top, so
								// load-more keeps the reading position.
								if (isDropDown) {
									listView.smoothScrollToPosition(0);
								}
								proLoading.setVisibility(View.GONE);
								// Both are stopped because the same callback serves refresh and
								// load-more.
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failure leaves pageNo and newsList unchanged, so the next pull asks for
						// the same page again.
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								proLoading.setVisibility(View.GONE);
								layoutNoresult.setVisibility(View.VISIBLE);
								listView.stopRefresh();
								listView.stopLoadMore();
								ToastUtils.show(NewsRaidersPage.this, "请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Each try starts with a 2000 ms timeout and allows up to 10 retries. With a
				// multiplier of 1.0, Volley adds the current timeout to itself on each retry,
				// giving 2000, 4000, 8000 ms and so on.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the AppManager stack it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsRaidersPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsRaidersPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	
	//隐藏输入法软键盘
	private void hideInputMethod() {
		 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 View focus = getCurrentFocus();
		 if (focus != null) {
			 // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			 imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		 }
	}
	
	@Override
	public void onRefresh() {
		// Restarts from the first page and empties the list before fetching. Notifying the adapter
		// at once keeps it from showing rows that were just cleared.
		pageNo = 1;
		newsList.clear();
		if (newsRaidersAdapter != null) {
			newsRaidersAdapter.notifyDataSetChanged();
		}
		getDataTask(true);
	}

	@Override
	public void onLoadMore() {
		// Requests the current pageNo, which the last successful non-empty response has already
		// advanced.
		getDataTask(false);
	}
	
}
