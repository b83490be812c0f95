/*
 * Shows the comment list for one item and lets a logged-in user post a new comment through the
 * comment SDK. Each onResume calls loadSDk, which loads the topic, stores its id in the static
 * topicId and rebuilds listData into a fresh AppCommentAdapter. The send button then submits
 * against that topicId and reloads the list on success. Posting needs a uid in the tribalwarassist
 * shared preferences; without one the login screen is opened, and the list is refreshed again when
 * this screen resumes.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.tribalwarassist.adapter.AppCommentAdapter;
import cn.lorvaria.tribalwarassist.util.NetTool;
import com.android.volley.RequestQueue;

import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommentListActivity extends Activity {
	private ListView listComment;
	private ProgressBar barComment;
	private CyanSdk sdk;
	private View emptyView;

	/**
	 * Formats each comment's create_time, read as epoch milliseconds, as year-month-day
	 * hour:minute in the device's default locale.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Static, so the last loaded topic id is shared by every instance; submitComment posts to
	 * whatever value it holds, which starts at 0 until any load succeeds.
	 */
	public static long topicId = 0L;
	private String appId;
	private EditText edtCommentContent;
	private Button btnCommit;
	private ImageView btn_back;
	private int intScote;
	private TextView show;
	private String title = null;
	private RequestQueue queue;
	private ProgressDialog mProDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_comment_page);
		// Volley queue shared by the application; onStop cancels the requests tagged with this
		// activity.
		queue = MainApplication.queue;
		sdk = CyanSdk.getInstance(this);
		// aid and title from the intent name the topic passed to loadTopic.
		appId = getIntent().getStringExtra("aid");
		title = getIntent().getStringExtra("title");
		findView();
		edtCommentContent.requestFocus();
		intView();
	}

	private void loadSDk() {
		if (NetTool.isConnecting(getApplicationContext())) {
			// Only queried when a network is available. The list is rebuilt from scratch on each
			// success, so repeated calls from onResume and after posting don't duplicate rows.
			sdk.loadTopic(appId, "", title, null, 50, 1, null, "", 1, 5, new CyanRequestListener<TopicLoadResp>() {
				@Override
				public void onRequestFailed(CyanException e) {
					// On failure the progress bar is hidden and the list is shown as it was.
					listComment.setVisibility(View.VISIBLE);
					barComment.setVisibility(View.GONE);
				}

				@Override
				public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
					// Stored for CommitCommentSdk, which needs it to attach new comments to this
					// topic.
					topicId = topicLoadResp.topic_id;
					barComment.setVisibility(View.GONE);
					List<Comment> latest = topicLoadResp.comments;
					listData.clear();
					if (latest != null) {
						for (Comment comment : latest) {
							// Comments that carry nested replies return null and are skipped, so
							// only comments with an empty comments list appear.
							if (getListItemData(comment) != null) {
								listData.add(getListItemData(comment));
							}
						}
					}
					if (listData == null || listData.size() == 0) {
						// With nothing to show, the empty view takes the list's place; the
						// progress bar was already hidden above.
						listComment.setEmptyView(emptyView);
					} else {
						// A new adapter is built on each load with the current appId and topicId.
						AppCommentAdapter appListAdapter = new AppCommentAdapter(CommentListActivity.this, listData, listComment, appId,
								topicId);
						listComment.setAdapter(appListAdapter);
						listComment.setVisibility(View.VISIBLE);
						barComment.setVisibility(View.GONE);
					}
				}
			});
		} else {
			listComment.setVisibility(View.VISIBLE);
			barComment.setVisibility(View.GONE);
		}
	}

	/**
	 * Flattens one comment into the key map the adapter reads; id and commendid both hold
	 * comment_id. Returns null when the comment has nested comments.
	 */
	private HashMap<String, Object> getListItemData(Comment comment) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		if (comment.comments.size() == 0) {
			item.put("usericon", comment.passport.img_url);
			item.put("id", comment.comment_id);
			item.put("nickname", comment.passport.nickname);
			item.put("score", comment.score);
			item.put("commendid", comment.comment_id);
			item.put("count", comment.support_count);
			item.put("time",
					sdf.format(new Date(comment.create_time)));
			item.put("content", comment.content);
			item.put("from", comment.ip_location);
			item.put("reply_count", comment.reply_count);
		} else {
			return null;
		}

		return item;
	}

	private void findView() {
		listComment = (ListView) findViewById(R.id.app_comment_list);
		barComment = (ProgressBar) findViewById(R.id.loading_tishi);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		edtCommentContent = (EditText) findViewById(R.id.et_comment_content);
		btnCommit = (Button) findViewById(R.id.btn_send);
	}

	private void intView() {
		emptyView = findViewById(R.id.emety);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: a four-character text shows the minimum-length toast and sends nothing,
				// while five characters go on to CommitCommentSdk.
				if (edtCommentContent.getText().toString().length() < 5) {
					Toast.makeText(getApplicationContext(), "评论最少5个字哦", Toast.LENGTH_SHORT)
							.show();
				} else {
					CommitCommentSdk();
				}
				// Runs after either branch, whether or not anything was sent.
				listComment.setEmptyView(emptyView);
			}
		});
	}

	private void CommitCommentSdk() {
		// Cancelable, so the user can dismiss it while the request is still running; every branch
		// below also dismisses it.
		mProDialog = ProgressDialog.show(CommentListActivity.this, null,
				"正在发送,请稍等...", true, true);//开启进度框
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(true);
		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCommentContent.getWindowToken(), 0);
		// A missing uid reads as -1, meaning no logged-in user, and that branch opens
		// LoginActivity instead of posting.
		if (getSharedPreferences("tribalwarassist", MODE_PRIVATE).getInt("uid", -1) != -1) {
			try {
				if (NetTool.isConnecting(getApplicationContext())) {
					sdk.submitComment(
							topicId,
							edtCommentContent.getText().toString(),
							0L,
							"",
							42,
							5.0f,
							"metadata",
							new CyanRequestListener<SubmitResp>() {
								@Override
								public void onRequestSucceeded(SubmitResp response) {
									mProDialog.dismiss();
									Toast.makeText(CommentListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
									// Reloads the list so the new comment appears, then empties
									// the input.
									loadSDk();
									edtCommentContent.setText(""); // 清空评论框的文字
								}

								@Override
								public void onRequestFailed(CyanException e) {
									mProDialog.dismiss();
									Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					mProDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络断开啦", Toast.LENGTH_SHORT).show();
				}
			} catch (CyanException e) {
				mProDialog.dismiss();
				Toast.makeText(CommentListActivity.this, "请检查手机时间和时区是否正确", Toast.LENGTH_SHORT).show();
			}
		} else {
			mProDialog.dismiss();
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		}

	}

	public void onStop() {
		super.onStop();
		// Cancels pending Volley requests whose tag is this activity.
		queue.cancelAll(this);
	}

	private void showData() {
		loadSDk();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads comments on every resume, including the return from LoginActivity.
		showData();
		// The page-start and resume analytics calls pair with the page-end and pause calls in
		// onPause.
		MobclickAgent.onPageStart("CommentListActivity");
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentListActivity");
		StatService.onPause(this);

	}
}
