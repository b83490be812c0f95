/*
 * Searches articles of one typeid and type by keyword, page by page, into an XListView. Pressing
 * search resets pageNo to 1, clears newsList and calls getDataTask; XListView's load-more calls
 * getDataTask again for the next page. Each reply is posted as a HandlerMission to the main
 * looper. It appends that page's items, advances pageNo and turns load-more on or off from the
 * server's next flag. Pull-to-refresh is off and onRefresh does nothing.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.lorvaria.tribalwarassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.tribalwarassist.data.NewsRaiders;
import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.ToastUtils;
import cn.lorvaria.tribalwarassist.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索页面：typeid 下按关键字搜索文章
 */
public class SearchPage extends Activity implements XListView.IXListViewListener {

	private XListView listView;
	private EditText et_search;
	private ProgressBar proLoading;
	private View layoutNoresult;
	/**
	 * pageNo is the next page to request. It advances only when a reply brings items.
	 */
	private int typeid, pageNo = 1;
	/**
	 * keyword is captured when search is tapped, so editing the field afterwards does not change
	 * what load-more asks for.
	 */
	private String type, keyword;
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private NewsRaidersAdapter adapter;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// typeid becomes 0 and type null when those extras are missing.
		typeid = getIntent().getIntExtra("typeid", 0);
		type = getIntent().getStringExtra("type");
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listview);
		et_search = (EditText) findViewById(R.id.searched);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = findViewById(R.id.news_none_result_layout);
		proLoading.setVisibility(View.GONE);
		layoutNoresult.setVisibility(View.GONE);
		// Both pull gestures start off; only a reply whose next flag is true turns load-more on.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new NewsRaidersAdapter(this, newsList, listView, 1);
		listView.setAdapter(adapter);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the text field; the current results stay on screen.
				et_search.setText("");
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = et_search.getText().toString().trim();
				if (keyword.isEmpty()) {
					ToastUtils.show(SearchPage.this, "请输入搜索关键字");
					return;
				}
				pageNo = 1;
				// Clearing before the first page arrives keeps the new search's rows from mixing
				// with the previous keyword's rows.
				newsList.clear();
				adapter.notifyDataSetChanged();
				layoutNoresult.setVisibility(View.GONE);
				proLoading.setVisibility(View.VISIBLE);
				getDataTask();
			}
		});
	}

	private void getDataTask() {
		JsonObjectRequest jrequest = new JsonObjectRequest(NetAddress.getArticleList(type, typeid, pageNo, keyword), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// {Boolean next, List<NewsRaiders>}
						final Object[] data = NetAddress.getNewsRaidersData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								List<NewsRaiders> list = (List<NewsRaiders>) data[1];
								if (list != null && list.size() > 0) {
									pageNo++;
									newsList.addAll(list);
									adapter.notifyDataSetChanged();
								}
								// The no-result view depends on the whole list, not on this page,
								// so an empty later page keeps the earlier rows visible.
								layoutNoresult.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
								// data[0] is the next-page flag. false hides load-more, so
								// onLoadMore cannot ask past the last page.
								listView.setPullLoadEnable((Boolean) data[0]);
								proLoading.setVisibility(View.GONE);
								listView.stopLoadMore();
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// pageNo is left unchanged on error, so a later load-more asks for
								// the same page again.
								proLoading.setVisibility(View.GONE);
								listView.stopLoadMore();
								ToastUtils.show(SearchPage.this, "请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Up to 10 retries from a 2000 ms timeout, which Volley doubles on each retry with
				// multiplier 1.0.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		MainApplication.queue.add(jrequest);
	}

	/**
	 * Left empty because pull refresh is switched off in initView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		getDataTask();
	}
}
