// Stand-in for the booking web service, which can't be had: a small working replacement on the JDK's HTTP server.
package booking;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The app POSTs a filled request template (src/main/assets/requester/*.xml) to
 * {@code <dns>Booking_API/<Name>.aspx}; the endpoint registered under Name reads it and writes its
 * reply inside {@code <MeridianML>}, computed from the request, the data (data.xml) and the
 * device's cart. A request it can't serve answers {@code <Error Header="...">text</Error>}. A GET of
 * an image path of the data (/img/...) answers photo.png.
 * <p>
 * To add an endpoint: write a static method {@code void name(Request rq, Xml out)} in an area file
 * (HotelEndpoints, CartEndpoints, TicketEndpoints or a new one) that writes the reply with out, or
 * throws {@code rq.fail(header, text)}; then register it with one line in the static block below,
 * {@code on("Name", AreaEndpoints::name);}, and write its template in the app's assets.
 */
public final class BookingService {
	interface Endpoint {
		void answer(Request rq, Xml out) throws Exception;
	}

	private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();

	private static void on(String name, Endpoint e) {
		ENDPOINTS.put(name, e);
	}

	static {
		on("Shopping_Cart_Clear", CartEndpoints::clear);
		on("Hotel_Listing", HotelEndpoints::listing);
		on("Hotel_Rooms_Listing", HotelEndpoints::rooms);
		on("Hotel_Room_Add_Cart", HotelEndpoints::addRoom);
		on("Shopping_Cart", CartEndpoints::cart);
		on("Ticket_Delete_Cart", CartEndpoints::deleteTicket);
		on("Delivery_Methods", CartEndpoints::deliveryMethods);
		on("Delivery_Add", CartEndpoints::addDelivery);
		on("Credit_Cards", CartEndpoints::cards);
		on("Rules_Restrictions", CartEndpoints::rules);
		on("Booking", CartEndpoints::book);
		on("Ticket_Booking", CartEndpoints::book);
		on("Booking_Confirmation_Email", CartEndpoints::email);
		on("Ticket_Listing", TicketEndpoints::listing);
		on("Ticket_Details", TicketEndpoints::details);
		on("Ticket_Calendar", TicketEndpoints::calendar);
		on("Ticket_Add_Cart", TicketEndpoints::addTickets);
		on("Hotel_Microsite", MicrositeEndpoints::microsite);
		on("Hotel_Direct_Calender", MicrositeEndpoints::calendar);
		on("Hotel_Direct", MicrositeEndpoints::direct);
		on("Packages_Listing", CentralEndpoints::listing);
		on("Package_Details", CentralEndpoints::details);
		on("Package_Ticket_Add_Cart", CentralEndpoints::addTicket);
		on("Package_Hotel_Listing", CentralEndpoints::hotels);
		on("Package_Rooms_Listing", CentralEndpoints::rooms);
		on("Package_Room_Add_Cart", CentralEndpoints::addRoom);
		on("Hotel_Package_All_Listing", PackageEndpoints::listing);
		on("Hotel_Package_Rooms_Listing", PackageEndpoints::rooms);
		on("Hotel_Package_Room_Add_Cart", PackageEndpoints::addRoom);
	}

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Cart> carts = new HashMap<>();
	/** Bookings made, by confirmation number: billing email, guest name, total charged. */
	final Map<String, String[]> bookings = new LinkedHashMap<>();
	/** Confirmation emails, recorded instead of sent. */
	final List<String> emails = new ArrayList<>();
	/** Tickets sold, by attraction ID, seat code and date. */
	final Map<String, Integer> sold = new HashMap<>();

	private BookingService(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts the service on 127.0.0.1 (port 0: a free port). */
	public static BookingService start(int port) {
		return new BookingService(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The confirmation emails recorded so far (To, Subject and body of each). */
	public synchronized List<String> emails() {
		return new ArrayList<>(emails);
	}

	private int serial;

	/** A new number for search ids and confirmation numbers. */
	synchronized int serial() {
		return ++serial;
	}

	synchronized Cart cart(String device) {
		return carts.computeIfAbsent(device, d -> new Cart("C" + (1000 + carts.size())));
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().toString().replaceAll("[?#].*", "");
			byte[] body;
			String type = "text/xml; charset=utf-8";
			int at = path.indexOf("Booking_API/");
			Endpoint e = at < 0 ? null : ENDPOINTS.get(path.substring(at + 12).replace(".aspx", ""));
			if (ex.getRequestMethod().equals("GET") && path.startsWith("/img/")) {
				try (InputStream in = getClass().getResourceAsStream("/booking/photo.png")) {
					body = in.readAllBytes();
				}
				type = "image/png";
			} else if (e == null || !ex.getRequestMethod().equals("POST")) {
				ex.sendResponseHeaders(404, -1);
				return;
			} else {
				body = answer(e, ex);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private byte[] answer(Endpoint e, HttpExchange ex) {
		String reply;
		try {
			Request rq = new Request(this, "http://" + ex.getRequestHeaders().getFirst("Host"),
					ex.getRequestBody().readAllBytes());
			Xml out = new Xml();
			synchronized (this) {
				e.answer(rq, out);
			}
			reply = out.toString();
		} catch (Request.Fail f) {
			reply = new Xml().text("Error", f.getMessage(), "Header", f.header).toString();
		} catch (Exception x) {
			reply = new Xml().text("Error", "The request could not be served: " + x, "Header", "Sorry").toString();
		}
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MeridianML>" + reply + "</MeridianML>\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) {
		BookingService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Booking service stand-in on http://127.0.0.1:" + s.port() + "/");
	}
}
