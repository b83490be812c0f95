/*
 * Reuses BbsPage for one fixed list by writing its extras into the launching intent.
 */
package cn.lorvaria.tribalwarassist;

import android.os.Bundle;

/**
 * 英雄数据：BbsPage 固定显示 typeid 2705。
 */
public class DataListPage2 extends BbsPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras must be in place before super.onCreate, which reads them for the fragment
		// arguments and the title.
		getIntent().putExtra("typeid", 2705).putExtra("typename", "typeid").putExtra("title", "英雄数据");
		super.onCreate(savedInstanceState);
	}
}
