/*
 * Parses a shopping cart reply into ShowCart's static fields and its ticket list. Start tags copy
 * attributes, and the end tags of Name and Address take the collected text. Flags record which
 * parent element is open: prop_flag for Property, pkg_flag for Package, tik_flag for Ticket and
 * delivery_flag for DeliveryType. This routes shared child tags such as Name, Dates, Adults and
 * Children to the right place. Each Ticket builds a fresh map, which is added to
 * ShowCart.ticketsONLYlist when the ticket closes.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCart extends DefaultHandler {

	Boolean currentElement = false;
    String currentValue = null; 
    /**
     * Each flag is set to 1 by its parent's start tag. pkg_flag and delivery_flag are cleared by
     * the first Name that follows. prop_flag is cleared by Package or by the end of Property, and
     * tik_flag by the end of Ticket.
     */
    int prop_flag = 0, pkg_flag =0,tik_flag =0,room_flag=0,delivery_flag = 0;
    HashMap<String, String> tikmap;
    CommonFunctions commonObj;
    Activity activity;
    int tax;
    public XMLHandlerCart(Activity a) {
		this.activity = a;
		commonObj = new CommonFunctions(a);
	}
   
	@Override
	public void startElement(String uri, String localName, String qName,
	        Attributes attributes) throws SAXException {
		
		currentElement = true;
		
		// A new cart clears tickets from earlier parses and sets the booking type to 3.
		if(localName.equals("ShoppingCart")){
			ShowCart.ticketsONLYlist.clear();
			ShowCart.Booking_Type_FLAG = 3;
		}
		else if(localName.equals("Dates")){
			// Inside a Ticket the start date goes into that ticket's map. Otherwise it sets the
			// cart's check-in and check-out.
			if(tik_flag==1){
				tikmap.put("tik_date", attributes.getValue("StartDate"));	
			}else{
			
			ShowCart.checkin = attributes.getValue("StartDate");
			ShowCart.checkout = attributes.getValue("EndDate");
			
			}
		}else if(localName.equals("Adults")){
			if(tik_flag==1){
				tikmap.put("tik_adtCount", attributes.getValue("Count"));	
				tikmap.put("tik_adtText", attributes.getValue("Text"));	
			}else{
				ShowCart.adult_count=attributes.getValue("Count");
			}
		}else if(localName.equals("Children")){
			if(tik_flag==1){	
				tikmap.put("tik_chldCount", attributes.getValue("Count"));	
				tikmap.put("tik_chldText", attributes.getValue("Text"));
			}else{
				ShowCart.child_count=attributes.getValue("Count");
				// Up to five child ages, each defaulting to "0"; ages after the fifth are not
				// read. A missing Age attribute leaves all ages at "0".
				ShowCart.s_age1="0";
				ShowCart.s_age2="0";
				ShowCart.s_age3="0";
				ShowCart.s_age4="0";
				ShowCart.s_age5="0";
				String ages = attributes.getValue("Age");
				StringTokenizer stok = new StringTokenizer(ages == null ? "" : ages, ",");
				int a = 0;
				  
				while(stok.hasMoreTokens()){
				if(a == 0){
					 ShowCart.s_age1  = stok.nextToken();
				}else if(a==1){
					 ShowCart.s_age2  = stok.nextToken();
				}else if(a==2){
					 ShowCart.s_age3  = stok.nextToken();
				}else if(a==3){
					 ShowCart.s_age4  = stok.nextToken();
				}else if(a==4){
					 ShowCart.s_age5  = stok.nextToken();
				}
				a++;
				}
			}
			
		}else if(localName.equals("Senior")){
			if(tik_flag==1){
				tikmap.put("tik_snrCount", attributes.getValue("Count"));	
				tikmap.put("tik_snrText", attributes.getValue("Text"));
			}
		}else if(localName.equals("Group")){
			if(tik_flag==1){
				tikmap.put("tik_grpCount", attributes.getValue("Count"));	
				tikmap.put("tik_grpText", attributes.getValue("Text"));
			}
		}else if(localName.equals("Property")){
			prop_flag = 1;
			ShowCart.Code = attributes.getValue("Code");
			ShowCart.Phone = attributes.getValue("Phone");
			ShowCart.TollFree = attributes.getValue("TollFree");
		}else if(localName.equals("Thumbnail")){
			// Only a thumbnail inside the property is kept; thumbnails elsewhere are ignored.
			if(prop_flag==1)
				ShowCart.Src = attributes.getValue("Src");
		}else if(localName.equals("Package")){
		    // A Package ends the property context, so the next Name is read as the package name.
		    prop_flag = 0;
		    pkg_flag = 1;
		    ShowCart.PackageCode = attributes.getValue("Code");
		    ShowCart.PackageNights = attributes.getValue("Nights");
		}else if(localName.equals("Ticket")){
			tik_flag = 1;
			// A new map for each ticket, so tickets added to the list do not share entries.
			tikmap = new HashMap<String, String>();	
			tikmap.put("tik_SeatName", commonObj.RemoveCharacters (attributes.getValue("SeatName")));	
			tikmap.put("tik_seat", attributes.getValue("Seat"));	
			tikmap.put("tik_type", attributes.getValue("Type"));	
		}else if(localName.equals("ShowTime")){
			// ShowTime writes into the map of the enclosing Ticket, which is created only at a
			// Ticket start tag. An empty Time is stored as "0".
			if(attributes.getValue("Time").equals(""))
				{
				 tikmap.put("tik_time", "0");
				}
			else{
			tikmap.put("tik_time", attributes.getValue("Time"));
				}
		}else if(localName.equals("DeliveryType")){
			delivery_flag = 1;
			ShowCart.DeliverAmount = attributes.getValue("Price");
		}else if(localName.equals("Bonus")){
			// bonus_flag is only ever set here; this handler never clears it.
			ShowCart.bonus_flag = 1;
			ShowCart.BonusName = commonObj.RemoveCharacters (attributes.getValue("Name"));
		}else if(localName.equals("Rooms")){
			room_flag = 1;
			ShowCart.RoomName = commonObj.RemoveCharacters(attributes.getValue("Name"));
			ShowCart.RoomsCount = attributes.getValue("Count");
		}else if(localName.equals("Taxes")){
			// Reset before the Tax children so that tax lines from an earlier cart are dropped.
			ShowCart.tax_amt = "";
			ShowCart.tax_name = "";
		}else if(localName.equals("Tax")){
			// Each Tax appends one newline-terminated line to both strings, so names and amounts
			// stay aligned line by line. For example, amounts 5.00 and 3.00 give "5.00\n3.00\n".
			ShowCart.tax_amt = ShowCart.tax_amt + attributes.getValue("Amount") +"\n";
			ShowCart.tax_name = ShowCart.tax_name + attributes.getValue("Name") +"\n";
		}else if(localName.equals("SurCharge")){
			ShowCart.SurchargeName = attributes.getValue("Name");
			ShowCart.SurchargeAmount = attributes.getValue("Amount");
	    }else if(localName.equals("TotalTickets")){
	    	ShowCart.tik_only_tikTotal = attributes.getValue("Amount");
	    }else if(localName.equals("GrandTotal")){
	    	ShowCart.GrandTotal = attributes.getValue("Amount");
	    }else if(localName.equals("BookingTotal")){
	    	ShowCart.All_total_shoppingcart = attributes.getValue("Amount");
	    }
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	        throws SAXException {
		
		currentElement = false;
		
		// The text goes to the first set flag in this order: property, package, ticket, delivery.
		// Only the package and delivery branches clear their flag here.
		if(localName.equalsIgnoreCase("Name")){
			if(prop_flag==1){
				ShowCart.Name = commonObj.RemoveCharacters(currentValue);
			}
			else if(pkg_flag==1){
				ShowCart.PkgName = commonObj.RemoveCharacters(currentValue);
				pkg_flag = 0;
			}else if(tik_flag==1){
				tikmap.put("tik_name", commonObj.RemoveCharacters(currentValue));	
			}
			else if(delivery_flag==1)
			 {
				ShowCart.tik_only_deliveryname = commonObj.RemoveCharacters (currentValue);
				delivery_flag = 0;
		     }
		}else if(localName.equalsIgnoreCase("Address")){
			if(prop_flag==1){
				ShowCart.Address = currentValue;
			}
		}else if(localName.equalsIgnoreCase("Property")){
			prop_flag = 0;
		}else if(localName.equalsIgnoreCase("Ticket")){
			tik_flag = 0;
			// The map is added when its end tag arrives, after the counts and show time have been
			// stored in it.
			ShowCart.ticketsONLYlist.add(tikmap);
		}

	}
	
	@Override
	public void characters(char[] ch, int start, int length)
	        throws SAXException {
		
		// Same buffering as the calendar handler: the first chunk after a start tag resets the
		// buffer and later chunks append. Name and Address therefore receive their full text even
		// when the parser splits it.
		if (currentElement){
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue ="";
		}
		
		currentValue = currentValue + new String(ch, start, length);
		
	}
	
	
}
