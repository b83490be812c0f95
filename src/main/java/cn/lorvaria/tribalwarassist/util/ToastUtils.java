/*
 * Shows short toasts, and makes Volley error listeners that report a network failure by toast on
 * the main thread.
 */
package cn.lorvaria.tribalwarassist.util;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ToastUtils {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A request's error listener that says the network failed, posted to the main looper.
	 */
	public static Response.ErrorListener networkError(final Context context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						show(context, "请检查网络是否连接正常");
					}
				};
				// A new handler on the main looper for each error makes the toast show on the main
				// thread, whatever thread calls the listener.
				new MessageHandler(Looper.getMainLooper()).sendMessage(message);
			}
		};
	}
}
