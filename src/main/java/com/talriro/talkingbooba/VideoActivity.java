package com.talriro.talkingbooba;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talriro.talkingbooba.model.Action;
import com.talriro.talkingbooba.model.ButtonData;
import com.talriro.talkingbooba.model.Trigger;
import com.talriro.talkingbooba.ui.dialogs.DialogVideoError;
import com.talriro.talkingbooba.utility.L;
import com.talriro.talkingbooba.utility.Utils;

import java.util.ArrayList;

/**
 * The character screen. It plays the downloaded video, one action at a time: an action is the span of
 * the video from its start_time to its end_time, and playback stops at its end. The first action plays
 * when the video is ready; taps inside a TAP trigger's rectangle, a shake (SHAKE), a turn of the phone
 * (ROTATE) and the buttons of buttons.ini play theirs.
 */
public class VideoActivity extends FragmentActivity implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, View.OnTouchListener,
		SensorEventListener, DialogVideoError.OnDialogErrorListener {
	private static final String EXTRA_PREFIX = "com.iricom.buba.VideoActivity.";
	/** A shake is an acceleration of more than this many g; shakes closer together count once. */
	private static final float SHAKE_THRESHOLD_G = 2.5f;
	private static final long SHAKE_INTERVAL_MS = 1000;
	/** Gravity along the screen must pass this share of g to tell which edge points down. */
	private static final float TURN_THRESHOLD_G = 0.7f;
	private static final long POSITION_CHECK_MS = 20;

	private String mVideoPath;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mScreenWidth;
	private int mScreenHeight;
	private ArrayList<Action> mActions;
	private ArrayList<Trigger> mTriggers;
	private ArrayList<ButtonData> mButtons;
	private String mButtonsImagePath;

	private SurfaceHolder mHolder;
	private MediaPlayer mPlayer;
	private boolean mPrepared;
	private Action mCurrentAction;
	private final Handler mHandler = new Handler();

	private SensorManager mSensorManager;
	/** The edge of the screen that points down, 0 to 3, or -1 before the first reading. */
	private int mDownEdge = -1;
	private long mLastShakeTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// The character turns with the phone; the screen itself stays as it is.
		Utils.disableRotation(this);

		Intent intent = getIntent();
		mVideoPath = intent.getStringArrayExtra(EXTRA_PREFIX + "location")[0];
		mVideoWidth = intent.getIntExtra(EXTRA_PREFIX + "videoWidth", 0);
		mVideoHeight = intent.getIntExtra(EXTRA_PREFIX + "videoHeight", 0);
		mScreenWidth = intent.getIntExtra(EXTRA_PREFIX + "screenWidth", 0);
		mScreenHeight = intent.getIntExtra(EXTRA_PREFIX + "screenHeight", 0);
		mActions = intent.getParcelableArrayListExtra(EXTRA_PREFIX + "actions");
		mTriggers = intent.getParcelableArrayListExtra(EXTRA_PREFIX + "triggers");
		mButtons = intent.getParcelableArrayListExtra(EXTRA_PREFIX + "buttons");
		mButtonsImagePath = intent.getStringExtra(EXTRA_PREFIX + "buttons_image");

		findViewById(R.id.surface_layout).setOnTouchListener(this);
		((SurfaceView) findViewById(R.id.video_view)).getHolder().addCallback(this);
		addButtons((FrameLayout) findViewById(R.id.loutButtons));

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}

	/**
	 * Each button shown on Android gets its sprite from the buttons image, scaled from the video to the
	 * screen; its top is measured from the top edge, or from the bottom edge for ANCHOR_BOTTOM.
	 */
	private void addButtons(FrameLayout layout) {
		Bitmap sheet = BitmapFactory.decodeFile(mButtonsImagePath);
		if (sheet == null) {
			L.e("cannot read buttons image " + mButtonsImagePath);
			return;
		}
		float scaleX = (float) mScreenWidth / mVideoWidth;
		float scaleY = (float) mScreenHeight / mVideoHeight;
		for (final ButtonData button : mButtons) {
			if (button.android == 0) {
				continue;
			}
			Rect r = button.imageRect;
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageBitmap(Bitmap.createBitmap(sheet, r.left, r.top, r.width(), r.height()));
			view.setContentDescription(button.name);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playAction(button.actionName);
				}
			});

			boolean bottom = button.anchor == ButtonData.ANCHOR_BOTTOM;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(button.width * scaleX),
					Math.round(button.height * scaleY), Gravity.LEFT | (bottom ? Gravity.BOTTOM : Gravity.TOP));
			params.leftMargin = Math.round(button.left * scaleX);
			if (bottom) {
				params.bottomMargin = Math.round(button.top * scaleY);
			} else {
				params.topMargin = Math.round(button.top * scaleY);
			}
			layout.addView(view, params);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		openVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		releasePlayer();
	}

	private void openVideo() {
		releasePlayer();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		try {
			mPlayer.setDisplay(mHolder);
			mPlayer.setDataSource(mVideoPath);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			L.e("cannot open video " + mVideoPath, e);
			releasePlayer();
			showError();
		}
	}

	private void releasePlayer() {
		mHandler.removeCallbacks(mStopAtEnd);
		mPrepared = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		mPrepared = true;
		if (!mActions.isEmpty()) {
			play(mActions.get(0));
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		L.e("video error " + what + " " + extra);
		releasePlayer();
		showError();
		return true;
	}

	private void showError() {
		DialogVideoError dialog = new DialogVideoError();
		dialog.setOnDialogErrorListener(this);
		dialog.show(getSupportFragmentManager(), "video_error");
	}

	@Override
	public void onRetry() {
		if (mHolder != null) {
			openVideo();
		}
	}

	@Override
	public void onExit() {
		finish();
	}

	private void playAction(String name) {
		for (Action action : mActions) {
			if (action.name.equals(name)) {
				play(action);
				return;
			}
		}
		L.e("no action " + name);
	}

	private void playTrigger(Trigger.TriggerType type) {
		for (Trigger trigger : mTriggers) {
			if (trigger.type == type) {
				playAction(trigger.actionName);
				return;
			}
		}
	}

	/** Seeks to the action's start; it plays from there once the seek is done (onSeekComplete). */
	private void play(Action action) {
		if (!mPrepared) {
			return;
		}
		mCurrentAction = action;
		mHandler.removeCallbacks(mStopAtEnd);
		mPlayer.seekTo(action.startTime);
	}

	@Override
	public void onSeekComplete(MediaPlayer player) {
		mPlayer.start();
		mHandler.postDelayed(mStopAtEnd, POSITION_CHECK_MS);
	}

	private final Runnable mStopAtEnd = new Runnable() {
		@Override
		public void run() {
			if (mPlayer.getCurrentPosition() >= mCurrentAction.endTime) {
				mPlayer.pause();
			} else {
				mHandler.postDelayed(this, POSITION_CHECK_MS);
			}
		}
	};

	/**
	 * A tap is mapped from the view's size to the video's, where the TAP triggers' rectangles are.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && view.getWidth() > 0 && view.getHeight() > 0) {
			int x = (int) (event.getX() * mVideoWidth / view.getWidth());
			int y = (int) (event.getY() * mVideoHeight / view.getHeight());
			for (Trigger trigger : mTriggers) {
				if (trigger.type == Trigger.TriggerType.TAP
						&& x >= trigger.tapLeft && x < trigger.tapLeft + trigger.tapWidth
						&& y >= trigger.tapTop && y < trigger.tapTop + trigger.tapHeight) {
					playAction(trigger.actionName);
					break;
				}
			}
		}
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float g = SensorManager.GRAVITY_EARTH;
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD_G * g) {
			long now = SystemClock.uptimeMillis();
			if (now - mLastShakeTime > SHAKE_INTERVAL_MS) {
				mLastShakeTime = now;
				playTrigger(Trigger.TriggerType.SHAKE);
			}
			return;
		}
		if (Math.max(Math.abs(x), Math.abs(y)) < TURN_THRESHOLD_G * g) {
			// lying flat: no edge points down
			return;
		}
		int downEdge = Math.abs(x) > Math.abs(y) ? (x > 0 ? 1 : 3) : (y > 0 ? 0 : 2);
		if (mDownEdge != -1 && downEdge != mDownEdge) {
			playTrigger(Trigger.TriggerType.ROTATE);
		}
		mDownEdge = downEdge;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
