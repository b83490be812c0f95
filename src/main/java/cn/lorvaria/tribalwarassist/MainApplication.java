package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.app.Application;

import cn.trinea.android.common.service.impl.ImageCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app-wide request queue and image cache. Both are created in onCreate, which runs
 * before any activity uses them.
 */
public class MainApplication extends Application {
	public static RequestQueue queue;
	public static ImageCache IMAGE_CACHE;
	// The activity whose bannerContainer GDTservice fills.
	private Activity mactivity;

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE = new ImageCache();
		// Reads back the images MainPage saved under this tag.
		IMAGE_CACHE.initData(this, "IMAGE_CACHE");
	}

	public void setMactivity(Activity mactivity) {
		this.mactivity = mactivity;
	}

	public Activity getMactivity() {
		return mactivity;
	}
}
