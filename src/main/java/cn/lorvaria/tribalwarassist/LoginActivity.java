/*
 * Logs a user in by sending the name and password to NetAddress's login URL. On success it stores
 * uid and name in the "tribalwarassist" preferences, sends cn.lorvaria.LOGIN through
 * LocalBroadcastManager and closes. Each reply is wrapped in a HandlerMission and sent to a
 * MessageHandler on the main looper, which does the view and toast work. The auto-login checkbox
 * writes its state straight to preferences on every change.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends Activity {

	private EditText et_username, et_password;
	private CheckBox cb_auto;
	private SharedPreferences preferences;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Bound to the main looper, so the messages sent from the response listener are handled on
		// the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		preferences = getSharedPreferences("tribalwarassist", MODE_PRIVATE);
		initView();
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_auto = (CheckBox) findViewById(R.id.cb_auto_login);
		cb_auto.setChecked(preferences.getBoolean("isAutoLogin", false));
		// MainPage clears the uid on launch unless isAutoLogin is true.
		cb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit() saves on every toggle, so the choice is kept even if no login is ever
				// completed.
				preferences.edit().putBoolean("isAutoLogin", isChecked).commit();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, UserReturnPwdPage.class));
			}
		});
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is trimmed. The password is sent exactly as typed, spaces
				// included.
				String name = et_username.getText().toString().trim();
				String pwd = et_password.getText().toString();
				// After trimming, a name made only of spaces counts as empty and never reaches the
				// network.
				if (name.isEmpty() || pwd.isEmpty()) {
					ToastUtils.show(LoginActivity.this, "用户名和密码不能为空");
				} else {
					login(name, pwd);
				}
			}
		});
	}

	private void login(String name, String pwd) {
		JsonObjectRequest jrequest = new JsonObjectRequest(NetAddress.getLogin(name, pwd), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// {status, uid, name, msg}
						final Object[] data = NetAddress.getLoginData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// data[0] is the status: above zero means success. Zero or below
								// shows the server's message from data[3] and keeps the page open.
								if ((Integer) data[0] > 0) {
									preferences.edit().putInt("uid", (Integer) data[1])
											.putString("name", (String) data[2]).commit();
									// The broadcast stays inside this process; only receivers
									// registered with LocalBroadcastManager for cn.lorvaria.LOGIN
									// get it.
									LocalBroadcastManager.getInstance(LoginActivity.this)
											.sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
									ToastUtils.show(LoginActivity.this, "登录成功");
									finish();
								} else {
									ToastUtils.show(LoginActivity.this, (String) data[3]);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, ToastUtils.networkError(LoginActivity.this)) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Allows up to 10 retries after the first try, starting from a 2000 ms timeout.
				// With Volley's backoff, a multiplier of 1.0 doubles the timeout on each retry:
				// 2000, 4000, 8000 ms and so on.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		// The request goes on the app-wide queue created in MainApplication.onCreate.
		MainApplication.queue.add(jrequest);
	}
}
