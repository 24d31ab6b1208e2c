/*
 * Robolectric tests of starting the app. The location fix leads to a home screen showing today's
 * Hijri date and the phone's town, and prayer times are asked for with the phone's UTC offset. The
 * tests also check that home buttons open their tabs, that the adhkar cycle on tap, that the
 * notification viewer clears a notification, and that the parser turns the feed's Hijri date line
 * into Arabic names.
 */
package mobi.galteza.dotramadhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import mobi.galteza.dotramadhan.models.Pray_Model;
import mobi.galteza.dotramadhan.notification.Constants;
import mobi.galteza.dotramadhan.notification.NotificationViewer;
import mobi.galteza.dotramadhan.parser.DotRamadhan_MyPrayParser;
import mobi.galteza.dotramadhan.police.ArabicUtilities;
import mobi.galteza.dotramadhan.stubs.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theLocationFixGivesTheHomeScreenTodaysHijriDate() {
		Acceuil home = AppRun.startToHome(36.80, 10.18, "Tunis");
		HijrahDate today = HijrahDate.now();
		// The home screen's month name comes from the resource array, indexed by the Hijri month
		// minus one, and is shown reshaped.
		String month = context.getResources().getStringArray(R.array.array_month_ar)[today.get(ChronoField.MONTH_OF_YEAR) - 1];
		assertEquals(String.valueOf(today.get(ChronoField.DAY_OF_MONTH)),
				((TextView) home.findViewById(R.id.numero_jour)).getText().toString());
		assertEquals(ArabicUtilities.reshape(month), ((TextView) home.findViewById(R.id.ramadan_name)).getText().toString());
		// The town comes from the geocoder answer that startToHome set.
		assertEquals("Tunis", ((DotRamadhan) context).getMyPray().getVille());
		// the finished splash screen no longer listens for the location
		assertEquals(0, shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
	}

	@Test
	public void theTimesAreAskedForThePhonesOffsetWithItsSummerTimeAndHalfHour() {
		TimeZone saved = TimeZone.getDefault();
		// Adelaide is 9:30 from UTC, 10:30 in its summer
		TimeZone.setDefault(TimeZone.getTimeZone("Australia/Adelaide"));
		try {
			AppRun.startToHome(-34.93, 138.60, "Adelaide");
			// getOffset at the current instant includes summer time, and dividing by 3 600 000.0
			// keeps the half hour: 34 200 000 ms gives 9.5.
			double offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
			String[] times = FeedServer.prayerTimes(-34.93, 138.60, offset, LocalDate.now());
			assertEquals(times[0], ((DotRamadhan) context).getMyPray().getSobh());
		} finally {
			// Restores the zone so later tests see the JVM's own.
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void homeButtonsOpenTheTabScreenOnTheirTab() {
		Acceuil home = Robolectric.buildActivity(Acceuil.class).setup().get();
		int[] buttons = { R.id.btn_tv, R.id.btn_news, R.id.btn_horaire, R.id.btn_menu, R.id.btn_media };
		String[] tags = { "ProgTv", "News", "Horaires", "Menu", "Media" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			DotRamadhan_Tabs tabs = Robolectric.buildActivity(DotRamadhan_Tabs.class, opened).setup().get();
			// Each button's intent selects the tab at the same position in tags.
			assertEquals(tags[i], ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		}
	}

	@Test
	public void tappingTheAdhkarCyclesThroughThemAll() {
		Acceuil home = Robolectric.buildActivity(Acceuil.class).setup().get();
		String[] adhkar = context.getResources().getStringArray(R.array.array_adhkar);
		TextView shown = home.findViewById(R.id.anim_adhkar);
		Set<String> seen = new HashSet<>();
		// One tap per dhikr must show every one of them. Since sets are compared, order is free,
		// and duplicates in the array count once.
		for (int i = 0; i < adhkar.length; i++) {
			home.findViewById(R.id.animLayout).performClick();
			seen.add(shown.getText().toString());
		}
		Set<String> all = new HashSet<>();
		for (String dhikr : adhkar) all.add(ArabicUtilities.reshape(dhikr));
		assertEquals(all, seen);
	}

	@Test
	public void notificationViewerClearsTheEidNotification() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification uses the id that the viewer cancels when it is created.
		manager.notify(Constants.NOTIFICATION_ID, new Notification());
		assertEquals(1, shadowOf(manager).size());
		Robolectric.buildActivity(NotificationViewer.class).setup();
		assertEquals(0, shadowOf(manager).size());
	}

	private Pray_Model parseHijriDate(String date) throws Exception {
		// A minimal feed holding a sobh time and the Hijri date line; the third parse argument is
		// null here.
		File feed = File.createTempFile("salat", ".xml");
		Files.write(feed.toPath(), ("<data><As-Sobh>05:40</As-Sobh><Hijri-Date>" + date + "</Hijri-Date></data>")
				.getBytes(StandardCharsets.UTF_8));
		DotRamadhan_MyPrayParser parser = new DotRamadhan_MyPrayParser();
		parser.parse(context, feed.toURI().toURL(), null);
		return parser.myPrayItem;
	}

	@Test
	public void theHijriDateIsReadWithOneAndTwoWordMonthsInArabic() throws Exception {
		// The line splits into weekday, day number, month and year, with the weekday and month
		// coming back as Arabic names.
		Pray_Model ramadan = parseHijriDate("Vendredi 17 Ramadan 1448");
		assertEquals("17", ramadan.getDate());
		assertEquals("الجمعة", ramadan.getNomDay());
		assertEquals("رمضان", ramadan.getNomMonth());
		assertEquals("1448", ramadan.getNumYear());
		// When the feed has no city, the place is a reshaped Arabic default.
		assertEquals(ArabicUtilities.reshape("مدينتك"), ramadan.getVille());

		Pray_Model joumada = parseHijriDate("Jeudi 20 Joumada al-Akhira 1448");
		assertEquals("20", joumada.getDate());
		assertEquals("الخميس", joumada.getNomDay());
		assertEquals("جمادى الآخرة", joumada.getNomMonth());
		assertEquals("1448", joumada.getNumYear());

		// An unknown month name leaves the month null.
		assertNull(parseHijriDate("Jeudi 20 Brumaire 1448").getNomMonth());
	}
}
