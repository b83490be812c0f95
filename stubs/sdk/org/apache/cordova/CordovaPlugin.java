// Stand-in for a hybrid web container's plugin base class.
package org.apache.cordova;

import android.content.Intent;

public class CordovaPlugin {
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
