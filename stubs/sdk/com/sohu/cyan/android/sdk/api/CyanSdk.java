// Small working replacement for a comment SDK's client: topics and their comments are kept in
// memory (one topic id per source id, comments newest first); listeners are called back on the
// main looper.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

public class CyanSdk {
	private static CyanSdk instance;
	private final Map<String, Long> topicIds = new HashMap<String, Long>();
	private final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long nextCommentId = 1;

	public static synchronized CyanSdk getInstance(Context context) {
		if (instance == null) {
			instance = new CyanSdk();
		}
		return instance;
	}

	public synchronized void loadTopic(String sourceId, String url, String title, String categoryId, int pageSize,
			int hotSize, String orderBy, String subOrderBy, int depth, int subSize,
			final CyanRequestListener<TopicLoadResp> listener) {
		Long id = topicIds.get(sourceId);
		if (id == null) {
			// Unlike the real service, which assigns topic ids, ids here count sources from 1 and
			// exist only in this process.
			id = (long) topicIds.size() + 1;
			topicIds.put(sourceId, id);
			topics.put(id, new ArrayList<Comment>());
		}
		final TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = id;
		resp.comments = new ArrayList<Comment>(topics.get(id));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSucceeded(resp);
			}
		});
	}

	public synchronized void submitComment(long topicId, String content, long replyId, String attachment,
			int from, float score, String metadata, final CyanRequestListener<SubmitResp> listener)
			throws CyanException {
		final List<Comment> list = topics.get(topicId);
		if (list == null || content == null || content.length() == 0) {
			final CyanException e = new CyanException(list == null ? "unknown topic" : "empty content");
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onRequestFailed(e);
				}
			});
			return;
		}
		// Nothing reaches a server: the comment, with fixed location and nickname, lives only in
		// this list.
		Comment c = new Comment();
		c.comment_id = nextCommentId++;
		c.content = content;
		c.create_time = System.currentTimeMillis();
		c.ip_location = "本地";
		c.score = (int) score;
		c.passport.nickname = "网友";
		c.passport.img_url = "";
		list.add(0, c);
		final SubmitResp resp = new SubmitResp();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSucceeded(resp);
			}
		});
	}
}
