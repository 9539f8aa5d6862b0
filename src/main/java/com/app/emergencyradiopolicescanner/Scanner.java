/*
 * Plays one scanner audio feed chosen on an earlier screen, whose Country, State, Feed and
 * Feed_URL arrive as intent extras, and shows the feed's details, a status line and the elapsed
 * time on an LCD-styled panel. onCreate wires the views, starts a StreamingMediaPlayer that is
 * handed the status view, and starts a Handler that ticks the clock each second. A rotary knob, a
 * progress bar and the hardware volume keys all act on the music stream volume and are kept in
 * step by hand. Preset buttons stop the current stream, swap the labels, zero the clock and start
 * a fixed feed, while the close and back paths stop playback first.
 */
package com.app.emergencyradiopolicescanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.emergencyradiopolicescanner.knob.RoundKnobButton;
import com.app.emergencyradiopolicescanner.knob.Singleton;
import com.app.emergencyradiopolicescanner.stream.StreamingMediaPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class Scanner extends Activity {

	/**
	 * Current stream player; startStreamingAudio interrupts the previous one and replaces it.
	 */
	private StreamingMediaPlayer audioStreamer;
	/**
	 * True while the LCD shows the lit background; the first button flips it and swaps the
	 * drawable to match.
	 */
	boolean lcd_light = true;
	RelativeLayout lcdScreen;
	RelativeLayout panel1;
	RoundKnobButton rv1;
	ProgressBar PBar;
	TextView T_Country;
	TextView T_State;
	TextView T_Feed;
	TextView T_Status;
	TextView T_Time;
	/**
	 * Shared instance whose InitGUIFrame runs in onCreate before Scale is used to size the knob at
	 * 350.
	 */
	Singleton m_Inst = Singleton.getInstance();
	public int Volume = 0;
	/**
	 * Elapsed play time, advanced only by Timer and zeroed when a preset feed starts.
	 */
	public int Second = 0;
	public int Minute = 0;
	public int Hour = 0;
	Handler handler;
	String Country;
	String State;
	String Feed;
	String Feed_URL;
	private AudioManager audioManager = null;

	AdRequest adRequest;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Inst.InitGUIFrame(this);
		// Hardware volume keys on this screen act on the music stream, the same stream the knob
		// and bar show.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_scanner);

		// *************************************************************************************
		// * Ads.
		// *************************************************************************************

		AdView mAdView = (AdView) findViewById(R.id.adView7);
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.Interstitial7));
		// Loading now lets Display_Interstitial show the ad when the user goes back.
		interstitial.loadAd(adRequest);

		lcdScreen = (RelativeLayout) findViewById(R.id.relativeLayout2);

		panel1 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		rv1 = new RoundKnobButton(this, R.drawable.stator, R.drawable.rotoron,
				R.drawable.rotoron, m_Inst.Scale(350), m_Inst.Scale(350));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		panel1.addView(rv1, lp1);

		PBar = (ProgressBar) findViewById(R.id.progressBar1);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The bar's range is the stream's raw step count, so its progress equals the volume index.
		PBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		PBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The knob works in percent and the stream volume in steps, so the volume is scaled by
		// 100 over the stream's step count; a full stream puts the rotor at 100.
		rv1.setRotorPercentage((int) Math.ceil(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) * 100.0
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/digital.ttf");

		// The launching intent must carry these extras, because the bundle is used without a null
		// check.
		Bundle b = getIntent().getExtras();
		Country = b.getString("Country");
		State = b.getString("State");
		Feed = b.getString("Feed");
		Feed_URL = b.getString("Feed_URL");
		Log.d("URL", Feed_URL);

		T_Country = (TextView) findViewById(R.id.textView1);
		T_State = (TextView) findViewById(R.id.textView2);
		T_Feed = (TextView) findViewById(R.id.textView3);
		T_Status = (TextView) findViewById(R.id.textView4);
		T_Time = (TextView) findViewById(R.id.textView5);
		T_Country.setTypeface(type);
		T_State.setTypeface(type);
		T_Feed.setTypeface(type);
		T_Status.setTypeface(type);
		T_Time.setTypeface(type);

		// %-7s pads the label to seven columns and %-20s pads the value to twenty, so the colons
		// line up on the LCD.
		String T_Text = String.format("%-7s : %-20s", "Country", Country);
		T_Country.setText(T_Text);

		T_Text = String.format("%-7s : %-20s", "State", State);
		T_State.setText(T_Text);

		T_Text = String.format("%-7s : %-20s", "Feed", Feed);
		T_Feed.setText(T_Text);

		T_Text = String.format("%-7s : 0 KB", "Total");
		T_Status.setText(T_Text);

		T_Text = String.format("%-7s : %02d:%02d:%02d", "Time", Hour, Minute,
				Second);
		T_Time.setText(T_Text);

		startStreamingAudio(Feed_URL);

		handler = new Handler();
		// The first tick comes one second after the stream starts, and each tick posts the next
		// one, so the clock runs until onDestroy removes it.
		handler.postDelayed(Timer, 1000);

		rv1.SetListener(new RoundKnobButton.RoundKnobButtonListener() {
			@Override
			public void onStateChange(boolean newstate) {
			}

			@Override
			public void onRotate(int percentage) {
				// This is the inverse of the scaling used at startup, so a knob at 100 percent gives
				// the stream's step count, and 50 percent of 15 steps gives 8.
				double d = Math.ceil(percentage
						* audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100.0);
				// Flag 0 changes the volume without showing the system volume panel.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						(int) d, 0);
				PBar.setProgress((int) d);
			}
		});
	}

	/**
	 * Built when the activity is constructed, so it already exists when onCreate posts it. It runs
	 * on the main thread, where the handler was created, so it can update T_Time directly.
	 */
	private Runnable Timer = new Runnable() {
		@Override
		public void run() {

			// ***** system timer here

			Second++;

			// Example: at 00:00:59 the tick makes Second 60, so Minute becomes 1 and the display
			// reads 00:01:00. Hour has no upper wrap.
			if (Second == 60) {
				Minute++;
				Second = 0;
			}

			if (Minute == 60) {
				Hour++;
				Minute = 0;
			}
			String T_Text = String.format("%-7s : %02d:%02d:%02d", "Time", Hour,
					Minute, Second);
			T_Time.setText(T_Text);
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Dispatches on the clicked view's id; any id not listed here does nothing.
	 */
	public void Button_Click(View v) {
		switch (v.getId()) {
		case R.id.scn_button1: // Turn Display LCD ON/OFF
			if (lcd_light == true) {
				lcd_light = false;
				lcdScreen.setBackgroundResource(R.drawable.lcd_back_off);
			} else {
				lcd_light = true;
				lcdScreen.setBackgroundResource(R.drawable.lcd_back_on);
			}
			break;

		case R.id.scn_button2: // Turn Volume down to MIN.
			// The knob, the stream and the bar are each set directly so that all three agree at
			// zero.
			rv1.setRotorPercentage(0);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			PBar.setProgress(0);
			break;

		case R.id.scn_button3: // Turn Volume up to MAX.
			rv1.setRotorPercentage(100);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
					0);
			PBar.setProgress(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

			break;

		case R.id.scn_button4: // Stop the stream and close the scanner.
			// The stream is stopped before finish so the audio does not outlive the screen.
			Stop_Stream();
			finish();
			break;

		// Preset feed: stop the current stream, rewrite the labels, reset the clock, then play a
		// fixed relay path. The next three cases repeat these steps with other feeds.
		case R.id.scn_button5:
			Stop_Stream();
			String T_Text = String.format("%-7s : %-20s", "Country",
					"UNITED STATES");
			T_Country.setText(T_Text);

			T_Text = String.format("%-7s : %-20s", "State", "OREGON");
			T_State.setText(T_Text);

			T_Text = String.format("%-7s : %-20s", "Feed", "SALEM AND KEIZE");
			T_Feed.setText(T_Text);
			// Zeroing the fields is enough, because the running Timer shows 00:00:01 at its next
			// tick.
			Second = 0;
			Minute = 0;
			Hour = 0;
			startStreamingAudio("relay.broadcastify.com/761686749");
			break;

		case R.id.scn_button6:
			Stop_Stream();
			T_Text = String.format("%-7s : %-20s", "Country", "UNITED STATES");
			T_Country.setText(T_Text);

			T_Text = String.format("%-7s : %-20s", "State", "ILLINOIS");
			T_State.setText(T_Text);

			T_Text = String.format("%-7s : %-20s", "Feed", "CHICAGO POLICE");
			T_Feed.setText(T_Text);
			Second = 0;
			Minute = 0;
			Hour = 0;
			startStreamingAudio("relay.broadcastify.com/il_chicago_police2");
			break;

		case R.id.scn_button7:
			Stop_Stream();
			T_Text = String.format("%-7s : %-20s", "Country", "UNITED STATES");
			T_Country.setText(T_Text);

			T_Text = String.format("%-7s : %-20s", "State", "CALIFORNIA");
			T_State.setText(T_Text);

			T_Text = String.format("%-7s : %-20s", "Feed", "LAPD AERO AND S");
			T_Feed.setText(T_Text);
			Second = 0;
			Minute = 0;
			Hour = 0;
			startStreamingAudio("relay.broadcastify.com/949398448");
			break;

		case R.id.scn_button8:
			Stop_Stream();
			T_Text = String.format("%-7s : %-20s", "Country", "CANADA");
			T_Country.setText(T_Text);

			T_Text = String.format("%-7s : %-20s", "State", "NEW BRUNSWICK");
			T_State.setText(T_Text);

			T_Text = String
					.format("%-7s : %-20s", "Feed", "SAINT JOHN AREA");
			T_Feed.setText(T_Text);
			Second = 0;
			Minute = 0;
			Hour = 0;
			startStreamingAudio("relay.broadcastify.com/555490433");
			break;

		}
	}

	// ******************************************************************************************
	// * Setup the streaming connection and prepare MediaPlayer
	// ******************************************************************************************

	private void startStreamingAudio(String _URL) {
		try {
			// The old player is interrupted before it is replaced, so two streams do not keep
			// running.
			if (audioStreamer != null) {
				audioStreamer.interrupt();
			}
			audioStreamer = new StreamingMediaPlayer(this, T_Status);
			// The scheme is added here, so callers pass only the host and path.
			audioStreamer.startStreaming("http://" + _URL);
		} catch (IOException e) {
			// A failed start is only logged, and the screen stays open with the status view
			// unchanged.
			Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}

	}

	// **************************************************************************************
	// * Handle KeyDowns. Listens for the VOLUME_UP and VOLUME_DOWN keys
	// *
	// **************************************************************************************

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the two volume keys are consumed here; every other key falls through to the default
		// handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int index = PBar.getProgress();
			// The bar is moved one step by hand to mirror ADJUST_RAISE. ProgressBar clamps the
			// value to its range, so a press at full volume leaves the bar at max.
			PBar.setProgress(index + 1);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 0);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int index = PBar.getProgress();
			PBar.setProgress(index - 1);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 0);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Stops the current player's MediaPlayer and asks for garbage collection. Any exception is
	 * logged and swallowed, so callers still go on to finish or to start a new feed.
	 */
	public void Stop_Stream() {
		try {
			audioStreamer.getMediaPlayer().stop();
			System.gc();
		} catch (Exception e) {
			Log.d("Error : ", String.valueOf(e));
		}
	}

	// ******************************************************************************************
	// * Interstitial Ad.
	// ******************************************************************************************

	public void Display_Interstitial() {
		// The ad requested in onCreate is shown if it is ready; a fresh request then serves a
		// later call.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}

		adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick ends the self-reposting loop, so Timer stops once the activity
		// is destroyed.
		handler.removeCallbacks(Timer);
	}

	// *****************************************************************************************
	// * Going Back
	// *****************************************************************************************
	@Override
	public void onBackPressed() {
		// The ad is shown before the stream stops and the activity closes; the zero arguments turn
		// off the exit animation.
		Display_Interstitial();
		Stop_Stream();
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}
}
