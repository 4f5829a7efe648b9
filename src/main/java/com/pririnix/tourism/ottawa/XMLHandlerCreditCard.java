package com.pririnix.tourism.ottawa;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the accepted card types of a Credit_Cards reply into Booking.cardArray, one entry per
 * CreditCard element in reply order (e.g. <CreditCard Name="Visa"/>). An Error element sets
 * Booking.Response_Error_flag; Booking resets both before the request.
 */
public class XMLHandlerCreditCard extends DefaultHandler {

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("Error")) {
			Booking.Response_Error_flag = 1;
		} else if (localName.equals("CreditCard")) {
			Booking.cardArray.add(attributes.getValue("Name"));
		}
	}
}
