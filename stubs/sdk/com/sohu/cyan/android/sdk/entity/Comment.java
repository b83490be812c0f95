// Stand-in for a comment SDK's comment entity (the fields the app reads).
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {
	public long comment_id;
	public String content;
	public long create_time;
	public String ip_location;
	public int score;
	public int support_count;
	public int reply_count;
	public Passport passport = new Passport();
	public List<Comment> comments = new ArrayList<Comment>();

	public static class Passport {
		public String nickname;
		public String img_url;
	}
}
