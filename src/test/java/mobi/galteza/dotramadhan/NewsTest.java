/*
 * Robolectric tests of the news tab: the list of the feed's articles, an article's detail screen
 * and its share intent, and the image loading of a recycled list row. The Atom parser is checked
 * on its choice of date, link, language and image for each entry.
 */
package mobi.galteza.dotramadhan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mobi.galteza.dotramadhan.adapters.NewsAdapter;
import mobi.galteza.dotramadhan.models.News_Model;
import mobi.galteza.dotramadhan.parser.DotRamadhan_NewsParser_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void listsTheArticlesOpensOneAndSharesIt() {
		// Tab code 20; the list is set once the feed loads.
		DotRamadhan_News news = AppRun.openTab(20, DotRamadhan_News.class);
		ListView list = news.findViewById(R.id.newsList);
		AppRun.waitFor(() -> list.getAdapter() != null);
		// the feed holds four entries, the last one included
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("La météo du mois sacré", ((News_Model) list.getAdapter().getItem(3)).getTitle());
		News_Model second = (News_Model) list.getAdapter().getItem(1);
		assertEquals("Les mosquées se préparent aux veillées", second.getTitle());
		TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.title_article);
		assertEquals(second.getTitle(), title.getText().toString());

		// The tap starts the detail screen, which is built here from the intent it sent.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(news).getNextStartedActivity();
		DotRamadhan_News_Details details = Robolectric.buildActivity(DotRamadhan_News_Details.class, open).setup().get();
		// The detail title carries whitespace around it, hence the trim.
		assertEquals(second.getTitle(), ((TextView) details.findViewById(R.id.title_article)).getText().toString().trim());
		assertEquals("2026-12-09", ((TextView) details.findViewById(R.id.date_article)).getText().toString());

		details.findViewById(R.id.ab_refresh).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title, a blank line, then the article link.
		assertEquals(second.getTitle() + "\n\nhttp://www.bbc.co.uk/afrique/2026/12/veillees", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aRecycledRowShowsItsSpinnerAgainAndOnlyItsOwnImage() {
		// Downloads are held in a queue. Each article gets its own preview image so the check can
		// tell which image a row shows.
		List<Runnable> downloads = AppRun.holdDownloads();
		ArrayList<News_Model> articles = new ArrayList<>();
		for (String name : new String[] { "meteo", "veillees" }) {
			News_Model article = new News_Model();
			article.setTitle(name);
			article.setContent(name);
			article.setLanguage("fr");
			article.setImage_preview("http://www.bbc.co.uk/afrique/images/" + name + ".jpg");
			articles.add(article);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NewsAdapter adapter = new NewsAdapter(activity, R.layout.dotramadhan_news_item, articles);
		AppRun.checkRecycledRow(adapter, downloads, R.id.img_article);
	}

	@Test
	public void theParserCutsTheDateTakesTheSecondLinkAndTheLanguage() throws Exception {
		File feed = File.createTempFile("news", ".xml");
		// The first entry has two links and no image; the second has one link and an image inside
		// an XHTML div. Each title carries its language in xml:lang.
		Files.write(feed.toPath(), ("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>t</title>"
				+ "<entry><title xml:lang=\"ar\">خبر</title><link href=\"http://a/self\"/><link href=\"http://a/page\"/>"
				+ "<published>2026-12-10T08:30:00+00:00</published><summary>s</summary></entry>"
				+ "<entry><title xml:lang=\"fr\">Nouvelle</title><link href=\"http://b/page\"/>"
				+ "<published>2026-11-30T23:59:59+01:00</published><summary>r</summary>"
				+ "<div xmlns=\"http://www.w3.org/1999/xhtml\"><img src=\"http://b/i.jpg\"/></div></entry></feed>")
				.getBytes(StandardCharsets.UTF_8));
		DotRamadhan_NewsParser_2 parser = new DotRamadhan_NewsParser_2();
		parser.parse(RuntimeEnvironment.getApplication(), feed.toURI().toURL());
		News_Model first = parser.NewsItems.get(0), second = parser.NewsItems.get(1);
		// Only the date part of published is kept; the time and the offset are dropped.
		assertEquals("2026-12-10", first.getPublish_date());
		// With two links the second is taken; with one, that one is taken.
		assertEquals("http://a/page", first.getLink());
		assertEquals("ar", first.getLanguage());
		assertEquals("2026-11-30", second.getPublish_date());
		assertEquals("http://b/page", second.getLink());
		assertEquals("fr", second.getLanguage());
		assertEquals("http://b/i.jpg", second.getImage_preview());
	}
}
