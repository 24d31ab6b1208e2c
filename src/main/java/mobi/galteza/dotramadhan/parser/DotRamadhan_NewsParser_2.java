/*
 * Reads an Atom feed from a URL with SAX and turns each entry element into a News_Model appended
 * to NewsItems. startElement clears the text buffer at every start tag. At an entry start it also
 * creates a fresh model and link list, and title, link and img tags copy attributes into them.
 * characters gathers text, and endElement copies that text into the date, title or content. At the
 * entry's end it picks a link and stores the item. parse drives all of this synchronously on the
 * calling thread.
 */
package mobi.galteza.dotramadhan.parser;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mobi.galteza.dotramadhan.models.News_Model;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DotRamadhan_NewsParser_2 extends DefaultHandler{


    private int in;
    private News_Model currentNewsItem;
    /**
     * Holds only the text read since the most recent start tag, because startElement replaces it;
     * for a summary like "a<img/>b" the summary end sees just "b".
     */
    private StringBuffer builder = new StringBuffer();
    /**
     * Collects the href of each link tag inside the current entry, in document order; it is
     * recreated at every entry start.
     */
    private ArrayList<String> links;
    /**
     * Public result list; parse never clears it, so calling parse again appends after the earlier
     * items.
     */
    public ArrayList<News_Model> NewsItems = new ArrayList<News_Model>();
    /**
     * Set at the first entry start and never reset here, so tags before the first entry, such as
     * feed-level title and link, are ignored, while later tags are all treated as inside an entry.
     */
    private boolean inEntry = false;

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        builder.append(new String(ch, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        if(this.inEntry == true){
            //End of an Atom Entry. Add to Arraylist
            if(localName.equalsIgnoreCase("entry")) {
                Log.i("End Entry", "links size : " + links.size());
                // With two or more links the second href becomes the item link; with exactly one,
                // the first is used.
                if(links.size()>1)
                {
                    Log.i("BBC Link : ",links.get(1));
                    currentNewsItem.setLink(links.get(1));
                }else
                {
                    Log.i("BBC Link : ",links.get(0));
                    currentNewsItem.setLink(links.get(0));
                }
                NewsItems.add(currentNewsItem);
            }
            else if (localName.equalsIgnoreCase("published")) {
                // Keeps every character of the published text except the last 15.
                String publish_date = builder.toString().substring(0,builder.toString().length()-15);
                Log.i("BBC Date : ",publish_date);
                currentNewsItem.setPublish_date(publish_date);
            }
            else if (localName.equalsIgnoreCase("title")) {
                Log.i("BBC Title : ",builder.toString());
                currentNewsItem.setTitle(builder.toString());
            }
            else if (localName.equalsIgnoreCase("summary")) {
                Log.i("BBC Description : ",builder.toString());
                currentNewsItem.setContent(builder.toString());
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Clearing here on every start tag is what makes each end tag see only text gathered since
        // the nearest preceding start tag.
        builder=new StringBuffer();

        if(localName.equalsIgnoreCase("entry")) {
            Log.i("News Parser BBC", "Item starts") ;
            this.inEntry = true;
            links = new ArrayList<String>();
            in = 0;
            currentNewsItem = new News_Model();
        } else if(localName.equalsIgnoreCase("title")&& inEntry == true) {
            // Read by its qualified name; the value is null when the attribute is absent, and the
            // log line still works because concatenation turns null into text.
            String language = attributes.getValue("xml:lang");
            Log.i("BBC Language : ", "" + language);
            currentNewsItem.setLanguage(language);
        }
        else if(localName.equalsIgnoreCase("link")&& inEntry == true) {
            String link = attributes.getValue("href");
            links.add(link);
        } else if(localName.equalsIgnoreCase("img")&& inEntry == true) {
            String image_preview = attributes.getValue("src");
            Log.i("BBC Image : ", image_preview);
            currentNewsItem.setImage_preview(image_preview);
        }
    }

    /**
     * Disables external entity resolution, registers this handler, and parses the URL's stream,
     * which try-with-resources closes. IO, SAX and configuration errors are only logged, so
     * callers keep whatever items were added before a failure.
     */
    public void parse(Context ctx, URL url){

        try {
            //get our factory
            SAXParserFactory spf = SAXParserFactory.newInstance();
            //do not resolve external entities from the remote feed
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            //get a new instance of parser
            SAXParser sp = spf.newSAXParser();
            //get the XMLReader of the SAXParser we created
            XMLReader xr = sp.getXMLReader();
            //apply this handler to the XML-Reader
            xr.setContentHandler(this);
            //parse the xml at the given input stream
            try (InputStream stream = url.openStream()) {
                InputSource is = new InputSource(stream);
                xr.parse(is);
            }
        }
        catch (IOException e) {
            Log.e("rssNews - IO",e.toString());
        }
        catch (SAXException e) {
            Log.e("rssNews - SAX",e.toString());
        }
        catch (ParserConfigurationException e) {
            Log.e("rssNews - ParseConfig",e.toString());
        }
    }
}
