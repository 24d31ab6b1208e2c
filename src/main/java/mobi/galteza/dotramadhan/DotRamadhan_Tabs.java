/*
 * Builds a tabbed container screen with five tabs, each hosting its own activity launched through
 * an Intent, with a custom indicator made of an icon and a reshaped Arabic label. onCreate loads
 * the Arabic font into a static field before building any tab, because createTabView reads that
 * field when styling each label. It then adds the tabs in a fixed order and opens the one chosen
 * by the "activity" extra of the launching Intent. The tag constants link each tab spec to the
 * case of the selection switch that reopens it.
 */
package mobi.galteza.dotramadhan;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import mobi.galteza.dotramadhan.police.ArabicUtilities;

public class DotRamadhan_Tabs extends TabActivity {
	
	/**
	 * Tags name each tab; setCurrentTabByTag in onCreate must use the same strings as newTabSpec
	 * or the requested tab will not open.
	 */
	private static final String TAG_PROGTV = "ProgTv";
	private static final String TAG_NEWS= "News";
	private static final String TAG_HORAIRE = "Horaires";
	private static final String TAG_MENU = "Menu";
	private static final String TAG_MEDIA = "Media";
	
	private TabHost mTabHost ; 
	/**
	 * Holds the "activity" extra: 10, 20, 30, 40 or 50 map in that order to TV, News, Horaires,
	 * Menu and Media.
	 */
	private int selectedActivity ;
	/** Font typeFace **/
	private static Typeface typeFaceArab;
	/* icons tabs selected */
	private static final int[] drawableSelectedIds = { R.drawable.dotramadhan_tv_selected,
		R.drawable.dotramadhan_news_selected, R.drawable.dotramadhan_horraire_selected,
		R.drawable.dotramadhan_cuisine_selected,R.drawable.dotramadhan_media_selected  };	
	
	/**
	 * Must run after setContentView, since findViewById looks up the tab host in the inflated
	 * maintabs layout.
	 */
	private void setupTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		getTabHost();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The layout has to be set before setupTabHost, otherwise there is no tab host view to
	    // find.
	    setContentView(R.layout.maintabs);
  
	    /************************Font typeface****************************/
	    typeFaceArab = Typeface.createFromAsset(getAssets(), getString(R.string.font_title_arab5));


	    /*************************Make tabs*****************************/
	    
	    setupTabHost();
	    
	    
	    // ************************* TAB TV ************************// 
	    View tabview = createTabView(mTabHost.getContext(), ArabicUtilities.reshape(getResources().getString(R.string.prog_tv)),R.drawable.icon_tv);
	    // Each spec pairs a tag, the custom indicator view and the Intent of the activity shown in
	    // that tab. Tabs appear in the order they are added, so TV comes first and stays selected
	    // when no valid code is given.
	    TabHost.TabSpec setContent = mTabHost.newTabSpec(TAG_PROGTV)
	    .setIndicator(tabview)
	    .setContent(new Intent(this,DotRamadhan_TV.class));
	    mTabHost.addTab(setContent);

	    
	    
	    // ************************* TAB NEWS ************************// 
	    tabview = createTabView(mTabHost.getContext(),ArabicUtilities.reshape(getResources().getString(R.string.newsTitleAr)) ,R.drawable.icon_news);
	    setContent = mTabHost.newTabSpec(TAG_NEWS)
	    .setIndicator(tabview)
	    .setContent(new Intent(this,DotRamadhan_News.class));
	    mTabHost.addTab(setContent);
	    	    
	    // ************************* TAB HORAIRES ************************// 
	    tabview = createTabView(mTabHost.getContext(), ArabicUtilities.reshape(getResources().getString(R.string.prayTitleAr)),R.drawable.icon_horraire);
	    setContent = mTabHost.newTabSpec(TAG_HORAIRE).setIndicator(tabview)
	    .setContent(new Intent(this,	DotRamadhan_Horaire.class));
	    mTabHost.addTab(setContent);
	    
	    // ************************* TAB MENU ************************// 
	    tabview = createTabView(mTabHost.getContext(), ArabicUtilities.reshape(getResources().getString(R.string.menuTitleAr)), R.drawable.icon_cuisine);
	    setContent = mTabHost.newTabSpec(TAG_MENU).setIndicator(tabview)
	    .setContent(new Intent(this,	DotRamadhan_Menu_Conseils.class));
	   mTabHost.addTab(setContent);
	   // ************************* TAB MEDIA ************************// 
	    tabview = createTabView(mTabHost.getContext(),ArabicUtilities.reshape(getResources().getString(R.string.media_title)) ,R.drawable.icon_media);
	    
	    setContent = mTabHost.newTabSpec(TAG_MEDIA)
	    .setIndicator(tabview)
	    .setContent(new Intent(this,DotRamadhan_Media.class));
	    mTabHost.addTab(setContent);
	
	    
	    
	    
	    // Open the tab requested by the caller
	    try {
	   	
	    	// Without extras, getExtras() gives null and the call throws into the catch below. A
	    	// missing key reads as 0, which matches no case. For example, a value of 30 selects
	    	// the Horaires tab.
	    	selectedActivity = getIntent().getExtras().getInt("activity");
	      	  switch (selectedActivity) {
	      	  	
				case 10:
					mTabHost.setCurrentTabByTag(TAG_PROGTV);
					break;
	
				case 20:
					mTabHost.setCurrentTabByTag(TAG_NEWS);
					break;
	
				case 30:
					mTabHost.setCurrentTabByTag(TAG_HORAIRE);
					break;
	
				case 40:
					mTabHost.setCurrentTabByTag(TAG_MENU);
					break;
				case 50:
					mTabHost.setCurrentTabByTag(TAG_MEDIA);
					break;
										
					
				} 
	      	  
	      	  
	        }
	        catch (Exception e) { 	       
	            // The failure is only logged, and the first tab remains shown.
	            e.printStackTrace(); 
	        }
	    
	       
	    }  
	
	
    /**
     * Inflates tabs_bg without a parent, then fills in the icon and the label text.
     */
    private static View createTabView(final Context context, final String text,int ressource) {
        View view;
        ImageView ib;
        view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        ib=(ImageView)view.findViewById(R.id.tabsImage);
        ib.setImageResource(ressource);
        // Uses the static font set in onCreate, so this must only run after that assignment.
        tv.setTypeface(typeFaceArab);
        tv.setText(text);
        return view;
    }
}
