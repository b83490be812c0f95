// Small working replacement for a hybrid web container's WebView: init sets the clients and
// keeps the internal whitelist; loadUrlIntoView loads what it allows.
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.List;

public class CordovaWebView extends WebView {
	private Whitelist internalWhitelist;

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike Cordova's init, plugin entries, external whitelist and preferences are dropped.
	 */
	public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient, CordovaChromeClient chromeClient,
			List<PluginEntry> pluginEntries, Whitelist internalWhitelist, Whitelist externalWhitelist,
			CordovaPreferences preferences) {
		this.internalWhitelist = internalWhitelist;
		setWebViewClient(webViewClient);
		setWebChromeClient(chromeClient);
	}

	public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
		return new CordovaWebViewClient(cordova, this);
	}

	public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
		return new CordovaChromeClient(cordova, this);
	}

	public void loadUrlIntoView(String url) {
		if (internalWhitelist != null && internalWhitelist.isUrlWhiteListed(url)) {
			loadUrl(url);
		}
	}
}
