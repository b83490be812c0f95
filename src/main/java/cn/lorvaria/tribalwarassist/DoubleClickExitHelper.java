package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * The first back press shows a toast; a second one within two seconds finishes the activity.
 */
public class DoubleClickExitHelper {
	private final Activity mActivity;
	private Toast mBackToast;
	private long mLastBack;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Returns true when it handles the key, so the caller should skip the default back action.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		// The two seconds count from the press that showed the toast; a later press shows a new
		// toast and restarts the window.
		if (mBackToast != null && now - mLastBack < 2000) {
			mBackToast.cancel();
			mActivity.finish();
		} else {
			mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
			mBackToast.show();
			mLastBack = now;
		}
		return true;
	}
}
