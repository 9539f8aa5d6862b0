package com.app.emergencyradiopolicescanner.stream;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an audio stream into a buffer file in the cache folder and plays that file while it
 * grows, showing the downloaded total in a TextView.
 */
public class StreamingMediaPlayer {
	private static final String TAG = "StreamingMediaPlayer";
	/** Kilobytes that must be in the buffer before playback begins. */
	private static final int INITIAL_KB = 8;

	private final Context context;
	private final TextView textStreamed;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Stopping the player stops the download too, so that no playback starts afterwards. */
	private final MediaPlayer mediaPlayer = new MediaPlayer() {
		@Override
		public void stop() {
			// The flag is set before the player stops, so a chunk already posted cannot start
			// playback again.
			interrupt();
			super.stop();
		}
	};
	private File bufferFile;
	private volatile boolean interrupted;
	private volatile HttpURLConnection connection;
	// Touched on the UI thread only.
	private boolean playing;
	private int position;

	public StreamingMediaPlayer(Context context, TextView textStreamed) {
		this.context = context;
		this.textStreamed = textStreamed;
		// On reaching the end of what was buffered, playback waits for more data and goes on
		// from there.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				position = mp.getCurrentPosition();
				// Cleared so that the next chunk posted by the download reopens the grown file
				// from this position.
				playing = false;
			}
		});
	}

	public void startStreaming(final String mediaUrl) throws IOException {
		bufferFile = File.createTempFile("stream", ".dat", context.getCacheDir());
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(mediaUrl);
			}
		}).start();
	}

	private void download(String mediaUrl) {
		try {
			connection = (HttpURLConnection) new URL(mediaUrl).openConnection();
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(bufferFile)) {
				byte[] buffer = new byte[16384];
				long total = 0;
				int read;
				// The loop ends at the end of the stream (-1) or once interrupted; a read blocked
				// on the network is ended by the disconnect in interrupt.
				while (!interrupted && (read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					total += read;
					// Fixed per chunk, because the posted Runnable runs later on the UI thread;
					// for example, 40960 bytes give 40.
					final long kb = total / 1024;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again here because chunks posted before interrupt can still
							// run after it.
							if (interrupted) {
								return;
							}
							textStreamed.setText(String.format("%-7s : %d KB", "Total", kb));
							// Playback waits for 8 KB; after that, any chunk that arrives while
							// playback is paused at the buffer's end reopens the file.
							if (!playing && kb >= INITIAL_KB) {
								play();
							}
						}
					});
				}
			}
			Log.i(TAG, "Stream ended: " + mediaUrl);
		} catch (IOException e) {
			// After interrupt, the error comes from the closed connection and is not logged.
			if (!interrupted) {
				Log.e(TAG, "Error streaming " + mediaUrl, e);
			}
		}
	}

	/** Opens the player on the buffer file as it stands and plays on from the position reached. */
	private void play() {
		try {
			// reset lets the same player be opened again on the file each time playback stops at
			// the buffer's end.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(bufferFile.getAbsolutePath());
			mediaPlayer.prepare();
			// position is 0 on the first play, so playback begins at the start.
			mediaPlayer.seekTo(position);
			mediaPlayer.start();
			playing = true;
		} catch (IOException e) {
			Log.e(TAG, "Error playing the buffer", e);
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Stops the download and drops the buffer file; the connection is closed so that a blocked
	 * read ends too.
	 */
	public void interrupt() {
		interrupted = true;
		HttpURLConnection open = connection;
		if (open != null) {
			open.disconnect();
		}
		if (bufferFile != null) {
			bufferFile.delete();
		}
	}
}
