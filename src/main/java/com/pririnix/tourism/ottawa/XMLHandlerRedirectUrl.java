/*
 * Extracts a redirect address with SAX. The HotelDirect element's Url attribute, trimmed, goes to
 * RedirectUrl.Url_got, and the text of an Error element goes to RedirectUrl.Error_msg.
 */
package com.pririnix.tourism.ottawa;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerRedirectUrl extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = null;
	String error;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		if (localName.equals("HotelDirect")) {

			// trim() drops leading and trailing whitespace from the attribute value before it is
			// stored.
			RedirectUrl.Url_got = attributes.getValue("Url").trim();

		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;
		if (localName.equals("Error")) {

			RedirectUrl.Error_msg = currentValue;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text is reset at the first chunk after each start tag and appended for later chunks, so
		// Error_msg holds the full element text.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue += new String(ch, start, length);

	}

}
