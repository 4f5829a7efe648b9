package com.pririnix.tourism.ottawa;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks a delivery-methods reply for an Error element. From 1 (ShowCart) an Error sets
 * ShowCart.ERROR_r, which means there is no delivery step and checkout goes straight to Booking.
 */
public class XMLHandlerDeliveryError extends DefaultHandler {

	int from;

	public XMLHandlerDeliveryError(int screen) {
		from = screen;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("Error")) {
			if (from == 1)
				ShowCart.ERROR_r = true;
		}
	}
}
