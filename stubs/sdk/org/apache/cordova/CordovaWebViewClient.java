// Stand-in for a hybrid web container's page client: a plain WebViewClient.
package org.apache.cordova;

import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
	}
}
