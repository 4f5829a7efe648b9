// Stand-in for the booking web service: a hotel's own pages (its microsite, its flexible-dates calendar, its own site's URL).
package booking;

import java.time.LocalDate;
import java.util.List;

import org.w3c.dom.Element;

final class MicrositeEndpoints {
	private MicrositeEndpoints() {
	}

	/** Hotel_Microsite: the hotel's description, photos, rooms, specials, amenities, distances, directions and dining. */
	static void microsite(Request rq, Xml out) {
		Element h = HotelEndpoints.hotel(rq);
		List<Element> welcome = Data.kids(h, "Welcome"), dining = Data.kids(h, "Dining");
		Element w = welcome.isEmpty() ? h : welcome.get(0);
		out.open("Property", "Code", h.getAttribute("Code"), "Name", Data.text(h, "Name"), "Address",
				Data.text(h, "Address"), "Phone", h.getAttribute("Phone"), "TollFree", h.getAttribute("TollFree"));
		out.open("Info").empty("Rating", "Title", "CAADiamond", "Value", h.getAttribute("Rating"));
		out.text("Description", Data.text(h, "Description")).open("Photos");
		for (Element p : Data.kids(h, "Photo"))
			out.empty("Image", "Src", rq.url(p.getAttribute("Src")));
		out.close("Photos").close("Info");
		// The parser files each part by the segment and the order it comes in (list_amenities 0-5+, list_direction 0-2+).
		out.open("Segment", "Title", "Welcome", "Floors", w.getAttribute("Floors"), "Suites", w.getAttribute("Suites"),
				"Units", w.getAttribute("Units"));
		out.empty("Pets", "Logo", rq.url("/img/pets.png"), "Title", w.getAttribute("Pets"));
		out.empty("Parking", "Logo", rq.url("/img/parking.png"), "Title", w.getAttribute("Parking")).open("Languages");
		for (String l : Data.words(w, "Languages"))
			out.empty("Icon", "Alt", l, "Src", rq.url("/img/lang-" + l.toLowerCase() + ".png"));
		out.close("Languages").open("Payment");
		for (Element c : Data.all("Card"))
			out.empty("Icon", "Alt", c.getAttribute("Name"), "Src", rq.url("/img/card-" + c.getAttribute("Name").replace(' ', '-') + ".png"));
		out.close("Payment").empty("Affliation").close("Segment");
		out.open("Segment", "Title", "Rooms");
		for (Element room : Data.kids(h, "Room")) {
			out.open("Room", "Name", Data.text(room, "Name")).text("Description", Data.text(room, "Description"));
			out.open("Photos").empty("Image", "Src", rq.url(room.getAttribute("Photo"))).close("Photos");
			icons(out, null, Data.kids(room, "Amenity"));
			out.close("Room");
		}
		out.close("Segment").open("Segment", "Title", "Packages");
		for (Element p : Data.kids(h, "Package"))
			out.open("Package", "Name", Data.text(p, "Name"), "Nights", p.getAttribute("Nights"), "Code", p.getAttribute("Code"))
					.text("Description", Data.text(p, "Description"))
					.empty("Image", "Src", rq.url(Data.kids(p, "Photo").get(0).getAttribute("Src"))).close("Package");
		out.close("Segment").open("Segment", "Title", "Amenities");
		String note = w.getAttribute("AmenityNote");
		out.text("Description", note.isEmpty() ? Data.text(h, "Description") : note);
		icons(out, rq.t("Hotel amenities", "Services de l'h\u00f4tel"), Data.kids(h, "Amenity"));
		out.close("Segment").open("Segment", "Title", "Distances");
		for (Element d : Data.kids(h, "Distance"))
			out.empty("Attraction", "Name", d.getAttribute("Name"), "KM", d.getAttribute("KM"), "MI", d.getAttribute("MI"));
		out.close("Segment").open("Segment", "Title", "Directions");
		out.empty("Map", "Latitude", h.getAttribute("Latitude"), "Longitude", h.getAttribute("Longitude"));
		for (Element d : Data.kids(h, "Direction"))
			out.open("Direction", "Name", d.getAttribute("Name")).text("Description", d.getTextContent().trim()).close("Direction");
		out.close("Segment").open("Segment", "Title", "Dining");
		if (!dining.isEmpty()) {
			note = w.getAttribute("DiningNote");
			out.empty("Image", "Src", rq.url(dining.get(0).getAttribute("Photo")));
			out.text("Description", note.isEmpty() ? dining.get(0).getTextContent().trim() : note);
		}
		for (Element d : dining)
			out.open("Resturant", "Name", d.getAttribute("Name"), "Hours", d.getAttribute("Hours"), "Theme", d.getAttribute("Theme"))
					.text("Description", d.getTextContent().trim())
					.open("Photos").empty("Image", "Src", rq.url(d.getAttribute("Photo"))).close("Photos").close("Resturant");
		out.close("Segment").close("Property");
	}

	/** An Amenities element (titled, or a room's when title is null) with an Icon per amenity. */
	private static void icons(Xml out, String title, List<Element> amenities) {
		if (title == null)
			out.open("Amenities");
		else
			out.open("Amenities", "Title", title);
		for (Element a : amenities)
			out.empty("Icon", "Alt", a.getTextContent().trim(), "Src", "");
		out.close("Amenities");
	}

	/** Hotel_Direct_Calender: the days of the Date's month, each with the lowest nightly rate of a free room on the plan, or not available. */
	static void calendar(Request rq, Xml out) {
		Element h = HotelEndpoints.hotel(rq);
		LocalDate date = Data.date(rq.get("Date"));
		if (date == null)
			throw rq.fail(rq.t("Dates", "Dates"), rq.t("Please choose a date.", "Choisissez une date."));
		String plan = HotelEndpoints.plan(h, rq.get("RatePlan"));
		out.open("Property", "Code", h.getAttribute("Code"), "Phone", h.getAttribute("Phone"), "TollFree", h.getAttribute("TollFree"));
		out.text("Name", Data.text(h, "Name")).text("Address", Data.text(h, "Address"));
		out.empty("DiamondRating", "Rating", h.getAttribute("Rating"));
		out.empty("Thumbnail", "Src", rq.url(Data.kids(h, "Photo").get(0).getAttribute("Src"))).open("DailyRates");
		for (LocalDate d = date.withDayOfMonth(1); d.getMonth() == date.getMonth(); d = d.plusDays(1)) {
			double best = -1;
			for (Element room : Data.kids(h, "Room")) {
				double rate = Data.rate(room, plan, d);
				if (rate >= 0 && Data.available(room, d, d.plusDays(1), 1, 1) && (best < 0 || rate < best))
					best = rate;
			}
			if (best < 0 || d.isBefore(LocalDate.now()))
				out.empty("DailyRate", "Day", d.getDayOfMonth(), "Available", "No");
			else
				out.open("DailyRate", "Day", d.getDayOfMonth(), "Available", "Yes")
						.empty("RatePlan", "Code", plan, "Rate", Data.money(best)).close("DailyRate");
		}
		out.close("DailyRates").close("Property");
	}

	/** Hotel_Direct: the hotel's own site; to book (Action "Book"), with the stay, plan and package in its query. */
	static void direct(Request rq, Xml out) {
		Element h = HotelEndpoints.hotel(rq);
		String url = h.getAttribute("Url");
		if (rq.get("Action").equals("Book")) {
			Cart.Stay s = HotelEndpoints.stay(rq);
			String pkg = rq.get("PackageCode"), plan = rq.get("RatePlan");
			if (!pkg.isEmpty() && Data.find(h, "Package", pkg) == null)
				throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This package is unknown.", "Ce forfait est inconnu."));
			url += (url.contains("?") ? "&" : "?") + "arrival=" + Data.mdy(s.in) + "&departure=" + Data.mdy(s.out)
					+ "&rooms=" + s.rooms + "&adults=" + s.adults + "&children=" + s.ages.size()
					+ (s.ages.isEmpty() ? "" : "&ages=" + String.join(",", s.ages))
					+ (plan.isEmpty() ? "" : "&rateplan=" + plan) + (pkg.isEmpty() ? "" : "&package=" + pkg);
		}
		out.empty("HotelDirect", "Url", url);
	}
}
