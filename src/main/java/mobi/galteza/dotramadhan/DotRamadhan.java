/*
 * Holds the app's feed and service URL constants and its shared state: pray, menu and news lists,
 * the day of Ramadan, the selected ville, a chosen Pray_Model and a notified flag. All state sits
 * in static fields behind instance getters and setters, so any instance of this class reads and
 * writes the same values, which live as long as the process.
 */
package mobi.galteza.dotramadhan;

import android.app.Application;

import java.util.ArrayList;

import mobi.galteza.dotramadhan.models.Menu_Model;
import mobi.galteza.dotramadhan.models.News_Model;
import mobi.galteza.dotramadhan.models.Pray_Model;

public class DotRamadhan extends Application {

	public final static String DOT_GALTEZA_URL = "http://portal.example/";

	// RSS URL
	public static final String DOT_NEWS_URL = "http://www.bbc.co.uk/arabic/index.xml";
	// RSS URL
	public static final String DOT_PRAY_URL = "http://feeds.example/rss/Pray.php";
	public static final String DOT_DAY_URL = "http://season.example/day-ramadan.php";
	/// TV URL
	 public final static String DOT_TV_URL =
	 "http://203.0.113.10:100/programs/xml/1/fields:id,time,icon,title_from,title_to,date,description_from/order_by:time/Channel.name:";
	 public static final String DOT_TV_URL_HANNIBAL =
	 "http://feeds.example/rss/iphone_hannibal_xml.php";
	 public static final String DOT_TV_URL_NESMA =
	 "http://feeds.example/rss/iphone_nessma_xml.php";

	// Ramadhan URL
	public static final String DOT_RAMADHAN_URL = "http://season.example";
	/**
	 * Ends with "channel_id=", so callers must append a channel id to get a usable address.
	 */
	public static final String DOT_TV_URL_SA7bi = DOT_RAMADHAN_URL
			+ "/tv.php?mode=programs&channel_id=";
	// Portal URL
	public final static String DOT_PORTAL_URL = "http://203.0.113.10:100/";

	// DotKitchen URL
	public static final String DOT_KITCHEN_URL = "http://kitchen.example";
	public static final String DOT_KITCHEN_APP = "https://market.android.com/details?id=mobi.galteza.dotkitchen&feature=search_result";

	//// Media Foot
	 public final static String DOT_MEDIA_CATEGORY_FOOT=
	 "http://sport.example/categories/xml/Type_id:9/fields:id,name";
	 /**
	  * Ends with "category_id:", so a category id must be appended before use.
	  */
	 public final static String DOT_MEDIA_URL_FOOT =
	 "http://sport.example/ringtones/xml/fields:id,category_id,name,artist,url,duration/category_id:";

	/**
	 * Starts empty; addPrayItem appends to whichever list is current, including one installed by
	 * setAllPrayList.
	 */
	private static ArrayList<Pray_Model> allPrayList = new ArrayList<Pray_Model>();

	public void addPrayItem(Pray_Model prayItem) {
		allPrayList.add(prayItem);
	}

	public void setAllPrayList(ArrayList<Pray_Model> allPrayList) {
		// Replaces the shared reference without copying, so later addPrayItem calls change the
		// caller's list.
		this.allPrayList = allPrayList;
	}

	/**
	 * Returns the live shared list, not a copy, so callers' changes are seen app-wide.
	 */
	public ArrayList<Pray_Model> getAllPrayList() {
		return allPrayList;
	}

	private static ArrayList<Menu_Model> menuList = new ArrayList<Menu_Model>();

	public void addMenuItem(Menu_Model menuItem) {
		menuList.add(menuItem);
	}

	public void setMenuList(ArrayList<Menu_Model> menuList) {
		this.menuList = menuList;
	}

	public ArrayList<Menu_Model> getMenuList() {		
		return menuList;
	}

	private static ArrayList<News_Model> newsList = new ArrayList<News_Model>();

	public void addNewsItem(News_Model newsItem) {
		newsList.add(newsItem);
	}

	public void setNewsList(ArrayList<News_Model> newsList) {
		this.newsList = newsList;
	}

	public ArrayList<News_Model> getNewsList() {
		return newsList;
	}

	/**
	 * Starts as an empty string rather than null, so getDayOfRamadan never returns null before the
	 * first set.
	 */
	private static String dayOfRamadan = new String();

	public void setDayOfRamadan(String dayOfRamadan) {
		this.dayOfRamadan = dayOfRamadan;
	}

	public String getDayOfRamadan() {
		return dayOfRamadan;
	}

	/**
	 * Holds 24 until setCurrentVille changes it.
	 */
	private static int currentVille = 24;

	public void setCurrentVille(int currentVille) {
		this.currentVille = currentVille;
	}

	public int getCurrentVille() {
		return currentVille;
	}

	/**
	 * Stays null until setMyPray is called, so getMyPray callers must handle null.
	 */
	private static Pray_Model myPray = null;

	public void setMyPray(Pray_Model myPray) {
		this.myPray = myPray;
	}

	public Pray_Model getMyPray() {
		return myPray;
	}

	/**
	 * Stays false until setNotified(true) is called.
	 */
	private static boolean notified = false;

	public void setNotified(boolean notified) {
		this.notified = notified;
	}

	public boolean isNotified() {
		return notified;
	}

}
