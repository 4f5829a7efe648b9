/*
 * A SAX handler that turns a package-with-rooms response into rows appended to
 * CentralRoomList.list. The rows are a header (id 1), a package row (id 2) with its add-on
 * tickets, a property row (id 3), and one room row (id 4) per Room, or a single sold-out row when
 * a Rooms element holds no Room. Integer flags mark which part of the document is open, so shared
 * children such as Name, Thumbnail, Photo and Description land in the right map. The first
 * matching flag wins, in the order package, ticket, property, room. startElement empties
 * currentValue, so endElement reads only text gathered after the latest start tag.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCentrlRoom extends DefaultHandler 
{
	HashMap<String,String> pkg,prop,room;
	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * pkg_flag runs from Package start to PackageAddons start, tik_flag from the first Ticket to
	 * PackageAddons end, prop_flag from Property start to Rooms start, and room_flag from the
	 * first Room on. ticketCount numbers tickets from 1, and photos counts Photo elements in the
	 * current Photos.
	 */
	int pkg_flag = 0,tik_flag=0,prop_flag=0,room_flag = 0,ticketCount,photos;
	CommonFunctions commonObj;
	Activity activity;
	/**
	 * phone and tollFree keep the Property attributes until its Address closes; Amenities
	 * accumulates the titles of the current Amenities element.
	 */
	String phone,tollFree,Amenities;
	NumberFormat currencyFormatter;
	
	public XMLHandlerCentrlRoom(Activity act) 
	{
		activity = act;
		commonObj = new CommonFunctions(activity);
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		currentElement = false;
		if (localName.equals("Error")) 
		{
			// The Error text becomes the error code; the flag and header were set at start.
			CentralRoomList.CntrlRoom_errorCode = currentValue;
		} 
		else if (localName.equalsIgnoreCase("Name")) 
		{
			if(pkg_flag ==1)
			{
				pkg.put("pkgName",commonObj.RemoveCharacters(currentValue));
			}
			else if(tik_flag ==1)
			{
				// A Name inside a ticket goes into the package map, keyed by ticket number; the
				// second ticket, for example, gets tik_Name2.
				pkg.put("tik_Name"+ticketCount,commonObj.RemoveCharacters(currentValue));
			}
			else if(prop_flag ==1)
			{
				prop.put("Hname",commonObj.RemoveCharacters(currentValue));
			}
			else if(room_flag ==1)
			{
				room.put("RoomName",commonObj.RemoveCharacters(currentValue));
			}
			
		}
		else if(localName.equalsIgnoreCase("Address"))
		{
			// Haddr is three lines: the address text, then the phone and toll-free numbers taken
			// from the enclosing Property's attributes.
			prop.put("Haddr",""+currentValue+"\n"+activity.getResources().getString(R.string.phone)+": "+phone+"\n"+activity.getResources().getString(R.string.tollfree)+": "+tollFree+"");
		}
		else if(localName.equalsIgnoreCase("Amenities"))
		{
			room.put("RoomAmenity",Amenities);
			
		}
		else if (localName.equalsIgnoreCase("Description")) 
		{
			if(pkg_flag ==1)
			{
				pkg.put("des",commonObj.RemoveCharacters(currentValue));
			}
			else if(room_flag ==1)
			{
				// Room descriptions are stored as read, without RemoveCharacters.
				room.put("RoomDes",currentValue);
			}
			
		}
		else if(localName.equalsIgnoreCase("Photos"))
		{
			if(pkg_flag ==1)
			{
				pkg.put("count",""+photos);
			}
			else if(prop_flag ==1)
			{
				prop.put("count",""+photos);
			}
			else if(room_flag ==1)
			{
				room.put("Room_imgCount",""+photos);
			}
			
		}
		else if(localName.equalsIgnoreCase("PackageAddons"))
		{
			// The package row is appended only when its add-ons end, carrying the ticket total, so
			// it follows the header row. Ticket numbering and routing then reset.
			pkg.put("tickets",""+ticketCount);
			CentralRoomList.list.add(pkg);
			ticketCount = 0;
			tik_flag = 0;
		}
		else if(localName.equals("Room"))
		{
			// A room with no Bonus child gets bonus "no".
			if(!room.containsKey("bonus"))
			{
				room.put("bonus","no");
			}
			CentralRoomList.list.add(room);
		}
		else if(localName.equals("Rooms"))
		{
			// Any Room start sets room_flag, and nothing clears it, so a sold-out row is added
			// only when no Room appeared before this Rooms ends.
			if(room_flag == 0)
			{
				room = new HashMap<String, String>();
				room.put("id","4");
				room.put("SoldOutRooms","1");
				CentralRoomList.list.add(room);
			}
			
		}
	}

	@Override
	public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException 
	{

		currentElement = true;
		// Because the buffer is emptied here, an element with no text yields "" at its end.
		currentValue = "";
		if (localName.equals("Error")) 
		{
			CentralRoomList.CntrlRoom_ERROR = true;
			CentralRoomList.CntrlRoom_errorHeader = attributes.getValue("Header");
		} 
		else if (localName.equals("Package")) 
		{
			// The header row is added at each Package start, just ahead of the package row it
			// introduces.
			HashMap<String, String> tp_first = new HashMap<String, String>();
			tp_first.put("id","1");
			tp_first.put("adult",CentralRoomList.adult_count);
			tp_first.put("child",CentralRoomList.child_count);
			tp_first.put("dates",""+CentralRoomList.Str_Adate+" "+activity.getResources().getString(R.string.to)+" "+CentralRoomList.Str_Ddate);
			CentralRoomList.list.add(tp_first);
			
			pkg = new HashMap<String, String>();
			pkg.put("id","2");
			pkg.put("navigation","2");
			pkg_flag = 1;
			// The package code goes into the shared extra map, not the row; property rows copy
			// CentralRoomList.PkgCode instead.
			CentralRoomList.extra.put("PkgCode", attributes.getValue("Code"));
			pkg.put("nyt", attributes.getValue("Nights"));
		}
		else if(localName.equals("Thumbnail"))
		{
			if(pkg_flag ==1)
			{
				pkg.put("pkgImg", attributes.getValue("Src"));
			}
			else if(prop_flag ==1)
			{
				prop.put("Hthump", attributes.getValue("Src"));
			}
			else if(room_flag ==1)
			{
				room.put("RoomImg", attributes.getValue("Src"));
			}
			
		}
		else if (localName.equals("Photos")) 
		{
			photos = 0;
		}
		else if (localName.equals("Photo")) 
		{
			if(pkg_flag ==1)
			{
				// Photo keys are numbered from 0, as in imgLink0 or RoomGal_img0, because photos
				// is incremented after the put.
				pkg.put("imgLink"+photos, attributes.getValue("Src"));
			}
			else if(prop_flag ==1)
			{
				prop.put("imgLink"+photos, attributes.getValue("Src"));
			}
			else if(room_flag ==1)
			{
				room.put("RoomGal_img"+photos, attributes.getValue("Src"));
				// A room photo seen before any Description sets placeholder text, and a later
				// Description replaces it when that element ends.
				if(!room.containsKey("RoomDes"))
				{
					room.put("RoomDes","No Description is available");
				}
			}
			photos++;
		}
		else if (localName.equals("PackageAddons")) 
		{
			// After PackageAddons starts, pkg_flag is 0, so Name elements route by tik_flag to
			// ticket keys.
			pkg_flag = 0;
			ticketCount = 0;
		}
		else if (localName.equals("Ticket")) 
		{
			ticketCount++;
			tik_flag =1;
			pkg.put("tik_seat"+ticketCount, attributes.getValue("SeatName"));
			pkg.put("tik_Type"+ticketCount, attributes.getValue("Type"));
		}
		else if (localName.equals("Dates")) 
		{
			// Dates, ShowTime, Adults, Children, Senior and Group all attach to the latest Ticket
			// through ticketCount.
			pkg.put("tik_date"+ticketCount, attributes.getValue("StartDate"));
		}
		else if (localName.equals("ShowTime")) 
		{
			// The Time attribute must be present, and an empty value is stored as "0".
			if(attributes.getValue("Time").equals(""))
			{
				pkg.put("tik_time"+ticketCount, "0");
			}
			else
			{
				pkg.put("tik_time"+ticketCount, attributes.getValue("Time"));
			}
			
		}
		else if (localName.equals("Adults")) 
		{
			pkg.put("tik_adultCount"+ticketCount, attributes.getValue("Count"));
			pkg.put("tik_adultText"+ticketCount, attributes.getValue("Text"));
			
		}
		else if (localName.equals("Children")) 
		{
			pkg.put("tik_chldCount"+ticketCount, attributes.getValue("Count"));
			pkg.put("tik_chldText"+ticketCount, attributes.getValue("Text"));
		}
		else if (localName.equals("Senior")) 
		{
			pkg.put("tik_snrCount"+ticketCount, attributes.getValue("Count"));
			pkg.put("tik_snrText"+ticketCount, attributes.getValue("Text"));
		}
		else if (localName.equals("Group")) 
		{
			pkg.put("tik_grpCount"+ticketCount, attributes.getValue("Count"));
			pkg.put("tik_grpText"+ticketCount, attributes.getValue("Text"));
		}
		else if(localName.equals("Property"))
		{
			prop = new HashMap<String, String>();
			prop.put("id","3");
			prop_flag =1;
			prop.put("fromcentral","1");
			// The property's date range uses a literal " to " rather than the localized string
			// used in the header row.
			prop.put("dates",""+CentralRoomList.Str_Adate+" to "+CentralRoomList.Str_Ddate);
			prop.put("PkgCode",CentralRoomList.PkgCode);
			CentralRoomList.extra.put("propcode",attributes.getValue("Code"));
			prop.put("Phone", attributes.getValue("Phone"));
			phone=attributes.getValue("Phone");
			prop.put("Tollfree",attributes.getValue("Tollfree"));
			tollFree = attributes.getValue("Tollfree");
		}
		else if(localName.equals("DaimondRating"))
		{
			prop.put("Hrating",attributes.getValue("Rating"));
		}
		else if(localName.equals("Rooms"))
		{
			// The property row is added when its Rooms element starts, so it comes before every
			// room row. Clearing prop_flag sends room Names to room.
			CentralRoomList.list.add(prop);
			prop_flag =0;
		}
		else if(localName.equals("Room"))
		{
			
			room_flag =1;
			
			room = new HashMap<String, String>();
			room.put("id","4");
			room.put("navigation","2");
			room.put("RoomCode",attributes.getValue("Code"));
			room.put("Status",attributes.getValue("Status"));
			room.put("RatePlan",attributes.getValue("RatePlan"));
		}
		else if(localName.equals("PackageTotal"))
		{
			currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);
		    // Commas are stripped before parsing, and the result is formatted as Canadian
		    // currency, so "1,234.5" becomes 1234.5 and then "$1,234.50". A missing or non-numeric
		    // Amount throws.
		    room.put("RoomRate",currencyFormatter.format(Double.parseDouble(attributes.getValue("Amount").replaceAll(",",""))));
		}
		else if(localName.equals("Amenities"))
		{
			Amenities ="";
		}
		else if(localName.equals("Amenity"))
		{
			// Each title ends with a newline, so Pool then Spa gives "Pool\nSpa\n".
			Amenities += attributes.getValue("Title")+"\n";
		}
		else if(localName.equals("Bonus"))
		{
			room.put("bonus","yes");
			room.put("bonusCode",attributes.getValue("Code"));
			room.put("bonusName",commonObj.RemoveCharacters(attributes.getValue("Name")));
		}
		else if(localName.equals("DeliveryType"))
		{
			
		}
	}


	@Override
	public void characters(char[] ch, int start, int length)throws SAXException 
	{
		if (currentElement) 
		{
			// The first chunk after a start tag replaces the buffer with an empty string before
			// appending. Later chunks of the same element are added to it.
			currentValue = new String(ch, start, length);
			 currentElement = false;
			 currentValue = "";
		}
	    this.currentValue += new String(ch, start, length);
	}
}
