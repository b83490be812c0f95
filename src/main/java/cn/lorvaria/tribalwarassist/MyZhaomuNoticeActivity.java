/*
 * Reuses ZhaomuActivity's list for the logged-in user's notices: it sets uid before the first
 * fetch, hides the "mine" button and turns row taps into an edit screen. A RESULT_OK from that
 * screen reloads the list from page 1.
 */
package cn.lorvaria.tribalwarassist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * 我的招募：已登录用户自己的招募信息，点一条进入修改，修改成功后重新读取。
 */
public class MyZhaomuNoticeActivity extends ZhaomuActivity {

	@Override
	protected void initView() {
		super.initView();
		// This must happen inside initView, because ZhaomuActivity.onCreate calls getData right
		// after initView and the request uses uid.
		uid = getSharedPreferences("tribalwarassist", MODE_PRIVATE).getInt("uid", -1);
		tv_title.setText("我的招募");
		btn_my.setVisibility(View.GONE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = items.get(position);
				Intent intent = new Intent(MyZhaomuNoticeActivity.this, ZhaomuMotifyActivity.class);
				for (String key : new String[] { "id", "name", "grade", "required", "message" }) {
					intent.putExtra(key, map.get(key));
				}
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// With page back at 1, the reply clears items before adding, so the list is rebuilt
			// rather than appended to.
			page = 1;
			getData();
		}
	}
}
