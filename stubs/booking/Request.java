// Stand-in for the booking web service: one request the app posted, as an endpoint reads it.
package booking;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The request body (a filled template of src/main/assets/requester/) and its context: the service,
 * the base URL the app used, and the device's cart. Values are read by element name.
 */
final class Request {
	/** A request the service can't serve: answered as {@code <Error Header="...">text</Error>}. */
	static final class Fail extends RuntimeException {
		final String header;

		Fail(String header, String text) {
			super(text);
			this.header = header;
		}
	}

	final BookingService service;
	final String base;
	private final Document doc;

	Request(BookingService service, String base, byte[] body) throws Exception {
		this.service = service;
		this.base = base;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setCoalescing(true);
		doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
	}

	/** The trimmed text of the first element so named, or "" (the app sends "null" for null). */
	String get(String tag) {
		List<String> all = all(tag);
		return all.isEmpty() || all.get(0).equals("null") ? "" : all.get(0);
	}

	List<String> all(String tag) {
		NodeList nl = doc.getElementsByTagName(tag);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < nl.getLength(); i++)
			out.add(nl.item(i).getTextContent().trim());
		return out;
	}

	int num(String tag) {
		try {
			return Integer.parseInt(get(tag));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The ages of the children: as many ChildAge (or ChildAge1..5) values as the Children count. */
	List<String> ages() {
		List<String> ages = all("ChildAge");
		for (int i = 1; i <= 5; i++)
			ages.addAll(all("ChildAge" + i));
		int n = num("Children");
		if (n > ages.size() || !ages.subList(0, n).stream().allMatch(a -> a.matches("\\d{1,2}")))
			throw fail(t("Sorry", "D\u00e9sol\u00e9"), t("An age is missing for a child.", "Il manque l'\u00e2ge d'un enfant."));
		return new ArrayList<>(ages.subList(0, n));
	}

	boolean french() {
		return get("Language").equalsIgnoreCase("French");
	}

	/** English or French text, by the language the app sent. */
	String t(String en, String fr) {
		return french() ? fr : en;
	}

	Fail fail(String header, String text) {
		return new Fail(header, text);
	}

	/** Makes a path of the data (an image) an absolute URL on this service. */
	String url(String path) {
		return path.startsWith("/") ? base + path : path;
	}

	/** The cart (and search session) of the device that sent the request. */
	Cart cart() {
		return service.cart(get("DeviceId"));
	}
}
