/*
 * Shows one TV program's details from the Intent extras in a French-labelled layout, with the
 * start time shown in full rather than cut to five characters. The data flow is the same: onCreate
 * fills the views and starts a thread that downloads the image through telechargerImage. That
 * thread sets the static flags and posts mUpdateResults through mHandler, so updateResultsInUi
 * changes the image view on the main thread. The action bar returns clicks through
 * onDispatchClick, which closes the screen or shares the program.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.galteza.dotramadhan.actionbar.ActionBar_TV_details;
import mobi.galteza.dotramadhan.models.Program_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class DotRamadhan_TV_details_fr extends Activity implements ActionBar_TV_details.OnDispatchClickListener{
	
	public ImageView banner;
	public String description ; 
	public String title ; 
	public String time ;  
	
	Map<String,Bitmap> cache=new HashMap<String,Bitmap>(); 
	
	private ActionBar_TV_details mActionBar;

	
	public String imageUrl ; 
	/**
	 * Static, so the most recently created instance's view is the one every pending UI update
	 * writes to.
	 */
	static ImageView imagev ;  
	public Bitmap image ; 
	
	public Bitmap im ; 
	/**
	 * Bound to the main thread's Looper because it is created during activity construction.
	 */
	final Handler mHandler = new Handler();
	public String channel_name ;  
	
	/**
	 * Shared across instances; reset in onCreate and then set by the loader thread before it posts
	 * the update.
	 */
	public static boolean imageProbleme ;
	public static boolean imageNoProbleme;
	
	ArrayList<Program_Model> resultats ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dotramadhan_tv_details_fr);
		imageProbleme=false ; 
		imageNoProbleme=false ;
		banner=(ImageView) findViewById(R.id.banner);
		banner.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				String url = "http://www.vendor.example/";
				       
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				}
			});
		mActionBar=(ActionBar_TV_details) findViewById(R.id.actionbar);
		
		// On any failure the action bar title shows the exception text in place of the localized
		// title.
		try {
			mActionBar.mTitle.setTypeface(Typeface.createFromAsset(getAssets(),getString(R.string.font_title_arab5)));
			mActionBar.setTitle(ArabicUtilities.reshape(getResources().getString(R.string.details_tv)));
			
			}catch(Exception ex) {
				mActionBar.setTitle("font cannot load: "+ex.toString());}
		
		mActionBar.setOnDispatchClickListener(this);
		
		imagev=(ImageView)findViewById(R.id.img);
		// Each value is cast straight to String from getExtras(), which must not be null.
		imageUrl = (String) getIntent().getExtras().get("imageUrl");
		
		title=(String)getIntent().getExtras().get("title");
		TextView edit_title=(TextView)findViewById(R.id.text_title);
		
		try{edit_title.setTypeface(Typeface.createFromAsset(getAssets(),getString(R.string.font_title_arab5)));
		edit_title.setText(ArabicUtilities.reshape(""+title));}
		catch(Exception ex){edit_title.setText("font cannot load: "+ex.toString());}
		
		time=(String)getIntent().getExtras().get("time");
		
		TextView edit_time=(TextView)findViewById(R.id.text_time);
		// Unlike send_mail, this prints the whole time string, and a null time shows as "null".
		edit_time.setText(getResources().getString(R.string.prog_debut_fr)+": "+time);
		
		description=(String)getIntent().getExtras().get("description");
		
		TextView edit_description=(TextView)findViewById(R.id.text_description);
	    
		try{
		edit_description.setTypeface(Typeface.createFromAsset(getAssets(),getString(R.string.font_title_arab5)));
		edit_description.setText(ArabicUtilities.reshape(description));
		}
		catch(Exception ex)
		{
			// A font failure here is reported in the action bar title, not in the description
			// view.
			mActionBar.setTitle("font cannot load: "+ex.toString());
			
		}
		channel_name = (String) getIntent().getExtras().get("channel_name");
		
		// Downloads the program image off the UI thread
		Runnable imageLoader = new Runnable() {

			public void run() {
				try {
					// telechargerImage catches IOException itself and returns null, so the flag on
					// the next line is set even when no bitmap was decoded.
					im = telechargerImage(imageUrl);

					imageNoProbleme = true;

					mHandler.post(mUpdateResults);
				}

				catch (Exception ex) {
					imageProbleme = true;

					mHandler.post(mUpdateResults);
				}

			}

		};

		// The thread keeps network I/O off the main thread; mHandler returns control to it
		// afterwards.
		new Thread(imageLoader).start();
	
		}
	final Runnable mUpdateResults = new Runnable() {

		public void run() {
			updateResultsInUi();

		}

	};

	/**
	 * Both branches can run when both flags are true, setting a possibly null bitmap and the
	 * fallback icon.
	 */
	private void updateResultsInUi() {

		if (imageNoProbleme)
		{
			
			imagev.setImageBitmap(im);}

		
		
		if (imageProbleme)
		{
			
			imagev.setBackgroundResource(R.drawable.icon_dotramadhan);}

	}

	/**
	 * Called by the action bar with the clicked item's id; unknown ids are ignored.
	 */
	public void onDispatchClick(int id) {
		switch (id) {
		
		case R.id.ab_home:
			finish();
			break;

		case R.id.ab_share:
			send_mail();
			break;
			
		}
	}

	/**
	 * The body cuts time to its first five characters, e.g. "20:30:00" gives "20:30", so time must
	 * have at least five characters or substring throws.
	 */
	public void send_mail(){	
		Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
		sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, ArabicUtilities.reshape(getResources().getString(R.string.prog_tv_2))+" "+title);
		sendMailIntent.putExtra(Intent.EXTRA_TEXT, channel_name+"\n\n"+time.substring(0, 5));
		sendMailIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendMailIntent, "Partager"));
		}	
	
	/**
	 * Returns null if an IOException occurs (a malformed URL included) or if decoding fails, and
	 * sets imageProbleme from whether the I/O succeeded.
	 */
	public Bitmap telechargerImage(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
			imageProbleme = false;

		} catch (IOException e) {
			imageProbleme = true;
		}

		return bm;

	}	
}
