// Stand-in for the booking web service: its hotel endpoints (search, a hotel's rooms, a room into the cart).
package booking;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

final class HotelEndpoints {
	private HotelEndpoints() {
	}

	/** The dates and party of a request (ArrivalDate, DepartureDate, Rooms, Adults, Children, ChildAge). */
	static Cart.Stay stay(Request rq) {
		Cart.Stay s = new Cart.Stay();
		s.in = Data.date(rq.get("ArrivalDate"));
		s.out = Data.date(rq.get("DepartureDate"));
		if (s.in == null || s.out == null || !s.out.isAfter(s.in) || s.in.isBefore(LocalDate.now()) || s.nights() > 30)
			throw rq.fail(rq.t("Dates", "Dates"), rq.t("Please choose an arrival date from today and a departure date after it, at most 30 nights later.",
					"Choisissez une date d'arriv\u00e9e \u00e0 partir d'aujourd'hui et un d\u00e9part apr\u00e8s celle-ci, au plus 30 nuits plus tard."));
		s.rooms = rq.num("Rooms");
		s.adults = rq.num("Adults");
		s.ages = rq.ages();
		if (s.rooms < 1 || s.rooms > 5 || s.adults < 1 || s.adults > 5 || s.rooms > s.adults + s.ages.size())
			throw rq.fail(rq.t("Guests", "Invit\u00e9s"), rq.t("Please choose 1 to 5 adults and 1 to 5 rooms, at most one room per guest.",
					"Choisissez de 1 \u00e0 5 adultes et de 1 \u00e0 5 chambres, au plus une chambre par personne."));
		return s;
	}

	/** The hotel named by the request's PropertyCode. */
	static Element hotel(Request rq) {
		Element h = Data.hotel(rq.get("PropertyCode"));
		if (h == null)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This hotel is unknown.", "Cet h\u00f4tel est inconnu."));
		return h;
	}

	static boolean isPackagePlan(String plan) {
		return plan.equalsIgnoreCase("RatePlan_4") || Data.all("Hotel").stream()
				.anyMatch(h -> Data.kids(h, "Package").stream().anyMatch(p -> p.getAttribute("Type").equalsIgnoreCase(plan)));
	}

	/** The lowest price a hotel offers for the stay: per room and night on a rate plan, per room for a package; -1 if none. */
	static double lowest(Element h, String plan, Cart.Stay s) {
		double best = -1;
		int guests = s.adults + s.ages.size();
		if (isPackagePlan(plan)) {
			for (Element p : Data.kids(h, "Package"))
				if ((plan.equalsIgnoreCase("RatePlan_4") || p.getAttribute("Type").equalsIgnoreCase(plan))
						&& Data.words(p, "Rooms").stream().anyMatch(r -> Data.available(Data.find(h, "Room", r), s.in, s.out, s.rooms, guests))
						&& (best < 0 || Data.num(p, "Price") < best))
					best = Data.num(p, "Price");
			return best;
		}
		for (Element room : Data.kids(h, "Room")) {
			double price = Data.stay(room, plan, s.in, s.out) / s.nights();
			if (price >= 0 && Data.available(room, s.in, s.out, s.rooms, guests) && (best < 0 || price < best))
				best = price;
		}
		return best;
	}

	/** Hotel_Listing: the hotels of a location with rooms (or packages) for the stay, sorted. */
	static void listing(Request rq, Xml out) {
		Cart.Stay s = stay(rq);
		String location = rq.get("Location"), plan = rq.get("RatePlan"), sort = rq.get("SortBy");
		if (Data.find(null, "Location", location) == null)
			throw rq.fail(rq.t("Location", "Lieu"), rq.t("Please choose a location.", "Choisissez un lieu."));
		if (!plan.matches("RatePlan_[0-3]") && !isPackagePlan(plan))
			throw rq.fail(rq.t("Rate plan", "Tarif"), rq.t("This rate plan is unknown.", "Ce tarif est inconnu."));
		if (!isPackagePlan(plan))
			rq.cart().ratePlan = plan;
		Map<Element, Double> found = new LinkedHashMap<>();
		for (Element h : Data.all("Hotel")) {
			double price = h.getAttribute("Location").equals(location) ? lowest(h, plan, s) : -1;
			if (price >= 0)
				found.put(h, price);
		}
		if (found.isEmpty())
			throw rq.fail(rq.t("No hotels", "Aucun h\u00f4tel"), rq.t("No hotel in " + Data.location(location)
					+ " has rooms for these dates, guests and rate plan.", "Aucun h\u00f4tel de " + Data.location(location)
					+ " n'a de chambres pour ces dates, ces invit\u00e9s et ce tarif."));
		List<Element> hotels = new ArrayList<>(found.keySet());
		// "Random" keeps the order of the data: the service's recommended order.
		Comparator<Element> byName = Comparator.comparing(h -> Data.text(h, "Name"));
		if (sort.equals("HotelNames"))
			hotels.sort(byName);
		else if (sort.equals("CAARating"))
			hotels.sort(Comparator.comparing((Element h) -> -Data.num(h, "Rating")).thenComparing(byName));
		else if (sort.equals("Low-High"))
			hotels.sort(Comparator.comparing(found::get));
		else if (sort.equals("High-Low"))
			hotels.sort(Comparator.comparing((Element h) -> -found.get(h)));
		out.open("SearchResult", "ID", "S" + rq.service.serial()).open("Properties", "Count", hotels.size());
		for (Element h : hotels) {
			out.open("Property", "Code", h.getAttribute("Code"), "Location", Data.location(location), "Group",
					h.getAttribute("Group"), "Url", h.getAttribute("Url"));
			out.text("Name", Data.text(h, "Name")).text("Address", Data.text(h, "Address"));
			out.empty("DiamondRating", "Rating", h.getAttribute("Rating"));
			out.empty("Map", "Latitude", h.getAttribute("Latitude"), "Longitude", h.getAttribute("Longitude"));
			out.open("LowestRate").empty("RatePlan", "Code", plan, "Rate", Data.money(found.get(h))).close("LowestRate");
			for (Element room : Data.kids(h, "Room"))
				for (Element b : Data.kids(room, "Bonus"))
					out.text("SpecialOffer", b.getAttribute("Name"));
			out.empty("Thumbnail", "Src", rq.url(Data.kids(h, "Photo").get(0).getAttribute("Src")));
			out.close("Property");
		}
		out.close("Properties").close("SearchResult");
	}

	/** Hotel_Rooms_Listing: a hotel and its rooms priced on the device's searched rate plan. */
	static void rooms(Request rq, Xml out) {
		Cart.Stay s = stay(rq);
		Element h = hotel(rq);
		String plan = plan(h, rq.cart().ratePlan);
		out.open("Property", "Code", h.getAttribute("Code"), "Phone", h.getAttribute("Phone"), "Tollfree",
				h.getAttribute("TollFree"));
		out.text("Name", Data.text(h, "Name")).text("Address", Data.text(h, "Address"))
				.text("Description", Data.text(h, "Description"));
		out.empty("DaimondRating", "Rating", h.getAttribute("Rating"));
		out.empty("Map", "Latitude", h.getAttribute("Latitude"), "Longitude", h.getAttribute("Longitude"));
		out.empty("Thumbnail", "Src", rq.url(Data.kids(h, "Photo").get(0).getAttribute("Src")));
		photos(rq, out, Data.kids(h, "Photo"));
		out.open("Rooms");
		for (Element room : Data.kids(h, "Room")) {
			double total = Data.stay(room, plan, s.in, s.out);
			if (total < 0)
				continue;
			boolean free = Data.available(room, s.in, s.out, s.rooms, s.adults + s.ages.size());
			out.open("Room", "Code", room.getAttribute("Code"), "Status", free ? "Available" : "Not available",
					"AveragePrice", Data.money(total / s.nights()));
			out.text("Name", Data.text(room, "Name")).open("DailyRates");
			for (LocalDate d = s.in; d.isBefore(s.out); d = d.plusDays(1))
				out.empty("DailyRate", "Day", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), "Rate",
						Data.money(Data.rate(room, plan, d)));
			out.close("DailyRates");
			for (Element b : Data.kids(room, "Bonus"))
				out.open("Bonus", "Code", b.getAttribute("Code"), "Name", b.getAttribute("Name"))
						.text("Description", b.getTextContent().trim()).close("Bonus");
			details(rq, out, room);
			out.close("Room");
		}
		out.close("Rooms").close("Property");
	}

	/** The plan to price a hotel's rooms on: the one asked for if a room has it, else RatePlan_0. */
	static String plan(Element h, String plan) {
		for (Element room : Data.kids(h, "Room"))
			if (Data.kids(room, "Rate").stream().anyMatch(r -> r.getAttribute("Plan").equalsIgnoreCase(plan)))
				return plan;
		return "RatePlan_0";
	}

	/** A room's Description, Thumbnail, Photos and Amenities. */
	static void details(Request rq, Xml out, Element room) {
		out.text("Description", Data.text(room, "Description"));
		out.empty("Thumbnail", "Src", rq.url(room.getAttribute("Photo")));
		photos(rq, out, List.of(room));
		out.open("Amenities");
		for (Element a : Data.kids(room, "Amenity"))
			out.text("Amenity", a.getTextContent().trim());
		out.close("Amenities");
	}

	/** A Photos element of the images of the elements (their Src or Photo attribute). */
	static void photos(Request rq, Xml out, List<Element> images) {
		out.open("Photos");
		for (Element e : images)
			out.empty("Photo", "Src", rq.url(e.hasAttribute("Src") ? e.getAttribute("Src") : e.getAttribute("Photo")));
		out.close("Photos");
	}

	/** Hotel_Room_Add_Cart: the room for the stay becomes the cart's stay; answers the cart. */
	static void addRoom(Request rq, Xml out) {
		Cart.Stay s = stay(rq);
		Cart cart = rq.cart();
		s.hotel = hotel(rq);
		s.room = Data.find(s.hotel, "Room", rq.get("RoomCode"));
		s.plan = rq.get("RatePlan").isEmpty() ? plan(s.hotel, cart.ratePlan) : rq.get("RatePlan");
		s.bonus = rq.get("BonusCode");
		if (s.room == null || Data.stay(s.room, s.plan, s.in, s.out) < 0
				|| !s.bonus.isEmpty() && Data.find(s.room, "Bonus", s.bonus) == null)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This room or offer is unknown.", "Cette chambre ou cette offre est inconnue."));
		if (!Data.available(s.room, s.in, s.out, s.rooms, s.adults + s.ages.size()))
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This room is no longer available for your dates.",
					"Cette chambre n'est plus disponible \u00e0 vos dates."));
		if (cart.cityPackage != null) {
			cart.cityPackage = null;
			cart.tickets.removeIf(l -> l.inclusive);
		}
		cart.stay = s;
		cart.write(out, rq, null);
	}
}
