/*
 * Robolectric tests of the prayer-times screen: after a location fix it shows the phone's place,
 * then a city picked from a dialog, then the place again. The pray feed parser is checked on one-
 * and two-word city names, and PrayAdapter on which row it highlights by the phone's clock. Screen
 * checks take their expected times from the app's stored Pray_Model or from FeedServer.prayerTimes
 * rather than from fixed values.
 */
package mobi.galteza.dotramadhan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import mobi.galteza.dotramadhan.adapters.PrayAdapter;
import mobi.galteza.dotramadhan.models.Pray_Model;
import mobi.galteza.dotramadhan.parser.DotRamadhan_PrayParser;
import mobi.galteza.dotramadhan.stubs.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HoraireTest {

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static List<String> prayers(DotRamadhan_Horaire screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.prayList)).getAdapter();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) items.add((String) adapter.getItem(i));
		return items;
	}

	/**
	 * Pairs each of the five prayer names from resources with the time at the same index, joined
	 * by a space, so times needs at least five entries in the order sobh, dohr, asr, moghreb,
	 * icha.
	 */
	private static List<String> expected(DotRamadhan_Horaire screen, String... times) {
		int[] names = { R.string.sobh, R.string.dohr, R.string.asr, R.string.moghreb, R.string.icha };
		List<String> items = new ArrayList<>();
		for (int i = 0; i < names.length; i++) items.add(screen.getString(names[i]) + " " + times[i]);
		return items;
	}

	/**
	 * Starting at Tunis leaves the phone's own times on the application. The wait is needed
	 * because the list gets its adapter only once the feed has loaded.
	 */
	private DotRamadhan_Horaire openLoaded() {
		AppRun.startToHome(36.80, 10.18, "Tunis");
		DotRamadhan_Horaire screen = AppRun.openTab(30, DotRamadhan_Horaire.class);
		AppRun.waitFor(() -> ((ListView) screen.findViewById(R.id.prayList)).getAdapter() != null);
		return screen;
	}

	@Test
	public void showsThePhonesPlaceThenAChosenCityThenThePlaceAgain() throws Exception {
		DotRamadhan_Horaire screen = openLoaded();
		Pray_Model mine = ((DotRamadhan) screen.getApplication()).getMyPray();
		View root = screen.getWindow().getDecorView();
		assertEquals("Tunis", text(root, R.id.villeTitle));
		assertEquals(mine.getImsek(), text(root, R.id.ImsakTime));
		assertEquals(mine.getIftar(), text(root, R.id.IftarTime));
		assertEquals(expected(screen, mine.getSobh(), mine.getDohr(), mine.getAsr(), mine.getMoghreb(), mine.getIcha()),
				prayers(screen));

		// the city row opens the dialog of the feed's cities; choose Sfax
		root.findViewById(R.id.villeTitle).performClick();
		// The same index 14 picks the dialog item, so the dialog must list FeedServer.cities() in
		// that order. A city's entries 1 and 2 are its latitude and longitude.
		int sfax = 14;
		String[] city = FeedServer.cities().get(sfax);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sfax);
		// Asked with a UTC offset of 1 hour. t[0] serves as both imsak and sobh, and t[3] as both
		// iftar and moghreb, since expected() reads t[0..4] as the five prayers.
		String[] t = FeedServer.prayerTimes(Double.parseDouble(city[1]), Double.parseDouble(city[2]), 1, LocalDate.now());
		assertEquals(t[0], text(root, R.id.ImsakTime));
		assertEquals(t[3], text(root, R.id.IftarTime));
		assertEquals(expected(screen, t), prayers(screen));

		// the action bar's button comes back to the phone's place
		root.findViewById(R.id.ab_refresh).performClick();
		assertEquals(mine.getImsek(), text(root, R.id.ImsakTime));
		assertEquals("Tunis", text(root, R.id.villeTitle));

		root.findViewById(R.id.help_myprayer).performClick();
		assertEquals(View.GONE, root.findViewById(R.id.help_myprayer).getVisibility());
	}

	@Test
	public void theFeedsCityNamesHaveOneOrTwoWords() throws Exception {
		File feed = File.createTempFile("pray", ".xml");
		String item = "<item><description><![CDATA[<i>Ville :</i> %s<br /><i>Sobh :</i> 05:40<br />"
				+ "<i>Dhohr :</i> 12:20<br /><i>Asr :</i> 14:55<br /><i>Maghreb :</i> 17:20<br /><i>Icha :</i> 18:45<br />]]></description></item>";
		Files.write(feed.toPath(), ("<rss><channel><description>today</description>" + String.format(item, "Tunis")
				+ String.format(item, "Sidi Bouzid") + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
		DotRamadhan_PrayParser parser = new DotRamadhan_PrayParser();
		parser.parse(RuntimeEnvironment.getApplication(), feed.toURI().toURL());
		assertEquals(2, parser.prayItems.size());
		assertEquals("Tunis", parser.prayItems.get(0).getVille());
		assertEquals("Sidi Bouzid", parser.prayItems.get(1).getVille());
		Pray_Model p = parser.prayItems.get(1);
		// Imsak repeats sobh and iftar repeats moghreb, so five times in the feed fill seven
		// fields.
		assertEquals(Arrays.asList("05:40", "05:40", "12:20", "14:55", "17:20", "17:20", "18:45"),
				Arrays.asList(p.getSobh(), p.getImsek(), p.getDohr(), p.getAsr(), p.getMoghreb(), p.getIftar(), p.getIcha()));
	}

	/** The rows PrayAdapter highlights when the phone's clock shows this hour, the list drawn a second time on recycled rows. */
	private List<Integer> highlighted(int hour, String... times) {
		TimeZone saved = TimeZone.getDefault();
		int utcHour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
		// Offsetting the zone by the wanted hour minus the current UTC hour puts the phone's clock
		// at that hour, with the minute unchanged. For example, at 10:xx UTC, hour 13 gives +3 h
		// and 13:xx local time; the offset may be negative.
		TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "phone"));
		try {
			android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
			PrayAdapter adapter = new PrayAdapter(activity, R.layout.dotramadhan_pray_item, new ArrayList<>(Arrays.asList(times)));
			List<View> first = new ArrayList<>();
			for (int i = 0; i < times.length; i++) first.add(adapter.getView(i, null, null));
			List<Integer> rows = new ArrayList<>();
			for (int i = 0; i < times.length; i++) {
				// Each position is drawn again into the view first made for the next one, so a
				// highlighted view gets reused for a plain row and its background must be cleared,
				// not only set.
				View row = adapter.getView(i, first.get((i + 1) % times.length), null);
				if (row.getBackground() != null) {
					assertEquals(R.drawable.gradient_green, shadowOf(row.getBackground()).getCreatedFromResId());
					rows.add(i);
				}
			}
			return rows;
		} finally {
			// Restores the zone so later tests see the JVM's own.
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void prayAdapterHighlightsTheNextPrayer() {
		String[] day = { "sobh 05:40", "dohr 12:20", "asr 14:55", "moghreb 17:20", "icha 18:45" };
		// At 13:xx the next prayer is asr at 14:55, which is row 2.
		assertEquals(Arrays.asList(2), highlighted(13, day));
		// late in the evening the next prayer is tomorrow's dawn
		assertEquals(Arrays.asList(0), highlighted(22, day));
		assertEquals(Arrays.asList(), highlighted(20, day));
	}
}
