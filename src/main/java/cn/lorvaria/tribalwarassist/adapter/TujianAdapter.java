/*
 * Shows articles as grid cells, each with a picture and title. It also holds two static helpers
 * that the other adapters and pages call: bind fills a title, description and picture row, and
 * openDetail starts the article screen.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalwarassist.MainApplication;
import cn.lorvaria.tribalwarassist.NewsDetailActivity;
import cn.lorvaria.tribalwarassist.R;
import cn.lorvaria.tribalwarassist.data.NewsRaiders;

import java.util.List;

/**
 * 文章宫格：图片加标题。
 */
public class TujianAdapter extends ArrayAdapter<NewsRaiders> {

	public TujianAdapter(Context context, List<NewsRaiders> list) {
		super(context, R.layout.item_grid, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders data = getItem(position);
		// A null text makes bind skip the description view.
		return bind(getContext(), convertView, parent, R.layout.item_grid, data.getTitle(), null, data.getLitpic());
	}

	/**
	 * 填充 item_grid / item_row：标题、说明（null 时不填）和图片。
	 */
	static View bind(Context context, View convertView, ViewGroup parent, int layout, String title, String text, String litpic) {
		// A recycled view is reused as it is. Every field is set again below so no old content
		// stays, except the description when text is null.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		((TextView) view.findViewById(R.id.title)).setText(title);
		if (text != null) {
			((TextView) view.findViewById(R.id.description)).setText(text);
		}
		ImageView image = (ImageView) view.findViewById(R.id.image);
		// Resetting to the placeholder first keeps a recycled view from showing the previous row's
		// picture until the cache answers.
		image.setImageResource(R.drawable.ic_image);
		MainApplication.IMAGE_CACHE.get(litpic, image);
		return view;
	}

	/**
	 * 打开文章详情。
	 */
	public static void openDetail(Context context, String aid, String title, String litpic) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("title", title);
		intent.putExtra("litpic", litpic);
		context.startActivity(intent);
	}
}
