/*
 * Reads an add-to-cart response with SAX and keeps only the text of the first Error element in
 * CentralPackageDetails.ticket_addcart_error. currentValue collects element text in characters()
 * and is read when Error closes.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerPKGticketAddCart extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = null;
	Activity activity;
	int from =0;
	/**
	 * Becomes 1 after the first Error is recorded, so later Error elements in the same parse are
	 * ignored.
	 */
	int count = 0;
	

	public XMLHandlerPKGticketAddCart(Activity activity,int from) {
		this.activity = activity;
		this.from =from;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		
		if (localName.equals("Error")) {
			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		
		if (localName.equals("Error")) {
			if (count == 0) {
				CentralPackageDetails.ticket_addcart_error = currentValue;
				count = 1;
			}

		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {


		// The first text chunk after a start tag replaces currentValue, and any further chunks are
		// appended.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue += new String(ch, start, length);
	}
}
