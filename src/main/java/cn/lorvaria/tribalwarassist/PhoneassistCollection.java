/*
 * Works as a short-lived redirect with no layout of its own. It asks NetAddress for the "lenovo"
 * h5 page, then either opens the URL in CordovaActivity or shows a toast that none exists, and
 * finishes itself in both cases. The success and error listeners both lead into open(), which does
 * the UI work through a MessageHandler on the main looper.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 游戏推荐（lenovo 渠道）：读取该渠道的 h5 页面地址，用 CordovaActivity 打开后关闭自己。
 */
public class PhoneassistCollection extends Activity {
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		JsonObjectRequest request = new JsonObjectRequest(NetAddress.getH5View("lenovo"), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A null result from getH5Url is handled by open() exactly like a network
						// error.
						open(NetAddress.getH5Url(response));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network failure, including running out of retries, ends in the same
						// "no recommendation" toast.
						open(null);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		MainApplication.queue.add(request);
	}

	private void open(final String url) {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				if (url != null) {
					Intent intent = new Intent(PhoneassistCollection.this, CordovaActivity.class);
					intent.putExtra("webtitle", "游戏推荐");
					intent.putExtra("weburl", url);
					startActivity(intent);
				} else {
					ToastUtils.show(PhoneassistCollection.this, "暂无游戏推荐");
				}
				// Runs on both branches, so this activity never stays on the back stack; the
				// CordovaActivity started just before it remains.
				finish();
			}
		};
		messageHandler.sendMessage(message);
	}
}
