/*
 * Lists video addresses one per row in the platform's simple_list_item_1 layout. The rows are
 * drawn under a light theme wrapped around the given context.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 视频地址列表，getItem 返回地址字符串。行用应用的浅色主题，传入 application context 时文字也是深色。
 */
public class VideoListAdapter extends ArrayAdapter<String> {

	public VideoListAdapter(Context context, List<String> list) {
		super(new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar), android.R.layout.simple_list_item_1, list);
	}
}
