/*
 * Shows a paged grid of articles for one typeid, loaded as JSON through the shared Volley queue,
 * with an optional keyword search. initData loads page 1, initData(String) restarts at page 1 with
 * an encoded keyword, and the scroll listener fetches later pages while the server's "next" flag
 * stays true. Each response sets next at once, then hands the list and view changes to
 * messageHandler, which was built on the main looper. The isStatus, next, pageNo and keyword
 * fields are shared by these paths, and every error listener goes through errorLogView, which
 * shows the no-result layout.
 */
package cn.lorvaria.tribalwarassist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.tribalwarassist.MainApplication;
import cn.lorvaria.tribalwarassist.NewsDetailActivity;
import cn.lorvaria.tribalwarassist.R;
import cn.lorvaria.tribalwarassist.adapter.TujianAdapter;
import cn.lorvaria.tribalwarassist.data.NewsRaiders;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tongyongList is created once in onCreateView and kept; responses append to it or, for a keyword
 * search, replace what it holds.
 */
@SuppressLint("ValidFragment")
public class DataFragment extends Fragment {
	// 结果显示的gridview
	private GridView gridView;
	/**
	 * Rebuilt over tongyongList by each page-1 response; later pages only notify it.
	 */
	private TujianAdapter tongyongAdapter;
	private List<NewsRaiders> tongyongList;
	// 数据加载是否进行
	private boolean isStatus = true;
	// 下一页是否有数据标志
	private boolean next = true;
	/**
	 * Last page requested: 1 after a keyword load, raised before each scroll request and lowered
	 * again if that request fails.
	 */
	private int pageNo = 1;
	// 搜索关键字（已编码），翻页时沿用
	private String keyword = "";
	// 加载更多布局
	private RelativeLayout loadMoreView;
	private RequestQueue mQueue;
	private Handler messageHandler;
	private RelativeLayout noResult;

	/**
	 * Article category sent with every request, read once from the arguments.
	 */
	private int typeid = 0;

	public DataFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shiyong_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<>();

		// The fragment needs an arguments Bundle by the time its view is created; a missing
		// "typeid" key gives 0.
		typeid = getArguments().getInt("typeid", 0);
		initView();
		initData();
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int last = view.getLastVisiblePosition();// 可视区域最后可见条目索引
				// Fires on any scroll-state change while the last cell is showing, e.g. a grid of
				// 20 items whose last visible position is 19.
				if (last == view.getCount() - 1) {
					// 最后一个条目显示了，加载下一页数据
					if (isStatus && next) {
						// isStatus is set back to true when the response or the error arrives, so
						// it holds off a second request while one is in flight.
						isStatus = false;
						// pageNo is incremented before the request, so the first scroll-triggered
						// load asks for page 2 (page 1 comes from initData), and is taken back when
						// the page fails.
						pageNo++;

						// 下一页数据
						String url = "http://api.assistant.example/index.php?m=Article&a=lists&pageSize=20&typeid=" + typeid + "&page=" + pageNo + "&keyword=" + keyword;
						// The request carries the same typeid and keyword as the last page-1 load,
						// so paging stays within the same search.
						JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(final JSONObject response) {
								try {
									// next is set as soon as the response arrives, before the
									// queued UI task runs; if the key is missing, the
									// JSONException leaves the previous value in place.
									next = response.getBoolean("next");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Message message = Message.obtain();
								message.obj = new MessageHandler.HandlerMission() {

									@Override
									public void exec() {
										// 把数据放入list中
										tongyongList.addAll(NetAddress.getTujianData(response));
										// Reset only after the items are appended, so no further
										// page is requested until this one is in the list.
										isStatus = true;
										if (!next) {
											// Once the server reports no further page, the loading
											// footer goes away and the scroll condition stays
											// false.
											loadMoreView.setVisibility(View.GONE);
										}
										tongyongAdapter.notifyDataSetChanged();
									}
								};
								messageHandler.sendMessage(message);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(final VolleyError error) {
								// Taking the increment back makes the next scroll ask for the same
								// page again.
								pageNo--;
								isStatus = true;
								errorLogView();
							}
						}) {

							@Override
							public RetryPolicy getRetryPolicy() {
								// The first attempt times out after 2000 ms and up to 10 retries
								// follow, so the error listener runs only after 11 failed
								// attempts.
								return new DefaultRetryPolicy(2000, 10, 1.0f);
							}
						};
						jor.setShouldCache(true);
						mQueue.add(jor);

					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return view;
	}

	private View loadingTishi;

	private void initView() {
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// getItemAtPosition returns the adapter's item for that cell, cast to NewsRaiders;
				// its aid, title and litpic go to the detail screen as extras.
				NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});

	}

	private View view;

	/**
	 * Loads page 1 without a keyword; pageNo and keyword are left as they are, and the items are
	 * appended to tongyongList without clearing it.
	 */
	public void initData() {
		String url = "http://api.assistant.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + typeid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				try {
					next = response.getBoolean("next");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						// 把数据放入list中
						tongyongList.addAll(NetAddress.getTujianData(response));
						// A new adapter is made on each page-1 load, but the grid gets it only
						// when it has items.
						tongyongAdapter = new TujianAdapter(getActivity(), tongyongList);
						if (next) {
							loadMoreView.setVisibility(View.VISIBLE);
						}

						if (!tongyongAdapter.isEmpty()) {
							gridView.setAdapter(tongyongAdapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.GONE);
						} else {
							// With an empty first page the loading hint gives way to the no-result
							// layout and the grid is left as it was.
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}
					}
				};
				messageHandler.sendMessage(message);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {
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

	/**
	 * 获取需要的数据
	 */
	public void initData(final String keyWord) {
		// keyWord is URL-encoded, and kept with the page number for the scroll loader.
		pageNo = 1;
		keyword = NetAddress.encode(keyWord);
		String url = "http://api.assistant.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + typeid + "&keyword=" + keyword;
		JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				try {
					next = response.getBoolean("next");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						// 把数据放入list中
						tongyongList.clear();
						tongyongList.addAll(NetAddress.getTujianData(response));
						tongyongAdapter = new TujianAdapter(getActivity(), tongyongList);
						if (next) {
							loadMoreView.setVisibility(View.VISIBLE);
						}

						if (!tongyongAdapter.isEmpty()) {
							gridView.setAdapter(tongyongAdapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.GONE);
						} else {
							// the grid's adapter holds the emptied list, so it is hidden
							gridView.setVisibility(View.GONE);
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}
					}
				};
				messageHandler.sendMessage(message);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {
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

	/**
	 * The view changes go through messageHandler, like those on the success paths.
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

	// 统计代码
	@Override
	public void onPause() {
		super.onPause();
		// Matching page start and end calls with the same label bracket the time this fragment is
		// resumed, for both tracking libraries.
		MobclickAgent.onPageEnd("KZFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZFragment");
		StatService.onResume(this);
	}
}
