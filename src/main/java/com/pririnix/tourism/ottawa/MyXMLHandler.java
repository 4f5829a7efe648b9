/*
 * Parses a hotel search response with SAX and turns it into rows of string maps appended to
 * SearchResultHotel.list, also setting that class's static search id, count and error fields. A
 * "Properties" element adds a header row (id "1") and a row with id "3". Each "Property" starts a
 * new map held in prop, and later elements fill it in. The map is added to the list when its
 * "Thumbnail" starts, but because the list holds the same object, values written afterwards (name,
 * address, offer) still appear in it. Text content is gathered by characters and read in
 * endElement.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.util.Log;

import java.text.NumberFormat;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyXMLHandler extends DefaultHandler {

	/**
	 * Set by startElement so that characters knows the next chunk begins a new element's text.
	 */
	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * When this is 1, the next closing name tag is ignored and the flag goes back to 0.
	 */
	int Namestate = 0;
	int roomsCount;
	int ratePlan = 0;
	/**
	 * Drawable ids are stored in the maps as decimal strings.
	 */
	int diamnd = R.drawable.diamond;
	int diamnd_rt = R.drawable.rating_label;
	Activity activity;
	NumberFormat currencyFormatter;
	CommonFunctions commonObj;

	public MyXMLHandler(Activity activity) {
		this.activity = activity;
		commonObj = new CommonFunctions(activity);
	}

	HashMap<String, String> prop;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";

		if (localName.equals("SearchResult")) {
			SearchResultHotel.SearchId = attributes.getValue("ID");
		} else if (localName.equals("Error")) {
			SearchResultHotel.ERROR_search = true;
			SearchResultHotel.error_header = attributes.getValue("Header");
		} else if (localName.equals("Properties")) {
			// Integer.parseInt throws NumberFormatException when Count is missing or not numeric,
			// which stops the parse.
			SearchResultHotel.length = Integer.parseInt(attributes
					.getValue("Count"));
			HashMap<String, String> tp_first = new HashMap<String, String>();
			tp_first.put("hotels", attributes.getValue("Count"));
			tp_first.put("dates", SearchResultHotel.a_date + " "
					+ activity.getResources().getString(R.string.to) + " "
					+ SearchResultHotel.d_date);
			tp_first.put("adult", SearchResultHotel.adult_count);
			tp_first.put("child", SearchResultHotel.child_count);
			tp_first.put("id", "1");
			SearchResultHotel.list.add(tp_first);
			HashMap<String, String> tp_second = new HashMap<String, String>();
			tp_second.put("id", "3");
			SearchResultHotel.list.add(tp_second);
		} else if (localName.equals("Property")) {
			prop = new HashMap<String, String>();
			prop.put("id", "2");
			prop.put("navigation", "1");
			// Attributes.getValue returns null for an absent attribute, so that key then maps to
			// null.
			prop.put("Propcode", attributes.getValue("Code"));
			prop.put("PropLocation", attributes.getValue("Location"));
			Log.d("grp", "" + attributes.getValue("Group"));
			prop.put("Group", attributes.getValue("Group"));
			prop.put("Url", attributes.getValue("Url"));
		} else if (localName.equals("DiamondRating")) {
			// For Rating 3, Diamond1 to 3 get the diamond id, Diamond4 gets the rating label id,
			// and Diamond5 and 6 get "0". Rating 0 sets all six to "0".
			int rating_int = Integer.parseInt(attributes.getValue("Rating"));
			String dia = "" + diamnd;
			String dia_rt = "" + diamnd_rt;
			int k = 1;
			if (rating_int != 0) {
				for (k = 1; k <= rating_int; k++) {
					prop.put("Diamond" + k, "" + dia);
				}
				prop.put("Diamond" + k, "" + dia_rt);
				for (int t = k + 1; t <= 6; t++) {
					prop.put("Diamond" + t, "0");
				}
			} else {
				prop.put("Diamond1", "0");
				prop.put("Diamond2", "0");
				prop.put("Diamond3", "0");
				prop.put("Diamond4", "0");
				prop.put("Diamond5", "0");
				prop.put("Diamond6", "0");
			}
		} else if (localName.equals("Map")) {
			prop.put("lattitude", attributes.getValue("Latitude"));
			prop.put("longitude", attributes.getValue("Longitude"));
		} else if (localName.equals("Thumbnail")) {
			prop.put("img_url", attributes.getValue("Src"));
			// Any offer "yes" set earlier is kept; a closing SpecialOffer that comes later
			// overwrites this "no" in the same map.
			if (!prop.containsKey("offer")) {
				prop.put("offer", "no");
			}
			SearchResultHotel.list.add(prop);
		} else if (!localName.equalsIgnoreCase("LowestRate")) {
			if (localName.equalsIgnoreCase("RatePlan")) {
				if (SearchResultHotel.s_ratePln
						.equalsIgnoreCase(attributes.getValue("Code"))) {
					prop.put("RatePlanCode", attributes.getValue("Code"));
					prop.put("price", attributes.getValue("Rate"));
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equals("Error")) {
			// currentValue holds the text gathered since the most recent start tag.
			SearchResultHotel.error_code_search = currentValue;
		} else if (localName.equalsIgnoreCase("name")) {
			if (Namestate == 1) {
				Namestate = 0;
			} else {
				// Name, SpecialOffer and Address closing tags need a Property to have started
				// first; otherwise prop is null and the put throws.
				prop.put("Name", commonObj.RemoveCharacters(currentValue));
				Log.d("name", "" + currentValue);
			}
		} else if (localName.equalsIgnoreCase("SpecialOffer")) {
			prop.put("offer", "yes");
		} else if (localName.equalsIgnoreCase("Address")) {
			prop.put("Address", currentValue);
		} else if (localName.equals("Properties")) {

		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The first chunk after a start tag clears the old buffer. That chunk and any later ones,
		// including whitespace after closing tags, are then appended.
		if (currentElement) {
			currentValue = new String(ch, start, length);

			currentElement = false;
			currentValue = "";
		}

		currentValue = currentValue + new String(ch, start, length);

	}
}
