/*
 * Builds list rows for news articles: getView fills a recycled or new row with the title, body
 * text and publish date, styled by the article's language, and starts a background download of the
 * preview image. Bitmaps are kept in a map held by this adapter and keyed by URL, so a repeated
 * image is read from memory. The image view is tagged with its article, so a download that
 * finishes late does not land on a row that now shows another article.
 */
package mobi.galteza.dotramadhan.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.galteza.dotramadhan.R;
import mobi.galteza.dotramadhan.models.News_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class NewsAdapter extends ArrayAdapter<News_Model> {

	private ArrayList<News_Model> articles;
	private LayoutInflater vi;
	private Typeface typeFaceArab, typeFaceFr;
	private Activity activity;

	// cache
	Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * Both typefaces are loaded from assets once here and shared by every row.
	 */
	public NewsAdapter(Activity activity, int textViewResourceId,
			ArrayList<News_Model> articles) {
		super(activity, textViewResourceId, articles);

		this.articles = articles;
		vi = LayoutInflater.from(activity.getApplicationContext());
		this.activity = activity;
		typeFaceArab = Typeface.createFromAsset(activity.getAssets(),
				activity.getString(R.string.font_title_arab5));
		typeFaceFr = Typeface.createFromAsset(activity.getAssets(), activity
				.getString(R.string.font_title));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = vi.inflate(R.layout.dotramadhan_news_item, null);
		}

		final News_Model article = this.articles.get(position);
		if (article != null) {

			final TextView title = (TextView) v.findViewById(R.id.title_article);
			final TextView desc = (TextView) v.findViewById(R.id.desc_article);
			final TextView date_art = (TextView) v.findViewById(R.id.date_article);
			final ImageView icon = (ImageView) v
					.findViewById(R.id.img_article);
			final ProgressBar pb = (ProgressBar) v
					.findViewById(R.id.progressLoader);
			// a recycled row: clear the other article's image, show the spinner again
			icon.setTag(article);
			icon.setImageDrawable(null);
			pb.setVisibility(View.VISIBLE);

			AsyncTask<String, Long, Bitmap> imgload = new AsyncTask<String, Long, Bitmap>() {
				protected void onPostExecute(Bitmap result) {

					// The row may have been reused for another article during the download; the
					// tag then differs and the result is dropped.
					if (icon.getTag() != article)
						return;
					pb.setVisibility(View.INVISIBLE);
					if (result != null) {
						icon.setImageBitmap(result);

					}
					cancel(true);

				};

				@Override
				protected Bitmap doInBackground(String... params) {

					// storage pour les images
					Bitmap bm = null;

					// The model's value is used unchanged as the complete URL and cache key. An
					// exception from a malformed or unreachable URL leaves bm null and caches
					// nothing, while a completed read that fails to decode caches null for that
					// URL.
					String url = article.getImage_preview();

					// avoir les images deja telecharger et stocker dans
					// le cache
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

							// mettre en cache pour utilisation ulterieure
							cache.put(url, bm);

						} catch (Exception e) {
							Log.i("Pas d'internet pour la recuperation d'image",
									" ");
						}

					}

					return bm;

				}

			};

			imgload.execute("");

			if (title != null) {
				// Only the code fr, in any letter case, selects left alignment, the French
				// typeface and unchanged text; any other value, null included, takes the
				// right-aligned Arabic branch with reshaped text.
				if ("fr".equalsIgnoreCase(article.getLanguage())) {
					title.setGravity(Gravity.LEFT);
					title.setTypeface(typeFaceFr);
					title.setText(article.getTitle());
				} else {
					title.setGravity(Gravity.RIGHT);
					title.setTypeface(typeFaceArab);
					title.setText(ArabicUtilities.reshape(article.getTitle()));
				}
			}

			if (desc != null) {
				if ("fr".equalsIgnoreCase(article.getLanguage())) {
					desc.setGravity(Gravity.LEFT);
					desc.setTypeface(typeFaceFr);
					// Html.fromHtml parses the markup and toString drops its styling, so tags are
					// removed and only plain text is shown.
					desc.setText(Html.fromHtml(article.getContent()).toString());
				} else {
					desc.setGravity(Gravity.RIGHT);
					desc.setTypeface(typeFaceArab);
					// Reshaping runs before the HTML is parsed, so it works on the raw content
					// with its tags still in it.
					desc.setText(Html.fromHtml(
							ArabicUtilities.reshape(article.getContent()))
							.toString());

				}

			}
			if (date_art != null) {
				// The date uses the French typeface whatever the article's language.
				date_art.setTypeface(typeFaceFr);
				date_art.setText(article.getPublish_date());
			}


		}
		return v;

	}

}
