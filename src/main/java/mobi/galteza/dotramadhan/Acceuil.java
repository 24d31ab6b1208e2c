/*
 * Home screen with five buttons that each open the same tabbed activity, a text area that cycles
 * through a string array of adhkar, and a day display. The adhkar advance on each tap, or every
 * ten seconds through a chain in which each finished background task shows its entry and starts
 * the next one. The tap handler and the chain share one index, and the lifecycle callbacks turn
 * the chain on and off through a shared flag. A background thread polls the application object for
 * prayer data for up to thirty seconds, then posts to the main thread to show the day.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class Acceuil extends Activity implements View.OnClickListener {

	private Button btn_horaire, btn_tv, btn_media, btn_menu, btn_news;
	private LinearLayout animLayout;
	private TextView anim_adhkar;
	private TextView num_day;
	private TextView ramadan_name;
	private ImageView day_img;
	/**
	 * When false, a task that finishes neither updates the text nor starts another one, so the
	 * timed chain ends.
	 */
	private boolean runningAnim = false;
	/**
	 * Index into list_Adhkar that is shared by tap handling and the timed chain, so a tap moves
	 * the timed sequence along too.
	 */
	private int counterAnim = 0;
	private String currentAdhkar;
	private AdhkarTask adhkarTask;
	private static String[] list_Adhkar;
	private static DotRamadhan dotRamadhan;
	private Typeface typeFace, typeFaceAdhkar;
	

	void setRunningAnim(boolean mRunningAnim) {
		this.runningAnim = mRunningAnim;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dotramadhan_acceuil);
		btn_horaire = (Button) findViewById(R.id.btn_horaire);
		btn_tv = (Button) findViewById(R.id.btn_tv);
		btn_media = (Button) findViewById(R.id.btn_media);
		btn_menu = (Button) findViewById(R.id.btn_menu);
		btn_news = (Button) findViewById(R.id.btn_news);
		animLayout = (LinearLayout) findViewById(R.id.animLayout);
		anim_adhkar = (TextView) findViewById(R.id.anim_adhkar);
		num_day = (TextView) findViewById(R.id.numero_jour);
		ramadan_name= (TextView) findViewById(R.id.ramadan_name);
		day_img= (ImageView) findViewById(R.id.day_img);

		animLayout.setOnClickListener(this);

		typeFaceAdhkar= Typeface.createFromAsset(getAssets(), getString(R.string.font_title_arab5));
		typeFace= Typeface.createFromAsset(getAssets(), getString(R.string.font_title));
		anim_adhkar.setTypeface(typeFaceAdhkar);
		num_day.setTypeface(typeFace);
		ramadan_name.setTypeface(typeFaceAdhkar);
		
		String[] temp= this.getResources().getStringArray(R.array.array_adhkar);
		// Starts on the array's last entry, so with five entries index 4 shows first.
		anim_adhkar.setText(ArabicUtilities.reshape(temp[temp.length-1]));

		btn_horaire.setOnClickListener(this);
		btn_tv.setOnClickListener(this);
		btn_media.setOnClickListener(this);
		btn_news.setOnClickListener(this);
		btn_menu.setOnClickListener(this);

		list_Adhkar = this.getResources().getStringArray(R.array.array_adhkar);
		// /////////////// Load DotRamadhan
		dotRamadhan = (DotRamadhan) getApplicationContext();

		// Wait for the prayer data in the background, then show the day
		new Thread(DateThread).start();

	}

	public void onClick(View v) {

		if (v == btn_tv) {
			Intent target = new Intent(Acceuil.this, DotRamadhan_Tabs.class);
			// All buttons open the same activity and differ only in this extra: 10, 20, 30, 40 or
			// 50.
			target.putExtra("activity", 10);
			this.startActivity(target);

		} else if (v == btn_news) {
			Intent target = new Intent(Acceuil.this, DotRamadhan_Tabs.class);
			target.putExtra("activity", 20);
			this.startActivity(target);

		} else if (v == btn_horaire) {
			Intent target = new Intent(Acceuil.this, DotRamadhan_Tabs.class);
			target.putExtra("activity", 30);
			this.startActivity(target);

		} else if (v == btn_menu) {
			Intent target = new Intent(Acceuil.this, DotRamadhan_Tabs.class);
			target.putExtra("activity", 40);
			this.startActivity(target);

		} else if (v == btn_media) {
			Intent target = new Intent(Acceuil.this, DotRamadhan_Tabs.class);
			target.putExtra("activity", 50);
			this.startActivity(target);

		} else if (v == animLayout) {
			// Wraps to the start; with three entries the index goes 2, then 3, which is reset to
			// 0.
			this.counterAnim = this.counterAnim + 1;
			if (this.counterAnim < list_Adhkar.length) {
				setAnimAdhkar(list_Adhkar[this.counterAnim]);
			} else {
				this.counterAnim = 0;
				setAnimAdhkar(list_Adhkar[this.counterAnim]);
			}
		}
	}

	private void setAnimAdhkar(String adhkar) {
		Animation fadeInZoomIn = null;
		try {
			fadeInZoomIn = AnimationUtils.loadAnimation(this,
					R.anim.grow_from_top);
			animLayout.startAnimation(fadeInZoomIn);
			anim_adhkar.setTypeface(typeFaceAdhkar);			
			anim_adhkar.setText(ArabicUtilities.reshape(adhkar));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void afficheDay() {
		try {
			String day = dotRamadhan.getMyPray().getDate();
			// An empty date shows the image instead of the day; if no prayer data has arrived yet,
			// getMyPray() may give null and the exception is caught and printed.
			if (day.equals("")) {
				day_img.setVisibility(View.VISIBLE);				
			} else {
				day_img.setVisibility(View.GONE);
				num_day.setText(day);				
				ramadan_name.setText(ArabicUtilities.reshape(dotRamadhan.getMyPray().getNomMonth()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class AdhkarTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Sleeps ten seconds per argument and returns the last one; it is called with one
			// argument, so the result comes back ten seconds later.
			String resultString = "";
			for (String adhkar : params) {
				Log.i("Accueil AdhkarTask", "adhkar : " + adhkar);
				resultString = adhkar;
				SystemClock.sleep(10000);
			}
			return resultString;
		}

		/**
		 * Runs on the UI thread, so it can update views before starting the next step of the
		 * chain.
		 */
		protected void onPostExecute(String result) {
			if (runningAnim) {
				setAnimAdhkar(result);
				animAdhkarRunnable.run();
			}
		}
	}

	private Runnable animAdhkarRunnable = new Runnable() {
		public void run() {
			// The index moves on before the task starts, so the entry at the new index is shown
			// ten seconds later; with three entries index 2 goes to 0.
			if (counterAnim < list_Adhkar.length - 1) {
				counterAnim++;
			} else
				counterAnim = 0;
			currentAdhkar = list_Adhkar[counterAnim];
			adhkarTask = new AdhkarTask();
			adhkarTask.execute(currentAdhkar);
		}
	};

	/**
	 * Created while the activity is built on the main thread, so posted runnables run there and
	 * may touch views.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		setRunningAnim(true);
		// Only onStart starts the chain; onRestart just sets the flag, and onStart follows it
		// anyway.
		this.animAdhkarRunnable.run();
	}

	@Override
	protected void onPause() {
		super.onPause();
		setRunningAnim(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setRunningAnim(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		setRunningAnim(false);
		// adhkarTask is set by the runnable that onStart runs, so it is not null by this point.
		adhkarTask.cancel(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRunningAnim(true);
		afficheDay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// --------------------------------------Thread-------------------------------------------
	private Runnable DateThread = new Runnable() {

		public void run() {
			try {
				int timepassed = 0;
				// Polls every 100 ms up to 30000 ms, which is at most 300 checks.
				while (dotRamadhan.getMyPray() == null && timepassed < 30000) {
					try {
						Thread.sleep(100);
						timepassed += 100;
						Log.i("DateThread", "Date searching ... ");
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			} finally {
				// Posted in finally, so the day display is refreshed after a timeout or interrupt
				// as well.
				mHandler.post(mUpdateResults);
			}
		}

	};

	private void updateResultsInUi() {
		afficheDay();
	}
}
