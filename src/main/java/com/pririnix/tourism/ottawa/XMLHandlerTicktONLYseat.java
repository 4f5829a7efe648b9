/*
 * Parses a ticket availability XML response with SAX and fills static lists on TicketDetails for
 * the date in TicketDetails.selecteddate. A Ticket tag records its Type and clears both lists. For
 * Attraction, DailyRates adds a map of code and text labels. For Inventory, each Seat builds such
 * a map, which is added only when one of its DailyRate entries matches the selected date. Each
 * matching DailyRate adds a price map to seatTIK_ONLYlist. Error header and text go to the
 * TicketDetails error fields.
 */
package com.pririnix.tourism.ottawa;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerTicktONLYseat extends DefaultHandler {
	Boolean currentElement = false;
	String currentValue = null;
	HashMap<String, String> map;
	int flag = 0;
	/**
	 * Set by Ticket and read by DailyRates and DailyRate, so a Ticket tag must come before them.
	 */
	String type;
	/**
	 * Both dates are parsed with this pattern and compared as Date objects, not as strings.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	Date date, date_sel;

	public XMLHandlerTicktONLYseat() {

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A new element's first text chunk replaces the old value; further chunks are appended.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;

			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		/** set value */
		if (localName.equals("Error")) {
			TicketDetails.error_code_search = currentValue;
		}
	}

	/** Called when tag starts ( ex:- <name>value</name> 
	 * -- <name> )*/ 
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		if (localName.equals("Error")) {
			// Falls back to "Sorry" when the Header attribute is absent.
			if ((attributes.getIndex("Header")) >= 0) {
				TicketDetails.error_header = attributes.getValue("Header");
			} else
				TicketDetails.error_header = "Sorry";
		} else if (localName.equalsIgnoreCase("Ticket")) {
			type = attributes.getValue("Type");
			TicketDetails.list.clear();
			TicketDetails.seatTIK_ONLYlist.clear();
		} else if (localName.equalsIgnoreCase("DailyRates")) {
			if (type.equals("Attraction")) {
				map = new HashMap<String, String>();
				map.put("Code", attributes.getValue("Code"));
				map.put("AdultText", attributes.getValue("AdultText"));
				map.put("ChildText", attributes.getValue("ChildText"));
				map.put("SeniorText", attributes.getValue("SeniorText"));
				map.put("GroupText", attributes.getValue("GroupText"));
				TicketDetails.list.add(map);
			}
		}

		else if (localName.equalsIgnoreCase("DailyRate")) {
			// A parse failure clears both dates, so the tag is skipped.
			try {
				date = formater.parse((attributes.getValue("Date")));
				date_sel = formater.parse((TicketDetails.selecteddate));
			} catch (Exception e) {
				date = null;
				date_sel = null;
			}

			// For Inventory, the pending seat map is added only once a rate matches the selected
			// date.
			if (date != null && date.equals(date_sel)) {
				if (type.equals("Inventory")) {
					TicketDetails.list.add(map);
				}
				// map is reused for the prices, so the seat map must be added before this.
				map = new HashMap<String, String>();
				map.put("Date", attributes.getValue("Date"));
				map.put("AdultPrice", attributes.getValue("AdultPrice"));
				map.put("ChildPrice", attributes.getValue("ChildPrice"));
				map.put("SeniorPrice", attributes.getValue("SeniorPrice"));
				map.put("GroupPrice", attributes.getValue("GroupPrice"));
				TicketDetails.seatTIK_ONLYlist.add(map);
			}
		}

		else if (localName.equalsIgnoreCase("Seat")) {
			map = new HashMap<String, String>();
			map.put("Name", attributes.getValue("Name"));
			map.put("Code", attributes.getValue("Code"));
			map.put("AdultText", attributes.getValue("AdultText"));
			map.put("ChildText", attributes.getValue("ChildText"));
			map.put("SeniorText", attributes.getValue("SeniorText"));
			map.put("GroupText", attributes.getValue("GroupText"));
		}
	}
}
