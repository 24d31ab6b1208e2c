/*
 * Shows one recipe, chosen by the "position" extra, from the menu list the application object
 * holds, which the list screen fills. onCreate reads that item and finishes at once if it cannot.
 * It then sets up the action bar, with the refresh slot turned into a share button, and fills the
 * text views and the two WebViews from the model. An AsyncTask downloads the preview image off the
 * main thread through a per-instance URL cache and shows it when done. onDispatchClick routes home
 * to finish and the second button to shareMenu.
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
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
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
import mobi.galteza.dotramadhan.models.Menu_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class DotRamadhan_Menu_Details extends Activity implements ActionBarClassic.OnDispatchClickListener {

	// Menu Selectionne
	private Menu_Model selectedMenu;

	// Position du Menu Selectionne
	private int selectedMenuItem;
	
	// Variable Action Bar Classique
    	private static ActionBarClassic mActionBar;
	
	// Variable AppContext
	private DotRamadhan dotRamadhan;
	
	// Polices Arabes et Latines
	private Typeface typeFaceArab;
	
	// View Banniere
	public ImageView banner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dotramadhan_menu_details);
			
		mActionBar = (ActionBarClassic) this.findViewById(R.id.actionbar);	
		dotRamadhan = ((DotRamadhan) getApplicationContext());
		banner = (ImageView) findViewById(R.id.banner);
		
		////////////////////////////// CLICK DE LA BANNIERE //////////////////////////////
		banner.setOnClickListener(new View.OnClickListener() {
 			
            @Override
            public void onClick(View v) {
            	String url = "http://banner.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
         });
		
		typeFaceArab = Typeface.createFromAsset(getAssets(), getString(R.string.font_title_arab5));
		
		try{
				Bundle extras = getIntent().getExtras(); 
				// Bundle.getInt returns 0 when the key is absent, so a missing extra shows the
				// first menu. Null extras or an index outside the list throw, which lands in the
				// catch.
				selectedMenuItem = extras.getInt("position");
				selectedMenu = dotRamadhan.getMenuList().get(selectedMenuItem);
		       }catch (Exception e) {
				   e.printStackTrace();
				   // The return stops the rest of onCreate from running with selectedMenu unset.
				   finish();
				   return;
			   }
		
		mActionBar.setTitle(ArabicUtilities.reshape(getResources().getString(R.string.menuTitleAr)));
		mActionBar.setOnDispatchClickListener(this);
		// The refresh slot gets the share icon and label; onDispatchClick sends ab_refresh to
		// shareMenu.
		mActionBar.setHomeButton(R.drawable.retour);
	    mActionBar.setRefreshButton(R.drawable.share_icon);
	    findViewById(R.id.ab_refresh).setContentDescription("مشاركة");
			
		ImageView compEasy = (ImageView) findViewById(R.id.img_easy);
		ImageView compMedium = (ImageView) findViewById(R.id.img_medium);
		ImageView compHard = (ImageView) findViewById(R.id.img_hard);
		
		TextView titleBar = (TextView) findViewById(R.id.TitleBar);
		TextView title = (TextView) findViewById(R.id.title_recipe);
		TextView prepTime = (TextView) findViewById(R.id.prep_time);
		TextView cookTime = (TextView) findViewById(R.id.cook_time);
		TextView difficulty = (TextView) findViewById(R.id.difficulty);
		TextView nbPerson = (TextView) findViewById(R.id.nb_person);
		WebView ingredients = (WebView) findViewById(R.id.ingredients);
		WebView directions = (WebView) findViewById(R.id.preparation);
		
		// Set the WebWiew settings
		ingredients.getSettings().setSupportZoom(false);
		directions.getSettings().setSupportZoom(false);

		final ImageView icon = (ImageView) findViewById(R.id.img);
		
		// Set The Preloader
		final ProgressBar pb = (ProgressBar) findViewById(R.id.progressLoader);
		// Async Task for download
		AsyncTask<String, Long, Bitmap> imgload = new AsyncTask<String, Long, Bitmap>(){  

			@Override  
			protected Bitmap doInBackground(String... arg0) {  

				String url="http://recipes.example".concat(selectedMenu.getImage_preview());  

				Bitmap bm = null;  

				// The cache lives in this activity instance, so a hit needs the same URL to have
				// been fetched earlier by this instance.
				if(cache.containsKey(url)){  
					bm=cache.get(url);
				}  
				else {
					try{
						URL urlr = new URL(url);  
						URLConnection connection = urlr.openConnection();  
						HttpURLConnection httpConnection = (HttpURLConnection)connection;  
						InputStream in = httpConnection.getInputStream();  
						try{
							bm = BitmapFactory.decodeStream(in);  
						} catch (Exception e) {
							Log.i("Erreur resizeBMPtoDrawable ", " ");
						}
						in.close();  
						// The result is stored under its URL whether or not decoding produced a
						// bitmap.
						cache.put(url,bm);  
					} catch (Exception e) {
						Log.i("Pas d'internet pour la recuperation d'image"," ");
					}
				}  
				return bm;
			}

			@Override
			protected void onPostExecute(Bitmap result) {  
				// onPostExecute runs on the main thread, so the loader is hidden and the bitmap
				// set here. On a null result the image view keeps its layout content.
				pb.setVisibility(View.INVISIBLE);
				if (result != null) icon.setImageBitmap(result); 
				// Fermer la lecture du thread
				this.cancel(true);
			}
		};    

		// doInBackground ignores its argument.
		imgload.execute("");		

		if( titleBar != null){
			String type_id = selectedMenu.getType_id();
			// set Title
			titleBar.setTypeface(typeFaceArab);
			// These type_id values match the groups requested by the five feeds on the list
			// screen. Any other value leaves the title from the layout.
			if (type_id.equals("3") || type_id.equals("8"))
				titleBar.setText(ArabicUtilities.reshape(getResources().getString(R.string.entryAr)));
			else if (type_id.equals("5"))
					titleBar.setText(ArabicUtilities.reshape(getResources().getString(R.string.saladeAr)));
				else if (type_id.equals("6"))
						titleBar.setText(ArabicUtilities.reshape(getResources().getString(R.string.brikAr)));
					else if (type_id.equals("4"))
							titleBar.setText(ArabicUtilities.reshape(getResources().getString(R.string.platAr)));
						else if (type_id.equals("7"))
								titleBar.setText(ArabicUtilities.reshape(getResources().getString(R.string.dessertAr)));
		}

		if( title != null){
			// set RecipeTitle
			title.setText(selectedMenu.getName());
		}

		if( prepTime != null){
			String prep = selectedMenu.getPreparation_time();
			// set PreparationTime
			if (prep.trim().length() == 1)
				prepTime.setText("0"+prep+ " mn");
			else
				prepTime.setText(prep+ " mn");
		}

		if( cookTime != null){
			// set CookingTime
			String prep = selectedMenu.getCooking_time();
			if (prep.trim().length() == 1)
				cookTime.setText("0"+prep+ " mn");
			else
				cookTime.setText(prep+ " mn");
		}

		if( difficulty != null){
			// set Complexity
			String comp = selectedMenu.getComplexity();
			
			// The codes E, M and D, in any case, fill one, two or three of the indicator images.
			// Any other code leaves the text and images as the layout set them.
			if (comp.equalsIgnoreCase("E")){
				difficulty.setText(" "+getResources().getString(R.string.easy));
				compEasy.setImageResource(R.drawable.diff);
				compMedium.setImageResource(R.drawable.des_diff);
				compHard.setImageResource(R.drawable.des_diff);
			}
			else if (comp.equalsIgnoreCase("M")){
				difficulty.setText(" "+getResources().getString(R.string.medium));
				compEasy.setImageResource(R.drawable.diff);
				compMedium.setImageResource(R.drawable.diff);
				compHard.setImageResource(R.drawable.des_diff);
				}
					 else if (comp.equalsIgnoreCase("D")){
							difficulty.setText(" "+getResources().getString(R.string.difficult));
							compEasy.setImageResource(R.drawable.diff);
							compMedium.setImageResource(R.drawable.diff);
							compHard.setImageResource(R.drawable.diff);
					      }
		}

		if( nbPerson != null){
			// set Servings
			String nb = selectedMenu.getServings();
			// "0" and "1" take the singular label. For example, "4" gives "4 Personnes".
			if (nb.trim().equalsIgnoreCase("0") || nb.trim().equalsIgnoreCase("1"))
				nbPerson.setText(selectedMenu.getServings()+" Personne");
			else
				nbPerson.setText(selectedMenu.getServings()+" Personnes");
		}

		if( ingredients != null){
			// set Ingredients
			String ing = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head><body>" + selectedMenu.getIngredients() + "</body></html>";

			// The HTML fragment is wrapped in a full page with a UTF-8 meta tag and loaded with
			// utf-8 encoding, so non-ASCII recipe text renders. A null base URL gives the page no
			// origin for relative links.
			ingredients.loadDataWithBaseURL(null, ing, "text/html", "utf-8", null);
		}

		if( directions != null){
			// set Directions
			String dir = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head><body>" + selectedMenu.getDirections() + "</body></html>";

			directions.loadDataWithBaseURL(null, dir, "text/html", "utf-8", null);
		}
	}
	
	// Map of URL Bitmap cache
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	
	// Methodes Share Menu
	public void shareMenu (){
	    // Uses selectedMenu, which onCreate set before the action bar listener was installed.
	    String nameMenu = selectedMenu.getName();
	    
	    Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
		sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "DotRamadan - Menu du Jour");

		// The shared text is the recipe name, a blank line, and the application's DOT_KITCHEN_APP
		// constant.
		sendMailIntent.putExtra(Intent.EXTRA_TEXT, nameMenu+ "\n\n" + DotRamadhan.DOT_KITCHEN_APP);
		sendMailIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendMailIntent, "Partager"));
	     }
		
	/* Handle Click Button */
	@Override
	public void onDispatchClick(int id) {
		switch (id) {
			case R.id.ab_home:
				this.finish();
				break;
			case R.id.ab_refresh:
				 shareMenu();
				break;
			default:
				break;
		   }
	  }
	
}
