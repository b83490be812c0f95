/*
 * Lets the user edit an existing posting and submit the change to the server. onCreate reads name,
 * grade, required, message and id from the launching intent, and loadview shows the first four in
 * edit fields. Pressing complete reads the fields back and sends them as a Volley GET whose URL is
 * built by NetAddress.getZhaomuUpdate. showUpdateResult then reads the reply through
 * NetAddress.getZhaomuData: a code of 0 shows a once-a-day failure toast, and any other code
 * returns RESULT_OK to the caller and closes the screen.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.NetTool;
import cn.lorvaria.tribalwarassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ZhaomuMotifyActivity extends Activity {
	private EditText nameb;
	private EditText gradeb;
	private EditText requiredb;
	private EditText messageb;
	private Button complete;
	private ImageView btn_back;
	private String name;
	private String grade;
	private String required;
	private String message;
	/**
	 * Posting key taken from the intent extra "id"; it is sent as the "id" parameter without URL
	 * encoding and is never changed here.
	 */
	private String id;



	private Handler messageHandler;
	private SharedPreferences preferences;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaomumotify);
		this.messageHandler = new MessageHandler(Looper.getMainLooper());
		// Requests go on the app-wide queue, so MainApplication.queue must already exist when an
		// update is sent.
		this.queue = MainApplication.queue;
		this.preferences = getSharedPreferences("tribalwarassist",
				MODE_PRIVATE);
		// An extra the caller did not supply comes back as null.
		name=getIntent().getStringExtra("name");
		grade=getIntent().getStringExtra("grade");
		required=getIntent().getStringExtra("required");
		message=getIntent().getStringExtra("message");
		
		id=getIntent().getStringExtra("id");
		// loadview must run first, because loadlisten attaches listeners to the views that
		// loadview looks up.
		loadview();
		loadlisten();
	}

	private void loadview() {
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		nameb = (EditText) this.findViewById(R.id.nameb);
		gradeb = (EditText) this.findViewById(R.id.gradeb);
		requiredb = (EditText) this.findViewById(R.id.requiredb);
		messageb = (EditText) this.findViewById(R.id.messageb);
		complete = (Button) this.findViewById(R.id.complete);
		nameb.setText(name);
		gradeb.setText(grade);
		requiredb.setText(required);
		messageb.setText(message);
	}

	private void loadlisten() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhaomuMotifyActivity.this.finish();
			}
		});

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateMessage();
			}
		});
	}

	private void updateMessage() {
		// When offline, a long toast is shown and nothing is sent.
		if (NetTool.isConnecting(this)) {
			String name=nameb.getText().toString();
			String grade=gradeb.getText().toString();
			String required=requiredb.getText().toString();
			String message=messageb.getText().toString();
			if (name == null) {
				name = "";
			}
			if (grade == null) {
				grade = "";
			}
			if (required == null) {
				required = "";
			}
			if (message == null) {
				message = "";
			}
			// The fields then hold the last submitted values rather than the ones the screen was
			// opened with.
			this.name=name;
			this.grade=grade;
			this.required=required;
			this.message=message;

			// Free-text values are URL-encoded because they travel in the query string; uid falls
			// back to -1 when no "uid" is stored in preferences.
			String url = NetAddress.getZhaomuUpdate(new String[][]{
					{"id",id},
					{"did",""+DID_GAME},
					{"gname",urlEncode("部落冲突")},
					{"uid",preferences.getInt("uid", -1)+""},
					{"name",urlEncode(name)},
					{"grade",urlEncode(grade)},
					{"required",urlEncode(required)},
					{"message",urlEncode(message)},
					
			});

			// Any Volley error, such as a timeout, a non-2xx status or a body that is not valid
			// JSON, goes to the error listener and shows only a toast.
			JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							showUpdateResult(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(getApplicationContext(),
									"留言更新失败");
						}
					}) {

			};
			// Stops Volley from answering a repeated identical GET from its cache, so every
			// submission reaches the server.
			jor.setShouldCache(false);
			// An update may be made once a day, so it is sent once and never retried; its timeout
			// is the 22 s that eleven 2000 ms attempts used to take.
			jor.setRetryPolicy(new DefaultRetryPolicy(22000 // 超时时间（毫秒）
					, 0 // 最大重试次数
					, 1.0f));
			queue.add(jor);
		} else {
			Toast.makeText(this, "当前无网络连接", Toast.LENGTH_LONG).show();
		}
	}

	
    /**
     * Form-style UTF-8 encoding, so "a b&c" becomes "a+b%26c"; if the charset were refused, an
     * empty string would be returned.
     */
    public static String urlEncode(String text) { 
        String encoded=""; 
        try { 
        encoded = URLEncoder.encode(text, "UTF-8");
        System.out.println("utf-8 编码："+encoded);
        } catch (UnsupportedEncodingException e) { 
            e.printStackTrace(); 
        }  
        return encoded; 
    }


	/**
	 * Sent unchanged as the "did" parameter of every update.
	 */
	public static final int DID_GAME = 80055;

	private void showUpdateResult(JSONObject response) {

		Object object[] = NetAddress
				.getZhaomuData(response);
		// getZhaomuData must return an Integer code at index 0 and a String at index 1, or these
		// casts throw.
		int resultCode = (Integer) object[0];
		String resultMessage = (String) object[1];
		if (resultCode == 0) {
			ToastUtils.show(getApplicationContext(),
					"修改失败，每天只能修改一次！");
		} else {
			ToastUtils.show(this.getApplicationContext(), "修改成功");
			Intent intent = new Intent(getApplicationContext(),
					MyZhaomuNoticeActivity.class);
			// setResult has to come before finish so the caller's onActivityResult sees RESULT_OK;
			// the intent carries no extras.
			setResult(RESULT_OK, intent);
			finish();
			
		}
	}
}
