/*
 * Loads one recipe from each of five XML feeds on a background thread, stores them in the menu
 * list held by the application object, and shows them in a ListView. onCreate puts the screen in
 * its loading state and starts SleepThread, which starts the loader runnable only when running is
 * true. The loader resets the shared list, parses every feed and adds the first item of each, then
 * sets three static status flags. It posts mUpdateResults to the main thread, where
 * updateResultsInUi reads those flags and either shows the list through affiche or leaves the
 * loading screen. Tapping a row opens DotRamadhan_Menu_Details with the row position, and the
 * refresh button reruns the loader.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotramadhan.actionbar.ActionBarClassic;
import mobi.galteza.dotramadhan.adapters.MenuAdapter;
import mobi.galteza.dotramadhan.models.Menu_Model;
import mobi.galteza.dotramadhan.parser.DotRamadhan_MenuParser;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class DotRamadhan_Menu_Conseils extends Activity implements ActionBarClassic.OnDispatchClickListener {

	
		// Menu List
		private static ArrayList<Menu_Model> allMenuList;
		
		// Menu Adapter
		private static MenuAdapter adapter;
		
		// List View Items
		private static ListView menuList;
		
		// Variable AppContext
		private static DotRamadhan dotRamadhan;
		
		// Variable Action Bar Classique
		private static ActionBarClassic mActionBar;
		
		// Variable Test
		// Et Variable pour gerer le Thread
		public static boolean test;
		/**
		 * The loader and the refresh branch of onDispatchClick write these three static flags;
		 * onCreate writes them too. Each writer leaves exactly one of them true, and
		 * updateResultsInUi reads them on the main thread to choose the screen state.
		 */
		public static boolean test_updated = false;
		public static boolean test_update_error = false;
		public static boolean test_update_encours = false;
		
		// Variable Service
		boolean myTextOn    = true;
		// Bascule myTextOn a chaque message recu
		Handler handler     = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (myTextOn) {
					myTextOn = false;
				} else {
					myTextOn = true;
				}
			}
		};
		/**
		 * The lifecycle callbacks flip this flag, and SleepThread reads it once before it starts
		 * the loader.
		 */
		boolean	running	    = false;
		void setRunning(boolean isRunning) {this.running = isRunning;}
		
		// Progress Bar
		public static TextView tv_progress;
		
		// Polices Arabes et Latines
		private Typeface typeFaceArab;
		/**
		 * Each feed asks for one recipe of one type_id group, and the loader keeps at most the
		 * first item of each, so the list holds up to five menus in this order.
		 */
		private static final String[] recipe_urls={
		                    	"http://recipes.example/recipes/xml/cuisine_id:1/type_id:3|8/limit:1/order_by:rand()",
		                    	"http://recipes.example/recipes/xml/cuisine_id:1/type_id:5/limit:1/order_by:rand()",
		                    	"http://recipes.example/recipes/xml/cuisine_id:1/type_id:6/limit:1/order_by:rand()",
		                    	"http://recipes.example/recipes/xml/cuisine_id:1/type_id:4/limit:1/order_by:rand()",
		                    	"http://recipes.example/recipes/xml/cuisine_id:1/type_id:7/limit:1/order_by:rand()"
		                        }; 
		// View Banniere
		public ImageView banner;
		
		// Handle A Tempo
		final Handler mHandler = new Handler();
		/**
		 * Both handlers are created with the activity on the main thread, so Runnables posted to
		 * them from the loader thread can touch views.
		 */
		final Handler mHandler_oncreate = new Handler();
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dotramadhan_menu_conseil);
			Log.i("TABS","Menu created !!!");
			// The flags are static and may hold values from an earlier instance, so they are reset
			// to the in-progress state before loading starts.
			test_updated = false;
			test_update_error = false;
			test_update_encours = true;
			// The application object owns the menu list. The details screen looks its recipe up in
			// that same list by position.
			dotRamadhan = ((DotRamadhan) getApplicationContext());
			
			typeFaceArab = Typeface.createFromAsset(getAssets(), getString(R.string.font_title_arab5));
			mActionBar = (ActionBarClassic) this.findViewById(R.id.actionbar);
			
			menuList = (ListView) findViewById(R.id.menuList);	
			tv_progress = (TextView) findViewById(R.id.tv_chargement);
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
			
			tv_progress.setTypeface(typeFaceArab);
			tv_progress.setText(ArabicUtilities.reshape(getResources().getString(R.string.loading_ar)));
			mActionBar.setTitle(ArabicUtilities.reshape(getResources().getString(R.string.menuTitleAr)));
			mActionBar.setOnDispatchClickListener(this);
			mActionBar.loading();
			
			// Lancement d'un thread pour le chargement des menus
		    Thread t = new Thread(SleepThread);
		    // Set before start so the check in SleepThread sees true.
		    setRunning(true);
		    t.start();
		    }
			
			@Override
			protected void onStop(){
			    super.onStop();
			    setRunning(false);
			    }

			@Override
			protected void onPause(){
			    super.onPause();
			    setRunning(false);
			    }

			@Override
			protected void onResume(){
			    super.onResume();
			    setRunning(true);
			    }
			
		
			/**
			 * Runs on a worker thread. It fills the application menu list from recipe_urls, sets
			 * test, updates the status flags, and posts the result to the main thread.
			 */
			private Runnable runnable = new Runnable() {
				@Override
				public void run() {
						 
						//Creation Jeu de Messages
						allMenuList =  new ArrayList<Menu_Model>();
						
						// Reinitialisation du Menu
						dotRamadhan.setMenuList(new ArrayList<Menu_Model>());
						
						try {
							// test is overwritten on each pass. After the loop it is true exactly
							// when the shared list is non-empty. For example, if feeds 1 and 2
							// return items and feeds 3 to 5 are empty, test ends true with two
							// menus.
							for (int i = 0; i < recipe_urls.length; i++) {
								// Connection with XML
		                        DotRamadhan_MenuParser handlerParser = new DotRamadhan_MenuParser();
		        				URL url = new URL(recipe_urls[i]);
		        				
		        				// Parser
		        				handlerParser.parse(DotRamadhan_Menu_Conseils.this, url);
		        				
		        				if (handlerParser.MenuItems.size() != 0){
		        					// Ajout de Menu
				                    dotRamadhan.addMenuItem(handlerParser.MenuItems.get(0));    								
		        				test = true;
		        				}
		        				else{
		        					// an empty feed fails the load only when no earlier feed gave a menu
		        					test = dotRamadhan.getMenuList().size() != 0;
		        				}

								}
						} catch (MalformedURLException e1) {
							    // A malformed URL stops the remaining feeds and reports failure,
							    // even if earlier feeds already added items.
							    test = false;
								e1.printStackTrace();
					    }
						
						 // mHandler_oncreate belongs to the main thread, so the UI work in
						 // mUpdateResults does not run on this worker thread.
						 if (test == true){
							 	// Recuperation de la liste de Menu
								allMenuList = dotRamadhan.getMenuList();
								
								// Variable to indicate that test_updated is true
								test_update_encours = false;
								test_update_error = false;
								test_updated = true;
								// Task de Affichage de Menu
								mHandler_oncreate.post(mUpdateResults);							    
				            }
						 
						 else{
						 	// Variable to indicate that test_updated is false
						 	test_update_error = true;
						 	test_updated = false;
						 	test_update_encours = false;
						 	// Task de Affichage de Message d'erreur
							mHandler_oncreate.post(mUpdateResults);
						 }
				}
		};
		

		  
		// Callback vers le thread UI
		final Runnable mUpdateResults = new Runnable() {
		        @Override
		        public void run() {
		                updateResultsInUi();
		        }
		};
		/**
		 * The three blocks are checked one after another, not as else-if. A later block can
		 * therefore act on a flag that an earlier block set in the same call.
		 */
		private void updateResultsInUi() {

			// Back in the UI thread -- update our UI elements based on the data in mResults
			if (test_updated){
				mActionBar.loaded();
				tv_progress.setVisibility(View.GONE);
				menuList.setVisibility(View.VISIBLE);
				Log.i("Affichage","%%%%%% OK %%%%%%");
				// Setting the error flag here makes the error block below run in this same call.
				if (allMenuList == null){
					test_update_error = true;
				}else{
					// Affichage de liste de Menu
					affiche(allMenuList);
				}
			}
			
			if (test_update_encours){
				Log.i("test_update_encours","%%%%%% updateResultsInUi OK %%%%%%");
				mActionBar.loading();
				menuList.setVisibility(View.GONE);
				tv_progress.setVisibility(View.VISIBLE);
			}
			
			if (test_update_error){
				Log.i("test_update_error","%%%%%% updateResultsInUi OK %%%%%%");
				mActionBar.loaded();
				tv_progress.setVisibility(View.GONE);
				menuList.setVisibility(View.VISIBLE);
			}
		}
	
		   
			/**
			 * Checks running once, then starts the loader on its own thread and signals handler.
			 */
			Runnable SleepThread = new Runnable() {
		        @Override
				public void run() {
		            if (running){	
		            	 Thread r = new Thread(runnable);
						 r.start();

		                 handler.sendMessage(handler.obtainMessage());
		            }
		        }
		    };
		
			  /**
			   * Builds a MenuAdapter over the given list and binds it to menuList. It also
			   * installs the click listener that opens the details screen.
			   */
			  private void affiche(ArrayList<Menu_Model> afficheMenuList) {
					try {
						adapter = new MenuAdapter(DotRamadhan_Menu_Conseils.this,
								R.layout.recipe_item, afficheMenuList);
						Log.i("** customItemAdapter  OK **", " ");

						menuList.setAdapter(adapter);
						Log.i("** setAdapter OK **", "");
						adapter.notifyDataSetChanged();
						Log.i("** notifyDataSetChanged OK **", " ");
						// selecting single ListView item
						menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Appel d'activité Menu Details
								Intent intent = new Intent(DotRamadhan_Menu_Conseils.this,
										DotRamadhan_Menu_Details.class);
								// The position indexes the list the adapter was built from, which
								// was read from the application's menu list. The details screen
								// indexes that list again with the same value.
								intent.putExtra("position", position);
								startActivity(intent);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						// If building or binding the adapter throws, a toast is shown and
						// RESULT_OK is set with an empty Intent.
						Toast.makeText(getApplicationContext(), "Erreur Custom Adapter ", Toast.LENGTH_LONG)
								.show();
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
					}
				}
			  
			/* Handle Click Action Bar */
			@Override
			public void onDispatchClick(int id) {
				switch (id) {
					case R.id.ab_home:
						this.finish();
						break;
					case R.id.ab_refresh:
						// Putting the flags back into the in-progress state and posting
						// mUpdateResults first shows the loading view while the new load runs.
						test_updated = false;
						test_update_error = false;
						test_update_encours = true;
						mHandler.post(mUpdateResults);
						// This starts the loader directly instead of through SleepThread, so the
						// running flag is not checked on refresh.
						Thread r = new Thread(runnable);
						r.start();
						break;
					default:
						break;
				}
			}
	}
