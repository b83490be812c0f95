// Plain stand-in for an ad SDK's banner listener.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
	public abstract void onNoAD(int code);

	public void onADReceiv() {
	}
}
