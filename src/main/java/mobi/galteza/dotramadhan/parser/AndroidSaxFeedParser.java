/*
 * Turns XML feeds from the inherited input stream into lists of media, media category and program
 * models, using Android's android.sax element listeners. Each parse method builds its own
 * RootElement tree and registers listeners on one repeating child element. It fills a single
 * reused model object and adds a copy of it to the result list once per matched element. The first
 * three methods read every value from attributes when the element starts, while the two
 * feed-specific program variants read child element text and add the item when the element closes.
 * Any exception raised during a parse, including a bad time value, is rethrown wrapped in a
 * RuntimeException.
 */
package mobi.galteza.dotramadhan.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.util.ArrayList;

import mobi.galteza.dotramadhan.models.Media_Category_Model;
import mobi.galteza.dotramadhan.models.Media_Model;
import mobi.galteza.dotramadhan.models.Program_Model;

import org.xml.sax.Attributes;

public class AndroidSaxFeedParser extends BaseFeedParser {

	/**
	 * Keeps no state of its own; the URL goes to the base class constructor.
	 */
	public AndroidSaxFeedParser(String feedUrl) {
		super(feedUrl);
	}
	
	/**
	 * Returns the same value as getFeedUrl under a second name.
	 */
	public String getfeed() {
		return this.getFeedUrl();
	}

	@Override
	public ArrayList<Media_Model> parse_media() {
		// One model instance is reused for every element, so adding copy() rather than the
		// instance relies on copy returning a separate object; otherwise every list entry would
		// show the last ringtone read.
		final Media_Model currentRssItem = new Media_Model();
	    final ArrayList<Media_Model> rssItems = new ArrayList<Media_Model>();

	    RootElement root = new RootElement("data");
	    
	    
	    // Only direct "ringtone" children of the "data" root are matched, and the item is added as
	    // soon as the start tag is seen.
	    root.getChild("ringtone").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes body) {
				// Each field is set on every element, and getValue yields null for an absent
				// attribute, so no value carries over from the previous ringtone.
				currentRssItem.setId(body.getValue("id"));
				currentRssItem.setCategory_Id(body.getValue("category_id"));
				currentRssItem.setName(body.getValue("name"));
				currentRssItem.setArtist(body.getValue("artist"));	
				currentRssItem.setAlbum(body.getValue("album"));	
				currentRssItem.setDuration(body.getValue("duration"));	
				currentRssItem.setUrl(body.getValue("url"));	
				rssItems.add(currentRssItem.copy());
			}
		});
	    
	    try {
	        // Parsing is synchronous, so rssItems is complete when this returns; exceptions from
	        // the stream or a listener are caught and rethrown unchecked.
	        Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	    return rssItems;

	}
	@Override
	public ArrayList<Media_Category_Model> parse_category_media() {
		final Media_Category_Model currentRssItem = new Media_Category_Model();
	    final ArrayList<Media_Category_Model> rssItems = new ArrayList<Media_Category_Model>();

	    RootElement root = new RootElement("data");
	    
	    
	    // Same pattern as parse_media, keeping only the id and name attributes of each "category"
	    // child.
	    root.getChild("category").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes body) {
				currentRssItem.setId(body.getValue("id"));
				currentRssItem.setName(body.getValue("name"));
				rssItems.add(currentRssItem.copy());
			}
		});
	    
	    try {
	        Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	    return rssItems;

	}

	@Override
	public ArrayList<Program_Model> parse_program() {
		final Program_Model currentRssItem = new Program_Model();
	    final ArrayList<Program_Model> rssItems = new ArrayList<Program_Model>();

	    RootElement root = new RootElement("data");
	    
	    root.getChild("program").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes body) {
				currentRssItem.setId(body.getValue("id"));
				currentRssItem.setTime(body.getValue("time"));
				// The sort number is the time with its colons stripped, so "08:30" gives 830 and
				// "21:05" gives 2105. A missing time attribute or any leftover non-digit throws,
				// which aborts the whole parse with a RuntimeException.
				Integer ti = Integer.valueOf(body.getValue("time").replaceAll(":", ""));
				currentRssItem.setNum(ti);
				// title_from becomes the title, description_from the description and title_to the
				// animator field.
				currentRssItem.setTitle(body.getValue("title_from"));
				currentRssItem.setDate(body.getValue("date"));
				currentRssItem.setIcon(body.getValue("icon"));
				currentRssItem.setDescription(body.getValue("description_from"));
				currentRssItem.setAnimator(body.getValue("title_to"));
				
				rssItems.add(currentRssItem.copy());
			}
		});
	    try {
	        Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	    return rssItems;
	}

	@Override
	public ArrayList<Program_Model> parse_program_nesma() {
		final Program_Model currentRssItem_program = new Program_Model();
		// This feed has an "items" root with "item" children, and its values come from child
		// element text rather than attributes.
		RootElement root = new RootElement("items");
	    final ArrayList<Program_Model> rssItems_program = new ArrayList<Program_Model>();
	    
	    Element program = root.getChild("item");
	    
	    // The item's end listener runs after its children's text listeners, so the copy taken here
	    // holds that item's values. The shared model is never reset, so a child missing from one
	    // item keeps the value the previous item set.
	    program.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				rssItems_program.add(currentRssItem_program.copy());
			}
		});
	    
	    program.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRssItem_program.setTitle(body);
			}
		});
	    program.getChild("time").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRssItem_program.setTime(body);
				// Same colon-stripping rule as parse_program, applied to the element text; a
				// non-numeric time aborts the parse.
				Integer ti = Integer.valueOf(body.replaceAll(":", ""));
				currentRssItem_program.setNum(ti);
			}
		});
	    program.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRssItem_program.setDescription(body);
			}
		});
	    // Only this variant reads an icon, taken from the "img" child.
	    program.getChild("img").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRssItem_program.setIcon(body);
			}
		});
	    try {
	        Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	    return rssItems_program;
	}

	@Override
	public ArrayList<Program_Model> parse_program_sa7bi() {

		final Program_Model currentRssItem_program = new Program_Model();
		RootElement root = new RootElement("data");
	    final ArrayList<Program_Model> rssItems_program = new ArrayList<Program_Model>();
	    
	    // Same structure as parse_program_nesma, but under a "data" root with "program" children,
	    // and setIcon is never called.
	    Element program = root.getChild("program");
	    
	    program.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				rssItems_program.add(currentRssItem_program.copy());
			}
		});
	    
	    program.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRssItem_program.setTitle(body);
			}
		});
	    program.getChild("time").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRssItem_program.setTime(body);
				Integer ti = Integer.valueOf(body.replaceAll(":", ""));
				currentRssItem_program.setNum(ti);
			}
		});
	    program.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRssItem_program.setDescription(body);
			}
		});
	    try {
	        Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	    return rssItems_program;
	}
}
