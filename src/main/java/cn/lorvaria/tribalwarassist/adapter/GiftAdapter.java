/*
 * Lists gifts in item_row rows by passing each gift's title, content and picture to
 * TujianAdapter.bind, which inflates or reuses the row.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.lorvaria.tribalwarassist.R;
import cn.lorvaria.tribalwarassist.data.GiftData;

import java.util.List;

/**
 * 礼包列表：图片、标题和内容。
 */
public class GiftAdapter extends ArrayAdapter<GiftData> {

	public GiftAdapter(Context context, List<GiftData> list, ListView listView) {
		super(context, R.layout.item_row, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftData data = getItem(position);
		// The content goes into the description view; bind skips that view only when the text is
		// null.
		return TujianAdapter.bind(getContext(), convertView, parent, R.layout.item_row, data.getTitle(), data.getContent(), data.getLitpic());
	}
}
