/*
 * Parses a hotel property response with SAX and fills the static fields and lists of
 * HotelMicrosite. startElement reads attributes and opens a section by setting a flag and
 * allocating a scratch map. characters gathers element text. endElement fills descriptions, stores
 * item counts under the key "i" and appends finished maps to the lists. Section flags, the counter
 * i and four reused maps are shared across callbacks. Each map must be allocated by its opening
 * element before child elements write into it.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerMicrositeHotel extends DefaultHandler {

	/**
	 * Set by each start tag so that characters() restarts currentValue for the new element's text.
	 */
	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * Running index for Image and Icon entries in the current block. Info, Languages, Affliation,
	 * Payment, Room and Resturant reset it, and closing tags save it into a map as "i".
	 */
	int i ;
	/**
	 * These four maps are reassigned per section as scratch records. A map already added to a list
	 * keeps receiving puts until a new map is assigned, so allocation must come before reuse.
	 */
	HashMap<String, String> lang_map;
	HashMap<String, String> paymnt_map;
	HashMap<String, String> pets_map;
	HashMap<String, String> affliatn_map;
	/**
	 * Each flag is 0 or 1 and marks an open section. Image, Icon and Description test the flags in
	 * a fixed order, so the first matching flag decides where data goes.
	 */
	int info_flag = 0, welcomeSegmnt_flag = 0, language_flag = 0, roomsSegmnt_flag = 0, paymnt_flag = 0, pkgSegmnt_flag = 0, AmenitySegment_flag = 0, DistanceSegmnt_flag = 0, DirectionSegmnt_flag = 0, DiningSegmnt_flag = 0, Resturant_flag = 0, Affiliation_flag = 0;
	/**
	 * Newline-separated accumulators. amenity holds icon Alt text for room and amenity groups, and
	 * attraction names in the Distances segment. KM and MI run line for line alongside the
	 * attraction names.
	 */
	String amenity = "", KM = "", MI = "";
	CommonFunctions commonObj;

	Activity activity;

	public XMLHandlerMicrositeHotel(Activity activity) {

		this.activity = activity;
		commonObj = new CommonFunctions(activity);
		// The lists are static, so they are cleared here to stop a new parse from appending to the
		// previous hotel's entries.
		HotelMicrosite.list_amenities.clear();
		HotelMicrosite.list_room.clear();
		HotelMicrosite.list_direction.clear();
		HotelMicrosite.list_dining.clear();
		HotelMicrosite.list_specials.clear();

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";

		if (localName.equals("Property")) {

			
			HotelMicrosite.propAddress = attributes.getValue("Address");
		
			HotelMicrosite.propcode = attributes.getValue("Code");
			HotelMicrosite.propName = commonObj.RemoveCharacters(attributes.getValue("Name"));
			HotelMicrosite.Phone = attributes.getValue("Phone");
			HotelMicrosite.TollFree = attributes.getValue("TollFree");

			

		}  else if (localName.equals("Info")) {
			info_flag = 1;
			i=0;
	

		}else if (localName.equals("Rating")) {
			// Only a CAADiamond rating is kept, and an empty Value is stored as "0".
			if(attributes.getValue("Title").equalsIgnoreCase("CAADiamond"))
			{
				HotelMicrosite.Ratingtitle = attributes.getValue("Title");
				if(attributes.getValue("Value").equals(""))
				{
					HotelMicrosite.RatingValue ="0";
				}
				else
				{
					HotelMicrosite.RatingValue = attributes.getValue("Value");
					
				}
			}
	

		}else if (localName.equals("Photos")) {
			
		} else if (localName.equals("Image")) {

			// Inside Info, images go to hotelImg_map as img0, img1 and so on. Example: three
			// Images give img0..img2, leave i at 3, and "i"="3" is stored at </Photos> or </Info>.
			if (info_flag == 1) {
				HotelMicrosite.hotelImg_map.put("img" + i,	attributes.getValue("Src"));
				i++;
			} 
			else if (roomsSegmnt_flag == 1) {
	
				 // Room images are keyed roomImg0, roomImg1 and so on in the current room's map,
				 // which the Room start tag created with i reset to 0.
				 pets_map.put("roomImg"+i, attributes.getValue("Src"));
				 i++;
				
			}
			else if (pkgSegmnt_flag == 1)
			{
				 // A package keeps a single image key, so a later Image in the same package
				 // overwrites it.
				 lang_map.put("pkgImg", attributes.getValue("Src"));
			}
			else if (DiningSegmnt_flag == 1 && Resturant_flag == 0)
			{
				// A new dining map is created for each image, and the next Description end
				// completes it and adds it to list_dining.
				lang_map = new HashMap<String, String>();
				 lang_map.put("diningImg", attributes.getValue("Src"));
			}
			else if (Resturant_flag == 1) {
				
				paymnt_map.put("ResturantImg"+i, attributes.getValue("Src"));
				i++;
			}

		} else if (localName.equals("Segment")) {
			// Welcome starts the map that Pets and Parking extend. Parking then adds it to
			// list_amenities, so Pets must come before Parking to be included.
			if(attributes.getValue("Title").equals("Welcome")){
			welcomeSegmnt_flag = 1;
			
			 pets_map = new HashMap<String, String>();
			 pets_map.put("floor",attributes.getValue("Floors"));
			 pets_map.put("suit", attributes.getValue("Suites"));
			 pets_map.put("unit", attributes.getValue("Units"));
     
			 }
			  else if(attributes.getValue("Title").equals("Rooms")){
			  roomsSegmnt_flag = 1;
			 }
			 else if(attributes.getValue("Title").equals("Packages")){
			  pkgSegmnt_flag = 1;
			 }
			 else if(attributes.getValue("Title").equals("Amenities")){
			  AmenitySegment_flag = 1;			  
			   // The Amenities segment's own Description fills this map and adds it to
			   // list_amenities.
			   paymnt_map = new HashMap<String, String>();
			 }
			 
			  else if(attributes.getValue("Title").equals("Distances")){
			  DistanceSegmnt_flag = 1;
			 }
			  else if(attributes.getValue("Title").equals("Directions")){
			  DirectionSegmnt_flag = 1;
			 }
			 else if(attributes.getValue("Title").equals("Dining")){
			  DiningSegmnt_flag = 1;
			 }
			
		} 
		else if (localName.equals("Pets")) {
			pets_map.put("pet_Logo", attributes.getValue("Logo"));
			pets_map.put("pet_Title", attributes.getValue("Title"));
			
		} 
		
		else if (localName.equals("Parking")) {
			pets_map.put("parking_Logo", attributes.getValue("Logo"));
			pets_map.put("parking_Title", attributes.getValue("Title"));
			
			HotelMicrosite.list_amenities.add(pets_map);
		}
		else if (localName.equals("Languages")) {
			language_flag = 1;
			i = 0;
			lang_map = new HashMap<String, String>();
		}else if (localName.equals("Affliation")) {
			Affiliation_flag =1;
			affliatn_map = new HashMap<String, String>();
			i =0;
		} 
		else if (localName.equals("Icon")) {
			// Payment, Languages and Affliation icons are stored as numbered Alt/Src pairs. Room
			// and amenity-segment icons only append their Alt text to amenity, which is flushed at
			// </Amenities>.
			if(paymnt_flag == 1){
				paymnt_map.put("Alt"+i, attributes.getValue("Alt"));
				paymnt_map.put("Src"+i, attributes.getValue("Src"));
				i++;
			}
			else if (language_flag == 1) {
				lang_map.put("Alt"+i, attributes.getValue("Alt"));
				lang_map.put("Src"+i, attributes.getValue("Src"));
				i++;
			}
			else if (Affiliation_flag == 1) {
				affliatn_map.put("Alt"+i, attributes.getValue("Alt"));
				affliatn_map.put("Src"+i, attributes.getValue("Src"));
				i++;
			}
			else if(roomsSegmnt_flag == 1){
				amenity += attributes.getValue("Alt")+"\n";
			
			}
			else if(AmenitySegment_flag == 1){
				amenity += attributes.getValue("Alt")+"\n";
			
			}

		}
		else if (localName.equals("Payment")) {
			paymnt_flag = 1;
			i= 0;
			paymnt_map = new HashMap<String, String>();

		}
		else if (localName.equals("Room")) {
			 pets_map = new HashMap<String, String>();
			 pets_map.put("roomName", commonObj.RemoveCharacters(attributes.getValue("Name")));
			 i= 0;
			
		}
		else if (localName.equals("Amenities")) {
			 // Inside the Amenities segment but outside Rooms, each Amenities group gets its own
			 // map holding its title.
			 if(!(roomsSegmnt_flag == 1) && AmenitySegment_flag == 1){
				  affliatn_map = new HashMap<String, String>();
				 affliatn_map.put("amtTitle", attributes.getValue("Title"));
			 }
			
		}
		
		else if (localName.equals("Package")) {
			lang_map = new HashMap<String, String>();
		lang_map.put("pkgName", commonObj.RemoveCharacters(attributes.getValue("Name")));
		lang_map.put("pkgNight", attributes.getValue("Nights"));
		lang_map.put("pkgCode", attributes.getValue("Code"));
		
	
		}
		else if (localName.equals("Attraction")) {
		amenity += attributes.getValue("Name")+"\n";
		
		// A missing distance is written as "-" so the lines stay aligned with names. Example: two
		// attractions, the second without KM, give KM "1.2\n-\n".
		if(attributes.getValue("KM") == null){
			KM += "-"+"\n";
		}
		else {
		KM += attributes.getValue("KM")+"\n";
		}
		
		if(attributes.getValue("MI") == null){
			MI += "-"+"\n";
		}
		else {
		MI += attributes.getValue("MI")+"\n";
		}
	
		}
		else if (localName.equals("Map")) {
			 // Coordinates are only kept inside the Directions segment, and the map is added to
			 // list_direction at once.
			 if(DirectionSegmnt_flag == 1){
			paymnt_map = new HashMap<String, String>();
			paymnt_map.put("latitude", attributes.getValue("Latitude"));
			paymnt_map.put("longitude", attributes.getValue("Longitude"));
			
			HotelMicrosite.list_direction.add(paymnt_map);
			 }
		}
		else if (localName.equals("Direction")) {
			affliatn_map = new HashMap<String, String>();
			affliatn_map.put("directionName", attributes.getValue("Name"));
		}
		else if (localName.equals("Resturant")) {
			// This flag sends later Image and Description data to the restaurant map instead of
			// the dining map.
			Resturant_flag = 1;
			i= 0;
			paymnt_map = new HashMap<String, String>();
			paymnt_map.put("ResturantName", attributes.getValue("Name"));
			paymnt_map.put("ResturantHours", attributes.getValue("Hours"));
			paymnt_map.put("ResturantTheme", attributes.getValue("Theme"));
			
		}
		
	} 
		

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;



		if (localName.equals("Error")) {
			// The error flag and the message text are left for HotelMicrosite to check.
			HotelMicrosite.Response_Error_flag = 1;
			HotelMicrosite.response_error = currentValue;
		}
		
		else if (localName.equalsIgnoreCase("Description")) {
			
			// Description text is routed by the first open section found, checked in the order
			// Info, Rooms, Packages, Amenities, Directions, dining, restaurant.
			String temp = commonObj.RemoveCharacters(currentValue);
			if(info_flag == 1){
			HotelMicrosite.propDescription = temp;
			}
			else if (roomsSegmnt_flag == 1) {
				pets_map.put("roomDes", temp);
			}
			else if (pkgSegmnt_flag == 1) {
				lang_map.put("pkgDes", temp);
			}
			
			else if (AmenitySegment_flag == 1) {
				paymnt_map.put("amtDes", temp);
				// Every Description inside the Amenities segment adds paymnt_map again, including
				// the segment-level one.
				HotelMicrosite.list_amenities.add(paymnt_map);
			}
			else if (DirectionSegmnt_flag == 1) {
				affliatn_map.put("directionDes", temp);
			}
			else if (DiningSegmnt_flag == 1 && Resturant_flag == 0) {
				
				lang_map.put("diningDes", temp);
				HotelMicrosite.list_dining.add(lang_map);
			}
			else if (Resturant_flag == 1) {
				
				paymnt_map.put("ResturantDes", temp);
			}
			
		}
		
		else if (localName.equalsIgnoreCase("Photos")) {
			 if (info_flag == 1) {
			 // The image count is stored under "i" so the reader knows how many img keys exist.
			 HotelMicrosite.hotelImg_map.put("i", ""+i); 
			 }
			 else if (roomsSegmnt_flag == 1) {
			  pets_map.put("i",""+i);
			 }
			
		}
		
		else if (localName.equalsIgnoreCase("Info")) {
			
						 HotelMicrosite.hotelImg_map.put("i", ""+i); 
						 info_flag = 0;	
		}
		
		else if (localName.equalsIgnoreCase("Languages")) {
			language_flag =  0;
			// "i" records how many Alt/Src pairs the map holds. For example, two language icons
			// give Alt0, Src0, Alt1, Src1 and "i"="2".
			lang_map.put("i",""+i);
			HotelMicrosite.list_amenities.add(lang_map);	
			i = 0;
		}
		else if (localName.equalsIgnoreCase("Payment")) {
			paymnt_flag =  0;
			paymnt_map.put("i",""+i);
			HotelMicrosite.list_amenities.add(paymnt_map);	
			i = 0;
		}
		else if (localName.equals("Affliation")) {
			Affiliation_flag=0;
			affliatn_map.put("i", ""+i);
			HotelMicrosite.list_amenities.add(affliatn_map);
			i = 0;
		}
		
		else if (localName.equalsIgnoreCase("Segment")) {
			
			// Closing a Segment clears whichever section flag is set. Only Distances does extra
			// work here: it turns the accumulated name, KM and MI text into one list_direction
			// entry.
			if(welcomeSegmnt_flag == 1){
				welcomeSegmnt_flag = 0;
			}
			if(roomsSegmnt_flag == 1){
				roomsSegmnt_flag = 0;
			}
			if(pkgSegmnt_flag == 1){
				pkgSegmnt_flag = 0;
			}
			
			 if(AmenitySegment_flag == 1){
				AmenitySegment_flag = 0;
			}
			 if(DistanceSegmnt_flag == 1){
				 pets_map = new HashMap<String, String>();
				 pets_map.put("attrName", amenity);
				 pets_map.put("attrKM", KM);
				 pets_map.put("attrMI", MI);
				 
				 HotelMicrosite.list_direction.add(pets_map);
				 DistanceSegmnt_flag = 0;
			}
			 if(DirectionSegmnt_flag == 1){
				 DirectionSegmnt_flag = 0;
					
		
			}
			 if(DiningSegmnt_flag == 1){
				
				 DiningSegmnt_flag = 0;
			}
		
		}else if (localName.equalsIgnoreCase("Amenities")){
			// In Rooms the collected icon text becomes the room's amenity string. In the Amenities
			// segment it completes the group map, which is then added. amenity is emptied in both
			// cases.
			if(roomsSegmnt_flag == 1){
				pets_map.put("roomAmenity",amenity);
				amenity = "";
			}
			else if(AmenitySegment_flag == 1){
				affliatn_map.put("amtAlt",amenity);
				amenity = "";
				HotelMicrosite.list_amenities.add(affliatn_map);	
			}
		}
		
		else if (localName.equalsIgnoreCase("Room")){
			// The room's image count goes with it into list_room.
			pets_map.put("i",""+i);
			HotelMicrosite.list_room.add(pets_map);
		}
		
		else if (localName.equalsIgnoreCase("Package")){
			
			HotelMicrosite.list_specials.add(lang_map);
		}
		
		else if (localName.equals("Direction")){
			
			HotelMicrosite.list_direction.add(affliatn_map);
		}
		else if (localName.equals("Resturant")){
			// Clearing the flag lets later dining images and descriptions reach the dining branch
			// again.
			Resturant_flag=0;
			paymnt_map.put("i",""+i);
			HotelMicrosite.list_dining.add(paymnt_map);
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// SAX may deliver one element's text in several chunks. The first chunk after a start tag
		// replaces currentValue, and later chunks append to it.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue += new String(ch, start, length);
	}
}
