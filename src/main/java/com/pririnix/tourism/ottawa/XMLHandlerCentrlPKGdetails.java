/*
 * A SAX handler that turns a package-detail response into rows of string maps appended to
 * CentralPackageDetails.list, each tagged with an "id" value. startElement opens maps and records
 * attributes. characters gathers element text into currentValue, and endElement files that text
 * and appends finished maps. Rows therefore arrive in document order: header (1), package (2,
 * added when its Photos end), inclusive caption (11), ticket rows (3 inside Inclusive, 4
 * otherwise), caption (12) after Inclusive and a closing row (10). The int fields are flags and
 * counters shared by all three callbacks, and some of them, such as addonState, are never reset.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCentrlPKGdetails extends DefaultHandler 
{
	/**
	 * True from a start tag until the first text chunk or end tag; it tells characters() to begin
	 * a fresh buffer.
	 */
	Boolean currentElement = false;
	String currentValue = null;
	public HashMap<String,String> map2,map3,map4,map1,mapTxt1,mapTxt2;
	/**
	 * pkg_flag is 1 from a Package start to the end of its Photos and routes Name, Description,
	 * Thumbnail and Photo to map2; tik_flag becomes 1 at the first Ticket and routes them to map3
	 * when pkg_flag is 0. seatIndex and rateCount number the current ticket's seats and
	 * non-attraction rates, while daily and timeCount count an attraction's rate dates and show
	 * times.
	 */
	int pkg_flag = 0,inclusive_flag=0,tik_flag=0,attractn_flag = 0,daily=0,timeCount = 0,photoIndex=0,seatIndex = 0,rateCount = 0,inclusiveTicketsCount;
	String addon[]={"Inclusive","Optional"};
	/**
	 * addonState indexes addon: it starts at 0 and is set to 1 when an Optional element starts,
	 * with no reset, so every later ticket is labelled "Optional". seat_flag is 0 before any seat,
	 * 1 while the current seat has no non-attraction rate and 2 once it has one.
	 */
	int addonState = 0,seat_flag = 0;
	CommonFunctions commonObj;
	Activity activity;
	
	public XMLHandlerCentrlPKGdetails(Activity act) 
	{
		activity = act;
		commonObj = new CommonFunctions(activity);
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		currentElement = false;
		if (localName.equals("Error")) 
		{
			// The Error element's text becomes the error code; its Header attribute was stored
			// when the element started.
			CentralPackageDetails.pkgDet_errorCode = currentValue;
		} 
		else if (localName.equalsIgnoreCase("Name")) 
		{
			if(pkg_flag ==1)
			{
				// The package check comes first, so a Name inside a package never reaches a ticket
				// map even after tik_flag is set.
				map2.put("pkgName", commonObj.RemoveCharacters(currentValue));
			}
			else if(tik_flag == 1)
			{
				map3.put("tikName", commonObj.RemoveCharacters(currentValue));
			}
			
		}
		else if (localName.equalsIgnoreCase("Description")) 
		{
			if(pkg_flag ==1)
			{
				map2.put("pkgDes",commonObj.RemoveCharacters(currentValue));
			}
		}
		else if (localName.equalsIgnoreCase("Packages")) 
		{
			// The end of Packages closes the list with a row whose only entry is id 10.
			map4 = new HashMap<String,String>();
			map4.put("id","10");
			CentralPackageDetails.list.add(map4);
		}
		else if (localName.equalsIgnoreCase("DailyRates")) 
		{
		}
		else if (localName.equals("Seat")) 
		{
			// Only seats that got at least one non-attraction DailyRate record "d"+index with
			// their rate count; for example, seat 2 with three rates gives d2 = 3.
			if(rateCount != 0)
			{
				map3.put("d"+seatIndex, ""+rateCount);
			}
		}
		else if(localName.equalsIgnoreCase("Photos"))
		{
			pkg_flag = 0;
			// The package row is appended at the end of its Photos rather than at the end of
			// Package, so it comes before the Inclusive caption and tickets. Clearing pkg_flag
			// here lets later Name elements reach tickets.
			CentralPackageDetails.list.add(map2);
			photoIndex = 0;
		}
		else if (localName.equalsIgnoreCase("Inclusive")) 
		{
			inclusive_flag = 0;
			// inclusiveTicketsCount counts Ticket starts inside this Inclusive element and is
			// published through the shared extra map.
			CentralPackageDetails.extra.put("inclusiveTicketsCount", ""+inclusiveTicketsCount);
			mapTxt2 = new HashMap<String,String>();
			mapTxt2.put("id","12");
			mapTxt2.put("text",activity.getResources().getString(R.string.Pkg_selectOneTicket));
			CentralPackageDetails.list.add(mapTxt2);
		}
		else if (localName.equals("Ticket")) 
		{
			// This is checked before the trailing seat is dropped below. seat_flag 1 with
			// seatIndex 1 means seat 1 got no rate, and any earlier rateless seat would have
			// reused index 1, so no seat of this ticket kept rates and it is marked sold "1".
			if(seat_flag == 1 && seatIndex == 1)
			{
				map3.put("sold", "1");
			}
			else
			{
				map3.put("sold", "0");
			}
			
			// A last seat without rates is removed, as in startElement: seats 1 (two rates) and 2
			// (none) leave only seat 1's keys and s = 1.
			if(seat_flag == 1)
			{
				map3.remove("seat_no_"+seatIndex);
				map3.remove("seat_Code_"+seatIndex);
				map3.remove("seat_Group_"+seatIndex);
				map3.remove("seat_Senior_"+seatIndex);
				map3.remove("seat_Child_"+seatIndex);
				map3.remove("seat_Adult_"+seatIndex);
				map3.remove("seat_Name_"+seatIndex);
				map3.remove("d"+seatIndex);
				seatIndex--;
			}
			
			// "s" is the number of seats kept for this ticket.
			map3.put("s", ""+seatIndex);
			if(attractn_flag == 1)
			{
				attractn_flag = 0;
				// Time_t and daily tell how many Time0.. and rate_Date_1.. keys an attraction
				// ticket holds.
				map3.put("Time_t",""+timeCount);
				map3.put("daily",""+daily);
			}
			// Per-ticket counters restart here so the next ticket numbers its seats, rates and
			// times from the beginning; map3 itself is replaced at the next Ticket start.
			timeCount = 0;
			CentralPackageDetails.list.add(map3);
			seatIndex = 0;
			rateCount = 0;
			seat_flag = 0;
		}
		else if(localName.equals("Packages"))
		{
			
		}
	}

	@Override
	public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException {

		currentElement = true;
		if (localName.equals("Error")) 
		{
			// Only the flag and header are set at start; the error code comes from the element
			// text at endElement.
			CentralPackageDetails.PKGdet_ERROR = true;
			CentralPackageDetails.pkgDet_errorHeader = attributes.getValue("Header");
		} 
		else if (localName.equals("Packages")) 
		{
			map1 = new HashMap<String,String>();
			map1.put("id","1");
			map1.put("adult",CentralPackageDetails.adult_count);
			map1.put("child",CentralPackageDetails.child_count);
			// The date range joins arrival and departure with the localized "to" string.
			map1.put("dates",""+CentralPackageDetails.Str_Adate+" "+activity.getResources().getString(R.string.to)+" "+CentralPackageDetails.Str_Ddate);
			CentralPackageDetails.list.add(map1);
		}
		else if (localName.equals("Package")) 
		{
			map2 = new HashMap<String,String>();
			map2.put("id","2");
			map2.put("nyts",attributes.getValue("Nights"));
			// Nights and Code are also copied into the shared extra map for use outside the row
			// list.
			CentralPackageDetails.extra.put("nyts",attributes.getValue("Nights"));
			map2.put("category",attributes.getValue("Category"));
			CentralPackageDetails.extra.put("pkgCode",attributes.getValue("Code"));
			pkg_flag = 1;
		}
		else if(localName.equals("Thumbnail"))
		{
			if(pkg_flag ==1)
			{
				map2.put("pkgImg", attributes.getValue("Src"));
			}
			else if(tik_flag ==1)
			{
				map3.put("tikImg",attributes.getValue("Src"));
			}
		}
		else if (localName.equals("Ticket")) 
		{
			tik_flag = 1;
			if(inclusive_flag ==1)
			{
				inclusiveTicketsCount++;
				map3 = new HashMap<String,String>();
				map3.put("id","3");
				map3.put("tikCode",attributes.getValue("Code"));
				String type = attributes.getValue("Type");
				map3.put("tikType",type);
				// A Ticket must carry a Type attribute, since its value is dereferenced here. An
				// Attraction ticket switches DailyRate handling to date-only keys and restarts
				// daily at 0.
				if(type.equalsIgnoreCase("Attraction"))
				{
					attractn_flag = 1;
					daily = 0;
				}
				map3.put("tikId",attributes.getValue("ID"));
				map3.put("addonType",addon[addonState]);
			}
			else if(inclusive_flag ==0)
			{
				// Tickets outside Inclusive get id 4 instead of 3 but otherwise the same keys.
				map3 = new HashMap<String,String>();
				map3.put("id","4");
				map3.put("tikCode",attributes.getValue("Code"));
				String type = attributes.getValue("Type");
				map3.put("tikType",type);
				if(type.equalsIgnoreCase("Attraction"))
				{
					attractn_flag = 1;
					daily = 0;
				}
				map3.put("tikType",type);
				map3.put("tikId",attributes.getValue("ID"));
				map3.put("addonType",addon[addonState]);
			}
		}
		else if (localName.equals("Seat")) 
		{
			// A previous seat still at seat_flag 1 got no non-attraction rate, so its keys are
			// removed and seatIndex steps back so this seat takes its number.
			if(seat_flag == 1)
			{
				map3.remove("seat_no_"+seatIndex);
				map3.remove("seat_Code_"+seatIndex);
				map3.remove("seat_Group_"+seatIndex);
				map3.remove("seat_Senior_"+seatIndex);
				map3.remove("seat_Child_"+seatIndex);
				map3.remove("seat_Adult_"+seatIndex);
				map3.remove("seat_Name_"+seatIndex);
				map3.remove("d"+seatIndex);
				seatIndex--;
			}
			seat_flag = 1;
			// Seats are numbered from 1 for each ticket, because seatIndex returns to 0 at every
			// Ticket end.
			seatIndex++;
			map3.put("seat_no_"+seatIndex, ""+seatIndex);
			map3.put("seat_Code_"+seatIndex, attributes.getValue("Code"));
			map3.put("seat_Group_"+seatIndex, attributes.getValue("GroupText"));
			map3.put("seat_Senior_"+seatIndex, attributes.getValue("SeniorText"));
			map3.put("seat_Child_"+seatIndex, attributes.getValue("ChildText"));
			map3.put("seat_Adult_"+seatIndex, attributes.getValue("AdultText"));
			map3.put("seat_Name_"+seatIndex, attributes.getValue("Name"));
			rateCount = 0;
		}
		else if (localName.equals("DailyRate")) 
		{
			if(attractn_flag == 1)
			{
				// Attraction dates are keyed rate_Date_1, rate_Date_2 and so on, with no seat
				// number.
				daily++;
				map3.put("rate_Date_"+daily, attributes.getValue("Date"));
			}
			else
			{
				rateCount++;
				// Rate keys join the seat and rate numbers as text, so seat 1's second rate is
				// stored as rate_Date_12. seat_flag 2 marks the seat as kept.
				map3.put("rate_no_"+seatIndex+""+rateCount, ""+seatIndex+""+rateCount);
				map3.put("rate_Date_"+seatIndex+""+rateCount, attributes.getValue("Date"));
				map3.put("rate_Group_"+seatIndex+""+rateCount, attributes.getValue("GroupPrice"));
				map3.put("rate_Senior_"+seatIndex+""+rateCount, attributes.getValue("SeniorPrice"));
				map3.put("rate_Child_"+seatIndex+""+rateCount, attributes.getValue("ChildPrice"));
				map3.put("rate_Adult_"+seatIndex+""+rateCount, attributes.getValue("AdultPrice"));
				seat_flag = 2;
			}
		}
		else if (localName.equals("Times")) 
		{
			// Show times are keyed from Time0 upward; the count becomes Time_t at the Ticket end.
			map3.put("Time"+timeCount, attributes.getValue("Time"));
			timeCount++;
		}
		else if (localName.equals("Photo")) 
		{
			if(pkg_flag ==1)
			{
				map2.put("photo"+photoIndex, attributes.getValue("Src"));
				photoIndex++;
			}
		}
		else if (localName.equals("PackageAddons")) 
		{
			
		}
		else if (localName.equals("Inclusive")) 
		{
			// The count restarts and tickets that follow become id 3 rows, placed after caption
			// row 11 added here.
			inclusiveTicketsCount = 0;
			inclusive_flag = 1;
			mapTxt1 = new HashMap<String,String>();
			mapTxt1.put("id","11");
			mapTxt1.put("text",activity.getResources().getString(R.string.Pkg_pkg_Includes));
			CentralPackageDetails.list.add(mapTxt1);
		}
		else if (localName.equals("Optional")) 
		{
			addonState = 1;
		}
	}


	@Override
	public void characters(char[] ch, int start, int length)throws SAXException 
	{
		if (currentElement) 
		{
			// On the first chunk after a start tag, the buffer is emptied before appending, so
			// currentValue holds only text read since that tag, and later chunks of the same
			// element are appended. Text after an end tag is appended as well, and an element with
			// no text leaves the previous value in place.
			currentValue = new String(ch, start, length);
			 currentElement = false;
			 currentValue = "";
		}
        this.currentValue += new String(ch, start, length);
	}
	
}
