/*
 * Lets a user ask for a password reset by email. A valid submit shows a cancelable progress dialog
 * and, when NetTool reports a connection, queues a Volley JSON request to the URL from
 * NetAddress.getUserPwd. NetAddress.getUserPwdData turns the reply into a status and a message,
 * which is shown as a toast, and a status above zero closes the page. The submit handler and both
 * callbacks share the mProDialog field.
 */
package cn.lorvaria.tribalwarassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.NetTool;
import cn.lorvaria.tribalwarassist.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class UserReturnPwdPage extends Activity {

	private ImageView mBack;
	private EditText mReturnpwd;
	private Button mReturnpwdSubmit;
	private Handler messageHandler;
	private RequestQueue queue;
	private ProgressDialog mProDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_login_returnpwd);
		// UI work from the reply is wrapped in a MessageHandler.HandlerMission and sent through
		// this main-looper handler.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Uses the application-wide Volley queue instead of creating one for this page.
		queue = MainApplication.queue;
		mBack = (ImageView) findViewById(R.id.back_btn_returnpwd);
		mReturnpwd = (EditText) findViewById(R.id.usermanage_username_returnpwd);
		mReturnpwdSubmit = (Button) findViewById(R.id.btn_login_returnpwd_submit);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mReturnpwdSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact empty string is caught here; text such as spaces goes on to the
				// isEmail check.
				if (mReturnpwd.getText().toString().equals("")) {
					Toast.makeText(UserReturnPwdPage.this, "注册邮箱不能为空！",
							Toast.LENGTH_LONG).show();
				} else {
					if (!StringUtils.isEmail(mReturnpwd.getText().toString())) {
						Toast.makeText(UserReturnPwdPage.this, "注册邮箱输入不正确!",
								Toast.LENGTH_LONG).show();
					} else {
						// The progress dialog also stops duplicate sends. A valid submit creates
						// one unless one is showing, and while it is showing a repeat tap returns
						// early. After a reply or a failure it is dismissed and set to null; one
						// the user cancelled is replaced by the next submit.
						if (mProDialog == null || !mProDialog.isShowing()) {
							// The two true arguments make the dialog indeterminate and cancelable,
							// so back can hide it while the request keeps running.
							mProDialog = ProgressDialog.show(
									UserReturnPwdPage.this, null, "正在发送,请稍等...",
									true, true);
						} else if (mProDialog.isShowing()) {
							return;
						}
						if (NetTool.isConnecting(UserReturnPwdPage.this)) {
							String url = NetAddress.getUserPwd(mReturnpwd
									.getText().toString());
							queue.add(new JsonObjectRequest(url, null,
									new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(
												final JSONObject response) {
											// getUserPwdData must return an Integer status at
											// index 0 and a String message at index 1, or the
											// casts below throw.
											Object[] object = NetAddress
													.getUserPwdData(response);
											final int status = (Integer) object[0];
											final String msg = (String) object[1];
											// A dialog the user cancelled is non-null but hidden,
											// so in that case the reply is dropped with no toast
											// and the page stays open.
											if (mProDialog == null
													|| mProDialog.isShowing()) {
												if (mProDialog != null) {
													mProDialog.dismiss();
													mProDialog = null;
												}
												Message message = Message
														.obtain();
												message.obj = new MessageHandler.HandlerMission() {
													@SuppressLint("NewApi")
													@Override
													public void exec() {
														Toast.makeText(
																getApplicationContext(),
																msg,
																Toast.LENGTH_LONG)
																.show();
														// Only a status above zero closes the page; zero or
														// negative leaves the form for another try, with the
														// server message shown either way.
														if (status > 0) {
															finish();
														}
													}
												};
												messageHandler
														.sendMessage(message);
											}

										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											// Unlike the success path, the error path dismisses
											// any dialog and shows its toast even when the user
											// had cancelled the dialog.
											if (mProDialog != null) {
												mProDialog.dismiss();
												mProDialog = null;
											}
											Toast.makeText(UserReturnPwdPage.this,
													"请检查网络是否正常,密码找回失败",
													Toast.LENGTH_LONG).show();
										}
									}) {
								@Override
								public RetryPolicy getRetryPolicy() {
									// 2000 ms timeout per attempt, 10 retries and a backoff
									// multiplier of 1, so the timeout never grows: up to 11
									// attempts, about 22 s, before the error listener runs.
									return new DefaultRetryPolicy(2000, 10, 1.0f);
								}
							});
						} else {
							// Offline: no request is queued, the dialog just shown is dismissed,
							// and the failure toast is posted through the handler.
							if (mProDialog == null || mProDialog.isShowing()) {
								if (mProDialog != null) {
									mProDialog.dismiss();
									mProDialog = null;
								}
								Message msg = Message.obtain();
								msg.obj = new MessageHandler.HandlerMission() {

									@Override
									public void exec() {
										Toast.makeText(
												UserReturnPwdPage.this,
												"请检查网络是否正常,密码找回失败",
												Toast.LENGTH_LONG).show();
									}
								};
								messageHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same page label as onPause so MobclickAgent can pair the start and end of this
		// screen; StatService gets matching resume and pause calls.
		MobclickAgent.onPageStart("UserReturnPwdPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserReturnPwdPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

}
