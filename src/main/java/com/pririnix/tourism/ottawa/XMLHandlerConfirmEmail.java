/*
 * Reads a booking confirmation response with SAX and copies its values into static fields of
 * Confirmation. It adds one map per ticket to Confirmation.tik_list and one "name|amount" string
 * per tax to Confirmation.list. startElement reads attributes and sets state flags, characters
 * collects element text, and endElement uses that text and the flags to decide where the text
 * goes. The flags depend on element order: Booking must come before the Names it affects, and each
 * ticket map is filled between its Ticket start and end tags.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerConfirmEmail extends DefaultHandler {
	// ===========================================================
	// Fields
	// ===========================================================
	HashMap<String,String>tikmap;
	
	Boolean currentElement = false;
	String currentValue = null;

	String tikname;

	/**
	 * PropertyState, pkgState and tikState mark that the hotel, the package or a ticket is open
	 * for the next Name; PKG_BOOKING is set once the Booking Type is Package Booking;
	 * delivery_flag marks that the next Name is the delivery type's name.
	 */
	int billSate=0,
		PropertyState=0,
		tikState=0,
		pkgState=0,
		PKG_BOOKING=0,
		Namestate=0,
		delivery_flag=0;

	Activity activity;
	
	CommonFunctions commonObj;
	
	
	// ===========================================================
	// Methods
	// ===========================================================

	public XMLHandlerConfirmEmail(Activity activit){
		activity=activit;
		commonObj=new CommonFunctions(activity);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		currentElement = false;

		if (localName.equalsIgnoreCase("Error")){
			Confirmation.Error_Code=currentValue;
		}
		else if (localName.equalsIgnoreCase("Name")) {
			// Taking the delivery name does not stop the same text from also being stored below.
			if(delivery_flag==1){
				Confirmation.DeliveryName=commonObj.RemoveCharacters(currentValue);
				delivery_flag=0;
			}
			// The property is checked first. In a package booking the package is checked before a
			// ticket, and otherwise a ticket is checked before the package. pkgState is cleared,
			// so only the first Name after Package becomes the package name.
			if(PKG_BOOKING==1){
				if(PropertyState==1){
					Confirmation.cn_hotel=commonObj.RemoveCharacters(currentValue);
				}else if(pkgState==1){
					Confirmation.cn_PkgName=commonObj.RemoveCharacters(currentValue);
					pkgState=0;
				}else if(tikState==1) {
					tikmap.put("tikName", commonObj.RemoveCharacters(currentValue));
				}
			}else{
				if(PropertyState==1){
					Confirmation.cn_hotel=commonObj.RemoveCharacters(currentValue);
				}else if(tikState==1) {
					tikmap.put("tikName", commonObj.RemoveCharacters(currentValue));
				}else if(pkgState==1){
					Confirmation.cn_PkgName=commonObj.RemoveCharacters(currentValue);
					pkgState=0;
				}
			}
		}
		else if (localName.equalsIgnoreCase("Address")){
			// Address closes the property, so Names after it are no longer taken as the hotel
			// name.
			if(PropertyState==1){
				Confirmation.cn_addr=currentValue;
				PropertyState=0;
			}
			
		}
		
		else if (localName.equalsIgnoreCase("ConfirmationNumber")) {			
			Confirmation.cn_confirmatnNo=currentValue;
		}
		else if(localName.equals("Ticket"))	{
			// The ticket map is added at its end tag, after all of its child elements have filled
			// it.
			tikState=0;
			Confirmation.tik_list.add(tikmap);
		}
		
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {  

		currentElement = true;

		
		if (localName.equals("ShoppingCart")) {

		}
		
		else if (localName.equals("Error")) {
			Confirmation.Error_Header=attributes.getValue("Header");
			Confirmation.ERROR_State=true;
		}
		else if(localName.equals("Ticket")) {
			tikState=1;
			tikmap=new HashMap<String,String>();
			tikmap.put("tik_type", attributes.getValue("Type"));
			tikmap.put("tik_SeatName", attributes.getValue("SeatName"));
			
		}
		else if(localName.equals("Booking")) {
			Confirmation.cn_bookingType=attributes.getValue("Type");
			// The type is compared without regard to case, and PKG_BOOKING stays 1 for the rest of
			// the parse.
			if(Confirmation.cn_bookingType.equalsIgnoreCase("Package Booking")){
				PKG_BOOKING=1;
			}
		}
		else if(localName.equals("Dates")) {
		// Inside a ticket, Dates gives the ticket date; otherwise StartDate and EndDate are the
		// stay's arrival and departure dates.
		if(tikState==1){
				tikmap.put("tik_date", attributes.getValue("StartDate"));
			}else{
				Confirmation.cn_Adate = attributes.getValue("StartDate");
				Confirmation.cn_Ddate=attributes.getValue("EndDate");
			}			
		}
		else if(localName.equals("Adults")) {
			// Outside a ticket, Adults and Children give the booking's guest counts; inside one,
			// they fill the ticket's count, price and label.
			if(tikState==0){
				Confirmation.cn_adlt = attributes.getValue("Count");
			}else{
				tikmap.put("tik_adtCount", attributes.getValue("Count"));
				tikmap.put("tik_adtPrice", attributes.getValue("Price"));
				tikmap.put("tik_adtText", attributes.getValue("Text"));
			}
		}
		else if(localName.equals("Children")) {
			if(tikState==0){
				Confirmation.cn_child = attributes.getValue("Count");
				Confirmation.cn_childAge=attributes.getValue("Age");
			}else{
				tikmap.put("tik_chldCount", attributes.getValue("Count"));
				tikmap.put("tik_chldPrice", attributes.getValue("Price"));
				tikmap.put("tik_chldText", attributes.getValue("Text"));
			}
		}
		else if(localName.equals("Senior")) {
			// Senior and Group values go only to the current ticket map.
			tikmap.put("tik_snrCount", attributes.getValue("Count"));
			tikmap.put("tik_snrPrice", attributes.getValue("Price"));
			tikmap.put("tik_snrText", attributes.getValue("Text"));
		}
		else if(localName.equals("Group")) {
			tikmap.put("tik_grpCount", attributes.getValue("Count"));
			tikmap.put("tik_grpPrice", attributes.getValue("Price"));
			tikmap.put("tik_grpText", attributes.getValue("Text"));
		}
		
		else if(localName.equals("ShowTime")) {
			// An empty Time is stored as "0".
			if(attributes.getValue("Time").equals("")){
				tikmap.put("tik_time", "0");
			}else{
				tikmap.put("tik_time", attributes.getValue("Time"));
			}
		}
		else if(localName.equals("Property")) {
			PropertyState=1;
			Confirmation.cn_phone = attributes.getValue("Phone");
			Confirmation.cn_toll = attributes.getValue("TollFree");
		} 
		
		else if(localName.equals("Rooms")) {
			Confirmation.cn_room = commonObj.RemoveCharacters(attributes.getValue("Name"));
		}
		else if(localName.equals("RoomTotal")) {
			Confirmation.cn_roomtotal = attributes.getValue("Amount");
		}
		else if(localName.equals("GrandTotal")) {
			Confirmation.cn_grandtotal = attributes.getValue("Amount");
		} 
		
		 else if(localName.equals("Taxes")) {
			 
		 }
		 else if(localName.equals("Tax")) {
			 // Each tax becomes one string: a Name of HST and an Amount of 5.00 give "HST|5.00".
			 String temp= attributes.getValue("Name");
			 temp=temp+"|"+attributes.getValue("Amount");
			 Confirmation.list.add(temp);
		 }
		 
		 else if(localName.equals("SurCharge")) {
			 Confirmation.SurchargeName = attributes.getValue("Name");
			 Confirmation.SurchargeAmount = attributes.getValue("Amount");		 
		 } 
		 
		 else if(localName.equals("BookingTotal")) {
			 Confirmation.cn_shoppingcartTotal=attributes.getValue("Amount");
		 }
		 else if(localName.equals("BillingInformation")) {
			 billSate=1;
		 }
		 else if(localName.equals("MailingInformation")) {
		 } 
		 else if(localName.equals("PaymentInformation")) {
		 } 
		 else if(localName.equals("Charges")) {
			 Confirmation.cn_chargesName = attributes.getValue("Name");
			 Confirmation.cn_chargeAmount = attributes.getValue("Amount");
		 }
		 
		 else if(localName.equals("Component")) {
			 Confirmation.cn_componentAmount = attributes.getValue("Amount");
		 } 
		 
		 else if(localName.equals("TotalTickets")) {
			 Confirmation.cn_tickets_Total = attributes.getValue("Amount");
		 }
		 else if(localName.equals("Package")) {
			 Confirmation.cn_PkgNights=attributes.getValue("Nights");
			 pkgState=1;
		 }
		 else if(localName.equals("DeliveryType")) {
			 delivery_flag=1;
			 Confirmation.DeliveryAmount=attributes.getValue("Price");
		 }
		 else if(localName.equals("Bonus")) {
			 Confirmation.BonusName=attributes.getValue("Name");
		 }
		 
		
	}


	/**
	 * The first text call after a start tag resets currentValue, and every call appends, so text
	 * that SAX splits across calls is joined.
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
