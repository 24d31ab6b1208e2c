/*
 * Shows Program_Model items as rows of the item_list_program_ar layout, with title, time and
 * either animator or description text passed through ArabicUtilities.reshape. getView builds each
 * row and starts an AsyncTask that resolves the item's icon URL to a bitmap off the UI thread. The
 * task uses a map cache shared by the adapter's tasks, then sets the row image or the fallback
 * icon. The description's length decides whether the indicator image shows and whether the row is
 * clickable.
 */
package mobi.galteza.dotramadhan.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import mobi.galteza.dotramadhan.models.Program_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class CustomItemAdapter_tv_sa7bi extends ArrayAdapter {

	ArrayList<Program_Model> resultats;
	private Activity activity;
	View custom;
	public ImageView row;
	public Bitmap bm ;
	Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public CustomItemAdapter_tv_sa7bi(Activity activity, int textViewResourceId,
			ArrayList<Program_Model> resultat) {
		// The layout is fixed to item_list_program_ar, and textViewResourceId is unused.
		super(activity, R.layout.item_list_program_ar, resultat);
		this.activity = activity;
		resultats = resultat;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		custom = inflater.inflate(R.layout.item_list_program_ar, null);

		final ImageView image = (ImageView) custom.findViewById(R.id.img);
		final ProgressBar progress = (ProgressBar) custom.findViewById(R.id.img_prog);

		row = (ImageView) custom.findViewById(R.id.item_cell_row);
	
		
		// Each call starts its own task. position is final so the task can read the item after
		// getView returns.
		AsyncTask<String, Long, Bitmap> imgload = new AsyncTask<String, Long, Bitmap>() {

			
		

			@Override
			protected void onPostExecute(Bitmap result) {
				// Hidden in both outcomes, so a failed load also stops showing progress.
				progress.setVisibility(View.INVISIBLE);
				if (result != null)
					image.setImageBitmap(result);
				else {
					
					image.setBackgroundResource(R.drawable.icon_dotramadhan);
				}

				cancel(true);
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bm = null;
				// A miss downloads over HTTP. A decode failure still caches null, while a
				// connection error caches nothing.
				if (cache.containsKey(resultats.get(position).getIcon())) {
					
					 bm = cache.get(resultats.get(position).getIcon());
				} else {
					try {
						URL urlr = new URL(resultats.get(position).getIcon());
						URLConnection connection = urlr.openConnection();
						HttpURLConnection httpConnection = (HttpURLConnection) connection;
					
						final InputStream in = httpConnection.getInputStream();
						try {
							 bm = BitmapFactory.decodeStream(in);
						} catch (Exception ex) {

						}
						in.close();
						// Stored even when bm is null, which stops later rows with this URL from
						// downloading again.
						cache.put(resultats.get(position).getIcon(), bm);
					} catch (Exception e) {
						
					}
				}
				return bm;
			}
		};
		imgload.execute("");
	
		
		TextView tv_title = (TextView) custom.findViewById(R.id.title);
		TextView tv_time = (TextView) custom.findViewById(R.id.time);
		TextView tv_animator = (TextView) custom.findViewById(R.id.animator);

		try {
			tv_title.setText(ArabicUtilities.reshape(""
					+ resultats.get(position).getTitle()));
		} catch (Exception ex) {
			tv_title.setText("font cannot load: " + ex.toString());
		}
		tv_time.setText(resultats.get(position).getTime());
		// With no animator, the line shows the description, which prints as "null" if it is also
		// null.
		if (resultats.get(position).getAnimator() == null) {
			
			try {
				tv_animator.setText(ArabicUtilities.reshape(""
						+ resultats.get(position).getDescription()));
			} catch (Exception ex) {
				tv_animator.setText("font cannot load: " + ex.toString());
			}
		} else {
			try {
				tv_animator.setText(ArabicUtilities.reshape(""
						+ resultats.get(position).getAnimator()));
			} catch (Exception ex) {
				tv_animator.setText("font cannot load: " + ex.toString());
			}
		}

		// A description of 59 characters hides the indicator and keeps the row clickable; one of
		// 60 shows the indicator and turns clicks off.
		if (resultats.get(position).getDescription().length() < 60) {
			row.setVisibility(View.INVISIBLE);
			custom.setClickable(true);
		} else {
			row.setVisibility(View.VISIBLE);
			custom.setClickable(false);
		}

		return custom;
	}
}
