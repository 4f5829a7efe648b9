// Stand-in for the booking web service: its data file (data.xml beside this class) and the rules read off it.
package booking;

import java.io.InputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Read-only access to the data: hotels, rooms and rates, packages, attractions, delivery, cards. */
final class Data {
	static final Element ROOT = load();
	static final double TAX = Double.parseDouble(ROOT.getAttribute("TaxRate"));
	static final String TAX_NAME = ROOT.getAttribute("TaxName") + " (" + Math.round(TAX * 100) + "%)";
	/** Age groups of tickets, in the order of the counts the app sends. */
	static final String[] GROUPS = { "Adult", "Child", "Senior", "Group" };
	private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("M/d/yyyy"),
			MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy"),
			LONG = DateTimeFormatter.ofPattern("EEEE, MMMM dd, yyyy", Locale.ENGLISH);

	private Data() {
	}

	private static Element load() {
		try (InputStream in = Data.class.getResourceAsStream("/booking/data.xml")) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("booking/data.xml", e);
		}
	}

	/** The child elements of e so named. */
	static List<Element> kids(Element e, String tag) {
		List<Element> out = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(tag))
				out.add((Element) n);
		return out;
	}

	static List<Element> all(String tag) {
		return kids(ROOT, tag);
	}

	/** The trimmed text of e's first child so named, or "". */
	static String text(Element e, String tag) {
		List<Element> k = kids(e, tag);
		return k.isEmpty() ? "" : k.get(0).getTextContent().trim();
	}

	/** The element of e's children (of the data, when e is null) with that Code or ID, or null. */
	static Element find(Element e, String tag, String code) {
		for (Element k : kids(e == null ? ROOT : e, tag))
			if (!code.isEmpty() && (code.equals(k.getAttribute("Code")) || code.equals(k.getAttribute("ID"))))
				return k;
		return null;
	}

	static Element hotel(String code) {
		return find(null, "Hotel", code);
	}

	static String location(String code) {
		Element l = find(null, "Location", code);
		return l == null ? code : l.getAttribute("Name");
	}

	static List<String> words(Element e, String attr) {
		String v = e.getAttribute(attr).trim();
		return v.isEmpty() ? List.of() : Arrays.asList(v.split("\\s+"));
	}

	/** A date as the app sends it ("M/dd/yyyy " or "MM/dd/yyyy"), or null. */
	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim(), IN);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String mdy(LocalDate d) {
		return d.format(MDY);
	}

	static String longDate(LocalDate d) {
		return d.format(LONG);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static double num(Element e, String attr) {
		String v = e.getAttribute(attr);
		return v.isEmpty() ? -1 : Double.parseDouble(v);
	}

	/** The rate of one room for the night starting on that day, or -1 when the room lacks the plan. */
	static double rate(Element room, String plan, LocalDate night) {
		Element r = null;
		for (Element k : kids(room, "Rate"))
			if (k.getAttribute("Plan").equalsIgnoreCase(plan))
				r = k;
		if (r == null)
			return -1;
		DayOfWeek d = night.getDayOfWeek();
		return num(r, d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY ? "Weekend" : "Night");
	}

	/** The price of one room for the stay, or -1 when the room lacks the plan. */
	static double stay(Element room, String plan, LocalDate in, LocalDate out) {
		double sum = 0;
		for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
			double r = rate(room, plan, d);
			if (r < 0)
				return -1;
			sum += r;
		}
		return sum;
	}

	/** Whether that many rooms of the type are free every night of the stay for the guests. */
	static boolean available(Element room, LocalDate in, LocalDate out, int rooms, int guests) {
		if (num(room, "Free") < rooms || guests > num(room, "Sleeps") * rooms)
			return false;
		for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1))
			if (words(room, "FullOn").contains(d.getDayOfWeek().name()))
				return false;
		return true;
	}

	/** Whether an attraction is open on a day: within the season, from today, on one of its days. */
	static boolean open(Element attraction, LocalDate d) {
		LocalDate today = LocalDate.now();
		List<String> days = words(attraction, "Days");
		return !d.isBefore(today) && d.isBefore(today.plusDays((long) num(ROOT, "Days")))
				&& (days.contains("ALL") || days.contains(d.getDayOfWeek().name()));
	}

	/** An attraction's prices for the age groups, from the seat of that code or its Price element. */
	static Element prices(Element attraction, String seat) {
		return "Inventory".equals(attraction.getAttribute("Type")) ? find(attraction, "Seat", seat)
				: kids(attraction, "Price").get(0);
	}
}
