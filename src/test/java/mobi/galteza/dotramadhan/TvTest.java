/*
 * Robolectric tests for the TV tab, its programme adapters, the detail screens and the feed
 * parsers. choose() selects a channel in the spinner and waits until the list shows the expected
 * adapter, and column() reads one text field from every row. The feeds come from FeedServer, so
 * the titles and times asserted here are that server's sorted data, and each test opens its own
 * activity.
 */
package mobi.galteza.dotramadhan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.galteza.dotramadhan.adapters.CustomItemAdapter_tv;
import mobi.galteza.dotramadhan.adapters.CustomItemAdapter_tv_hannibal;
import mobi.galteza.dotramadhan.adapters.CustomItemAdapter_tv_nessma;
import mobi.galteza.dotramadhan.adapters.CustomItemAdapter_tv_sa7bi;
import mobi.galteza.dotramadhan.models.Program_Model;
import mobi.galteza.dotramadhan.parser.AndroidSaxFeedParser;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvTest {

	/**
	 * Builds a new row for each position (convertView null) and reads the TextView with the given
	 * id; an empty adapter gives an empty list.
	 */
	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/**
	 * Selecting a spinner entry is not enough, because the list is filled later. The wait
	 * condition holds only once the list carries an instance of the given adapter class and is
	 * visible again.
	 */
	private static ListAdapter choose(DotRamadhan_TV tv, int place, Class<?> adapter) {
		Spinner spinner = tv.findViewById(R.id.TVSpinner);
		ListView list = tv.findViewById(R.id.rssListView);
		spinner.setSelection(place);
		AppRun.waitFor(() -> adapter.isInstance(list.getAdapter()) && list.getVisibility() == ListView.VISIBLE);
		return list.getAdapter();
	}

	@Test
	public void aPortalChannelListsItsProgrammesInTimeOrderAndSharesOne() {
		DotRamadhan_TV tv = AppRun.openTab(10, DotRamadhan_TV.class);
		choose(tv, 0, CustomItemAdapter_tv.class);
		ListView list = tv.findViewById(R.id.rssListView);
		// FeedServer sorts programmes by their time string, so the rows come in ascending time
		// order.
		assertEquals(Arrays.asList("19:05:00", "20:15:00", "21:30:00"), column(list, R.id.time));
		// Titles are compared after ArabicUtilities.reshape, since the row shows reshaped text
		// rather than the raw feed title.
		assertEquals(ArabicUtilities.reshape("الأذان"), column(list, R.id.title).get(0));

		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(tv).getNextStartedActivity();
		DotRamadhan_TV_details details = Robolectric.buildActivity(DotRamadhan_TV_details.class, open).setup().get();
		assertEquals(ArabicUtilities.reshape("الأذان"), ((TextView) details.findViewById(R.id.text_title)).getText().toString());
		// The detail screen shows only HH:MM followed by " : ", for example "19:05:00" becomes
		// "19:05 : ".
		assertEquals("19:05 : ", ((TextView) details.findViewById(R.id.text_time_details)).getText().toString());

		details.findViewById(R.id.ab_share).performClick();
		// Sharing starts a chooser intent, so the ACTION_SEND intent is read from its EXTRA_INTENT
		// extra.
		Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("الوطنية 1\n\n19:05", send.getStringExtra(Intent.EXTRA_TEXT));
		// Only the word "برنامج" is reshaped; the title after it stays as raw text.
		assertEquals(ArabicUtilities.reshape("برنامج") + " الأذان", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void nessmaListsWithoutTheTimePrefixAndOpensTheFrenchDetail() {
		DotRamadhan_TV tv = AppRun.openTab(10, DotRamadhan_TV.class);
		choose(tv, 1, CustomItemAdapter_tv_nessma.class);
		ListView list = tv.findViewById(R.id.rssListView);
		// The Nessma feed sends titles such as "19:10 Journal du soir", and the parser keeps that
		// prefix (see theParsersReadEachKindOfFeed). So the prefix is removed after parsing,
		// before the row shows it.
		assertEquals(Arrays.asList("Journal du soir", "Nsibti Laaziza", "Ness Nessma"), column(list, R.id.title));

		// Keeping the old adapter lets the wait pass only after refresh has set a new adapter
		// instance. That proves the list was reloaded, not left as it was.
		ListAdapter before = list.getAdapter();
		tv.findViewById(R.id.ab_refresh).performClick();
		AppRun.waitFor(() -> list.getAdapter() != before && list.getVisibility() == ListView.VISIBLE);
		assertEquals(Arrays.asList("Journal du soir", "Nsibti Laaziza", "Ness Nessma"), column(list, R.id.title));

		// Position 1 is the second row, whose detail opens the French activity and shows the full
		// time "20:30:00".
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(tv).getNextStartedActivity();
		assertEquals(DotRamadhan_TV_details_fr.class.getName(), open.getComponent().getClassName());
		DotRamadhan_TV_details_fr details = Robolectric.buildActivity(DotRamadhan_TV_details_fr.class, open).setup().get();
		assertEquals("Nsibti Laaziza", ((TextView) details.findViewById(R.id.text_title)).getText().toString());
		assertEquals("Début: 20:30:00", ((TextView) details.findViewById(R.id.text_time)).getText().toString());
	}

	@Test
	public void aChannelAtPlaceFourOrLaterComesFromTvPhp() {
		DotRamadhan_TV tv = AppRun.openTab(10, DotRamadhan_TV.class);
		// Position 4 uses the sa7bi adapter, whose rows FeedServer builds from tv.php by
		// channel_id.
		choose(tv, 4, CustomItemAdapter_tv_sa7bi.class);
		ListView list = tv.findViewById(R.id.rssListView);
		assertEquals(Arrays.asList("20:00:00", "22:30:00"), column(list, R.id.time));
		assertEquals(ArabicUtilities.reshape("طاش ما طاش"), column(list, R.id.title).get(0));
	}

	@Test
	public void eachChannelsImageHidesTheSpinnerOfItsOwnRow() {
		// The test clears this list before each adapter, then runs only its first Runnable. This
		// lets it control which row's image finishes loading.
		List<Runnable> downloads = AppRun.holdDownloads();
		ArrayList<Program_Model> programs = new ArrayList<>();
		for (String time : new String[] { "19:10:00", "20:30:00" }) {
			Program_Model program = new Program_Model();
			program.setTitle(time.substring(0, 5) + " Journal");
			program.setTime(time);
			program.setDescription("Infos");
			// Each programme gets its own icon path, 19.jpg and 20.jpg, so the two rows make
			// different downloads.
			program.setIcon("http://company.example/images/" + time.substring(0, 2) + ".jpg");
			programs.add(program);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (ArrayAdapter<?> adapter : Arrays.asList(new CustomItemAdapter_tv(activity, 0, programs),
				new CustomItemAdapter_tv_nessma(activity, 0, programs), new CustomItemAdapter_tv_hannibal(activity, 0, programs),
				new CustomItemAdapter_tv_sa7bi(activity, 0, programs))) {
			downloads.clear();
			// Two separately built rows, then one finished download. The main looper is idled so
			// that work posted to the UI thread runs before the checks.
			View first = adapter.getView(0, null, null), second = adapter.getView(1, null, null);
			downloads.get(0).run();
			shadowOf(Looper.getMainLooper()).idle();
			// Only the row whose image loaded hides its img_prog view, while the other row keeps
			// its view visible.
			assertEquals(View.INVISIBLE, first.findViewById(R.id.img_prog).getVisibility());
			assertEquals(View.VISIBLE, second.findViewById(R.id.img_prog).getVisibility());
		}
	}

	/**
	 * Writes the XML to a temporary file and passes its file: URI, so the parser reads local data
	 * instead of going through the feed server.
	 */
	private static AndroidSaxFeedParser parser(String xml) throws Exception {
		File feed = File.createTempFile("programs", ".xml");
		Files.write(feed.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return new AndroidSaxFeedParser(feed.toURI().toString());
	}

	@Test
	public void theParsersReadEachKindOfFeed() throws Exception {
		Program_Model portal = parser("<data><program id=\"7\" time=\"21:30:00\" icon=\"http://i/a.jpg\" title_from=\"T\""
				+ " title_to=\"P\" date=\"2026-12-10\" description_from=\"D\"/></data>").parse_program().get(0);
		// The portal attributes map as follows: title_from becomes title, title_to becomes
		// animator, and description_from becomes description.
		assertEquals(Arrays.asList("7", "21:30:00", "http://i/a.jpg", "T", "P", "2026-12-10", "D"), Arrays.asList(portal.getId(),
				portal.getTime(), portal.getIcon(), portal.getTitle(), portal.getAnimator(), portal.getDate(), portal.getDescription()));
		// getNum is the time with its colons dropped, read as a number: "21:30:00" gives 213000.
		assertEquals(Integer.valueOf(213000), portal.getNum());

		List<Program_Model> items = parser("<items><item><title>19:10 J</title><time>19:10:00</time><description>D1</description>"
				+ "<img>http://i/j.jpg</img></item><item><title>20:30 N</title><time>20:30:00</time><description>D2</description>"
				+ "<img>http://i/n.jpg</img></item></items>").parse_program_nesma();
		assertEquals(2, items.size());
		assertEquals(Arrays.asList("19:10 J", "19:10:00", "D1", "http://i/j.jpg"),
				Arrays.asList(items.get(0).getTitle(), items.get(0).getTime(), items.get(0).getDescription(), items.get(0).getIcon()));
		assertEquals("20:30 N", items.get(1).getTitle());

		List<Program_Model> programs = parser("<data><program><title>A</title><time>20:00:00</time><description>B</description>"
				+ "</program></data>").parse_program_sa7bi();
		// The same rule gives "20:00:00" → 200000 for the sa7bi feed.
		assertEquals(Arrays.asList("A", "20:00:00", "B", "200000"), Arrays.asList(programs.get(0).getTitle(),
				programs.get(0).getTime(), programs.get(0).getDescription(), String.valueOf(programs.get(0).getNum())));
	}
}
