// Stand-in for the booking web service: the shopping cart of one device, its totals and its XML.
package booking;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * What a device has chosen: at most one stay (a hotel room on a rate plan, or a room in a hotel
 * package or a city package), ticket lines and a delivery method for the tickets. Rooms and
 * packages are taxed; ticket prices include tax. Also keeps the device's last searched rate plan.
 */
final class Cart {
	/** A stay in one hotel: dates, party, room type and how it is priced. */
	static final class Stay {
		Element hotel, room;
		LocalDate in, out;
		int rooms = 1, adults = 1;
		List<String> ages = new ArrayList<>();
		String plan = "RatePlan_0", bonus = "";
		/** A hotel package or city package (code null: priced by the rate plan). */
		String pkgCode, pkgName;
		int pkgNights;
		/** Price per room for the package's nights; further nights go at the room's RatePlan_0. */
		double pkgPrice;

		int nights() {
			return (int) ChronoUnit.DAYS.between(in, out);
		}

		double roomTotal() {
			if (pkgCode == null)
				return Data.stay(room, plan, in, out) * rooms;
			LocalDate extra = in.plusDays(pkgNights);
			return (pkgPrice + (extra.isBefore(out) ? Data.stay(room, "RatePlan_0", extra, out) : 0)) * rooms;
		}
	}

	/** Tickets of one attraction for one date (and seat or show time), counted per age group. */
	static final class Line {
		Element attraction;
		String seat = "", seatName = "", date, time = "";
		final int[] counts = new int[4];
		/** An inclusive ticket of a city package: in the package's price. */
		boolean inclusive;

		double price(int group) {
			return inclusive ? 0 : Data.num(Data.prices(attraction, seat), Data.GROUPS[group]);
		}

		double total() {
			double sum = 0;
			for (int g = 0; g < 4; g++)
				sum += counts[g] * price(g);
			return sum;
		}
	}

	private static final String[] GROUP_TAGS = { "Adults", "Children", "Senior", "Group" };
	final String id;
	/** The rate plan of the device's last hotel search. */
	String ratePlan = "RatePlan_0";
	Stay stay;
	/** Code of the city package the stay and inclusive tickets belong to, or null. */
	String cityPackage;
	final List<Line> tickets = new ArrayList<>();
	Element delivery;

	Cart(String id) {
		this.id = id;
	}

	void clear() {
		stay = null;
		cityPackage = null;
		tickets.clear();
		delivery = null;
	}

	boolean isEmpty() {
		return stay == null && tickets.isEmpty();
	}

	double roomTotal() {
		return stay == null ? 0 : stay.roomTotal();
	}

	double tax() {
		return Math.round(roomTotal() * Data.TAX * 100) / 100.0;
	}

	double ticketTotal() {
		return tickets.stream().mapToDouble(Line::total).sum();
	}

	double deliveryCharge() {
		return delivery == null || tickets.isEmpty() ? 0 : Data.num(delivery, "Price");
	}

	double total() {
		return roomTotal() + tax() + ticketTotal() + deliveryCharge();
	}

	/** Writes the cart as a ShoppingCart element; a booking adds its confirmation number. */
	void write(Xml x, Request rq, String confirmation) {
		x.open("ShoppingCart", "ID", id);
		if (confirmation != null)
			x.text("ConfirmationNumber", confirmation);
		if (stay != null) {
			Element h = stay.hotel, bonus = Data.find(stay.room, "Bonus", stay.bonus);
			x.open("Booking", "Type", cityPackage != null ? "Package Booking"
					: stay.pkgCode != null ? "Hotel Package Booking" : "Hotel Booking");
			x.empty("Dates", "StartDate", Data.longDate(stay.in), "EndDate", Data.longDate(stay.out));
			x.empty("Adults", "Count", stay.adults);
			x.empty("Children", "Count", stay.ages.size(), "Age", String.join(",", stay.ages));
			x.empty("Night", "Count", stay.nights());
			x.open("Property", "Code", h.getAttribute("Code"), "Phone", h.getAttribute("Phone"), "TollFree",
					h.getAttribute("TollFree"));
			x.text("Name", Data.text(h, "Name")).text("Address", Data.text(h, "Address"));
			x.empty("Thumbnail", "Src", rq.url(Data.kids(h, "Photo").get(0).getAttribute("Src")));
			x.empty("Rooms", "Count", stay.rooms, "Name", Data.text(stay.room, "Name"));
			x.empty("RoomTotal", "Amount", Data.money(roomTotal()));
			x.open("Taxes").empty("Tax", "Name", Data.TAX_NAME, "Amount", Data.money(tax())).close("Taxes");
			x.empty("GrandTotal", "Amount", Data.money(roomTotal() + tax()));
			if (stay.pkgCode != null)
				x.open("Package", "Code", stay.pkgCode, "Nights", stay.pkgNights).text("Name", stay.pkgName)
						.close("Package");
			if (bonus != null)
				x.empty("Bonus", "Code", stay.bonus, "Name", bonus.getAttribute("Name"));
			x.close("Property").close("Booking");
		}
		x.open("TicketBooking");
		Element labels = Data.all("AgeGroups").get(0);
		for (Line l : tickets) {
			Element a = l.attraction;
			x.open("Ticket", "ID", a.getAttribute("ID"), "Code", a.getAttribute("Code"), "Type", a.getAttribute("Type"),
					"SeatName", l.seatName, "Seat", l.seat, "AddonsType", l.inclusive ? "Inclusive" : "Optional");
			x.text("Name", Data.text(a, "Name")).empty("Dates", "StartDate", l.date).empty("ShowTime", "Time", l.time);
			for (int g = 0; g < 4; g++)
				if (l.counts[g] > 0)
					x.empty(GROUP_TAGS[g], "Count", l.counts[g], "Price", Data.money(l.price(g)), "Text",
							labels.getAttribute(Data.GROUPS[g]));
			x.empty("TicketTotal", "Total", Data.money(l.total()));
			x.empty("GrandTotalTicket", "Amount", Data.money(l.total())).close("Ticket");
		}
		if (delivery != null && !tickets.isEmpty())
			x.open("DeliveryType", "ID", delivery.getAttribute("ID"), "Price", delivery.getAttribute("Price"))
					.text("Name", Data.text(delivery, "Name")).close("DeliveryType");
		x.empty("TotalTickets", "Amount", Data.money(ticketTotal()));
		x.close("TicketBooking");
		x.empty("BookingTotal", "Amount", Data.money(total()));
		x.close("ShoppingCart");
	}
}
