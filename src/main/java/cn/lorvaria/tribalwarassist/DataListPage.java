/*
 * Shows a tabbed, swipeable set of data pages and a search box that opens SearchPage. The adapter
 * from the support fragment manager feeds a JazzyViewPager that the tab strip follows, and
 * setTabsValue styles the strip once the views exist. Tapping the search field, focusing it or
 * pressing the search button each start SearchPage with the same three extras, so the field here
 * only launches searches.
 */
package cn.lorvaria.tribalwarassist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.tribalwarassist.adapter.PagerSlidingTabDatadapter;
import cn.lorvaria.tribalwarassist.view.JazzyViewPager;
import cn.lorvaria.tribalwarassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataListPage extends BaseActivity {

	private PagerSlidingTabStrip tabs;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabDatadapter adapter;
	private DisplayMetrics dm;
	private EditText searched;
	private Button btn_search;
	private ImageView ivBack;
	private ImageView ivCancel;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_list);
		// Created before initView because the pager needs it in setAdapter.
		adapter = new PagerSlidingTabDatadapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();

	}

	/**
	 * Description:初始化View
	 */
	private void initView() {
		// Kept for setTabsValue to convert dp and sp values to pixels.
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to five pages on each side of the current one alive, so swiping back does not
		// rebuild them.
		viewPaper.setOffscreenPageLimit(5);
		ivBack = (ImageView) findViewById(R.id.btn_back);

		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		ivCancel = (ImageView) findViewById(R.id.cancle);

	}

	/**
	 * Description: 监听
	 */
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard before finishing so it does not stay open over the previous
				// screen.
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});

		ivCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both the text and the hint.
				searched.setText("");
				searched.setHint("");
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DataListPage.this, SearchPage.class);
				// The same typeid, type and no_search_key extras are sent from all three search
				// entry points.
				intent.putExtra("typeid", 2688);
				intent.putExtra("type", "typeid");
				intent.putExtra("no_search_key", 1);
				DataListPage.this.startActivity(intent);
			}
		});

		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// setFocusable(false) drops the focus, and setFocusableInTouchMode(true) makes
					// the field focusable again, so a later touch can fire this listener once
					// more.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent intent = new Intent(DataListPage.this, SearchPage.class);
					intent.putExtra("typeid", 2688);
					intent.putExtra("type", "typeid");
					intent.putExtra("no_search_key", 1);
					DataListPage.this.startActivity(intent);
				}
			}
		});

		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DataListPage.this, SearchPage.class);
				intent.putExtra("typeid", 2688);
				intent.putExtra("type", "typeid");
				intent.putExtra("no_search_key", 1);
				DataListPage.this.startActivity(intent);

			}
		});
	}

	/**
	 * Description:Url编码
	 */
	private String initEncode(String keyword) {
		// Returns an empty string if the encoding fails; for example, "a b" encodes to "a+b".
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return keywordEncode;
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// A height of 0 dp, so no indicator line is drawn.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// Converts 16 sp to pixels using the font scale, for example 32 at a scaled density of
		// 2.0.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setTextColor(Color.parseColor("#ff747474"));
		tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("DataListPage");
		MobclickAgent.onPause(this);
		// 百度统计
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DataListPage"); // 友盟统计页面
		MobclickAgent.onResume(this); // 友盟统计
		StatService.onResume(this);
	}

	private void hideInputMethod() {
		// Applies the same focus reset as the focus listener, then hides the keyboard for the view
		// that currently has focus.
		searched.setFocusable(false);
		searched.setFocusableInTouchMode(true);
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
