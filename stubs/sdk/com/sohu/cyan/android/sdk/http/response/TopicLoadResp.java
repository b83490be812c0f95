// Stand-in for a comment SDK's topic answer: the topic id and its comments, newest first.
package com.sohu.cyan.android.sdk.http.response;

import java.util.List;

import com.sohu.cyan.android.sdk.entity.Comment;

public class TopicLoadResp {
	public long topic_id;
	public List<Comment> comments;
}
