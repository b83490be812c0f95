/*
 * A started service that builds an ad banner, puts it into the activity MainApplication hands back
 * and starts loading ads. It never binds, and START_NOT_STICKY keeps the system from restarting it
 * after it is killed.
 */
package cn.lorvaria.tribalwarassist.util;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.ViewGroup;

import cn.lorvaria.tribalwarassist.MainApplication;
import cn.lorvaria.tribalwarassist.R;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

/**
 * Puts the ad banner into the bannerContainer of the activity given to MainApplication.
 */
public class GDTservice extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Activity activity = ((MainApplication) getApplication()).getMactivity();
		// The activity's layout must contain bannerContainer, or this lookup returns null.
		ViewGroup bannerContainer = (ViewGroup) activity.findViewById(R.id.bannerContainer);
		BannerView bv = new BannerView(activity, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
		bv.setRefresh(30);
		bv.setShowClose(true);
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int code) {
				// Both callbacks only log, and nothing else reacts to them.
				Log.i("AD_DEMO", "BannerNoADCode=" + code);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
		});
		bannerContainer.addView(bv);
		bv.loadAD();
		return START_NOT_STICKY;
	}
}
