/*
 * Parses a prayer-times XML document from a URL into one Pray_Model holding prayer times, a Hijri
 * date split into day, month and year, and a city name. parse must be called first, because it
 * stores the Context and Location and loads the French and Arabic day and month name arrays that
 * the lookups depend on. The "data" start tag creates the model, and each end tag copies the text
 * gathered since the last start tag into the matching field. The Hijri date string is tokenized,
 * and its French day and month names are swapped for the Arabic entries at the same index. Callers
 * read the result from myPrayItem afterwards.
 */
package mobi.galteza.dotramadhan.parser;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mobi.galteza.dotramadhan.R;
import mobi.galteza.dotramadhan.models.Pray_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DotRamadhan_MyPrayParser extends DefaultHandler {
	/**
	 * Reset at every start tag and appended by characters, so at the end tag of an element without
	 * children it holds exactly that element's text.
	 */
	private StringBuffer builder = new StringBuffer();
	/**
	 * Replaced at each "data" start tag, so only the last data element's values survive.
	 */
	public Pray_Model myPrayItem;
	private Context ctx;
	private String nomDay = null;
	private String numDay = null;
	private String nomMonth = null;
	private String numYear = null;
	/**
	 * These start empty, so the name lookups find nothing and return null until parse loads them.
	 */
	private String[] listNomDayFr = new String[0];
	private String[] listNomMonthFr = new String[0];
	private String[] listNomDayAr = new String[0];
	private String[] listNomMonthAr = new String[0];
	private int i=0;
	private Location loc;
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		builder.append(new String(ch,start,length));
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// The same text feeds two fields here: As-Sobh also sets imsek, and Al-Maghrib also sets
		// iftar.
		if (localName.equalsIgnoreCase("As-Sobh")) { 
			myPrayItem.setSobh(builder.toString());
			myPrayItem.setImsek(builder.toString());
			Log.i("My Pray Parser", "As-Sobh : "+builder.toString());
		}else if (localName.equalsIgnoreCase("Ad-Dhohr")) { 
			myPrayItem.setDohr(builder.toString());

		}else if (localName.equalsIgnoreCase("Al-Asr")) { 
			myPrayItem.setAsr(builder.toString());

		}else if (localName.equalsIgnoreCase("Al-Maghrib")) { 
			myPrayItem.setMoghreb(builder.toString());
			myPrayItem.setIftar(builder.toString());

		}else if (localName.equalsIgnoreCase("Al-Icha")) { 
			myPrayItem.setIcha(builder.toString());

		}else if (localName.equalsIgnoreCase("Hijri-Date")) { 
			// Splits the date text into day name, day number, month name and year, then converts
			// the two names to Arabic.
			getDayOfRamadhan(builder.toString());
			Log.i("My Pray Parser", "day : "+numDay);
			myPrayItem.setDate(numDay);
			myPrayItem.setNomDay(this.getNomDay(nomDay));
			myPrayItem.setNomMonth(this.getNomMonth(nomMonth));
			myPrayItem.setNumYear(numYear);
		} 
		// This block is outside the if chain, so the city lookup runs after every end tag, not
		// only after a particular element.
		try {
			Geocoder gcd = new Geocoder(ctx, Locale.getDefault());
			
			if (loc !=null) {
				// At most one address is requested, and its locality becomes the city; without a
				// Location the reshaped yourCity resource string is used instead.
				List<Address> addresses = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				if (addresses.size() > 0) {
					myPrayItem.setVille(addresses.get(0).getLocality());
				}
			} else {
				myPrayItem.setVille(ArabicUtilities.reshape(ctx.getResources().getString(R.string.yourCity)));
			}
		} catch (IOException e) {
			e.printStackTrace();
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
		builder = new StringBuffer();
		// The match ignores case, and the new model discards any one already held.
		if (localName.equalsIgnoreCase("data")) { 
			myPrayItem = new Pray_Model();
			Log.i("My Pray Parser", "Data starts");
		}
	}
	public void parse(Context ctx, URL url, Location loc) {
		this.ctx=ctx;
		this.loc=loc;
		// Each _fr and _ar pair must have the same length and order, because a name found at index
		// i in the French array is replaced by the Arabic entry at index i.
		listNomDayFr = ctx.getResources().getStringArray(R.array.array_day_fr);
		listNomMonthFr = ctx.getResources().getStringArray(R.array.array_month_fr);
		listNomDayAr = ctx.getResources().getStringArray(R.array.array_day_ar);
		listNomMonthAr = ctx.getResources().getStringArray(R.array.array_month_ar);

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(this);
			try (InputStream stream = url.openStream()) {
				InputSource is = new InputSource(stream);
				xr.parse(is);
			}
		} catch (IOException e) {
			Log.e("rssNews - IO",e.toString());
		} catch (SAXException e) {
			Log.e("rssNews - SAX",e.toString());
		} catch (ParserConfigurationException e) {
			Log.e("rssNews - ParseConfig",e.toString());
		}
	}

	/**
	 * Splits on whitespace, with counter tracking which field comes next. For the tokens "D 9 Rabi
	 * al Y" the result is nomDay "D", numDay "9", nomMonth "Rabi al" and numYear "Y". The fields
	 * are not cleared first, so a shorter string leaves values from an earlier call in place.
	 */
	private void getDayOfRamadhan(String date) {
		StringTokenizer dateTokens = new StringTokenizer(date);
		int counter = 0;
		String next;
		String OldToken = "";
		while ( (dateTokens.hasMoreTokens()) && (counter<5) ) {
			next = dateTokens.nextToken();
			if ( counter == 0 ) {
				nomDay = next ;
				counter ++ ;
			} else if (counter == 1) {
				numDay = next ;
				counter ++ ;
			} else if ( counter == 2 ) { // Nom de Mois (il peux s'etendre sur deux Tokens )
				// At counter 2, a token starting with "I" or "1" is skipped and the counter stays
				// at 2, so the next token is tried as the month.
				if (!next.startsWith("I") && !next.startsWith("1")) {
					OldToken=next;
					nomMonth = next; // Exemple : Muharram
					counter ++ ;
					Log.i("My Pray 1", "nomMonth : "+nomMonth);
				}
			} else if ( (next.startsWith("I") || next.startsWith("al")) && counter ==3) { // Si le nom de Mois est de deux Token *Shaban, Ramadhan *
				nomMonth = OldToken + " " + next ;
				counter ++ ;
				OldToken = next;
				Log.i("My Pray 2", "nomMonth : "+nomMonth);
			} else if ( (next.startsWith("1") && counter ==3) || (counter ==4)) { // Ici on va avoir le Numero d'Annee *1424*
				numYear = next ; 
				counter = 5 ;
				Log.i("My Pray 1", "numYear : "+numYear);
			}
		}
	}

	private String getNomDay(String nom) {
		String n = null;
		// Linear, case-insensitive scan in which the last match wins; an unknown name gives null.
		for (int i =0; i<listNomDayFr.length;i++) {
			if (nom.equalsIgnoreCase(listNomDayFr[i])) {
				n=listNomDayAr[i];
				Log.i("My Pray", "nomDay Arab: "+n);
			}
		}
		return n;
	}

	private String getNomMonth(String nom) {
		
		String n = null;
		// Same lookup as getNomDay, using the month arrays.
		for (int i =0; i<listNomMonthFr.length;i++) {
			if (nom.equalsIgnoreCase(listNomMonthFr[i])) {
				n=listNomMonthAr[i];
				Log.i("My Pray", "nomMonth Arab: "+n);
			}
		}
		return n;
	}
}
