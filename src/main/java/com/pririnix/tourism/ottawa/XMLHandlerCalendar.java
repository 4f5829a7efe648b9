/*
 * Reads a calendar rates reply into TicketDetails' static fields. Each rate marked available adds
 * its Day to cal_day_list, the first available Date becomes cal_date, and an Error element
 * supplies an error header and code.
 */
package com.pririnix.tourism.ottawa;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCalendar extends DefaultHandler {

	Boolean currentElement = false;
    String currentValue = null;
    /**
     * Set after the first available rate and never reset, so one handler instance records only one
     * cal_date.
     */
    int flag = 0;
    
	@Override
	public void startElement(String uri, String localName, String qName,
	        Attributes attributes) throws SAXException {
		
		currentElement = true;
		
		if (localName.equals("Error")) {
			int index = attributes.getIndex("Header");
			if(index >=0){
				TicketDetails.error_header = attributes.getValue("Header");
			}else{
				// Default header used when the Error element has no Header attribute.
				TicketDetails.error_header = "Sorry";
			}
		}
		else if(localName.equalsIgnoreCase("DailyRates")){
			TicketDetails.cal_day_list.clear();
		}
		else if(localName.equalsIgnoreCase("DailyRate"))
		{
			if(attributes.getValue("Available").equalsIgnoreCase("Yes"))
			{
				TicketDetails.cal_day_list.add(attributes.getValue("Day"));
				if(flag==0)
				{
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
		
		/** set value */
		if (localName.equals("Error"))
			TicketDetails.error_code_search = currentValue;

	}

	@Override
	public void characters(char[] ch, int start, int length)
	        throws SAXException {
		
		// The first text chunk after a start tag resets the buffer; later chunks of the same text
		// append to it.
		if (currentElement){
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue ="";
		}
		
		currentValue = currentValue + new String(ch, start, length);
	}
}
