/*
 * Reads one ticket's details with SAX into static fields of TicketDetails. Attributes of Ticket,
 * Thumbnail, Error and DailyRate are read at start tags. Name, Description, ShowDates, Notes and
 * Error text is read at end tags after characters() has collected it. DailyRates clears the
 * calendar lists before its DailyRate children fill them.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerTicketDetailsONLY extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * Set to 1 once cal_date has been taken from an available DailyRate.
	 */
	int flag = 0;
	CommonFunctions commonObj;

	Activity activity;

	public XMLHandlerTicketDetailsONLY(Activity activity) {
		this.activity = activity;
		commonObj = new CommonFunctions(activity);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		if (localName.equals("Error")) {
			// getIndex returns -1 for an absent attribute. A missing Header therefore falls back
			// to "Sorry" instead of a null header.
			if (attributes.getIndex("Header") >= 0) {
				TicketDetails.error_header = attributes.getValue("Header");
			} else {
				TicketDetails.error_header = "Sorry";
			}

		} else if (localName.equalsIgnoreCase("Ticket")) {
			TicketDetails.TIK_id = attributes.getValue("ID");
			TicketDetails.TIK_code = attributes.getValue("Code");
			TicketDetails.TIK_type = attributes.getValue("Type");

		} else if (localName.equalsIgnoreCase("Thumbnail")) {
			TicketDetails.TIK_src = attributes.getValue("Src");

		}

		else if (localName.equalsIgnoreCase("DailyRates")) {
			// Clearing the lists here keeps days from an earlier parse out of the calendar,
			// because the lists are static.
			TicketDetails.cal_day_list.clear();
			TicketDetails.cal_year_list.clear();

		} else if (localName.equalsIgnoreCase("DailyRate")) {
			// Only days marked Available "Yes", in any case, are listed. Other DailyRate entries
			// are skipped entirely.
			if (attributes.getValue("Available").equalsIgnoreCase("Yes")) {
				TicketDetails.cal_day_list.add(attributes.getValue("Day"));
				// only the first available day sets the calendar date
				if (flag == 0) {
					TicketDetails.cal_date = attributes.getValue("Date");
					flag = 1;
				}
			}

		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		if (localName.equals("Error")) {

			TicketDetails.error_code_search = currentValue;

		} else if (localName.equalsIgnoreCase("Name")) {
			TicketDetails.TIK_name = commonObj.RemoveCharacters(currentValue);

		} else if (localName.equalsIgnoreCase("Description")) {
			// When the cleaned text is exactly two spaces, a fixed placeholder is shown instead.
			String lops = commonObj.RemoveCharacters(currentValue);
			if (lops.equalsIgnoreCase("  ")) {
				lops = "No description is available.";
			}

			TicketDetails.TIK_Description = lops;
		} else if (localName.equalsIgnoreCase("ShowDates")) {

			TicketDetails.TIK_ShowDates = currentValue;
		} else if (localName.equalsIgnoreCase("Notes")) {

			TicketDetails.TIK_Notes = commonObj
					.RemoveCharacters(currentValue);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The first text chunk after a start tag replaces currentValue, and further chunks of the
		// same element append to it.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue += new String(ch, start, length);
	}
}
