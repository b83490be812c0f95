/*
 * Hosts a ZhenXTJFragment in R.id.container and puts the title extra in the header. The launching
 * intent's typeid and typename are handed to the fragment as its arguments.
 */
package cn.lorvaria.tribalwarassist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalwarassist.fragment.ZhenXTJFragment;

/**
 * 论坛活动等文章列表页：extras typeid、typename（"typeid" 或 "arcenumid"）和 title。
 */
public class BbsPage extends BaseActivity {
	private ImageView btn_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_page);
		initView();
		ZhenXTJFragment f = new ZhenXTJFragment();
		Bundle bundle = new Bundle();
		// A missing typeid extra becomes 0. typename is passed on as it is, so it is null when
		// that extra is absent.
		bundle.putInt("typeid", getIntent().getIntExtra("typeid", 0));
		bundle.putString("typename", getIntent().getStringExtra("typename"));
		f.setArguments(bundle);
		// replace() drops any fragment already in the container, such as one restored after
		// recreation, so only one list is shown.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BbsPage.this.finish();
			}
		});
	}
}
