// Plain stand-in for a feedback SDK: there is no feedback service, so nothing opens and
// the unread count is 0 unless a test sets it with setUnreadCount.
package com.alibaba.sdk.android.feedback.impl;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
	private static int unreadCount = 0;

	public static void setUnreadCount(int count) {
		unreadCount = count;
	}

	public static void openFeedbackActivity() {
	}

	public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
		callback.onSuccess(unreadCount);
	}
}
