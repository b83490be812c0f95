/*
 * Loads one article column into a grid page by page, and a tap on a cell opens that article.
 * setView reads the column and the query-parameter name from the arguments and fetches page 1.
 * Reaching the last cell fetches the next page, but only while no request is pending and the
 * server last reported more. Answers are appended to the list the adapter shows, and view updates
 * run through a main-looper MessageHandler.
 */
package cn.lorvaria.tribalwarassist.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.tribalwarassist.MainApplication;
import cn.lorvaria.tribalwarassist.R;
import cn.lorvaria.tribalwarassist.adapter.TujianAdapter;
import cn.lorvaria.tribalwarassist.data.NewsRaiders;
import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 阵型（及论坛）文章宫格：参数 "typeid" 为栏目，"typename" 为查询参数名（typeid 或 arcenumid）。
 */
public class ZhenXTJFragment extends BaseFragment {
	private GridView gridView;
	private RelativeLayout loadMoreView;
	private RelativeLayout noResult;
	private View loadingTishi;
	private TujianAdapter tongyongAdapter;
	/**
	 * The adapter holds this same list, so new pages appear by appending here and calling
	 * notifyDataSetChanged.
	 */
	private List<NewsRaiders> tongyongList = new ArrayList<NewsRaiders>();
	private Handler messageHandler;
	// 数据加载是否空闲
	private boolean isStatus = true;
	// 下一页是否有数据
	private boolean next = true;
	private int pageNo = 1;
	private int typeid;
	private String typename;

	@Override
	public View loadLayout() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.shiyong_list, null);
	}

	@Override
	public void intview() {
		// setView and intListen use these views, so this lookup must happen first.
		gridView = (GridView) v.findViewById(R.id.grid_tongyong);
		loadMoreView = (RelativeLayout) v.findViewById(R.id.layout_loading);
		noResult = (RelativeLayout) v.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = v.findViewById(R.id.loading_tishi);
	}

	@Override
	public void setView() {
		messageHandler = new MessageHandler(Looper.getMainLooper());
		typeid = getArguments().getInt("typeid", 0);
		// typename becomes the query parameter's name in the url, with typeid as its value.
		typename = getArguments().getString("typename");
		tongyongAdapter = new TujianAdapter(getActivity(), tongyongList);
		gridView.setAdapter(tongyongAdapter);
		loadData();
	}

	@Override
	public void intListen() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsRaiders data = (NewsRaiders) parent.getItemAtPosition(position);
				TujianAdapter.openDetail(getActivity(), data.getAid(), data.getTitle(), data.getLitpic());
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 最后一个条目可见时加载下一页
				if (view.getLastVisiblePosition() == view.getCount() - 1 && isStatus && next) {
					pageNo++;
					loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void loadData() {
		// Cleared before the request and set back only when an answer or error is handled, so no
		// second page is asked for while one is pending.
		isStatus = false;
		String url = NetAddress.getArticleList(typename, typeid, pageNo, "");
		JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				// A missing "next" keeps the previous value instead of resetting it.
				next = response.optBoolean("next", next);
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						tongyongList.addAll(NetAddress.getTujianData(response));
						tongyongAdapter.notifyDataSetChanged();
						loadMoreView.setVisibility(next ? View.VISIBLE : View.GONE);
						loadingTishi.setVisibility(View.GONE);
						// The empty-result view shows only when no page so far has produced any
						// article.
						if (tongyongList.isEmpty()) {
							noResult.setVisibility(View.VISIBLE);
						} else {
							gridView.setVisibility(View.VISIBLE);
							noResult.setVisibility(View.GONE);
						}
						isStatus = true;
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
						loadingTishi.setVisibility(View.GONE);
						noResult.setVisibility(View.VISIBLE);
						// Loading is enabled again, so a later scroll can send another request.
						isStatus = true;
					}
				};
				messageHandler.sendMessage(message);
			}
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Each attempt waits 2000 ms, with up to 10 retries and a backoff multiplier of 1.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		// Volley may serve the answer for the same url from its cache.
		jor.setShouldCache(true);
		MainApplication.queue.add(jor);
	}
}
