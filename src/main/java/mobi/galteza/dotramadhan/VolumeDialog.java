/*
 * Links the SeekBar01 view to the music stream volume: the constructor sets the bar's range and
 * position from AudioManager, then registers an inner listener that writes the chosen level back
 * to the stream when the user releases the bar.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.widget.SeekBar;

public class VolumeDialog implements SeekBar.OnSeekBarChangeListener {
	final SeekBar systemSeek;
	final AudioManager audio;

	public VolumeDialog(Activity parent) {
		audio = (AudioManager) parent.getSystemService(Context.AUDIO_SERVICE);

		systemSeek = (SeekBar) parent.findViewById(R.id.SeekBar01);
		// The bar's range becomes 0 to the stream's maximum volume index, so each progress value
		// is an actual volume step.
		systemSeek.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		systemSeek.setProgress(audio
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		systemSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromTouch) {
				Log.i("onProgressChanged", "progress= " + progress);
				systemSeek.setProgress(progress);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.i("onStartTrackingTouch", "from VolumeDialog");
				// Syncs the bar to the current stream volume at touch start, in case the volume
				// changed elsewhere since construction.
				systemSeek.setProgress(audio
						.getStreamVolume(AudioManager.STREAM_MUSIC));
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The volume is applied only on release, with the system volume UI, a feedback
				// sound and vibration.
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,
						seekBar.getProgress(), AudioManager.FLAG_SHOW_UI
								| AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
								| AudioManager.FLAG_PLAY_SOUND
								| AudioManager.FLAG_VIBRATE);
			}
		});
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.i("onProgressChanged", "progress= " + systemSeek.getProgress()
				+ progress);
		// Adds the reported progress to the current one, e.g. 3 + 2 = 5; SeekBar caps the result
		// at its max.
		systemSeek.setProgress(systemSeek.getProgress() + progress);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC,
				systemSeek.getProgress(), AudioManager.FLAG_SHOW_UI
						| AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
						| AudioManager.FLAG_PLAY_SOUND
						| AudioManager.FLAG_VIBRATE);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
