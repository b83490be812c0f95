/*
 * Menu page with three fixed rows; each tap opens a different screen, chosen by the row's
 * position.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 实用资料：阵型推荐、视频教程、礼包领取三个入口。
 */
public class SYZLListPage extends Activity {
	private ImageView btn_back;
	private TextView tv_title;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list);
		initView();
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		list = (ListView) findViewById(R.id.list);
		tv_title.setText("实用资料");
		// onItemClick's position checks rely on this row order, so reordering the array means
		// changing those branches too.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "阵型推荐", "视频教程", "礼包领取" }));
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SYZLListPage.this.finish();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens ZhenXingListPage. Position 1 opens VideoPage with typeid 1706
				// and title 视频教程.
				if (position == 0) {
					startActivity(new Intent(SYZLListPage.this, ZhenXingListPage.class));
				} else if (position == 1) {
					Intent intent = new Intent(SYZLListPage.this, VideoPage.class);
					intent.putExtra("typeid", 1706);
					intent.putExtra("title", "视频教程");
					startActivity(intent);
				} else {
					// The else catches every position other than 0 and 1, so a fourth row added to
					// the array would also open NewGiftPage.
					startActivity(new Intent(SYZLListPage.this, NewGiftPage.class));
				}
			}
		});
	}
}
