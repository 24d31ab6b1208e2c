/*
 * Shows a news list screen: on creation it marks a load as in progress, starts a background thread
 * that parses the news feed from DotRamadhan.DOT_NEWS_URL and stores any non-empty result in the
 * application object, then posts back to the main thread to switch between a loading text and the
 * list. Three static flags (test_updated, test_update_error, test_update_encours) carry the load
 * state from the worker to updateResultsInUi. Tapping a row opens DotRamadhan_News_Details with
 * the row position, which that screen uses to index the list held by the application object, so
 * both must keep the same order.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotramadhan.actionbar.ActionBarClassic;
import mobi.galteza.dotramadhan.adapters.NewsAdapter;
import mobi.galteza.dotramadhan.models.News_Model;
import mobi.galteza.dotramadhan.parser.DotRamadhan_NewsParser_2;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class DotRamadhan_News extends Activity implements ActionBarClassic.OnDispatchClickListener {

	/**
	 * Application object shared with the details screen; it holds the news list that both screens
	 * index by position.
	 */
	private static DotRamadhan dotRamadhan;
	private static ActionBarClassic mActionBar;
	/**
	 * Load state flags; onCreate, runnable and onDispatchClick each leave exactly one of the three
	 * true before posting to updateResultsInUi.
	 */
	public static boolean test_updated = false;
	public static boolean test_update_error = false;
	public static boolean test_update_encours = false;
	/**
	 * Outcome of the latest parse, written and read inside runnable on the worker thread; true
	 * only when the parser returned at least one item.
	 */
	public static boolean test;
	private static NewsAdapter adapter;
	private Typeface typeFaceArab;
	public ImageView banner;

	public static TextView tv_progress;
	private static ListView newsList;
	private static ArrayList<News_Model> allNewsList;

	/**
	 * Flipped by handler each time SleepThread sends it a message.
	 */
	boolean myTextOn = true;
	/**
	 * Set true in onCreate and onResume, false in onPause and onStop; SleepThread checks it once
	 * before starting the load, while the refresh button starts a load without checking it.
	 */
	boolean running = false;

	void setRunning(boolean state) {

		running = state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dotramadhan_news);
		test_updated = false;
		test_update_error = false;
		test_update_encours = true;
		dotRamadhan = (DotRamadhan) this.getApplicationContext();
		typeFaceArab = Typeface.createFromAsset(this.getAssets(), getString(R.string.font_title_arab5));

		mActionBar = (ActionBarClassic) findViewById(R.id.actionbar);

		newsList = (ListView) findViewById(R.id.newsList);
		tv_progress = (TextView) findViewById(R.id.tv_chargement);

		banner = (ImageView) findViewById(R.id.banner);
		banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String url = "http://mobile.vendor.example/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		tv_progress.setTypeface(typeFaceArab);
		tv_progress.setText(ArabicUtilities.reshape(getResources().getString(R.string.loading_ar)));
		mActionBar.setTitle(ArabicUtilities.reshape(getResources().getString(R.string.newsTitleAr)));
		
		mActionBar.setOnDispatchClickListener(this);
		mActionBar.loading();

		setRunning(true);
		// SleepThread starts runnable on yet another thread, and the results come back to the main
		// thread through mHandler_oncreate.
		new Thread(SleepThread).start();
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (myTextOn == true)
				myTextOn = false;
			else
				myTextOn = true;
		}
	};

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// Reset before parsing; on failure it stays an empty list, on success it is replaced
			// by the application's list.
			allNewsList = new ArrayList<News_Model>();
			try {
				DotRamadhan_NewsParser_2 handler = new DotRamadhan_NewsParser_2();

				URL url = new URL(DotRamadhan.DOT_NEWS_URL);

				handler.parse(DotRamadhan_News.this, url);
				// An empty result counts as a failure, so the application's previous list is kept
				// instead of being overwritten with nothing.
				if (handler.NewsItems.size() != 0) {
					dotRamadhan.setNewsList(handler.NewsItems);
					test = true;
				} else
					test = false;
			} catch (MalformedURLException e) {
				test = false;
				e.printStackTrace();
			}

			if (test) {
				allNewsList = dotRamadhan.getNewsList();
				test_update_encours = false;
				test_update_error = false;
				test_updated = true;
				// Posting to mHandler_oncreate runs updateResultsInUi on the main thread, where
				// the views may be changed.
				mHandler_oncreate.post(mUpdateResults);
			} else {
				test_update_error = true;
				test_updated = false;
				test_update_encours = false;
				mHandler_oncreate.post(mUpdateResults);
			}
		}
	};

	final Handler mHandler = new Handler();
	/**
	 * Both handlers are created on the main thread; mHandler is used by the refresh button and
	 * mHandler_oncreate by the worker.
	 */
	final Handler mHandler_oncreate = new Handler();

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	/**
	 * The three checks are independent rather than else-if: for example, if test_updated is true
	 * but allNewsList is null, the first block sets test_update_error and the third block then
	 * runs too.
	 */
	private void updateResultsInUi() {

		if (test_updated) {

			mActionBar.loaded();
			tv_progress.setVisibility(View.GONE);
			newsList.setVisibility(View.VISIBLE);

			Log.i("Affichage", "%%%%%% OK %%%%%%");

			if (allNewsList == null)
				test_update_error = true;
			else
				affiche(allNewsList);
		}

		if (test_update_encours) {

			Log.i("test_update_encours", "%%%%%% updateResultsInUi OK %%%%%%");
			mActionBar.loading();
			newsList.setVisibility(View.GONE);
			tv_progress.setVisibility(View.VISIBLE);
		}

		// On error the list is still shown, so a failed refresh keeps whatever adapter was set
		// earlier, and a failed first load shows an empty list.
		if (test_update_error) {

			Log.i("test_update_error", "%%%%%% updateResultsInUi OK %%%%%%");
			mActionBar.loaded();
			tv_progress.setVisibility(View.GONE);
			newsList.setVisibility(View.VISIBLE);
		}
	}

	Runnable SleepThread = new Runnable() {

		public void run() {

			if (running) {
				Thread r = new Thread(runnable);
				r.start();
				handler.sendMessage(handler.obtainMessage());
			}
		}
	};

	private void affiche(ArrayList<News_Model> affNewsList) {

		// Copies the items into a fresh list and stores that copy back in the application object,
		// so the positions handed to the details screen index the same order the adapter shows.
		ArrayList<News_Model> orderedList = new ArrayList<News_Model>();
		try {
			for (int i = 0; i < affNewsList.size(); i++) {
				orderedList.add(affNewsList.get(i));
			}
			dotRamadhan.setNewsList(orderedList);
			adapter = new NewsAdapter(this, R.layout.dotramadhan_news_item, orderedList);
			Log.i("** customItemAdapter  OK **", " ");
			newsList.setAdapter(adapter);
			Log.i("** setAdapter OK **", "");
			adapter.notifyDataSetChanged();
			Log.i("** notifyDataSetChanged OK **", " ");

			newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {

					Intent intent = new Intent(DotRamadhan_News.this, DotRamadhan_News_Details.class);
					// The details screen reads this position back and looks the item up in the
					// application's list.
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Erreur Custom Adapter ", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
	}

	@Override
	public void onDispatchClick(int id) {

		switch (id) {
		case R.id.ab_home:
			finish();
			break;

		// Refresh first posts the in-progress state so the loading text shows, then reloads on a
		// new thread directly instead of through SleepThread, so running is not checked here.
		case R.id.ab_refresh:
			test_updated = false;
			test_update_error = false;
			test_update_encours = true;
			mHandler.post(mUpdateResults);
			Thread r = new Thread(runnable);
			r.start();
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		setRunning(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		setRunning(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRunning(true);
	}
}
