package mobi.galteza.dotramadhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import mobi.galteza.dotramadhan.stubs.FeedServer;
import mobi.galteza.dotramadhan.stubs.ShadowPhoneGeocoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app under Robolectric as the phone would: the launcher, the location fix, the tabs. */
public class AppRun {

	/** Lets the app's threads and the main looper work until the condition holds (20 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is wall-clock time because the app's own threads run in real time, outside the
		// paused main looper.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling comes before each check, so results that background threads post to the main
			// looper are delivered before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				// The short sleep gives the app's threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Starts the app from its launcher intent, gives the phone's location fix and the geocoder's
	 * town, and returns the home screen that the splash screen opens.
	 */
	public static Acceuil startToHome(double latitude, double longitude, String town) {
		FeedServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Permissions are granted before the splash screen is set up, so any check it makes while
		// starting passes.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Address address = new Address(Locale.getDefault());
		address.setLocality(town);
		// The geocoder's answer is set before the location is sent, so a lookup made on that
		// location finds the town.
		ShadowPhoneGeocoder.setFromLocation(Collections.singletonList(address));

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start and resume, so the splash screen is already running when the
		// location arrives.
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class, launcher).setup();
		SplashScreen splash = controller.get();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The location is stamped with the current time, as a fresh reading from the phone would
		// be.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// This uses peek because getNextStartedActivity consumes the intent, and the next line
		// still needs it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent home = shadowOf(splash).getNextStartedActivity();
		// the splash screen has finished itself: the phone destroys it
		controller.pause().stop().destroy();
		// Home is built from the splash screen's own intent, so any extras it put there reach
		// Acceuil.
		return Robolectric.buildActivity(Acceuil.class, home).setup().get();
	}

	/** Opens the tab screen as the home button of that code does, then the tab's own screen. */
	public static <T extends Activity> T openTab(int code, Class<T> screen) {
		return openTabController(code, screen).get();
	}

	/** The same, giving the screen's controller to drive its life cycle. */
	public static <T extends Activity> ActivityController<T> openTabController(int code, Class<T> screen) {
		FeedServer.start();
		Intent tabs = new Intent(RuntimeEnvironment.getApplication(), DotRamadhan_Tabs.class).putExtra("activity", code);
		DotRamadhan_Tabs tabScreen = Robolectric.buildActivity(DotRamadhan_Tabs.class, tabs).setup().get();
		// the app fills the TabHost of its layout
		TabHost host = tabScreen.findViewById(android.R.id.tabhost);
		// The tab's content is an intent, so the screen gets the same extras it would get inside
		// the tab.
		Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(screen, content).setup();
	}

	/** Holds the app's image downloads (AsyncTasks) in a queue that the test runs in its own order. */
	public static List<Runnable> holdDownloads() {
		FeedServer.start();
		List<Runnable> downloads = new ArrayList<>();
		// Every AsyncTask the app starts from here on lands in this list and runs only when the
		// test removes and runs it.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		return downloads;
	}

	/**
	 * Checks that a row of this two-item adapter, reused for the second item then for the first before the
	 * second's image comes, shows its spinner again and only its own item's image.
	 */
	public static void checkRecycledRow(ArrayAdapter<?> adapter, List<Runnable> downloads, int imageId) {
		View row = adapter.getView(0, null, null);
		ImageView image = row.findViewById(imageId);
		View spinner = row.findViewById(R.id.progressLoader);
		// Queue now holds item 0's download, which is run here.
		downloads.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(image.getDrawable());
		assertEquals(View.INVISIBLE, spinner.getVisibility());

		// Showing item 1 clears the image, shows the spinner and queues item 1's download.
		adapter.getView(1, row, null);
		assertNull(image.getDrawable());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Showing item 0 again queues a second download for item 0, behind item 1's.
		adapter.getView(0, row, null);
		// This runs item 1's late download, whose image must not land on the row that now shows
		// item 0.
		downloads.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(image.getDrawable());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Item 0's own download comes last and fills the row.
		downloads.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(image.getDrawable());
		assertEquals(View.INVISIBLE, spinner.getVisibility());
	}
}
