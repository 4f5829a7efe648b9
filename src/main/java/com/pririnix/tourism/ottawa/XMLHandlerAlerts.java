package com.pririnix.tourism.ottawa;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler for the reply to adding a package room to the cart. It reports only an error: the
 * Header attribute and the text of an Error element go to CentralRoomList's error fields, which
 * stay "" when the room was added.
 */
public class XMLHandlerAlerts extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	public XMLHandlerAlerts() {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		if (localName.equals("Error")) {
			CentralRoomList.CntrlRoom_errorHeader = attributes.getValue("Header");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;

		if (localName.equals("Error")) {
			CentralRoomList.CntrlRoom_errorCode = currentValue;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The first chunk after a tag resets the text. Later chunks are appended.
		if (currentElement) {
			currentElement = false;
			currentValue = "";
		}
		currentValue += new String(ch, start, length);
	}
}
