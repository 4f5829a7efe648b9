// Stand-in for the booking web service: its hotel package endpoints (a hotel's packages, a package's rooms, a package room into the cart).
package booking;

import java.time.LocalDate;
import java.util.List;

import org.w3c.dom.Element;

final class PackageEndpoints {
	private PackageEndpoints() {
	}

	/** The package of the request's PackageCode in its hotel. */
	private static Element pkg(Request rq, Element h) {
		Element p = Data.find(h, "Package", rq.get("PackageCode"));
		if (p == null)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This package is unknown.", "Ce forfait est inconnu."));
		return p;
	}

	/** The package's rooms free for the dates, rooms and guests. */
	private static List<Element> rooms(Element h, Element p, LocalDate in, LocalDate out, int rooms, int guests) {
		return Data.words(p, "Rooms").stream().map(code -> Data.find(h, "Room", code))
				.filter(r -> Data.available(r, in, out, rooms, guests)).toList();
	}

	/** Hotel_Package_All_Listing: a hotel and the packages that have a room free for the dates. */
	static void listing(Request rq, Xml out) {
		Element h = HotelEndpoints.hotel(rq);
		LocalDate in = Data.date(rq.get("ArrivalDate")), end = Data.date(rq.get("DepartureDate"));
		if (in == null || end == null || !end.isAfter(in))
			throw rq.fail(rq.t("Dates", "Dates"), rq.t("Please choose a departure date after the arrival date.",
					"Choisissez une date de d\u00e9part apr\u00e8s la date d'arriv\u00e9e."));
		out.open("Property", "Phone", h.getAttribute("Phone"), "TollFree", h.getAttribute("TollFree"), "Group",
				h.getAttribute("Group"));
		out.text("Name", Data.text(h, "Name")).text("Address", Data.text(h, "Address"))
				.text("Description", Data.text(h, "Description"));
		out.empty("Map", "Latitude", h.getAttribute("Latitude"), "Longitude", h.getAttribute("Longitude"));
		out.empty("Thumbnail", "Src", rq.url(Data.kids(h, "Photo").get(0).getAttribute("Src")));
		out.empty("DaimondRating", "Rating", h.getAttribute("Rating"));
		out.open("Packages");
		int found = 0;
		for (Element p : Data.kids(h, "Package")) {
			if (rooms(h, p, in, end, 1, 1).isEmpty())
				continue;
			found++;
			out.open("Package", "Nights", p.getAttribute("Nights"), "Code", p.getAttribute("Code"));
			out.text("Name", Data.text(p, "Name")).text("LowestRate", Data.money(Data.num(p, "Price")));
			out.empty("Thumbnail", "Src", rq.url(Data.kids(p, "Photo").get(0).getAttribute("Src")));
			out.text("Description", Data.text(p, "Description")).text("Note", Data.text(p, "Note"));
			out.close("Package");
		}
		if (found == 0)
			throw rq.fail(rq.t("No packages", "Aucun forfait"), rq.t("This hotel has no package for these dates.",
					"Cet h\u00f4tel n'a aucun forfait \u00e0 ces dates."));
		out.close("Packages").close("Property");
	}

	/** Hotel_Package_Rooms_Listing: a package and its rooms free for the stay, at the package's price. */
	static void rooms(Request rq, Xml out) {
		Cart.Stay s = HotelEndpoints.stay(rq);
		Element h = HotelEndpoints.hotel(rq), p = pkg(rq, h);
		out.open("Property", "Code", h.getAttribute("Code"));
		out.open("Package", "Code", p.getAttribute("Code"), "Nights", p.getAttribute("Nights"));
		out.text("Name", Data.text(p, "Name")).text("Description", Data.text(p, "Description"));
		out.empty("Thumbnail", "Src", rq.url(Data.kids(p, "Photo").get(0).getAttribute("Src")));
		out.close("Package").open("Rooms");
		for (Element room : rooms(h, p, s.in, s.out, s.rooms, s.adults + s.ages.size())) {
			out.open("Room", "Code", room.getAttribute("Code"), "Price", Data.money(Data.num(p, "Price")));
			out.text("Name", Data.text(room, "Name"));
			HotelEndpoints.details(rq, out, room);
			out.close("Room");
		}
		out.close("Rooms").close("Property");
	}

	/** Hotel_Package_Room_Add_Cart: the package in the room becomes the cart's stay; answers the cart. */
	static void addRoom(Request rq, Xml out) {
		Cart.Stay s = HotelEndpoints.stay(rq);
		Cart cart = rq.cart();
		s.hotel = HotelEndpoints.hotel(rq);
		Element p = pkg(rq, s.hotel);
		s.room = Data.find(s.hotel, "Room", rq.get("RoomCode"));
		if (s.room == null || !Data.words(p, "Rooms").contains(rq.get("RoomCode")))
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This room is not in the package.", "Cette chambre n'est pas dans le forfait."));
		if (!Data.available(s.room, s.in, s.out, s.rooms, s.adults + s.ages.size()))
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This room is no longer available for your dates.",
					"Cette chambre n'est plus disponible \u00e0 vos dates."));
		s.pkgCode = p.getAttribute("Code");
		s.pkgName = Data.text(p, "Name");
		s.pkgNights = (int) Data.num(p, "Nights");
		s.pkgPrice = Data.num(p, "Price");
		if (cart.cityPackage != null) {
			cart.cityPackage = null;
			cart.tickets.removeIf(l -> l.inclusive);
		}
		cart.stay = s;
		cart.write(out, rq, null);
	}
}
