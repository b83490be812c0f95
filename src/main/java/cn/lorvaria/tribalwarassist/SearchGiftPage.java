/*
 * Searches gift packs by keyword. search() checks the trimmed text and requests page 1 from
 * NetAddress.getGiftList; both Volley callbacks report to the shared backcall object. On the main
 * looper, backcall either shows the gifts through a GiftAdapter or shows the no-result text. Only
 * the first page is fetched; no later pages are requested.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.tribalwarassist.adapter.GiftAdapter;
import cn.lorvaria.tribalwarassist.data.GiftData;
import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.ToastUtils;
import cn.lorvaria.tribalwarassist.webinterface.GetDataBackcall;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 礼包搜索：按关键字列出礼包的第一页。
 */
public class SearchGiftPage extends Activity {
	private ImageView btn_back;
	private EditText searched;
	private Button btn_search;
	private ListView lv_gift;
	private TextView tv_noResult;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_gift);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		initView();
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		lv_gift = (ListView) findViewById(R.id.lv_gift);
		tv_noResult = (TextView) findViewById(R.id.tv_noResult);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchGiftPage.this.finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		String keyword = searched.getText().toString().trim();
		// An empty or spaces-only keyword never reaches the network; the user gets a toast
		// instead.
		if (keyword.length() == 0) {
			ToastUtils.show(this, "请输入搜索关键字");
			return;
		}
		// Page is always 1, so each search replaces the results rather than extending them.
		JsonObjectRequest request = new JsonObjectRequest(NetAddress.getGiftList(1, keyword), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						NetAddress.getCardGiftListData(backcall, response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						backcall.errorBackcall(error);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		MainApplication.queue.add(request);
	}

	/**
	 * A field, so the parse path in NetAddress and the error listener report to one object. It is
	 * created with the activity, before any search can run.
	 */
	private final GetDataBackcall backcall = new GetDataBackcall() {

		@Override
		public void backcall(Object option) {
			// option must be an Object[] whose first element is the gift list; otherwise the cast
			// throws.
			final List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// A null or empty list counts as no result: the list is hidden and tv_noResult
					// shown, while the previous adapter stays attached but out of sight.
					boolean found = list != null && list.size() > 0;
					if (found) {
						// A new GiftAdapter for each search replaces the earlier results.
						lv_gift.setAdapter(new GiftAdapter(SearchGiftPage.this, list, lv_gift));
					}
					lv_gift.setVisibility(found ? View.VISIBLE : View.GONE);
					tv_noResult.setVisibility(found ? View.GONE : View.VISIBLE);
				}
			};
			messageHandler.sendMessage(message);
		}

		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// Every error, timeouts after the retries included, shows the same network
					// message.
					ToastUtils.show(SearchGiftPage.this, "请检查网络是否连接正常");
				}
			};
			messageHandler.sendMessage(message);
		}
	};
}
