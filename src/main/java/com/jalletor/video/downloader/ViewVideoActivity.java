package com.jalletor.video.downloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

public class ViewVideoActivity extends Activity {

	private VideoView videoView = null;
	/**
	 * Position in milliseconds from getCurrentPosition. It stays 0, meaning play from the start,
	 * unless the video was playing when the activity paused.
	 */
	private int savedPosition = 0;
	private ProgressDialog loadingDialog;

	@Override
	public void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			openParentActivity();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;

	}

	private void openParentActivity() {
		// The parent intent comes from the parent declared for this activity.
		Intent upIntent = getParentActivityIntent();
		if (shouldUpRecreateTask(upIntent)) {
			// This activity is NOT part of this app's task, so create a new
			// task
			// when navigating up, with a synthesized back stack.
			TaskStackBuilder.create(this)
					// Add all of this activity's parents to the back stack
					.addNextIntentWithParentStack(upIntent)
					// Navigate up to the closest parent
					.startActivities();
		} else {
			// This activity is part of this app's task, so simply
			// navigate up to the logical parent activity.
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			navigateUpTo(upIntent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_viewvideo);

		savedPosition = 0;
		videoView = (VideoView) findViewById(R.id.fullscreen_videoview);

		// Shown before the video source is set, so it covers preparation. It cannot be cancelled,
		// so it closes only through dismissLoading.
		loadingDialog = new ProgressDialog(ViewVideoActivity.this);
		loadingDialog.setMessage("Buffering...");
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		// Reaching the end of the video closes the screen.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});

		// Returning false leaves the error to VideoView's own handling once the buffering dialog
		// is gone.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				dismissLoading();
				return false;
			}
		});

		Intent intent = getIntent();
		// Both extras must be present in the launching intent; their values are read without
		// checks.
		setTitle((String) intent.getExtras().get("com.jalletor.video.downloader.videodesc"));
		MediaController controller = new MediaController(this);
		controller.setAnchorView(videoView);
		String url = (String) intent.getExtras().get("com.jalletor.video.downloader.url");
		if (url.startsWith("file://")) {
			videoView.setVideoURI(Uri.parse(url));
		}else{
			videoView.setVideoURI(Uri.fromFile(new File(url)));	
		}
		
		videoView.setMediaController(controller);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				dismissLoading();
				videoView.start();
			}
		});

	}

	private void dismissLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// The buffering dialog is dismissed before the default back handling finishes the
		// activity.
		dismissLoading();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved only while playing, and stopPlayback then releases the player.
		if (videoView.isPlaying()) {
			savedPosition = videoView.getCurrentPosition();
			videoView.stopPlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onCreate, savedPosition is still 0, so only start() runs. After a pause during
		// playback, the saved position is sought first.
		if (savedPosition > 0) {
			videoView.seekTo(savedPosition);
		}
		videoView.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
