package cn.lorvaria.tribalwarassist;

import android.support.v4.app.FragmentActivity;

/**
 * Common parent of the tabbed pages; it does not register with AppManager.
 */
public class BaseActivity extends FragmentActivity {
}
