/*
 * Checks for a newer app version. checkAppUpdate queues a Volley request, and the answer goes
 * through a main-looper MessageHandler to showResult, which compares versionCode with the
 * installed one and offers a download dialog. One shared instance is created on first use. showMsg
 * decides whether the "up to date" and "failed" outcomes get a toast.
 */
package cn.lorvaria.tribalwarassist.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import cn.lorvaria.tribalwarassist.MainApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Asks the update url for {versionCode, versionName, downloadUrl, updateLog}. The context must be
 * an activity, since a newer version is offered in a dialog.
 */
public class UpdateManager {
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * With showMsg false nothing is said unless a newer version exists.
	 */
	public void checkAppUpdate(final Context context, final boolean showMsg, String url) {
		// Both outcomes post their work here, so the dialog and toasts are created on the main
		// thread.
		final MessageHandler handler = new MessageHandler(Looper.getMainLooper());
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						showResult(context, showMsg, response);
					}
				};
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// With showMsg false, a failed check stays silent.
				if (showMsg) {
					Message msg = Message.obtain();
					msg.obj = new MessageHandler.HandlerMission() {

						@Override
						public void exec() {
							ToastUtils.show(context, "检查更新失败");
						}
					};
					handler.sendMessage(msg);
				}
			}
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// 2000 ms per attempt, up to 10 retries, backoff multiplier 1.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		MainApplication.queue.add(request);
	}

	private void showResult(final Context context, boolean showMsg, JSONObject response) {
		// Stays 0 if the package lookup fails, and then any positive versionCode from the server
		// counts as newer.
		int installed = 0;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Example: server 12 against installed 11 opens the dialog. A missing versionCode reads as
		// 0 and never exceeds the installed one.
		if (response.optInt("versionCode") > installed) {
			final String downloadUrl = response.optString("downloadUrl");
			new AlertDialog.Builder(context).setTitle("发现新版本 " + response.optString("versionName"))
					.setMessage(response.optString("updateLog"))
					.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download link opens in an app that handles a VIEW intent for
							// that uri.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (showMsg) {
			ToastUtils.show(context, "已经是最新版本");
		}
	}
}
