/*
 * Parses calendar rate data with SAX into static fields of HotelDirectCalendar. With from equal to
 * 1 it also reads the property's contact line, rating, image, name and address; with any other
 * value it reads only availability and rates. Available days and rates are built as lists that end
 * in "|", by appending, so with from equal to 1 they add to whatever the fields already hold. The
 * other mode clears both lists when DailyRates starts.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*****************************************************************************************
 *****************************************************************************************
 ***** 	   	This class is designed to parse the  CALENDAR RATES xml file  and		*****
 *****		store the needed values in the static fields of HotelDirectCalendar		*****
 ***** 	to represent in HOTEL DIRECT CALENDAR mainScreen						    ****
 *****************************************************************************************  
 *****************************************************************************************/



public class XMLHandlerHotelDirectCalendar extends DefaultHandler {


	// ===========================================================
	// Fields
	// ===========================================================
	int from=0;
	Boolean currentElement = false;
	String currentValue = null;

	CommonFunctions commonObj;
	// ===========================================================
	// Methods
	// ===========================================================
	public XMLHandlerHotelDirectCalendar(int f, Activity activit){
		// from picks the mode: 1 reads property details as well as rates.
		from=f;
		commonObj=new CommonFunctions(activit);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		if(from==1){
			if (localName.equals("Property")) {				
				// Phone and toll-free numbers are joined into one two-line label.
				HotelDirectCalendar.Prpp_toll="Phone:"+attributes.getValue("Phone")+"\nTollfree:"+attributes.getValue("TollFree");
			}else if(localName.equals("DiamondRating")){
				HotelDirectCalendar.Prop_rating=attributes.getValue("Rating");
			}else if(localName.equals("Thumbnail")){
				HotelDirectCalendar.Prop_img=attributes.getValue("Src");
			}else if(localName.equals("DailyRates")){

			}else if(localName.equals("DailyRate")){
				// Only days whose Available is Yes, in any case, are kept, so available days 3 and
				// 5 give "3|5|".
				if((attributes.getValue("Available")).equalsIgnoreCase("Yes")){
					HotelDirectCalendar.Available_dates=HotelDirectCalendar.Available_dates+attributes.getValue("Day")+"|";
				}
			}else if (localName.equals("RatePlan")){
				// Each RatePlan adds a dollar-prefixed rate, so a Rate of 120 adds "$120|".
				HotelDirectCalendar.Available_rates=HotelDirectCalendar.Available_rates+"$"+attributes.getValue("Rate")+"|";
			}
		}else{
			if(localName.equals("DailyRates")){
				// Both lists start empty here, so this response's values replace the earlier ones
				// instead of adding to them.
				HotelDirectCalendar.Available_dates="";
				HotelDirectCalendar.Available_rates="";
			}else if(localName.equals("DailyRate")){
				if((attributes.getValue("Available")).equalsIgnoreCase("Yes")){
					HotelDirectCalendar.Available_dates=HotelDirectCalendar.Available_dates+attributes.getValue("Day")+"|";
				}
			}else if (localName.equals("RatePlan")){
				HotelDirectCalendar.Available_rates=HotelDirectCalendar.Available_rates+"$"+attributes.getValue("Rate")+"|";
			}
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {

		currentElement = false;
		if(from==1){
			// Name and Address text are read only in mode 1, after passing through
			// RemoveCharacters.
			if (localName.equals("Name")) {
				HotelDirectCalendar.Prop_name=commonObj.RemoveCharacters(currentValue);
			} 
			else if (localName.equals("Address")) {			
				HotelDirectCalendar.Prop_addr=commonObj.RemoveCharacters(currentValue);
			} 
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {

		// The first text call after a start tag resets currentValue, and later calls append, so
		// split text is joined.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;

			currentValue = "";
		}
		currentValue += new String(ch, start, length);
	}
}
