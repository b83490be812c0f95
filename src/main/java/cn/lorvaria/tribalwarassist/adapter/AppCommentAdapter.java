/*
 * Shows each comment, a map from string keys to values, as one item_comment row. It copies four
 * entries into four text views, matched by position in two parallel arrays.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.tribalwarassist.R;

import java.util.HashMap;
import java.util.List;

/**
 * 评论列表：昵称、时间、内容和来源地。
 */
public class AppCommentAdapter extends ArrayAdapter<HashMap<String, Object>> {
	/**
	 * KEYS[i] is shown in the view IDS[i], so both arrays must keep the same length and order.
	 */
	private static final String[] KEYS = { "nickname", "time", "content", "from" };
	private static final int[] IDS = { R.id.nickname, R.id.time, R.id.content, R.id.from };

	public AppCommentAdapter(Context context, List<HashMap<String, Object>> list, ListView listView, String appId, long topicId) {
		super(context, R.layout.item_comment, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_comment, parent, false);
		HashMap<String, Object> item = getItem(position);
		for (int i = 0; i < KEYS.length; i++) {
			// A missing key gives null, which clears the text view, so a recycled row never keeps
			// another comment's text.
			Object value = item.get(KEYS[i]);
			((TextView) view.findViewById(IDS[i])).setText(value == null ? "" : value.toString());
		}
		return view;
	}
}
