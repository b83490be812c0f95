// Stand-in for a comment SDK's submit answer: the new comment's id.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
	public long id;
}
