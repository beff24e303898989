/*
 * Full-screen activity that builds its layout in code: a black frame with a VideoView filling it
 * and a title overlaid at the top left. It then plays the file named by the "path" extra with
 * standard media controls.
 */
package ui.flinggallery;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoPlayerActivity extends Activity {

	private VideoView mVideoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String path = getIntent().getStringExtra("path");
		// If the "title" extra is absent, the title view shows empty text.
		String title = getIntent().getStringExtra("title");

		FrameLayout frame = new FrameLayout(this);
		frame.setBackgroundColor(Color.BLACK);

		mVideoView = new VideoView(this);
		FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		vParams.gravity = Gravity.CENTER;
		mVideoView.setLayoutParams(vParams);
		// The video view is added first so that the title, added next, is drawn over it.
		frame.addView(mVideoView);

		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tParams.gravity = Gravity.TOP | Gravity.LEFT;
		titleView.setLayoutParams(tParams);
		frame.addView(titleView);

		setContentView(frame);

		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoPath(path);
		mVideoView.requestFocus();
		// start may be called before the video is prepared; VideoView begins playback once loading
		// finishes.
		mVideoView.start();
	}
}
