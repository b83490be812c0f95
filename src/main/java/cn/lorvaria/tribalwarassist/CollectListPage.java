/*
 * Lists the articles saved as a JSON array in the "collect" preference, one title per row, and
 * opens NewsDetailActivity for a tapped row. onResume parses the array again and builds a new
 * adapter from it. The click handler reads the same collect field, so row positions match array
 * indexes.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏：收藏的文章，最新的在前
 */
public class CollectListPage extends Activity {

	private ListView listView;
	private JSONArray collect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// collect is assigned in onResume before any row can exist, and the rows come from
				// that same array in the same order.
				JSONObject item = collect.optJSONObject(position);
				Intent intent = new Intent(CollectListPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", item.optString("aid"));
				intent.putExtra("title", item.optString("title"));
				intent.putExtra("litpic", item.optString("litpic"));
				startActivity(intent);
			}
		});
	}

	// Read again on each return, so an article collected meanwhile shows at the top.
	@Override
	protected void onResume() {
		super.onResume();
		List<String> titles = new ArrayList<String>();
		try {
			// A missing key falls back to "[]", which gives an empty list rather than an error.
			collect = new JSONArray(getSharedPreferences("tribalwarassist", MODE_PRIVATE).getString("collect", "[]"));
			for (int i = 0; i < collect.length(); i++) {
				titles.add(collect.getJSONObject(i).optString("title"));
			}
		} catch (JSONException e) {
			collect = new JSONArray();
		}
		// A new adapter on every resume replaces the old rows instead of appending to them.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}
}
