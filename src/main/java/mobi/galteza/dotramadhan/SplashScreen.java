/*
 * Runs the splash screen: it shows the splash layout, starts location updates, and records today's
 * date and UTC offset for the prayer-time query. A background thread waits up to _splashTime in
 * 100 ms steps while _active stays true, then finishes this activity and opens Acceuil. Each
 * location fix starts SleepThread, which starts runnable. When the application object has no
 * day-of-Ramadan value, runnable fetches and parses prayer data from a URL, stores it in the
 * application object and clears _active so the splash ends early. Results go back to the UI thread
 * through mHandler_oncreate, using the static status flags.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import mobi.galteza.dotramadhan.models.Pray_Model;
import mobi.galteza.dotramadhan.notification.Constants;
import mobi.galteza.dotramadhan.notification.NotificationViewer;
import mobi.galteza.dotramadhan.parser.DotRamadhan_MyPrayParser;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class SplashScreen extends Activity {
	/**
	 * Set in onCreate and then read from the background runnable, so it must be assigned before
	 * any location fix can start a fetch.
	 */
	private static DotRamadhan dotRamadhan;
	/**
	 * Written only by runnable and read by updateResultsInUi, which runs later on the main thread.
	 */
	private static boolean test_updated=false;
	private static boolean test_update_error=false;
	private static boolean test_update_encours=false;
	private double latitudePray;
	private double longitudePray;
	private int dayPray;
	private int monthPray;
	private int yearPray;
	private double timeZonePray;

	protected ProgressDialog myProgressDialog;

	/**
	 * Fetch outcome read by runnable; when the day-of-Ramadan string is non-empty, neither branch
	 * assigns it, so it keeps its value from an earlier run.
	 */
	private static boolean test;
	private LocationManager lm;
	private LocationListener locationListener;
	private Location locationPray;
	private boolean myTextOn = true;
	private boolean running = false;
	/**
	 * Cleared by runnable after a successful parse, which makes the splash loop exit within one
	 * 100 ms step.
	 */
	protected boolean _active = true;
	/**
	 * Maximum wait in milliseconds: 5000 / 100 gives at most 50 loop iterations.
	 */
	protected int _splashTime = 5000;

	private Pray_Model currentPray;
	private String[] listNomMonthAr=new String[]{};
	//Handler de l'ouverture
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (myTextOn) {
				myTextOn = false;
			} else {
				myTextOn = true;
			}
		}
	};

	final Handler mHandler = new Handler();
	final Handler mHandler_oncreate = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	void setRunning(boolean b) {
		running = b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dotramadhan_splash_screen);
		dotRamadhan = ((DotRamadhan) getApplicationContext());
		listNomMonthAr=getResources().getStringArray(R.array.array_month_ar);
		LocationUpdated();

		Calendar c = Calendar.getInstance();
		dayPray = c.get(Calendar.DAY_OF_MONTH);
		monthPray = c.get(Calendar.MONTH) + 1;
		yearPray = c.get(Calendar.YEAR);
		// Converts milliseconds to fractional hours, e.g. a +1 h zone plus 1 h DST gives (3600000
		// + 3600000) / 3600000.0 = 2.0, and a +5:30 zone gives 5.5.
		timeZonePray = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (3600 * 1000.0);

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				try {
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Runs after a timeout, an early exit or an interruption, so the app always
					// moves on to Acceuil.
					finish();
					Intent myIntent2 = new Intent(SplashScreen.this, Acceuil.class);
					SplashScreen.this.startActivityForResult(myIntent2, 0);
				}
			}
		};
		splashTread.start();
	}

	private void updateResultsInUi() {
		if(test_updated==true){
			Log.i("Affichage", "%%%%%% OK %%%%%%");
			// A null result after a reported update is recorded as an error rather than stored.
			if(this.currentPray==null) test_update_error=true;
			else {
				dotRamadhan.setMyPray(currentPray);
			}
	
		}

		if(test_update_encours==true)Log.i("test_update_encours", "%%%%%% updateResultsInUi OK %%%%%%");
		if(test_update_error==true)	Log.i("test_update_error", "%%%%%% updateResultsInUi OK %%%%%%");
	}

	public void LocationUpdated() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();

		// Uses the network provider unless the allowed-providers setting contains "gps"; 0 ms and
		// 0 m mean every fix is delivered, and each fix starts new threads.
		if (!isGPSActif())	lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		else if (isGPSActif()) lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);	
	}

	private boolean isGPSActif() {
		String provider = Settings.System.getString(getContentResolver(),Settings.System.LOCATION_PROVIDERS_ALLOWED);
		// A missing setting is treated as an empty list, so the network provider is chosen.
		if (provider == null) provider = "";
		return provider.contains("gps");
	}

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				locationPray=location;			
				latitudePray = location.getLatitude();
				longitudePray = location.getLongitude();
				// Must be set before SleepThread runs, because SleepThread does nothing while
				// running is false.
				setRunning(true);
				new Thread(SleepThread).start();
			}			
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	private void notificationAid(){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.icon_dotramadhan;
		CharSequence tickerText;
		tickerText = ArabicUtilities.reshape(getResources().getString(R.string.aid_notification));
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.dotramadhan_notification);
		contentView.setTextViewText(R.id.textAid, ArabicUtilities.reshape(getResources().getString(R.string.aid_notification)));
		notification.contentView = contentView;
		
		Uri alert=Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
		notification.sound = alert;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
	
		Intent notificationIntent = new Intent(this, NotificationViewer.class);
		// Request code 0 and flags 0; tapping the notification opens NotificationViewer.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		notification.contentIntent = contentIntent;
	
		// Uses the same id that cancelNotify cancels, so a repeat call replaces the shown
		// notification instead of adding another.
		mNotificationManager.notify(Constants.NOTIFICATION_ID, notification); 

	}

	
	/**
	 * 
	 *Threads
	 */

	Runnable SleepThread = new Runnable() {
		@Override
		public void run() {
			if (running) {		
				Thread run = new Thread(runnable);
				run.start();
				handler.sendMessage((handler.obtainMessage()));
			}
		}
	};

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {	
			// A fresh model is placed here first and is replaced from the application object only
			// if the fetch succeeded.
			currentPray=new Pray_Model();
			//Execution d'une des Parser liste pour lire une url
			
			URL url;
			try {
				// The network fetch is skipped entirely when the application object already holds
				// a day-of-Ramadan value.
				if(dotRamadhan.getDayOfRamadan().length()==0){
				DotRamadhan_MyPrayParser handler=new DotRamadhan_MyPrayParser();
				// Example query: longitude=3.0&latitude=36.7&timezone=1.0&day=5&month=6&year=…
				// built from the fields filled in onCreate and onLocationChanged.
				url = new URL("http://salat.example/salat.php?longitude="+longitudePray+"&latitude="+latitudePray+"&timezone="+timeZonePray+"&day="+dayPray+"&month="+monthPray+"&year="+yearPray);
				handler.parse(SplashScreen.this,url,locationPray);
				if(handler.myPrayItem!=null){
				dotRamadhan.setMyPray(handler.myPrayItem);	
				test=true;
				_active = false;
				}	
				else test=false;
				}
			} catch (MalformedURLException e) {
				test=false;
				e.printStackTrace();
			}
		
			
			if(test){
				currentPray=dotRamadhan.getMyPray();
								if(dotRamadhan.isNotified()==false){
				// Notifies only on date "1" of the month named by the tenth entry of
				// array_month_ar, and at most once while the application's notified flag stays
				// set.
				if (currentPray.getDate().equalsIgnoreCase("1") && currentPray.getNomMonth().equalsIgnoreCase(listNomMonthAr[9])) {
				notificationAid();
				dotRamadhan.setNotified(true);
				}
				}
				test_update_encours=false;
				test_update_error=false;
				test_updated=true;		
				// updateResultsInUi touches shared state, so it is posted to run on the main
				// thread instead of being called here.
				mHandler_oncreate.post(mUpdateResults);
			}
			else {
				test_update_error=true;
				test_updated=false;
				test_update_encours=false;
				mHandler_oncreate.post(mUpdateResults);
			}			
		}
	};

	private void cancelNotify() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
		notificationManager.cancel(Constants.NOTIFICATION_ID);

	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("From SplashScrean", "onResume");
		// Clears any notification posted earlier whenever this screen comes to the front.
		cancelNotify();
	}// ferme onResume

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the listener that LocationUpdated registered in onCreate, so later fixes do not
		// start fetch threads.
		lm.removeUpdates(locationListener);
		Log.i("From SplashScrean", "onDestroy");
	}// ferme onDestroy

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("From SplashScrean", "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("From SplashScrean", "onRestart");
	}// ferme onretart
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("From SplashScrean", "onStop");
		// Finishing on stop means the splash screen is not kept in the back stack once it is
		// hidden.
		finish();
	}



}
