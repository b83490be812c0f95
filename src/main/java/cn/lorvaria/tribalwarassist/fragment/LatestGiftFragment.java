/*
 * Shows a paged list of gift cards fetched from the server. On creation it loads the first page.
 * Above HONEYCOMB_MR2 it sends a request on the shared queue and passes the reply to NetAddress
 * with a callback; on older devices it runs DataGeterImpl on a plain thread. Both callbacks post
 * their UI work as HandlerMission messages to a handler on the main looper. The first-page
 * callback builds the adapter and the footer. Scrolling to the last row fetches the next page into
 * the same giftDataList, guarded by isHaveNextPage and isStatus. A failed first load swaps in an
 * error view whose refresh icon retries.
 */
package cn.lorvaria.tribalwarassist.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.tribalwarassist.MainApplication;
import cn.lorvaria.tribalwarassist.R;
import cn.lorvaria.tribalwarassist.adapter.GiftAdapter;
import cn.lorvaria.tribalwarassist.data.GiftData;
import cn.lorvaria.tribalwarassist.util.AnimationUtil;
import cn.lorvaria.tribalwarassist.util.DataTypeMap;
import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.tribalwarassist.webinterface.DataGeterImpl;
import cn.lorvaria.tribalwarassist.webinterface.GetDataBackcall;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 推荐领卡中页面
 */
@SuppressLint("ValidFragment")
public class LatestGiftFragment extends Fragment {

	private View view;
	/**
	 * Starts true and is overwritten by element 1 of every result array. It decides both whether
	 * the footer is shown and whether scrolling fetches more.
	 */
	private boolean isHaveNextPage = true;
	/**
	 * The 1-based page that getUrl puts into the query, so it must be changed before getUrl is
	 * called.
	 */
	private int pageNumber = 1;
	// 数据加载是否进行：翻页请求在途时为 false
	private boolean isStatus = true;
	/**
	 * Keeps the error view from being added to rl_content twice; the refresh click clears it so
	 * the next failure can add it again.
	 */
	private boolean isAddBrokenNetView = false;
	// 错误网络界面中的图片
	private ImageView brokeView;
	// 网络出错界面
	private View brokenNetView;
	private View loadMoreView;
	private View gift_loadMoreView; // 领卡更多
	private RelativeLayout rl_content;
	private ListView lv_gift;
	private GiftAdapter giftAdapter;
	private Handler handler;
	private String keywordEncode = "";
	/**
	 * Every page's rows are appended here, and the adapter is built over this list.
	 */
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	private boolean isFirstLoad=true;
	private RelativeLayout tv_more;// 更多点击
	private TextView tv_noResult;
	private ProgressBar progressBarLoding;
	private RequestQueue queue;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rec_gift_list, container, false);
		// Inflated without a parent; it is attached to the list only when the first page reports a
		// next page.
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);
		// Built on the main looper, so messages it handles are processed on the UI thread even
		// when sent from worker threads or request callbacks.
		handler = new MessageHandler(Looper.getMainLooper());
		queue=MainApplication.queue;
		// Views must be found and the keyword encoded before getGiftData runs, since getUrl and
		// the callbacks use both.
		initView();
		setEncode();
		getGiftData();
		return view;
	}

	private void initView() {
		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		lv_gift = (ListView) view.findViewById(R.id.lv_gift);
		progressBarLoding = (ProgressBar) view.findViewById(R.id.progress_gift);
		tv_noResult = (TextView) view.findViewById(R.id.tv_noResult);
		tv_more = (RelativeLayout) gift_loadMoreView.findViewById(R.id.gift_load_more);
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getGiftData();
			}
		});
		lv_gift.setFadingEdgeLength(0);
		// The list stays hidden until a non-empty first page arrives.
		lv_gift.setVisibility(View.GONE);
		lv_gift.setOnScrollListener(scrollListener);
		
	}

	/**
	 * Returns the UTF-8 URL-encoded keyword, or an empty string if encoding throws.
	 */
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}

	private void getGiftData() {
		// API 14 and above loads through the request queue; lower levels use the thread path.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			String url = getUrl();
			JsonObjectRequest request=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					NetAddress.getCardGiftListData(getDataBackCall,response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed first load shows the full error view, whereas later pages only show
					// a toast.
					showErrorView();
				}
			}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// Timeout of 2000 ms, up to 10 retries and a backoff multiplier of 1.0, so
					// every attempt keeps the 2000 ms limit. At worst that is 11 attempts × 2 s ≈
					// 22 s before the error listener runs.
					return new DefaultRetryPolicy(2000, 10, 1.0f);
				}
			};
			queue.add(request);
		} else {
			initDataOnWorkerThread(rl_content);
		}

	}

	private void initDataOnWorkerThread(final RelativeLayout viewSearchResultGift) {
		new Thread() {
			@Override
			public void run() {

				// Connectivity is checked first, and offline goes straight to the error view.
				// showErrorView can be called from this thread because it only posts a message.
				if (NetTool.isConnecting(getActivity())) {
					getDataBackCall(getDataBackCall);
				} else {
					showErrorView();
				}
			}
		}.start();
	}

	/**
	 * Handles the first page, and also reloads started by the refresh icon or the more button.
	 */
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {
		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {

					showErrorView();
				}
			};
			handler.sendMessage(message);
		}
		@Override
		public void backcall(Object option) {
			// The result is an Object[] of list, has-next flag, error code and message.
			// isHaveNextPage is set at once on the calling thread, before the UI task is posted.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			final List<GiftData>  list =(List<GiftData>)((Object[]) option)[0];
			final int errcode = (Integer) ((Object[]) option)[2];
			final String errmsg = (String) ((Object[]) option)[3];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					progressBarLoding.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);
					// Codes -1 and -2 replace the list with a message string. Any other code with
					// a non-empty list shows the data.
					if (errcode == -1) {
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.different_time);

					} else if (errcode == -2) {
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.invalid_key);

					} else if (list != null&&list.size()!=0) {

						// Rows are appended to the list that later pages also extend.
						giftDataList.addAll(list);
						if (isHaveNextPage) {
							// The footer is added before setAdapter; on older platform versions,
							// adding a footer after the adapter is set throws.
							lv_gift.addFooterView(loadMoreView);
						}
						giftAdapter = new GiftAdapter(getActivity(), giftDataList, lv_gift);
						lv_gift.setAdapter(giftAdapter);
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoding.setVisibility(View.GONE);
						// brokeView is non-null only after the error view was built once, so its
						// spin is stopped and it is taken out of the content area.
						if (brokeView != null) {

							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
						}
					} else {

						// A null or empty list shows the no-result text with the text from the
						// layout.
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
					}
				}
			};
			handler.sendMessage(msg);
		}
	};
	
	private void getDataBackCall(GetDataBackcall getDataBackCall) {
		// Passes an empty parameter array and the same callback it was given.
		new DataGeterImpl().getCardGiftListDataOther(new String[][] {}, getDataBackCall, getActivity());
	}

	/**
	 * With pageNumber 3 the query ends in "pageSize=20&page=3&keyword=" plus the encoded keyword,
	 * giving 20 rows per page.
	 */
	private String getUrl() {
		final StringBuilder ret = new StringBuilder();
		ret.append(DataTypeMap.NetHeadURL.NEW_HEAD_URL())
				.append("m=apizhushou&a=lists&kstate=4&pageSize=20&page=")
				.append(pageNumber)
				.append("&keyword=")
				.append(keywordEncode);
		return ret.toString();
	}

	private void setEncode() {
		try {
			// Encodes the field in place, so it must run only once: a second pass would escape the
			// "%" signs again as "%25".
			keywordEncode = URLEncoder.encode(keywordEncode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}

	}

	/**
	 * Only posts a message, so it may be called from any thread.
	 */
	private void showErrorView() {
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				// Any exception while swapping the views is printed and swallowed, and then the
				// toast is not shown.
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					initBrokenNetView();
					if (!isAddBrokenNetView) {
						// The error view is sized to the content area's current pixel size. The
						// flag prevents a second addView, which throws while the view still has a
						// parent.
						rl_content.addView(brokenNetView, new ViewGroup.LayoutParams(rl_content.getWidth(), rl_content.getHeight()));
						isAddBrokenNetView =true;
					}

					Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		handler.sendMessage(msg);
	}

	private void initBrokenNetView() {
		// Built once and then reused by later failures.
		if (brokenNetView == null) {
			brokenNetView = getActivity().getLayoutInflater().inflate(R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView.findViewById(R.id.broken_net_refresh);
			brokeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts the spin, shows the list and clears the flag, then retries. The error
					// view itself is removed only when the first-page callback gets data.
					AnimationUtil.loadanim(brokeView, getActivity(), R.anim.xuanzhuan);

					lv_gift.setVisibility(View.VISIBLE);
					isAddBrokenNetView = false;
					getGiftData();
				}
			});

		}
	}

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Runs on every scroll-state change, idle included, while the last row is visible.
			// getCount includes the footer, so 20 rows plus a footer give a count of 21 and a last
			// index of 20.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// isStatus is cleared here and set again only in the posted callbacks, so at most
				// one page request is in flight.
				if (isHaveNextPage && isStatus) {
					// The page number is incremented before the request is sent and rolled back on
					// failure, so a failed page is asked for again on the next scroll.
					isStatus = false;
					pageNumber++;

					// 数据滑动到底部，读取新的数据，并且刷新
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
						final String url = getUrl();
						JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								NetAddress.getCardGiftListData(scrollDataBackCall, response);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Failures from the request queue go through errorBackcall, which
								// undoes the page increment.
								scrollDataBackCall.errorBackcall(error);
							}
						}) {
							@Override
							public RetryPolicy getRetryPolicy() {
								return new DefaultRetryPolicy(2000, 10, 1.0f);
							}
						};
						queue.add(jsonObjectRequest);
					} else {
						new Thread() {
							@Override
							public void run() {
								getDataBackCall(scrollDataBackCall);
							}
						}.start();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	

	/**
	 * Handles pages after the first. Unlike the first-page callback, it notifies the existing
	 * adapter instead of creating one.
	 */
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(final Object option) {
			
			// The has-next flag is updated off the UI thread, before the UI task is posted.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			final int errcode = (Integer) ((Object[]) option)[2];
			final String errmsg = (String) ((Object[]) option)[3];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// Reset for every outcome, which lets the next scroll fetch again. With codes
					// -1 and -2, pageNumber keeps its increment.
					isStatus = true;
					if (errcode == -1) {
						Toast.makeText(getActivity(), getString(R.string.different_time), Toast.LENGTH_LONG).show();
					} else if (errcode == -2) {
						Toast.makeText(getActivity(), getString(R.string.invalid_key), Toast.LENGTH_LONG).show();

					} else {
						// 移除listview底部的页面
						giftDataList.addAll( (List<GiftData>) ((Object[]) option)[0]);
						// Once the server reports no further page, the footer is removed and the
						// list stops fetching on scroll.
						if (!isHaveNextPage) {
							lv_gift.removeFooterView(loadMoreView);
						}
						giftAdapter.notifyDataSetChanged();
					}
				}
			};
			handler.sendMessage(msg);
		}

		// An unreadable or failed later page, on either path, is taken back and told.
		@Override
		public void errorBackcall(Object option) {
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// Runs on the handler, so the decrement and the unlock take effect together on
					// the UI thread.
					pageNumber--;
					isStatus = true;
					Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
				}
			};
			handler.sendMessage(msg);
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("GiftPage");
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GiftPage");
		StatService.onResume(this);
	}
}
