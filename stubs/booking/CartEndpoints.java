// Stand-in for the booking web service: its cart and checkout endpoints (cart, tickets out, delivery, cards, rules, booking, email).
package booking;

import java.time.YearMonth;
import java.util.List;

import org.w3c.dom.Element;

final class CartEndpoints {
	private CartEndpoints() {
	}

	/** Shopping_Cart_Clear: empties the device's cart. */
	static void clear(Request rq, Xml out) {
		Cart cart = rq.cart();
		cart.clear();
		out.empty("ShoppingCartClear", "ID", cart.id, "Status", "Cleared");
	}

	static Cart full(Request rq) {
		Cart cart = rq.cart();
		if (cart.isEmpty())
			throw rq.fail(rq.t("Cart", "Panier"), rq.t("Your cart is empty.", "Votre panier est vide."));
		return cart;
	}

	/** Shopping_Cart: the device's cart with its totals. */
	static void cart(Request rq, Xml out) {
		full(rq).write(out, rq, null);
	}

	/** Ticket_Delete_Cart: takes the lines of an attraction (TicketID, TicketCode) out of the cart. */
	static void deleteTicket(Request rq, Xml out) {
		Cart cart = rq.cart();
		if (!cart.tickets.removeIf(l -> l.attraction.getAttribute("ID").equals(rq.get("TicketID"))
				&& l.attraction.getAttribute("Code").equals(rq.get("TicketCode"))))
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This ticket is not in your cart.", "Ce billet n'est pas dans votre panier."));
		if (cart.tickets.isEmpty())
			cart.delivery = null;
		cart.write(out, rq, null);
	}

	/** Delivery_Methods: the ways to deliver the cart's tickets; an Error when it has none to deliver. */
	static void deliveryMethods(Request rq, Xml out) {
		if (!rq.get("PackageCode").isEmpty() && Data.find(null, "CityPackage", rq.get("PackageCode")) == null
				|| rq.cart().tickets.isEmpty())
			throw rq.fail(rq.t("Delivery", "Livraison"), rq.t("There are no tickets to deliver.", "Il n'y a aucun billet \u00e0 livrer."));
		for (Element d : Data.all("Delivery"))
			out.open("DeliveryType", "ID", d.getAttribute("ID"), "Country", d.getAttribute("Country"), "Price", d.getAttribute("Price"))
					.text("Name", Data.text(d, "Name")).text("Description", Data.text(d, "Description")).close("DeliveryType");
	}

	/** Delivery_Add: the delivery method (DeliveryID) of the cart's tickets; answers the cart. */
	static void addDelivery(Request rq, Xml out) {
		Cart cart = rq.cart();
		Element d = Data.find(null, "Delivery", rq.get("DeliveryID"));
		if (d == null || cart.tickets.isEmpty())
			throw rq.fail(rq.t("Delivery", "Livraison"), rq.t("Please choose a delivery method for your tickets.",
					"Choisissez un mode de livraison pour vos billets."));
		cart.delivery = d;
		cart.write(out, rq, null);
	}

	/** Credit_Cards: the card types taken. */
	static void cards(Request rq, Xml out) {
		out.open("CreditCards");
		for (Element c : Data.all("Card"))
			out.empty("CreditCard", "Name", c.getAttribute("Name"));
		out.close("CreditCards");
	}

	/** Rules_Restrictions: a hotel's policies (PropertyCode; "" for tickets alone) and those of every booking. */
	static void rules(Request rq, Xml out) {
		List<Element> policies = Data.all("Policy");
		if (!rq.get("PropertyCode").isEmpty()) {
			Element h = HotelEndpoints.hotel(rq);
			out.open("Property", "Code", h.getAttribute("Code"), "Phone", h.getAttribute("Phone"), "Tollfree", h.getAttribute("TollFree"));
			out.text("Name", Data.text(h, "Name")).text("Address", Data.text(h, "Address"));
			out.empty("Thumbnail", "Src", rq.url(Data.kids(h, "Photo").get(0).getAttribute("Src"))).close("Property");
			policies.addAll(0, Data.kids(h, "Policy"));
		}
		out.open("Policies");
		for (Element p : policies)
			out.open("Policiy", "Name", p.getAttribute("Name")).text("Description", p.getTextContent().trim()).close("Policiy");
		out.close("Policies");
	}

	/** Whether a card number has a valid check digit (Luhn). */
	static boolean luhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
		}
		return sum % 10 == 0;
	}

	/** The reason a booking's guest and card details are refused, or null. */
	static String refusal(Request rq) {
		for (String f : new String[] { "BillingFirstName", "BillingLastName", "BillingEmail", "BillingPhone", "BillingAddress",
				"BillingPostalCode", "BillingCity", "CardFirstName", "CardLastName" })
			if (rq.get(f).isEmpty())
				return rq.t("Please fill in every required field.", "Remplissez tous les champs obligatoires.");
		if (!rq.get("BillingEmail").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") || !rq.get("BillingEmail").equalsIgnoreCase(rq.get("BillingConfirmEmail")))
			return rq.t("Please enter the same valid email address twice.", "Entrez deux fois la m\u00eame adresse courriel valide.");
		Element card = Data.find(null, "Card", "");
		for (Element c : Data.all("Card"))
			if (c.getAttribute("Name").equalsIgnoreCase(rq.get("CardType")))
				card = c;
		String number = rq.get("CardNumber").replaceAll("[\\s-]", "");
		if (card == null || !number.matches("\\d+") || !Data.words(card, "Lengths").contains(String.valueOf(number.length()))
				|| Data.words(card, "Prefixes").stream().noneMatch(number::startsWith) || !luhn(number))
			return rq.t("The card number is not valid for this card type.", "Le num\u00e9ro de carte n'est pas valide pour ce type de carte.");
		if (!rq.get("SecurityCode").matches("\\d{" + card.getAttribute("Cvv") + "}"))
			return rq.t("The security code is not valid.", "Le code de s\u00e9curit\u00e9 n'est pas valide.");
		try {
			if (YearMonth.of(rq.num("ExpiryYear"), rq.num("ExpiryMonth")).isBefore(YearMonth.now()))
				return rq.t("The card has expired.", "La carte est expir\u00e9e.");
		} catch (RuntimeException e) {
			return rq.t("The expiry date is not valid.", "La date d'expiration n'est pas valide.");
		}
		return null;
	}

	/** Booking and Ticket_Booking: checks the details and that everything is still free, books the cart and empties it. */
	static void book(Request rq, Xml out) {
		Cart cart = full(rq);
		String refusal = refusal(rq);
		if (refusal != null)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), refusal);
		Cart.Stay s = cart.stay;
		boolean free = s == null || Data.available(s.room, s.in, s.out, s.rooms, s.adults + s.ages.size());
		for (Cart.Line l : cart.tickets)
			free &= TicketEndpoints.left(rq, l.attraction, l.seat, l.date) >= 0;
		if (!free)
			throw rq.fail(rq.t("Sold out", "Complet"), rq.t("Part of your cart is no longer available.", "Une partie de votre panier n'est plus disponible."));
		BookingService svc = rq.service;
		String number = "OTT" + (100000 + svc.serial());
		Xml booked = new Xml();
		cart.write(booked, rq, number);
		out.raw(booked.toString());
		for (Cart.Line l : cart.tickets)
			svc.sold.merge(l.attraction.getAttribute("ID") + "|" + l.seat + "|" + l.date,
					l.counts[0] + l.counts[1] + l.counts[2] + l.counts[3], Integer::sum);
		svc.bookings.put(number, new String[] { rq.get("BillingEmail"),
				rq.get("BillingFirstName") + " " + rq.get("BillingLastName"), Data.money(cart.total()) });
		cart.clear();
	}

	/** Booking_Confirmation_Email: records the confirmation email of a booking (not sent). */
	static void email(Request rq, Xml out) {
		String number = rq.get("ConfirmationNumber");
		String[] b = rq.service.bookings.get(number);
		if (b == null)
			throw rq.fail(rq.t("Sorry", "D\u00e9sol\u00e9"), rq.t("This booking is unknown.", "Cette r\u00e9servation est inconnue."));
		rq.service.emails.add("To: " + b[0] + "\nSubject: Booking " + number + "\n\nDear " + b[1]
				+ ",\nthank you for your booking " + number + ". Total charged: $" + b[2] + " CAD.\n");
		out.empty("ConfirmationEmail", "Number", number, "To", b[0], "Status", "Sent");
	}
}
