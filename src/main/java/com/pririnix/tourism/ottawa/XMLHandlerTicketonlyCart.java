/*
 * Parses a ticket-only cart or booking XML response with SAX and writes the results into static
 * fields of ShowCart when from is 1, or Confirmation when from is 3; when from is 2, most tags
 * change nothing. startElement reads attributes: TicketBooking allocates the destination list,
 * each Ticket starts a new map that the Dates, Adults, Children, Senior, Group and
 * GrandTotalTicket tags fill, and the end of Ticket appends that map. Text content is gathered by
 * characters and read in endElement for Error, Name and ConfirmationNumber. delivery_flag records
 * whether DeliveryType was seen, which decides where the next Name goes.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerTicketonlyCart extends DefaultHandler {
	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * from picks the destination screen. delivery_flag is 0 before DeliveryType, 1 right after it,
	 * and 2 once the delivery name is taken. tik_flag becomes 1 at the first Ticket and is not
	 * reset here.
	 */
	int from, delivery_flag = 0, tik_flag = 0;
	/**
	 * Ticket being built; shared across callbacks, so a Ticket start tag must create it before any
	 * child tag writes to it.
	 */
	HashMap<String, String> map;
	Activity activity;
	CommonFunctions commonObj;

	public XMLHandlerTicketonlyCart(int screen, Activity activity) {
		from = screen;
		this.activity = activity;
		commonObj = new CommonFunctions(activity);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The first chunk after a start tag replaces the old text; later chunks, which SAX may
		// split out of one element, are appended.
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
			if (from == 1) {
				ShowCart.Error_cartmsg = currentValue;
			} else {
				if (from == 3)
					Confirmation.Error_Code = currentValue;
			}
		} else if (localName.equalsIgnoreCase("Name")) {

			// Only the first Name after DeliveryType is the delivery name; moving the flag to 2
			// sends later Names back into the ticket map.
			if (delivery_flag == 1) {
				if (from == 1) {
					ShowCart.tik_only_deliveryname = commonObj
							.RemoveCharacters(currentValue);
				} else {
					if (from == 2) {
					} else {
						if (from == 3) {
							Confirmation.tik_only_deliveryname = commonObj
									.RemoveCharacters(currentValue);
						}
					}
				}
				delivery_flag = 2;
			} else {
				map.put("tikName", commonObj.RemoveCharacters(currentValue));
			}

		} else if (localName.equalsIgnoreCase("Ticket")) {
			// The map object itself is added; the next Ticket start makes a fresh one, so list
			// entries stay separate.
			if (from == 1) {
				ShowCart.ticketsONLYlist.add(map);
			} else {
				if (from == 2) {
				} else {
					if (from == 3) {
						Confirmation.ticketsONLYlist.add(map);
					}
				}
			}
		} else if (localName.equalsIgnoreCase("ConfirmationNumber")) {
			// Written to Confirmation whatever the screen.
			Confirmation.cn_confirmatnNo = currentValue;
		}
	}

	/** Called when tag starts ( ex:- <name>value</name> 
	 * -- <name> )*/ 
	@SuppressWarnings("static-access")
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		if (localName.equals("Error")) {
			if (from == 1) {
				ShowCart.Error_cartheader = attributes.getValue("Header");
			} else {
				// Any screen other than 1 and 2 reaches this branch, which also marks Confirmation
				// as being in error.
				if (from == 2) {
				} else {
					
					Confirmation.Error_Header = attributes
							.getValue("Header");
					Confirmation.ERROR_State = true;
				}
			}
		} else if (localName.equals("TicketBooking")) {
			if (from == 1) {
				ShowCart.ticketsONLYlist = new ArrayList<HashMap<String, String>>();
			} else {
				if (from == 2) {
				} else {
					if (from == 3) {
						Confirmation.ticketsONLYlist = new ArrayList<HashMap<String, String>>();
					}
				}
			}
		}

		else if (localName.equals("Ticket")) {
			tik_flag = 1;
			map = new HashMap<String, String>();
			map.put("tik_SeatName", attributes.getValue("SeatName"));
			map.put("tik_seat", attributes.getValue("Seat"));
			map.put("tik_type", attributes.getValue("Type"));
			map.put("tik_id", attributes.getValue("ID"));
			map.put("tik_code", attributes.getValue("Code"));
		} else if (localName.equals("Dates")) {
			// Once a Ticket has been seen, Dates gives the ticket date; before any Ticket it gives
			// the booking's start and end dates.
			if (tik_flag == 1) {
				map.put("tik_date", attributes.getValue("StartDate"));
			} else {
				Confirmation.cn_Adate = attributes.getValue("StartDate");
				Confirmation.cn_Ddate = attributes.getValue("EndDate");
			}
		} else if (localName.equals("Adults")) {
			map.put("tik_adtCount", attributes.getValue("Count"));
			map.put("tik_adtPrice", attributes.getValue("Price"));
			map.put("tik_adtText", attributes.getValue("Text"));
		} else if (localName.equals("Children")) {
			map.put("tik_chldCount", attributes.getValue("Count"));
			map.put("tik_chldPrice", attributes.getValue("Price"));
			map.put("tik_chldText", attributes.getValue("Text"));
		} else if (localName.equals("Senior")) {
			map.put("tik_snrCount", attributes.getValue("Count"));
			map.put("tik_snrPrice", attributes.getValue("Price"));
			map.put("tik_snrText", attributes.getValue("Text"));
		} else if (localName.equals("Group")) {
			map.put("tik_grpCount", attributes.getValue("Count"));
			map.put("tik_grpPrice", attributes.getValue("Price"));
			map.put("tik_grpText", attributes.getValue("Text"));
		} else if (localName.equals("DeliveryType")) {
			delivery_flag = 1;
			if (from == 1) {
				ShowCart.tik_only_deliveryAmount = attributes.getValue("Price");
			} else {
				if (from == 2) {
				} else {
					if (from == 3) {
						Confirmation.tik_only_deliveryAmount = attributes
								.getValue("Price");
					}
				}
			}
		} else if (localName.equals("GrandTotalTicket")) {
			// Commas are stripped, so an Amount of "1,250.00" is stored as "1250.00".
			map.put("tik_grandTotal",
					attributes.getValue("Amount").replaceAll(",", ""));
		} else if (localName.equals("TotalTickets")) {
			if (from == 1) {
				ShowCart.tik_only_tikTotal = attributes.getValue("Amount")
						.replaceAll("", "");
			} else {
				if (from == 2) {
				} else {
					if (from == 3) {
						Confirmation.tik_only_tikTotal = attributes.getValue(
								"Amount").replaceAll("", "");
					}
				}
			}

		} else if (localName.equals("BookingTotal")) {
			
			
			
			if (from == 1) {
				ShowCart.tik_only_BookingTotal = attributes
						.getValue("Amount");
				ShowCart.tik_only_BookingTotal = ShowCart.tik_only_BookingTotal
						.replaceAll("", "");
			} else {
				if (from == 2) {
				} else {
					if (from == 3) {
						Confirmation.tik_only_BookingTotal = attributes
								.getValue("Amount");
						// Screen 3 strips commas from the booking total in the same way.
						Confirmation.tik_only_BookingTotal = Confirmation.tik_only_BookingTotal
								.replaceAll(",", "");
						
					}
				}
			}
			// This gives a delivery amount of "0" when no DeliveryType came before BookingTotal.
			if (delivery_flag == 0) {
				// Screens 1 and 2 both fall through to ShowCart here.
				if (from == 3)
					Confirmation.tik_only_deliveryAmount = "0";
				else
					ShowCart.tik_only_deliveryAmount = "0";
			}
		}
	}
}
