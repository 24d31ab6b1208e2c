/*
 * Builds list rows for a day's prayer times, each item a string whose first whitespace-separated
 * token is a name and whose following token is a time in HH:MM form. getView splits the item
 * through getTimes into shared fields, shows them, and highlights the next upcoming prayer by
 * comparing its time with the clock reading taken when the adapter was built. The first row that
 * qualifies is remembered, and later binds highlight only that position.
 */
package mobi.galteza.dotramadhan.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import mobi.galteza.dotramadhan.R;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class PrayAdapter extends ArrayAdapter<String> {

	private ArrayList<String> list;
	private LayoutInflater vi;
	private Typeface typeFaceArab;
	private Activity activity;

	/**
	 * Becomes true once the upcoming prayer's row is found; no shown code resets it, so the
	 * highlighted position stays fixed for this adapter's life.
	 */
	private Boolean Ok = false;
	private int okPosition;
	private String titleString;
	private String timeString;

	private Calendar c;
	private int Hour;
	private int Minute;

	private View v;

	public PrayAdapter(Activity activity, int textViewResourceId,
					   ArrayList<String> items) {
		super(activity, textViewResourceId, items);

		this.list = items;

		vi = LayoutInflater.from(activity.getApplicationContext());
		this.activity = activity;

		typeFaceArab = Typeface.createFromAsset(activity.getAssets(),
				activity.getString(R.string.font_title_arab5));

		// The time is read once here, so the highlight does not move as time passes.
		c = Calendar.getInstance();
		Hour = c.get(Calendar.HOUR_OF_DAY);
		Minute = c.get(Calendar.MINUTE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		v = convertView;

		if (v == null) {
			v = vi.inflate(R.layout.dotramadhan_pray_item, null);
		}

		String current = this.list.get(position);
		
		if (current != null) {

			getTimes(current);
			
			final LinearLayout prayLayout = (LinearLayout) v.findViewById(R.id.prayItem);

			final TextView title = (TextView) v.findViewById(R.id.prayTitle);
			final TextView time = (TextView) v.findViewById(R.id.prayTime);

			if (prayLayout != null) {


				// Needs a two-digit hour and minute at fixed positions: "04:30" gives 4 and 30;
				// any other format throws when parsed.
				int currentHour  = Integer.valueOf(timeString.substring(0,2));
				int currentMinute  = Integer.valueOf(timeString.substring(3,5));

				// after the day's last prayer the next one is tomorrow's first
				String last = list.get(list.size() - 1);
				last = last.substring(last.length() - 5);
				// Compares minutes since midnight: with the last item ending in 19:45 and the
				// clock at 22:10, 1185 is less than 1330, so lastPassed is true.
				boolean lastPassed = Integer.valueOf(last.substring(0,2)) * 60 + Integer.valueOf(last.substring(3,5)) < Hour * 60 + Minute;

				// highlight the next upcoming prayer only once, on its own row when the list is drawn again
				prayLayout.setBackgroundResource(0);
				// A later hour counts as upcoming whatever its minutes. The second test takes an
				// early-morning row once the last prayer is past and it is 21:00 or later, such as
				// 04:30 at 22:10. The third takes the same hour with minutes not yet passed.
				if (Ok && position == okPosition) {

					prayLayout.setBackgroundResource(R.drawable.gradient_green);

				} else if (currentHour > Hour && !Ok) {

					prayLayout.setBackgroundResource(R.drawable.gradient_green);

					Ok = true;
					okPosition = position;
					Log.i("Pray Adapter 1", currentHour+":"+currentMinute);

				} else if (currentHour < Hour && Hour >= 21 && lastPassed && !Ok){

					prayLayout.setBackgroundResource(R.drawable.gradient_green);

					Ok = true;
					okPosition = position;
					Log.i("Pray Adapter 2", currentHour+":"+currentMinute);

				}else if (currentHour == Hour && currentMinute >= Minute && !Ok){

					prayLayout.setBackgroundResource(R.drawable.gradient_green);

					Ok = true;
					okPosition = position;
					Log.i("Pray Adapter 3", currentHour+":"+currentMinute);

				}

			}
			
			if (title != null) 
			{	
				title.setTypeface(typeFaceArab);
				title.setText(ArabicUtilities.reshape(titleString));
			}
			if (time != null) {
				time.setText(timeString);
			}
		}
		
		return v;

	}
	
	// first token is the prayer name, the following one its time
	private void getTimes(String str)
	{
		// Every token after the first overwrites timeString, so with more than two tokens the last
		// one becomes the time.
		int counter = 1;
		
    	StringTokenizer prayString = new StringTokenizer(str);
		
    	while(prayString.hasMoreTokens())
    	{
    		String next = prayString.nextToken();		
    		
    		if(counter==1)
    		{
    			titleString = next;    			
    			counter--;   		  			
    			Log.i("Title Strin", titleString);
    	
    		}
    		else if(counter==0)
    		{
    			timeString = next;
    			Log.i("Time Strin", timeString);
    			
    		}	
    	} 
	}
}
