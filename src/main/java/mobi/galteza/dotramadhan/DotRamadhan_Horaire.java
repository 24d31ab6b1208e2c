/*
 * Shows today's prayer times (imsak, iftar and five daily prayers) for a city the user picks from
 * a list. onCreate labels the screen in reshaped Arabic and starts two threads: a date thread that
 * waits for the application's own prayer entry, and a loader that parses the prayer feed. The
 * parsed list is stored on the DotRamadhan application object and in static fields. Results go
 * back to the main thread through Handlers, which call updateResultsInUi and then affiche to fill
 * the views. The city dialog and the action bar's refresh button call affiche again with another
 * entry.
 */
package mobi.galteza.dotramadhan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotramadhan.actionbar.ActionBarClassic;
import mobi.galteza.dotramadhan.adapters.PrayAdapter;
import mobi.galteza.dotramadhan.models.Pray_Model;
import mobi.galteza.dotramadhan.parser.DotRamadhan_PrayParser;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class DotRamadhan_Horaire extends Activity implements ActionBarClassic.OnDispatchClickListener{
	
	/**
	 * Dialog id passed to showDialog by the city views and matched in onCreateDialog.
	 */
	private static final int DIALOG_VILLE = 1;
	/**
	 * These static status flags are written by onCreate and the loader thread and read by
	 * updateResultsInUi on the main thread; after each load exactly one of updated or error is
	 * true and encours is false.
	 */
	public static boolean test_updated = false;
	public static boolean test_update_error = false;
	private PrayAdapter adapter;
	public static boolean test_update_encours = false;
	private ImageView row1Img;
	private ImageView row2Img;
	/**
	 * Static, so the list outlives this activity instance; its indices line up with ville_list and
	 * with the application's current city index.
	 */
	private static ArrayList<Pray_Model> allPrayList;
	public TextView tv_progress;
	private static Pray_Model currentVillePray;
    private ArrayList<String> ville_list;
    private ActionBarClassic mActionBar;
    private ListView prayList;
    private TextView imsakTime;
    private TextView iftarTime;
    private TextView imsakTxt;
    private TextView iftarTxt;
    private TextView villeTxt;
    private TextView dateNumTxt;
    private TextView dateNomTxt;
    private TextView dateTxt;
    private TextView help_myprayer;
    private Typeface typeFaceArab;
    public static boolean test;
    boolean myTextOn = true;   
    /**
     * Application object, cast in onCreate; it holds the parsed list, the selected city index and
     * the entry returned by getMyPray.
     */
    private static DotRamadhan dotRamadhan;
	
	// toggles the blink flag on each message
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
            // Each message from SleepThread flips the flag once; the message content is not read.
            if (myTextOn)
              {
              myTextOn = false;
              }
            else 
              {
              myTextOn = true;
              }
        }

     };    
	/**
	 * Set by setRunning from onCreate and the lifecycle callbacks and read once by SleepThread
	 * when it runs.
	 */
	boolean running = false; 

	// fetches and parses the prayer times in the background
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			
            // Starts each run from an empty list, so a failed parse leaves no stale entries here.
            allPrayList=new ArrayList<Pray_Model>();
	           
            try {
 				// This local handler is the feed parser and hides the blink Handler field inside
 				// this block.
 				DotRamadhan_PrayParser handler = new DotRamadhan_PrayParser();
				URL urls = new URL("http://prayer-feed.example/rss/Pray.php");	
 				handler.parse(DotRamadhan_Horaire.this, urls);
 				
				// A parse that yields no items is treated the same as a failure.
				if (handler.prayItems.size() != 0) 
					{
						// The items are kept on the application object and read back from there
						// once the parse succeeds.
						dotRamadhan.setAllPrayList(handler.prayItems);
						test=true;
					} 
				else 
					{
						test=false;
					}

			} catch (MalformedURLException e) {
				test=false;
				e.printStackTrace();
			}
		
			if(test)
				{
					allPrayList = dotRamadhan.getAllPrayList();
					DotRamadhan_Horaire.this.setVilleListArab(allPrayList);
					
					// Ends holding the application's own prayer entry, which affiche later shows
					// first.
					currentVillePray= allPrayList.get(dotRamadhan.getCurrentVille());
					currentVillePray=dotRamadhan.getMyPray();
					
			        Log.i("Pray Time", "Nb de ville : "+allPrayList.size());

					// All three flags are set before posting, so updateResultsInUi sees one
					// consistent state.
					test_update_encours=false;
					test_update_error=false;
	         		test_updated=true;
					// mHandler_oncreate is created on the main thread with the activity, so
					// updateResultsInUi runs where the views may be touched.
					mHandler_oncreate.post(mUpdateResults);
					
					
					}
			else
				{

	         		test_update_error = true;
		     		test_updated=false;
		     		test_update_encours=false;
			        mHandler_oncreate.post(mUpdateResults);
					
				}
		
		}
	};	
	
	final Handler mHandler = new Handler();
	/**
	 * Bound to the main thread's Looper; the loader posts its UI update through it.
	 */
	final Handler mHandler_oncreate = new Handler();
	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	        updateResultsInUi();
	    }
	};

	
	
	// starts the loading thread while the activity is running
	Runnable SleepThread = new Runnable() {

			public void run() {
				// running is checked only at this point, so clearing it later does not stop a
				// loader thread that has already started.
				if (running) {

					Thread r = new Thread(runnable);
					r.start();
					handler.sendMessage(handler.obtainMessage());
				}

			}
	};
	    
	/**
	 * Called from onCreate, onPause, onStop and onResume; it only changes the flag that
	 * SleepThread reads.
	 */
	void setRunning(boolean b) {
		running = b;
	}
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dotramadhan_horaire);
        // Marks a load as in progress before any thread starts, clearing the results of an earlier
        // instance kept in these static fields.
        test_updated=false;
        test_update_error=false;
        test_update_encours=true;
        
		// The cast requires the manifest to declare DotRamadhan as the application class.
		dotRamadhan = (DotRamadhan) getApplicationContext();        
		typeFaceArab = Typeface.createFromAsset(getAssets(), getString(R.string.font_title_arab5));

		mActionBar = (ActionBarClassic) findViewById(R.id.actionbar);

		prayList = (ListView) findViewById(R.id.prayList);
		tv_progress = (TextView) findViewById(R.id.tv_chargement);
		help_myprayer = (TextView) findViewById(R.id.help_myprayer);
        	
        imsakTime = (TextView) findViewById(R.id.ImsakTime);
        iftarTime = (TextView) findViewById(R.id.IftarTime);
        imsakTxt = (TextView) findViewById(R.id.ImsakTitle);
        iftarTxt = (TextView) findViewById(R.id.IftarTitle);
        villeTxt = (TextView) findViewById(R.id.villeTitle);
        dateTxt = (TextView) findViewById(R.id.dateTitle);
        dateNumTxt = (TextView) findViewById(R.id.dateNum);
        dateNomTxt = (TextView) findViewById(R.id.dateNom);
    	row1Img = (ImageView) findViewById(R.id.row1);
    	row2Img = (ImageView) findViewById(R.id.row2);
    	
    	
    	tv_progress.setTypeface(typeFaceArab);
    	imsakTxt.setTypeface(typeFaceArab);
    	iftarTxt.setTypeface(typeFaceArab);
    	villeTxt.setTypeface(typeFaceArab);
    	dateTxt.setTypeface(typeFaceArab);
    	dateNumTxt.setTypeface(typeFaceArab);
    	dateNomTxt.setTypeface(typeFaceArab);

    	
    	// Each Arabic string is reshaped before display because these views use the custom Arabic
    	// typeface set above.
    	tv_progress.setText(ArabicUtilities.reshape(this.getResources().getString(R.string.loading_ar)));
    	imsakTxt.setText(ArabicUtilities.reshape(this.getResources().getString(R.string.imsak)));
    	iftarTxt.setText(ArabicUtilities.reshape(this.getResources().getString(R.string.iftar)));

    	villeTxt.setText(ArabicUtilities.reshape(this.getResources().getString(R.string.ville)));
    	
    	// Runs alongside the loader and posts the date once getMyPray returns a value or 30
    	// seconds pass.
    	Thread thread_date= new Thread(DateThread);
    	thread_date.start();
    		
        help_myprayer.setTypeface(typeFaceArab);
        
        help_myprayer.setText(ArabicUtilities.reshape(this.getResources().getString(R.string.yourPrayTime)));
        
        help_myprayer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
               help_myprayer.setVisibility(View.GONE);
         }
       });
        
        
        // The city views stay disabled until affiche enables them, so ville_list is built before
        // the dialog can be created.
        villeTxt.setEnabled(false);
        villeTxt.setOnClickListener(new View.OnClickListener() {
              
              public void onClick(View v) {
              	DotRamadhan_Horaire.this.showDialog(DIALOG_VILLE);
              }
        });


		row1Img.setEnabled(false);
		row1Img.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
            	DotRamadhan_Horaire.this.showDialog(DIALOG_VILLE);
            }
      });

	
		row2Img.setEnabled(false);
		row2Img.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
            	DotRamadhan_Horaire.this.showDialog(DIALOG_VILLE);
            }
      });

		
		mActionBar.setTitle(ArabicUtilities.reshape(this.getResources().getString(R.string.prayTitleAr2)));
		mActionBar.setOnDispatchClickListener(this);
		mActionBar.setRefreshButton(R.drawable.map_icon_unselected);
		findViewById(R.id.ab_refresh).setContentDescription(getString(R.string.yourPrayTime));
		// Disabled until affiche succeeds, so refresh cannot run before data exists.
		mActionBar.setEnabledButtonRefresh(false);
		
		// running must be true before SleepThread starts, or it returns without launching the
		// loader.
		setRunning(true);
        // code that starts the new thread .
        Thread thread = new Thread(SleepThread);	
		thread.start();
        		
    }
	  
	  
	 /**
	  * Activity's managed dialogs call this only on the first showDialog for an id, so the adapter
	  * holds the ville_list of that moment.
	  */
	 protected Dialog onCreateDialog(int id) {
	    	
	        Dialog dialog = null;
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.ville_item, ville_list);

	        adapter.notifyDataSetChanged();
	        
	        switch (id) {
	        case DIALOG_VILLE:
		    		
	            	dialog = new AlertDialog.Builder(DotRamadhan_Horaire.this)
	                .setTitle(ArabicUtilities.reshape(this.getResources().getString(R.string.choose_city)))
				       .setSingleChoiceItems(adapter, dotRamadhan.getCurrentVille(), new DialogInterface.OnClickListener() 
				    		   
				    		   {
						        public void onClick(DialogInterface dialog, int which) {
						        	
						        	// which indexes both ville_list and allPrayList, because
						        	// setVilleListArab builds the names in list order.
						        	dotRamadhan.setCurrentVille(which);
						        	mActionBar.setRefreshButton(R.drawable.map_icon_unselected);
						        	
						        	   villeTxt.setText(ville_list.get(which));
									   // Shows the chosen city's times; the refresh icon is reset
									   // to unselected because this is no longer the user's own
									   // entry.
									   affiche(allPrayList.get(which));
						        	
									   dialog.dismiss();
						        	   
						        	}
						        
						      }
						    		
						   )
						   .create();
	            	
		            break;
		        }
		        
		        return dialog;

	    } 

		/**
		 * Builds the dialog's city names, reshaped for Arabic display, one for each entry in
		 * allPrayList, in the same order.
		 */
		private void setVilleListArab(ArrayList<Pray_Model> listPray) {
			
		ville_list=new ArrayList<String>();
		for(int i=0;i<listPray.size();i++)
			{

				String vil= allPrayList.get(i).getVille();

				ville_list.add(ArabicUtilities.reshape(vil));

			}
				
			}

			
	    /**
	     * Handles the three flags one after another rather than as alternatives. For example, if
	     * updated is true but allPrayList is null, error is set here and the error branch below
	     * runs in the same call.
	     */
	    private void updateResultsInUi() {
	    	
	     	if(test_updated)
	 		{

	 			
	 			mActionBar.setRefreshButton(R.drawable.map_icon_selected);
	    		tv_progress.setVisibility(View.GONE);
	    		prayList.setVisibility(View.VISIBLE);
	        	Log.i("Affichage", "%%%%%% OK %%%%%%");

	          	if(allPrayList==null)
	        	{
	        		test_update_error=true;
	        		
	        	}
	        	else
	        	{
	
	        		affiche(currentVillePray);	          		

	        	}

	 		}
		     	// Shows the loading text in place of the list while a load is marked as running.
		     	if(test_update_encours)
		     		{

			        	Log.i("test_update_encours", "%%%%%% updateResultsInUi OK %%%%%%");
		 			 	mActionBar.loading();
		 			 	prayList.setVisibility(View.GONE);
		 			 	tv_progress.setVisibility(View.VISIBLE);

		     		}
		     	
            	// Leaves the city views disabled so the dialog cannot open without a city list.
            	if(test_update_error)
            	{
                	Log.i("test_update_error", "%%%%%% updateResultsInUi OK %%%%%%");

                	mActionBar.setRefreshButton(R.drawable.map_icon_unselected);
                	
                	tv_progress.setVisibility(View.GONE);
                	prayList.setVisibility(View.VISIBLE);
            	    villeTxt.setEnabled(false);
            	    row1Img.setEnabled(false);
            	    row2Img.setEnabled(false);
					
            	}
	        }

		
	    
	    		/**
	    		 * Fills the imsak and iftar times, the city label and a five-row prayer list from
	    		 * one entry, then enables the city views and the refresh button.
	    		 */
	    		private void affiche(Pray_Model currentVillePray) 
			     {
	    				ArrayList<String> prayAdapterList = new ArrayList<String>();

	    			try {

	    			  mActionBar.setEnabledButtonRefresh(true);
	    			  
		    		  villeTxt.setEnabled(true);
		    		  row1Img.setEnabled(true);
		    		  row2Img.setEnabled(true);
	    			  			    				
	    	    	  imsakTime.setText(currentVillePray.getImsek());
	    	    	  iftarTime.setText(currentVillePray.getIftar());

	    	    	  // The city label defaults to the selected name; it is replaced by the
	    	    	  // entry's own name when that name is non-empty.
	    	    	  villeTxt.setText(ville_list.get(dotRamadhan.getCurrentVille()));

	    			    if (!currentVillePray.getVille().equalsIgnoreCase("")) 
	    			    	villeTxt.setText(currentVillePray.getVille());
	    			    else 
	    					  villeTxt.setText(ville_list.get(dotRamadhan.getCurrentVille()));
	    	    		
				  	 	// Rows are built as the localized prayer name, a space, then that entry's
				  	 	// time, in the order sobh, dohr, asr, moghreb, icha.
				  	 	if (currentVillePray!=null) 
				  			{			  				
	    	    	    	prayAdapterList.add(this.getResources().getString(R.string.sobh)+" "+currentVillePray.getSobh());
	    	    	    	prayAdapterList.add(this.getResources().getString(R.string.dohr)+" "+currentVillePray.getDohr());
	    	    	    	prayAdapterList.add(this.getResources().getString(R.string.asr)+" "+currentVillePray.getAsr());
	    	    	    	prayAdapterList.add(this.getResources().getString(R.string.moghreb)+" "+currentVillePray.getMoghreb());
	    	    	    	prayAdapterList.add(this.getResources().getString(R.string.icha)+" "+currentVillePray.getIcha());
				  			}
	    			    	
		    			  // A new adapter is set on every call, so the list always shows only the
		    			  // current entry's five rows.
		    			  adapter = new PrayAdapter(this, R.layout.dotramadhan_pray_item, prayAdapterList);
		    			      Log.i("** customItemAdapter  OK **"," ");
	    			    	prayList.setAdapter(adapter);
	    			    	Log.i("** setAdapter OK **","");
	    			    	adapter.notifyDataSetChanged();
	    			    	Log.i("** notifyDataSetChanged OK **"," ");
	    			    	
	    			    } catch (Exception e) 
			    	    {
			             	// Any exception while filling the views ends here, shows a connection
			             	// error toast and sets RESULT_OK with an empty intent.
			             	e.printStackTrace();
			    	    	
			    	    	
			 	    	   	Toast.makeText(getApplicationContext(), "Erreur de connexion !", Toast.LENGTH_LONG).show();
			             	
			             	Intent intent = new Intent();
			             	setResult(RESULT_OK, intent);		
			             
			    	    }
  
	    			                 
			      }

	    		/**
	    		 * Home closes the screen; refresh switches back to the application's own entry
	    		 * when one exists and does nothing otherwise.
	    		 */
	    		public void onDispatchClick(int id) {
	    			switch (id) {
	    			
	    			case R.id.ab_home: 
	    					finish();
	    					break;
	    			case R.id.ab_refresh:

	    					if(dotRamadhan.getMyPray()!=null)
	    						{
	    							// The selected icon marks that the user's own entry is being
	    							// shown.
	    							mActionBar.setRefreshButton(R.drawable.map_icon_selected);
	    							currentVillePray=dotRamadhan.getMyPray();
	    							affiche(currentVillePray);
	    					
	    						}
	    					
				
	    					
	    					break;
	    			}

	    		}





	    	    // Date display
	    	    final Handler mHandlerDate = new Handler();
	    	    // Create runnable for posting
	    	    final Runnable mUpdateResultsDate = new Runnable() {
	    	        public void run() {
	    	            updateResultsInUiDate();
	    	        }
	    	    };		
	    	    
	    	    /**
	    	     * Fills the day name, day number and month and year from getMyPray; if that entry
	    	     * is still null, the exception is caught and logged and the date views keep their
	    	     * text.
	    	     */
	    	    private void updateResultsInUiDate() {
    	    	
			     	try {
						if(dotRamadhan.getMyPray().getDate()!=null)
					 		{
					 			dateNomTxt.setText(ArabicUtilities.reshape(dotRamadhan.getMyPray().getNomDay()));
					 			dateNumTxt.setText(dotRamadhan.getMyPray().getDate());
					 			dateTxt.setText(ArabicUtilities.reshape(dotRamadhan.getMyPray().getNomMonth()+" "+dotRamadhan.getMyPray().getNumYear()));
					 		}
					} catch (Exception e) {

						e.printStackTrace();
				     	}
			        }	    	    

	    	    
			    // waits up to 30 seconds for the prayer data, then shows the date
			    private Runnable DateThread= new Runnable() {
			        public void run() {

					     	try {
								
					     		// Polls every 100 ms and stops after 30000 ms, which is at most
					     		// 300 checks.
					     		int waited=0;
								while(dotRamadhan.getMyPray()==null&&waited<30000){
							        try {
										Thread.sleep(100);
										waited+=100;
										Log.i("DateThread", "Date searching ... ");
									} catch (InterruptedException e) {
										e.printStackTrace();
										// Returning here still runs the finally block, so the date
										// update is posted anyway.
										return;
									}
					     		}
					     	} finally { 
					         	// always post the date update, even when the wait is interrupted
					     		mHandlerDate.post(mUpdateResultsDate);
					     		
					     	}
					     	}
			    };
	    	    
	    	    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Also cleared in onPause; both only stop a SleepThread that has not yet checked the flag.
    	setRunning(false);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	setRunning(false);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Sets the flag again, but only the SleepThread started in onCreate reads it.
    	setRunning(true);
    }
}
