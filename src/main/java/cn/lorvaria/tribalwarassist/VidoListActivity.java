/*
 * Lists the video URL strings held in NewsDetailActivity.videoList and opens FullScreenVideo with
 * the tapped one as its url extra; the back image finishes the page.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.tribalwarassist.adapter.VideoListAdapter;

public class VidoListActivity extends Activity{
    private ListView listView;
    private ImageView ivBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		loadview();
		loadlisten();
	}

	private void loadview() {
		listView = (ListView) findViewById(R.id.list);
		ivBack=(ImageView) findViewById(R.id.btn_back);
	}
	private void loadlisten(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reads the static list on NewsDetailActivity, so the page shows whatever that list holds
		// when it opens; the click handler casts each item to a String.
		listView.setAdapter(new VideoListAdapter(getApplicationContext(), NewsDetailActivity.videoList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			 String video = (String) listView.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						FullScreenVideo.class);
				intent.putExtra("url", video);
				 startActivity(intent);
			}
			
		});
	}
}
