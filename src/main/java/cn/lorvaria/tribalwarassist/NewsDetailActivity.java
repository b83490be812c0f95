/*
 * Shows one article. The title passed in the intent appears at once; the body, picture and video
 * list are then fetched by aid through NetAddress. The fetched title and picture replace the
 * intent values, so a later collect() stores the server's versions. The video button appears only
 * when the reply lists at least one video, and it hands that list to VidoListActivity through the
 * static videoList. Collecting writes to the same "collect" preference that CollectListPage reads.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalwarassist.util.MessageHandler;
import cn.lorvaria.tribalwarassist.util.NetAddress;
import cn.lorvaria.tribalwarassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情：标题、图片、正文，评论、视频、收藏按钮
 */
public class NewsDetailActivity extends Activity {

	/** Read by VidoListActivity; filled just before it is opened. */
	public static List<String> videoList;

	/**
	 * aid keys both the article request and the collect list. title and litpic start out as the
	 * extras and are overwritten by the reply.
	 */
	private String aid, title, litpic;
	private List<String> videos;
	private TextView tv_title, tv_body;
	private ImageView iv_pic;
	private Button btn_video;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		aid = getIntent().getStringExtra("aid");
		title = getIntent().getStringExtra("title");
		litpic = getIntent().getStringExtra("litpic");
		initView();
		getData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.detail_title);
		tv_body = (TextView) findViewById(R.id.detail_body);
		iv_pic = (ImageView) findViewById(R.id.detail_pic);
		btn_video = (Button) findViewById(R.id.btn_video);
		tv_title.setText(title);
		// The button is shown only when the reply holds a non-empty list, so a tap always finds
		// videos set.
		btn_video.setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailActivity.this, CommentListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static list is published right before opening VidoListActivity, so that page
				// reads this article's videos and not those of an article opened earlier.
				videoList = videos;
				startActivity(new Intent(NewsDetailActivity.this, VidoListActivity.class));
			}
		});
		findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
	}

	// Puts the article at the front of the "collect" array, dropping an earlier entry of the same aid.
	private void collect() {
		SharedPreferences sp = getSharedPreferences("tribalwarassist", MODE_PRIVATE);
		try {
			JSONArray old = new JSONArray(sp.getString("collect", "[]"));
			JSONArray arr = new JSONArray();
			// The new entry goes first. Example: stored [A, B, C] and collecting B gives [B, A,
			// C].
			arr.put(new JSONObject().put("aid", aid).put("title", title).put("litpic", litpic));
			for (int i = 0; i < old.length(); i++) {
				if (!aid.equals(old.getJSONObject(i).optString("aid"))) {
					arr.put(old.getJSONObject(i));
				}
			}
			// commit() writes synchronously, so CollectListPage, which reads the preference again
			// in onResume, already sees the change when the user returns to it.
			sp.edit().putString("collect", arr.toString()).commit();
			ToastUtils.show(this, "收藏成功");
		} catch (JSONException e) {
		}
	}

	private void getData() {
		JsonObjectRequest jrequest = new JsonObjectRequest(NetAddress.getArticleView(aid), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// {title, litpic, body, videos}
						final Object[] data = NetAddress.getArticleData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								title = (String) data[0];
								litpic = (String) data[1];
								videos = (List<String>) data[3];
								tv_title.setText(title);
								// The body arrives as HTML and Html.fromHtml turns its tags into
								// styled text for the TextView.
								tv_body.setText(Html.fromHtml((String) data[2]));
								// The picture is requested from the shared IMAGE_CACHE set up in
								// MainApplication, using the litpic string from the reply.
								MainApplication.IMAGE_CACHE.get(litpic, iv_pic);
								if (videos != null && videos.size() > 0) {
									btn_video.setVisibility(View.VISIBLE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, ToastUtils.networkError(NewsDetailActivity.this)) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Up to 10 retries from a 2000 ms timeout, which Volley doubles on each retry with
				// multiplier 1.0.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		MainApplication.queue.add(jrequest);
	}
}
