/*
 * Adds nothing to TujianAdapter, so video entries show and bind exactly like article cells.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.content.Context;

import cn.lorvaria.tribalwarassist.data.NewsRaiders;

import java.util.List;

/**
 * 视频教程宫格，与文章宫格相同。
 */
public class VideosAdapter extends TujianAdapter {

	public VideosAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
