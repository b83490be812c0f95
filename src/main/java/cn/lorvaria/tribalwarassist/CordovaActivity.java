/*
 * Hosts a Cordova web view for a page whose URL and title arrive as intent extras. It also acts as
 * the CordovaInterface that hands plugins this activity, a shared thread pool and activity-result
 * routing. onCreate reads the extras, and initWebView sets the whitelists and preferences,
 * initialises the view and loads the URL. initView then installs its own client, which toggles the
 * progress bar and fullscreen mode. Links matching the game-page prefix open in a new instance of
 * this activity instead of the current view.
 */
package cn.lorvaria.tribalwarassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;

@SuppressLint("SetJavaScriptEnabled")
public class CordovaActivity extends FragmentActivity implements CordovaInterface {
	
	
	public RelativeLayout rl_head_title;
	private CordovaWebView webView;
	private ArrayList<PluginEntry> pluginEntries;
	/**
	 * The plugin waiting for an activity result, with the request code it used; only one is held
	 * at a time.
	 */
	private CordovaPlugin activityResultCallBack;
	private int activityRequestCode;
	private ImageView btn_back;
	private TextView tv_title;
	private ProgressBar progressBar;
	private String title,weburl;
	private Context context;
	
	/**
	 * Cached pool returned by getThreadPool so plugins can run background work.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private CordovaPreferences prefs = new CordovaPreferences();
    private Whitelist internalWhitelist = new Whitelist();
    private Whitelist externalWhitelist = new Whitelist();
    


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cordova);
		context = this;
		// Game pages opened from shouldOverrideUrlLoading pass only weburl, so title is null for
		// those instances.
		title = getIntent().getExtras().getString("webtitle");
		weburl = getIntent().getExtras().getString("weburl");
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initView(){
		rl_head_title = (RelativeLayout) findViewById(R.id.head_title);
		webView =(CordovaWebView)findViewById(R.id.game_WV);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_ad_title);
		progressBar = (ProgressBar)findViewById(R.id.prefecture_loading);
		tv_title.setText(title);
		// init installs the client from makeWebViewClient, and the setWebViewClient call below
		// then replaces it with the custom one.
		initWebView();
		webView.getSettings().setJavaScriptEnabled(true);
		CordovaWebViewClient cordovaWebViewClient = 
		new CordovaWebViewClient((CordovaInterface) context, webView) {
			//页面完成加载
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
			//页面开始加载
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView = (CordovaWebView) view;
				// Returning true stops this view from loading the game URL. Instead it is opened
				// fullscreen in a new CordovaActivity, and this view's history is cleared.
				if (url.contains("http://sdk.h5.mobile-portal.example/game/")) {
					setFullScreen(true);
					view.clearHistory();
					Intent intent = new Intent(getActivity(),
							CordovaActivity.class);
					intent.putExtra("weburl", url);
					startActivity(intent);
					return true;
				} else { // 非游戏页面,退出全屏并显示标题栏
					setFullScreen(false);
					rl_head_title.setVisibility(View.VISIBLE);
				}
				// False lets this web view load any other URL itself, with the title bar shown.
				return false;
			}
		};
		webView.setWebViewClient(cordovaWebViewClient);
		//返回监听
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void initWebView(){
    	// The * entry lets the web view navigate to any URL; only tel: and sms: links are listed
    	// for handing to other apps.
    	internalWhitelist.addWhiteListEntry("*", false);
    	externalWhitelist.addWhiteListEntry("tel:*", false);  
    	externalWhitelist.addWhiteListEntry("sms:*", false);  
    	prefs.set("loglevel", "DEBUG"); //表示在log中出现
    	webView.init(this, makeWebViewClient(webView), makeChromeClient(webView), 
	    		  pluginEntries, internalWhitelist, externalWhitelist, prefs);
    	 webView.loadUrlIntoView(weburl);
    }
	
	private CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        return webView.makeWebViewClient(this);
    }

    private CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return webView.makeWebChromeClient(this);
    }

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	@Override
	public Object onMessage(String id, Object data) {
         if(id.equals("onPageStarted"))
         {
                             
         }
         if(id.equals("onPageFinished"))
         {
               
         }
         return null;
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) { // Plugin中有startActivityForResult()时,会被执行
        // A plugin that is still waiting is told its request was cancelled, using the previous
        // request code, before the new plugin takes its place.
        if (activityResultCallBack != null) {
            activityResultCallBack.onActivityResult(activityRequestCode, Activity.RESULT_CANCELED, null);
        }
        activityResultCallBack = plugin;
	}
	
	@Override
	public void startActivityForResult(CordovaPlugin plugin, Intent intent,
			int requestCode) {
		// The callback is registered before the activity starts so that onActivityResult can find
		// it.
		setActivityResultCallback(plugin);
		activityRequestCode = requestCode;
        startActivityForResult(intent, activityRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The callback is cleared before it runs, so a plugin that starts another activity inside
		// onActivityResult can register again without being cancelled.
		CordovaPlugin callback = activityResultCallBack;
		activityResultCallBack = null;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	//重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the web view's history first and closes the activity only when there is
			// none; returning true marks the key as handled.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 设置是否全屏展示Activity
	 * */
	private void setFullScreen(Boolean isFullScreen) {
		if (isFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏模式
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Clears only the fullscreen bit and keeps the other window flags;
			// FLAG_LAYOUT_NO_LIMITS is cleared as well.
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);// 非全屏模式
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);// 取消全屏模式
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the web view after the activity is destroyed.
		webView.destroy();
	}
	

	
	
	

}
