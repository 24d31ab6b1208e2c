/*
 * Reads a recipe XML document from a URL and collects one Menu_Model per "recipe" element into the
 * public MenuItems list. Callers create the handler, call parse, then read MenuItems. Every field
 * comes from the element's attributes, read at the start tag. IO, SAX and configuration errors are
 * logged and swallowed, so after a failure the list holds whatever was added before it.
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

import mobi.galteza.dotramadhan.models.Menu_Model;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DotRamadhan_MenuParser extends DefaultHandler {
	private StringBuffer builder = new StringBuffer();
	private Menu_Model currentMenuItem;
	/**
	 * Never cleared, so a second parse call on the same instance appends its recipes after the
	 * first document's.
	 */
	public ArrayList<Menu_Model> MenuItems = new ArrayList<Menu_Model>();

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
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Text collected so far is discarded at every start tag.
		builder = new StringBuffer();
		// The match ignores case, so "Recipe" also counts; items are added at the start tag, which
		// keeps them in document order.
		if (localName.equalsIgnoreCase("recipe")) { 
			Log.i("Menu Parser", "Item starts");
			currentMenuItem = new Menu_Model();
			

			// liste des attributs

			String id = attributes.getValue("id");
			String cuisine_id = attributes.getValue("cuisine_id");
			String type_id = attributes.getValue("type_id");
			String nameM = attributes.getValue("name");
			Log.i("Menu Parser", "nameM : "+nameM);
			String complexity = attributes.getValue("complexity");
			String preparation_time = attributes.getValue("preparation_time");
			String cooking_time = attributes.getValue("cooking_time");
			String total_time = attributes.getValue("total_time");
			String servings = attributes.getValue("servings");
			String ingredients = attributes.getValue("ingredients");
			String directions = attributes.getValue("directions");
			String image_id = attributes.getValue("image_id");
			String image_preview = attributes.getValue("image_preview");
			String image_path = attributes.getValue("image_path");
			
			
			// An absent attribute arrives as null and is stored as null.
			currentMenuItem.setId(id);
			currentMenuItem.setCuisine_id(cuisine_id);
			currentMenuItem.setType_id(type_id);
			currentMenuItem.setName(nameM);
			currentMenuItem.setComplexity(complexity);
			currentMenuItem.setPreparation_time(preparation_time);
			currentMenuItem.setCooking_time(cooking_time);
			currentMenuItem.setTotal_time(total_time);
			currentMenuItem.setServings(servings);
			currentMenuItem.setIngredients(ingredients);
			currentMenuItem.setDirections(directions);
			currentMenuItem.setImage_id(image_id);
			currentMenuItem.setImage_preview(image_preview);
			currentMenuItem.setImage_path(image_path);
			MenuItems.add(currentMenuItem);
		}

	}

	/**
	 * A fresh SAX parser is built per call with this object as the content handler;
	 * try-with-resources closes the URL stream even when parsing fails.
	 */
	public void parse(Context ctx, URL url) {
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
}
