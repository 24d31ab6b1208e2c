/*
 * Shows a list of Media_Model entries as rows, inflating item_list_media for each position and
 * filling its title and singer views with the reshaped name and artist. The constructor keeps the
 * list it hands to ArrayAdapter, and getView reads from it by position.
 */
package mobi.galteza.dotramadhan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.galteza.dotramadhan.R;
import mobi.galteza.dotramadhan.models.Media_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class CustomItemAdapter_media extends ArrayAdapter {

	ArrayList<Media_Model> resultats;
	private Activity activity;
	View custom;
	
	public CustomItemAdapter_media(Activity activity, int textViewResourceId, ArrayList<Media_Model>  resultat) {
		super(activity, R.layout.item_list_media, resultat);
		this.activity = activity;
		resultats = resultat;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and stored in custom, replacing the previous one;
		// convertView is not reused.
		custom = inflater.inflate(R.layout.item_list_media, null);

		TextView tv_name = (TextView) custom.findViewById(R.id.title);
		TextView tv_singer = (TextView) custom.findViewById(R.id.singer);
		
		
		// Each field has its own try, so a failure on the name still lets the artist be set; the
		// failing view shows the exception text instead.
		try {
			tv_name.setText(ArabicUtilities.reshape(resultats.get(position).getName()));
		} catch (Exception ex) {
			tv_name.setText("font cannot load: " + ex.toString());
		}
		
		try {
			tv_singer.setText(ArabicUtilities.reshape(resultats.get(position).getArtist()));
		} catch (Exception ex) {
			tv_singer.setText("font cannot load: " + ex.toString());
		}
		

		return custom;
	}
}
