/*
 * Shows one news item chosen on the list screen: it reads the row position from the launching
 * intent, takes that item from the application object's news list, fills the title, date and body
 * views, and loads the preview image on a background task. Items whose language is French are
 * shown left-aligned in the French font; any other language is reshaped for Arabic and
 * right-aligned. The action bar's refresh button is turned into a share button that sends the
 * title and link through the system chooser.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import mobi.galteza.dotramadhan.actionbar.ActionBarClassic;
import mobi.galteza.dotramadhan.models.News_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class DotRamadhan_News_Details extends Activity implements ActionBarClassic.OnDispatchClickListener {

	private static ActionBarClassic mActionBar;
	private News_Model selectedNews;
	private int selectedNewsItem;
	public ImageView banner;
	private DotRamadhan dotRamadhan;

	private Typeface typeFaceArab;
	private Typeface typeFaceFr;

	/**
	 * Image cache keyed by URL; it belongs to this activity instance, so it lasts only while this
	 * screen is open.
	 */
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dotramadhan_news_details);

		mActionBar = (ActionBarClassic) findViewById(R.id.actionbar);

		dotRamadhan = (DotRamadhan) this.getApplicationContext();
		typeFaceArab = Typeface.createFromAsset(this.getAssets(), getString(R.string.font_title_arab5));
		typeFaceFr = Typeface.createFromAsset(this.getAssets(), getString(R.string.font_title));
		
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

		try {
			// A missing extras bundle or a position outside the application's list throws here;
			// the screen then closes before any view is filled, so the rest of onCreate can rely
			// on selectedNews being set.
			Bundle extras = getIntent().getExtras();
			selectedNewsItem = extras.getInt("position");
			selectedNews = dotRamadhan.getNewsList().get(selectedNewsItem);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		mActionBar.setTitle(ArabicUtilities.reshape(getResources().getString(R.string.newsTitleAr)));
		mActionBar.setOnDispatchClickListener(this);
		mActionBar.setHomeButton(R.drawable.retour);
		// The refresh slot is reused for sharing; onDispatchClick routes its clicks to shareNews,
		// and the content description gives it a spoken label.
		mActionBar.setRefreshButton(R.drawable.share_icon);
		findViewById(R.id.ab_refresh).setContentDescription("مشاركة");

		TextView title = (TextView) findViewById(R.id.title_article);
		TextView pubdate = (TextView) findViewById(R.id.date_article);
		TextView description = (TextView) findViewById(R.id.desc_article);
		final ImageView icon = (ImageView) findViewById(R.id.img_article);
		final ProgressBar pb = (ProgressBar) findViewById(R.id.progressLoader);
		
		AsyncTask<String, Long, Bitmap> imgload = new AsyncTask<String, Long, Bitmap>() {
			
			@Override
			protected void onPostExecute(Bitmap result) {
			
				// Runs on the main thread after doInBackground; the progress bar is hidden even
				// when no bitmap came back.
				pb.setVisibility(ProgressBar.INVISIBLE);
				if(result!=null)
				icon.setImageBitmap(result);
			
				this.cancel(true);
			}

			@Override
			protected Bitmap doInBackground(String... params) {

				Bitmap bm = null;
				// The URL comes from selectedNews, not from the task's parameter, which is passed
				// as an empty string and not read.
				String url = selectedNews.getImage_preview();
				// A hit can return null when an earlier decode of that URL produced no bitmap.
				if (cache.containsKey(url)) {
					bm = cache.get(url);
				} else {
					try {
						URL urlr = new URL(url);
						URLConnection connection = urlr.openConnection();
						HttpURLConnection httpConnection = (HttpURLConnection) connection;
						InputStream in = httpConnection.getInputStream();
						try {
							bm = BitmapFactory.decodeStream(in);
						} catch (Exception e) {
							Log.i("Erreur resizeBMPtoDrawable ", " ");
						}
						in.close();
						// Stored even when the decode produced null; a connection failure before
						// this line caches nothing, so a later lookup would try the network again.
						cache.put(url, bm);
					} catch (Exception e) {
						Log.i("Pas d'internet pour la recuperation d'image", " ");
					}
				}
				
				return bm;
			}
		};
		imgload.execute("");
		
		// Each view is null-checked because findViewById returns null when the layout has no view
		// with that id.
		if (title != null) {
			String t = selectedNews.getTitle();
			// Calling equalsIgnoreCase on the literal avoids a NullPointerException when the
			// language is null; "FR" or "fr" take this branch, while null or any other code takes
			// the Arabic one.
			if ("fr".equalsIgnoreCase(selectedNews.getLanguage())) {
				// The title is placed into the markup as is, so any HTML tags it contains are
				// interpreted by Html.fromHtml.
				String tit = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head><body><p style=\"text-align: left;\"><strong>"
						+ t + "</strong></p></body></html>";
				title.setTypeface(typeFaceFr);
				title.setGravity(Gravity.LEFT);
				title.setText(Html.fromHtml(tit));
			} else {
				String tit = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head><body><p style=\"text-align: right;\"><strong>"
						+ ArabicUtilities.reshape(t) + "</strong></p></body></html>";
				title.setTypeface(typeFaceArab);
				title.setGravity(Gravity.RIGHT);
				title.setText(Html.fromHtml(tit));
			}
		}

		if (pubdate != null) {
			// The date always uses the French font, whatever the item's language.
			pubdate.setTypeface(typeFaceFr);
			pubdate.setText(selectedNews.getPublish_date());
		}

		if (description != null) {

			// Same rules as the title: French text is left-aligned as is, anything else is
			// reshaped and right-aligned.
			String d = selectedNews.getContent();
			if ("fr".equalsIgnoreCase(selectedNews.getLanguage())) {
				String desc = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head><body><p style=\"text-align: left;\"><strong>"
						+ d + "</strong></p></body></html>";
				description.setTypeface(typeFaceFr);
				description.setGravity(Gravity.LEFT);
				description.setText(Html.fromHtml(desc));
			} else {
				String desc = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head><body><p style=\"text-align: right;\"><strong>"
						+ ArabicUtilities.reshape(d) + "</strong></p></body></html>";
				description.setTypeface(typeFaceArab);
				description.setGravity(Gravity.RIGHT);
				description.setText(Html.fromHtml(desc));
			}
		}
	}

	public void shareNews() {

		Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
		sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "DotRamadan - News");
		// The shared text is the title, a blank line, then the article link; the chooser lists
		// apps that accept plain text.
		sendMailIntent.putExtra(Intent.EXTRA_TEXT, selectedNews.getTitle() + "\n\n" + selectedNews.getLink());
		sendMailIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendMailIntent, "Envoyer le mail"));
	}

	@Override
	public void onDispatchClick(int id) {

		switch (id) {
		case R.id.ab_home:
			finish();
			break;

		case R.id.ab_refresh:
			shareNews();
			break;

		}
	}
}
