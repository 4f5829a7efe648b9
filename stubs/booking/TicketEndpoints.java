// Stand-in for the booking web service: its ticket endpoints (attractions by category, their dates and prices, tickets into the cart).
package booking;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

final class TicketEndpoints {
	private TicketEndpoints() {
	}

	/** The attraction named by the request's TicketID. */
	static Element attraction(Request rq) {
		Element a = Data.find(null, "Attraction", rq.get("TicketID"));
		if (a == null)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This attraction is unknown.", "Cette attraction est inconnue."));
		return a;
	}

	/** The seats of an attraction (its Seat elements, or the attraction itself when it has none). */
	static List<Element> seats(Element a) {
		List<Element> seats = Data.kids(a, "Seat");
		return seats.isEmpty() ? List.of(a) : seats;
	}

	/** Tickets left for a seat (or an attraction without seats) on a day, less those sold and in the cart. */
	static int left(Request rq, Element a, String seat, String date) {
		Element s = seat.isEmpty() ? a : Data.find(a, "Seat", seat);
		int left = (int) Data.num(s, "Seats") - rq.service.sold.getOrDefault(a.getAttribute("ID") + "|" + seat + "|" + date, 0);
		for (Cart.Line l : rq.cart().tickets)
			if (l.attraction == a && l.seat.equals(seat) && l.date.equals(date))
				left -= l.counts[0] + l.counts[1] + l.counts[2] + l.counts[3];
		return left;
	}

	/** The days asked for: ArrivalDate to DepartureDate, or the whole season when they are empty. */
	static List<LocalDate> window(Request rq) {
		LocalDate from = Data.date(rq.get("ArrivalDate")), to = Data.date(rq.get("DepartureDate"));
		if (from == null || to == null) {
			from = LocalDate.now();
			to = from.plusDays((long) Data.num(Data.ROOT, "Days"));
		}
		List<LocalDate> days = new ArrayList<>();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
			days.add(d);
		return days;
	}

	static void describe(Request rq, Xml out, Element a) {
		out.text("Name", Data.text(a, "Name")).empty("Thumbnail", "Src", rq.url(a.getAttribute("Photo")));
		out.text("Description", Data.text(a, "Description")).text("Notes", Data.text(a, "Notes"));
		out.cdata("ShowDates", Data.text(a, "ShowDates"));
	}

	/** Ticket_Listing: the attractions open on a day of the window, by category. */
	static void listing(Request rq, Xml out) {
		List<LocalDate> days = window(rq);
		Set<String> categories = new LinkedHashSet<>();
		for (Element a : Data.all("Attraction"))
			categories.add(a.getAttribute("Category"));
		out.open("Tickets");
		int found = 0;
		for (String c : categories) {
			out.open("Category", "ID", c);
			for (Element a : Data.all("Attraction"))
				if (a.getAttribute("Category").equals(c) && days.stream().anyMatch(d -> Data.open(a, d))) {
					out.open("Ticket", "ID", a.getAttribute("ID"), "Code", a.getAttribute("Code"), "Type", a.getAttribute("Type"));
					describe(rq, out, a);
					out.close("Ticket");
					found++;
				}
			out.close("Category");
		}
		out.close("Tickets");
		if (found == 0)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("No attraction is open on your dates.", "Aucune attraction n'est ouverte \u00e0 vos dates."));
	}

	/** The DailyRate of each open day of the window with tickets left for the seat. */
	static int rates(Request rq, Xml out, Element a, Element seat, List<LocalDate> days) {
		int n = 0;
		for (LocalDate d : days)
			if (Data.open(a, d) && left(rq, a, seat == a ? "" : seat.getAttribute("Code"), Data.mdy(d)) > 0) {
				Object[] attrs = new Object[10];
				attrs[0] = "Date";
				attrs[1] = Data.mdy(d);
				for (int g = 0; g < 4; g++) {
					attrs[2 + 2 * g] = Data.GROUPS[g] + "Price";
					attrs[3 + 2 * g] = Data.money(Math.max(0, Data.num(Data.prices(a, seat.getAttribute("Code")), Data.GROUPS[g])));
				}
				out.empty("DailyRate", attrs);
				n++;
			}
		return n;
	}

	/** The age-group labels of a seat's prices ("" for a group not offered), as attribute pairs. */
	static Object[] labels(Element a, Element seat, Object... first) {
		Element prices = Data.prices(a, seat.getAttribute("Code")), names = Data.all("AgeGroups").get(0);
		Object[] attrs = java.util.Arrays.copyOf(first, first.length + 8);
		for (int g = 0; g < 4; g++) {
			attrs[first.length + 2 * g] = Data.GROUPS[g] + "Text";
			attrs[first.length + 2 * g + 1] = prices.getAttribute(Data.GROUPS[g]).isEmpty() ? "" : names.getAttribute(Data.GROUPS[g]);
		}
		return attrs;
	}

	/** Ticket_Details: an attraction with its prices for each open day of the window (per seat). */
	static void details(Request rq, Xml out) {
		Element a = attraction(rq);
		List<LocalDate> days = window(rq);
		out.open("TicketListing").open("Ticket", "Type", a.getAttribute("Type"), "Code", a.getAttribute("Code"), "ID", a.getAttribute("ID"));
		describe(rq, out, a);
		int n = 0;
		if (Data.kids(a, "Seat").isEmpty()) {
			out.open("DailyRates", labels(a, a));
			n += rates(rq, out, a, a, days);
		} else {
			out.open("DailyRates");
			for (Element seat : Data.kids(a, "Seat")) {
				out.open("Seat", labels(a, seat, "Name", seat.getAttribute("Name"), "Code", seat.getAttribute("Code")));
				n += rates(rq, out, a, seat, days);
				out.close("Seat");
			}
		}
		out.close("DailyRates").close("Ticket").close("TicketListing");
		if (n == 0)
			throw rq.fail(rq.t("Sold out", "Complet"), rq.t("No tickets are left on your dates.", "Il ne reste aucun billet \u00e0 vos dates."));
	}

	/** Ticket_Calendar: the attraction and, for each day of the month asked for (or of its first open day), whether tickets are left. */
	static void calendar(Request rq, Xml out) {
		Element a = attraction(rq);
		LocalDate month = Data.date(rq.get("Date"));
		if (month == null)
			month = window(rq).stream().filter(d -> Data.open(a, d)).findFirst().orElse(LocalDate.now());
		month = month.withDayOfMonth(1);
		out.open("Ticket", "ID", a.getAttribute("ID"), "Code", a.getAttribute("Code"), "Type", a.getAttribute("Type"));
		describe(rq, out, a);
		out.open("DailyRates");
		for (LocalDate d = month; d.getMonth() == month.getMonth(); d = d.plusDays(1)) {
			String date = Data.mdy(d);
			boolean free = Data.open(a, d) && seats(a).stream().anyMatch(s -> left(rq, a, s == a ? "" : s.getAttribute("Code"), date) > 0);
			out.empty("DailyRate", "Date", date, "Day", d.getDayOfMonth(), "Available", free ? "Yes" : "No");
		}
		out.close("DailyRates").close("Ticket");
	}

	/**
	 * Reads the counts of a line from the tags (in age-group order) and gives the number of tickets
	 * asked for; less than 1 when a count is negative or asks for a group the seat has no price for.
	 */
	static int count(Request rq, Cart.Line l, Element seat, String... tags) {
		int total = 0;
		for (int g = 0; g < 4; g++) {
			l.counts[g] = rq.num(tags[g]);
			total += l.counts[g];
			if (l.counts[g] < 0 || l.counts[g] > 0 && seat != null && Data.num(Data.prices(l.attraction, l.seat), Data.GROUPS[g]) < 0)
				total = -100;
		}
		return total;
	}

	/** Ticket_Add_Cart: tickets of an attraction for a day (and seat) join the cart; answers the cart. */
	static void addTickets(Request rq, Xml out) {
		Element a = attraction(rq);
		Cart.Line l = new Cart.Line();
		l.attraction = a;
		l.seat = "Inventory".equals(a.getAttribute("Type")) ? rq.get("SeatCode") : "";
		LocalDate day = Data.date(rq.get("Date"));
		l.date = day == null ? "" : Data.mdy(day);
		Element seat = l.seat.isEmpty() ? a : Data.find(a, "Seat", l.seat);
		if (seat != null && !l.seat.isEmpty())
			l.seatName = seat.getAttribute("Name");
		int total = count(rq, l, seat, "Adults", "Children", "Seniors", "Groups");
		if (day == null || seat == null || !Data.open(a, day) || total <= 0)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("Please choose an open date, a seat and how many tickets of each kind.",
					"Choisissez une date d'ouverture, une place et le nombre de billets de chaque sorte."));
		if (left(rq, a, l.seat, l.date) < total)
			throw rq.fail(rq.t("Sold out", "Complet"), rq.t("Only " + Math.max(0, left(rq, a, l.seat, l.date)) + " tickets are left on this date.",
					"Il ne reste que " + Math.max(0, left(rq, a, l.seat, l.date)) + " billets \u00e0 cette date."));
		Cart cart = rq.cart();
		cart.tickets.add(l);
		cart.write(out, rq, null);
	}
}
