/*
 * Shows a category list as nine tab buttons laid out in three LinearLayout rows, with one
 * ZhenXTJFragment beneath them in R.id.pager. Tapping a tab highlights it, resets the others and
 * swaps in a new fragment whose arguments hold that tab's TYPEID value and the typename "typeid".
 * initView selects the first tab at start-up by calling performClick. Both the search field and
 * the search button open SearchPage with typeid 2686 instead of searching in place. Page views are
 * reported to Umeng and Baidu analytics between onResume and onPause.
 */
package cn.lorvaria.tribalwarassist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvaria.tribalwarassist.fragment.ZhenXTJFragment;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class ZhenXingListPage extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll01;
	private LinearLayout ll02;
	private LinearLayout ll03;
	private Button btn01;
	private Button btn02;
	private Button btn03;
	private Button btn04;
	private Button btn05;
	private Button btn06;
	private Button btn07;
	private Button btn08;
	private Button btn09;
	private Button btn_search;
	private EditText et_search;
	private ImageView ivBack;
	private DisplayMetrics dm;

	/**
	 * Indexed by tab position: row one uses entries 0 to 2, row two uses 3 to 5, and row three
	 * uses 6 to 8, so each row is expected to hold three buttons.
	 */
	private final int TYPEID[] = { 2699, 2698, 2697, 2696, 2695, 2694, 2693,
			2692, 33654 };

	/**
	 * Text colour for unselected tabs; the selected tab uses white on tab_curbg.
	 */
	private int indicatorColor = 0xff666666;
	private int white = Color.WHITE;
	/**
	 * View id of the selected tab, 0 until the first click; onClick uses it to ignore a second tap
	 * on the tab already shown.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhenxtj_page);
		initView();
		initClick();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (Button) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.searched);
		// The rows must be assigned before performClick below, because onClick walks their
		// children.
		ll01 = (LinearLayout) findViewById(R.id.ll_01);
		ll02 = (LinearLayout) findViewById(R.id.ll_02);
		ll03 = (LinearLayout) findViewById(R.id.ll_03);

		btn01 = (Button) findViewById(R.id.btn01);
		btn02 = (Button) findViewById(R.id.btn02);
		btn03 = (Button) findViewById(R.id.btn03);
		btn04 = (Button) findViewById(R.id.btn04);

		btn05 = (Button) findViewById(R.id.btn05);
		btn06 = (Button) findViewById(R.id.btn06);
		btn07 = (Button) findViewById(R.id.btn07);
		btn08 = (Button) findViewById(R.id.btn08);
		btn09 = (Button) findViewById(R.id.btn09);

		btn01.setOnClickListener(this);
		// performClick runs onClick at once, selecting the first tab and loading TYPEID[0] (2699);
		// this works before the other buttons get their listeners because onClick reads only the
		// rows.
		btn01.performClick();
		btn02.setOnClickListener(this);
		btn03.setOnClickListener(this);
		btn04.setOnClickListener(this);

		btn05.setOnClickListener(this);
		btn06.setOnClickListener(this);
		btn07.setOnClickListener(this);
		btn08.setOnClickListener(this);
		btn09.setOnClickListener(this);
	}
	private void initClick() {
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Turning focusability off drops the focus so the field acts like a button;
					// making it focusable in touch mode again lets a later tap refocus it and
					// reopen the search.
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					Intent intent = new Intent(ZhenXingListPage.this,
							SearchPage.class);
					intent.putExtra("typeid", 2686);
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhenXingListPage.this.finish();
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhenXingListPage.this,
						SearchPage.class);
				intent.putExtra("typeid", 2686);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with onPageStart and onResume in onResume so each visit to "DataListPage" is
		// closed.
		MobclickAgent.onPageEnd("DataListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DataListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);

	}

	/**
	 * setBackground was added in API level 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == id)
			return;

		FragmentManager fm = getSupportFragmentManager();
		// One transaction serves all three loops; it is committed only by the single button whose
		// id matches, and if no tab matches, every tab is reset and nothing is committed.
		FragmentTransaction ft = fm.beginTransaction();

		for (int i = 0; i < ll01.getChildCount(); i++) {
			// Every child of a row is cast to Button, so the rows must contain only Buttons.
			Button btn = (Button) ll01.getChildAt(i);
			if (btn.getId() == v.getId()) {
				btn.setTextColor(white);
				btn.setBackgroundResource(R.drawable.tab_curbg);
				ZhenXTJFragment f = new ZhenXTJFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", TYPEID[i]);
				bundle.putString("typename", "typeid");
				f.setArguments(bundle);
				// replace removes the fragment that was shown, so only the selected tab's list
				// stays in the pager.
				ft.replace(R.id.pager, f).commit();
				id = btn.getId();
			} else {
				btn.setTextColor(indicatorColor);
				btn.setBackground(null);
			}
		}

		for (int i = 0; i < ll02.getChildCount(); i++) {
			Button btn = (Button) ll02.getChildAt(i);
			if (btn.getId() == v.getId()) {

				btn.setTextColor(white);

				btn.setBackgroundResource(R.drawable.tab_curbg);
				ZhenXTJFragment f = new ZhenXTJFragment();
				Bundle bundle = new Bundle();
				// Row two is offset by 3; for example, its second button (i = 1) uses TYPEID[4],
				// which is 2695.
				bundle.putInt("typeid", TYPEID[i + 3]);
				bundle.putString("typename", "typeid");
				f.setArguments(bundle);
				ft.replace(R.id.pager, f).commit();

				id = btn.getId();
			} else {
				btn.setTextColor(indicatorColor);
				btn.setBackground(null);
			}
		}

		for (int i = 0; i < ll03.getChildCount(); i++) {
			Button btn = (Button) ll03.getChildAt(i);
			if (btn.getId() == v.getId()) {
				btn.setTextColor(white);
				btn.setBackgroundResource(R.drawable.tab_curbg);
				ZhenXTJFragment f = new ZhenXTJFragment();
				Bundle bundle = new Bundle();
				// Row three is offset by 6, so its third button (i = 2) uses TYPEID[8], which is
				// 33654.
				bundle.putInt("typeid", TYPEID[i + 6]);
				bundle.putString("typename", "typeid");
				f.setArguments(bundle);
				ft.replace(R.id.pager, f).commit();
				id = btn.getId();
			} else {
				btn.setTextColor(indicatorColor);
				btn.setBackground(null);
			}
		}
	}
}
