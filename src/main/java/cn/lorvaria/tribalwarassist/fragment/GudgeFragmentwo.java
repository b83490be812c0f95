/*
 * Builds a menu screen of three image buttons and opens a list screen for whichever button is
 * tapped. Creating the view inflates the layout and plays a horizontal flip transition on API 14
 * and above. It then wires the click listeners and sends a request whose reply decides whether the
 * third button is shown. A tap plays a press animation first, then logs an analytics event and
 * starts an activity with a type id and title as extras. onResume and onPause bracket the page for
 * two analytics services, so every page start has a matching end.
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
import cn.lorvaria.tribalwarassist.MainApplication;
import cn.lorvaria.tribalwarassist.NewsRaidersPage;
import cn.lorvaria.tribalwarassist.R;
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

public class GudgeFragmentwo extends Fragment implements View.OnClickListener{

	private View secondView;
	private ImageView layout10;
	private ImageView layout11;
	private ImageView layout12;
	private RequestQueue queue;
	private String data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);
		// The request queue is the single one held statically by the application, not one built
		// per fragment.
		queue = MainApplication.queue;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			new SwitchAnimationUtil().startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		// initView must run before setXYX, because the reply callback writes to layout12.
		initView();
		setXYX();
		return secondView;
	}

	private void initView() {
		layout10 = (ImageView) secondView.findViewById(R.id.layout_10);
		layout11 = (ImageView) secondView.findViewById(R.id.layout_11);
		layout12 = (ImageView) secondView.findViewById(R.id.layout_12);
		layout10.setOnClickListener(this);
		layout11.setOnClickListener(this);
		layout12.setOnClickListener(this);
	}
	private void setXYX(){
		// The channel value read from the manifest meta-data is appended as the last query
		// parameter.
		final String path = "http://api.example/index.php?m=h5&a=view&id=113&umengchannel=" +StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
		JsonObjectRequest request=new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject rs) {
				try {
					// A non-empty "data" string shows the third button; an empty one leaves the
					// visibility the layout gave it. A missing key throws JSONException, which is
					// only printed.
					data=rs.getString("data");
					if (!data.equals("")) {
						layout12.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// A failed request is ignored, so the third button keeps the visibility set by the
			// layout.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		queue.add(request);
	}

	@Override
	public void onClick(final View v) {
		
		// The real action runs in the animation callback, after the press animation. The tapped
		// view is matched by identity against the three stored buttons.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View v) {
				if (v == layout10) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist015");
					// The first two buttons open the same activity and differ only in event id,
					// type id and title.
					Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
					intent.putExtra("typeid", 1704);
					intent.putExtra("title", "新闻资讯");
					startActivity(intent);
				}else if (v == layout11) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist016");
					Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
					intent.putExtra("typeid", 1705);
					intent.putExtra("title", "攻略技巧");
					startActivity(intent);
				}else if (v == layout12) {
					MobclickAgent.onEvent(getActivity(), "tribalwarassist017");
					// The third button opens a different activity and also passes a type name
					// extra.
					Intent intent = new Intent(getActivity(), BbsPage.class);
					intent.putExtra("typeid", 2731);
					intent.putExtra("typename", "arcenumid");
					intent.putExtra("title", "论坛活动");
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// The page name here must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("GudgeFragmentwo");
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudgeFragmentwo");
		StatService.onResume(this);
	}
}
