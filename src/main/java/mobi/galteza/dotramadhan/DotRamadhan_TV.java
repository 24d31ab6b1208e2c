/*
 * Shows a channel picker and a list of TV programs, and fetches each channel's schedule on a
 * background thread. onCreate, the spinner listener and the refresh button each start a thread
 * that builds a feed address, runs one of three parse methods and then posts mUpdateResults to
 * mHandler. The parse methods replace rssItems_program and set the static flags. updateResultsInUi
 * reads those flags on the UI thread to show the action bar's loading state or bind a
 * channel-specific adapter. lng records which parse family ran last, and it steers refresh,
 * adapter choice and which details screen a tapped row opens.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import mobi.galteza.dotramadhan.actionbar.ActionBar_TV;
import mobi.galteza.dotramadhan.adapters.CustomItemAdapter_tv;
import mobi.galteza.dotramadhan.adapters.CustomItemAdapter_tv_hannibal;
import mobi.galteza.dotramadhan.adapters.CustomItemAdapter_tv_nessma;
import mobi.galteza.dotramadhan.adapters.CustomItemAdapter_tv_sa7bi;
import mobi.galteza.dotramadhan.models.Program_Model;
import mobi.galteza.dotramadhan.parser.AndroidSaxFeedParser;
import mobi.galteza.dotramadhan.parser.BaseFeedParser;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

/**
 * Also receives action-bar button presses through onDispatchClick, registered in onCreate.
 */
public class DotRamadhan_TV extends Activity implements
		ActionBar_TV.OnDispatchClickListener {

	/**
	 * Read by each worker thread after a parse to choose between the success branch and the error
	 * branch.
	 */
	static public boolean test;
	/**
	 * These static flags carry state from worker threads to updateResultsInUi: loading hides the
	 * list, updated binds it, and loaded only stops the action-bar indicator, which is the state a
	 * parse exception leaves.
	 */
	public static boolean test_loading = false;
	public static boolean test_updated = true;
	public static boolean test_loaded = true;
	public static boolean test_time = true;
	public static boolean test_erreur_internet_website = false;
	static private DotRamadhan dotRamadhan;
	private ActionBar_TV mActionBar;
	public ImageView banner;

	// TV
	ProgressDialog dialogProgress_spinner, dialogProgress_refresh, dialogProgress;
	ListView rssListView;
	ArrayList<Program_Model> rssItems_program;
	Program_Model currentRssItem_program;
	/**
	 * Set when a row is tapped; public and static, so it outlives this activity instance.
	 */
	public static Program_Model selectedRssItem;
	BaseFeedParser parser_program;

	/**
	 * Address of the most recently loaded feed; refresh parses it again as is.
	 */
	public static String links_program;
	private CustomItemAdapter_tv customItemAdapter_tv;
	private CustomItemAdapter_tv_nessma customItemAdapter_tv_nessma;
	/**
	 * Base address; for the first four channels the channel key from array_tv is appended to it.
	 */
	private String link_program_dynamic;
	//differentier entre FR Et ar
	static private String lng;

	// spinner
	private static ArrayList<String> tv_List = new ArrayList<String>();
	private Spinner tv_Spinner;	
	
	/**
	 * Set together from array_tv_ar and array_tv at the same spinner index, so the two arrays must
	 * stay parallel; the French key decides title trimming on row taps.
	 */
	private static String channel_name_ar;
	private static String channel_name_fr;
	private CustomItemAdapter_tv_hannibal customItemAdapter_tv_hannibal;
	private CustomItemAdapter_tv_sa7bi customItemAdapter_tv_sa7bi;

	public static String link_test;
	/**
	 * Created during field initialisation on the UI thread, so posted runnables run there and may
	 * touch views.
	 */
	final Handler mHandler = new Handler();
	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};
	String chargement_ar;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dotramadhan_tv);
		link_test = getResources().getString(R.string.link_test);

		dotRamadhan = new DotRamadhan();
		
		link_program_dynamic = DotRamadhan.DOT_TV_URL;
		
		// banner
		banner = (ImageView) findViewById(R.id.banner);
		// Opens the banner address in whatever app handles ACTION_VIEW.
		banner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String url = "http://mobile.company.example/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		
		// init string ar
		chargement_ar = ArabicUtilities.reshape(getResources().getString(R.string.loading_ar));

		// init actionbar
		mActionBar = (ActionBar_TV) findViewById(R.id.actionbar);
		// Routes refresh and home presses to onDispatchClick.
		mActionBar.setOnDispatchClickListener(this);

		// title mycustom android font dynamic 
		{
			// The font path comes from a string resource; if loading it throws, the title shows
			// the exception text instead of the reshaped heading.
			try {
				mActionBar.mTitle.setTypeface(Typeface.createFromAsset(getAssets(),getString(R.string.font_title_arab5)));
				mActionBar.setTitle(ArabicUtilities.reshape(getResources().getString(R.string.prog_tv)));
				 
			} catch (Exception ex) {
				mActionBar.setTitle("font cannot load: " + ex.toString());
			}
		}
		

		// The flags are static and survive earlier instances, so they are reset before any thread
		// runs.
		test_loading = false;
		test_updated = false;
		test_loaded= false;

		test_time = true;
		test_erreur_internet_website = false;

		// init rss list Elements
		lng = "ar";
		currentRssItem_program = new Program_Model();
		rssItems_program = new ArrayList<Program_Model>();
		rssListView = (ListView) findViewById(R.id.rssListView);
		// Hidden until updateResultsInUi sees test_updated.
		rssListView.setVisibility(View.GONE);
		rssListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> av, View view, int index, long arg3) {
				try {
					selectedRssItem = rssItems_program.get(index);
					Intent intent;
					// "ar" and "sa7bi" both open DotRamadhan_TV_details; any other value, in
					// practice "fr", opens the French details screen.
					if(lng.equals("ar")){
						intent = new Intent(DotRamadhan_TV.this, DotRamadhan_TV_details.class);
					}else if(lng.equals("sa7bi")){
						intent = new Intent(DotRamadhan_TV.this, DotRamadhan_TV_details.class);
					}else{
						intent = new Intent(DotRamadhan_TV.this, DotRamadhan_TV_details_fr.class);
					}
					intent.putExtra("id", selectedRssItem.getId());
					// Nessma titles lose their first five characters and surrounding spaces, for
					// example "ABCDE Show" becomes "Show"; a title shorter than five characters
					// throws, and the empty catch then skips the launch.
					if(channel_name_fr.equals("nessma")){
						intent.putExtra("title", selectedRssItem.getTitle().substring(5,selectedRssItem.getTitle().length()).trim());
					}else{
						intent.putExtra("title", selectedRssItem.getTitle());
					}
					intent.putExtra("time",selectedRssItem.getTime());
					intent.putExtra("imageUrl", selectedRssItem.getIcon());
					intent.putExtra("description", selectedRssItem.getDescription());

					intent.putExtra("channel_name", channel_name_ar);
					
					startActivity(intent);
				} catch (Exception e) {
				}
				// Repeated outside the try, so the selection is recorded even when building or
				// starting the intent failed.
				selectedRssItem = rssItems_program.get(index);
			}
		});
		
		// Shows the loading state at once, before the first fetch starts.
		test_loading = true;
		mHandler.post(mUpdateResults);
		// The first load always uses entry 0 of array_tv appended to the base address.
		links_program = link_program_dynamic+getResources().getStringArray(R.array.array_tv)[0];
		Thread thread_programs = new Thread(){
			public void run() {
				// Blocks on the network, which is why it runs off the UI thread.
				Parsing(links_program);
					// The branch overrides the flags Parsing just set: success forces
					// test_updated, otherwise the error flag is raised and nothing is bound.
					if (test) {
						test_loading = false;
						test_erreur_internet_website = false;
						test_updated= true;
						mHandler.post(mUpdateResults);				
					} else {
						test_loading = false;
						test_erreur_internet_website = true;
						mHandler.post(mUpdateResults);
					}
				}
			};
			thread_programs.start();
		
		
				// tv list
			try {
				// tv_List is static, so it is cleared first or each new instance would append the
				// channel names again.
				tv_List.clear();
			} catch (Exception e) {
			}
			for (int i = 0; i < getResources().getStringArray(R.array.array_tv_ar).length; i++) {
				String tv = getResources().getStringArray(R.array.array_tv_ar)[i];
				tv_List.add(ArabicUtilities.reshape(tv));
			}
			
			tv_Spinner = (Spinner) findViewById(R.id.TVSpinner);
			ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, tv_List);
			adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			tv_Spinner.setAdapter(adapterSpinner);
			// Android normally reports the initial selection to the listener once the spinner is
			// laid out, so position 0 is also loaded through onItemSelected, which is what sets
			// channel_name_ar and channel_name_fr for row taps.
			tv_Spinner.setSelection(0);
			tv_Spinner.setEnabled(true);
			adapterSpinner.notifyDataSetChanged();
			tv_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Resets the flags and shows the loading state before the worker thread
					// starts.
					test_loaded=false;
					test_updated = false;
					test_erreur_internet_website = false;
					test_loading = true;
					mHandler.post(mUpdateResults);	
					rssListView.setVisibility(View.GONE);

					channel_name_ar = getResources().getStringArray(R.array.array_tv_ar)[tv_Spinner.getSelectedItemPosition()];
					channel_name_fr = getResources().getStringArray(R.array.array_tv)[tv_Spinner.getSelectedItemPosition()];
					
				        // Fire off a thread to do some work that we shouldn't do directly in the UI thread
					Thread thread = new Thread(){
						public void run() {
							// Channel routing: the "nessma" and "hannibal" keys use fixed feeds
							// and the nessma parser; otherwise positions above 3 use the
							// channel_id query, and positions 0 to 3 append the key to the base
							// address.
							if(getResources().getStringArray(R.array.array_tv)[tv_Spinner.getSelectedItemPosition()].equals("nessma")){
								 links_program = "http://company.example/rss/iphone_nessma_xml.php";
								 Parsing_nessma(links_program);
								 // Assigned before the post below, so updateResultsInUi already
								 // sees the new language when it picks an adapter.
								 lng = "fr";
							}else if(getResources().getStringArray(R.array.array_tv)[tv_Spinner.getSelectedItemPosition()].equals("hannibal")){
								 links_program = "http://company.example/rss/iphone_hannibal_xml.php";
								 Parsing_nessma(links_program);
								 lng = "fr";
							}else{
								if(tv_Spinner.getSelectedItemPosition() > 3){
									 // The channel id is the position minus one; for example,
									 // position 5 requests channel_id=4.
									 links_program = "http://ramadan.company.example/tv.php?mode=programs&channel_id=".concat(""+(tv_Spinner.getSelectedItemPosition()-1));
										Log.i("---------link selected MBC:----------","--link: "+links_program);
									Parsing_Sa7bi(links_program);
									lng ="sa7bi";
								}else{
									links_program = link_program_dynamic+getResources().getStringArray(R.array.array_tv)[tv_Spinner.getSelectedItemPosition()];
									Parsing(links_program);
									 lng = "ar";
								}
							}
								// Same outcome handling as the initial load in onCreate.
								if (test) {
									test_loading = false;
									test_erreur_internet_website = false;
									test_updated= true;
									mHandler.post(mUpdateResults);				
								} else {
									test_loading = false;
									test_erreur_internet_website = true;
									mHandler.post(mUpdateResults);
								}
						}
					};
					thread.start();	
				}
			
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}


	
	/**
	 * Runs on the UI thread through mHandler. Each flag is checked separately, so one call can
	 * both stop the indicator and bind the list.
	 */
	private void updateResultsInUi() {
		if (test_loading) {
			rssListView.setVisibility(View.GONE);
			mActionBar.loading();
		}

		if (test_loaded) {
			Log.v("updateResultsInUi()"," *****test_loaded******************************");
			mActionBar.loaded();
		}
		
		if (test_updated) {
			// Don't forget to stop the loading after we finished updating
			mActionBar.loaded();
			// Then update the result
				rssListView.setVisibility(View.VISIBLE);
				// Nessma is detected from the spinner key; Hannibal also has lng "fr", so it falls
				// through to the hannibal adapter.
				if(getResources().getStringArray(R.array.array_tv)[tv_Spinner.getSelectedItemPosition()].equals("nessma")){
					afficheExpandable_nessma(rssItems_program);
				}else {
					if(lng.equals("ar")){
						afficheExpandable_ar(rssItems_program);
					}else if(lng.equals("sa7bi")){
						afficheExpandable_sa7bi(rssItems_program);
					}
					else {				
						afficheExpandable_hannibal(rssItems_program);
					}
				}

		}

	}
	  
	// *****************  fonction PROGRAMME TV *************************************
	public void Parsing(String feed_pub) {
		//handling parser exception
		try {
			   // If construction throws, parser_program keeps its previous value, and the parse
			   // below then runs on that parser or fails into the catch.
			   parser_program = new AndroidSaxFeedParser(feed_pub);
		} catch (Exception e) {
		    System.out.println("FeedUrl_media Erreur"+e);
		}
		try {
			// The list reference is replaced rather than filled, so the adapter must be rebuilt
			// from the field afterwards, as the afficheExpandable methods do.
			rssItems_program = (ArrayList<Program_Model>) parser_program.parse_program();
			test_loading = false;
			test_loaded = false;
			test_erreur_internet_website =  false;
			test_updated = true;
		} catch (Exception e1) {
			// test_loaded with test_updated false makes updateResultsInUi stop the indicator and
			// leave the list hidden.
			test_loading = false;
			test_updated = false;
			test_loaded = true;
	        System.out.println("Parser_pub Erreur = " + e1);
		}
	}


	 /**
	  * Same flow as Parsing, but uses parse_program_sa7bi for feeds addressed by channel_id.
	  */
	 public void Parsing_Sa7bi(String feed_pub) {
			//handling parser exception
			try {
				   parser_program = new AndroidSaxFeedParser(feed_pub);
			} catch (Exception e) {
			    System.out.println("FeedUrl_media Erreur"+e);
			}
			try {
				rssItems_program = (ArrayList<Program_Model>) parser_program.parse_program_sa7bi();
				test_loading = false;
				test_loaded = false;
				test_erreur_internet_website =  false;
				test_updated = true;
			} catch (Exception e1) {
				test_loading = false;
				test_updated = false;
				test_loaded = true;
		        System.out.println("Parser_pub Erreur = " + e1);
			}
		}
	 /**
	  * Same flow as Parsing, using parse_program_nesma; it serves both the Nessma and Hannibal
	  * feeds.
	  */
	 public void Parsing_nessma(String feed_pub) {
		//handling parser exception
			try {
				   parser_program = new AndroidSaxFeedParser(feed_pub);
				   Log.i("** FeedUrl  OK From tv  **"," ");
			} catch (Exception e) {
			    System.out.println("FeedUrl_media Erreur"+e);
			}
			try {
				rssItems_program = (ArrayList<Program_Model>) parser_program.parse_program_nesma();
				test_loading = false;
				test_loaded = false;
				test_erreur_internet_website =  false;
				test_updated = true;
			} catch (Exception e1) {
				test_loading = false;
				test_updated = false;
				test_loaded = true;
		        System.out.println("Parser_pub Erreur = " + e1);
			}
		}
	@Override
	public void onDispatchClick(int id) {
		switch (id) {
		// Refresh reloads links_program with the parser chosen by lng, so it repeats whichever
		// channel loaded last.
		case R.id.ab_refresh:
			test_loading = true;
			test_loaded = false;
			test_updated = false;
			test_erreur_internet_website = false;
			mHandler.post(mUpdateResults);
			Thread thread = new Thread(){
				public void run() {
						// "fr" covers both Nessma and Hannibal, and any other value besides
						// "sa7bi" uses the default parser.
						if(lng.equals("fr")){
							Parsing_nessma(links_program);
						}else if(lng.equals("sa7bi")){
							Parsing_Sa7bi(links_program);
						}else{
							Parsing(links_program);
						}
						if (test) {
							test_loading = false;
							test_erreur_internet_website = false;
							test_updated= true;
							mHandler.post(mUpdateResults);				
						} else {
							test_loading = false;
							test_erreur_internet_website = true;
							mHandler.post(mUpdateResults);
						}
					}
				};
				thread.start();	
			break;

		case R.id.ab_home:
			// Home just closes this screen.
			finish();
			break;
		}
	}

//**************************************************** LIST 1  Arabe ********************************************************************************************************************************************************************************************************************************************************************************
	public void afficheExpandable_ar(ArrayList<Program_Model> rssItems) {
		// Binds the field rssItems_program, not the parameter; callers pass that same list. If the
		// adapter fails, the activity ends with RESULT_OK.
		try {
			rssListView = (ListView) findViewById(R.id.rssListView);
		    customItemAdapter_tv = new CustomItemAdapter_tv(this,R.layout.item_list_program_ar, rssItems_program);
			rssListView.setAdapter(customItemAdapter_tv);
		
		} catch (Exception e) {
			 System.out.println("Custom Adapter Erreur"+e);
			 Intent intent = new Intent();

		     setResult(RESULT_OK, intent);
		     finish();
		}
		
	}
	
//**************************************************** LIST 2 FR *******************************************************************************************************************************************************************************************************************************************************************
		public void afficheExpandable_hannibal(ArrayList<Program_Model> rssItems) {
			// Used for every "fr" channel other than Nessma, which in the routing above means
			// Hannibal.
			try {
				rssListView = (ListView) findViewById(R.id.rssListView);
				customItemAdapter_tv_hannibal = new CustomItemAdapter_tv_hannibal(this,R.layout.item_list_program, rssItems_program);
				rssListView.setAdapter(customItemAdapter_tv_hannibal);
			
			} catch (Exception e) {
				 System.out.println("Custom Adapter Erreur"+e);
				 Intent intent = new Intent();

			     setResult(RESULT_OK, intent);
			     finish();
			}
			
		}
		
		public void afficheExpandable_nessma(ArrayList<Program_Model> rssItems) {
			try {
				rssListView = (ListView) findViewById(R.id.rssListView);
				// Builds its adapter with the base context rather than the activity.
				customItemAdapter_tv_nessma = new CustomItemAdapter_tv_nessma(getBaseContext(),R.layout.item_list_program, rssItems_program);
				rssListView.setAdapter(customItemAdapter_tv_nessma);
				
				} catch (Exception e) {
				 System.out.println("Custom Adapter Erreur"+e);
				 Intent intent = new Intent();

			     setResult(RESULT_OK, intent);
			     finish();
				}
			
		}
		/**
		 * Binds programs loaded by Parsing_Sa7bi; on failure it closes the activity the same way
		 * as the other list methods.
		 */
		public void afficheExpandable_sa7bi(ArrayList<Program_Model> rssItems) {
			try {
				rssListView = (ListView) findViewById(R.id.rssListView);
			    customItemAdapter_tv_sa7bi = new CustomItemAdapter_tv_sa7bi(this,R.layout.item_list_program, rssItems_program);
				rssListView.setAdapter(customItemAdapter_tv_sa7bi);
			
			} catch (Exception e) {
				 System.out.println("Custom Adapter Erreur"+e);
				 Intent intent = new Intent();

			     setResult(RESULT_OK, intent);
			     finish();
			}
			
		}
	
}
