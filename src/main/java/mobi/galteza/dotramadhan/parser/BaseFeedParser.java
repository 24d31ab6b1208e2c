/*
 * Base for feed parsers that keeps a feed address and opens a stream from it, with tag names
 * shared by subclasses that read that stream.
 */
package mobi.galteza.dotramadhan.parser;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseFeedParser implements FeedParser {

	// names of the XML tags
	static final String CHANNEL = "channel";
	static final String PUB_DATE = "pubDate";
	static final String DESCRIPTION = "description";
	static final String LINK = "link";
	static final String TITLE = "title";
	static final String ITEM = "item";
	static final String THUMB ="thumb";
	
	static final String CATEGORY = "category";

	private final URL feedUrl;

	/**
	 * A malformed address fails at construction, wrapped in an unchecked exception, so a built
	 * parser always holds a parsed URL.
	 */
	protected BaseFeedParser(String feedUrl){
		try {
			this.feedUrl = new URL(feedUrl);
			Log.i("** new URL OK **" , " ");
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each call opens a new connection; I/O failures surface as unchecked exceptions, and the
	 * caller must close the returned stream.
	 */
	protected InputStream getInputStream() {
		try {
			InputStream is = feedUrl.openConnection().getInputStream();
			Log.i("** InputStream FeedUrl OK **" , " ");
			return is;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	public String getFeedUrl() {
		return feedUrl.toString();
	}
}
