/*
 * Lists recruitment notices page by page in a two-line SimpleAdapter and fetches the next page
 * when the list is scrolled to its end. getData requests the current page and uid from NetAddress.
 * Its reply runs on the main looper: it clears items on page 1, appends each notice with a
 * composed "info" line and sets next from the server. Subclasses reuse this flow by overriding
 * initView and changing the protected page, uid, items and views, as MyZhaomuNoticeActivity does.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 部落招募：招募信息列表，滑到底部时读取下一页。
 */
public class ZhaomuActivity extends Activity {
	private ImageView btn_back;
	protected TextView tv_title;
	protected Button btn_my;
	protected ListView list;
	/**
	 * Shared with the adapter and with subclasses. Each map holds the server's fields plus the
	 * added "info" key.
	 */
	protected List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private Handler messageHandler;
	/**
	 * page is the page last asked for; uid -1 lists every notice.
	 */
	protected int page = 1, uid = -1;
	/**
	 * Starts false, so scrolling cannot fetch a page before the first reply has arrived.
	 */
	private boolean next = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		initView();
		getData();
	}

	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_my = (Button) findViewById(R.id.btn_my);
		list = (ListView) findViewById(R.id.list);
		tv_title.setText("部落招募");
		btn_my.setVisibility(View.VISIBLE);
		// name fills the first line of each row and the composed info the second.
		adapter = new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 已登录（存有 uid）进入我的招募，否则先登录
				if (getSharedPreferences("tribalwarassist", MODE_PRIVATE).getInt("uid", -1) != -1) {
					startActivity(new Intent(ZhaomuActivity.this, MyZhaomuNoticeActivity.class));
				} else {
					startActivity(new Intent(ZhaomuActivity.this, LoginActivity.class));
				}
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// next is cleared until the answer comes, so one page is asked only once
				if (next && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					next = false;
					page++;
					getData();
				}
			}
		});
	}

	protected void getData() {
		JsonObjectRequest request = new JsonObjectRequest(NetAddress.getZhaomuList(page, uid), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final Object[] data = NetAddress.getZhaomuListData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// Page 1 replaces the list, as after a reload in
								// MyZhaomuNoticeActivity; later pages append.
								if (page == 1) {
									items.clear();
								}
								for (HashMap<String, String> map : (List<HashMap<String, String>>) data[1]) {
									// Example: grade 5, required 1000 and message hi give "等级：5
									// 要求：1000  hi". A missing key prints as "null".
									map.put("info", "等级：" + map.get("grade") + "  要求：" + map.get("required") + "  " + map.get("message"));
									items.add(map);
								}
								adapter.notifyDataSetChanged();
								// next is set only after the rows are added. If a request fails,
								// next stays false and further scrolling fetches nothing.
								next = (Boolean) data[0];
							}
						};
						messageHandler.sendMessage(message);
					}
				}, ToastUtils.networkError(ZhaomuActivity.this)) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Up to 10 retries from a 2000 ms timeout, which Volley doubles on each retry with
				// multiplier 1.0.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		MainApplication.queue.add(request);
	}
}
