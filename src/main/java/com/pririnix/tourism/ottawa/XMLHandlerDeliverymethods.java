/*
 * Parses a list of delivery types with SAX into one map per DeliveryType, with keys Id, Country,
 * Price, Name and des, and appends each map to DeliveryMethods.list when its end tag is seen. An
 * Error element sets DeliveryMethods' error header from its attribute and its error code from its
 * text. characters gathers the text that endElement reads.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerDeliverymethods extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	Boolean currentElement = false;
	String currentValue = null;
	HashMap<String, String> map;

	Activity activity;

	CommonFunctions commonObj;

	// ===========================================================
	// Methods
	// ===========================================================
	public XMLHandlerDeliverymethods(Activity activit){
		activity=activit;
		commonObj=new CommonFunctions(activity);
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
	
		if (localName.equals("Error")){
			DeliveryMethods.Error_Header=attributes.getValue("Header");
		}else if(localName.equals("DeliveryType")){
			map=new HashMap<String, String>();
			map.put("Id", attributes.getValue("ID"));
			map.put("Country", attributes.getValue("Country"));	
			map.put("Price", attributes.getValue("Price"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {

		currentElement = false;

		if (localName.equalsIgnoreCase("Error")){
			DeliveryMethods.Error_code=currentValue;
		}else if(localName.equalsIgnoreCase("Name")){
			// Name and Description text go into the map opened by the latest DeliveryType start.
			map.put("Name", commonObj.RemoveCharacters(currentValue));

		}else if(localName.equalsIgnoreCase("Description")){
			map.put("des", commonObj.RemoveCharacters(currentValue));
		}else if (localName.equalsIgnoreCase("DeliveryType")){
			DeliveryMethods.list.add(map);
		}
	}

	/**
	 * The first text call after a start tag resets currentValue, and later calls append, so split
	 * text is joined.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {

		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;

			currentValue = "";
		}
		currentValue += new String(ch, start, length);

	}
}
