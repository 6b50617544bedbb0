/*
 * Records microphone audio as MP3 to a temporary path and shows elapsed time on a donut progress
 * ring capped at thirty minutes. The recorder posts messages to a handler that either refreshes
 * the progress or, on error, shows a toast and closes the screen. Stopping by button, back key or
 * reaching the limit stops the recorder, clears it and opens ResultActivity. A banner ad is loaded
 * into its container once the container is posted to.
 */
package com.fennero.voicechanger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.cyvelor.admoblib.AdSizeUtils;
import com.cyvelor.common.LanguageActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class RecordActivity extends LanguageActivity implements View.OnClickListener {
	
	private Mp3Recorder recorder;

	View micAnimView;
	DonutProgress progressView;

	AdView adView;
	ViewGroup bannerContainer;

	long startTime;
	/**
	 * 30 * 60 = 1800 seconds, thirty minutes.
	 */
	private final static long recordLimitSeconds = 30 * 60;

	/**
	 * Runs on the main thread and keeps a strong reference to the activity; progress ticks call
	 * updateProgress, and an error ends the screen.
	 */
	static class RecordHandler extends Handler {
		RecordActivity activity;
		
		
		public RecordHandler(RecordActivity activity) {
			this.activity = activity;
		}
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Mp3Recorder.MSG_PROGRESS:
				activity.updateProgress();
				break;
			case Mp3Recorder.MSG_ERROR:
                Toast.makeText(activity, R.string.record_not_init, Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	RecordHandler handler = new RecordHandler(this);

	/**
	 * Fades the mic view from opaque to transparent in 500 ms and back, repeating forever, to give
	 * a pulsing effect.
	 */
	private void startMicAnimation() {
		AlphaAnimation mMicAnimationOut = new AlphaAnimation(1.0f, 0.0f);
		
		mMicAnimationOut.setDuration(500);
		mMicAnimationOut.setInterpolator(new LinearInterpolator());
		mMicAnimationOut.setRepeatCount(Animation.INFINITE);
		mMicAnimationOut.setRepeatMode(Animation.REVERSE);
		micAnimView.startAnimation(mMicAnimationOut);
	}

	private void loadBanner() {
		createBannerAd();
	}

	private void createBannerAd() {
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		bannerContainer.removeAllViews();
		bannerContainer.addView(adView);
		AdSize adSize = AdSizeUtils.getBannerAdSize(this, bannerContainer);
		adView.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Reserves the banner's height in the container before the ad has loaded.
		bannerContainer.setMinimumHeight(adSize.getHeightInPixels(this));
	}

	private void attachBannerContainer() {
		bannerContainer = findViewById(R.id.bannerContainer);
		// Deferred with post so the container has been attached and measured before the banner
		// size is computed from it.
		bannerContainer.post(()->loadBanner());
	}
	
	private void startRecording() {
		String path = FileUtils.getTmpMp3Path(this);
		recorder = new Mp3Recorder(path);
		// The handler is attached before recording begins so progress and error messages reach
		// this activity.
		recorder.setHandler(handler);
		recorder.startRecording();
    }
	
	@SuppressLint("DefaultLocale")
	private void updateProgress() {
		// This may happens after user terminate recording
		if (recorder == null)
			return;

		long now = System.currentTimeMillis();
		long duration = now - startTime;
		
		long dur_second = (duration / 1000);
		// Example: after 1,800,000 ms, dur_second is 1800, which reaches the limit, so recording
		// stops and results open.
		if (dur_second >= recordLimitSeconds) {
			recorder.stopRecording();
			recorder = null;
			startActivity(new Intent(this, ResultActivity.class));
			finish();
		} else {
			// Scaled to 0..1000 to match setMax(1000); at 900,000 ms this gives 1000 * 900000 /
			// 1800000 = 500 (half the ring), and the text reads "15:00".
			int progress = (int) (1000 * duration / (recordLimitSeconds * 1000));
			
			String time = String.format("%02d:%02d", 
			            dur_second / 60,
			            dur_second % 60);
			progressView.setInnerBottomText(time);
			progressView.setProgress(progress);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn || id == R.id.stop_btn) {
			// Clearing the recorder makes later progress messages return early in updateProgress.
			if (recorder != null) {
				recorder.stopRecording();
				recorder = null;
			}
			startActivity(new Intent(this, ResultActivity.class));

			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record);

		micAnimView = findViewById(R.id.mic_anim);
		startMicAnimation();
		
		progressView = findViewById(R.id.record_progress);
		progressView.setDrawPercent(false);
		progressView.setMax(1000);

		findViewById(R.id.stop_btn).setOnClickListener(this);
		
		// Elapsed time for the progress ring is measured from here, just before recording starts.
		startTime = System.currentTimeMillis();
		adView = null;
		attachBannerContainer();
		startRecording();
	}

	@Override
	protected void onDestroy() {
		if (recorder != null) {
			recorder.stopRecording();
			recorder = null;
		}

		handler = null;
		micAnimView = null;
		progressView = null;

		super.onDestroy();
		// The ad view is destroyed after super.onDestroy and then dropped.
		if (null != adView) {
			adView.destroy();
			adView = null;
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (recorder != null) {
				recorder.stopRecording();
				recorder = null;

				startActivity(new Intent(this, ResultActivity.class));
				finish();
			}
    	}
    	// Returning true consumes every key event, so back does nothing once the recorder has
    	// already been cleared.
    	return true;
    }
}
