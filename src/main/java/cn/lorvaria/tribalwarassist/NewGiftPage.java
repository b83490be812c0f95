/*
 * Shows the gift list as a swipeable two-tab pager, with a back button, a search entry and two
 * text tabs whose highlight follows the selected page. onCreate builds the fragment adapter before
 * initView attaches it, wires the click and page listeners, and then styles the tab strip once it
 * is bound to the pager. currentItem is the one piece of state shared by the listeners:
 * onPageSelected reads it to clear the previously highlighted text tab and then overwrites it.
 * Analytics page timing starts in onResume and ends in onPause.
 */
package cn.lorvaria.tribalwarassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.tribalwarassist.adapter.PagerSlidingTabGiftdapter;
import cn.lorvaria.tribalwarassist.view.JazzyViewPager;
import cn.lorvaria.tribalwarassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述：礼包列表页
 */
public class NewGiftPage extends BaseActivity {
	/**
	 * Supplies the pager's pages through the support fragment manager; it must exist before
	 * initView passes it to the pager.
	 */
	private PagerSlidingTabGiftdapter adapter;
	
	private JazzyViewPager viewPaper; 
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;
	private ImageView ivBack;
	private RelativeLayout rl_search;
	private TextView tv_hotGift,tv_newGift;
	/**
	 * Index of the last selected page, starting at 0 to match setCurrentItem(0); only
	 * onPageSelected reads and updates it.
	 */
	private int currentItem = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_gift_list);
		// Created ahead of initView because initView sets it on the pager, and the tab strip reads
		// its pages from that pager.
		adapter = new PagerSlidingTabGiftdapter(this.getSupportFragmentManager());
		initView();
		initClick();
		// Runs last because it styles a strip that setViewPager has already bound, and it needs dm
		// from initView.
		setTabsValue();
	}

	private void initView() {
		// setTabsValue uses these metrics to turn dp and sp values into pixels.
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		tv_hotGift = (TextView) findViewById(R.id.tv_tab_hot);
		tv_newGift = (TextView) findViewById(R.id.tv_tab_new);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		// The strip takes its tabs from the pager's adapter, so the adapter is set first.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to two pages alive on each side of the current one, so neither page of a
		// two-page pager is rebuilt when swiping.
		viewPaper.setOffscreenPageLimit(2);
	}
	
	private void initClick(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewGiftPage.this.finish();
			}
		});
		rl_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewGiftPage.this.startActivity(new Intent(NewGiftPage.this,SearchGiftPage.class));
			}
		});
		tv_hotGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a text tab only moves the pager; the highlight changes later in
				// onPageSelected.
				NewGiftPage.this.viewPaper.setCurrentItem(0);
			}
		});
		tv_newGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 NewGiftPage.this.viewPaper.setCurrentItem(1);
			}
		});
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// For example, moving from page 0 to page 1 finds currentItem 0, clears the hot
				// tab, gives the new tab search_bg and stores 1. Other positions change no
				// highlight but are still recorded.
				switch (position) {
				case 0:
					if(currentItem == 1){
						tv_newGift.setBackgroundColor(Color.TRANSPARENT);
					}
					tv_hotGift.setBackgroundResource(R.drawable.search_bg);
					break;
				case 1:
					if(currentItem == 0){
						tv_hotGift.setBackgroundColor(Color.TRANSPARENT);
					}
					tv_newGift.setBackgroundResource(R.drawable.search_bg);
					break;
				default:
					break;
				}
				currentItem = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线的颜色
		tabs.setDividerColor(Color.parseColor("#ececec"));
		// 设置底部游标的高度，传入的是dp
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab文字的大小，传入的是sp
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab文字的颜色
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff04dbfe"));
		// 设置下划线的颜色
		tabs.setUnderlineColor(Color.parseColor("#ff04dbfe"));
		// 设置Tab的背景，传入0
		tabs.setTabBackground(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing before the session pause, the reverse of the order in onResume.
		MobclickAgent.onPageEnd("NewGiftPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewGiftPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
