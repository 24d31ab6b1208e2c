/*
 * Robolectric tests of the media tab: the track list and its category dialog, playback through the
 * MediaPlayer that DotRamadhan_Media keeps in its static mp field, volume keys, and a failed
 * connection check. ShadowMediaPlayer's media info sets each track's duration, and in one test it
 * holds back a preparation so that two taps overlap. Playback states are read from the player's
 * shadow after each action.
 */
package mobi.galteza.dotramadhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import mobi.galteza.dotramadhan.models.Media_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Media_Model) list.getAdapter().getItem(i)).getName());
		return names;
	}

	/**
	 * Opens the screen by tab code 50 and returns its controller so a test can drive the life
	 * cycle. The list gets its adapter only after the feed loads, hence the wait.
	 */
	private static ActivityController<DotRamadhan_Media> openLoaded() {
		// as on the phone, the player refuses a call out of its state
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		ActivityController<DotRamadhan_Media> screen = AppRun.openTabController(50, DotRamadhan_Media.class);
		ListView list = screen.get().findViewById(R.id.rssListView);
		AppRun.waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	@Test
	public void listsTheFirstCategoryThenTheOneChosenInTheDialog() {
		DotRamadhan_Media media = openLoaded().get();
		ListView list = media.findViewById(R.id.rssListView);
		assertEquals(Arrays.asList("رمضان جانا", "وحوي يا وحوي"), names(list));
		TextView singer = list.getAdapter().getView(0, null, list).findViewById(R.id.singer);
		// The row shows the singer reshaped for Arabic display.
		assertEquals(ArabicUtilities.reshape("محمد عبد المطلب"), singer.getText().toString());

		media.findViewById(R.id.btn_category).performClick();
		// Picks item 1 of the category dialog. Its list loads in the background, so the test waits
		// for its three tracks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("سورة القدر", "سورة الفاتحة", "سورة الإخلاص"), names(list));
		// The category button takes the chosen category's name, reshaped.
		assertEquals(ArabicUtilities.reshape("تلاوات"), ((TextView) media.findViewById(R.id.btn_category)).getText().toString());
	}

	@Test
	public void aTapPlaysTheTrackPauseThenPlayAndACallPausesIt() {
		ActivityController<DotRamadhan_Media> screen = openLoaded();
		DotRamadhan_Media media = screen.get();
		ListView list = media.findViewById(R.id.rssListView);
		Media_Model track = (Media_Model) list.getAdapter().getItem(0);
		// the phone's player reads the duration from the file
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getUrl()),
				new ShadowMediaPlayer.MediaInfo(Integer.parseInt(track.getDuration()) * 1000, 0));

		// Preparation ends after the click returns, so the test polls until the shadow reports
		// STARTED.
		list.performItemClick(null, 0, 0);
		AppRun.waitFor(() -> shadowOf(DotRamadhan_Media.mp).getState() == ShadowMediaPlayer.State.STARTED);
		media.findViewById(R.id.ab_pause).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(DotRamadhan_Media.mp).getState());
		media.findViewById(R.id.ab_play).performClick();
		// Idling the main looper lets work posted by the play button run before the state is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(DotRamadhan_Media.mp).getState());
		// 3:05 is the track's 185 seconds shown as whole minutes and two-digit seconds.
		assertEquals("3:05", ((TextView) media.findViewById(R.id.Duration)).getText().toString());

		TelephonyManager phone = (TelephonyManager) media.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses the player, and the idle state starts it again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(DotRamadhan_Media.mp).getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(DotRamadhan_Media.mp).getState());

		// the screen stops, which releases the player, and starts again: play plays the track anew
		screen.pause().stop().restart().resume();
		media.findViewById(R.id.ab_play).performClick();
		// mp may be null between the release and the play tap that makes a new player, so it is
		// checked first.
		AppRun.waitFor(() -> DotRamadhan_Media.mp != null
				&& shadowOf(DotRamadhan_Media.mp).getState() == ShadowMediaPlayer.State.STARTED);
	}

	@Test
	public void aTapOnAnotherTrackWhileTheFirstPreparesLeavesTheSecondPlaying() throws Exception {
		DotRamadhan_Media media = openLoaded().get();
		ListView list = media.findViewById(R.id.rssListView);
		DataSource first = DataSource.toDataSource(((Media_Model) list.getAdapter().getItem(0)).getUrl());
		// preparing tells the test that the first track's preparation has reached the provider,
		// and answer holds it there until the second track plays. The provider therefore runs on a
		// thread other than the test's; were it run inside the click, answer.await would block
		// forever.
		CountDownLatch preparing = new CountDownLatch(1), answer = new CountDownLatch(1);
		// the first track's stream is slow to answer
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			if (source.equals(first)) {
				preparing.countDown();
				try {
					answer.await();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});

		list.performItemClick(null, 0, 0);
		Dialog firstDialog = ShadowDialog.getLatestDialog();
		preparing.await();
		list.performItemClick(null, 1, 1);
		MediaPlayer second = DotRamadhan_Media.mp;
		AppRun.waitFor(() -> shadowOf(second).getState() == ShadowMediaPlayer.State.STARTED);
		answer.countDown();
		AppRun.waitFor(() -> !firstDialog.isShowing());
		// Once the held preparation is let through and its dialog closes, mp must still be the
		// second player, and still playing.
		assertSame(second, DotRamadhan_Media.mp);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
	}

	@Test
	public void aVolumeKeyMovesTheBar() {
		DotRamadhan_Media media = AppRun.openTab(50, DotRamadhan_Media.class);
		SeekBar bar = media.findViewById(R.id.SeekBar01);
		AudioManager audio = (AudioManager) media.getSystemService(Context.AUDIO_SERVICE);
		int before = bar.getProgress();
		media.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// One key press raises both the bar and the music stream's volume by one step.
		assertEquals(before + 1, bar.getProgress());
		assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		media.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(before, bar.getProgress());
	}

	@Test
	public void aFailedConnectionCheckLoadsNothingAndTheScreenStaysUsable() {
		String port = System.getProperty("http.proxyPort");
		// With the HTTP proxy port set to 1, the test expects the connection check to fail. The
		// old value is put back in finally.
		System.setProperty("http.proxyPort", "1");
		try {
			DotRamadhan_Media media = AppRun.openTab(50, DotRamadhan_Media.class);
			AppRun.waitFor(() -> !((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).isShowing());
			assertNull(((ListView) media.findViewById(R.id.rssListView)).getAdapter());
			// the progress dialog is gone and the action bar offers its reload again
			assertEquals(android.view.View.VISIBLE, media.findViewById(R.id.ab_refresh).getVisibility());
			assertEquals(android.view.View.GONE, media.findViewById(R.id.ab_loading).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
