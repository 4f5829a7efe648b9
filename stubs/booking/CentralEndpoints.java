// Stand-in for the booking web service: its city package endpoints (packages for the dates, a package's tickets, its hotels and rooms, and each into the cart).
package booking;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

final class CentralEndpoints {
	private CentralEndpoints() {
	}

	/** The dates and party of a package request that names no rooms (the list, details and tickets). */
	static Cart.Stay party(Request rq) {
		Cart.Stay s = new Cart.Stay();
		s.in = Data.date(rq.get("ArrivalDate"));
		s.out = Data.date(rq.get("DepartureDate"));
		if (s.in == null || s.out == null || !s.out.isAfter(s.in) || s.in.isBefore(LocalDate.now()))
			throw rq.fail(rq.t("Dates", "Dates"), rq.t("Please choose an arrival date from today and a departure date after it.",
					"Choisissez une date d'arriv\u00e9e \u00e0 partir d'aujourd'hui et un d\u00e9part apr\u00e8s celle-ci."));
		s.adults = rq.num("Adults");
		s.ages = rq.ages();
		return s;
	}

	/** The city package named by the request's PackageCode. */
	static Element pkg(Request rq) {
		Element p = Data.find(null, "CityPackage", rq.get("PackageCode"));
		if (p == null)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This package is unknown.", "Ce forfait est inconnu."));
		return p;
	}

	/** The attractions of a package of one kind (Inclusive or Optional). */
	static List<Element> addons(Element p, String kind) {
		List<Element> out = new ArrayList<>();
		for (Element k : Data.kids(p, kind))
			out.add(Data.find(null, "Attraction", k.getAttribute("Ticket")));
		return out;
	}

	/** Whether an attraction has a ticket left on an open day of the days (in one of its seats). */
	static boolean available(Request rq, Element a, List<LocalDate> days) {
		return days.stream().anyMatch(d -> Data.open(a, d) && TicketEndpoints.seats(a).stream()
				.anyMatch(s -> TicketEndpoints.left(rq, a, s == a ? "" : s.getAttribute("Code"), Data.mdy(d)) > 0));
	}

	/** Name, Description, Thumbnail and Photos of a package. */
	static void describe(Request rq, Xml out, Element p) {
		out.text("Name", Data.text(p, "Name")).text("Description", Data.text(p, "Description"));
		out.empty("Thumbnail", "Src", rq.url(p.getAttribute("Photo")));
		HotelEndpoints.photos(rq, out, List.of(p));
	}

	/** Packages_Listing: the packages that fit the stay, whose inclusive tickets can be had on its days. */
	static void listing(Request rq, Xml out) {
		Cart.Stay s = party(rq);
		List<LocalDate> days = TicketEndpoints.window(rq);
		out.open("SearchResult");
		int n = 0;
		for (Element p : Data.all("CityPackage"))
			if (s.nights() >= Data.num(p, "Nights") && addons(p, "Inclusive").stream().allMatch(a -> available(rq, a, days))) {
				// No Packages element at all when none fits: the app then shows its "Not Available." row.
				if (n++ == 0)
					out.open("Packages");
				out.open("Package", "Code", p.getAttribute("Code"), "Nights", p.getAttribute("Nights"), "Category", p.getAttribute("Category"));
				describe(rq, out, p);
				out.close("Package");
			}
		if (n > 0)
			out.close("Packages");
		out.close("SearchResult");
	}

	/** Package_Details: a package with its inclusive and optional tickets, their seats or show times and open days. */
	static void details(Request rq, Xml out) {
		party(rq);
		Element p = pkg(rq);
		List<LocalDate> days = TicketEndpoints.window(rq);
		if (!addons(p, "Inclusive").stream().allMatch(a -> available(rq, a, days)))
			throw rq.fail(rq.t("Sold out", "Complet"), rq.t("This package's tickets are sold out on your dates.",
					"Les billets de ce forfait sont \u00e9puis\u00e9s \u00e0 vos dates."));
		out.open("SearchResult").open("Packages").open("Package", "Code", p.getAttribute("Code"), "Nights", p.getAttribute("Nights"),
				"Category", p.getAttribute("Category"));
		describe(rq, out, p);
		out.open("PackageAddons");
		for (String kind : new String[] { "Inclusive", "Optional" }) {
			out.open(kind);
			for (Element a : addons(p, kind))
				if (available(rq, a, days)) {
					out.open("Ticket", "ID", a.getAttribute("ID"), "Code", a.getAttribute("Code"), "Type", a.getAttribute("Type"));
					out.text("Name", Data.text(a, "Name"));
					if (Data.kids(a, "Seat").isEmpty()) {
						for (Element t : Data.kids(a, "Time"))
							out.empty("Times", "Time", t.getTextContent().trim());
						out.open("DailyRates");
						TicketEndpoints.rates(rq, out, a, a, days);
						out.close("DailyRates");
					} else
						for (Element seat : Data.kids(a, "Seat")) {
							out.open("Seat", TicketEndpoints.labels(a, seat, "Code", seat.getAttribute("Code"), "Name", seat.getAttribute("Name")));
							out.open("DailyRates");
							TicketEndpoints.rates(rq, out, a, seat, days);
							out.close("DailyRates").close("Seat");
						}
					out.close("Ticket");
				}
			out.close(kind);
		}
		out.close("PackageAddons").close("Package").close("Packages").close("SearchResult");
	}

	/** Package_Ticket_Add_Cart: tickets of a package's attraction for a day of the stay (seat, show time) join the cart. */
	static void addTicket(Request rq, Xml out) {
		Cart.Stay s = party(rq);
		Element p = pkg(rq), a = TicketEndpoints.attraction(rq);
		Cart.Line l = new Cart.Line();
		l.attraction = a;
		l.inclusive = rq.get("AddonType").equals("Inclusive");
		if (!addons(p, rq.get("AddonType")).contains(a))
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This ticket is not part of the package.", "Ce billet ne fait pas partie du forfait."));
		l.seat = Data.kids(a, "Seat").isEmpty() ? "" : rq.get("SeatCode");
		LocalDate day = Data.date(rq.get("Date"));
		l.date = day == null ? "" : Data.mdy(day);
		l.time = rq.get("Time");
		Element seat = l.seat.isEmpty() ? a : Data.find(a, "Seat", l.seat);
		if (seat != null && !l.seat.isEmpty())
			l.seatName = seat.getAttribute("Name");
		int total = TicketEndpoints.count(rq, l, seat, "AdultTickets", "ChildTickets", "SeniorTickets", "GroupTickets");
		List<Element> times = Data.kids(a, "Time");
		if (day == null || seat == null || !Data.open(a, day) || !TicketEndpoints.window(rq).contains(day) || total <= 0
				|| !times.isEmpty() && times.stream().noneMatch(t -> t.getTextContent().trim().equals(l.time)))
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("Please choose an open day of your stay, a seat or show time and how many tickets of each kind.",
					"Choisissez un jour d'ouverture de votre s\u00e9jour, une place ou une heure et le nombre de billets de chaque sorte."));
		if (l.inclusive && total > s.adults + s.ages.size())
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("The package includes tickets for the " + (s.adults + s.ages.size()) + " people of your party.",
					"Le forfait comprend des billets pour les " + (s.adults + s.ages.size()) + " personnes de votre groupe."));
		if (TicketEndpoints.left(rq, a, l.seat, l.date) < total)
			throw rq.fail(rq.t("Sold out", "Complet"), rq.t("Only " + Math.max(0, TicketEndpoints.left(rq, a, l.seat, l.date)) + " tickets are left on this date.",
					"Il ne reste que " + Math.max(0, TicketEndpoints.left(rq, a, l.seat, l.date)) + " billets \u00e0 cette date."));
		Cart cart = rq.cart();
		cart.cityPackage = p.getAttribute("Code");
		cart.tickets.add(l);
		cart.write(out, rq, null);
	}

	/** The package's entry for a hotel (its Price), or null. */
	static Element hotelOf(Element p, String code) {
		return Data.find(p, "Hotel", code);
	}

	/**
	 * The package's tickets: those of the cart (when it holds this package), then each inclusive
	 * ticket not in it, for the party on its first open day of the stay (tickets the app
	 * doesn't add itself).
	 */
	static List<Cart.Line> tickets(Request rq, Element p, Cart.Stay s) {
		Cart cart = rq.cart();
		List<Cart.Line> out = new ArrayList<>();
		if (p.getAttribute("Code").equals(cart.cityPackage))
			out.addAll(cart.tickets);
		for (Element a : addons(p, "Inclusive"))
			if (out.stream().noneMatch(l -> l.attraction == a)) {
				LocalDate day = TicketEndpoints.window(rq).stream().filter(d -> Data.open(a, d)).findFirst().orElse(s.in);
				Cart.Line l = new Cart.Line();
				l.attraction = a;
				l.inclusive = true;
				l.date = Data.mdy(day);
				l.counts[0] = s.adults;
				l.counts[1] = s.ages.size();
				out.add(l);
			}
		return out;
	}

	/** A package with its tickets (the package block of the hotel and room lists). */
	static void summary(Request rq, Xml out, Element p, Cart.Stay s) {
		out.open("Package", "Code", p.getAttribute("Code"), "Nights", p.getAttribute("Nights"));
		describe(rq, out, p);
		out.open("PackageAddons");
		Element labels = Data.all("AgeGroups").get(0);
		String[] tags = { "Adults", "Children", "Senior", "Group" };
		for (Cart.Line l : tickets(rq, p, s)) {
			Element a = l.attraction;
			out.open("Ticket", "ID", a.getAttribute("ID"), "Code", a.getAttribute("Code"), "SeatName", l.seatName, "Type",
					a.getAttribute("Type"), "AddonsType", l.inclusive ? "Inclusive" : "Optional");
			out.text("Name", Data.text(a, "Name")).empty("Dates", "StartDate", l.date).empty("ShowTime", "Time", l.time);
			for (int g = 0; g < 4; g++)
				out.empty(tags[g], "Count", l.counts[g], "Text", labels.getAttribute(Data.GROUPS[g]));
			out.close("Ticket");
		}
		out.close("PackageAddons").close("Package");
	}

	/** The stay in a room of a package's hotel, priced by the package. */
	static Cart.Stay priced(Cart.Stay s, Element p, Element h, Element room) {
		Cart.Stay r = new Cart.Stay();
		r.in = s.in;
		r.out = s.out;
		r.rooms = s.rooms;
		r.adults = s.adults;
		r.ages = s.ages;
		r.hotel = h;
		r.room = room;
		r.pkgCode = p.getAttribute("Code");
		r.pkgName = Data.text(p, "Name");
		r.pkgNights = (int) Data.num(p, "Nights");
		r.pkgPrice = Data.num(hotelOf(p, h.getAttribute("Code")), "Price");
		return r;
	}

	static boolean free(Cart.Stay s, Element room) {
		return Data.available(room, s.in, s.out, s.rooms, s.adults + s.ages.size());
	}

	/** Package_Hotel_Listing: the package with its tickets, and its hotels with their price per room for the stay, sorted. */
	static void hotels(Request rq, Xml out) {
		Cart.Stay s = HotelEndpoints.stay(rq);
		Element p = pkg(rq);
		if (s.nights() < Data.num(p, "Nights"))
			throw rq.fail(rq.t("Dates", "Dates"), rq.t("This package is for " + p.getAttribute("Nights") + " nights or more.",
					"Ce forfait est pour " + p.getAttribute("Nights") + " nuits ou plus."));
		Map<Element, Double> price = new LinkedHashMap<>();
		for (Element ph : Data.kids(p, "Hotel")) {
			Element h = Data.hotel(ph.getAttribute("Code"));
			// The cheapest free room, or the cheapest room when none is free.
			double best = -1, any = -1;
			for (Element room : Data.kids(h, "Room")) {
				double v = priced(s, p, h, room).roomTotal() / s.rooms;
				if (any < 0 || v < any)
					any = v;
				if (free(s, room) && (best < 0 || v < best))
					best = v;
			}
			price.put(h, best < 0 ? any : best);
		}
		List<Element> hotels = new ArrayList<>(price.keySet());
		String sort = rq.get("SortBy");
		Comparator<Element> byName = Comparator.comparing(h -> Data.text(h, "Name"));
		if (sort.equals("HotelNames"))
			hotels.sort(byName);
		else if (sort.equals("CAARating"))
			hotels.sort(Comparator.comparing((Element h) -> -Data.num(h, "Rating")).thenComparing(byName));
		else if (sort.equals("Low-High"))
			hotels.sort(Comparator.comparing(price::get));
		else if (sort.equals("High-Low"))
			hotels.sort(Comparator.comparing((Element h) -> -price.get(h)));
		out.open("SearchResult");
		summary(rq, out, p, s);
		out.open("HotelSearchResult", "ID", rq.get("SearchId").isEmpty() ? "S" + rq.service.serial() : rq.get("SearchId"));
		out.open("Properties", "Count", hotels.size());
		for (Element h : hotels) {
			out.open("Property", "Code", h.getAttribute("Code"), "Location", Data.location(h.getAttribute("Location")));
			out.text("Name", Data.text(h, "Name")).text("Address", Data.text(h, "Address"));
			out.empty("Thumbnail", "Src", rq.url(Data.kids(h, "Photo").get(0).getAttribute("Src")));
			out.empty("DiamondRating", "Rating", h.getAttribute("Rating"));
			out.empty("Map", "Latitude", h.getAttribute("Latitude"), "Longitude", h.getAttribute("Longitude"));
			out.text("LowestRate", Data.money(price.get(h)));
			for (Element room : Data.kids(h, "Room"))
				for (Element b : Data.kids(room, "Bonus"))
					out.empty("Bonus", "Code", b.getAttribute("Code"), "Name", b.getAttribute("Name"));
			out.open("Rooms");
			for (Element room : Data.kids(h, "Room"))
				out.empty("Room", "Code", room.getAttribute("Code"), "Status", free(s, room) ? "Available" : "Not available");
			out.close("Rooms").close("Property");
		}
		out.close("Properties").close("HotelSearchResult").close("SearchResult");
	}

	/** The package's hotel named by the request's PropertyCode. */
	static Element hotel(Request rq, Element p) {
		Element h = HotelEndpoints.hotel(rq);
		if (hotelOf(p, h.getAttribute("Code")) == null)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This hotel is not part of the package.", "Cet h\u00f4tel ne fait pas partie du forfait."));
		return h;
	}

	/** Package_Rooms_Listing: the package with its tickets, the hotel and its rooms at the package's total for the stay. */
	static void rooms(Request rq, Xml out) {
		Cart.Stay s = HotelEndpoints.stay(rq);
		Element p = pkg(rq), h = hotel(rq, p);
		out.open("SearchResult");
		summary(rq, out, p, s);
		out.open("Property", "Code", h.getAttribute("Code"), "Phone", h.getAttribute("Phone"), "Tollfree", h.getAttribute("TollFree"));
		out.text("Name", Data.text(h, "Name")).text("Address", Data.text(h, "Address"));
		out.empty("Thumbnail", "Src", rq.url(Data.kids(h, "Photo").get(0).getAttribute("Src")));
		out.empty("DaimondRating", "Rating", h.getAttribute("Rating"));
		HotelEndpoints.photos(rq, out, Data.kids(h, "Photo"));
		out.open("Rooms");
		for (Element room : Data.kids(h, "Room")) {
			out.open("Room", "Code", room.getAttribute("Code"), "Status", free(s, room) ? "Available" : "Not available");
			out.text("Name", Data.text(room, "Name")).text("Description", Data.text(room, "Description"));
			out.empty("Thumbnail", "Src", rq.url(room.getAttribute("Photo")));
			HotelEndpoints.photos(rq, out, List.of(room));
			out.empty("PackageTotal", "Amount", Data.money(priced(s, p, h, room).roomTotal()));
			out.open("Amenities");
			for (Element a : Data.kids(room, "Amenity"))
				out.empty("Amenity", "Title", a.getTextContent().trim());
			out.close("Amenities");
			for (Element b : Data.kids(room, "Bonus"))
				out.empty("Bonus", "Code", b.getAttribute("Code"), "Name", b.getAttribute("Name"));
			out.close("Room");
		}
		out.close("Rooms").close("Property").close("SearchResult");
	}

	/** Package_Room_Add_Cart: a room of a package's hotel becomes the cart's stay, with the package's tickets; answers the cart. */
	static void addRoom(Request rq, Xml out) {
		Cart.Stay s = HotelEndpoints.stay(rq);
		Element p = pkg(rq), h = hotel(rq, p), room = Data.find(h, "Room", rq.get("RoomCode"));
		String bonus = rq.get("BonusCode");
		if (room == null || !bonus.isEmpty() && Data.find(room, "Bonus", bonus) == null)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This room or offer is unknown.", "Cette chambre ou cette offre est inconnue."));
		if (s.nights() < Data.num(p, "Nights") || !free(s, room))
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This room is not available for your dates.",
					"Cette chambre n'est pas disponible \u00e0 vos dates."));
		Cart cart = rq.cart();
		List<Cart.Line> tickets = tickets(rq, p, s);
		cart.tickets.removeIf(l -> !tickets.contains(l));
		for (Cart.Line l : tickets)
			if (!cart.tickets.contains(l))
				cart.tickets.add(l);
		cart.cityPackage = p.getAttribute("Code");
		cart.stay = priced(s, p, h, room);
		cart.stay.bonus = bonus;
		cart.write(out, rq, null);
	}
}
