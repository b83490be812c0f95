/*
 * Shows the app name and its installed version name in one text view, with a back button that
 * closes the page.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
	}

	private void initView() {
		TextView tv_about = (TextView) findViewById(R.id.tv_about);
		String version = "";
		try {
			// The version is read from this app's own package info. If that lookup fails, version
			// keeps its initial value and the text ends right after the label.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		tv_about.setText(getString(R.string.app_name) + "\n版本：" + version);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
