/*
 * Shows a list of audio tracks read from a remote XML feed, grouped into categories, and streams
 * the chosen track with a MediaPlayer. On creation a background thread probes connectivity, parses
 * the category feed into two parallel id/name lists, then parses the track feed of the first
 * category; a refresh or a category pick repeats only the track parse. Worker threads report by
 * setting the static test_* flags and posting updateResultsInUi through a Handler, which reads
 * those flags on the UI thread. Playback goes through playAudio, which replaces the shared static
 * player; the buttons and phone call states pause and resume it, and onStop releases it.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotramadhan.actionbar.ActionBar_Media;
import mobi.galteza.dotramadhan.adapters.CustomItemAdapter_media;
import mobi.galteza.dotramadhan.models.Media_Category_Model;
import mobi.galteza.dotramadhan.models.Media_Model;
import mobi.galteza.dotramadhan.parser.AndroidSaxFeedParser;
import mobi.galteza.dotramadhan.parser.BaseFeedParser;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class DotRamadhan_Media extends Activity implements ActionBar_Media.OnDispatchClickListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener {
	// Log Tag for debug information
	private static final String TAG = "Media";
	// Arraylist for saving all the tracks of selected album
	private static ArrayList<String> allAlbumList;
	// Path to Selected File - Item Command
	public static String PATH_TO_FILE;
	/**
	 * Set on each list tap; its URL is copied into PATH_TO_FILE, which the play button later
	 * reuses to restart the track.
	 */
	public static Media_Model selectedRssItem;
	private ActionBar_Media mActionBar;
	private ImageButton mButtonPlay, mButtonPause;
	private static DotRamadhan dotRamadhan;
	private Spinner albumSpinner;
	// Custom Feed Adapter
	private CustomItemAdapter_media customItemAdapter;
	// media player
	public static MediaPlayer mp = new MediaPlayer();
	public static int percentlecture;
	// timers
	private static String CurrentPosition;
	/**
	 * Formatted as minutes:seconds by the worker in playAudio and by onBufferingUpdate, and shown
	 * by updateResultsInUi.
	 */
	private static String Duration;
	private static TextView tv_CurrentPosition;
	private static TextView tv_Duration;
	public String Url_test = "http://www.google.fr";
	/**
	 * Flags read by updateResultsInUi each time it is posted, so a writer must set them before
	 * posting; test_updated also makes it rebuild the list.
	 */
	public static boolean test_loading = false;
	public static boolean test_updated = true;
	public static boolean test_loaded = true;
	public static boolean test_time = true;
	/**
	 * True only after prepare and start succeed or a resume succeeds; the play button refuses to
	 * start while it is true.
	 */
	private static boolean podcastencours = false;
	public static boolean test_erreur_internet_website = false;
	ProgressDialog dialogProgress;
	ProgressDialog dialogProgress_refresh;
	ProgressDialog dialogProgress_spinner;
	// For volume control
	public SeekBar seekBar;
	public VolumeDialog vdiag;
	ListView rssListView;
	/**
	 * Created during field initialisation on the UI thread, so every runnable posted to it runs
	 * there and may touch views.
	 */
	final Handler mHandler = new Handler();
	// Create runnable for posting : parsing_tasks
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	public static final int ID_NOTIFICATION = 1988;
	/**
	 * Outcome of the last Parsing call; test_category is the same for Parsing_Category. Workers
	 * read them right after the call.
	 */
	public boolean test;
	public boolean test_category;
	ArrayList<Media_Model> rssItems_media;
	BaseFeedParser parser_media;
	/**
	 * Prefix to which a category id is appended; links_media keeps the last full URL so a refresh
	 * reloads the current category.
	 */
	private String link_media_dynamic;
	public static String links_media;
	ArrayList<Media_Category_Model> rssItems_category_media;
	BaseFeedParser parser_category_media;
	static Button btn_category;
	public ImageView banner;
	/**
	 * URL probed by testconnexion before every feed load.
	 */
	public static String link_test;

	private static final int DIALOG_QUITTER = 1;
	Media_Category_Model currentRssItem_category_media;
	Media_Model currentRssItem_media;
	static String category_id;
	static String category_name;
	/**
	 * Parallel lists: the id at index i belongs to the name at index i, which the category dialog
	 * relies on when mapping a tapped row back to an id.
	 */
	private static ArrayList<String> List_category_id = new ArrayList<String>();
	private static ArrayList<String> List_category_name = new ArrayList<String>();
	private static ArrayList<String> singer_List = new ArrayList<String>();
	/**
	 * Reshaped loading text reused by every progress dialog.
	 */
	String chargement_ar;
	private Dialog DIALOG_CATEGORY;
	private ArrayAdapter<String> adapter_category;
	/**
	 * Kept in a field so onStop can unregister the same listener instance that onStart registered.
	 */
	private PhoneStateListener phoneStateListener;
	static final int ID_DIALOG_CATEGORY = 0;
	
	/**
	 * Called when the activity is first created.
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dotramadhan_media);
		link_test = getResources().getString(R.string.link_test);
		tv_CurrentPosition = (TextView) findViewById(R.id.CurrentPosition);
		tv_Duration = (TextView) findViewById(R.id.Duration);
		banner = (ImageView) findViewById(R.id.banner);
		banner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String url = "http://mobile.vendor.example/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		dotRamadhan = new DotRamadhan();
		link_media_dynamic = "http://feeds.vendor.example/ringtones/xml/fields:id,category_id,name,artist,url,duration/category_id:";
		btn_category = (Button) findViewById(R.id.btn_category);
		btn_category.setOnClickListener(this);
		// Arabic resource strings go through ArabicUtilities.reshape before display, as in the
		// title and dialogs below.
		btn_category.setText(ArabicUtilities.reshape(getResources().getString(R.string.list_cat)));
        chargement_ar = ArabicUtilities.reshape(getResources().getString(R.string.loading_ar));
		// Initializing the action bar
		mActionBar = (ActionBar_Media) findViewById(R.id.actionbar);
		mActionBar.setOnDispatchClickListener(this);
		// Getting the player control buttons
		mButtonPlay = (ImageButton) findViewById(R.id.ab_play);
		mButtonPause = (ImageButton) findViewById(R.id.ab_pause);
		mButtonPlay.setOnClickListener(this);
		mButtonPause.setOnClickListener(this);

		// Setting font and text on ActionBar components
		try {

			// If the asset font cannot be loaded, the title shows the exception text instead.
			mActionBar.mTitle.setTypeface(Typeface.createFromAsset(getAssets(),
					getString(R.string.font_title_arab5)));
			mActionBar.setTitle(ArabicUtilities.reshape(getResources().getString(
					R.string.media_title2)));
		} catch (Exception ex) {
			mActionBar.setTitle("font cannot load: " + ex.toString());
		}
		vdiag = new VolumeDialog(this);
		// Initializing the player control buttons state
		podcastencours = false;
		showButtonPlay();
		CurrentPosition = "0:00 ";
		Duration = "0:00";
		test_loading = false;
		test_updated = false;
		test_loaded = false;
		test_time = true;
		test_erreur_internet_website = false;
		// Initializing rss item lists
		currentRssItem_media = new Media_Model();
		rssItems_media = new ArrayList<Media_Model>();
		currentRssItem_category_media = new Media_Category_Model();
		rssItems_category_media = new ArrayList<Media_Category_Model>();
		// Setting the rss list view and initializing its click listener
		rssListView = (ListView) findViewById(R.id.rssListView);
		rssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int index,
					long id) {
				selectedRssItem = (Media_Model) av.getItemAtPosition(index);
				// Cleared first so the check below depends only on the tapped item having a URL.
				// The loading indicator set next is cleared by updateResultsInUi once buffering
				// reports a position, or by the error path in playAudio.
				podcastencours = false;
				PATH_TO_FILE = selectedRssItem.getUrl();
				mActionBar.loading();
				if (PATH_TO_FILE != null && podcastencours == false) {
					mActionBar.setTitle("" + selectedRssItem.getName());
					showButtonPause();
					playAudio(PATH_TO_FILE);

				} else {
					Toast.makeText(getApplicationContext(), "erreur_net",
							Toast.LENGTH_LONG).show();
					showButtonPlay();

				}

			}
		});
		// Create runnable for posting : parsing_selection
		final Handler mHandler_onCreate = new Handler();
		final Runnable mUpdateResults_onCreate = new Runnable() {
			public void run() {
				updateResultsInUi();
			}
		};
		dialogProgress = ProgressDialog
				.show(DotRamadhan_Media.this, "", chargement_ar, true);
		dialogProgress.show();
		// Network work runs off the UI thread. On success the first category (index 0) is loaded
		// by default, e.g. id 12 gives link_media_dynamic followed by 12. If the category parse
		// fails, nothing is posted and only the dialog is dismissed.
		new Thread() {
			public void run() {
				if (testconnexion(link_test) == true) {
					String url_category = "http://feeds.vendor.example/categories/xml/Type_id:9/fields:id,name";
					Parsing_Category(url_category);
					if (test_category == true) {
						pull_List_category_name();
						category_name = List_category_name.get(0);
						links_media = link_media_dynamic + List_category_id
								.get(0);
						Parsing(links_media);
						if (test == true) {
							test_loading = false;
							test_updated = true;
							mHandler_onCreate.post(mUpdateResults_onCreate);
						} else {
							test_loading = false;
							test_erreur_internet_website = true;
							mHandler_onCreate.post(mUpdateResults_onCreate);

						}
					}

				} else {
					test_loading = false;
					test_erreur_internet_website = true;
					mHandler_onCreate.post(mUpdateResults_onCreate);
				}
				// Dismissed after whichever branch ran.
				dialogProgress.dismiss();
			}
		}.start();
	}

	/**
	 * Each block is checked on its own, so one post can mark the bar loaded, rebuild the list and
	 * refresh the timers together.
	 */
	private void updateResultsInUi() {
		if (test_loading == true) {
			mActionBar.loading();
		}
		if (test_loaded == true) {
			mActionBar.loaded();
		}
		if (test_updated == true) {
			mActionBar.loaded();
			btn_category.setText(ArabicUtilities.reshape(category_name));
			afficheExpandable(rssItems_media);
		}
		if (test_time == true) {
			// A non-null position means buffering has reported, so the loading state begun by a
			// list tap ends here.
			if (CurrentPosition == null) {
				tv_CurrentPosition.setText("0:00 / ");
			} else {
				tv_CurrentPosition.setText(CurrentPosition + " / ");
				test_loading = false;
				mActionBar.loaded();
			}
			if (Duration == null) {
				tv_Duration.setText("0:00");
			} else {
				tv_Duration.setText(Duration);
			}
		}

	}

	// PARSING _ MEDIA
	public void Parsing(String feed_pub) {
		try {
			parser_media = new AndroidSaxFeedParser(feed_pub);
		} catch (Exception e) {
			System.out.println("FeedUrl_media Erreur" + e);
		}
		try {
			rssItems_media = (ArrayList<Media_Model>) parser_media.parse_media();
			test = true;

		} catch (Exception e) {
			test = false;
			System.out.println("Parser_pub Erreur = " + e);
		}

	}

	// PARSING CATEGORY _ MEDIA_CATEGORY
	public void Parsing_Category(String feed_pub) {
		try {
			parser_category_media = new AndroidSaxFeedParser(feed_pub);
		} catch (Exception e) {
			System.out.println("FeedUrl_media_category Erreur" + e);
		}
		try {
			rssItems_category_media = (ArrayList<Media_Category_Model>) parser_category_media
					.parse_category_media();
			test_category = true;

		} catch (Exception e) {
			test_category = false;
			System.out.println("Parser_pub Erreur = " + e);
		}

	}

	// ActionBar_ACTIONS
	public void onDispatchClick(int id) {

		switch (id) {
		case R.id.ab_home:
			finish();
			break;
		// The flags are set and posted first so the bar shows loading at once; the worker then
		// reparses links_media, which is the category currently displayed.
		case R.id.ab_refresh:
			test_loading = true;
			test_loaded = false;
			test_updated = false;
			test_erreur_internet_website = false;
			mHandler.post(mUpdateResults);
			dialogProgress_refresh = ProgressDialog
					.show(DotRamadhan_Media.this, "", chargement_ar,
							true);
			dialogProgress_refresh.show();
			new Thread() {
				public void run() {
					if (testconnexion(link_test) == true) {
						Parsing(links_media);
						if (test == true) {
							test_loading = false;
							test_updated = true;
							mHandler.post(mUpdateResults);
						} else {
							test_loading = false;
							test_erreur_internet_website = true;
							mHandler.post(mUpdateResults);

						}

					} else {
						test_loading = false;
						test_erreur_internet_website = true;
						mHandler.post(mUpdateResults);
					}
					dialogProgress_refresh.dismiss();
				}
			}.start();

			break;
		}
	}

	// Broadcast phone services
	public void getTelephonyOverview(TelephonyManager telMgr) {
		int callState = telMgr.getCallState();

		switch (callState) {
		case TelephonyManager.CALL_STATE_IDLE:
			// only a track that was playing before the call goes on
			if (mButtonPause.getVisibility() == View.VISIBLE)
				ResumeMediaPlayer();
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			PauseMediaPlayer();
			break;

		case TelephonyManager.CALL_STATE_RINGING:
			PauseMediaPlayer();
			break;
		}
	}

	/**
	 * Returns true only for a 200 response; any other code, a timeout (5 s connect, 2 s read) or
	 * an IOException gives false. It blocks, so the code here calls it only from worker threads.
	 */
	public boolean testconnexion(String urlwebsite) {
		URL url;
		HttpURLConnection urlc;
		boolean test_internet = false;
		try {
			url = new URL(urlwebsite);
			urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("Connection", "close");
			urlc.setConnectTimeout(5000); // in milliseconds
			urlc.setReadTimeout(2000); // in milliseconds
			urlc.connect();
			if (urlc.getResponseCode() == 200) {
				test_internet = true;
			}
			urlc.disconnect();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			test_internet = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return test_internet;
	}

	// Basic player controls

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys step the VolumeDialog by -1 or +1 as a user change; back closes the screen;
		// other keys return false and are left unhandled here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			vdiag.onProgressChanged(seekBar, -1, true);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:

			vdiag.onProgressChanged(seekBar, 1, true);
			return true;
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Always starts from a fresh player: the old one is released first and the new one gets this
	 * activity as all four listeners.
	 */
	public void playAudio(final String path) {

		killMediaPlayer();
		mp = new MediaPlayer();
		mp.setOnErrorListener(this);
		mp.setOnBufferingUpdateListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnPreparedListener(this);
		dialogProgress = ProgressDialog
				.show(DotRamadhan_Media.this, "", chargement_ar, true);
		dialogProgress.show();
		// this track's player and dialog, whatever another tap puts in the fields
		final MediaPlayer player = mp;
		final ProgressDialog progress = dialogProgress;
		new Thread() {
			public void run() {
				// prepare blocks until the stream is ready, which is why it runs on this thread.
				// Duration example: 200000 ms gives 200 s, so 3 minutes and 20 seconds, written
				// 3:20; for 185000 ms the seconds are 5, under 10, so a zero is padded to give
				// 3:05.
				try {
					player.setDataSource(path);
					player.prepare();
					player.start();
					if (((player.getDuration() / 1000) % 60) < 10) {
						Duration = (player.getDuration() / 1000) / 60 + ":0"
								+ ((player.getDuration() / 1000) % 60);
					} else {
						Duration = (player.getDuration() / 1000) / 60 + ":"
								+ (player.getDuration() / 1000) % 60;
					}
					podcastencours = true;

				} catch (Exception e) {
					// Only the current player's failure resets the UI; a player already replaced
					// by a newer tap fails quietly.
					if (player == mp) {
						killMediaPlayer();
						mHandler.post(new Runnable() {
							public void run() {
								showButtonPlay();
								mActionBar.loaded();
								Toast.makeText(DotRamadhan_Media.this, ArabicUtilities.reshape(getResources().getString(
										R.string.erreur_lecture_media)), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				// Runs on success and failure, so the dialog of this track always closes.
				progress.dismiss();
			}
		}.start();

	}

	// Basic player controls
	public void PauseMediaPlayer() {

		if (mp != null) {
			try {
				mp.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even if pause threw, so the play button can start the track again.
			podcastencours = false;
		}
	}

	public void killMediaPlayer() {

		// Reset before the null check so a missing player still reads as not playing. A failing
		// stop is only logged; release still follows, and the null field tells the play button to
		// build a new player.
		podcastencours = false;
		if (mp == null)
			return;
		try {
			mp.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mp.release();
		mp = null;
	}

	public void ResumeMediaPlayer() {

		if (mp != null) {
			try {
				mp.start();
				// Set only when start does not throw.
				podcastencours = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp != null) {
			mp.reset();
			mp.release();
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// Same minutes:seconds formatting as the duration, e.g. 65000 ms gives 1:05. test_updated
		// is cleared so the list is not rebuilt on every buffering tick.
		if (((mp.getCurrentPosition() / 1000) % 60) < 10) {
			CurrentPosition = (mp.getCurrentPosition() / 1000) / 60 + ":0"
					+ ((mp.getCurrentPosition() / 1000) % 60);
		} else {
			CurrentPosition = (mp.getCurrentPosition() / 1000) / 60 + ":"
					+ (mp.getCurrentPosition() / 1000) % 60;
		}
		test_updated = false;
		test_time = true;
		mHandler.post(mUpdateResults);

	};

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onPrepared(MediaPlayer player) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each state change re-queries the manager instead of using the state argument; the direct
		// call below applies the current call state at once.
		TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				getTelephonyOverview(telMgr);

			}
		};
		telMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Getting the telephony overview
		getTelephonyOverview(telMgr);
	}

	/**
	 * Exactly one of the two buttons is visible at a time.
	 */
	public void showButtonPlay() {

		mButtonPlay.setVisibility(View.VISIBLE);
		mButtonPause.setVisibility(View.GONE);
	}

	public void showButtonPause() {

		mButtonPause.setVisibility(View.VISIBLE);
		mButtonPlay.setVisibility(View.GONE);
	}

	// OnClick Listener
	@Override
	public void onClick(View v) {

		if (v == mButtonPlay) {
			// Needs a track chosen from the list and no track already playing; otherwise only an
			// error toast is shown.
			if (PATH_TO_FILE != null && podcastencours == false) {
				// the player was released when the screen stopped: play the track again
				if (mp == null)
					playAudio(PATH_TO_FILE);
				else
					ResumeMediaPlayer();
				showButtonPause();
				mHandler.post(mUpdateResults);
			} else {
				Toast.makeText(
						this,
						ArabicUtilities.reshape(getResources().getString(
								R.string.erreur_lecture_media)),
						Toast.LENGTH_SHORT).show();
			}

		} else if (v == mButtonPause) {

			PauseMediaPlayer();
			showButtonPlay();

		} else if (v == btn_category) {
			// showDialog builds the dialog through onCreateDialog on first use and reuses it
			// afterwards.
			showDialog(ID_DIALOG_CATEGORY);

		}
	}

	// CustomItemAdapter_media
	public void afficheExpandable(ArrayList<Media_Model> rssItems) {

		// Builds a new adapter over rssItems_media each time; if that fails the activity ends,
		// returning RESULT_OK.
		try {
			// Set the Custom Item Adapter to List View
			rssListView = (ListView) findViewById(R.id.rssListView);
			customItemAdapter = new CustomItemAdapter_media(this,
					R.layout.item_list_media, rssItems_media);
			rssListView.setAdapter(customItemAdapter);
		} catch (Exception e) {
			System.out.println("Custom Adapter Erreur" + e);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		super.onStop();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		killMediaPlayer();
		showButtonPlay();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Timer strings go back to 0:00 each time the screen returns to the foreground.
		CurrentPosition = "0:00 ";
		Duration = "0:00";
	}

	// DIALOG CATEGORY
	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder adb_category;
		Dialog dialog_category = null;

		DIALOG_CATEGORY = null;
		// The adapter wraps the List_category_name list object itself, which
		// pull_List_category_name clears and refills in place rather than replacing.
		adapter_category = new ArrayAdapter<String>(this,
				R.layout.list_categorie, List_category_name);

		switch (id) {

		case ID_DIALOG_CATEGORY:

			adb_category = new AlertDialog.Builder(this);

			adb_category
					.setTitle(ArabicUtilities.reshape(getResources().getString(
							R.string.list_cat)))
					.setAdapter(adapter_category,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// A picked row maps to the same index in both lists; the
									// worker then loads that category the same way a refresh does,
									// with the new id appended to the prefix.
									if (which != -1) {
										category_id = List_category_id
												.get(which);
										category_name = List_category_name
												.get(which);
										btn_category
												.setText(List_category_name
														.get(which));

										dialogProgress_spinner = ProgressDialog
												.show(DotRamadhan_Media.this, "",
														chargement_ar, true);
										dialogProgress_spinner.show();

										new Thread() {
											public void run() {
												if (testconnexion(link_test) == true) {
													links_media = link_media_dynamic.concat(category_id);
													Parsing(links_media);
													if (test == true) {
														test_loading = false;
														test_updated = true;
														mHandler.post(mUpdateResults);
													} else {
														test_loading = false;
														test_erreur_internet_website = true;
														mHandler.post(mUpdateResults);

													}
												} else {
													test_loading = false;
													test_erreur_internet_website = true;
													mHandler.post(mUpdateResults);
												}
												dialogProgress_spinner.dismiss();
											}
										}.start();

									}

								}
							});
			dialog_category = adb_category.create();
			break;

		}

		return dialog_category;
	}

	// Pull list category name
	private void pull_List_category_name() {
		// Both lists are cleared and filled in one loop so their indexes stay aligned, e.g. three
		// categories give indexes 0 to 2 in each.
		List_category_id.clear();
		List_category_name.clear();

		for (int i = 0; i < rssItems_category_media.size(); i++) {
			List_category_id.add(rssItems_category_media.get(i).getId());
			List_category_name.add(rssItems_category_media.get(i).getName());
		}

	}

}
