// Stand-in for a comment SDK's submit answer (the app reads none of its fields).
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
}
