// Plain stand-in for an ad SDK's banner size.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
