/*
 * Lists articles in item_row rows with title, description and picture. Its constructor also
 * installs a click handler on the given XListView that opens the tapped article.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.lorvaria.tribalwarassist.R;
import cn.lorvaria.tribalwarassist.data.NewsRaiders;
import cn.lorvaria.tribalwarassist.view.XListView;

import java.util.List;

/**
 * 文章列表：图片、标题和简介；点击一行打开文章详情。
 */
public class NewsRaidersAdapter extends TujianAdapter {

	public NewsRaidersAdapter(Context context, List<NewsRaiders> list, XListView listView, int type) {
		super(context, list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 经 parent 取条目，下拉头和加载更多的位置不是文章
				Object item = parent.getItemAtPosition(position);
				// Casting only after this type check keeps a tap on those extra rows from
				// throwing.
				if (item instanceof NewsRaiders) {
					NewsRaiders data = (NewsRaiders) item;
					openDetail(getContext(), data.getAid(), data.getTitle(), data.getLitpic());
				}
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders data = getItem(position);
		// Unlike grid cells, these rows pass the description, so bind fills the description view
		// too.
		return bind(getContext(), convertView, parent, R.layout.item_row, data.getTitle(), data.getDescription(), data.getLitpic());
	}
}
