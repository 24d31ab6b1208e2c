/*
 * Builds list rows for recipe items: each getView call fills a recycled or newly inflated row with
 * the recipe's name, times, difficulty, servings and a type label, then starts a background
 * download of its preview image. Downloaded bitmaps go into a map held by this adapter and keyed
 * by the full URL, which the background task checks first, so an image fetched once is served from
 * memory on later binds. The row's ImageView carries the recipe as its tag, and the task changes
 * the row only if that tag still holds the same recipe when the download ends.
 */
package mobi.galteza.dotramadhan.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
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
import mobi.galteza.dotramadhan.models.Menu_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class MenuAdapter extends ArrayAdapter<Menu_Model> {

	private ArrayList<Menu_Model> list;
	private LayoutInflater vi;
	private Typeface typeFace;
	/**
	 * Row being bound; it is reassigned at the start of every getView call, so it only has meaning
	 * during that call.
	 */
	private View v;
	private Activity activity;
	
	
	// cache
	Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * The Arabic title font is loaded from assets once here, and every row reuses that Typeface.
	 */
	public MenuAdapter(Activity activity, int textViewResourceId,
			ArrayList<Menu_Model> items) {
		super(activity, textViewResourceId, items);

		this.list = items;
		vi = LayoutInflater.from(activity.getApplicationContext());
		this.activity = activity;
		typeFace = Typeface.createFromAsset(activity.getAssets(),
				activity.getString(R.string.font_title_arab5));
	}

	/**
	 * A null item skips all binding, and the row is returned as it is.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		v = convertView;

		if (v == null) {
			v = vi.inflate(R.layout.recipe_item, null);
		}

		final Menu_Model current = this.list.get(position);
		if (current != null) {

			final ImageView compEasy = (ImageView) v
					.findViewById(R.id.img_easy);
			final ImageView compMedium = (ImageView) v
					.findViewById(R.id.img_medium);
			final ImageView compHard = (ImageView) v
					.findViewById(R.id.img_hard);
			
			final TextView titleBar = (TextView) v.findViewById(R.id.TitleBar); 

			final TextView title = (TextView) v.findViewById(R.id.title_recipe);
			final TextView prepTime = (TextView) v.findViewById(R.id.prep_time);
			final TextView cookTime = (TextView) v.findViewById(R.id.cook_time);
			final TextView difficulty = (TextView) v
					.findViewById(R.id.difficulty);
			final TextView nbPerson = (TextView) v.findViewById(R.id.nb_person);
			final ImageView icon = (ImageView) v
					.findViewById(R.id.img);
			final ProgressBar pb = (ProgressBar) v.findViewById(R.id.progressLoader);
			// a recycled row: clear the other recipe's image, show the spinner again
			icon.setTag(current);
			icon.setImageDrawable(null);
			pb.setVisibility(View.VISIBLE);

			// A new task is created for each bind, so one row can have several downloads running
			// after fast scrolling; the tag check in onPostExecute lets only the one for the
			// current recipe change the row.
			AsyncTask<String, Long, Bitmap> imgload = new AsyncTask<String, Long, Bitmap>() {
				protected void onPostExecute(Bitmap result) {

					// Runs on the UI thread; if the row was rebound to another recipe meanwhile,
					// the tag no longer matches, so this result is dropped and the spinner is left
					// to the newer task.
					if (icon.getTag() != current)
						return;
					// The spinner is hidden even when no bitmap arrived, so a failed download
					// leaves an empty image.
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

					 // The model's image path is appended to a fixed host, and that whole string
					 // is both the address fetched and the cache key.
					 String url = "http://recipes.example".concat(current.getImage_preview());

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
							// The cache is written only after the stream was opened and read, so a
							// connection failure stores nothing and a later bind tries again; a
							// read that decodes to nothing stores null, and later lookups of that
							// URL return null without fetching.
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

			// The string argument is ignored; doInBackground reads the recipe captured from this
			// call.
			imgload.execute("");
			if (titleBar != null) 
			{		
				String type_id = current.getType_id();			
				titleBar.setTypeface(typeFace);
				
				// Ids 3 and 8 share one label, and an id not listed sets no text on the title bar.
				if(type_id.equals("3") || type_id.equals("8"))
					titleBar.setText(ArabicUtilities.reshape(activity.getResources().getString(R.string.entryAr)));
				else if (type_id.equals("5"))
					titleBar.setText(ArabicUtilities.reshape(activity.getResources().getString(R.string.saladeAr)));
				else if (type_id.equals("6"))
					titleBar.setText(ArabicUtilities.reshape(activity.getResources().getString(R.string.brikAr)));
				else if (type_id.equals("4"))
					titleBar.setText(ArabicUtilities.reshape(activity.getResources().getString(R.string.platAr)));
				else if (type_id.equals("7"))
					titleBar.setText(ArabicUtilities.reshape(activity.getResources().getString(R.string.dessertAr)));
			}
			
			if (title != null) 
			{
				title.setText(current.getName());
			}
			
			if (prepTime != null) 
			{
				String prep = current.getPreparation_time();
				// Single-character times are padded to two digits: "5" shows as "05 mn", while
				// "45" and "120" are shown as they are.
				if (prep.trim().length() == 1)
				{
					prepTime.setText("0" + prep + " mn");
				}
				else
				{
					prepTime.setText(prep + " mn");
				}			
			}
				

			if (cookTime != null) 
			{
				String prep = current.getCooking_time();
				if (prep.trim().length() == 1)
				{
					cookTime.setText("0" + prep + " mn");
				}
				else 
				{
					cookTime.setText(prep + " mn");
				}
			}
				

			if (difficulty != null) 
			{
				String comp = current.getComplexity();
				// Case-insensitive: E, M and D set one, two or all three indicator images to the
				// diff drawable and the rest to des_diff; any other code changes neither text nor
				// images. The indicators are not null-checked, so the layout must contain them
				// whenever it contains the difficulty text.
				if (comp.equalsIgnoreCase("E")) 
				{
					difficulty.setText(" "
							+ activity.getResources().getString(
									R.string.easy));
					compEasy.setImageResource(R.drawable.diff);
					compMedium.setImageResource(R.drawable.des_diff);
					compHard.setImageResource(R.drawable.des_diff);

				} 
				else if (comp.equalsIgnoreCase("M")) 
				{
					difficulty.setText(" "
							+ activity
									.getResources()
									.getString(
											R.string.medium));
					compEasy.setImageResource(R.drawable.diff);
					compMedium.setImageResource(R.drawable.diff);
					compHard.setImageResource(R.drawable.des_diff);
				} 
				else if (comp.equalsIgnoreCase("D")) 
				{
					difficulty.setText(" "
							+ activity
									.getResources()
									.getString(
											R.string.difficult));
					compEasy.setImageResource(R.drawable.diff);
					compMedium.setImageResource(R.drawable.diff);
					compHard.setImageResource(R.drawable.diff);
				}
			}
			
				

			if (nbPerson != null) 
			{
				nbPerson.setText(current.getServings() + " Pers");
			}

		}
		
		return v;

	}

}
