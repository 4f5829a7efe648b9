/*
 * Builds terms-and-conditions data with SAX. Each Policiy element becomes a map holding its Name
 * attribute and its Description text, added to TermsAndConditions.list when it closes. Property
 * and Thumbnail attributes and the Name and Address element texts fill static fields of
 * TermsAndConditions.
 */
package com.pririnix.tourism.ottawa;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerTerms extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = null;
	HashMap<String, String> map;
	/**
	 * Counts Policiy elements seen so far. It is used only to ignore Description elements that
	 * appear before the first policy.
	 */
	int i = 0;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		if (localName.equals("Policiy")) {
			i++;
			map = new HashMap<String, String>();
			map.put("name", attributes.getValue("Name"));
		}
		else if (localName.equals("Property")) {
			TermsAndConditions.phone = attributes.getValue("Phone");
			TermsAndConditions.tollfree = attributes.getValue("Tollfree");
		}
		else if (localName.equals("Thumbnail")) {
			
			TermsAndConditions.propImg = attributes.getValue("Src");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;
		if (localName.equalsIgnoreCase("Description")) {
			// With no policy seen yet, map is still null, so the check stops a put on null.
			if(i>0){
				map.put("des", currentValue);
			}

		}

		else if (localName.equalsIgnoreCase("Policiy")) {
			// The same map instance is added and then left alone, because the next Policiy start
			// assigns a fresh one.
			TermsAndConditions.list.add(map);
		}
		
		else if (localName.equals("Policies")) {
			for (HashMap<String, String> map : TermsAndConditions.list) {
				
			}
		}
		else if (localName.equalsIgnoreCase("Name")) {
			// Any Name element sets this, so if several occur, the last one closed wins.
			TermsAndConditions.propName = currentValue;
		}
		else if (localName.equalsIgnoreCase("Address")) {
			TermsAndConditions.address = currentValue;
		}

	}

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
