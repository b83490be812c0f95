/*
 * Builds a menu of nine image tiles; each tap sends a tracking event and opens another screen.
 * onCreateView inflates the layout, runs a horizontal flip animation on API 14 and above, wires
 * the tiles in intview, then starts setXYX. setXYX fetches a remote entry whose data and url
 * fields decide where the ninth tile leads: a web page in CordovaActivity when data is non-empty,
 * otherwise BbsPage. The response writes those fields and the click handler reads them later, so a
 * tap made before the response arrives takes the BbsPage path.
 */
package cn.lorvaria.tribalwarassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.tribalwarassist.BbsPage;
import cn.lorvaria.tribalwarassist.CordovaActivity;
import cn.lorvaria.tribalwarassist.DataListPage;
import cn.lorvaria.tribalwarassist.DataListPage2;
import cn.lorvaria.tribalwarassist.MainApplication;
import cn.lorvaria.tribalwarassist.NewsRaidersPage;
import cn.lorvaria.tribalwarassist.R;
import cn.lorvaria.tribalwarassist.SYZLListPage;
import cn.lorvaria.tribalwarassist.ZRTJPage;
import cn.lorvaria.tribalwarassist.ZhaomuActivity;
import cn.lorvaria.tribalwarassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.tribalwarassist.util.StringUtils;
import cn.lorvaria.tribalwarassist.util.SwitchAnimationUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for all nine tiles, so onClick tells them apart by view
 * identity.
 */
public class GudegFragmentone extends Fragment implements View.OnClickListener {
	private View fristView;
	private ImageView layout1;
	private ImageView layout2;
	private ImageView layout3;
	private ImageView layout4;
	private ImageView layout5;
	private ImageView layout6;
	private ImageView layout7;
	private ImageView layout8;
	private ImageView layout9;
	/**
	 * Raw text of the remote "data" field; null before any response and after a parse failure.
	 */
	private String data;
	private RequestQueue queue;
	/**
	 * Web address for the ninth tile, set only when data is non-empty.
	 */
	private String url;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		fristView = View.inflate(getActivity(), R.layout.first_menu, null);
		queue = MainApplication.queue;
		// Older devices show the menu without the flip animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			new SwitchAnimationUtil().startAnimation(fristView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		intview();
		// Runs after intview because the response handler changes layout9's image.
		setXYX();

		return fristView;
	}

	private void intview() {
		// Each tile is looked up in fristView, so the layout has to contain all nine ids.
		layout1 = (ImageView) fristView.findViewById(R.id.layout_1);
		layout2 = (ImageView) fristView.findViewById(R.id.layout_2);
		layout3 = (ImageView) fristView.findViewById(R.id.layout_3);
		layout4 = (ImageView) fristView.findViewById(R.id.layout_4);
		layout5 = (ImageView) fristView.findViewById(R.id.layout_5);
		layout6 = (ImageView) fristView.findViewById(R.id.layout_6);
		layout7 = (ImageView) fristView.findViewById(R.id.layout_7);
		layout8 = (ImageView) fristView.findViewById(R.id.layout_8);
		layout9 = (ImageView) fristView.findViewById(R.id.layout_9);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
		layout8.setOnClickListener(this);
		layout9.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// The target is chosen inside the callback handed to ButtonClickAnimationUtil, using the
		// view it passes back; a view that matches no tile opens nothing.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(final View v) {
				if (v == layout1) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist001");
					// 每日更新界面
					Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
					// Tiles 1, 5 and 6 all open NewsRaidersPage and differ only in their typeid
					// and title extras.
					intent.putExtra("typeid", 4616);
					intent.putExtra("title", "每日更新");
					startActivity(intent);
				} else if (v == layout2) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist002");
					Intent intent = new Intent(getActivity(), DataListPage2.class);
					startActivity(intent);
				} else if (v == layout3) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist003");
					Intent intent = new Intent(getActivity(), DataListPage.class);
					startActivity(intent);
				} else if (v == layout4) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist004");
					Intent intent = new Intent(getActivity(), ZRTJPage.class);
					startActivity(intent);
				} else if (v == layout5) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist005");
					// 掠夺攻略界面
					Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
					intent.putExtra("typeid", 34514);
					intent.putExtra("title", "掠夺攻略");
					startActivity(intent);
				} else if (v == layout6) {
					// 冲杯技巧界面
					MobclickAgent.onEvent(getActivity(), "tribalwarassist006");
					Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
					intent.putExtra("typeid", 34516);
					intent.putExtra("title", "冲杯技巧");
					startActivity(intent);
				} else if (v == layout7) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist007");
					Intent intent = new Intent(getActivity(), ZhaomuActivity.class);
					startActivity(intent);
				} else if (v == layout8) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist008");
					Intent intent = new Intent(getActivity(), SYZLListPage.class);
					startActivity(intent);
				} else if (v == layout9) {
					// 小游戏界面，无数据时进入论坛活动
					MobclickAgent.onEvent(getActivity(), "tribalwarassist009");
					// Both checks are needed: data stays null until a response arrives, after a
					// parse failure, and when the request fails.
					if (data != null && !data.equals("")) {
						Intent intent = new Intent(getActivity(), CordovaActivity.class);
						intent.putExtra("webtitle", "小游戏");
						// url is set whenever data is non-empty: a "data" that does not parse as
						// an object with a "url" resets data.
						intent.putExtra("weburl", url);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), BbsPage.class);
						intent.putExtra("typeid", 2731);
						intent.putExtra("typename", "arcenumid");
						intent.putExtra("title", "论坛活动");
						startActivity(intent);
					}
				}
			}
		});
	};

	private void setXYX() {
		// The channel value read from the app's metadata under UMENG_CHANNEL is added to the
		// query.
		String path = "http://api.assistant.example/index.php?m=h5&a=view&id=113&umengchannel=" + StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
		queue.add(new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject rs) {
				try {
					// getString returns the field as text even when it holds an object, so a
					// non-empty object passes the check below, and a missing key throws and resets
					// data.
					data = rs.getString("data");
					if (!data.equals("")) {
						// The icon changes after url is read; when "data" is no object with a
						// "url", data is reset so layout9 keeps pointing at the forum page.
						url = rs.getJSONObject("data").getString("url");
						layout9.setImageResource(R.drawable.hdqb_13);
					}
				} catch (JSONException e) {
					data = null;
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {

			}
		}));

	}

	// 统计代码
	@Override
	public void onPause() {
		super.onPause();
		// Page start and end calls bracket the time the menu is resumed.
		MobclickAgent.onPageEnd("GudegFragmentone");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudegFragmentone");
		StatService.onResume(this);
	}
}
