/*
 * Runs the Scanner screen under Robolectric with the extras the feeds list sends, against an HTTP
 * server on a free local port that answers every path with 40 KB of zeros. Two latches gate that
 * answer: send holds back the headers and rest holds back all but the first 16 KB, so a test
 * decides when data arrives. Robolectric's media player is told that each source lasts ten
 * minutes. The tests check the display texts, the knob's rotor angle, the music stream volume, the
 * clock and the player's state.
 */
package com.app.emergencyradiopolicescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.emergencyradiopolicescanner.stream.StreamingMediaPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** The scanner screen, launched with the extras that Feeds passes, on a stream served here. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
	private HttpServer server;
	/** The streams asked for, as the absolute address each request named. */
	private final List<String> asked = new CopyOnWriteArrayList<>();
	/** The server sends nothing before this opens, and only the first 16 KB before rest opens. */
	private final CountDownLatch send = new CountDownLatch(1);
	/**
	 * A count of zero lets await return at once, so by default the whole 40 KB goes out in one
	 * answer; a test that wants the pause swaps in a latch of 1 before it launches.
	 */
	private CountDownLatch rest = new CountDownLatch(0);
	private AudioManager audio;
	private ActivityController<Scanner> controller;

	@Before
	public void serveAStream() throws Exception {
		// Port 0 takes any free port, read back later through getAddress; a backlog of 0 leaves
		// the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// When the proxy properties are set, the Host header names the host the app asked for,
			// so this records where the request was meant to go.
			asked.add("http://" + exchange.getRequestHeaders().getFirst("Host")
					+ exchange.getRequestURI().getPath());
			try (OutputStream out = exchange.getResponseBody()) {
				send.await();
				// A length of 0 sends the body chunked, with no end known in advance; since the
				// headers wait on send, the app's read blocks until a test opens it.
				exchange.sendResponseHeaders(200, 0);
				out.write(new byte[16 * 1024]);
				// The flush lets the first 16 KB reach the app while the handler may still wait on
				// rest; 16 plus 24 gives the 40 KB that tests wait for.
				out.flush();
				rest.await();
				out.write(new byte[24 * 1024]);
			} catch (Exception e) {
				// The player hung up.
			}
		});
		server.start();
		audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Every source reports 600000 ms and no preparation delay, so playback never reaches its
		// end within a test unless that test sets another provider.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	@After
	public void stopServing() {
		// Opening send frees any handler still waiting, so the server can stop at once; the proxy
		// properties are JVM-wide and would otherwise reach later tests.
		send.countDown();
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private Scanner launch(String feedUrl) {
		Intent intent = new Intent().putExtra("Feed_URL", feedUrl).putExtra("Country", "United States")
				.putExtra("State", "Illinois").putExtra("Feed", "CHICAGO POLICE");
		controller = Robolectric.buildActivity(Scanner.class, intent);
		return controller.setup().get();
	}

	private String local() {
		// Given without a scheme, in the same shape as Feed_URL from the feeds list.
		return "127.0.0.1:" + server.getAddress().getPort() + "/stream";
	}

	/** An address on this machine where nothing listens. */
	private static String unreachable() throws Exception {
		// The socket closes on return and frees the port, so a connection there is refused while
		// no one takes it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "127.0.0.1:" + socket.getLocalPort() + "/stream";
		}
	}

	private static String text(Scanner scanner, int id) {
		return ((TextView) scanner.findViewById(id)).getText().toString();
	}

	private static MediaPlayer player(Scanner scanner) {
		// Reads Scanner's private audioStreamer field by name, so renaming that field breaks this.
		return ReflectionHelpers.<StreamingMediaPlayer>getField(scanner, "audioStreamer").getMediaPlayer();
	}

	private static float knob(Scanner scanner) {
		// In a RoundKnobButton the second child added is the rotor, after the stator, so this
		// reads its angle: -150 at 0 percent, 150 at 100.
		return scanner.rv1.getChildAt(1).getRotation();
	}

	private static void click(Scanner scanner, int id) {
		scanner.findViewById(id).performClick();
	}

	/** Lets the clock tick: each tick posts the next a second after it ran, a little late. */
	private static void seconds(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** Lets the main looper run what the stream posts until the total is in, for 5 s at most. */
	private static void awaitKb(Scanner scanner, int kb) throws InterruptedException {
		// 200 tries of 25 ms make the 5 s. The download thread only posts to the main looper, and
		// idle must run those posts before the text can change; if the total never appears, the
		// loop just ends and the caller's assertion fails.
		for (int i = 0; i < 200 && !text(scanner, R.id.textView4).equals("Total   : " + kb + " KB"); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startShowsTheFeedAndSurvivesAStreamThatCannotBeReached() throws Exception {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		Scanner scanner = launch(unreachable());
		assertEquals("Country : United States       ", text(scanner, R.id.textView1));
		assertEquals("State   : Illinois            ", text(scanner, R.id.textView2));
		assertEquals("Feed    : CHICAGO POLICE      ", text(scanner, R.id.textView3));
		assertEquals("Time    : 00:00:00", text(scanner, R.id.textView5));
		assertNotEquals(Typeface.DEFAULT, ((TextView) scanner.findViewById(R.id.textView1)).getTypeface());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), scanner.PBar.getMax());
		assertEquals(5, scanner.PBar.getProgress());
		// 5 of 15 steps is 33.3 percent, rounded up to 34.
		assertEquals(-150 + 34 * 3, knob(scanner), 0.01);

		// Half a second lets the download thread fail to connect; idle then runs anything it
		// posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Total   : 0 KB", text(scanner, R.id.textView4));
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void lcdButtonSwitchesThePanelsLightOffAndOn() throws Exception {
		Scanner scanner = launch(unreachable());
		click(scanner, R.id.scn_button1);
		assertEquals(R.drawable.lcd_back_off, shadowOf(scanner.lcdScreen.getBackground()).getCreatedFromResId());
		click(scanner, R.id.scn_button1);
		assertEquals(R.drawable.lcd_back_on, shadowOf(scanner.lcdScreen.getBackground()).getCreatedFromResId());
	}

	@Test
	public void minAndMaxSetKnobVolumeAndBarTogether() throws Exception {
		Scanner scanner = launch(unreachable());
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		click(scanner, R.id.scn_button3);
		// 150 degrees is 100 percent; button 2 then brings the knob back to -150, which is 0
		// percent and volume 0.
		assertEquals(150, knob(scanner), 0.01);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(max, scanner.PBar.getProgress());
		click(scanner, R.id.scn_button2);
		assertEquals(-150, knob(scanner), 0.01);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0, scanner.PBar.getProgress());
	}

	@Test
	public void draggingTheKnobSetsTheVolumeAndATapDoesNot() throws Exception {
		Scanner scanner = launch(unreachable());
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		float x = scanner.rv1.getWidth() / 2f, y = scanner.rv1.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		scanner.rv1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0, 0));
		// Down and up at one point never pass the touch slop, so the knob takes it as a tap, which
		// toggles its state and leaves the volume alone.
		scanner.rv1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0, 0));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// From the top to the right: 90 degrees of the 300 from -150, so 80 percent.
		scanner.rv1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0, 0));
		// The move goes from the top centre to the right edge at mid height, far past the slop;
		// relative to the centre it points straight right, so atan2 gives 90 degrees.
		scanner.rv1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2 * x, y, 0));
		scanner.rv1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2 * x, y, 0));
		assertEquals(90, knob(scanner), 0.01);
		// 12 is 80 percent of the 15 volume steps.
		assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(12, scanner.PBar.getProgress());
	}

	@Test
	public void volumeKeysMoveTheBarAndTheVolumeAndOtherKeysPassOn() throws Exception {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		Scanner scanner = launch(unreachable());
		// Each volume key is consumed and moves bar and stream by one step: 5 up to 6, then two
		// steps down to 4.
		assertTrue(scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, scanner.PBar.getProgress());
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, scanner.PBar.getProgress());
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(scanner.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void streamsTheFeedUntilStop() throws Exception {
		// Opened before launch, so the server answers as soon as the request arrives.
		send.countDown();
		Scanner scanner = launch(local());
		awaitKb(scanner, 40);
		assertEquals("Total   : 40 KB", text(scanner, R.id.textView4));
		// Playback starts once 8 KB are buffered, so it is running by the time all 40 KB are in.
		assertTrue(player(scanner).isPlaying());

		click(scanner, R.id.scn_button4);
		assertFalse(player(scanner).isPlaying());
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void playbackThatReachesTheEndOfTheBufferGoesOnWhenMoreArrives() throws Exception {
		// The first 16 KB play for a second; the grown file plays for a minute.
		AtomicInteger opened = new AtomicInteger();
		// The provider runs once per data source, so the first prepare, on the 16 KB file, reports
		// 1 s and every later one 60 s.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) ->
				new ShadowMediaPlayer.MediaInfo(opened.getAndIncrement() == 0 ? 1000 : 60000, 0));
		rest = new CountDownLatch(1);
		send.countDown();
		Scanner scanner = launch(local());
		awaitKb(scanner, 16);
		// Two seconds pass the 1 s duration, so the completion listener saves the position and
		// marks playback as stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(player(scanner).isPlaying());

		rest.countDown();
		// The next post that finds playback stopped with at least 8 KB buffered reopens the grown
		// file and seeks to the saved position.
		awaitKb(scanner, 40);
		assertTrue(player(scanner).isPlaying());
		// It goes on from where the first second ended, not from the start.
		assertTrue(player(scanner).getCurrentPosition() > 900);
	}

	@Test
	public void backBeforePlaybackLeavesNoStreamStartingAfterwards() throws Exception {
		Scanner scanner = launch(local());
		scanner.onBackPressed();
		assertTrue(scanner.isFinishing());
		send.countDown();
		// Half a second gives the released answer time to reach the app; the test expects none of
		// it to be shown or played.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Total   : 0 KB", text(scanner, R.id.textView4));
		assertFalse(player(scanner).isPlaying());
	}

	@Test
	public void presetShowsItsFeedRestartsTheClockAndStreamsItsRelayPath() throws Exception {
		// The relay is reached through this machine: the test's server stands in as its proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		send.countDown();
		// The launch address fails, so the only stream that can arrive is the preset's.
		Scanner scanner = launch(unreachable());
		seconds(5);
		assertEquals("Time    : 00:00:05", text(scanner, R.id.textView5));

		click(scanner, R.id.scn_button8);
		assertEquals("Country : CANADA              ", text(scanner, R.id.textView1));
		assertEquals("State   : NEW BRUNSWICK       ", text(scanner, R.id.textView2));
		assertEquals("Feed    : SAINT JOHN AREA     ", text(scanner, R.id.textView3));
		seconds(1);
		assertEquals("Time    : 00:00:01", text(scanner, R.id.textView5));
		awaitKb(scanner, 40);
		assertTrue(asked.contains("http://relay.broadcastify.com/555490433"));
		assertTrue(player(scanner).isPlaying());
	}

	@Test
	public void clockRollsSecondsIntoMinutesAndMinutesIntoHours() throws Exception {
		Scanner scanner = launch(unreachable());
		seconds(1);
		assertEquals("Time    : 00:00:01", text(scanner, R.id.textView5));
		seconds(59);
		assertEquals("Time    : 00:01:00", text(scanner, R.id.textView5));
		// 1 plus 59 makes 60 s, which rolls over to one minute; 60 plus 3540 makes 3600 s, which
		// rolls over to one hour.
		seconds(3540);
		assertEquals("Time    : 01:00:00", text(scanner, R.id.textView5));

		// STOP closes the screen, and the clock stops with it.
		click(scanner, R.id.scn_button4);
		// Two more seconds after destroy leave the time unchanged, so no tick runs once the screen
		// is gone.
		controller.pause().stop().destroy();
		seconds(2);
		assertEquals("Time    : 01:00:00", text(scanner, R.id.textView5));
	}
}
