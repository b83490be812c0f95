/*
 * Hosts a swipeable set of pages from PagerSlidingTabZRTJdapter under a styled tab strip, and
 * makes the search field act as a launcher. Gaining focus, a tap on the field, or the search
 * button each open SearchPage with typeid 4632, type "typeid" and no_search_key 1. The back image
 * hides the soft keyboard before finishing, and analytics are recorded under the label
 * DataListPage.
 */
package cn.lorvaria.tribalwarassist;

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

import cn.lorvaria.tribalwarassist.adapter.PagerSlidingTabZRTJdapter;
import cn.lorvaria.tribalwarassist.view.JazzyViewPager;
import cn.lorvaria.tribalwarassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ZRTJPage extends BaseActivity {

	private PagerSlidingTabZRTJdapter adapter;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private ImageView ivBack;
	private EditText searched;
	private ImageView ivCancel;
	private Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_list);
		// Created before initView, which attaches it to the pager.
		adapter = new PagerSlidingTabZRTJdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		// The strip is bound only after the pager has its adapter, so the pages already exist when
		// the two are linked.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		viewPaper.setOffscreenPageLimit(5);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		ivCancel = (ImageView) findViewById(R.id.cancle);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard using the search field's window token before the page closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the hint as well as the text, so the field shows nothing.
				searched.setText("");
				searched.setHint("");
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZRTJPage.this, SearchPage.class);
				intent.putExtra("typeid", 4632);
				intent.putExtra("type", "typeid");
				intent.putExtra("no_search_key", 1);
				startActivity(intent);
			}
		});
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			

            @Override

            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Setting focusable to false drops the focus, and focusable-in-touch-mode true
                    // makes the field focusable again, so a later touch gains focus anew and fires
                    // this listener again.
                    searched.setFocusable(false);
                    searched.setFocusableInTouchMode(true);
                    Intent intent = new Intent(ZRTJPage.this, SearchPage.class);
    				intent.putExtra("typeid", 4632);
    				intent.putExtra("type", "typeid");
    				intent.putExtra("no_search_key", 1);
    				startActivity(intent);

                }

            }

        });

		// Sends the same three extras as the search button and the focus listener, so each path
		// opens the same search.
		searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZRTJPage.this, SearchPage.class);
				intent.putExtra("typeid", 4632);
				intent.putExtra("type", "typeid");
				intent.putExtra("no_search_key", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns the UTF-8 URL encoding, or "" if encoding throws; for example "a b" becomes "a+b".
	 */
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		return keywordEncode;
	}

	/**
	 * 设置Tabs属性
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab 标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab标题的颜色
		tabs.setTextColor(Color.parseColor("#ff747474"));

		// Selected tab text is opaque white, against the opaque gray set for the other tabs.
		tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));
		// 设置点击某个Tab时的背景色
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DataListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same label as onPause, so the start and end of this screen pair up.
		MobclickAgent.onPageStart("DataListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	/**
	 * 禁止Edittext弹出软件盘，光标依然正常显示。
	 */

	private void hideInputMethod() {
		// Same focus reset as the focus listener; getCurrentFocus supplies the window token used
		// to hide the keyboard.
		searched.setFocusable(false);
		searched.setFocusableInTouchMode(true);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS lets a keyboard the user opened explicitly stay up.
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
