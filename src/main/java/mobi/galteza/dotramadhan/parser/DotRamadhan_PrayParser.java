/*
 * Reads an RSS feed from a URL with SAX and turns each description's text into a Pray_Model of
 * prayer times, collected in prayItems. startElement clears the text buffer at every start tag,
 * characters gathers text, and each description end tag hands the gathered text to getPrayTimes.
 * The result is kept only when its Asr field was filled. getPrayTimes splits the text on
 * whitespace and assigns fields in a fixed order, one per token ending in "<br".
 */
package mobi.galteza.dotramadhan.parser;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mobi.galteza.dotramadhan.models.Pray_Model;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DotRamadhan_PrayParser extends DefaultHandler{


    private Pray_Model currentPrayItem;
    /**
     * Holds only the text read since the most recent start tag, because startElement replaces it.
     */
    private StringBuffer builder = new StringBuffer();

    /**
     * Numbers the description log lines; it grows by one per description end tag.
     */
    private int i = 0;

    /**
     * Public result list; parse never clears it, so repeated calls append.
     */
    public ArrayList<Pray_Model> prayItems = new ArrayList<Pray_Model>();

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

        // Every description end tag is handled, including one outside an item; the Asr check keeps
        // only results where getPrayTimes reached the fourth "<br" token.
        if(localName.equalsIgnoreCase("description")){
            String desc = builder.toString();
            desc.replaceAll("\r","");
            desc.replaceAll("\t","");
            Log.i("Pray Parser "+ (i++), desc);
            // This replaces the model created at the item start with a newly built one.
            currentPrayItem = getPrayTimes(desc);
            if(currentPrayItem.getAsr() != null)
                prayItems.add(currentPrayItem);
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
        builder=new StringBuffer();
        if(localName.equalsIgnoreCase("item")) {
            currentPrayItem = new Pray_Model();
            Log.i("Pray Parser", "Item starts") ;
        }
    }

    /**
     * Disables external entity resolution, registers this handler, and parses the URL's stream
     * synchronously, closing it via try-with-resources. IO, SAX and configuration errors are only
     * logged, leaving any items already added.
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

    /**
     * Walks whitespace-separated tokens, with counter as the index of the next field to fill. Only
     * tokens ending in "<br" advance it, and the three characters of "<br" are cut off each value;
     * tokens such as "/>" are skipped.
     */
    private Pray_Model getPrayTimes(String desc) {
        Pray_Model current = new Pray_Model();

        StringTokenizer description = new StringTokenizer(desc);
        int counter = 0;
        String oldToken = "";

        while (description.hasMoreTokens()) {
            String next = description.nextToken();
            // The first "<br" token gives the city, prefixed by the token before it unless that
            // token is ":</i>". So ":</i> Paris<br" yields "Paris", and "Saint Denis<br" yields
            // "Saint Denis".
            if (next.endsWith("<br") && counter == 0 ) {
                if(!oldToken.equalsIgnoreCase(":</i>"))
                    current.setVille(oldToken +" "+ next.substring(0, next.length() - 3));
                else
                    current.setVille(next.substring(0, next.length() - 3));

                counter++;
                oldToken = next;
            } else if (counter == 0) {
                oldToken =  next;
            } else if (next.endsWith("<br") && counter == 1) {
                // The second "<br" token fills both sobh and imsek; for "05:10<br" each gets
                // "05:10".
                current.setSobh(next.substring(0, next.length() - 3));
                current.setImsek(next.substring(0, next.length() - 3));
                counter++;
            } else if (next.endsWith("<br") && counter == 2) {
                current.setDohr(next.substring(0, next.length() - 3));
                counter++;
            } else if (next.endsWith("<br") && counter == 3) {
                // Asr is filled only at the fourth "<br" token, which is why endElement uses it to
                // check that a description was complete enough.
                current.setAsr(next.substring(0, next.length() - 3));
                counter++;
            } else if (next.endsWith("<br") && counter == 4) {
                current.setMoghreb(next.substring(0, next.length() - 3));
                // The fifth "<br" token fills both moghreb and iftar; any "<br" tokens after the
                // sixth are ignored.
                current.setIftar(next.substring(0, next.length() - 3));
                counter++;
            } else if (next.endsWith("<br") && counter == 5) {
                current.setIcha(next.substring(0, next.length() - 3));
                counter++;
            }
        }
        return current;
    }
}
