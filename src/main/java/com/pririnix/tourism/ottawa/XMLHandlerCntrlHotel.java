/*
 * Parses a hotel search result with SAX into a list of string maps in CentralHotelList.list, and
 * sets that class's static search id, hotel count and error fields. startElement opens maps and
 * reads attributes, and endElement stores the element text that characters has gathered in
 * currentValue. Both use flag and counter fields to decide which map an element belongs to. The
 * header map and the package map join the list when Properties starts, and each property map joins
 * when its Property ends, so the list runs header, package, then properties.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import java.text.NumberFormat;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*****************************************************************************************
 *****************************************************************************************
 ***** 	   	This class is designed to parse the  CENTRALIZED HOTEL LIST 			*****
 *****		xml file and store the needed values of CENTRALIZED HOTEL LIST XML 		*****
 ***** 	file in to the hash maps to represent them on the CENTRALIZED HOTEL LIST 	****
 *****************************************************************************************  
 *****************************************************************************************/


public class XMLHandlerCntrlHotel extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	Boolean currentElement = false;
	String currentValue = null;

	/**
	 * Namestate and pkgState mark that the next Name belongs to a property or to the package; tik
	 * is the 1-based number of the current package ticket and is 0 outside PackageAddons;
	 * roomsCount counts the available rooms in the current Rooms.
	 */
	int 		Namestate=0,
				pkgState=0,
				bonus_flag=0,
				ph=0,
				tik,
				roomsCount;

	/**
	 * Each start tag that opens one of these creates a fresh map, and its "id" value of 1, 2 or 3
	 * marks whether it is the header, package or property map.
	 */
	HashMap<String, String> pkg,
	prop,
	tp_first;
	
	
	Activity activity;
	
	NumberFormat currencyFormatter ;
	
	CommonFunctions commonObj;

	// ===========================================================
	// Methods
	// ===========================================================

	public XMLHandlerCntrlHotel(Activity activit){
		activity=activit;
		commonObj=new CommonFunctions(activity);
	}
	
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;

		if (localName.equals("SearchResult")) {
			tp_first= new HashMap<String, String>();
			tp_first.put("id", "1");
			tp_first.put("adult", CentralHotelList.adult_count);
			tp_first.put("child", CentralHotelList.child_count);
			// The dates text joins the arrival date, the localized "to" string and the departure
			// date.
			tp_first.put("dates", CentralHotelList.Arr_date+" "+activity.getResources().getString(R.string.to)+" "+CentralHotelList.Depp_date);
			
		} else if (localName.equals("Error")){
			// The error header comes from the attribute here, and the error code is read from the
			// element's text in endElement.
			CentralHotelList.CntrHotl_ERROR = true;
			CentralHotelList.CntrHotl_errorHeader=attributes.getValue("Header");						
		}
		
		//==========================================================
		// Information about the package
		//==========================================================
		
		
		else if (localName.equals("Package")){
			pkgState=1;
			pkg=new HashMap<String, String>();
			pkg.put("id", "2");
			pkg.put("code", attributes.getValue("Code"));
			pkg.put("nyt", attributes.getValue("Nights"));
			pkg.put("navigation","1");
		} 
		// Package image, otherwise property image
		else if(localName.equals("Thumbnail")){
			// Only the first Thumbnail after a Package start goes to the package, and it clears
			// pkgState; any other Thumbnail becomes the image of the current property.
			if(pkgState==1){
				pkg.put("pkgImg", attributes.getValue("Src"));
				pkgState=0;
			}
			else{
				prop.put("img_url", attributes.getValue("Src"));
			}
		} 
		
		else if (localName.equalsIgnoreCase("PackageAddons")){
			tik=0;
		}
		else if (localName.equalsIgnoreCase("Ticket")){
			// Each Ticket raises tik, so its values are stored under keys with that number as
			// suffix: the second ticket's code is tik_code2. Dates, ShowTime and the count
			// elements that follow use the same suffix.
			tik++;
			pkg.put("tik_id"+tik, attributes.getValue("ID"));
			pkg.put("tik_code"+tik, attributes.getValue("Code"));
			pkg.put("tik_seat"+tik, attributes.getValue("SeatName"));
			pkg.put("tik_Type"+tik, attributes.getValue("Type"));
			pkg.put("tik_AddonType"+tik, attributes.getValue("AddonsType"));
		}
		else if(localName.equals("Dates")) {
			pkg.put("tik_date"+tik, attributes.getValue("StartDate"));
		}
		else if(localName.equals("ShowTime")) {
			// An empty Time is stored as "0".
			if(attributes.getValue("Time").equals("")){
				pkg.put("tik_time"+tik, "0");
			}else{
				pkg.put("tik_time"+tik, attributes.getValue("Time"));
			}
			
		}
		else if(localName.equals("Adults")) {
			pkg.put("tik_adultCount"+tik, attributes.getValue("Count"));
			pkg.put("tik_adultText"+tik, attributes.getValue("Text"));
		}
		else if(localName.equals("Children")) {
			pkg.put("tik_chldCount"+tik, attributes.getValue("Count"));
			pkg.put("tik_chldText"+tik, attributes.getValue("Text"));
		}
		else if(localName.equals("Senior")) {
			pkg.put("tik_snrCount"+tik, attributes.getValue("Count"));
			pkg.put("tik_snrText"+tik, attributes.getValue("Text"));
		}
		else if(localName.equals("Group")) {
			pkg.put("tik_grpCount"+tik, attributes.getValue("Count"));
			pkg.put("tik_grpText"+tik, attributes.getValue("Text"));
		}
		
		else if (localName.equals("HotelSearchResult")){
			CentralHotelList.SearchId=attributes.getValue("ID");
		}
		
		else if (localName.equals("Properties")){
			// Adding tp_first and pkg here puts them ahead of every property map in the list.
			CentralHotelList.length=attributes.getValue("Count");
			tp_first.put("hotels",attributes.getValue("Count"));
			CentralHotelList.list.add(tp_first);
			CentralHotelList.list.add(pkg);
		}
		else if (localName.equals("Property")){
			Namestate=1;
			prop= new HashMap<String, String>();
			prop.clear();
			prop.put("id", "3");
			prop.put("navigation","2");
			prop.put("Propcode", attributes.getValue("Code"));
			prop.put("PropLocation",attributes.getValue("Location"));			
			
		}
		
		else if(localName.equals("DiamondRating")) {
			int rating_int=Integer.parseInt(attributes.getValue("Rating"));
			int diamnd=R.drawable.diamond;
			String 	dia=""+diamnd;
			int diamnd_rt=R.drawable.rating_label;
			String 	dia_rt=""+diamnd_rt;
			
			int k;
			// For Rating 3, Diamond1 to Diamond3 hold the diamond drawable id as text, Diamond4
			// holds the rating label id, and Diamond5 and Diamond6 hold "0"; a rating of 0 sets
			// all six to "0".
			if(rating_int!=0){
				for(k=1;k<=rating_int;k++){
					prop.put("Diamond"+k, ""+dia);
				}
				prop.put("Diamond"+k, ""+dia_rt);
				for(int t=k+1;t<=6;t++){
					prop.put("Diamond"+t, "0");
				}
			}else{
				prop.put("Diamond1", "0");
				prop.put("Diamond2", "0");
				prop.put("Diamond3", "0");
				prop.put("Diamond4", "0");
				prop.put("Diamond5", "0");
				prop.put("Diamond6", "0");
			}
				 			    
		}
		else if(localName.equals("Map")) {
			prop.put("lattitude", attributes.getValue("Latitude"));
			prop.put("longitude", attributes.getValue("Longitude"));
		}
		
		else if(localName.equals("Rooms")) {
			roomsCount=0;
		}
		else if(localName.equals("Room")) {
			// Only rooms whose Status is exactly Available are counted; Rooms' end turns the count
			// into NoRoomAvailable_state, which is "1" when the count is zero and "0" otherwise.
			if((attributes.getValue("Status")).equals("Available")){
				roomsCount++;
			}
			
		}
		else if(localName.equals("Bonus")) {
			prop.put("bonus", "yes");
		}
		else if (localName.equals("Photos")){
			ph=0;
		}
		else if(localName.equals("Photo")) {
			ph++;
		}
		

	}



	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		if (localName.equals("Error")){
			CentralHotelList.CntrHotl_errorCode=currentValue;
		}
		else if (localName.equalsIgnoreCase("Name")){
			
			// One Name can be written to several places: to the property if a Property opened
			// since the last property Name, to the package while pkgState is still set, and to the
			// current ticket while tik is above 0.
			if(Namestate==1){
				prop.put("Name", commonObj.RemoveCharacters(currentValue));
				Namestate=0;
			}
			if(pkgState==1){
				pkg.put("pkgName", commonObj.RemoveCharacters(currentValue));
			}
			if(tik>0){
				pkg.put("tik_Name"+tik, commonObj.RemoveCharacters(currentValue));
			}
		}
		else if(localName.equals("Description") ){
			if(pkgState==1){
				pkg.put("des", commonObj.RemoveCharacters(currentValue));
			}
		}
		
		else if (localName.equalsIgnoreCase("PackageAddons")){
			// The package's ticket count is stored as text, and then tik is reset so later Names
			// no longer go to tickets.
			pkg.put("tickets", ""+tik);
			tik=0;
		}
		else if(localName.equalsIgnoreCase("LowestRate")){
			prop.put("price", currentValue);
		}
		else if(localName.equalsIgnoreCase("SpecialOffer")) {
			prop.put("offer", "yes");
		}
		
		else if (localName.equals("Property")){
			
			// Missing offer or bonus flags default to "no", so every property map added here has
			// both keys.
			if(!prop.containsKey("offer")){
				prop.put("offer","no");
			}
			if(!prop.containsKey("bonus")){
				prop.put("bonus","no");
			}
			
			CentralHotelList.list.add(prop);
		}		
		else if (localName.equalsIgnoreCase("Address")){
			prop.put("Address", currentValue);
		}
		else  if(localName.equals("Rooms")) {
			if(roomsCount==0){
				prop.put("NoRoomAvailable_state", "1");
				
			}else{
				prop.put("NoRoomAvailable_state", "0");
			}
		}
		
	


	}



	/**
	 * SAX may split one text node into several calls, so the first call after a start tag resets
	 * currentValue to empty and every call appends; currentValue thus holds all text seen since
	 * the most recent start tag.
	 */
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
