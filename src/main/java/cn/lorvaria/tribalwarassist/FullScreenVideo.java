/*
 * Plays the video at the intent's "url" extra in a full-screen VideoView with standard media
 * controls, starting as soon as the page is created.
 */
package cn.lorvaria.tribalwarassist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 全屏播放 extra "url" 的视频
 */
public class FullScreenVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_video);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		// start() can be called before the video is prepared; VideoView begins playback once
		// preparation finishes.
		videoView.start();
	}
}
