/*
 * Shows a grid of items for one typeid, taken from the launching intent, loading 20 items per
 * page. initData fetches page 1 at start and again on every search text change, replacing the
 * list, and the scroll listener appends later pages once the last cell is visible. pageNo,
 * isStatus, next and keyword are shared by these paths, and each reply reaches the views through a
 * MessageHandler mission on the main looper. Tapping an item opens NewsDetailActivity, and the
 * search icon opens SearchPage for the same typeid.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.tribalwarassist.adapter.VideosAdapter;
import cn.lorvaria.tribalwarassist.data.NewsRaiders;
import cn.lorvaria.tribalwarassist.util.AppManager;
import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频教程
 */
public class VideoPage extends Activity {
	private RequestQueue mQueue;
	private int typeid;
	private VideosAdapter tongyongAdapter;
	private ImageView ivBack;
	private EditText et_search;
	private List<NewsRaiders> tongyongList;
	private String title;
	private Handler messageHandler;
	private GridView listview;
	private TextView tvTitle;
	private View loadingTishi;
	private ImageView btn_search;
	private RelativeLayout noResult;
	/**
	 * isStatus guards the scroll loader against a re-entrant trigger: it is false while a page is
	 * on its way. next mirrors the server's "next" flag, and paging stops once it is false.
	 */
	private boolean isStatus = true;
	private RelativeLayout loadMoreView;
	private boolean next = true;
	/**
	 * initData sets it to 1 because it always requests page 1. The scroll loader increments it
	 * before building the URL, so the first scroll fetch asks for page 2, and takes it back when
	 * the page fails.
	 */
	private int pageNo = 1;
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyong_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		// Without extras, typeid stays 0 and title stays null, so the URLs carry typeid=0.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			typeid = bundle.getInt("typeid");
			title = bundle.getString("title");
		}
		// initView must run before initData and initClick, because both use the views it looks up.
		initView();
		initData("");
		initClick();

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked on each scroll state change, since onScroll is left empty; a page is
				// requested when the last grid cell is the last visible one.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (isStatus && next) {
						isStatus = false;
						pageNo++;
						String url = "http://assistant-api.example/index.php?m=Article&a=lists&pageSize=20&typeid="
								+ typeid
								+ "&page="
								+ pageNo
								+ "&keyword="
								+ keyword;
						JsonObjectRequest jor = new JsonObjectRequest(url,
								null, new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(
											final JSONObject response) {

										try {
											// If the reply lacks a boolean next, the exception is
											// logged and next keeps its last value.
											next = response.getBoolean("next");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}

										Message message = Message.obtain();
										message.obj = new MessageHandler.HandlerMission() {

											@Override
											public void exec() {
												// Appends instead of replacing, so pages stack in
												// the order their missions run; isStatus reopens
												// only here, after the items are in, which keeps the
												// loader locked until then.
												tongyongList
														.addAll(NetAddress
																.getTujianData(response));
												isStatus = true;
												// Once the server reports no further page, the
												// loading footer is hidden, and the next check in
												// the scroll listener stops more requests.
												if (!next) {
													loadMoreView
															.setVisibility(View.GONE);
												}
												tongyongAdapter
														.notifyDataSetChanged();
											}
										};
										messageHandler.sendMessage(message);

									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										pageNo--;
										isStatus = true;
										// The failure also swaps the loading hint for the
										// no-result layout through errorLogView.
										errorLogView();
									}
								}) {
							// 2000 ms per attempt, 10 retries, multiplier 1: up to 11 attempts,
							// about 22 s, before the error listener runs.
							@Override
							public RetryPolicy getRetryPolicy() {
								return new DefaultRetryPolicy(2000, 10, 1.0f);
							}
						};
						// Lets Volley answer from its cache where the response headers allow it.
						jor.setShouldCache(true);
						mQueue.add(jor);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Registered with AppManager here and passed to its finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		listview = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		et_search = (EditText) findViewById(R.id.et_search);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		tvTitle.setText(title);
	}

	/**
	 * Shared by both error listeners; posting through messageHandler keeps the view changes on the
	 * main looper.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}

		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid items come from the adapter as NewsRaiders; their aid, title and litpic go
				// to the detail page as extras.
				NewsRaiders data = (NewsRaiders) listview
						.getItemAtPosition(position);
				Intent intent = new Intent(VideoPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every text change clears the list and reloads page 1. Empty text reloads without
				// a filter, and any other text reloads with the encoded keyword. Only the answer
				// for the latest text is shown.
				String str_search = et_search.getText().toString().trim();
				keyword = str_search;

				try {
					// The field keeps the encoded form that initData later compares against; every
					// Java platform must support UTF-8, so the catch is not expected to run, and
					// if it did the field would keep the raw text.
					keyword = URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}

				if (str_search.equals("")) {
					tongyongList.clear();
					initData("");
				} else {
					tongyongList.clear();
					initData(keyword);
				}
				// The adapter is null until the first page-1 reply has been handled.
				if (tongyongAdapter != null) {
					tongyongAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void initData(final String keyword) {
		pageNo = 1;
		String url = "http://assistant-api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="
				+ typeid + "&keyword=" + keyword;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						// The parameter and the field both hold the encoded text, so a reply for
						// an older keyword returns here. For example, typing a then ab sends two
						// requests, and the reply for a finds the field at ab and is dropped;
						// onCreate passes "", matching the field's initial value.
						if (!keyword.equals(VideoPage.this.keyword)) {
							return;
						}
						try {
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// Cleared again inside the mission so the list holds only this
								// reply's items, even if a scroll page was appended after the text
								// watcher cleared it.
								tongyongList.clear();
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								// A new adapter is built over the same list object on each reload.
								tongyongAdapter = new VideosAdapter(
										VideoPage.this, tongyongList);
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								}
								// For an empty reply setAdapter is not called, so the grid keeps
								// its previous adapter while the no-result layout shows.
								if (!tongyongAdapter.isEmpty()) {
									listview.setAdapter(tongyongAdapter);
									listview.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView();
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same MobclickAgent page label as onPause, so the start and end of this screen pair up.
		MobclickAgent.onPageStart("VideoPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
